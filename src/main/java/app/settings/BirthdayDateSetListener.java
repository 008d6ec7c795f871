/*
 * Saves a date chosen in the birthday picker: it records the date on the account settings
 * activity, sends the formatted birthday onward, refreshes the birthday row and confirms with a
 * toast.
 */
package app.settings;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;
import com.melvodex.trinitunercomv3forums.R;

import profilecache.AvatarProvider;
import app.util.DateConverter;
import app.util.ToastUtils;

public final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final MelvodexAccountSettingsActivity activity;

    public BirthdayDateSetListener(MelvodexAccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        activity.pendingRequestCode = year;
        // DatePicker months start at zero, so picking March gives month 2, which is stored and
        // formatted as 3.
        activity.pendingResultCode = month + 1;
        activity.pendingFlags = dayOfMonth;
        String birthStr = DateConverter.format(year, month + 1, dayOfMonth, "");

        // The avatar cache is cleared before the new birthday is passed to the shared holder.
        AvatarProvider.clearAvatarCache(activity.activity);
        AvatarProvider.FollowCounterHolder.instance.updateBirthday(birthStr, "");
        // Only the row keyed "birth" in the adapter's set is redrawn.
        activity.adapter.notifyItemChanged(activity.adapter.set.indexOf("birth"));
        ToastUtils.showToast(activity.activity.getString(R.string.birthday_update_success));
    }
}
