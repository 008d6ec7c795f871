/*
 * Configures a VIP upgrade banner once, at construction. The close icon is hidden, lighthouse VIP
 * users get a different message, and bannerType adjusts elevation or margin. The buy button gets a
 * click handler and a colored background. bannerType is fixed per holder, so a holder cannot
 * switch banner styles later.
 */
package app.feed.card

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseActivity
import app.util.DensityUtils
import app.util.ForumHost
import app.util.ThemeColors
import app.util.ThemeUtils2
import compat.ColorResources
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity
import app.res.ColorRes
import app.session.UserSession

class VipBannerHolder(view: View, val bannerType: Int) : RecyclerView.ViewHolder(view) {

    init{
        val buyTextView = view.findViewById<TextView>(R.id.buy_click)
        view.findViewById<ImageView>(R.id.vip_close).visibility = View.GONE
        val message  =  view.findViewById<TextView>(R.id.vip_des)

        if(UserSession.getInstance().isVipLighthouse()){
            message.setText(R.string.vip_banner_msg_for_lighthouse)
        }

        // Type 1 gets card shadow elevation, type 3 a 12dp top margin on the purchase layout, any
        // other type neither.
        if (bannerType == 1) {
            view.elevation = view.context.resources.getDimension(R.dimen.card_shadow_size)
        } else if (bannerType == 3) {
            val purchaseLayout = view.findViewById<LinearLayout>(R.id.vip_purchase_layout)
            // The purchase layout's params must be RecyclerView.LayoutParams or the cast throws;
            // assigning them back is what applies the new margin.
            val purchaseLayoutParams = purchaseLayout.layoutParams as RecyclerView.LayoutParams
            purchaseLayoutParams.topMargin = DensityUtils.dpToPx(view.context, 12f)
            purchaseLayout.layoutParams = purchaseLayoutParams
        }

        buyTextView.setOnClickListener {
            MelvodexTracker.getInstance().trackFeedCardView("VIP", "Button")
            // Any type other than 1 or 2 is reported as TopicCard; for example bannerType 3 gives
            // the source TopicCard.
            val source = if (1 == bannerType) "FeedCard" else if (2 == bannerType) "HomeCard" else "TopicCard"
            MelvodexTracker.getInstance().trackVipSubscriptionStart(source)
            // Tracking runs for every context, but the VIP screen opens only under a BaseActivity.
            if (view.context is BaseActivity) {
                VipPurchaseActivity.startPurchaseActivity(view.context as BaseActivity, source)

            }
        }

        // Contexts that implement ForumHost supply the accent color; other contexts get a fixed
        // light blue.
        buyTextView.background = if (view.context is ForumHost) {
            ThemeUtils2.createButtonBackground(ThemeColors.getAccentColor(view.context as ForumHost),view.context)
        } else {
            ThemeUtils2.createButtonBackground(ColorResources.getColor(view.context, ColorRes.theme_light_blue_2092f2),view.context)
        }
    }
}
