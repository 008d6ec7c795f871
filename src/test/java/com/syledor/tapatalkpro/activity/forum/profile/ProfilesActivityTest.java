/*
 * Opens the forum profile screen the way a feed item does and checks what it shows. The checks
 * cover the member's name, the topics they started, a refresh after paging to the second page, and
 * a new avatar picked, cropped, uploaded and shown in two places. The tests build their data in
 * the stub forum and open a forum session. They then let FeedItemOpener start the profile from a
 * BaseActivity and build the started intent as a ProfilesActivity. texts and collect walk the
 * visible view tree of the laid-out window to read every shown string, titles reads topic titles
 * from the topics adapter, and showsBlue inspects a shown avatar's corner pixel.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.melvodex.base.network.action.ForumServerTest;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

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
        // The TestSubscriber is awaited until loginForum emits the forum status, so the session
        // exists before the profile screen is built.
        TestSubscriber<ForumStatus> loaded = new TestSubscriber<>();
        AppSession.AppSessionHolder.instance.loginForum(app, forumAccount()).subscribe(loaded);
        await(loaded);

        BaseActivity feed = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FeedItemOpener.openForumProfile(feed, String.valueOf(bob.id), "bob", "bob", forumAccount());
        Intent intent = shadowOf(feed).getNextStartedActivity();
        // Checks that the built intent resolves to ProfilesActivity through the package manager,
        // not only that it names a class.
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

    /** Bob started 21 topics: after his topics list was scrolled to its second page, a pull to refresh lists the first page again. */
    @Test
    public void aPullToRefreshAfterTheLastPageListsTheFirstPageAgain() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        int general = forum.addSubForum(0, "General", "").id;
        // 21 topics, one more than the 20 the first page is checked for, so the list has to load a
        // second page.
        for (int i = 1; i <= 21; i++) forum.addTopic(general, bob.id, "Topic " + i, "text");
        TestSubscriber<ForumStatus> loaded = new TestSubscriber<>();
        AppSession.AppSessionHolder.instance.loginForum(app, forumAccount()).subscribe(loaded);
        await(loaded);
        BaseActivity feed = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FeedItemOpener.openForumProfile(feed, String.valueOf(bob.id), "bob", "bob", forumAccount());
        ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        idleUntil(() -> texts(profile).contains("bob"));
        ((ProfileViewHolder) ((ProfileFragment) profile.currentFragment).recyclerView
                .findViewHolderForAdapterPosition(0)).postLayout.performClick();
        // The child fragment is looked up only once the profile fragment is added, because
        // getChildFragmentManager throws on a fragment that is not attached.
        idleUntil(() -> profile.currentFragment.isAdded() && profile.currentFragment.getChildFragmentManager()
                .findFragmentById(R.id.profile_posts_frame) instanceof StartPostListFragment);
        StartPostListFragment topics = (StartPostListFragment) profile.currentFragment.getChildFragmentManager()
                .findFragmentById(R.id.profile_posts_frame);
        idleUntil(() -> titles(topics).size() >= 20);
        // Selecting index 19, the 20th row, and laying the list out on each poll brings the end of
        // the first page into view; the wait ends at 21 titles with no load running.
        topics.listView.setSelection(19);
        idleUntil(() -> {
            layOut(topics.listView, 2000);
            return titles(topics).size() == 21 && !topics.loading;
        });
        // Copies the first page's 20 titles before the refresh changes the adapter's items, then
        // calls the SwipeRefreshLayout listener, read by reflection from its private mListener
        // field, as a pull would.
        List<String> firstPage = new ArrayList<>(titles(topics).subList(0, 20));
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers
                .getField(topics.refreshLayout, "mListener")).onRefresh();
        idleUntil(() -> !topics.loading);

        // containsAll rather than equals: the check is that the first page is listed again,
        // whatever else the list holds after the refresh.
        assertTrue(titles(topics).containsAll(firstPage));
    }

    /**
     * Keeps only Topic items, in adapter order; other item types are skipped.
     */
    private static List<String> titles(StartPostListFragment list) {
        List<String> out = new ArrayList<>();
        for (Object item : list.adapter.getItems()) {
            if (item instanceof com.melvodex.postlib.model.Topic) out.add(((com.melvodex.postlib.model.Topic) item).getTitle());
        }
        return out;
    }

    /**
     * Bob, logged in, taps his own avatar and picks a 150 x 100 picture from the gallery: the crop
     * screen shows it, Send uploads its square middle, and his profile and the side menu show it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMemberPicksAndCropsANewForumAvatarAndTheProfileAndSideMenuShowIt() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        // The service account is signed in and follows the forum's service before bob logs in to
        // the forum.
        followOnService(signInToService(5), forum.serviceId());
        logIn(bob, "secret");
        // the device's gallery holds a picture with red sides and a blue middle square
        Bitmap picture = Bitmap.createBitmap(150, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Canvas canvas = new Canvas(picture);
        // Only the middle 100 x 100 square, x from 25 to 125, is painted blue, so a centred square
        // crop is all blue and any red in the result would show an off-centre crop.
        canvas.clipRect(25, 0, 125, 100);
        canvas.drawColor(Color.BLUE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "lake.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The picture is inserted into the MediaStore, so the picker can be answered with its
        // content URI as with a real gallery pick.
        Uri inGallery = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(inGallery)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The side menu is built before the upload, so its user icon can later be checked for
        // updating to the new avatar.
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent(app, SlidingMenuActivity.class).putExtra("tapatalkforum", forumAccount())).setup().get();
        idleUntil(() -> home.findViewById(R.id.usericon) != null);

        BaseActivity feed = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FeedItemOpener.openForumProfile(feed, String.valueOf(bob.id), "bob", "bob", forumAccount());
        ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        ProfileFragment fragment = (ProfileFragment) profile.currentFragment;
        // The avatar is tapped only once the fragment has marked the profile as the logged-in
        // member's own.
        idleUntil(() -> fragment.isSelfProfile && texts(profile).contains("bob"));
        ((ProfileViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0)).avatarView.performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        GalleryPickerActivity picker = Robolectric.buildActivity(GalleryPickerActivity.class, pick).setup().get();
        // The picker's own gallery request is answered with the inserted URI; the picker then
        // starts the crop screen, whose intent is read next.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(inGallery));
        Intent crop = shadowOf(picker).getNextStartedActivity();
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, crop).setup().get();
        ImageView cropView = preview.findViewById(R.id.cropImageView);
        idleUntil(() -> cropView.getDrawable() != null);
        assertEquals(View.VISIBLE, cropView.getVisibility());
        shadowOf(preview).clickMenuItem(110);
        // Results are passed back by hand along the chain: the crop screen's result goes to the
        // picker, then the picker's result goes to the profile.
        shadowOf(picker).receiveResult(crop, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(profile).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Waits until the forum holds a non-empty icon URL and the fragment's user has that same
        // URL, so both the upload and the screen update have finished.
        idleUntil(() -> !forum.user(bob.id).iconUrl().isEmpty() && forum.user(bob.id).iconUrl().equals(fragment.user.getIconUrl()));
        String url = forum.user(bob.id).iconUrl();
        // The attachment id is the number after "id=" in the icon URL; the stored bytes are what
        // the app uploaded.
        byte[] sent = forum.attachment(Integer.parseInt(url.substring(url.indexOf("id=") + 3))).bytes;
        Bitmap avatar = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // A 100 x 100 upload shows that the 150 x 100 picture was cut to a square as large as its
        // shorter side.
        assertEquals(100, avatar.getWidth());
        assertEquals(100, avatar.getHeight());
        // Both the profile header and the side menu icon must come to show the blue crop.
        idleUntil(() -> showsBlue(((ProfileViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0)).avatarView));
        idleUntil(() -> showsBlue(home.findViewById(R.id.usericon)));
    }

    /** Whether the view shows a picture whose corner is blue (the cropped avatar, not the default one). */
    private static boolean showsBlue(ImageView view) {
        // Only a BitmapDrawable is inspected; any other drawable counts as not showing the avatar.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        int corner = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
        // Thresholds rather than exact values allow for scaling and PNG decoding: blue above 200
        // with red below 60 tells the blue middle from the red sides.
        return Color.blue(corner) > 200 && Color.red(corner) < 60;
    }

    /** The texts that the screen shows, laid out on a phone-sized window. */
    private static List<String> texts(ProfilesActivity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view is laid out before reading, so views added since the last pass are
        // included.
        layOut(root, 2000);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Invisible and gone views are skipped with their whole subtrees, so only shown text is
        // collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // A view's own text is added before its children are visited, so the list follows
        // depth-first order.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
