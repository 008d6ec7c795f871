package share;

import java.util.HashMap;

/**
 * What another app shared into this one, waiting for the composer: the kind of share ("text",
 * "img_url" or "img_urls") and its data by name.
 */
public final class PendingShareStore {
    private static final PendingShareStore INSTANCE = new PendingShareStore();

    public String action;
    public HashMap<String, Object> data = new HashMap<>();
    /** Set once a composer has taken the share up. */
    public boolean handled;

    public static PendingShareStore getInstance() {
        return INSTANCE;
    }

    /** Forgets the share once it is used. */
    public void consume() {
        action = null;
        data = new HashMap<>();
        handled = false;
    }
}
