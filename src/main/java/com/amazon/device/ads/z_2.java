/*
 * Wraps one of two static calls on a DtbOmSdkSessionManager as a Runnable. Opcode 0 runs d with
 * the stored manager and any other opcode runs e.
 */
package com.amazon.device.ads;

public final class z_2 implements Runnable {

   public final int b;
   public final DtbOmSdkSessionManager c;

   public z_2(DtbOmSdkSessionManager manager, int opcode) {
      this.b = opcode;
      this.c = manager;
   }

   @Override
   public final void run() {
      int opcode = this.b;
      DtbOmSdkSessionManager manager = this.c;

      switch (opcode) {
         case 0:
            DtbOmSdkSessionManager.d(manager);
            return;
         default:
            DtbOmSdkSessionManager.e(manager);
      }
   }
}
