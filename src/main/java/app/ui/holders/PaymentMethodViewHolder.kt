/*
 * Gives a payment method row its description text and icon views, each looked up once when the
 * holder is created. It also records whether the row's context uses the light theme.
 */
package app.ui.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ThemeUtils
import com.melvodex.trinitunercomv3forums.R

class PaymentMethodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField
    val descriptionView: TextView? = view.findViewById(R.id.description)

    @JvmField
    val iconView: ImageView? = view.findViewById(com.facebook.R.id.icon)

    @JvmField
    val enabled: Boolean = ThemeUtils.isLightTheme(view.context)
}
