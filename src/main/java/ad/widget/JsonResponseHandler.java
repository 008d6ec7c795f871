/*
 * Fullscreen ad base that also listens for ad events and receives named JSON arrays.
 */
package ad.widget;

import ads.FullscreenAd;
import ads.listener.AdEventListener;

import org.json.JSONArray;

public abstract class JsonResponseHandler extends FullscreenAd implements AdEventListener {
   public abstract void onJsonReceived(String name, JSONArray data);
}
