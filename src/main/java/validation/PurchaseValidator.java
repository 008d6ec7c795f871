/*
 * Sends the purchase's SKU and token, or no fields at all, as a form post to the service address
 * that EngineUrls builds, and parses the reply with ApiResponse into a ValidationResult. When the
 * reply carries data, its VIP and has-purchased flags are written to the session's preferences
 * before the callback hears the message and the success flag. A reply that cannot be parsed yields
 * the network-error string with the session's current VIP state, and it leaves the preferences
 * unchanged.
 */
package validation;

import android.content.Context;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.iap.IAPPurchase;
import com.melvodex.trinitunercomv3forums.R;

import java.util.HashMap;

import app.session.UserSession;
import model.ValidationResult;

/**
 * Has the app's service check a store purchase for the signed-in account. The service answers
 * whether the account is VIP; that is kept in the session's preferences. Without a purchase it
 * only answers the account's VIP state.
 */
public final class PurchaseValidator {
    public interface Callback {
        void onResult(String message, boolean isSuccess);
    }

    private final Context context;
    private final Callback callback;

    public PurchaseValidator(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * A null purchase leaves the parameter map empty, so the post sends no purchase.
     */
    public void validate(IAPPurchase purchase) {
        HashMap<String, String> params = new HashMap<>();
        if (purchase != null) {
            params.put("sku", purchase.getSkuId().getValue());
            params.put("purchase_token", purchase.getToken());
        }
        String url = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/iap/validate", true, true, true);
        new OkTkAjaxAction(context).post(url, params, new AjaxHandler.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                // A null from parse is taken as a failed request, and the fallback result is built
                // from the stored session.
                ApiResponse response = ApiResponse.parse(data);
                // Without data, vip is false, so a successful reply with no data reports success
                // but a false VIP state; the check below keeps that false out of the preferences.
                ValidationResult result = response == null
                        ? new ValidationResult(false, context.getString(R.string.network_error), UserSession.getInstance().isVip())
                        : new ValidationResult(response.success, response.message,
                                response.data != null && response.data.optBoolean("vip"));
                if (response != null && response.data != null) {
                    UserSession.getInstance().preferences.edit()
                            .putBoolean(UserSession.KEY_VIP, result.getVip())
                            .putBoolean(UserSession.KEY_PURCHASED, response.data.optBoolean("has_purchased"))
                            .apply();
                }
                // The callback may be null, and then the result only updates the preferences.
                if (callback != null) {
                    callback.onResult(result.getMessage(), result.getSuccess());
                }
            }
        });
    }
}
