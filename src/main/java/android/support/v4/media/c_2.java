package android.support.v4.media;

import android.app.NotificationManager;
import android.preference.CheckBoxPreference;

import androidx.appcompat.app.AppCompatActivity;

import com.syledor.tapatalkpro.push.PushChannel;
import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;

/** The app's small string builders and the push-setting row check (c_2 of three). */
public final class c_2 {
    private c_2() {
    }

    /** The two texts joined in order. */
    public static String e(String first, String second) {
        return first + second;
    }

    /** The two texts and then the number joined in order. */
    public static String f(String first, String second, int number) {
        return first + second + number;
    }

    /** The four texts joined in order. */
    public static String g(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /** Checks the row when the push channel is enabled on the system (API 26 and later). */
    public static void q(AppCompatActivity activity, NotificationManager manager, PushChannel channel,
                         CheckBoxPreference preference) {
        preference.setChecked(TKNotificationChannelUtil.Companion.isChannelEnabled(activity, manager, channel));
    }
}
