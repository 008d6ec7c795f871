/*
 * Shows the reset-password screen. It prefills the email field from the def_username extra,
 * attaches listeners to the back icon and the reset button, and builds a progress dialog. The
 * toolbar home item closes the screen.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.melvodex.trinitunercomv3forums.R;

import app.forum.DrawableUtils;

import app.onboarding.IconClickListener;
import app.onboarding.ResetPasswordClickListener;

import app.ui.BaseActivity;

import app.util.ItemActionListener;
import app.util.StringUtils;
import app.util.ThemeUtils2;

public class ObForgetPasswordActivity extends BaseActivity {
    public ImageView iconImage;
    public String defaultUsername = null;
    public ProgressDialog progressDialog = null;
    public EditText emailEditText = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The flag and the theme are set before super.onCreate and setContentView, so both are in
        // place when the base class runs and the layout inflates.
        baseSetupEnabled = false;
        DrawableUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.melvodex_forget_password_layout);

        Intent intent = getIntent();
        defaultUsername = intent.getStringExtra("def_username");
        intent.getBooleanExtra("tag_save_profile", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        emailEditText = findViewById(R.id.tid_reset_pwd_email_address);
        Button resetButton = (Button) findViewById(R.id.tid_reset_pwd_reset);

        resetButton.setBackgroundResource(R.drawable.button_orange_ripple);
        iconImage = findViewById(R.id.image_icon);
        ThemeUtils2.setRippleBackground(this, iconImage);

        iconImage.setOnClickListener(new IconClickListener(this));

        // A null or empty extra leaves the field as inflated, so no blank text is written into it.
        if (!StringUtils.isEmpty(defaultUsername)) {
            emailEditText.setText(defaultUsername);
        }
        // With a zero delay the action is queued on the main looper and runs after onCreate
        // returns, once the field is attached to the window.
        new Handler().postDelayed(new ItemActionListener(emailEditText), 0);
        resetButton.setOnClickListener(new ResetPasswordClickListener(this));
        // The dialog is only built and given its message here. It is not shown.
        progressDialog = new ProgressDialog(ObForgetPasswordActivity.this);
        progressDialog.setMessage(getString(R.string.tapatalkid_progressbar));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow finishes this screen instead of navigating to a parent.
        if (android.R.id.home == item.getItemId()) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

}
