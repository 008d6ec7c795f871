/*
 * Holds a TextView only weakly, alongside a style resource id.
 */
package app.links

import android.widget.TextView
import java.lang.ref.WeakReference

class TextViewRef(
    val styleRes: Int,
    view: TextView
) {
    val textViewRef = WeakReference(view)
}
