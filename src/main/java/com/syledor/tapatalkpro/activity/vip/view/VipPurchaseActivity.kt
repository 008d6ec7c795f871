/*
 * Shows the three VIP offers and starts a purchase of the matching sku when a row is tapped.
 * onCreate picks the skus and wires the rows, then hands control to a VipPromoPresenter, which
 * writes back through the PurchaseView callbacks. Each of showLink, showTwoPartMessage and
 * showDialog fills the price and description of one row; showMessage loads an avatar image,
 * showHtmlMessage sets the linked statement and showErrorTip the offer tip.
 */
package com.syledor.tapatalkpro.activity.vip.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import app.forum.DrawableUtils
import app.iap.PurchasePresenter
import app.iap.PurchaseView
import app.session.UserSession
import app.ui.BaseActivity
import app.vip.VipPromoPresenter
import com.bumptech.glide.Glide
import com.melvodex.base.config.FunctionConfig
import com.melvodex.iap.SkuId
import com.melvodex.trinitunercomv3forums.R

/**
 * The VIP offers: the monthly, yearly and lifetime prices, each bought by a tap, and the
 * subscription statement with its links. VipPromoPresenter fills it.
 */
class VipPurchaseActivity : BaseActivity(), PurchaseView {

    private var presenter: PurchasePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and before the layout is set, so the views
        // are built with it.
        DrawableUtils.applyActivityTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_purchase)
        initToolbar(findViewById(R.id.toolbar))
        setTitle(R.string.settings_vip)
        // The rows buy the skus whose prices the presenter shows in them.
        val monthly = if (UserSession.getInstance().isVip()) SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE else SkuId.MONTHLY_VIP_99_CENTS
        // The yearly sku becomes the promotional one when the function config turns promos on,
        // just as the monthly one above depends on whether the session is already VIP.
        val yearly = if (FunctionConfig.getFunctionConfig(this).isPromoEnabled) SkuId.YEARLY_SPECIALDAY_YEAR_VIP_DOLLAR else SkuId.YEARLY_VIP_10_DOLLAR
        // Taps made before a presenter is set do nothing because of the safe call; the presenter
        // is set only after the rows are wired.
        findViewById<android.view.View>(R.id.vip_monthly).setOnClickListener { presenter?.purchase(monthly) }
        findViewById<android.view.View>(R.id.vip_yearly).setOnClickListener { presenter?.purchase(yearly) }
        findViewById<android.view.View>(R.id.vip_lifetime).setOnClickListener { presenter?.purchase(SkuId.LIFETIME_VIP_30_DOLLAR) }
        // setPresenter stores the presenter, and bindView then lets it fill the rows through this
        // view.
        setPresenter(VipPromoPresenter(this))
        presenter?.bindView()
    }

    override fun onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun getHostContext(): BaseActivity = this

    override fun setPresenter(presenter: PurchasePresenter?) {
        this.presenter = presenter
    }

    /** The account's avatar. */
    override fun showMessage(message: String) {
        // An empty string leaves the image as the layout has it.
        if (message.isNotEmpty()) {
            Glide.with(this).load(message).into(findViewById<ImageView>(R.id.vip_avatar))
        }
    }

    /**
     * The callback's name aside, it fills the monthly row: the first string is its price, the
     * second its description.
     */
    override fun showLink(context: String, url: String) = showRow(R.id.vip_monthly_price, R.id.vip_monthly_desc, context, url)

    /**
     * Fills the yearly row: the first message is its price, the second its description.
     */
    override fun showTwoPartMessage(messageOne: String, messageTwo: String) =
        showRow(R.id.vip_yearly_price, R.id.vip_yearly_desc, messageOne, messageTwo)

    /**
     * Fills the lifetime row: message is its price, param its description.
     */
    override fun showDialog(message: String, param: String) = showRow(R.id.vip_lifetime_price, R.id.vip_lifetime_desc, message, param)

    override fun showHtmlMessage(html: Spanned, movementMethod: LinkMovementMethod) {
        val statement = findViewById<TextView>(R.id.vip_statement)
        statement.text = html
        statement.movementMethod = movementMethod
    }

    override fun showErrorTip(message: String) {
        findViewById<TextView>(R.id.vip_offer_tip).text = message
    }

    private fun showRow(priceId: Int, descriptionId: Int, price: String, description: String) {
        findViewById<TextView>(priceId).text = price
        findViewById<TextView>(descriptionId).text = description
    }

    companion object {
        /** Opens the offers; position names where the user came from. */
        @JvmStatic
        fun startPurchaseActivity(activity: Activity, position: String?) {
            // The position extra may be null; putExtra stores it as given.
            activity.startActivity(Intent(activity, VipPurchaseActivity::class.java).putExtra("position", position))
        }
    }
}
