package app.shortcut;

import android.content.Context;
import android.content.IntentSender;

import androidx.core.content.pm.ShortcutManagerCompat;

/** Asks the launcher to pin a shortcut. */
public final class ShortcutPinner {
    private ShortcutPinner() {
    }

    public static boolean isSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /** The sender hears when the launcher pinned the shortcut. */
    public static boolean requestPin(Context context, ShortcutData shortcut, IntentSender callback) {
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut.toCompat(), callback);
    }
}
