/*
 * Shows one conversation. onCreate resolves which conversation from the intent, and each onResume
 * loads its messages through ConversationLoader, logging in to the forum first when forumStatus is
 * missing. The work runs on the io scheduler, comes back on the main thread and is tied to the
 * activity's lifecycle. show then replaces both the kept conversation and the message rows. The
 * options menu and reply both act on the kept conversation, using forumStatus and forumId from
 * ForumActivity.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

import java.util.HashMap;

import app.ui.ForumActivity;
import forum.actions.ConversationContext;
import forum.actions.ConversationLoader;
import forum.actions.MarkConversationUnreadLoader;
import parsers.ResponseParser;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One conversation (the intent's "conversation", the "conversation" or "conv_id" of its
 * "hashmap", or its "conv_id"): its messages as get_conversation answers them, read again each
 * time the screen shows, a reply through the compose screen, and, where the forum lets a member
 * mark what they read unread, "Mark unread", which leaves the screen.
 */
public class TkConversationActivity extends ForumActivity {
    public Conversation conversation;
    public LinearLayout messagesView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_content);
        initToolbar(findViewById(R.id.toolbar));
        messagesView = findViewById(R.id.conv_messages);
        Intent intent = getIntent();
        // When a "hashmap" extra is present, the top-level "conversation" extra is not read, even
        // if the map has no conversation in it.
        HashMap<?, ?> params = (HashMap<?, ?>) intent.getSerializableExtra("hashmap");
        conversation = (Conversation) (params != null ? params.get("conversation") : intent.getSerializableExtra("conversation"));
        if (conversation == null) {
            // The fallback Conversation carries only the id, so the title set next may be empty
            // until the first load replaces it.
            conversation = new Conversation();
            conversation.setConv_id(params != null ? (String) params.get("conv_id") : intent.getStringExtra("conv_id"));
        }
        setTitle(conversation.getConv_subject());
        findViewById(R.id.conv_reply).setOnClickListener(v -> reply());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the forum's status the forum is logged in to first.
        Observable<ForumStatus> status = forumStatus != null ? Observable.just(forumStatus) : loginToForum(forum);
        // flatMap makes the message load wait for the forum status, whether that status was
        // already known or came from a fresh login.
        status.flatMap(s -> Observable.create(new ConversationLoader(new ConversationContext(this, s), conversation.getConv_id(), 0, 20)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> show((ResponseParser.Result) result),
                        error -> Toast.makeText(this, error != null ? ((Throwable) error).getMessage() : getString(R.string.network_error), Toast.LENGTH_LONG).show());
    }

    public void show(ResponseParser.Result result) {
        // The loaded conversation replaces the one from the intent, so reply and mark unread use
        // the server's copy.
        conversation = result.conversation;
        setTitle(conversation.getConv_subject());
        // Old rows are cleared first; each onResume reloads, and without this the messages would
        // be listed again.
        messagesView.removeAllViews();
        for (ConversationData data : result.messages) {
            View row = getLayoutInflater().inflate(R.layout.conversation_message, messagesView, false);
            ((TextView) row.findViewById(R.id.conv_msg_author)).setText(data.getParticipant() != null
                    ? data.getParticipant().getUserName() : getString(R.string.conversation_no_participant_name));
            ((TextView) row.findViewById(R.id.conv_msg_content)).setText(data.getMsg_content());
            messagesView.addView(row);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added only when forumStatus is known when the menu is built and the forum
        // allows marking unread.
        if (forumStatus != null && forumStatus.isCanUnread()) {
            menu.add(0, R.id.conv_mark_unread, 0, R.string.conversation_mark_unread);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.conv_mark_unread) {
            return super.onOptionsItemSelected(item);
        }
        // This uses forumStatus directly; the item only exists when forumStatus was non-null at
        // menu time.
        Observable.create(new MarkConversationUnreadLoader(new ConversationContext(this, forumStatus), conversation.getConv_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(done -> finish(), error -> Toast.makeText(this, ((Throwable) error).getMessage(), Toast.LENGTH_LONG).show());
        // Returning true tells the menu the tap was handled here.
        return true;
    }

    /** The compose screen, replying to this conversation's participants (channel 1). */
    public void reply() {
        Intent intent = new Intent(this, CreateMessageActivity.class);
        // The compose screen gets the forum id and the whole conversation. Channel 1 selects
        // replying to this conversation.
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("extra_conv", conversation);
        intent.putExtra("extra_channel", 1);
        startActivity(intent);
    }
}
