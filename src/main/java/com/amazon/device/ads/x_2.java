/*
 * Defers a static call that needs no arguments. The constructor keeps only an opcode, and run uses
 * it to choose one of the static helpers. Opcodes 0 through 7 have their own cases, and every
 * other value, such as 8 or a negative number, runs u3_2.H. Case 5 only reads a static field of
 * the broadcast receiver class and calls nothing.
 */
package com.amazon.device.ads;

import com.facebook.appevents.AnalyticsUserIDStore;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.facebook.internal.instrument.anrreport.ANRDetector;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.inmobi.media.sb_2;
import com.inmobi.media.u2_2;
import com.inmobi.media.u3_2;

/**
 * Runs one of several argument-less static tasks, selected by an opcode.
 */
public final class x_2 implements Runnable {

   /**
    * Sole state of the instance, fixed at construction.
    */
   public final int b;

   public x_2(int opcode) {
      this.b = opcode;
   }

   @Override
   public final void run() {
      switch (this.b) {
         case 0:
            DtbDeviceRegistration.a();
            return;
         case 1:
            AnalyticsUserIDStore.b();
            return;
         case 2:
            AppEventQueue.a();
            return;
         case 3:
            ActivityLifecycleTracker.c();
            return;
         case 4:
            ANRDetector.a();
            return;
         case 5: {
            int receiverValue = AlarmManagerSchedulerBroadcastReceiver.a;
            return;
         }
         case 6:
            sb_2.d();
            return;
         case 7:
            u2_2.a();
            return;
         default:
            u3_2.H();
      }
   }
}
