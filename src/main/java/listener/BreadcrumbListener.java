package listener;

/** Hears a tap on a name of the thread's breadcrumb trail. */
public interface BreadcrumbListener {
    /** position: the index of the name in the thread's list of names. */
    void onBreadcrumbClick(int position);
}
