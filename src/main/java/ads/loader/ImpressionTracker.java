package ads.loader;

import android.content.Context;

/**
 * Holds the context that an ad's impression and click logs are sent with.
 */
public final class ImpressionTracker {
    public final Context context;

    public ImpressionTracker(Context context) {
        this.context = context;
    }
}
