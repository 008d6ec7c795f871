package prompt;

/** The owner of a prompt dialog: the id of the dialog it showed. */
public final class PromptDialogOwner {
    public static int dialogId;

    private PromptDialogOwner() {
    }
}
