/*
 * Pairs a kind with a boolean fixed at construction. Kind 0 passes the boolean and a View to a
 * browser activity helper. Any other kind uses the boolean to choose between two listener methods.
 */
package app.callbacks2;

import android.view.View;

import com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.vastplayer.q_2;

public final class BooleanDispatchConsumer implements Consumer {
   public final int kind;
   public final boolean flag;

   /**
    * The arguments come flag first and kind second, the reverse of the field order.
    */
   public BooleanDispatchConsumer(boolean flag, int kind) {
      this.kind = kind;
      this.flag = flag;
   }

   @Override
   public final void accept(Object o) {
      int kind = this.kind;
      boolean flag = this.flag;
      switch (kind) {
         case 0:
            SmaatoSdkBrowserActivity.d((View)o, flag);
            break;
         default:
            q_2.a_2 listener = (q_2.a_2)o;
            if (flag) {
               listener.b();
            } else {
               listener.d();
            }
      }
   }
}
