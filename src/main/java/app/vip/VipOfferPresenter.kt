/*
 * Fills a VIP purchase screen and starts purchases from it. bindView pushes the avatar, an HTML
 * statement and the monthly, yearly and lifetime prices into the PurchaseView in that order, with
 * the monthly SKU picked by the user's VIP status. purchase wraps the chosen SkuId in a
 * PurchaseRequest, and OfferLinkMovement routes taps on links in the statement.
 */
package app.vip

import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import app.iap.PurchasePresenter
import app.iap.PurchaseView
import profilecache.AvatarProvider
import com.syledor.tapatalkpro.activity.vip.PurchaseRequest
import com.syledor.tapatalkpro.activity.vip.VipManager
import com.melvodex.iap.SkuId
import com.melvodex.trinitunercomv3forums.R
import app.session.UserSession

class VipOfferPresenter(view: PurchaseView) : PurchasePresenter(view) {

    /**
     * Marker href compared against tapped URLSpans; a link with this exact href starts a restore
     * instead of opening a page.
     */
    val restoreUrl = "RESTORE"

    override fun purchase(skuId: SkuId) {
        // With no view or no host context the purchase is dropped silently, and nothing is
        // reported back.
        val context = view?.hostContext ?: return
        PurchaseRequest(context).apply {
            position = "PurchaseView"
            this.skuId = skuId
        }.checkAndPurchase()
    }

    override fun bindView() {
        val context = view?.hostContext ?: return
        view?.let {
            val avatarProvider = AvatarProvider.Holder.INSTANCE
            avatarProvider.appContext = context.applicationContext
            it.showMessage(avatarProvider.avatar)
        }

        // 动态设置月付产品及文案
        val monthlySku: SkuId
        val monthDesc: String
        // VIP users get the lighthouse monthly SKU, others the 99-cent one; both the price shown
        // and the statement text follow this choice.
        if (UserSession.getInstance().isVip()) {
            monthlySku = SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE
            monthDesc = context.getString(R.string.lighthouse_vip_month_des)
        } else {
            monthlySku = SkuId.MONTHLY_VIP_99_CENTS
            monthDesc = context.getString(R.string.vip_month_des)
        }

        // 设置 VIP 描述
        val str = context.getString(
            R.string.vipSubscriptionStatementContent1,
            monthlySku.price,
            SkuId.YEARLY_SPECIALDAY_YEAR_VIP_DOLLAR.price,
            "<font color='#0089FD'><a href='https://www.forumapp.example/privacy_policy?from=app'>" + context.getString(
                R.string.privacy_policy
            ) + "</a></font>"
            , "<font color='#0089FD'><a href='https://www.forumapp.example/terms_of_use'>" + context.getString(
                R.string.terms_of_use
            ) + "</a></font>"
        )
        // fromHtml turns each anchor into a URLSpan, which is what OfferLinkMovement looks for on
        // tap.
        val spanned = Html.fromHtml(str)
        view?.showHtmlMessage(spanned, OfferLinkMovement())

        // 设置价格
        view?.showLink(monthlySku.price, monthDesc)
        view?.showTwoPartMessage(
            SkuId.YEARLY_SPECIALDAY_YEAR_VIP_DOLLAR.price,
            context.getString(R.string.bestValueForForumEnthusiasts)
        )

        view?.showDialog(
            SkuId.LIFETIME_VIP_30_DOLLAR.price,
            context.getString(R.string.yourCommitmentToOnlineForums)
        )
        view?.showErrorTip("Special offer")
    }

    override fun onDestroy() {

    }

    inner class OfferLinkMovement : LinkMovementMethod() {
        override fun onTouchEvent(
            widget: TextView,
            buffer: Spannable,
            event: MotionEvent
        ): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                // Maps the touch into layout coordinates: for example x 120 with left padding 16
                // and scrollX 0 gives 104, then the line and character offset under that point are
                // found.
                var x = event.x.toInt()
                var y = event.y.toInt()
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop
                x += widget.scrollX
                y += widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                val links = buffer.getSpans(off, off, ClickableSpan::class.java)
                if (links.isNotEmpty()) {
                    val link = links[0]
                    // Only the first span at the offset is checked; a match starts
                    // VipManager.restore and consumes the event, while every other tap goes to
                    // LinkMovementMethod.
                    if (link is URLSpan && link.url == restoreUrl) {
                        val context = view?.hostContext ?: return true
                        VipManager(context).restore()
                        return true
                    }
                }
            }
            return super.onTouchEvent(widget, buffer, event)
        }
    }
}
