package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.melvodex.base.network.action.ForumServerTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.feed.FeedItemOpener;
import app.test.AppTestRunner;
import app.ui.BaseActivity;
import app.util.AppSession;
import gallery.GalleryPickerActivity;
import rx.observers.TestSubscriber;
import stub.forum.Forum;

/** A topic author tapped in the feed opens the forum profile screen with the member's name and topics. */
@RunWith(AppTestRunner.class)
public class ProfilesActivityTest extends ForumServerTest {

    @Test
    public void theAuthorsProfileShowsTheirNameAndTheirTopics() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        int general = forum.addSubForum(0, "General", "").id;
        forum.addTopic(general, bob.id, "Bob's question", "how?");
        TestSubscriber<ForumStatus> loaded = new TestSubscriber<>();
        AppSession.AppSessionHolder.instance.loginForum(app, forumAccount()).subscribe(loaded);
        await(loaded);

        BaseActivity feed = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FeedItemOpener.openForumProfile(feed, String.valueOf(bob.id), "bob", "bob", forumAccount());
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(ProfilesActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
        idleUntil(() -> texts(profile).contains("bob"));

        ProfileFragment fragment = (ProfileFragment) profile.currentFragment;
        ((ProfileViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0)).postLayout.performClick();
        idleUntil(() -> texts(profile).contains("Bob's question"));

        assertTrue(texts(profile).contains("bob"));
        assertTrue(texts(profile).contains("Bob's question"));
    }

    /** Bob, logged in, taps his own avatar and picks an image: the forum keeps it as his avatar and his profile shows it. */
    @Test
    public void aMemberPicksANewForumAvatarAndTheProfileShowsIt() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        followOnService(signInToService(5), forum.serviceId());
        logIn(bob, "secret");

        BaseActivity feed = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FeedItemOpener.openForumProfile(feed, String.valueOf(bob.id), "bob", "bob", forumAccount());
        ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        ProfileFragment fragment = (ProfileFragment) profile.currentFragment;
        idleUntil(() -> fragment.isSelfProfile && texts(profile).contains("bob"));
        ProfileViewHolder header = (ProfileViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, header.uploadAvatarIcon.getVisibility());

        header.avatarView.performClick();
        Intent picker = shadowOf(profile).getNextStartedActivity();
        assertEquals(GalleryPickerActivity.class.getName(), picker.getComponent().getClassName());
        File file = new File(app.getCacheDir(), "me.png");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        Image image = new Image();
        image.setPath(file.getPath());
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("image", image));

        idleUntil(() -> !forum.user(bob.id).iconUrl().isEmpty() && forum.user(bob.id).iconUrl().equals(fragment.user.getIconUrl()));
        assertEquals("Avatar uploaded.", ShadowToast.getTextOfLatestToast());
    }

    /** The texts that the screen shows, laid out on a phone-sized window. */
    private static List<String> texts(ProfilesActivity activity) {
        View root = activity.getWindow().getDecorView();
        layOut(root, 2000);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
