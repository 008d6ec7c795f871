package stub.forum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** /api/user/info (account): the account, the forums it follows, in its order, and its follower and following counts. */
final class AccountInfo {
    private AccountInfo() {
    }

    static Map<String, Object> info(Forum forum, Forum.AppAccount a, String baseUrl) {
        if (a == null) {
            Map<String, Object> r = JsonApi.fail("sign in to the app's account first");
            r.put("code", JsonApi.CODE_SIGN_IN);
            return r;
        }
        List<Object> forums = new ArrayList<>();
        for (int fid : a.forumOrder.keySet()) {
            Forum f = forum.hostedForum(fid);
            if (f == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("forum_id", fid);
            m.put("forum_name", f.name());
            m.put("url", f == forum ? baseUrl : forum.hostedUrls().get(fid));
            forums.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("au_id", a.auId);
        data.put("username", a.name);
        data.put("forums", forums);
        // the account's follows are those of the forum user that it is bound to, as its follow lists list them
        Forum.User bound = forum.userOfAccount(a.auId);
        data.put("follower_count", bound == null ? 0 : forum.followers(bound.id).size());
        data.put("following_count", bound == null ? 0 : forum.following(bound.id).size());
        return JsonApi.ok(data);
    }
}
