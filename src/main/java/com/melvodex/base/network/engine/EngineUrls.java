package com.melvodex.base.network.engine;

import android.content.Context;
import android.net.Uri;

import app.session.UserSession;
import app.util.DeviceUtils;
import config.AppConfig;

/**
 * URLs of the app's own service: the parameters every request carries, and the one setting that
 * points all service hosts somewhere else (the stand-in server of a test or a local run).
 */
public final class EngineUrls {
    /**
     * When set (scheme, host and port, e.g. "http://127.0.0.1:8088"), every service URL goes there
     * instead of to its own host; null sends each one to its own host.
     */
    private static volatile String serviceBaseUrl;

    private EngineUrls() {
    }

    public static void setServiceBaseUrl(String baseUrl) {
        serviceBaseUrl = baseUrl;
    }

    public static String getServiceBaseUrl() {
        return serviceBaseUrl;
    }

    /**
     * The URL with the service base URL in place of its scheme and host when the setting is set and
     * the host is one of the service's; any other URL unchanged.
     */
    public static String resolve(String url) {
        String base = serviceBaseUrl;
        if (base == null || base.isEmpty() || url == null) return url;
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) return url;
        int hostStart = schemeEnd + 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) hostEnd++;
        String host = url.substring(hostStart, hostEnd);
        int colon = host.indexOf(':');
        if (colon >= 0) host = host.substring(0, colon);
        if (!isServiceHost(host)) return url;
        String rest = url.substring(hostEnd);
        if (base.endsWith("/") && rest.startsWith("/")) rest = rest.substring(1);
        return base + rest;
    }

    /** The service's hosts: those under the .example names the app uses, and melvodex.com's. */
    static boolean isServiceHost(String host) {
        String h = host.toLowerCase(java.util.Locale.US);
        return h.endsWith(".example") || h.equals("melvodex.com") || h.endsWith(".melvodex.com");
    }

    /**
     * The URL with the common parameters added (after "?" or "&", so callers can go on with
     * "&name=value"): the account's au_id when withAuId, its token when withToken, the device's id
     * and locale when withDevice; resolved as by resolve.
     */
    public static String buildUrl(Context context, String url, boolean withAuId, boolean withToken, boolean withDevice) {
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') >= 0 ? '&' : '?').append(commonParams());
        UserSession session = UserSession.getInstance();
        if (withAuId && session.getAuId() > 0) {
            sb.append("&au_id=").append(session.getAuId());
        }
        if (withToken && session.getToken() != null && !session.getToken().isEmpty()) {
            sb.append("&token=").append(Uri.encode(session.getToken()));
        }
        if (withDevice && context != null) {
            sb.append("&device_id=").append(Uri.encode(DeviceUtils.getDeviceId(context)));
            sb.append("&locale=").append(Uri.encode(DeviceUtils.getLocale(context)));
        }
        return resolve(sb.toString());
    }

    /** What every service request says of the app: "app_id=..&app_version=..". */
    public static String commonParams() {
        AppConfig config = AppConfig.instance;
        return "app_id=" + Uri.encode(config.getAppId()) + "&app_version=" + config.getVersionCode();
    }
}
