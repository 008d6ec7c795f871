/*
 * Fills a TextView with a sentence containing two tappable links, one to an end-user license
 * agreement and one to a privacy policy, and installs a movement method that receives link taps.
 * With no forum the URLs are fixed defaults; with a forum, AppUtils derives them from it.
 */
package com.syledor.tapatalkpro.dialog

import android.app.Activity
import android.text.Html
import android.widget.TextView
import com.melvodex.base.forum.ForumStatus
import com.melvodex.trinitunercomv3forums.R
import app.forum.AppUtils
import app.text.LinkClickMovementMethod
import kotlin.jvm.internal.r_2

object EulaTextHelper {

    @JvmStatic
    fun setupEulaText(activity: Activity?, view: TextView, forum: ForumStatus?) {
        // Without an activity there are no resources to read, so the view is left untouched.
        if (activity == null) return
        
        val bycontinuing = activity.resources.getString(R.string.ob_bycontinuing)
        val eula = activity.resources.getString(R.string.ob_eula)
        val and = activity.resources.getString(R.string.ob_and)
        val policy = activity.resources.getString(R.string.settings_policy)
        
        val eulaUrl = if (forum == null) {
            "https://www.vendor.example/end_user_license_agreement?from=app"
        } else {
            AppUtils.getEulaUrl2(forum)
        }

        val policyUrl = if (forum == null) {
            "https://www.vendor.example/privacy_policy?from=app"
        } else {
            AppUtils.getPrivacyPolicyUrl2(forum)
        }
        
        // The pieces are joined with no added spaces, so the string resources must carry their own
        // spacing; the eula and policy strings become the anchor texts.
        val html = bycontinuing + "<a href='" + eulaUrl + "'>" + eula + "</a>" + 
                   and + "<a href='" + policyUrl + "'>" + policy + "</a>"
                   
        view.text = Html.fromHtml(html)
        
        val finalEulaUrl = eulaUrl
        view.movementMethod = object : LinkClickMovementMethod() {
            override fun onLinkClick(url: String) {
                // Both branches open the link.
                if (url.equals(finalEulaUrl, ignoreCase = true)) {
                    r_2.n0(activity, url)
                } else {
                    r_2.n0(activity, url)
                }
            }
        }
    }
}
