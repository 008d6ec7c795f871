/*
 * Binds a mixed list of topics, subforum (Sytaria) entries, section-title keys and base-class rows
 * into a RecyclerView. getItemViewType looks at the class and flags of each item to pick a view
 * type. onCreateViewHolder and onBindViewHolder must agree with that choice, because every branch
 * casts both the holder and the item. Clicks on topic and sytaria rows go to adapter-level
 * listeners only when an ActionListener is present. Feed cards report actions back through
 * onCardAction. Removals from LoadCallback trigger a full refresh.
 */
package app.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import app.ui.BaseActivity;
import app.ui.ForumActivity;
import app.feed.LoadingListAdapter;
import app.feed.CardActionListener;
import app.common.callback.LoadCallback;
import app.post.ui.TopicTitleUtil;
import app.util.ThemeColors;
import app.util.ThemeUtils2;
import app.util.DateConverter;
import app.util.FormatUtils;
import app.util.StringUtils;
import app.norranix.SytariaViewHolder;
import ads.loader.AdLoader;

/**
 * Mixes topics, subforums and section-title keys in one list. View types: 3 is an announcement or
 * sticky topic, 2 a sytaria, 5 a section title, and any other topic uses its own card type.
 */
public final class TopicListAdapter extends LoadingListAdapter implements LoadCallback, CardActionListener {

    /**
     * When this is null, no click or long-click listeners are attached in onCreateViewHolder, and
     * onCardAction does nothing.
     */
    public final ActionListener listener;
    /**
     * The constructor casts the activity, so anything other than a ForumActivity throws
     * ClassCastException right away.
     */
    public final ForumActivity activity6;
    public final LayoutInflater inflater3;

    public TopicListAdapter(BaseActivity activity, ActionListener listener, ForumStatus forumStatus) {
        super(activity, null);
        // forumStatus is an inherited field. The parent constructor received null, so it is set
        // here, and later binds check it for null.
        this.forumStatus = forumStatus;
        this.listener = listener;
        activity6 = (ForumActivity) activity;
        inflater3 = (LayoutInflater) activity6.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final void onCardAction(CardActionName action, int position) {
        if (listener != null) {
            // The listener must be a SytariaFragment, or the cast throws. The raw item at the
            // position is passed along with its index.
            Object obj = this.getItems().get(position);
            ((SytariaFragment) listener).onCardAction(action, obj, position);
        }
    }

    @Override
    public final void onResult(Object liteObject) {
        // Removal goes by equals on the object itself, not by index. An item that is not in the
        // list leaves the adapter untouched, without any refresh.
        if (this.getItems().contains(liteObject)) {
            this.getItems().remove(liteObject);
            notifyDataSetChanged();
        }
    }

    @Override
    public final void onComplete() {
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.getItems().size();
    }

    /**
     * Holds the header row for a section. Its text is chosen from the key string at bind time.
     */
    public static final class SectionTitleHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        public final TextView titleView;
        public final View blankView;

        public SectionTitleHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.sectiontitle_text);
            this.blankView = itemView.findViewById(R.id.bottom_blankview);
        }
    }

    /**
     * Topics that are announcements or sticky always map to 3, whatever their card type. For
     * example, a sticky topic with card type 7 becomes 3, while a plain topic with card type 7
     * stays 7.
     */
    @Override
    public final int getItemViewType(int position) {
        Object nowObject = this.getItems().get(position);
        if (nowObject instanceof Topic) {
            Topic tapicTmp = (Topic) nowObject;
            if (tapicTmp.isAnn() || tapicTmp.isSticked()) {
                return 3;
            } else {
                return tapicTmp.getCardType();
            }
        } else if (nowObject instanceof Sytaria) {
            return 2;
        } else if (nowObject instanceof String && (("sectiontitle_stick_announce".equals((String) nowObject)) || ("sectiontitle_forums".equals((String) nowObject)) || ("sectiontitle_topics".equals((String) nowObject)))) {
            return 5;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull final androidx.recyclerview.widget.RecyclerView.ViewHolder holder, final int position) {
        Context context = this.activity6;
        int viewType = this.getItemViewType(position);
        if (3 == viewType) {
            // This is the TopicCardViewHolder from this package, not the feed card holder of the
            // same name that the card-type branch uses. Mixing them up throws ClassCastException.
            TopicCardViewHolder mHolder = (TopicCardViewHolder) holder;
            Topic topicObject = (Topic) this.getItems().get(position);
            if (topicObject.isAnn()) {
                mHolder.typeIcon.setImageResource(R.drawable.announcement_tip_w);
                if (topicObject.getNewPost()) {
                    ThemeUtils2.setThemedBackground(context, mHolder.unreadView);
                    mHolder.unreadView.setVisibility(View.VISIBLE);
                } else {
                    mHolder.unreadView.setVisibility(View.GONE);
                }
            } else {
                mHolder.typeIcon.setImageResource(R.drawable.stickies_tip_w);
                if (topicObject.getNewPost()) {
                    ThemeUtils2.setThemedBackground(context, mHolder.unreadView);
                    mHolder.unreadView.setVisibility(View.VISIBLE);
                } else {
                    mHolder.unreadView.setVisibility(View.GONE);
                }
            }

            Object nextTopic;
            // On the last row there is no next item, so nextTopic stays null and the divider is
            // hidden.
            if (position == this.getItems().size() - 1) {
                nextTopic = null;
            } else {
                nextTopic = this.getItems().get(position + 1);
            }

            // The divider separates two consecutive topics. It is hidden before a section title, a
            // sytaria or an ad.
            if (nextTopic != null && nextTopic instanceof Topic) {
                mHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                mHolder.bottomDivider.setVisibility(View.GONE);
            }

            TopicTitleUtil.setPollTitle(mHolder.titleView, topicObject);
            boolean deleted = topicObject.isDeleted();
            boolean newpost = topicObject.getNewPost();
            mHolder.titleView.setTitleState(deleted, newpost);
            long timeL = topicObject.getTimeStamp();
            String dateString = "";
            // A nonzero timestamp wins. Otherwise the last-reply time string is converted. If both
            // are missing, the time text stays empty.
            if (timeL != 0) {
                if (DateConverter.isRelativeTimeEnabled(context))
                    dateString = FormatUtils.formatRelativeTime(context, timeL);
                else
                    dateString = FormatUtils.formatDateTime(context, timeL);
            } else {
                String time = topicObject.getLastReplyTime();
                if (time != null && !time.equals("")) {
                    if (DateConverter.isRelativeTimeEnabled(context))
                        dateString = FormatUtils.formatRelativeTime(context, DateConverter.toTimestamp(time));
                    else
                        dateString = FormatUtils.formatDateTime(context, DateConverter.toTimestamp(time));
                }
            }
            mHolder.timeView.setText(dateString);
            // Fall back to the last poster when the author is unknown
            String username = "";
            // The author is used when either of their names is present, and the display name is
            // preferred over the plain name.
            if (!(StringUtils.isEmpty(topicObject.getAuthorName()) && StringUtils.isEmpty(topicObject.getAuthorDisplayName()))) {
                if (!StringUtils.isEmpty(topicObject.getAuthorDisplayName())) {
                    username = topicObject.getAuthorDisplayName();
                } else {
                    username = topicObject.getAuthorName();
                }
            } else {
                if (!StringUtils.isEmpty(topicObject.getLastPosterDisplayName())) {
                    username = topicObject.getLastPosterDisplayName();
                } else {
                    username = topicObject.getLastPosterName();
                }
            }
            mHolder.usernameView.setText(username);
            // The dot icon between the name and the time shows only when a time string was
            // produced above.
            if (!StringUtils.isEmpty(mHolder.timeView.getText().toString())) {
                mHolder.viewPointIcon.setVisibility(View.VISIBLE);
                mHolder.viewPointIcon.setImageDrawable(ThemeUtils2.getThemedDrawable(context, R.drawable.topic_point, R.drawable.topic_point_dark));
            } else {
                mHolder.viewPointIcon.setVisibility(View.GONE);
            }
            mHolder.timeView.setTextColor(ThemeUtils2.getThemedColor(context,
                    R.color.text_gray_88,
                    R.color.text_gray_cc));
            mHolder.usernameView.setTextColor(ThemeUtils2.getThemedColor(context,
                    R.color.text_gray_88,
                    R.color.text_gray_cc));
        } else if (2 == viewType) {
            // The sytaria entry is bound together with the adapter's forum status, which may be
            // null.
            Sytaria sytariaBean = (Sytaria) this.getItems().get(position);

            ((app.norranix.SytariaViewHolder) holder).bind(sytariaBean, forumStatus);
        } else if (5 == viewType) {
            SectionTitleHolder mHolder = (SectionTitleHolder) holder;
            String titleName = (String) this.getItems().get(position);
            String title = "";
            // Any key other than the forums key and the stick-announce key shows the topics label.
            // This includes sectiontitle_topics.
            if ("sectiontitle_forums".equals(titleName)) {
                title = context.getString(R.string.forums);
            } else if ("sectiontitle_stick_announce".equals(titleName)) {
                title = context.getString(R.string.announcements_and_sticks);
            } else {
                title = context.getString(R.string.topics);
            }
            mHolder.titleView.setText(title);
        } else if (isLoadingViewType(viewType)) {
            Topic topic1 = (Topic) this.getItems().get(position);
            // These flags are set on the Topic object in the list itself before binding, so the
            // list item stays changed after the row is bound.
            topic1.setHomeCard(true);
            topic1.setSytariaEvent(true);
            topic1.setSytaRiaCard(true);
            // Lite mode and the home-card setting are only applied when forumStatus is set.
            // Otherwise the topic and holder keep their previous values.
            if (forumStatus != null) {
                topic1.setLiteMode(forumStatus.isLiteMode());
                ((app.feed.card.TopicCardViewHolder) holder).setHomeCardEnabled(forumStatus.isLogin());
            }
            ((app.feed.card.TopicCardViewHolder) holder).bind((Topic) this.getItems().get(position), viewType, false, true, false);
        }
        // The base adapter's bind runs for every view type after the branches above, including the
        // rows this class has already bound.
        super.onBindViewHolder(holder, position);

        // Shadow only on the last card of a group
        if (position == getItemCount() - 1 || isLoadingViewType(getItemViewType(position))
                || position < getItemCount() - 1 && getItemViewType(position + 1) == 5
                || position < getItemCount() - 1 && (getItem(position + 1)) instanceof AdLoader) {
            // For example, with items [Topic, Topic, "sectiontitle_forums"], position 1 is raised
            // because the next row has type 5, and position 0 gets zero elevation. Any row whose
            // view type isLoadingViewType accepts is always raised.
            holder.itemView.setElevation(context.getResources().getDimension(R.dimen.card_shadow_size));
        } else {
            holder.itemView.setElevation(0);
        }
    }

    @NonNull
    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is read once, and each row type below uses it only to decide whether to
        // attach click handlers.
        ActionListener mActionListener = this.listener;
        LayoutInflater inflater = this.inflater3;
        if (3 == viewType) {
            View view = inflater.inflate(R.layout.stick_ann_lis_item, parent, false);
            TopicCardViewHolder mHolder = new TopicCardViewHolder(view);
            if (mActionListener != null) {
                // The long-click and click handlers both receive this adapter and the holder, so
                // they can look up the item at the holder's position when the event fires.
                view.setOnLongClickListener(new AdapterLongClickListener(this, mHolder));
            }
            if (mActionListener != null) {
                view.setOnClickListener(new AdapterClickListener(this, mHolder));
            }
            return mHolder;
        } else if (2 == viewType) {
            View convertView = inflater.inflate(R.layout.sytaria_itemview, parent, false);
            SytariaViewHolder mHolder = new SytariaViewHolder(convertView);
            if (mActionListener != null) {
                convertView.setOnLongClickListener(new AdapterLongClickListener(this, mHolder));
            }
            if (mActionListener != null) {
                convertView.setOnClickListener(new AdapterClickListener(this, mHolder));
            }
            return mHolder;
        } else if (5 == viewType) {
            View view = inflater.inflate(R.layout.sectiontitle_item, parent, false);
            // Section headers get no click handlers, so tapping them does nothing.
            SectionTitleHolder mHolder = new SectionTitleHolder(view);
            return mHolder;
        } else if (isLoadingViewType(viewType)) {
            View view = LayoutInflater.from(activity6).inflate(R.layout.card_layout, parent, false);
            // The adapter itself is passed as the card action listener, so actions on these cards
            // come back through onCardAction with their position.
            app.feed.card.TopicCardViewHolder viewHolder = new app.feed.card.TopicCardViewHolder(view, viewType, false, this);
            return viewHolder;
        } else {
            // Any type not handled here is created by the base adapter, matching the fallback in
            // getItemViewType.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * This has no methods. onCardAction still casts the instance to SytariaFragment, so in
     * practice the listener has to be that fragment.
     */
    public interface ActionListener {
    }
}
