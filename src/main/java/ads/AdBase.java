/*
 * Base for ad types, where each subclass supplies its own loadAd. showAd asks Controller for a
 * lookup and then, whether the lookup throws or not, passes a message to Controller.b().g with 2
 * and the package tag, and calls l() on the callback if one is set.
 */
package ads;

import android.content.Context;

import androidx.datastore.preferences.protobuf.m_2;

import com.brandio.ads.Controller;
import com.brandio.ads.exceptions.AdViewException;
import com.brandio.ads.exceptions.DioSdkException;

public abstract class AdBase
{

    public AdBase()
    {
    }

    public abstract void loadAd(Context context)
        throws AdViewException;

    public void showAd(Context context)
    {
        try
        {
            // A DioSdkException from this chain goes to the catch block, which returns early, so
            // the preload message below is not passed on.
            Controller.b().d(null).b(null);
        }
        catch (DioSdkException dioSdkException)
        {
            String message = dioSdkException.getLocalizedMessage();
            Controller.b().g(2, message, "com.brandio.ads.ads");
            m_2 listener = callback;
            if(listener != null) {
                listener.l();
            }
            return;
        }

        // Reached only when the lookup above returns without throwing.
        String message = "trying to call showAd() before preloading an ad. Call loadAd() method first.";
        Controller.b().g(2, message, "com.brandio.ads.ads");
        
        m_2 listener = callback;
        
        if(listener != null) {
            listener.l();
        }
    }

    public String getType()
    {
        return "normal";
    }
    
    /**
     * Shared with subclasses and may be null, so each use checks it first.
     */
    public m_2 callback;
}
