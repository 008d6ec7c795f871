/*
 * Click handler that opens the owner fragment's menu for the clicked view, passing the fixed
 * arguments 0 and 16 to showMenu.
 */
package app.teldara;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final TeldaRaFragment owner;

    public ToggleClickListener(TeldaRaFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        TeldaRaFragment.showMenu(this.owner, view, 0, 16);
    }
}
