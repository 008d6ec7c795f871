/*
 * Checks a post's two award lists through the app's actions rather than through the screen.
 * GoldPointDataAction and VipAwardListAction are each wrapped with Observable.create and
 * subscribed with a TestSubscriber, and await reads the single list each one emits. Both actions
 * share one AwardNotifier built on an opened thread activity and the forum status. The stub forum
 * gets three awards on alice's post, and the assertions expect one gold row, from bob, and one VIP
 * row, from carol.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.award.PostAward;
import app.test.AppTestRunner;
import app.thread.AwardNotifier;
import app.thread.GoldPointDataAction;
import app.thread.VipAwardListAction;
import rx.Emitter;
import rx.Observable;
import rx.observers.TestSubscriber;
import stub.forum.Forum;

/** A post's award rows: its gold awards of a kind the app knows, and its VIP months, each naming the giver. */
@RunWith(AppTestRunner.class)
public class PostAwardsTest extends ForumServerTest {

    @Test
    public void aPostsKnownAwardsAndVipMonthsAreListed() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.User carol = forum.addUser("carol", "secret");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Which oil?", "5W-30 it is");
        // The topic's last post is its only one, the opening post.
        int postId = oil.lastPost().id;
        // bob's award uses kind 5 and carol's first uses 99, both with the flag false; carol's
        // second sets the flag true. Per the assertions below, only bob's appears among the gold
        // awards and only the flagged one among the VIP rows.
        forum.addAward(postId, bob.id, 5, false);
        forum.addAward(postId, carol.id, 99, false);
        forum.addAward(postId, carol.id, 0, true);
        signInToService(7);
        visitAsGuest();
        // The notifier is built on a thread screen opened for the topic.
        AwardNotifier notifier = new AwardNotifier(ThreadActivityTest.openThread(forumStatus, oil), forumStatus);

        TestSubscriber<List<? extends PostAward>> gold = new TestSubscriber<>();
        // BUFFER holds emitted lists until the TestSubscriber takes them; the two trailing numbers
        // are passed to the action as they stand.
        Observable.create(new GoldPointDataAction(notifier, String.valueOf(postId), 0, 9), Emitter.BackpressureMode.BUFFER).subscribe(gold);
        List<? extends PostAward> golds = await(gold);
        assertEquals(1, golds.size());
        // The description names both the giver and the receiver, and the icon is the gold award
        // drawable.
        assertEquals("bob gave alice a gold award", golds.get(0).getDescription().toString());
        assertEquals(R.drawable.tk_notification_gold_award_icon, golds.get(0).getIconRes());

        TestSubscriber<List<? extends PostAward>> vip = new TestSubscriber<>();
        Observable.create(new VipAwardListAction(notifier, String.valueOf(postId), 1), Emitter.BackpressureMode.BUFFER).subscribe(vip);
        List<? extends PostAward> vips = await(vip);
        assertEquals(1, vips.size());
        // The VIP row's text addresses the reader as "you".
        assertEquals("carol gave you one month of VIP!", vips.get(0).getDescription().toString());
    }
}
