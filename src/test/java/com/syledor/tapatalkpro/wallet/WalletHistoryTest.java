/*
 * Checks the gold point wallet screen against transactions put on service account 42. The test
 * adds one incoming and one outgoing transaction and a payment method. It opens the balance and
 * history activity for the gold point symbol and waits until the list has four items. It then lays
 * the list out and reads text views by id across all rows.
 */
package com.syledor.tapatalkpro.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.melvodex.wallet.currency.Symbol;
import com.syledor.tapatalkpro.wallet.view.TkWalletBalanceAndHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

import stub.forum.Forum;
import app.test.AppTestRunner;

/** The gold point wallet lists the account's balance, payment method and transactions from the service. */
@RunWith(AppTestRunner.class)
public class WalletHistoryTest extends ForumServerTest {

    @Test
    public void theWalletListsTheAccountsTransactions() throws Exception {
        Forum.AppAccount account = signInToService(42);
        account.wallet.add("Gold points bought", "2026-01-02", true, 500);
        account.wallet.add("Award to alice", "2026-01-05", false, 120);
        account.wallet.paymentType = "PayPal";
        account.wallet.paymentLabel = "member@example.com";

        TkWalletBalanceAndHistoryActivity wallet = Robolectric.buildActivity(TkWalletBalanceAndHistoryActivity.class,
                new Intent(app, TkWalletBalanceAndHistoryActivity.class).putExtra("symbol", Symbol.GOLD_POINT)).setup().get();
        RecyclerView list = wallet.findViewById(R.id.recyclerview);
        // Balance and history rows share one adapter, so the list is read only once all four items
        // are in.
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        layOut(list, 1000);

        // 500 in minus 120 out gives the balance of 380.
        assertEquals(Arrays.asList("380"), texts(list, R.id.balance));
        // 380 points show as about 3.80 usd, so 100 points make a dollar.
        assertEquals(Arrays.asList("≈3.80 usd"), texts(list, R.id.usd));
        // The payment label comes first, then the transactions newest first: the award dated
        // 2026-01-05 before the purchase dated 2026-01-02.
        assertEquals(Arrays.asList("member@example.com", "Award to alice", "Gold points bought"), texts(list, R.id.description));
        // Only the incoming amount carries a plus sign; the outgoing 120 shows without one.
        assertEquals(Arrays.asList("120", "+500"), texts(list, R.id.amount));
        // The third child holds the newest transaction, so its time shows that date.
        assertEquals("2026-01-05", ((TextView) list.getChildAt(2).findViewById(com.facebook.R.id.time)).getText().toString());
    }
}
