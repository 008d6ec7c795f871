package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import app.common.callback.LoadCallback;

import java.util.List;

/**
 * Builds the row of one topic in the plain topic lists (a member's topics and replies): its title,
 * and under it the author and the start of its text.
 */
public final class TopicViewAdapter {
    public final Activity activity;
    public final List<Object> items;
    public final ForumStatus forumStatus;
    public final LoadCallback callback;

    public TopicViewAdapter(Activity activity, List<Object> items, ForumStatus forumStatus, LoadCallback callback) {
        this.activity = activity;
        this.items = items;
        this.forumStatus = forumStatus;
        this.callback = callback;
    }

    /** A row for the topic, reusing convertView when it is one; showAuthor adds the author's name. */
    public View getTopicView(View convertView, ViewGroup parent, Topic topic, ForumStatus status, boolean showAuthor) {
        View view = convertView;
        if (view == null || view.findViewById(R.id.topic_title) == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.topic_list_row, parent, false);
        }
        ((TextView) view.findViewById(R.id.topic_title)).setText(topic.getTitle());
        String author = topic.getAuthorDisplayName() != null && !topic.getAuthorDisplayName().isEmpty()
                ? topic.getAuthorDisplayName() : topic.getAuthorName();
        TextView authorView = view.findViewById(R.id.topic_author);
        authorView.setText(author);
        authorView.setVisibility(showAuthor && author != null ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.topic_content)).setText(topic.getShortContent());
        return view;
    }
}
