/*
 * Lets one View.OnTouchListener object serve two touch handlers. Opcode 0 sends each touch to the
 * DTBAdMRAIDController helper and any other opcode sends it to the y3_2 helper, and that handler's
 * boolean becomes onTouch's result, telling Android whether the event was consumed.
 */
package com.amazon.device.ads;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.y3_2;

/**
 * Forwards touch events to one of two handlers, selected by an opcode.
 */
public final class n_2 implements View.OnTouchListener {

   public final int b;
   public final Object c;

   /**
    * The target comes first and the opcode second here.
    */
   public n_2(Object target, int opcode) {
      this.b = opcode;
      this.c = target;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      int opcode = this.b;
      Object target = this.c;

      switch (opcode) {
         case 0:
            return DTBAdMRAIDController.c((DTBAdMRAIDController)target, view, event);
         default:
            return y3_2.b((y3_2)target, view, event);
      }
   }
}
