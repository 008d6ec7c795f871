package app.forum;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import app.shortcut.ShortcutData;
import app.shortcut.ShortcutPinner;
import app.util.DensityUtils;

import com.melvodex.base.model.MelvodexForum;

/**
 * Helper functions for creating home-screen shortcuts to forums.
 */
public final class ShortcutHelper {

    /**
     * Creates a home-screen shortcut that launches the given intent. Where pinned shortcuts are
     * supported on Android O and later, the shortcut is pinned through the shortcut manager;
     * otherwise the legacy launcher broadcast is sent.
     *
     * @param activity The current activity
     * @param forum The forum the shortcut belongs to
     * @param displayLabel The text label of the shortcut, displayed below the icon
     * @param displayIcon The icon (as a raw bitmap) that is displayed for this shortcut
     * @param intent The Intent to launch when the shortcut is clicked
     */
    public static void createShortcut(Activity activity, final MelvodexForum forum,
                                      String displayLabel, Bitmap displayIcon, Intent intent) {

        // No shortcut is made for a missing forum or a forum without a URL.
        if (forum == null || forum.getUrl() == null)
            return;

        // Resize the icon to 53 dp
        Bitmap bitmap_icon = Bitmap.createScaledBitmap(displayIcon, DensityUtils.dpToPx(activity, 53), DensityUtils.dpToPx(activity, 53), true);
        // Offset is half the 7 dp gap between the 53 dp icon and the 60 dp canvas, which centres
        // the icon. At density 2: 106 px on 120 px, offset 7 px on each side.
        final int radius = DensityUtils.dpToPx(activity, 7) / 2;

        // Draw the icon centered on a transparent 60 dp canvas
        Bitmap circleBitmap = Bitmap.createBitmap(
                DensityUtils.dpToPx(activity, 60),
                DensityUtils.dpToPx(activity, 60), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(circleBitmap);
        // Fully transparent, so the margin around the icon stays clear.
        c.drawARGB(0, 0, 0, 0);
        c.drawBitmap(bitmap_icon, radius, radius, null);

        try {
            // Pinning needs both launcher support and API 26. Otherwise the legacy install
            // broadcast is used.
            if (ShortcutPinner.isSupported(activity) && Build.VERSION.SDK_INT >= 26) {

                // Set the action on the intent
                intent.setAction("android.intent.action.VIEW");

                // Unique shortcut id per forum and label
                String id = "taptalk-forum-" + forum.getId() + "-" + displayLabel;

                ShortcutData shortcutInfo = new ShortcutData();
                shortcutInfo.context = activity;
                shortcutInfo.id = id;
                IconCompat icon;
                if (Build.VERSION.SDK_INT >= 26) {
                    // Adaptive bitmap icon
                    icon = IconCompat.createWithAdaptiveBitmap(circleBitmap);
                } else {
                    // Plain bitmap icon
                    icon = IconCompat.createWithBitmap(circleBitmap);
                }
                shortcutInfo.icon = icon;
                shortcutInfo.label = displayLabel;
                shortcutInfo.intents = new Intent[]{intent};

                // The label and intents are checked before the system is asked.
                if (TextUtils.isEmpty(displayLabel)) {
                    throw new IllegalArgumentException("Shortcut must have a non-empty label");
                }
                Intent[] intents = shortcutInfo.intents;
                if (intents == null || intents.length == 0) {
                    throw new IllegalArgumentException("Shortcut must have an intent");
                }

                Intent pinnedShortcutCallbackIntent;

                // The system result intent is used when available, otherwise an empty Intent. The
                // shortcut data is added to it either way.
                if (Build.VERSION.SDK_INT >= 26) {
                    pinnedShortcutCallbackIntent
                            = activity.getSystemService(ShortcutManager.class)
                            .createShortcutResultIntent(shortcutInfo.toShortcutInfo());
                } else {
                    pinnedShortcutCallbackIntent = null;
                }

                // Configure the intent so that the callback is executed:
                if (pinnedShortcutCallbackIntent == null) {
                    pinnedShortcutCallbackIntent = new Intent();
                }

                shortcutInfo.addToIntent(pinnedShortcutCallbackIntent);

                // Configure the pending intent:
                PendingIntent successCallback
                        = PendingIntent.getBroadcast(activity, /* request code */ 0,
                        pinnedShortcutCallbackIntent, /* flags */ 0);

                // Submit the shortcut to the system:
                ShortcutPinner.requestPin(activity, shortcutInfo, successCallback.getIntentSender());

            } else {
                // Legacy launchers take the name, the icon bitmap and the launch intent as extras.
                Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, displayLabel);
                shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, circleBitmap);
                shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                activity.sendBroadcast(shortcutintent);
            }
        } catch (Exception e) {
            // Creating the shortcut is non-critical; failures are ignored.
        }
    }

    /**
     * Converts a drawable object to a bitmap. The created bitmap format will either be ARGB_8888
     * or RGB_565, depending on whether the drawable is opaque.
     *
     * @param drawable The drawable object to be converted to a bitmap
     * @return The bitmap so obtained
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size report -1, and createBitmap then throws.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // An opaque drawable needs no alpha, so RGB_565 uses 2 bytes per pixel instead of 4.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

}
