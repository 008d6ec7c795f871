// Stand-in for the app's service: the interest categories that onboarding offers, and the ones an
// account picked, for JsonApi.
package stub.forum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class InterestPaths {
    /** The categories, ids 1 to 23 in order. */
    static final String[] NAMES = {"Arts & Entertainment", "Automotive & Vehicles", "Business & Industrial", "Careers",
            "Education", "Family & Parenting", "Finance", "Food & Drink", "Health & Fitness", "Hobbies & Interests",
            "Home & Garden", "Law, Government & Politics", "News", "Pets", "Real Estate", "Religion & Spirituality",
            "Science", "Shopping", "Society", "Sports", "Style & Fashion", "Technology", "Travel"};

    private InterestPaths() {
    }

    // ---- /api/interest/list: {categories: [{id, name, color, children}]} ----

    static Map<String, Object> list() {
        List<Object> categories = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", i + 1);
            c.put("name", NAMES[i]);
            c.put("color", String.format("#%06x", (0x305080 + i * 0x0b0905) & 0xffffff));
            c.put("children", List.of());
            categories.add(c);
        }
        return JsonApi.ok(Map.of("categories", categories));
    }

    // ---- /api/user/interests/update (POST ids=1,5,..): the account's picked categories ----

    static Map<String, Object> update(Forum.AppAccount a, Map<String, String> p) {
        if (a == null) return JsonApi.fail("sign in to the app's account first");
        List<Integer> ids = new ArrayList<>();
        for (String id : p.getOrDefault("ids", "").split(",")) {
            if (id.isBlank()) continue;
            int n = Integer.parseInt(id.trim());
            if (n < 1 || n > NAMES.length) return JsonApi.fail("no interest " + n);
            ids.add(n);
        }
        a.interests.clear();
        a.interests.addAll(ids);
        return JsonApi.ok(Map.of("interests", ids));
    }
}
