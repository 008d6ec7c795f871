// Stand-in for the forum's server: the app account's VIP, bought in the store, for JsonApi. A
// purchase token counts for the first account that sends it and for no other.
package stub.forum;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class IapPaths {
    /** The store's VIP products. */
    static final Set<String> VIP_SKUS = Set.of("monthly_vip_99_cents", "monthly_vip_for_lighthouse",
            "monthly_vip_for_purchase_cancel", "yearly_vip_10_dollar", "yearly_specialday_vip", "lifetime_vip_30_dollar");

    private IapPaths() {
    }

    // ---- /api/iap/validate (POST [sku=&purchase_token=]; account): the account's VIP after the purchase ----

    static Map<String, Object> validate(Forum forum, Forum.AppAccount a, Map<String, String> p) {
        if (a == null) {
            Map<String, Object> r = JsonApi.fail("sign in to the app's account first");
            r.put("code", JsonApi.CODE_SIGN_IN);
            return r;
        }
        if (p.containsKey("sku")) {
            String sku = p.get("sku");
            String token = p.getOrDefault("purchase_token", "");
            if (!VIP_SKUS.contains(sku)) return JsonApi.fail("not a VIP product: " + sku);
            if (token.isEmpty()) return JsonApi.fail("no purchase_token given");
            Integer owner = forum.purchaseTokens.putIfAbsent(token, a.auId);
            if (owner != null && owner != a.auId) return JsonApi.fail("This purchase belongs to another account");
            a.vipSku = sku;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("vip", !a.vipSku.isEmpty());
        data.put("has_purchased", !a.vipSku.isEmpty());
        data.put("sku", a.vipSku);
        return JsonApi.ok(data);
    }
}
