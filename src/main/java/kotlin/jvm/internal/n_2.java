package kotlin.jvm.internal;

import android.content.Context;

import java.io.File;

/** The app's cache folders: named folders under the app's cache directory. */
public final class n_2 {
    /** The shared instance. */
    public static final n_2 h = new n_2();

    private n_2() {
    }

    /** The folder of that name in the app's cache directory, made if it does not exist. */
    public static File m(n_2 folders, Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }
}
