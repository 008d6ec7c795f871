/*
 * Applies the chosen poll expiry when the date dialog is confirmed. It shows the option label at
 * selectedIndex in dateView and turns that index into a day, month or year offset from now. The
 * formatted result is stored in the activity's selectedDate.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.view.View;

import app.poll.ui.PollExpirationCallback;

import app.util.DateConverter;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public final class PollDateClickListener implements DialogInterface.OnClickListener {
    public final AlertDialogs.LoginModCallback callback;

    public PollDateClickListener(PollExpirationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            // Uses selectedIndex as PollChoiceClickListener left it; it must be a valid index into
            // dateOptions.
            CreatePollActivity activity = ((PollExpirationCallback) callback).activity;
            activity.dateView.setVisibility(View.VISIBLE);
            activity.dateView.setText(activity.dateOptions[activity.selectedIndex]);
            Date serverDate = null;
            try {
                serverDate = new Date();
                // Index 0, or any value without a case, keeps all three offsets at 0 and gives
                // today's date.
                int days = 0;
                int months = 0;
                int years = 0;
                // the selected option is an offset from today
                switch (activity.selectedIndex) {
                    // Indexes 1 to 7 give that many days, 8 and 9 give 14 and 21 days, 10 to 15
                    // give 1 to 6 months, and 16 and 17 give 1 and 2 years.
                    case 1:
                        days = 1;
                        break;
                    case 2:
                        days = 2;
                        break;
                    case 3:
                        days = 3;
                        break;
                    case 4:
                        days = 4;
                        break;
                    case 5:
                        days = 5;
                        break;
                    case 6:
                        days = 6;
                        break;
                    case 7:
                        days = 7;
                        break;
                    case 8:
                        days = 14;
                        break;
                    case 9:
                        days = 21;
                        break;
                    case 10:
                        months = 1;
                        break;
                    case 11:
                        months = 2;
                        break;
                    case 12:
                        months = 3;
                        break;
                    case 13:
                        months = 4;
                        break;
                    case 14:
                        months = 5;
                        break;
                    case 15:
                        months = 6;
                        break;
                    case 16:
                        years = 1;
                        break;
                    case 17:
                        years = 2;
                        break;
                }
                Calendar calendar = Calendar.getInstance();
                // Calendar is lenient by default, so an overflowing month or day rolls forward. On
                // 30 January, index 10 sets February 30, which becomes 2 March, or 1 March in a
                // leap year. On 28 December, index 7 sets day 35, which becomes 4 January of the
                // next year. The time of day stays the current one.
                calendar.set(calendar.get(Calendar.YEAR) + years, calendar.get(Calendar.MONTH) + months,
                        calendar.get(Calendar.DAY_OF_MONTH) + days);
                long milliseconds = calendar.getTimeInMillis();
                // serverDate also holds the current time, taken when the click was handled.
                activity.selectedDate = DateConverter.formatDate(serverDate, new Date(milliseconds));
            } catch (ParseException e) {
                e.printStackTrace();

            }
        }
    }
}
