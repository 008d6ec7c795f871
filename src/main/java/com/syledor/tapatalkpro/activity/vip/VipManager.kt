/*
 * Restores VIP purchases from the purchase history for a BaseActivity. restore queries the history
 * on the main thread and branches on its size. An empty or failed history leads to
 * showProTipOrEmpty, a single purchase is restored directly, and several are offered as a list of
 * monthly, yearly and lifetime items. restorePurchase then acknowledges, validates or refuses each
 * picked purchase depending on its payload. validatePurchase shows the loading dialog, and
 * ValidateCallback, holding the manager weakly, reports the outcome and finishes the activity on
 * success.
 */
package com.syledor.tapatalkpro.activity.vip

import app.session.UserSession
import androidx.appcompat.app.AlertDialog
import app.ui.BaseActivity
import com.syledor.tapatalkpro.activity.vip.view.TransitionLightHouseToVipActivity
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity
import com.melvodex.iap.IAPManager
import com.melvodex.iap.IAPPurchase
import com.melvodex.iap.SkuId
import com.melvodex.trinitunercomv3forums.R
import app.util.AppEvent2
import app.util.ForumRequests
import app.util.StringUtils
import app.util.ToastUtils
import java.lang.ref.WeakReference
import kotlin.jvm.internal.r_2
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import app.forum.order.AppUtils
import validation.PurchaseValidator

public class VipManager(val activity: BaseActivity) : VipSkuBase() {

    public companion object {
        public fun factory(activity: BaseActivity): Factory =
            Factory(activity)

        /**
         * Offers the lighthouse-to-VIP purchase only when three things hold: the stored "pro"
         * preference, isVipLighthouse, and an activity that is a
         * TransitionLightHouseToVipActivity. Every other combination falls through to
         * showEmptyTip.
         */
        public fun showProTipOrEmpty(vipManager: VipManager) {
            if (UserSession.getInstance().preferences.getBoolean("pro", false) &&
                UserSession.getInstance().isVipLighthouse()
            ) {
                val status = vipManager.activity
                if (status is TransitionLightHouseToVipActivity) {
                    val responseInfo3 = AlertDialog.Builder(status)
                    responseInfo3.setMessage(R.string.vip_status_pro_lighthouse_tip)
                    // OK buys the lighthouse monthly sku.
                    responseInfo3.setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        // A fresh PurchaseRequest on the same activity goes through
                        // checkAndPurchase, so the login and history checks apply again before
                        // buying.
                        PurchaseRequest(status).apply {
                            position = "PurchaseView"
                            skuId = SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE
                        }.checkAndPurchase()
                    }
                    // Cancel goes to VipDialogPositiveListener, which holds this manager.
                    responseInfo3.setNegativeButton(R.string.cancel, VipDialogPositiveListener(vipManager))
                    val alertDialog2 = responseInfo3.create()
                    alertDialog2.show()
                    return
                }
            }

            vipManager.showEmptyTip()
        }
    }

    public fun restore() {
        IAPManager.instance.queryVipHistory(
            activity,
        ).compose(activity.bindToLifecycle()).observeOn(
            AndroidSchedulers.mainThread(),
        ).subscribe(
            object : Subscriber<Any?>() {
                public override fun onCompleted() {
                }

                // A failed history query is handled like an empty history.
                public override fun onError(e: Throwable?) {
                    VipManager.showProTipOrEmpty(this@VipManager)
                }

                public override fun onNext(t: Any?) {
                    val purchases = t as List<IAPPurchase>?
                    val purchaseRequest = this@VipManager

                    // When r_2.U(purchases) holds, the tip or the empty notice is shown instead of
                    // a list.
                    if (r_2.U(purchases)) {
                        VipManager.Companion.showProTipOrEmpty(purchaseRequest)
                        return
                    } else if (purchases!!.size == 1) {
                        purchaseRequest.restorePurchase(purchases[0])
                        return
                    }

                    val arrayList = ArrayList<RestoreVipItem>()
                    val participantManager = purchaseRequest.activity
                    val iterator = purchases.iterator()
                    while (iterator.hasNext()) {
                        val purchase = iterator.next()
                        // Each purchase is labelled by its plan name plus skuId.price, and one in
                        // none of the monthly, yearly or lifetime sets gets no entry. For example,
                        // a yearly sku reads as the yearly_vip string followed directly by its
                        // price, with no separator.
                        val purchases2 = SkuId.Companion.MONTHLY_VIP_SKU_SET.contains(
                            purchase.skuId,
                        )
                        val skuId = purchase.skuId
                        val name = when {
                            purchases2 -> "${participantManager.getString(R.string.montly_vip)}${skuId.price}"
                            SkuId.Companion.YEARLY_VIP_SKU_SET.contains(skuId) ->
                                "${participantManager.getString(R.string.yearly_vip)}${skuId.price}"
                            SkuId.Companion.LIFETIME_VIP_SKU_SET.contains(skuId) ->
                                "${participantManager.getString(R.string.life_time_vip)}${skuId.price}"
                            else -> null
                        }
                        // If no purchase matched a set, the list ends up empty and the dialog
                        // below opens with only its title.
                        if (name != null) {
                            val _description = RestoreVipItem(purchase, name)
                            arrayList.add(_description)
                        }
                    }

                    // Labels keep the order of arrayList, so a tapped index maps to the same
                    // RestoreVipItem.
                    val objArr = arrayListOf<String>()
                    val iterator2 = arrayList.iterator()
                    while (iterator2.hasNext()) {
                        val vipItem = iterator2.next()
                        objArr.add(vipItem.description)
                    }

                    val AlertDialogBuilder = AlertDialog.Builder(participantManager)
                    val vipItem2 = participantManager.getString(R.string.restore)
                    AlertDialogBuilder.setTitle(vipItem2)
                    val description2 = objArr.toTypedArray()
                    // A tap restores the picked purchase through the same restorePurchase path as
                    // the single-purchase case.
                    AlertDialogBuilder.setItems(description2) { _, which -> purchaseRequest.restorePurchase(arrayList[which].purchase) }
                    val alertDialog = AlertDialogBuilder.create()
                    alertDialog.show()
                }
            },
        )
    }

    /** The acknowledged (or not) purchase goes to validation. */
    public fun onPurchaseChecked(purchase: IAPPurchase) {
        validatePurchase(purchase)
    }

    /** Cancelling the lighthouse tip leaves the empty-history tip. */
    public fun onConfirmClicked() {
        showEmptyTip()
    }

    /**
     * Shown for an empty or failed history, and whenever the lighthouse tip's conditions are not
     * met.
     */
    public fun showEmptyTip() {
        val AlertDialogBuilder = AlertDialog.Builder(activity)
        AlertDialogBuilder.setMessage(R.string.vip_empty_purchase_tip)
        AlertDialogBuilder.setPositiveButton(R.string.ok, CancelDismissClickListener())
        val alertDialog = AlertDialogBuilder.create()
        alertDialog.show()
    }

    /**
     * Chooses by payload. With none, the purchase is acknowledged and handed to
     * VipRestoreSubscriber. If it passes isCurrentUserPurchase, it is validated at once. Otherwise
     * only a notice naming its sku is shown, and nothing is restored.
     */
    public fun restorePurchase(purchase: IAPPurchase) {
        val participantManager = activity
        if (StringUtils.isEmpty(purchase.payload)) {
            IAPManager.instance.acknowledgePurchase(
                participantManager,
                purchase,
            ).compose(participantManager.bindToLifecycle())
                .subscribe(VipRestoreSubscriber(this, purchase))
            return
        }
        val predicate = IAPManager.PurchaseHelper.isCurrentUserPurchase(purchase)

        if (predicate) {
            validatePurchase(purchase)
            return
        } else {
            val ref =
                AlertDialog.Builder(
                    participantManager,
                )
            ref.setMessage(
                participantManager.getString(
                    R.string.vip_status_tied_to_another_ttid,
                    IAPManager.PurchaseHelper.extractSkuId(purchase),
                ),
            )
            ref.setPositiveButton(R.string.ok, CodedDialogClickListener(0))
            val alertDialog =
                ref.create()
            alertDialog.show()
        }
    }

    /**
     * Takes the same steps as PurchaseRequest.validatePurchase: replace any loading dialog unless
     * the activity is finishing, then validate with a weakly held callback.
     */
    public fun validatePurchase(purchase: IAPPurchase) {
        val participantManager = activity
        if (!participantManager.isFinishing) {
            loadingDialog?.dismiss()
            loadingDialog = ForumRequests(participantManager, R.string.validating).apply { show() }
        }
        PurchaseValidator(participantManager, ValidateCallback(this)).validate(purchase)
    }

    /**
     * Returns silently once the manager has been collected.
     */
    private class ValidateCallback(vipManager: VipManager) : PurchaseValidator.Callback {
        private val ref = WeakReference(vipManager)

        override fun onResult(message: String?, isSuccess: Boolean) {
            if (ref == null) {
                return
            } else {
                val vipManager = ref.get()
                if (vipManager == null) {
                    return
                } else {
                    vipManager.loadingDialog?.dismiss()
                    val participantManager = vipManager.activity
                    // Success finishes this manager's activity whatever its type, then posts the
                    // event and shows the toast; unlike PurchaseRequest, there is no success
                    // callback here.
                    if (isSuccess) {
                        participantManager.finish()
                        AppUtils.postEvent(
                            AppEvent2("purchase_vip_successfully"),
                        )
                        ToastUtils.showToast(participantManager, R.string.already_vip_tip)
                        if (participantManager is VipPurchaseActivity) {
                            participantManager.finish()
                        } else if (participantManager is TransitionLightHouseToVipActivity) {
                            participantManager.finish()
                        }
                    } else {
                        // Text from the validator is shown when present; without it, the generic
                        // vip_purchase_failed string is shown.
                        if (StringUtils.isNotEmpty(message)) {
                            ToastUtils.showToast(participantManager, message)
                        } else {
                            ToastUtils.showToast(participantManager, participantManager.getString(R.string.vip_purchase_failed))
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the activity so that a VipManager can be created later through create().
     */
    public class Factory(val activity: BaseActivity) {
        public fun create(): VipManager =
            VipManager(activity)
    }
}
