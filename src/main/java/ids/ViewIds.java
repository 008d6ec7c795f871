package ids;

public final class ViewIds
{
    /** View id used for view tree lookups. */
    public static final int view_tree_lifecycle_owner;

    static {
        // Set once in the static block when the class is initialized.
        view_tree_lifecycle_owner = 2131363573;
    }
}
