/*
 * Base for full-screen ads that adds a handler, a weak context reference and an OMID session to
 * AdBase. closeAd notifies the callback, finishes and clears the session, touches the first
 * controller entry, then reports the close.
 */
package ads;

import android.content.Context;
import android.util.Log;

import androidx.datastore.preferences.protobuf.m_2;

import com.brandio.ads.Controller;
import com.brandio.ads.exceptions.AdViewException;
import com.brandio.ads.exceptions.DioSdkException;
import com.brandio.ads.exceptions.DioSdkInternalException;
import com.iab.omid.library.displayio.adsession.AdSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import placement.AdEntry;
import placement.AdHandler;

public abstract class FullscreenAd extends AdBase
{

    public AdHandler adHandler;
	public WeakReference<Context> contextRef;
    public AdSession omidSession;

    /**
     * The body is empty, so a subclass that does not override it loads nothing.
     */
    @Override
    public void loadAd(Context context) throws AdViewException {

    }

    public FullscreenAd()
    {
    }

    /**
     * Order matters. The listener is told first, then the OMID session is finished, and "Ad
     * closed" is logged last.
     */
    public void closeAd()
    {
        m_2 listener = callback;
        
        if(listener != null) {
            listener.j();
        }

        AdSession omsession = omidSession;
        
        if(omsession != null) {
            omsession.finish();
            // Clearing the field means a second closeAd skips finish() on a session that has
            // already ended.
            omidSession = null;
        }

        try {
            // Only the first entry is fetched, and getClass() is the only call made on it.
            ArrayList list = Controller.b().d(null).b;
            if(list.size() > 0) {
                AdEntry entry = (AdEntry)list.get(0);
                entry.getClass();
            }
        }
        catch (DioSdkException dioSdkException) {
            // The exception is logged with its stack trace, and closing still goes on to the final
            // report.
            Log.e("com.brandio.ads.ads", dioSdkException.getLocalizedMessage(), dioSdkException);
        }

        Controller.b().g(3, "Ad closed", "com.brandio.ads.ads");
    }

    public abstract void prepareAndShow(Context context) throws DioSdkInternalException;

    public void onAdClicked()
    {
    }

    public void onAdShown()
    {
    }

    public void releaseReferences()
    {
        if(adHandler != null){
            adHandler = null;
        }
        // The field is cleared only while its context is still reachable, so a reference whose
        // context has been collected is kept.
        if(contextRef != null && contextRef.get() != null){
            contextRef = null;
        }
    }

    /**
     * Empty nested type with no members.
     */
    public static abstract class Listener
    {
    }

}
