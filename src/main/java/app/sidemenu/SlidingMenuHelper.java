package app.sidemenu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melvodex.trinitunercomv3forums.R;

/** The side menu's part of a forum home's action bar. */
public final class SlidingMenuHelper {
    private SlidingMenuHelper() {
    }

    /** The home button shows the menu icon, which opens the side menu. */
    public static void configure(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.byo_drawer_menu);
        }
    }
}
