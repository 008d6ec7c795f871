/*
 * Contract for an ad container that is initialized with a Context, reports loaded, ready and
 * showable states, keeps an integer position, and exposes its ad View, RelativeLayout holder and
 * ViewabilityMeasurer.
 */
package ad.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.brandio.ads.ads.components.ViewabilityMeasurer;
import com.brandio.ads.exceptions.AdViewException;
import com.brandio.ads.exceptions.DioSdkInternalException;

public interface AdContainer {
   ViewabilityMeasurer getViewabilityMeasurer();

   void initialize(Context context) throws DioSdkInternalException;

   boolean isLoaded();

   void setPosition(int position);

   boolean canShow(Context context);

   int getPosition();

   boolean isReady();

   View getView() throws AdViewException;

   RelativeLayout getContainer();
}
