package account;

import java.util.Arrays;
import java.util.List;

/** The user types a forum reports, from the most rights to the fewest. */
public final class UserTypeConstants {
    public static final List<String> userTypes = Arrays.asList("admin", "mod", "normal", "inactive", "unapproved", "banned");

    private UserTypeConstants() {
    }
}
