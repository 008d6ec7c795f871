package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A recommendation card of the feed: people to follow, trending lists, blogs, a gallery or a
 * category, for one forum ("global" for all), with the card's title lines and its actions.
 */
public class FeedRecommendDataModel {
    /** "people", "recommend_forums", "trendinglist", "blogs", "gallery", "trend_tags", "category". */
    private String feedType;
    private String feedId;
    private String forumID;
    private String forumName;
    /** The forum's logo; a "drawable://" address names one of the app's own images. */
    private String flogo;
    private String iconUrl;
    private String title;
    private String subTitle;
    /** The period a trending list covers, as the app's service words the dates. */
    private String startTime;
    private String endTime;
    private ArrayList<Object> dataList = new ArrayList<>();
    private CardActionName headMoreActionName;
    private CardActionName seeMoreActionName;

    public String getFeedType() { return feedType; }
    public void setFeedType(String feedType) { this.feedType = feedType; }
    public String getFeedId() { return feedId; }
    public void setFeedId(String feedId) { this.feedId = feedId; }
    public String getForumID() { return forumID; }
    public void setForumID(String forumID) { this.forumID = forumID; }
    public String getForumName() { return forumName; }
    public void setForumName(String forumName) { this.forumName = forumName; }
    public String getFlogo() { return flogo; }
    public void setFlogo(String flogo) { this.flogo = flogo; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public ArrayList<Object> getDataList() { return dataList; }
    public void setDataList(ArrayList<Object> dataList) { this.dataList = dataList; }
    public CardActionName getHeadMoreActionName() { return headMoreActionName; }
    public void setHeadMoreActionName(CardActionName headMoreActionName) { this.headMoreActionName = headMoreActionName; }
    public CardActionName getSeeMoreActionName() { return seeMoreActionName; }
    public void setSeeMoreActionName(CardActionName seeMoreActionName) { this.seeMoreActionName = seeMoreActionName; }

    /**
     * A "people" entry of a feed page: feed_type, feed_id, forum_id ("global" for all forums), forum_name,
     * logo, title, and users (each au_id, fid, uid, username, display_name, avatar, forum_name,
     * is_following), which become the card's UserBean list.
     */
    public static FeedRecommendDataModel parseData(Context context, JSONObject json, JSONObject response) {
        FeedRecommendDataModel model = new FeedRecommendDataModel();
        model.feedType = json.optString("feed_type", "");
        model.feedId = json.optString("feed_id", "");
        model.forumID = json.optString("forum_id", "");
        model.forumName = json.optString("forum_name", "");
        model.flogo = json.optString("logo", "");
        model.iconUrl = model.flogo;
        model.title = json.optString("title", "");
        JSONArray users = json.optJSONArray("users");
        if (users != null) {
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.optJSONObject(i);
                if (user == null) continue;
                UserBean bean = new UserBean();
                bean.setAuid(user.optInt("au_id"));
                bean.setFid(user.optInt("fid"));
                bean.setFuid(user.optInt("uid"));
                bean.setForumUserId(user.optString("uid", ""));
                bean.setForumUsername(user.optString("username", ""));
                bean.setForumUserDisplayName(user.optString("display_name", ""));
                bean.setForumAvatarUrl(user.optString("avatar", ""));
                bean.setForumName(user.optString("forum_name", model.forumName));
                bean.setIsFollowing(user.optBoolean("is_following"));
                model.dataList.add(bean);
            }
        }
        return model;
    }
}
