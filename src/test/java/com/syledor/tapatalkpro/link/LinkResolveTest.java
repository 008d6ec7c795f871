/*
 * Checks how FollowingClickListener.resolve classifies a URL. It subscribes a test subscriber on a
 * bare activity and reads the single LinkData that comes out. A URL on the test server in the
 * forum's topic path form gives a topic target with the topic id and the forum's id and name. A
 * URL on an outside host gives a plain web target with the URL kept and no forum.
 */
package com.syledor.tapatalkpro.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import model.LinkData;
import rx.observers.TestSubscriber;
import stub.forum.Forum;

/** What a link's URL resolves to, as a tap on a link in a post resolves it (FollowingClickListener.resolve). */
@RunWith(AppTestRunner.class)
public class LinkResolveTest extends ForumServerTest {

    @Test
    public void aLinkToATopicOfTheForumLeadsToThatTopicInTheForum() throws Exception {
        // The service base URL points at the test server, so any forum lookup this link needs is
        // answered by the stub.
        EngineUrls.setServiceBaseUrl(server.url());
        Forum.User bob = forum.addUser("bob", "pass");
        Forum.SubForum films = forum.addSubForum(forum.addCategory("Cinema", "").id, "Films", "");
        Forum.Topic sequel = forum.addTopic(films.id, bob.id, "The sequel", "Out in May");
        // The path carries the forum's service id and the topic id, each followed by a slug, and
        // the assertions expect both to come back from resolve.
        String url = server.url() + "/topic/" + forum.serviceId() + "-stand-in/" + sequel.id + "-the-sequel";

        LinkData link = resolve(url);

        assertEquals(17, link.target.linkType);
        assertEquals(String.valueOf(sequel.id), link.target.topicId);
        // getId is cast to int so that assertEquals compares two ints.
        assertEquals(forum.serviceId(), (int) link.forum.getId());
        assertEquals(forum.name(), link.forum.getName());
    }

    @Test
    public void aLinkToAnotherSiteOpensAsAWebPage() throws Exception {
        LinkData link = resolve("https://news.example/2024/05/films");

        assertEquals(65536, link.target.linkType);
        assertEquals("https://news.example/2024/05/films", link.target.url);
        // A link off the forum carries no forum.
        assertNull(link.forum);
    }

    private static LinkData resolve(String url) throws InterruptedException {
        // resolve takes an activity, and a plain one set up by Robolectric is enough here.
        Activity activity = Robolectric.setupActivity(Activity.class);
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        FollowingClickListener.resolve(activity, url, null, true).subscribe(subscriber);
        // The value that await gives back is cast to LinkData, because the subscriber is typed to
        // Object.
        return (LinkData) await(subscriber);
    }
}
