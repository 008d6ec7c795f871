package app.callback;

/** Told when the user has confirmed a dialog's action, e.g. after a moderator login succeeded. */
public interface ActionCallback {
    void onConfirm();
}
