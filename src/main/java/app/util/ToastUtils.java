package app.util;

import android.content.Context;
import android.widget.Toast;

import config.AppConfig;

/** Short toasts; without a context the application's context shows them. */
public final class ToastUtils {
    private ToastUtils() {
    }

    /** Shows the text; empty or missing text shows nothing. */
    public static void showToast(Context context, CharSequence text) {
        if (context == null || StringUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int textResId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(textResId));
    }

    public static void showToast(CharSequence text) {
        showToast(AppConfig.context, text);
    }
}
