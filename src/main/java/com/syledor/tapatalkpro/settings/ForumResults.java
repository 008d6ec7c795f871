/*
 * Each row is bound from its key in set at the given position, and a switch on that key picks its
 * title, value and tap action. Current values are read from the UserSession instance at bind time,
 * so a changed value shows only after the row is bound again. Taps hand work back to the activity:
 * its presenter, its pending birthday fields, or the dialogs and listeners it is passed to.
 */
package com.syledor.tapatalkpro.settings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;
import java.util.Calendar;

import app.dialogs.EmailDialogs;
import app.session.UserSession;
import app.settings.BirthdayDateSetListener;
import app.settings.EmailVerificationDialogListener;
import app.settings.UsernameChangeClickListener;
import app.util.ToastUtils;

/**
 * The account settings rows, one per key of set (profile_picture, username, birth, password,
 * email): each shows the account's current value, and a tap starts its change (a new picture,
 * a name dialog, a date picker, the password screen, or the email's change-or-resend choice).
 */
public final class ForumResults extends RecyclerView.Adapter<ForumResults.RowHolder> {

    /** What the screen does when its rows' values change. */
    public interface OnItemsChangedListener {
        void refreshAvatar();

        void refreshProfilePicture();
    }

    /**
     * The screen that hosts the rows; dialogs, the picture permission check and the birthday
     * fields all go through it.
     */
    public final MelvodexAccountSettingsActivity activity;
    public final OnItemsChangedListener listener;
    /**
     * Row keys in display order; getItemCount is its size, a repeated key gives a repeated row,
     * and any key the switch does not name is shown as the email row.
     */
    public ArrayList<String> set = new ArrayList<>();

    public ForumResults(MelvodexAccountSettingsActivity activity, OnItemsChangedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(activity).inflate(R.layout.account_settings_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        String key = set.get(position);
        UserSession session = UserSession.getInstance();
        // Holders are recycled, so the avatar and value left by another row are cleared before the
        // key's case sets its own.
        holder.avatar.setVisibility(View.GONE);
        holder.value.setText("");
        switch (key) {
            case "profile_picture":
                holder.title.setText(R.string.profile_picture);
                holder.avatar.setVisibility(View.VISIBLE);
                Glide.with(activity).load(session.preferences.getString(UserSession.KEY_AVATAR, "")).into(holder.avatar);
                // A tap only asks the presenter to check storage permission; what follows is up to
                // the presenter.
                holder.itemView.setOnClickListener(v -> activity.presenter.checkStoragePermission());
                break;
            case "username":
                holder.title.setText(R.string.username);
                holder.value.setText(session.getUsername());
                holder.itemView.setOnClickListener(v -> {
                    EditText name = new EditText(activity);
                    name.setText(session.getUsername());
                    // The OK listener is given the edit field and the name as it was when the
                    // dialog opened; cancel just closes the dialog.
                    new AlertDialog.Builder(activity).setTitle(R.string.username).setView(name)
                            .setPositiveButton(R.string.ok, new UsernameChangeClickListener(activity, name, session.getUsername()))
                            .setNegativeButton(R.string.cancel, null).show();
                });
                break;
            case "birth":
                holder.title.setText(R.string.birthday);
                holder.value.setText(session.preferences.getString("birthday", ""));
                holder.itemView.setOnClickListener(v -> {
                    // The picker opens on the birthday picked last, else on today.
                    Calendar today = Calendar.getInstance();
                    // A positive pendingRequestCode means a birthday was picked before: it holds
                    // the year, pendingResultCode the month counted from 1, and pendingFlags the
                    // day. The picker counts months from 0, hence the minus one: 1990, 5, 14 opens
                    // on 14 May 1990.
                    boolean picked = activity.pendingRequestCode > 0;
                    new DatePickerDialog(activity, new BirthdayDateSetListener(activity),
                            picked ? activity.pendingRequestCode : today.get(Calendar.YEAR),
                            picked ? activity.pendingResultCode - 1 : today.get(Calendar.MONTH),
                            picked ? activity.pendingFlags : today.get(Calendar.DAY_OF_MONTH)).show();
                });
                break;
            case "password":
                holder.title.setText(R.string.change_password);
                holder.itemView.setOnClickListener(v -> UpdateTTIDPwdEmailActivity.start(activity, 2));
                break;
            default:
                holder.title.setText(R.string.email);
                holder.value.setText(session.getEmail());
                holder.itemView.setOnClickListener(v -> {
                    // An unconfirmed email asks to be confirmed (sent again) or changed.
                    if (!session.isEmailConfirmed()) {
                        // The confirm dialog answers with a result code; only 1 gets a toast
                        // naming the address, and any other result does nothing here.
                        EmailDialogs.showConfirmEmailDialog(activity, result -> {
                            if (result == 1) {
                                ToastUtils.showToast(activity.getString(R.string.send_confirmemail_message, session.getEmail()));
                            }
                        });
                        return;
                    }
                    // A confirmed email offers two choices, change or resend, in that order;
                    // EmailVerificationDialogListener gets the tapped index, 0 or 1.
                    new AlertDialog.Builder(activity)
                            .setItems(new String[]{activity.getString(R.string.change_email),
                                            activity.getString(R.string.resend_confirmation_email)},
                                    new EmailVerificationDialogListener(activity)).show();
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return set.size();
    }

    /**
     * Holds the three views of one row, looked up once when the row's layout is inflated.
     */
    static final class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView value;
        final ImageView avatar;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.account_settings_title);
            value = itemView.findViewById(R.id.account_settings_value);
            avatar = itemView.findViewById(R.id.account_settings_avatar);
        }
    }
}
