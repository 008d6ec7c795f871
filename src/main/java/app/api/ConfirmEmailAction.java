/*
 * Builds the request behind EmailConfirmer.resend. Each subscription runs call once: it takes the
 * URL from EngineUrls.buildUrl, appends the email, sends one GET and hands the emitter to
 * EmailConfirmCallback.
 */
package app.api;

import android.net.Uri;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.EngineUrls;

import rx.Emitter;
import rx.functions.Action1;

/** Sends one request of EmailConfirmer.resend; EmailConfirmCallback emits its Result. */
public final class ConfirmEmailAction implements Action1<Emitter<EmailConfirmer.Result>> {
    private static final String URL = "https://apis.forumapp.example/api/user/email/resend_confirm";

    public final EmailConfirmer confirmer;
    public final String email;

    public ConfirmEmailAction(EmailConfirmer confirmer, String email) {
        this.confirmer = confirmer;
        this.email = email;
    }

    @Override
    public void call(Emitter<EmailConfirmer.Result> emitter) {
        String url = EngineUrls.buildUrl(confirmer.context, URL, true, true, true)
                + "&email=" + Uri.encode(email == null ? "" : email);
        new OkTkAjaxAction(confirmer.context).get(url, new EmailConfirmCallback(this, emitter));
    }
}
