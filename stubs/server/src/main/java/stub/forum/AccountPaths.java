// Stand-in for the forum's server: the app account's Melvodex ID paths (email and password), for
// JsonApi. Each answers from and changes the account that the au_id and token parameters name.
package stub.forum;

import java.util.Map;

final class AccountPaths {
    /** The code of a refused change of password: the old password is not the account's. */
    static final int CODE_OLD_PASSWORD = 1140;

    /** The code of a refused sign-up: the name is another account's. */
    static final int CODE_NAME_TAKEN = 1124;

    private AccountPaths() {
    }

    // ---- /api/user/sign_up (POST email=&username=&password=): a new account, signed in ----

    static Map<String, Object> signUp(Forum forum, Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        String name = p.getOrDefault("username", "").trim();
        String password = p.getOrDefault("password", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return JsonApi.fail("not an email address: " + email);
        if (password.isEmpty()) return JsonApi.fail("no password given");
        if (name.isEmpty()) name = email.substring(0, email.indexOf('@'));
        if (forum.appAccountByLogin(email) != null) return JsonApi.fail("an account with this email exists: " + email);
        if (forum.appAccountByLogin(name) != null) {
            Map<String, Object> r = JsonApi.fail("the name is taken: " + name);
            r.put("code", CODE_NAME_TAKEN);
            return r;
        }
        return JsonApi.ok(user(forum.signUpAppAccount(email, name, password)));
    }

    // ---- /api/user/sign_in (POST email= (or a name), password=): the account's au_id and token, and whether its email is confirmed ----

    static Map<String, Object> signIn(Forum forum, Map<String, String> p) {
        if (p.containsKey("oauth_by")) return JsonApi.fail("signing in through " + p.get("oauth_by") + " is not served here");
        Forum.AppAccount a = forum.appAccountByLogin(p.getOrDefault("email", "").trim());
        if (a == null || a.password.isEmpty()) return JsonApi.fail("no account with this email");
        if (!a.password.equals(p.getOrDefault("password", ""))) return JsonApi.fail("the password is wrong");
        return JsonApi.ok(user(a));
    }

    // ---- /api/user/email/check (POST email=&username=): whether the email has an account; a free name ----

    static Map<String, Object> checkEmail(Forum forum, Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        if (email.isEmpty()) return JsonApi.fail("no email given");
        String name = p.getOrDefault("username", "").trim();
        String suggestion = "";
        if (!name.isEmpty() && forum.appAccountByLogin(name) != null) {
            int n = 1;
            while (forum.appAccountByLogin(name + n) != null) n++;
            suggestion = name + n;
        }
        return JsonApi.ok(Map.of("exists", forum.appAccountByLogin(email) != null, "suggest_username", suggestion));
    }

    // ---- /api/user/password/forget (POST email=): mails the account a reset link ----

    static Map<String, Object> forgetPassword(Forum forum, Map<String, String> p) {
        Forum.AppAccount a = forum.appAccountByLogin(p.getOrDefault("email", "").trim());
        if (a == null || a.email.isEmpty()) return JsonApi.fail("no account with this email");
        a.resetMails++;
        Map<String, Object> r = JsonApi.ok(Map.of());
        r.put("description", "A link to reset your password was sent to " + a.email);
        return r;
    }

    private static Map<String, Object> user(Forum.AppAccount a) {
        Map<String, Object> user = new java.util.LinkedHashMap<>(Map.of("au_id", a.auId, "token", a.token, "username", a.name,
                "email", a.email, "avatar", a.avatar, "birthday", a.birthday));
        user.put("email_confirmed", a.emailConfirmed);
        return user;
    }

    // ---- /api/user/email/update (POST email=): the account's new email ----

    static Map<String, Object> updateEmail(Forum.AppAccount a, Map<String, String> p) {
        if (a == null) return signIn();
        String email = p.getOrDefault("email", "").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return JsonApi.fail("not an email address: " + email);
        if (!email.equalsIgnoreCase(a.email)) a.emailConfirmed = false;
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

    // ---- /api/user/profile/update (POST any of username=, birthday=, remove_avatar=1) ----

    static Map<String, Object> updateProfile(Forum forum, Forum.AppAccount a, Map<String, String> p) {
        if (a == null) return signIn();
        String name = p.getOrDefault("username", a.name).trim();
        String birthday = p.getOrDefault("birthday", a.birthday).trim();
        if (name.length() < 3 || name.length() > 32) return JsonApi.fail("the name must be 3 to 32 characters: " + name);
        Forum.AppAccount other = forum.appAccountByLogin(name);
        if (other != null && other != a) {
            Map<String, Object> r = JsonApi.fail("the name is taken: " + name);
            r.put("code", CODE_NAME_TAKEN);
            return r;
        }
        if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return JsonApi.fail("not a date: " + birthday);
        a.name = name;
        a.birthday = birthday;
        if ("1".equals(p.get("remove_avatar"))) a.avatar = "";
        return JsonApi.ok(user(a));
    }

    // ---- /api/user/avatar/upload (POST data=, the image's bytes in base64): the account's new avatar ----

    static Map<String, Object> uploadAvatar(Forum forum, Forum.AppAccount a, Map<String, String> p, String baseUrl) {
        if (a == null) return signIn();
        byte[] bytes = java.util.Base64.getDecoder().decode(p.getOrDefault("data", ""));
        if (!JsonApi.isImage(bytes)) return JsonApi.fail("not an image");
        a.avatar = baseUrl + "/attachment.php?id=" + forum.addImage("application/octet-stream", bytes).id;
        return JsonApi.ok(user(a));
    }

    private static Map<String, Object> signIn() {
        Map<String, Object> r = JsonApi.fail("sign in to the app's account first");
        r.put("code", JsonApi.CODE_SIGN_IN);
        return r;
    }
}
