// Stand-in for the forum's server: the app account's Melvodex ID paths (email and password), for
// JsonApi. Each answers from and changes the account that the au_id and token parameters name.
package stub.forum;

import java.util.Map;

final class AccountPaths {
    /** The code of a refused change of password: the old password is not the account's. */
    static final int CODE_OLD_PASSWORD = 1140;

    private AccountPaths() {
    }

    // ---- /api/user/email/update (POST email=): the account's new email ----

    static Map<String, Object> updateEmail(Forum.AppAccount a, Map<String, String> p) {
        if (a == null) return signIn();
        String email = p.getOrDefault("email", "").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return JsonApi.fail("not an email address: " + email);
        a.email = email;
        Map<String, Object> r = JsonApi.ok(Map.of("email", email));
        r.put("description", "Your email is now " + email);
        return r;
    }

    // ---- /api/user/password/update (POST new_password= and old_password=, or oauth_by=&oauth_token=&email=) ----

    static Map<String, Object> updatePassword(Forum.AppAccount a, Map<String, String> p) {
        if (a == null) return signIn();
        String password = p.getOrDefault("new_password", "");
        if (password.isEmpty()) return JsonApi.fail("no new_password given");
        if (p.containsKey("old_password")) {
            if (!p.get("old_password").equals(a.password)) {
                Map<String, Object> r = JsonApi.fail("the old password is wrong");
                r.put("code", CODE_OLD_PASSWORD);
                return r;
            }
        } else if (a.email.isEmpty() || !a.email.equalsIgnoreCase(p.getOrDefault("email", "").trim())) {
            return JsonApi.fail("the email is not the account's");
        }
        a.password = password;
        Map<String, Object> r = JsonApi.ok(Map.of());
        r.put("description", "Your password has been changed");
        return r;
    }

    private static Map<String, Object> signIn() {
        Map<String, Object> r = JsonApi.fail("sign in to the app's account first");
        r.put("code", JsonApi.CODE_SIGN_IN);
        return r;
    }
}
