package sharing;

import java.util.HashMap;

/**
 * What another app shared into this one (TkShareActivity), waiting for a composer: its data by
 * name ("text", "img_url" or "img_urls", with "image_file_info").
 */
public final class ShareDataHolder {
    private static final ShareDataHolder INSTANCE = new ShareDataHolder();

    public HashMap<String, Object> data = new HashMap<>();
    /** Set once a composer has taken the share up: the share screen then closes. */
    public boolean shouldFinish;
    public String trackEventValue;

    public static ShareDataHolder getInstance() {
        return INSTANCE;
    }

    /** The kind of share: the name its data is stored under. */
    public String getAction() {
        if (data.containsKey("img_urls")) return "img_urls";
        if (data.containsKey("img_url")) return "img_url";
        return data.containsKey("text") ? "text" : null;
    }

    /** Forgets the shared data. */
    public void clear() {
        data = new HashMap<>();
        trackEventValue = null;
    }
}
