/*
 * Wraps one of two calls on a DTBAdMRAIDInterstitialController as a Runnable. Opcode 0 runs the
 * static k helper with the stored controller and any other opcode runs e, so either call can be
 * handed to a thread or handler.
 */
package com.amazon.device.ads;

public final class s_2 implements Runnable {

   public final int b;
   public final DTBAdMRAIDInterstitialController c;

   public s_2(DTBAdMRAIDInterstitialController controller, int opcode) {
      this.b = opcode;
      this.c = controller;
   }

   @Override
   public final void run() {
      int opcode = this.b;
      DTBAdMRAIDInterstitialController controller = this.c;

      switch (opcode) {
         case 0:
            DTBAdMRAIDInterstitialController.k(controller);
            return;
         default:
            DTBAdMRAIDInterstitialController.e(controller);
      }
   }
}
