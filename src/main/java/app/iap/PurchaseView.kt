/*
 * Defines what a purchase presenter can show on its screen: plain, two-part and HTML messages,
 * dialogs, error tips and links.
 */
package app.iap

import android.text.Spanned
import android.text.method.LinkMovementMethod
import app.base.BaseView
import app.ui.BaseActivity

interface PurchaseView : BaseView<PurchasePresenter?, BaseActivity> {
    fun showMessage(message: String)
    fun showDialog(message : String, param : String)
    fun showTwoPartMessage(messageOne: String, messageTwo: String)
    fun showHtmlMessage(html: Spanned, movementMethod: LinkMovementMethod)
    fun showErrorTip(message: String)
    fun showLink(context: String, url: String)
}
