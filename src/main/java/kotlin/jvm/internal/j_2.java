package kotlin.jvm.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** The app's image loading through Glide, and the cached brand colour. */
public final class j_2 {
    /** The parsed brand colour, -1 until it has been parsed. */
    public static int c = -1;

    private j_2() {
    }

    /** Glide's requests tied to the context's lifecycle. */
    public static RequestManager s(Context context) {
        return Glide.with(context);
    }

    /** Glide's requests tied to the lifecycle of the view's fragment or activity. */
    public static RequestManager t(View view) {
        return Glide.with(view);
    }

    /** Loads an avatar url into the view; defaultRes (none when 0) shows while loading, for an empty url and on failure. */
    public static void m(String url, ImageView view, int defaultRes) {
        load(url, view, defaultRes);
    }

    /** Loads an image url into the view; placeholderRes (none when 0) shows while loading, for an empty url and on failure. */
    public static void i(String url, ImageView view, int placeholderRes) {
        load(url, view, placeholderRes);
    }

    /** Loads a forum's icon url into the view, with defaultRes (none when 0) in its place while loading, when empty or on failure. */
    public static void k(String forumName, String iconUrl, ImageView view, int defaultRes) {
        load(iconUrl, view, defaultRes);
    }

    /** Loads a forum's icon url into the view, with defaultRes (none when 0) in its place while loading, when empty or on failure. */
    public static void l(String forumName, String iconUrl, ImageView view, int defaultRes, String type, float textSize) {
        load(iconUrl, view, defaultRes);
    }

    /** Loads a forum's icon url into the view, showing progressView until the load ends either way. */
    public static void l(String forumName, String iconUrl, ImageView view, View progressView, String type, float textSize) {
        progressView.setVisibility(View.VISIBLE);
        Glide.with(view).load(iconUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressView.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                progressView.setVisibility(View.GONE);
                return false;
            }
        }).into(view);
    }

    /** Loads a drawable resource into the view, with defaultRes (none when 0) while loading and on failure. */
    public static void c(Context context, int drawableRes, int defaultRes, ImageView view) {
        withDefault(Glide.with(context).load(drawableRes), defaultRes).into(view);
    }

    /** Loads a url into the view and tells the listener how the load ended. */
    public static void e(String url, ImageView view, RequestListener<Drawable> listener) {
        Glide.with(view).load(url).listener(listener).into(view);
    }

    /** Loads a local or remote uri (a picked or taken photo) into the view. */
    public static void d(Uri uri, ImageView view) {
        Glide.with(view).load(uri).into(view);
    }

    private static void load(String url, ImageView view, int defaultRes) {
        withDefault(Glide.with(view).load(url), defaultRes).into(view);
    }

    private static RequestBuilder<Drawable> withDefault(RequestBuilder<Drawable> request, int defaultRes) {
        if (defaultRes == 0) {
            return request;
        }
        return request.placeholder(defaultRes).error(defaultRes).fallback(defaultRes);
    }

    /** A user of the service's JSON (FollowGroupsPreloader.parseUser), null for none. */
    public static com.melvodex.base.model.UserBean o(org.json.JSONObject json) {
        return json == null ? null : app.links.FollowGroupsPreloader.parseUser(json);
    }

    /** A user of a post's likes or thanks as a user of the forum: the forum's id set on them. */
    public static com.melvodex.base.model.UserBean p(com.melvodex.base.forum.ForumStatus status,
                                                      com.melvodex.base.model.UserBean user) {
        user.setFid(status.getId());
        return user;
    }
}
