/*
 * Carries one string chosen at construction. According to kind, it hands that string and the
 * accepted object to a static helper: a browser TextView helper, an MRAID bridge consumer, an
 * MRAID interactor callback or a VAST element presenter.
 */
package app.callbacks2;

import android.widget.TextView;

import com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity;
import com.smaato.sdk.core.util.fi.BiConsumer;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.bridge.MraidJsMethods;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenter;
import com.smaato.sdk.video.vast.widget.element.VastElementView;

public final class TaskDispatchConsumer implements Consumer {
   public final int kind;
   public final String arg;

   /**
    * The string comes first and the kind second. No null check is made, so the string reaches the
    * helper exactly as given.
    */
   public TaskDispatchConsumer(String arg, int kind) {
      this.kind = kind;
      this.arg = arg;
   }

   @Override
   public final void accept(Object o) {
      int kind = this.kind;
      String arg = this.arg;
      switch (kind) {
         case 0:
            SmaatoSdkBrowserActivity.j((TextView)o, arg);
            break;
         case 1:
            MraidJsMethods.c(arg, (BiConsumer)o);
            break;
         case 2:
            MraidInteractor.h(arg, (MraidInteractor.Callback)o);
            break;
         // Kinds 3 and above, and negative kinds, end up here.
         default:
            VastElementView.d(arg, (VastElementPresenter)o);
      }
   }
}
