package app.graphics

import android.content.res.Resources
import android.graphics.drawable.Drawable

/** A drawable of its own (mutated), so that tinting it leaves the other copies of the resource as they are. */
object TintedDrawable {
    @JvmStatic
    fun create(resources: Resources, resId: Int, theme: Resources.Theme?): Drawable {
        return resources.getDrawable(resId, theme).mutate()
    }
}
