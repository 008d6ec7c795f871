/*
 * Shows one blog post of a forum with its comments, then the forum's other blog posts below them.
 * onCreate needs the forum's status: it uses the one ForumActivity holds, or first loads it
 * through AppSession, and leaves the list empty when neither the status nor the forum is known.
 * load() binds a BlogDetailAdapter, fetches the post and fills the adapter's data list in display
 * order. Only after that does it start BlogListLoader, whose listener gets this activity.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.os.Bundle;
import android.widget.ListView;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.EngineUrls;
import com.syledor.tapatalkpro.bean.BlogListItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.api.BlogListLoader;
import app.blog.BlogComment;
import app.blog.BlogDetailAdapter;
import app.ui.ForumActivity;
import app.util.AppSession;
import model.BlogInfo;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A blog post of a forum (extras "blogId", "melvodex_forum_id"): the post and its comments, from
 * the service path api/blog/detail, in a BlogDetailAdapter, and under them the forum's posts from its
 * blog list (BlogListLoader) as recommended posts.
 */
public class BlogActivity extends ForumActivity {
    public ListView listView;
    public BlogDetailAdapter adapter;
    /** The recommended posts, which the adapter's recommended row shows. */
    public ArrayList<BlogListItem> items = new ArrayList<>();

    /** The screen whose recommended posts the blog list fills (BlogListCallback). */
    public static final class ListFragmentListener implements BlogListLoader.BlogListListener {
        public final BlogActivity fragment;

        public ListFragmentListener(BlogActivity fragment) {
            this.fragment = fragment;
        }

        public ListFragmentListener getBinding() {
            return this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        // load() reads forumStatus.getId(), so it runs only once a status exists; a failed status
        // load is ignored and the screen stays empty.
        if (forumStatus != null) {
            load();
        } else if (forum != null) {
            AppSession.AppSessionHolder.instance.loadForumStatus(this, forum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(status -> {
                        forumStatus = status;
                        load();
                    }, error -> { });
        }
    }

    private void load() {
        // Bound before the request is sent, so the list shows nothing until the reply arrives.
        adapter = new BlogDetailAdapter(this, forumStatus, items);
        listView.setAdapter(adapter);
        // The forum's id and the post's id from the extras are appended as fid and blog_id to the
        // built service address.
        String url = EngineUrls.buildUrl(this, "https://apis.forumapp.example/api/blog/detail", true, true, true)
                + "&fid=" + forumStatus.getId() + "&blog_id=" + getIntent().getStringExtra("blogId");
        new OkTkAjaxAction(this).get(url, new AjaxHandler.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                JSONObject blog = data instanceof JSONObject ? ((JSONObject) data).optJSONObject("blog") : null;
                // A reply without a blog object shows nothing, and the recommended posts are never
                // loaded.
                if (blog == null) return;
                BlogInfo info = new BlogInfo();
                info.id = blog.optString("blog_id");
                info.title = blog.optString("title");
                info.authorName = blog.optString("author_name");
                // A missing timestamp becomes "0", here and for each comment.
                info.timestamp = blog.optString("timestamp", "0");
                info.contents = blog.optString("content");
                info.url = blog.optString("url");
                info.link = blog.optString("link");
                adapter.setBlogInfo(info);
                // The data list is the display order: the post first, then the comments in reply
                // order, then the marker row "recommended_blogs_tag". Comments also go into the
                // entries list.
                adapter.getData().add(info);
                JSONArray comments = ((JSONObject) data).optJSONArray("comments");
                for (int i = 0; comments != null && i < comments.length(); i++) {
                    JSONObject c = comments.optJSONObject(i);
                    BlogComment comment = new BlogComment();
                    comment.setUsername(c.optString("username"));
                    comment.setAvatarUrl(c.optString("avatar"));
                    comment.setTime(c.optString("timestamp", "0"));
                    comment.setContent(c.optString("content"));
                    adapter.getEntries().add(comment);
                    adapter.getData().add(comment);
                }
                adapter.getData().add("recommended_blogs_tag");
                adapter.notifyDataSetChanged();
                // Started only after the post and comments are in place, so the recommended posts
                // fill the row that follows them.
                new BlogListLoader(BlogActivity.this, forumStatus).load(new ListFragmentListener(BlogActivity.this));
            }
        });
    }
}
