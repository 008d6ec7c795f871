/*
 * Routes users into login or sign-up and hosts the login fragments. The static startJoinFlow sets
 * a preference flag, then opens ObInterestActivity for sign-up or this activity for login, both
 * with request code 37. Inside the activity, the "function" extra picks the first fragment.
 * Fragments then sit on a stack capped at three, and showFragment swaps the top one into the frame
 * and sets the title. The back icon, the back key and the toolbar up item pop that stack and
 * finish the activity when it runs out. Activity results are passed on to whichever fragment was
 * shown last.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.network.engine.IntentParams;
import com.melvodex.trinitunercomv3forums.R;

import app.base.BaseFragment;

import app.decoration.DecorationHelper;

import app.forum.DrawableUtils;

import app.onboarding.EmailLoginFragment;
import app.onboarding.EmailSignUpFragment;
import app.onboarding.LoginFragment2;

import app.session.UserSession;

import app.ui.BaseActivity;

import app.util.StringUtils;
import app.util.ThemeUtils2;

import java.util.Stack;

public class ObJoinActivity extends BaseActivity {
    public Toolbar toolbar;
    public BaseFragment currentFragment;
    public boolean fromFeedCard = false;
    /**
     * Overwritten in onCreate from the "function" extra, and used by showFunctionFragment to
     * choose the first fragment.
     */
    public String function = "";
    public ProgressDialog progressDialog;
    public TextView titleText;
    public ImageView iconImage;

    /**
     * Marks an inner Melvodex login in default preferences, then opens either the sign-up flow or
     * this activity. A null activity returns before anything is written.
     */
    public static void startJoinFlow(Activity activity, String dataFrom, String defaultUserName) {

        if (activity == null)
            return;

        // apply() writes the flag in the background. The in-memory preferences see it at once.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(activity).edit();
        editor.putBoolean("is_inner_login_melvodex", true);
        editor.apply();

        Intent in = new Intent();
        in.setClass(activity, ObJoinActivity.class);

        // dataFrom must not be null, since a switch on a null String throws NullPointerException.
        // Strings not listed keep the code -1.
        int dataCode = -1;
        switch (dataFrom) {
            case "data_from_entry_profile_login":
                dataCode = 0;
                break;
            case "data_from_purchase_activity":
                dataCode = 1;
                break;
            case "data_from_30_days":
                dataCode = 2;
                break;
            case "data_from_upload_photo":
                dataCode = 3;
                break;
            case "data_from_entry_profile":
                dataCode = 4;
                break;
            case "data_from_join_forum":
                dataCode = 5;
                break;
        }

        String function;
        // Only "data_from_entry_profile_login" gives code 0 and the login path. For example,
        // "data_from_join_forum" gives 5 and "sign_up", and an unlisted source gives -1 and also
        // "sign_up".
        function = dataCode != 0 ? "sign_up" : "login";

        if (function == "sign_up") {
            // Sign-up goes to ObInterestActivity with only the data-from extra, so the caller sees
            // a result for request code 37 from either path.
            in.setClass(activity, ObInterestActivity.class);
            in.putExtra("key_data_from", dataFrom);
            activity.startActivityForResult(in, 37);
            return;
        }

        in.putExtra("function", function);
        in.putExtra("tag_bool_is_save_profile", true);
        in.putExtra("key_data_from", dataFrom);
        // The forum name extra is added only when defaultUserName is non-empty.
        if (!StringUtils.isEmpty(defaultUserName)) {
            in.putExtra("key_forum_name", defaultUserName);
        }
        activity.startActivityForResult(in, 37);

    }


    /**
     * Holds at most three fragments, and the top one is the fragment on screen. It is filled by
     * pushFragment and emptied by the back handlers and onDestroy.
     */
    public final Stack<BaseFragment> fragmentStack = new Stack<>();

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // currentFragment is set only by showFragment. A fragment must have been shown before any
        // result arrives here.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        baseSetupEnabled = false;
        DrawableUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_entry);

        toolbar = findViewById(R.id.toolbar);
        iconImage = findViewById(R.id.image_icon);
        titleText = findViewById(R.id.objoin_title);

        Intent intent = getIntent();
        IntentParams intentParams = new IntentParams(intent);

        // Read before showFunctionFragment runs, since that method switches on this field.
        function = intentParams.getString("function");
        boolean showLogin = function.equalsIgnoreCase("login");
        boolean showSignUp = function.equalsIgnoreCase("sign_up");
        String forgetPwdEmail = intentParams.getString("forget_pwd_email");
        boolean isSaveProfile = intentParams.get("tag_bool_is_save_profile");
        fromFeedCard = intentParams.get("From_Feed_Card");

        DecorationHelper.getInstance().attach(this);
        showFunctionFragment();

        // The event is sent only for a signed-in session.
        if (UserSession.getInstance().isLoggedIn()) {
            MelvodexTracker.getInstance().sendEvent("Viewed Bound TTID View");
        }
        ThemeUtils2.setRippleBackground(this, iconImage);
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon reuses the back-key path. Passing a null event is fine because onKeyUp
                // reads only the key code.
                onKeyUp(KeyEvent.KEYCODE_BACK, null);
            }
        });
    }

    public final void showFunctionFragment() {
        // Each case hands the fragment all of the intent's extras as arguments. Any other value,
        // "sign_up" included, pushes nothing and leaves the frame empty.
        switch (function) {
            case "email_login": {
                EmailLoginFragment emailLoginFragment = new EmailLoginFragment();
                emailLoginFragment.setArguments(getIntent().getExtras());
                pushFragment(emailLoginFragment);
                break;
            }
            case "email_sign_up": {
                EmailSignUpFragment emailSignUpFragment = new EmailSignUpFragment();
                emailSignUpFragment.setArguments(getIntent().getExtras());
                pushFragment(emailSignUpFragment);
                break;
            }
            case "login": {
                LoginFragment2 loginFragment = new LoginFragment2();
                loginFragment.setArguments(getIntent().getExtras());
                pushFragment(loginFragment);
                break;
            }
        }
    }

    /**
     * A stack of one is popped to empty and the activity finishes. A stack of two drops its top
     * and shows the one below.
     */
    public final void goBack() {
        if (!fragmentStack.isEmpty()) {
            fragmentStack.pop();
        }
        if (fragmentStack.isEmpty()) {
            finish();
        } else {
            showFragment(fragmentStack.peek());
        }
    }

    public final void showFragment(BaseFragment baseFragment) {
        // Only the toolbar visibility and title change per fragment type. Other BaseFragment types
        // keep whatever title was last set.
        if (baseFragment instanceof EmailLoginFragment) {
            titleText.setText(R.string.onboarding_login);
            toolbar.setVisibility(View.VISIBLE);
        } else if (baseFragment instanceof EmailSignUpFragment) {
            toolbar.setVisibility(View.VISIBLE);
            titleText.setText(R.string.onboarding_signup);
        } else if (baseFragment instanceof LoginFragment2) {
            toolbar.setVisibility(View.VISIBLE);
            titleText.setText(R.string.onboarding_login);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction =
                fragmentManager.beginTransaction();
        // The first fragment is added to the empty frame, and later ones replace it. Each fragment
        // is tagged with its hash code.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentframe) == null) {
            transaction.add(R.id.fragmentframe
                    , baseFragment
                    , String.valueOf(baseFragment.hashCode()));
        } else {
            transaction.replace(R.id.fragmentframe
                    , baseFragment
                    , String.valueOf(baseFragment.hashCode()));
        }
        currentFragment = baseFragment;
        transaction.commit();
        // This rebuilds the options menu for the newly shown fragment.
        this.invalidateOptionsMenu();
    }

    public final void pushFragment(BaseFragment baseFragment) {
        Stack<BaseFragment> allStack = fragmentStack;
        // Drop the oldest fragment so that at most three stay on the stack
        if (allStack.size() == 3) {
            // With [A, B, C] and C on top, popping three times pushes C, B, A into the temporary
            // stack. Its first pop drops A, and B then C go back, so pushing D gives [B, C, D].
            Stack<BaseFragment> stack = new Stack<>();
            for (int i = 0; i < 3; i++) {
                BaseFragment b = allStack.pop();
                stack.push(b);
            }
            stack.pop();
            allStack.push(stack.pop());
            allStack.push(stack.pop());
        }
        allStack.push(baseFragment);
        showFragment(baseFragment);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (fragmentStack != null) {
            fragmentStack.removeAllElements();
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Unlike goBack, a single remaining fragment is not popped before finishing. The method
        // returns true for every key, so no key-up reaches the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentStack.size() > 1) {
                fragmentStack.pop();
                showFragment(fragmentStack.peek());
            } else {
                finish();
            }
        }
        return true;
    }

    public final void showProgressDialog() {
        try {
            // An already visible dialog is left alone, and an existing one is reused rather than
            // rebuilt.
            if ((progressDialog != null && progressDialog.isShowing())) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ObJoinActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.tapatalkid_progressbar));
            }
            // Nothing is shown once the activity is finishing, so the dialog never opens over a
            // closing screen. Any exception thrown while showing is caught and ignored.
            if (!isFinishing()) {
                progressDialog.setIndeterminate(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The back icon is reset to a white-tinted drawable on every resume.
        iconImage.setImageDrawable(ThemeUtils2.getWhiteTintedDrawable(this, R.drawable.ic_ab_back_dark));
    }

}
