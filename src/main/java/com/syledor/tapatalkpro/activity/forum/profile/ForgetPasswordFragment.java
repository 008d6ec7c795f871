/*
 * Runs the forgotten-password flow for a forum account. onCreateView caches the reset button, the
 * username field and the tip text. onActivityCreated then builds a PasswordRepository from the
 * host ForumActivity's ForumStatus, hooks ForgetPasswordClickListener to the button and sets up
 * the action bar. The reset result comes back through ForumResults into handleResetResult. That
 * method either opens a dialog to choose a new password, which ResetPasswordDialogListener and
 * ResetPasswordResultSubscriber handle, or shows the server's message and closes. The helper
 * classes read this fragment's public fields, so those fields must be set before any click.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.account.PasswordRepository;
import app.base.BaseFragment;
import app.settings.DismissDialogClickListener;
import app.sidemenu.SlidingMenuHelper;
import app.ui.BaseActivity;
import app.ui.ForumActivity;
import app.util.DensityUtils;
import app.util.ThemeColors;
import app.util.ThemeUtils2;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

import app.util.ToastUtils;

public class ForgetPasswordFragment extends BaseFragment {
    public ForumActivity activity = null;
    public static final int initialValue = 0;
    public ForumStatus forumStatus = null;
    public Button resetButton = null;
    public EditText usernameInput = null;
    public TextView tipText = null;
    public ProgressDialog progressDialog = null;
    /**
     * Copied into the username field in onActivityCreated, so a value set before then pre-fills
     * the form; it starts empty.
     */
    public String username = "";
    /**
     * Shared by the reset request and the later set-password request.
     */
    public PasswordRepository repository;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs a ForumActivity host; any other activity type throws ClassCastException.
        activity = (ForumActivity) getActivity();
        ForumStatus forumStatus = activity.getForumStatus();
        this.forumStatus = forumStatus;
        this.repository = new PasswordRepository(activity, forumStatus);

        // Gives the reset button a themed selector background in place of the layout's own.
        ThemeUtils2.setBackgroundSafely(this.resetButton, ThemeColors.getSelectorDrawable(this.activity, false));
        this.resetButton.setOnClickListener(new ForgetPasswordClickListener(this));
        this.usernameInput.setText(this.username);

        // One dialog instance serves both the reset request and the set-password request; each
        // request's subscriber dismisses it.
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage(this.activity.getResources().getString(R.string.tapatalkid_progressbar));
        this.tipText.setText(this.activity.getString(R.string.forum_register_bottom_tip, this.forumStatus.melvodexForum.getHostUrl()));

        AppCompatActivity menuActivity = (AppCompatActivity) this.getActivity();
        if (menuActivity != null) {
            ActionBar actionBar = menuActivity.getSupportActionBar();
            if (actionBar != null) {
                // prepareActionBar runs first, so the display, up-arrow and title settings below
                // are applied after it.
                if (menuActivity instanceof BaseActivity) {
                    ((BaseActivity) menuActivity).prepareActionBar();
                }
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(this.getString(R.string.password_reset));

                // Sliding-menu hosts get their menu configured only after the action bar settings
                // above are applied.
                if (menuActivity instanceof SlidingMenuActivity) {
                    SlidingMenuHelper.configure(menuActivity);
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views found here are used in onActivityCreated, which runs after this method.
        View contentView = inflater.inflate(R.layout.forum_forget_password_layout, container, false);
        this.resetButton = contentView.findViewById(R.id.forum_forget_pwd_reset_btn);
        this.usernameInput = contentView.findViewById(R.id.forum_forget_pwd_username_et);
        this.tipText = contentView.findViewById(R.id.forum_login_send_password_tip_tv);

        return contentView;
    }

    // Either asks for a new password right away or shows the server's message and closes
    public static void handleResetResult(ForgetPasswordFragment fragment, PasswordRepository.PasswordResetResult result) {
        // verified picks the path. True lets the user choose a new password right away; false ends
        // the flow with the server's message.
        if (result.verified) {
            LinearLayout layout = (LinearLayout) View.inflate(
                            fragment.activity,
                            R.layout.reset_layout,
                            null);
            EditText password =
                    layout.findViewById(R.id.reset_password);
            EditText confirm =
                    layout.findViewById(R.id.reset_confirm_password);

            // Both fields get 10 dp of top and bottom padding, converted to pixels for the device
            // density; their left and right padding is zero.
            password.setPadding(
                    0,
                    DensityUtils.dpToPx(
                            fragment.activity, 10.0F),
                    0,
                    DensityUtils.dpToPx(
                            fragment.activity, 10.0F));
            confirm.setPadding(
                    0,
                    DensityUtils.dpToPx(
                            fragment.activity, 10.0F),
                    0,
                    DensityUtils.dpToPx(
                            fragment.activity, 10.0F));
            (new AlertDialog.Builder(fragment.activity))
                    .setTitle(fragment.activity.getString(R.string.update_password_title))
                    .setView(layout)
                    .setPositiveButton(
                            fragment.activity.getResources().getString(R.string.agree),
                            new ResetPasswordDialogListener(fragment, password, confirm))
                    .setNegativeButton(
                            fragment.activity.getResources().getString(R.string.cancel),
                            new DismissDialogClickListener())
                    .create()
                    .show();
        } else {
            // The activity closes right after the toast, so retrying means opening the screen
            // again.
            ToastUtils.showToast(result.message);
            fragment.activity.finish();
        }
    }
}
