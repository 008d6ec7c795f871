/*
 * Exercises the VIP purchase screen against the stub service. It checks the prices and statement
 * the screen shows, a purchase that stops where no store is available, and the restore link when
 * there is nothing to restore. It also checks a purchase completed by reporting it to the billing
 * listener directly. openVip starts the screen from a bare host activity, and buyMonthlyVip makes
 * the signed-in account VIP; MeTabTest calls it too. Results are checked in both UserSession and
 * the service account's vipSku.
 */
package com.syledor.tapatalkpro.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.iap.IAPManager;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.session.UserSession;
import app.test.AppTestRunner;

/** The VIP screen: its offers, a purchase that the host's missing store leaves unpaid, restore, and a purchase the test makes. */
@RunWith(AppTestRunner.class)
public class VipPurchaseTest extends ForumServerTest {

    /** The VIP screen as the profile's VIP row opens it. */
    public static VipPurchaseActivity openVip() {
        // A plain Activity hosts the start call, so the intent it builds with the "ProfileTab"
        // source can be captured and built into the screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VipPurchaseActivity.startPurchaseActivity(host, "ProfileTab");
        return Robolectric.buildActivity(VipPurchaseActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Taps the monthly offer on the VIP screen and reports, as the store would once it is paid, the
     * purchase; returns when the screen has heard the service's answer.
     */
    public static void buyMonthlyVip(VipPurchaseActivity vip) throws Exception {
        vip.findViewById(R.id.vip_monthly).performClick();
        // The tap only goes as far as the toast keyed play_store_unavailable, so the paid purchase
        // has to be reported by hand below.
        idleUntil(() -> "play_store_unavailable".equals(ShadowToast.getTextOfLatestToast()));

        // What the store would report once the monthly VIP is paid.
        Purchase purchase = new Purchase("{\"productId\":\"monthly_vip_99_cents\",\"purchaseToken\":\"paid-1\","
                + "\"purchaseState\":0,\"acknowledged\":true}", "signature");
        // The purchase goes straight to IAPManager's listener with response code 0, the billing
        // library's OK, as the billing client would report it after payment.
        IAPManager.INSTANCE.getPurchasesUpdatedListener().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(purchase));

        // The screen shows this toast after the service has taken the reported purchase, so a
        // caller's checks run after the session has been updated.
        idleUntil(() -> "You are already a VIP member.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id names another kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theOffersShowAndAPurchaseEndsUnpaid() throws Exception {
        signInToService(42);
        VipPurchaseActivity vip = openVip();
        // Prices are compared as the displayed strings, currency sign included.
        assertEquals("$0.99", text(vip, R.id.vip_monthly_price));
        assertEquals("Billed monthly", text(vip, R.id.vip_monthly_desc));
        assertEquals("$9.99", text(vip, R.id.vip_yearly_price));
        assertEquals("$29.99", text(vip, R.id.vip_lifetime_price));
        assertTrue(text(vip, R.id.vip_statement).startsWith("VIP costs $0.99 a month or $9.99 a year"));

        vip.findViewById(R.id.vip_monthly).performClick();
        idleUntil(() -> "play_store_unavailable".equals(ShadowToast.getTextOfLatestToast()));
        // The unpaid purchase leaves both the local session and the service account without VIP,
        // so vipSku stays empty.
        assertFalse(UserSession.getInstance().isVip());
        assertEquals("", forum.appAccount(42).vipSku);
    }

    @Test
    public void restoreFindsNothing() throws Exception {
        signInToService(42);
        TextView statement = openVip().findViewById(R.id.vip_statement);
        Spanned text = (Spanned) statement.getText();
        // The third URLSpan in the statement, index 2, is the restore link, as its "RESTORE" URL
        // confirms.
        URLSpan restore = text.getSpans(0, text.length(), URLSpan.class)[2];
        assertEquals("RESTORE", restore.getURL());
        // A tap on the link's first letter.
        Layout layout = statement.getLayout();
        // The tap point comes from the text layout: the link's first character's horizontal offset
        // plus the left padding, and its line's top plus the top padding, each plus one pixel so
        // it lands inside the link.
        int line = layout.getLineForOffset(text.getSpanStart(restore));
        float x = layout.getPrimaryHorizontal(text.getSpanStart(restore)) + statement.getTotalPaddingLeft() + 1;
        float y = layout.getLineTop(line) + statement.getTotalPaddingTop() + 1;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time reach the span through the TextView's touch
        // handling, which performClick would skip.
        statement.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        statement.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

        // The restore answer arrives asynchronously, so the wait is for a dialog that is showing,
        // not merely created.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No purchases were found to restore.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aPurchaseTheTestMakesShowsVip() throws Exception {
        signInToService(42);
        VipPurchaseActivity vip = openVip();
        buyMonthlyVip(vip);
        assertTrue(UserSession.getInstance().isVip());
        // After the purchase succeeds, the screen finishes itself.
        assertTrue(vip.isFinishing());
        assertEquals("monthly_vip_99_cents", forum.appAccount(42).vipSku);
        // A newly opened screen words the monthly description differently once the account holds
        // the monthly VIP.
        assertEquals("Monthly, billed every month", text(openVip(), R.id.vip_monthly_desc));
    }
}
