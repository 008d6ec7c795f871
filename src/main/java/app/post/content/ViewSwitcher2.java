/*
 * View holder that can hide, show again and expose the view it currently displays.
 */
package app.post.content;

import android.view.View;

public interface ViewSwitcher2 {

    void hide();

    View getDisplayedView();

    void show2();
}
