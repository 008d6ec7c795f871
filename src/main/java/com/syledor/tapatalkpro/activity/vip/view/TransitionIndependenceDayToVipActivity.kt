/*
 * Displays the Independence Day VIP promotion and stores the time it was shown in the default
 * shared preferences. Taps on the bound views arrive at onClick, which closes the screen when the
 * close button is tapped.
 */
package com.syledor.tapatalkpro.activity.vip.view

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.RelativeLayout
import com.syledor.tapatalkpro.activity.vip.VipManager
import com.melvodex.iap.SkuId
import com.melvodex.trinitunercomv3forums.R
import app.forum.order.AppUtils
import app.forum.DrawableUtils
import app.ui.BaseActivity

class TransitionIndependenceDayToVipActivity : BaseActivity(), View.OnClickListener {

    /**
     * Both views are lateinit and assigned in onCreate, so reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var closeBtn: View
    lateinit var BgImg: RelativeLayout

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_btn -> finish()
            R.id.bg_img -> SkuId.Companion
            R.id.vip_restore_tv -> VipManager(this).restore()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so whatever styling it applies is in place when the layout
        // is inflated.
        DrawableUtils.applyActivityTheme(this)
        setContentView(R.layout.layout_independence)
        closeBtn = findViewById(R.id.close_btn)
        BgImg = findViewById(R.id.bg_img)

        closeBtn.setOnClickListener(this)
        BgImg.setOnClickListener(this)
        AppUtils.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(this).edit(), "last_display_transition_vip_time_mills")
    }
}
