package app.message;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.Toolbar;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.base.BaseFragment;
import app.dialog.AlertDialogHelper;
import app.links.LinkAnalyser;
import app.pm.PmSyncTask;
import app.post.content.UniversalCardInfo;
import app.post.content.UniversalCardView;
import app.thread.ThreadFragment;
import app.session.UserSession;
import app.ui.ForumActivity;
import app.util.ResponseMap;
import app.util.ToastUtils;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/** One private message read from the forum (get_message, which marks it read): its sender, recipients, time and text. */
public class PrivateMessageFragment extends BaseFragment {
    public ForumActivity activity;
    public ForumStatus forumStatus;
    public PmSyncTask pmSyncTask;
    public PrivateMessage message;
    public View loadingView;
    public Toolbar toolbar;
    /** The reply-to-all choice is left out while the message has one recipient. */
    public boolean hideReplyAll = true;
    public TextView fromView;
    public TextView timeView;
    public TextView contentView;
    /** The message's link cards, under its text. */
    public LinearLayout cardsView;
    /** The link cards fetched for the message, by link. */
    public HashMap<String, UniversalCardInfo> cardInfoMap;
    /** The reply, reply-to-all and forward chooser while it is open. */
    public Dialog dialog;
    /** The signed-in member (their app account), who follows whom they reply to. */
    public UserBean currentUser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ForumActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pm_content, container, false);
        loadingView = view.findViewById(R.id.pm_loading);
        fromView = view.findViewById(R.id.pm_from);
        timeView = view.findViewById(R.id.pm_time);
        contentView = view.findViewById(R.id.pm_content);
        cardsView = view.findViewById(R.id.pm_cards);
        fromView.setOnClickListener(new ProfileOpenClickListener(this));
        view.findViewById(R.id.pm_reply).setOnClickListener(new MessageOptionsClickListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = activity.findViewById(R.id.toolbar);
        message = (PrivateMessage) activity.getIntent().getSerializableExtra("PrivateMessage");
        toolbar.setTitle(message.getMsgSubject());
        // Without the forum's status the forum is registered first.
        Observable<?> status = activity.forumStatus != null ? Observable.just(activity.forumStatus)
                : Observable.just(activity.forum).flatMap(new ForumMapper(this));
        status.observeOn(AndroidSchedulers.mainThread()).subscribe(new ForumStatusSubscriber(this));
    }

    public void showLoginPrompt() {
        loadingView.setVisibility(View.GONE);
        new AlertDialogHelper(activity).showLoginDialog(forumStatus, null);
    }

    public void loadMessageContent() {
        loadingView.setVisibility(View.VISIBLE);
        String boxId = message.getBoxId() == null ? "" : message.getBoxId();
        pmSyncTask = new PmSyncTask(activity, forumStatus);
        currentUser = new UserBean();
        currentUser.setAuid(UserSession.getInstance().getAuid());
        pmSyncTask.call("get_message", Arrays.asList(message.getMsgId(), boxId, true))
                .compose(this.bindToLifecycle())
                .subscribe(new MessageReloadSubscriber(this));
    }

    /** The sender (or, for a sent message, the recipients), the time and the text of the message. */
    public static void updateMessageView(PrivateMessageFragment frag) {
        PrivateMessage m = frag.message;
        String from = m.getMsgFromDisplay() != null ? m.getMsgFromDisplay() : m.getMsgFrom();
        frag.fromView.setText(m.isInbox() ? from : m.getMsgToString());
        // The sender's name opens their profile.
        UserBean sender = null;
        if (m.isInbox()) {
            sender = new UserBean();
            sender.setFuid(m.getMsgFromUserId());
            sender.setForumUsername(m.getMsgFrom());
        }
        frag.fromView.setTag(sender);
        frag.fromView.setEnabled(sender != null);
        frag.timeView.setText(m.getSentDateString(frag.activity));
        frag.contentView.setText(m.getTextBody());
        ThreadFragment.gatherLinks(m, m.getTextBody(), frag.forumStatus);
        new LinkAnalyser(frag.activity).analyseLinks(Collections.singletonList(m), new UniversalCardLoadListener(frag));
    }

    public PrivateMessage getMessageContent() {
        return message;
    }

    /** Shows a card under the text for each of the message's links whose card is known. */
    public void refreshView() {
        if (!message.getUniversalCardViews().isEmpty()) return;
        for (Map.Entry<String, UniversalCardInfo> entry : message.getUniversalCardsMap().entrySet()) {
            UniversalCardView card = new UniversalCardView(activity, entry.getKey());
            card.attachCard(entry.getValue());
            message.addUniversalCardViews(card);
            cardsView.addView(card);
        }
    }

    /**
     * A reply (4), reply to all (5) or forward (6): the forum quotes the message (get_quote_pm),
     * and the compose screen opens on the quote.
     */
    public void sendMessageAction(int channel) {
        pmSyncTask.call("get_quote_pm", Arrays.asList(message.getMsgId()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(response -> {
                    activity.hideProgress();
                    Object reply = response.getResponse();
                    ResponseMap map = reply instanceof Map ? new ResponseMap((Map<?, ?>) reply) : null;
                    if (map == null || !map.getBoolean("result")) {
                        ToastUtils.showToast(activity, map != null ? map.getString("result_text") : response.getErrorMessage());
                        return;
                    }
                    message.setTextBody(map.getString("text_body"));
                    pmSyncTask.sendRequest(channel, message);
                }, error -> activity.hideProgress());
    }

    public void updateActions() {
        hideReplyAll = message.getMsgTo().size() <= 1;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, R.id.pm_report, 0, R.string.report_message);
    }

    /** Report: the reason is asked for, then sent with ReportDialogClickListener. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.pm_report || pmSyncTask == null) return super.onOptionsItemSelected(item);
        EditText input = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle(R.string.report_message).setView(input)
                .setPositiveButton(R.string.report_message, new ReportDialogClickListener(this, input, message.getMsgId()))
                .show();
        return true;
    }
}
