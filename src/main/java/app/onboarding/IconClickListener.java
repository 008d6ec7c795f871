package app.onboarding;

import android.app.Activity;
import android.view.View;

/** The toolbar icon of the forgot-password screen: closes the screen. */
public final class IconClickListener implements View.OnClickListener {
    public final Activity activity;

    public IconClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
