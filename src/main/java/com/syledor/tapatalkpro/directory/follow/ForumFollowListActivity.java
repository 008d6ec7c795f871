package com.syledor.tapatalkpro.directory.follow;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.network.engine.EngineUrls;

import org.json.JSONArray;

import java.util.ArrayList;

import app.account2.FollowManager;
import app.links.FollowGroupsPreloader;
import app.ui.BaseActivity;

/**
 * The people who follow a forum member, or whom the member follows, from the app's service
 * (user/follower/list and user/following/list), one name a row. Its extras are the list type
 * (follow_list_type), the forum (melvodex_forum_id), the member (follow_list_uid) and how many
 * the list holds (follow_list_item_count).
 */
public class ForumFollowListActivity extends BaseActivity {
    public final ArrayList<String> names = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);

        FollowListType type = (FollowListType) getIntent().getSerializableExtra("follow_list_type");
        int forumId = getIntent().getIntExtra("melvodex_forum_id", 0);
        int uid = getIntent().getIntExtra("follow_list_uid", 0);
        int count = getIntent().getIntExtra("follow_list_item_count", 0);
        MelvodexForum forum = FollowManager.Holder.INSTANCE.findForum(forumId);
        String myUid = forum != null && forum.getUserId() != null ? forum.getUserId() : "0";
        String path = type == FollowListType.FORUM_PROFILE_FOLLOWING
                ? "https://apis.forumapp.example/api/user/following/list"
                : "https://apis.forumapp.example/api/user/follower/list";
        String url = EngineUrls.buildUrl(this, path, true, true, true) + "&fid=" + forumId + "&uid=" + uid
                + "&my_uid=" + myUid + "&page=1&per_page=" + Math.max(count, 20);
        new OkTkAjaxAction(this).get(url, new AjaxHandler.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                ApiResponse response = ApiResponse.parse(data);
                if (response == null || !response.success || response.data == null) {
                    return;
                }
                JSONArray list = response.data.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    UserBean user = FollowGroupsPreloader.parseUser(list.optJSONObject(i));
                    if (user != null) {
                        names.add(user.getForumUserDisplayNameOrUserName());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
