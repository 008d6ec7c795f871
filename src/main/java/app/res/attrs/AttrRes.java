/*
 * Holds integer ids for theme attributes used by coordinator layout, font and font-provider code,
 * plus status bar and anchor settings. Each field except coordinatorLayoutStyle is initialized
 * from a literal, so it is a compile-time constant that is copied into the code that uses it.
 * coordinatorLayoutStyle is set in the static initializer and is read at run time.
 */
package app.res.attrs;

public final class AttrRes {

    public static final int coordinatorLayoutStyle;
    public static final int alpha = 2130968728;
    public static final int font = 2130969135;
    public static final int fontProviderAuthority = 2130969137;
    public static final int fontProviderCerts = 2130969138;
    public static final int fontProviderFetchStrategy = 2130969139;
    public static final int fontProviderFetchTimeout = 2130969140;
    public static final int fontProviderPackage = 2130969141;
    public static final int fontProviderQuery = 2130969142;
    public static final int fontStyle = 2130969144;
    public static final int fontVariationSettings = 2130969145;
    public static final int fontWeight = 2130969146;
    public static final int keylines = 2130969209;
    public static final int layout_anchor = 2130969218;
    public static final int layout_anchorGravity = 2130969219;
    public static final int layout_behavior = 2130969220;
    public static final int layout_dodgeInsetEdges = 2130969269;
    public static final int layout_insetEdge = 2130969282;
    public static final int layout_keyline = 2130969283;
    public static final int statusBarBackground = 2130969654;
    public static final int ttcIndex = 2130969812;

    static {
        // Because this field is not a constant expression, a change to it here reaches callers
        // without recompiling them, which is not true for the other fields.
        coordinatorLayoutStyle = 2130968951;
    }
}
