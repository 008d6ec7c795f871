/*
 * When run, clears the code entered in the grid password view, packaged as a Runnable so the
 * clearing can be handed off and run later.
 */
package app.login.twostep;

import com.jungly.gridpasswordview.GridPasswordView;

public final class ClearPasswordRunnable implements Runnable {
    public final GridPasswordView passwordView;

    public ClearPasswordRunnable(GridPasswordView passwordView) {
        super();
        this.passwordView = passwordView;
    }

    @Override
    public final void run() {
        passwordView.clearPassword();
    }
}
