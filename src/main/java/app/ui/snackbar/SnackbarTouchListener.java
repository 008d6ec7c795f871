/*
 * Forwards accessibility touch-exploration state changes to the material BaseTransientBottomBar,
 * through the enclosing instance of the wrapped callback. Equality and hashing delegate to that
 * callback, so separately built listeners that wrap equal callbacks match each other as keys.
 */
package app.ui.snackbar;

import android.view.accessibility.AccessibilityManager;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.BaseTransientBottomBar$h_2$a;

public final class SnackbarTouchListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final SnackbarCallback manager;

    public SnackbarTouchListener(SnackbarCallback manager) {
        this.manager = manager;
    }

    @Override
    public final boolean equals(Object otherObj) {
        if (this == otherObj) {
            return true;
        }

        return otherObj instanceof SnackbarTouchListener && manager.equals(((SnackbarTouchListener) otherObj).manager);
    }

    @Override
    public final int hashCode() {
        return manager.hashCode();
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean isTouchExplorationEnabled) {
        // Casts the callback to the bottom bar's inner handler type and passes its enclosing
        // instance with the new flag; a callback of any other type throws ClassCastException.
        BaseTransientBottomBar.h_2.a(((BaseTransientBottomBar$h_2$a) manager).this$0, isTouchExplorationEnabled);
    }
}
