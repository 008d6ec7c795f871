package app.cytaria;

import android.app.Activity;
import android.content.Context;

import com.melvodex.base.forum.CytariaConfig;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.network.engine.EngineUrls;

import java.io.IOException;

import app.common.Strings;
import config.AppConfig;
import rx.Emitter;
import rx.functions.Action1;

/**
 * Verifies the one-forum app's purchase for a forum with the service's BYO info: emits the licence
 * the service now gives that forum (one onNext, then onCompleted), or an error when the service
 * could not be asked. A reply without a licence, or one for another forum, emits an unpurchased
 * config.
 */
public final class ByoPurchaseOnSubscribe implements Action1<Emitter<CytariaConfig>> {
    private static final String BYO_INFO_URL = "https://apis.forumhost.example/api/forum/byo/info";

    public final Activity context;
    public final MelvodexForum forum;

    public ByoPurchaseOnSubscribe(Activity context, MelvodexForum forum) {
        this.context = context;
        this.forum = forum;
    }

    @Override
    public void call(Emitter<CytariaConfig> emitter) {
        Context ctx = context != null ? context.getApplicationContext() : AppConfig.context;
        Integer forumId = forum == null ? null : forum.getId();
        if (forumId == null) {
            emitter.onError(new IllegalStateException("no forum to verify the purchase for"));
            return;
        }
        String url = Strings.concat(EngineUrls.buildUrl(ctx, BYO_INFO_URL, false, false, true),
                "&cytaria_id=639&fid=" + forumId);
        new OkTkAjaxAction(ctx).get(url, new AjaxHandler.ResponseHandler() {
            @Override
            public Object parseResponse(Object data) {
                return ApiResponse.parse(data);
            }

            @Override
            public void onSuccess(Object data) {
                ApiResponse response = (ApiResponse) data;
                if (response == null || !response.success || response.data == null) {
                    emitter.onError(new IOException(response == null
                            ? "no reply to the purchase check" : "purchase check failed: " + response.message));
                    return;
                }
                CytariaConfig licence = null;
                // Only a licence issued for this very forum counts.
                if (response.data.optInt("forum_id", 0) == forumId) {
                    licence = CytariaConfig.parse(response.data);
                }
                emitter.onNext(licence != null ? licence : new CytariaConfig());
                emitter.onCompleted();
            }
        });
    }
}
