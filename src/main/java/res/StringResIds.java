package res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's string resources that the network layer names. */
public final class StringResIds {
    public static final int other = R.string.other;

    private StringResIds() {
    }
}
