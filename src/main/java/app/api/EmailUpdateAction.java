/*
 * Posts a new account email to the service's email-update path through TidApiClient, passing the
 * caller's callback straight to it.
 */
package app.api;

import android.content.Context;

import java.util.HashMap;

import api.TidApiClient;

/** Changes the Melvodex ID's email with the app's service. */
public final class EmailUpdateAction {
    public final TidApiClient api;

    public EmailUpdateAction(Context context) {
        api = new TidApiClient(context);
    }

    public void updateEmail(String email, TidApiClient.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The address is the only form field in the post.
        params.put("email", email);
        api.post("https://apis.forumapp.example/api/user/email/update", params, callback);
    }
}
