package app.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.graphics.drawable.IconCompat;

/** A home-screen shortcut to pin: its id, label, icon and the intents it launches. */
public final class ShortcutData {
    public Context context;
    public String id;
    public IconCompat icon;
    public CharSequence label;
    public Intent[] intents;

    ShortcutInfoCompat toCompat() {
        return new ShortcutInfoCompat.Builder(context, id).setIcon(icon).setShortLabel(label).setIntents(intents).build();
    }

    public ShortcutInfo toShortcutInfo() {
        return toCompat().toShortcutInfo();
    }

    /** Adds the launcher's shortcut extras (the last intent, the label and the icon) to the intent. */
    public Intent addToIntent(Intent outIntent) {
        outIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intents[intents.length - 1]);
        outIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label.toString());
        icon.addToShortcutIntent(outIntent, null, context);
        return outIntent;
    }
}
