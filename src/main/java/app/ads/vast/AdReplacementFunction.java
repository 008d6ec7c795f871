/*
 * Swaps one Ad for another inside a mapping step: apply returns replacementAd only when its
 * argument is the very same instance as originalAd, and returns any other Ad unchanged.
 */
package app.ads.vast;

import com.smaato.sdk.core.util.fi.NullableFunction;
import com.smaato.sdk.video.vast.model.Ad;

public final class AdReplacementFunction implements NullableFunction {
    public final Ad originalAd;
    public final Ad replacementAd;

    public AdReplacementFunction(Ad originalAd, Ad replacementAd) {
        this.originalAd = originalAd;
        this.replacementAd = replacementAd;
    }

    @Override
    public final Object apply(Object obj) {
        Ad ad = (Ad) obj;
        return ad == this.originalAd ? this.replacementAd : ad;
    }
}
