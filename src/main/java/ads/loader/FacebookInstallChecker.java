/*
 * Rx emitter action that reports whether the package com.facebook.katana is installed: it emits
 * true when the package manager returns its PackageInfo and false when the lookup fails, then
 * completes.
 */
package ads.loader;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.syledor.tapatalkpro.MelvodexApp;

import rx.Emitter;
import rx.Observer;
import rx.functions.Action1;

public final class FacebookInstallChecker implements Action1 {
   public final Context context;

   public FacebookInstallChecker(MelvodexApp app) {
      this.context = app;
   }

   @Override
   public final void call(Object emitterObject) {
      Observer observer = (Emitter)emitterObject;
      PackageInfo packageInfo;
      // getPackageInfo throws NameNotFoundException for an absent package, so the catch is the
      // not-installed path.
      try {
         packageInfo = this.context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
      } catch (Exception e) {
         e.printStackTrace();
         packageInfo = null;
      }

      if (packageInfo == null) {
         observer.onNext(Boolean.FALSE);
      } else {
         observer.onNext(Boolean.TRUE);
      }

      observer.onCompleted();
   }
}
