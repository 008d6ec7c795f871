package app.parser;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.postlib.model.Attachment;
import com.melvodex.postlib.model.Poll;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.VoteOption;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import app.util.JsonFieldReader;
import app.util.ResponseMap;
import kotlin.jvm.internal.r_2;

/** Topics read from the forum's replies (XML-RPC structs) and from the service's feed items (JSON). */
public final class TopicParser {
    private TopicParser() {
    }

    /**
     * A topic of the forum from a topic, thread or post struct (see r_2.v), marked with the forum it
     * came from and what the user may do with it; null for a null struct. When the struct has no
     * reply_number, a thread's total_post_num gives the reply count (posts less the first one).
     */
    public static Topic parse(Context context, ForumStatus forumStatus, Map<?, ?> map) {
        Topic topic = r_2.v(map, context);
        if (topic == null) return null;
        ResponseMap reply = new ResponseMap(map);
        if (forumStatus != null) {
            topic.setMelvodexForumId(forumStatus.getForumId());
            topic.setMelvodexForum(forumStatus.getMelvodexForum());
            topic.setForumVersion(forumStatus.getVersion());
        }
        if (!reply.containsKey("reply_number") && reply.containsKey("total_post_num")) {
            topic.setReplyCount(Math.max(0, reply.getInt("total_post_num", 0) - 1));
        }
        if (reply.containsKey("is_sticky")) topic.setSticked(reply.getBoolean("is_sticky"));
        if (reply.containsKey("is_approved")) topic.setApproved(reply.getBoolean("is_approved"));
        if (reply.containsKey("is_deleted")) topic.setDeleted(reply.getBoolean("is_deleted"));
        if (reply.containsKey("is_ban")) topic.setBan(reply.getBoolean("is_ban"));
        if (reply.containsKey("can_ban")) topic.setCanBan(reply.getBoolean("can_ban"));
        if (reply.containsKey("can_approve")) topic.setCanApprove(reply.getBoolean("can_approve"));
        if (reply.containsKey("can_close")) topic.setCanClose(reply.getBoolean("can_close"));
        if (reply.containsKey("can_delete")) topic.setCanDelete(reply.getBoolean("can_delete"));
        if (reply.containsKey("can_stick")) topic.setCanStick(reply.getBoolean("can_stick"));
        if (reply.containsKey("can_move")) topic.setCanMove(reply.getBoolean("can_move"));
        if (reply.containsKey("can_merge")) topic.setCanMerge(reply.getBoolean("can_merge"));
        if (reply.containsKey("can_rename")) topic.setCanRename(reply.getBoolean("can_rename"));
        if (reply.containsKey("can_upload")) topic.setCanUpload(reply.getBoolean("can_upload"));
        if (reply.containsKey("poll")) {
            topic.setHasPoll(true);
            topic.setPoll(parsePoll((Map<?, ?>) reply.getValue("poll")));
        }
        if (reply.containsKey("posts")) {
            for (Object post : reply.getArray("posts")) {
                topic.getPostDatas().add(parsePost((Map<?, ?>) post));
            }
        }
        return topic;
    }

    /** A thread's poll: options (id, name, vote_count), length, can_revoting and the user's my_votes. */
    public static Poll parsePoll(Map<?, ?> map) {
        ResponseMap reply = new ResponseMap(map);
        Poll poll = new Poll();
        for (Object item : reply.getArray("options")) {
            ResponseMap option = new ResponseMap((Map<?, ?>) item);
            VoteOption voteOption = new VoteOption();
            voteOption.setId(option.getString("id"));
            voteOption.setName(option.getString("name"));
            voteOption.setVoteCount(option.getInt("vote_count", 0));
            poll.getOptions().add(voteOption);
        }
        poll.setLength(reply.getInt("length", 0));
        poll.setCanRevoting(reply.getBoolean("can_revoting"));
        if (reply.containsKey("my_votes")) {
            poll.setMyVotesList(new ArrayList<String>());
            for (Object id : reply.getArray("my_votes")) {
                poll.getMyVotesList().add(String.valueOf(id));
            }
        }
        return poll;
    }

    /**
     * A post of a thread struct's posts: its id, body, is_deleted, author (post_author_id,
     * post_author_name, icon_url), attachments, and who liked and who thanked it (likes_info,
     * thanks_info).
     */
    public static PostData parsePost(Map<?, ?> map) {
        ResponseMap post = new ResponseMap(map);
        PostData postData = new PostData();
        postData.setPostId(post.getString("post_id"));
        postData.setContent(post.getString("post_content"));
        postData.setDeleted(post.getBoolean("is_deleted"));
        postData.approved = post.getBoolean(Boolean.TRUE, "is_approved");
        postData.canEdit = post.getBoolean("can_edit");
        UserBean author = new UserBean();
        author.setFuid(post.getInt("post_author_id", 0));
        author.setForumUsername(post.getString("post_author_name"));
        author.setForumAvatarUrl(post.getString("icon_url"));
        postData.setAuthor(author);
        if (post.containsKey("attachments")) {
            for (Object item : post.getArray("attachments")) {
                postData.getBottomAttachments().add(parseAttachment((Map<?, ?>) item));
            }
        }
        if (post.containsKey("likes_info")) postData.setLikeUsers(parseReactUsers(post.getArray("likes_info")));
        if (post.containsKey("thanks_info")) postData.setThankUsers(parseReactUsers(post.getArray("thanks_info")));
        return postData;
    }

    /** Who liked or thanked a post: each one's userid and username. */
    private static ArrayList<UserBean> parseReactUsers(Object[] items) {
        ArrayList<UserBean> users = new ArrayList<>();
        for (Object item : items) {
            ResponseMap map = new ResponseMap((Map<?, ?>) item);
            UserBean user = new UserBean();
            user.setFuid(map.getInt("userid", 0));
            user.setForumUsername(map.getString("username"));
            users.add(user);
        }
        return users;
    }

    /** An attachment struct: filename, filesize, content_type, url, thumbnail_url and can_view_url. */
    public static Attachment parseAttachment(Map<?, ?> map) {
        ResponseMap item = new ResponseMap(map);
        Attachment attachment = new Attachment();
        attachment.setFileName(item.getString("filename"));
        attachment.setFilesize(item.getInt("filesize", 0));
        attachment.setContent_type(item.getString("content_type"));
        attachment.setUrl(item.getString("url"));
        attachment.setThumbnail_url(item.getString("thumbnail_url"));
        attachment.setCanViewFullImage(item.getBoolean("can_view_url"));
        attachment.setCanViewThumbnail(item.getBoolean("can_view_url"));
        return attachment;
    }

    /**
     * A topic from a feed item of the service: tid, title, short_content, author_id, author_name,
     * reply_count and timestamp, the forum (fid, forum_name) and its sub-forum (sub_forum_id,
     * sub_forum_name), and the item's feed_type; null for a null item.
     */
    public static Topic parseFeedTopic(JSONObject json) {
        if (json == null) return null;
        JsonFieldReader item = new JsonFieldReader(json);
        Topic topic = new Topic();
        topic.setFeedTopic(true);
        topic.setFeedType(item.getString("feed_type"));
        topic.setId(item.getString("tid"));
        topic.setTitle(item.getString("title"));
        topic.setShortContent(item.getString("short_content"));
        topic.setAuthorId(item.getString("author_id"));
        topic.setAuthorName(item.getString("author_name"));
        topic.setDisplayUsername(search.ParsedResult.buildDisplayUsername(topic));
        topic.setReplyCount(item.getInt("reply_count", 0));
        topic.setTimeStamp(item.getInt("timestamp", 0));
        topic.setMelvodexForumId(item.getString("fid"));
        topic.setMelvodexForumName(item.getString("forum_name"));
        topic.setForumId(item.getString("sub_forum_id"));
        topic.setForumName(item.getString("sub_forum_name"));
        return topic;
    }
}
