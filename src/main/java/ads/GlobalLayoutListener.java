/*
 * Receives global layout callbacks for a view tree; the constructor takes an InterstitialAdView
 * but keeps nothing from it.
 */
package ads;

import android.view.ViewTreeObserver;

public final class GlobalLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{

    public GlobalLayoutListener(InterstitialAdView adView)
    {
    }

    @Override
    public final void onGlobalLayout()
    {
        // always fails with a NullPointerException
        throw null;
    }

}
