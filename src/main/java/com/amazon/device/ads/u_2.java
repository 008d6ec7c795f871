/*
 * Defers a two-value call within the ad package. Opcode 0 hands a DtbMetrics to a DTBAdRequest
 * helper, 1 hands a View to a DTBAdMRAIDBannerController helper, and any other opcode hands a List
 * to a DTBMetricsProcessor helper. Target and argument are cast only when run executes, so they
 * must match the opcode.
 */
package com.amazon.device.ads;

import android.view.View;

import java.util.List;

public final class u_2 implements Runnable {

   public final int b;
   public final Object c;
   public final Object d;

   public u_2(int opcode, Object target, Object argument) {
      this.b = opcode;
      this.c = target;
      this.d = argument;
   }

   @Override
   public final void run() {
      int opcode = this.b;
      Object argument = this.d;
      Object target = this.c;

      switch (opcode) {
         case 0:
            DTBAdRequest.a((DTBAdRequest)target, (DtbMetrics)argument);
            return;
         case 1:
            DTBAdMRAIDBannerController.h((DTBAdMRAIDBannerController)target, (View)argument);
            return;
         default:
            DTBMetricsProcessor.b((DTBMetricsProcessor)target, (List)argument);
      }
   }
}
