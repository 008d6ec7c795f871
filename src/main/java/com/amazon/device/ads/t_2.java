/*
 * Wraps a DTBAdRequest as a Runnable that passes it to the static DTBAdRequest.c helper when run.
 * The opcode picks a branch, but both branches make that same call.
 */
package com.amazon.device.ads;

public final class t_2 implements Runnable {

   public final int b;
   public final DTBAdRequest c;

   public t_2(DTBAdRequest request, int opcode) {
      this.b = opcode;
      this.c = request;
   }

   @Override
   public final void run() {
      int opcode = this.b;
      DTBAdRequest request = this.c;

      switch (opcode) {
         case 0:
            DTBAdRequest.c(request);
            return;
         default:
            DTBAdRequest.c(request);
      }
   }
}
