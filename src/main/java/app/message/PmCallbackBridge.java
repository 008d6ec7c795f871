/*
 * Implements PmCallbacks.Listener while holding the fragment; no methods are defined here.
 */
package app.message;

import app.pm.PmCallbacks;

public final class PmCallbackBridge implements PmCallbacks.Listener {
	public final PrivateMessageFragment fragment;

	public PmCallbackBridge(PrivateMessageFragment fragment) {
		this.fragment = fragment;
	}
}
