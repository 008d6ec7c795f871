package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Intent;
import android.os.Bundle;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import app.ui.BaseActivity;

/** The onboarding's entry: it opens the account sign-in (the join screen's login) and closes. */
public class ObEntryActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ObJoinActivity.class);
        intent.putExtra("function", "login");
        startActivity(intent);
        finish();
    }
}
