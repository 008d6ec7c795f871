package androidx.appcompat.widget;

import android.content.Context;

import java.util.HashMap;

import app.session.UserSession;
import app.util.DeviceUtils;
import config.AppConfig;

/**
 * The parameters of a service request sent as a form (OkTkAjaxAction.post and the like): the app's
 * id and version, the device's id and locale, and the account's au_id and token when asked for.
 */
public final class m_2 {
    public final Context context;
    public boolean withAuId;
    public boolean withToken;

    public m_2(Context context) {
        this.context = context;
    }

    /** A builder for the context. */
    public static m_2 c(Context context) {
        return new m_2(context);
    }

    /** Adds the account's au_id (withAuId) and token (withToken). */
    public void g(boolean withAuId, boolean withToken) {
        this.withAuId = withAuId;
        this.withToken = withToken;
    }

    /** Adds the account's au_id. */
    public void h() {
        withAuId = true;
    }

    /** Adds the account's token. */
    public void i() {
        withToken = true;
    }

    /**
     * A new map of the parameters; callers add their own. au_id and token are left out while the
     * account has none.
     */
    public HashMap<String, Object> a() {
        HashMap<String, Object> params = new HashMap<>();
        AppConfig config = AppConfig.instance;
        params.put("app_id", config.getAppId());
        params.put("app_version", config.getVersionCode());
        if (context != null) {
            params.put("device_id", DeviceUtils.getDeviceId(context));
            params.put("locale", DeviceUtils.getLocale(context));
        }
        UserSession session = UserSession.getInstance();
        if (withAuId && session.getAuId() > 0) {
            params.put("au_id", session.getAuId());
        }
        if (withToken && session.getToken() != null && !session.getToken().isEmpty()) {
            params.put("token", session.getToken());
        }
        return params;
    }
}
