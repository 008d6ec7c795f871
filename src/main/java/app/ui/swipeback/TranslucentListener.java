/*
 * Swipe-layout listener whose a and b callbacks do nothing and whose c callback tries to turn the
 * helper's activity translucent, using reflection on private Activity members.
 */
package app.ui.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public final class TranslucentListener implements SwipeBackLayout.a_2 {
    public final SwipeBackHelper holder;

    public TranslucentListener(SwipeBackHelper holder) {
        this.holder = holder;
    }

    @Override
    public final void a() {

    }

    @Override
    public final void b() {

    }

    @Override // me.imid.swipebacklayout.lib.SwipeBackLayout.a_2
    public final void c() {
        Activity activity = holder.activity;
        // Makes the activity translucent through hidden Activity methods
        try {
            // Reads the activity's own ActivityOptions so they can be handed to the conversion
            // call below.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object o = getActivityOptions.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentClass = null;
            // Keeps the last nested Activity class whose simple name contains
            // TranslucentConversionListener; if none matches it stays null, the lookup below
            // throws, and the catch ends the attempt.
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentClass = clazz;
                }

            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentClass, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Passes no conversion listener, only the options fetched above; any reflection
            // failure is swallowed by the catch.
            convertToTranslucent.invoke(activity, null, o);
        } catch (Throwable ignored) {
        }
    }
}
