/*
 * Fills the VIP purchase screen in one of two forms chosen by FunctionConfig's isPromoEnabled
 * flag, and starts purchases from it. Both forms push the avatar, an HTML statement and the
 * monthly, yearly and lifetime prices into the PurchaseView in the same order, with the monthly
 * SKU chosen by the user's VIP status. With the promotion on, the yearly offer is the special-day
 * SKU; with it off, the yearly offer is YEARLY_VIP_10_DOLLAR and the statement carries a restore
 * link. PromoLinkMovement catches taps on that link and calls VipManager.restore.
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
import com.melvodex.base.config.FunctionConfig
import com.melvodex.iap.SkuId
import com.melvodex.trinitunercomv3forums.R
import app.session.UserSession

class VipPromoPresenter(view: PurchaseView) : PurchasePresenter(view) {

    /**
     * Used both as the href of the restore anchor built in bindView and as the value
     * PromoLinkMovement matches, so the two must stay equal.
     */
    val restoreUrl = "RESTORE"

    override fun purchase(skuId: SkuId) {
        // Purchases are dropped silently without a view or host context.
        val context = view?.hostContext ?: return
        PurchaseRequest(context).apply {
            position = "PurchaseView"
            this.skuId = skuId
        }.checkAndPurchase()
    }

    override fun bindView() {
        val context = view?.hostContext ?: return
        // Fetched inside bindView, so which of the two forms is shown is decided each time the
        // view is bound.
        val functionConfig = FunctionConfig.getFunctionConfig(view?.hostContext)
        val promoEnabled = functionConfig.isPromoEnabled
        val avatarProvider = AvatarProvider.Holder.INSTANCE
        if (promoEnabled) {
            view?.let {
                avatarProvider.appContext = context.applicationContext
                it.showMessage(avatarProvider.avatar)
            }

            // 动态设置月付产品及文案
            val monthlySku: SkuId
            val monthDesc: String
            // Same VIP-based choice in both branches: the lighthouse monthly SKU for VIP users,
            // the 99-cent SKU otherwise.
            if (UserSession.get().isVip()) {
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
                ) + "</a></font>",
                "<font color='#0089FD'><a href='https://www.forumapp.example/terms_of_use'>" + context.getString(
                    R.string.terms_of_use
                ) + "</a></font>"
            )
            // The promotion statement holds only the monthly price, the special-day yearly price
            // and the privacy and terms anchors, so it offers no restore link.
            val spanned = Html.fromHtml(str)
            view?.showHtmlMessage(spanned, PromoLinkMovement())

            view?.showLink(monthlySku.price, monthDesc)
            view?.showTwoPartMessage(
                SkuId.YEARLY_SPECIALDAY_YEAR_VIP_DOLLAR.price,
                context.getString(R.string.bestValueForForumEnthusiasts)
            )
            view?.showDialog(
                SkuId.LIFETIME_VIP_30_DOLLAR.price,
                context.getString(R.string.yourCommitmentToOnlineForums)
            )
            // In the promotion form the tip is fixed text, not a string resource.
            view?.showErrorTip("Special offer")
        } else {
            view?.let {
                avatarProvider.appContext = context.applicationContext
                it.showMessage(avatarProvider.avatar)
            }

            // 动态设置月付产品及文案
            val monthlySku: SkuId
            val monthDesc: String
            if (UserSession.get().isVip()) {
                monthlySku = SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE
                monthDesc = context.getString(R.string.lighthouse_vip_month_des)
            } else {
                monthlySku = SkuId.MONTHLY_VIP_99_CENTS
                monthDesc = context.getString(R.string.vip_month_des)
            }

            // 设置 VIP 描述
            val str = context.getString(
                R.string.vipSubscriptionStatementContent,
                monthlySku.price,
                SkuId.YEARLY_VIP_10_DOLLAR.price,
                "<font color='#0089FD'><a href='https://www.forumapp.example/privacy_policy?from=app'>" + context.getString(
                    R.string.privacy_policy
                ) + "</a></font>",
                "<font color='#0089FD'><a href='https://www.forumapp.example/terms_of_use'>" + context.getString(
                    R.string.terms_of_use
                ) + "</a></font>",
                "<font color='#0089FD'><a href='$restoreUrl'>" + context.getString(R.string.clickHereToRestore) + "</a></font>"
            )
            // str carries five arguments, the last an anchor whose href is restoreUrl; fromHtml
            // makes it a URLSpan, the only link PromoLinkMovement diverts to restore.
            val spanned = Html.fromHtml(str)
            view?.showHtmlMessage(spanned, PromoLinkMovement())

            view?.showLink(monthlySku.price, monthDesc)
            view?.showTwoPartMessage(
                SkuId.YEARLY_VIP_10_DOLLAR.price,
                context.getString(R.string.bestValueForForumEnthusiasts)
            )
            view?.showDialog(
                SkuId.LIFETIME_VIP_30_DOLLAR.price,
                context.getString(R.string.yourCommitmentToOnlineForums)
            )
            // vip_year_20off is formatted with the literal 20% as its argument.
            view?.showErrorTip(context.getString(R.string.vip_year_20off, "20%"))
        }
    }

    override fun onDestroy() {

    }

    inner class PromoLinkMovement : LinkMovementMethod() {
        override fun onTouchEvent(
            widget: TextView,
            buffer: Spannable,
            event: MotionEvent
        ): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                // Turns the tap into layout coordinates, for example x 50 with left padding 10 and
                // scrollX 0 gives 40, then finds the character offset at that line and x.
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
                    // Only the first span at the offset is compared; on a match the tap is
                    // consumed even if no context is left to restore with.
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
