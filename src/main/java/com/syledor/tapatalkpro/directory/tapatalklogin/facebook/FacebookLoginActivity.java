/*
 * Starts the Facebook login as soon as the activity is created, with no layout of its own. The SDK
 * reports back through callbackManager, which only hears the result because onActivityResult
 * forwards it. On success, readProfile asks the Graph API for the user's id, name and email, then
 * sets the result and closes the activity. A cancel or an error closes it without data.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import app.ui.BaseActivity;

/**
 * Signs in with Facebook and answers SignInUtil (request 4098) with the access token, the email,
 * the user's id and picture; a cancelled or failed sign-in answers RESULT_CANCELED.
 */
public class FacebookLoginActivity extends BaseActivity {
    public CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        // The callback must be registered before logInWithReadPermissions starts the login, or the
        // result would have no receiver.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                readProfile(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    public void readProfile(final AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, (user, response) -> {
            Intent data = new Intent();
            data.putExtra("token", token.getToken());
            // If the Graph request returns no user, the result is still RESULT_OK, carrying only
            // the token.
            if (user != null) {
                String id = user.optString("id");
                data.putExtra("id", id);
                data.putExtra("email", user.optString("email"));
                data.putExtra("data", user.toString());
                // The picture address is built from the user id; no extra request is made for it.
                data.putExtra("avatar", "https://graph.facebook.com/" + id + "/picture?type=large");
            }
            setResult(Activity.RESULT_OK, data);
            finish();
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        // The request is asynchronous, so the activity stays open until the callback above sets
        // the result and finishes it.
        request.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, none of the LoginManager callbacks registered in onCreate would
        // ever run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
