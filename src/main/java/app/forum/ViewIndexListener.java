package app.forum;

import android.view.View;

/**
 * Callback receiving the selected position together with its view.
 */
public interface ViewIndexListener {
    void onItemSelected(int position, View selectedView);
}
