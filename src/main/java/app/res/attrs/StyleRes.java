/*
 * Holds style ids for notification text appearances and the coordinator layout widget. Each is a
 * compile-time constant that is inlined where used, except Widget_Support_CoordinatorLayout, which
 * the static initializer assigns.
 */
package app.res.attrs;

public final class StyleRes {
    public static final int Widget_Support_CoordinatorLayout;
    public static final int TextAppearance_Compat_Notification_Info = 2131951968;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131951970;
    public static final int TextAppearance_Compat_Notification_Time = 2131951973;
    public static final int TextAppearance_Compat_Notification_Title = 2131951975;
    public static final int TextAppearance_Compat_Notification = 2131951967;
    public static final int Widget_Compat_NotificationActionContainer = 2131952247;
    public static final int Widget_Compat_NotificationActionText = 2131952248;

    static {
        Widget_Support_CoordinatorLayout = 2131952295;
    }
}
