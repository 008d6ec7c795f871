/*
 * Checks in one test that constants holding resource ids as plain numbers resolve, in the built
 * package's resources, to the expected entry names. A change in the generated ids therefore fails
 * here.
 */
package app.res;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import app.res.attrs.StyleRes;
import app.res.browser.BrowserActionsDimens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids that the code writes out as numbers name the same resources in the built package. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void numericIdsResolveToTheirResources() {
        // getResourceEntryName gives the bare entry name without package or type, so style names
        // keep their dots as written.
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("Widget.Support.CoordinatorLayout", resources.getResourceEntryName(StyleRes.Widget_Support_CoordinatorLayout));
        assertEquals("TextAppearance.Compat.Notification.Title", resources.getResourceEntryName(StyleRes.TextAppearance_Compat_Notification_Title));
        assertEquals("browser_actions_context_menu_max_width", resources.getResourceEntryName(BrowserActionsDimens.browser_actions_context_menu_max_width));
        assertEquals("view_tree_lifecycle_owner", resources.getResourceEntryName(ids.ViewIds.view_tree_lifecycle_owner));
    }
}
