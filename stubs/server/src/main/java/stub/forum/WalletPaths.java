// Stand-in for the forum's server: the app account's wallet of gold points, for JsonApi. The
// balance is what the transactions earned less what they spent.
package stub.forum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WalletPaths {
    /** What a gold point is worth in US dollars. */
    static final BigDecimal USD_RATE = new BigDecimal("0.01");

    /** An account's wallet: its transactions, oldest first, and how it is paid into ("" for no way yet). */
    public static final class Wallet {
        final List<Map<String, Object>> transactions = new ArrayList<>();
        public String paymentType = "";
        public String paymentLabel = "";

        /** One more transaction: earned (or spent) amount points on the day (yyyy-MM-dd) for the description. */
        public void add(String description, String day, boolean earned, int amount) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("description", description);
            t.put("time", day);
            t.put("type", earned ? "earn" : "spend");
            t.put("amount", amount);
            transactions.add(t);
        }

        BigDecimal balance() {
            BigDecimal sum = BigDecimal.ZERO;
            for (Map<String, Object> t : transactions) {
                BigDecimal amount = BigDecimal.valueOf((Integer) t.get("amount"));
                sum = "earn".equals(t.get("type")) ? sum.add(amount) : sum.subtract(amount);
            }
            return sum;
        }
    }

    private WalletPaths() {
    }

    // ---- /api/wallet/history?symbol=gold_point&page=&per_page= (account): balance, payment method and transactions, newest first ----

    static Map<String, Object> history(Forum.AppAccount a, Map<String, String> p) {
        if (a == null) {
            Map<String, Object> r = JsonApi.fail("sign in to the app's account first");
            r.put("code", JsonApi.CODE_SIGN_IN);
            return r;
        }
        if (!"gold_point".equals(p.get("symbol"))) return JsonApi.fail("no such currency: " + p.get("symbol"));
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int perPage = Math.max(1, Integer.parseInt(p.getOrDefault("per_page", "20")));
        List<Map<String, Object>> newest = new ArrayList<>(a.wallet.transactions);
        java.util.Collections.reverse(newest);
        int from = Math.min(newest.size(), (page - 1) * perPage);
        Map<String, Object> data = new LinkedHashMap<>();
        BigDecimal balance = a.wallet.balance();
        data.put("balance", balance.toPlainString());
        data.put("usd", balance.multiply(USD_RATE).toPlainString());
        if (!a.wallet.paymentType.isEmpty()) {
            data.put("payment_method", Map.of("type", a.wallet.paymentType, "label", a.wallet.paymentLabel));
        }
        data.put("total", newest.size());
        data.put("transactions", newest.subList(from, Math.min(newest.size(), from + perPage)));
        return JsonApi.ok(data);
    }
}
