/*
 * Wraps one of two calls on a DTBAdMRAIDInterstitialController as a Runnable. Opcode 0 runs the
 * static h helper with the stored controller and any other opcode runs i, so either call can be
 * handed to a thread or handler.
 */
package com.amazon.device.ads;

public final class r_2 implements Runnable {

   public final int b;
   public final DTBAdMRAIDInterstitialController c;

   public r_2(DTBAdMRAIDInterstitialController controller, int opcode) {
      this.b = opcode;
      this.c = controller;
   }

   @Override
   public final void run() {
      int opcode = this.b;
      DTBAdMRAIDInterstitialController controller = this.c;

      switch (opcode) {
         case 0:
            DTBAdMRAIDInterstitialController.h(controller);
            return;
         default:
            DTBAdMRAIDInterstitialController.i(controller);
      }
   }
}
