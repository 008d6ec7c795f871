package alert;

/** The owner of an alert dialog: the tag the dialog was shown under. */
public final class AlertDialogOwner {
    public static String tag;

    private AlertDialogOwner() {
    }
}
