/*
 * Defers a call on one object from the ad package. Opcode 0 passes a DtbMetrics.Submitter to its
 * static a helper, 1 runs an interstitial controller helper, 2 passes a DTBAdRequest to its static
 * c helper, and any other opcode runs a DTBInterstitialActivity helper. The target is cast only
 * when run executes.
 */
package com.amazon.device.ads;

public final class y_2 implements Runnable {

   public final int b;
   public final Object c;

   public y_2(Object target, int opcode) {
      this.b = opcode;
      this.c = target;
   }

   @Override
   public final void run() {
      int opcode = this.b;
      Object target = this.c;

      switch (opcode) {
         case 0:
            DtbMetrics.Submitter.a((DtbMetrics.Submitter)target);
            return;
         case 1:
            DTBAdMRAIDInterstitialController.f((DTBAdMRAIDInterstitialController)target);
            return;
         case 2:
            DTBAdRequest.c((DTBAdRequest)target);
            return;
         default:
            DTBInterstitialActivity.a((DTBInterstitialActivity)target);
      }
   }
}
