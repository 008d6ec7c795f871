package com.melvodex.postlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.post.content.ImageBean;
import app.post.content.PostContentHost;
import app.post.content.UniversalCard;
import app.post.content.UniversalCardInfo;
import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * One post of a topic as shown in the thread: its author, place and reactions, plus what the
 * thread view found in it (links, cards, images). In a Parcel it keeps its own data; the
 * view-side parts (cards, images, link infos, the attached view group) stay behind.
 */
public class PostData implements Parcelable, PostContentHost {
    private String postId;
    /** The post's place in the topic, from 1 for the topic's first post. */
    public int floor;
    /** The post's position in the loaded list. */
    private int postIndex;
    public UserBean author;
    private boolean ban;
    public boolean deleted;
    /** The post is shown to all (not waiting for a moderator's approval). */
    public boolean approved = true;
    /** The user may edit the post. */
    public boolean canEdit;
    private boolean liked;
    private boolean canLike;
    private ArrayList<UserBean> likeUsers = new ArrayList<>();
    private boolean thanked;
    private boolean canThank;
    private ArrayList<UserBean> thankUsers = new ArrayList<>();
    /** The links found in the post's body. */
    private ArrayList<String> links = new ArrayList<>();
    /** The post's body as the forum sent it. */
    private String content;

    public ViewGroup attachedViewGroup;
    private ArrayList<UniversalCard> attachments;
    private ArrayList<Attachment> bottomAttachments;
    private HashMap<String, UniversalCardInfo> linkInfoMap;
    private ArrayList<ImageBean> imageBeansFinished;
    private HashSet<String> needParsingLinkList = new HashSet<>();

    public PostData() {
    }

    @SuppressWarnings("unchecked")
    protected PostData(Parcel in) {
        postId = in.readString();
        floor = in.readInt();
        postIndex = in.readInt();
        author = (UserBean) in.readSerializable();
        ban = in.readInt() != 0;
        deleted = in.readInt() != 0;
        approved = in.readInt() != 0;
        canEdit = in.readInt() != 0;
        liked = in.readInt() != 0;
        canLike = in.readInt() != 0;
        likeUsers = (ArrayList<UserBean>) in.readSerializable();
        thanked = in.readInt() != 0;
        canThank = in.readInt() != 0;
        thankUsers = (ArrayList<UserBean>) in.readSerializable();
        links = in.createStringArrayList();
        content = in.readString();
    }

    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }

    /** The key the thread keeps its loaded posts under. */
    public String getPostKey() { return postId; }

    public int getFloor() { return floor; }
    public void setFloor(int floor) { this.floor = floor; }
    public int getPostIndex() { return postIndex; }
    public void setPostIndex(int postIndex) { this.postIndex = postIndex; }
    public UserBean getAuthor() { return author; }
    public void setAuthor(UserBean author) { this.author = author; }
    public boolean isBan() { return ban; }
    public void setBan(boolean ban) { this.ban = ban; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public boolean isLiked() { return liked; }
    public void setLiked(boolean liked) { this.liked = liked; }
    public boolean getCanLike() { return canLike; }
    public void setCanLike(boolean canLike) { this.canLike = canLike; }
    public ArrayList<UserBean> getLikeUsers() { return likeUsers; }
    public void setLikeUsers(ArrayList<UserBean> likeUsers) { this.likeUsers = likeUsers; }
    public boolean isThanked() { return thanked; }
    public void setThanked(boolean thanked) { this.thanked = thanked; }
    public boolean getCanThank() { return canThank; }
    public void setCanThank(boolean canThank) { this.canThank = canThank; }
    public ArrayList<UserBean> getThankUsers() { return thankUsers; }
    public void setThankUsers(ArrayList<UserBean> thankUsers) { this.thankUsers = thankUsers; }
    public ArrayList<String> getLinks() { return links; }
    public void setLinks(ArrayList<String> links) { this.links = links; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    /** The cards in the post that show a link's preview. */
    public ArrayList<UniversalCard> getAttachments() {
        if (attachments == null) attachments = new ArrayList<>();
        return attachments;
    }

    /** The files attached to the post, listed under its body. */
    public ArrayList<Attachment> getBottomAttachments() {
        if (bottomAttachments == null) bottomAttachments = new ArrayList<>();
        return bottomAttachments;
    }

    /** What is known about each of the post's links, by link. */
    public HashMap<String, UniversalCardInfo> getLinkInfoMap() {
        if (linkInfoMap == null) linkInfoMap = new HashMap<>();
        return linkInfoMap;
    }

    /** The post's images that have finished loading. */
    public ArrayList<ImageBean> getImageBeansFinished() {
        if (imageBeansFinished == null) imageBeansFinished = new ArrayList<>();
        return imageBeansFinished;
    }

    public void addImageBeanToFinished(ImageBean imageBean) {
        getImageBeansFinished().add(imageBean);
    }

    /** The links whose preview is still to be fetched. */
    public HashSet<String> getNeedParsingLinkList() { return needParsingLinkList; }
    public void setNeedParsingLinkList(HashSet<String> newList) { needParsingLinkList = newList; }

    public void addUniversalCardViews(UniversalCard universalCard) {
        getAttachments().add(universalCard);
    }

    public HashMap<String, UniversalCardInfo> getUniversalCardsMap() {
        return getLinkInfoMap();
    }

    /** The view group the post's content is shown in. */
    public LinearLayout getPostContentLayout() { return (LinearLayout) attachedViewGroup; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postId);
        dest.writeInt(floor);
        dest.writeInt(postIndex);
        dest.writeSerializable(author);
        dest.writeInt(ban ? 1 : 0);
        dest.writeInt(deleted ? 1 : 0);
        dest.writeInt(approved ? 1 : 0);
        dest.writeInt(canEdit ? 1 : 0);
        dest.writeInt(liked ? 1 : 0);
        dest.writeInt(canLike ? 1 : 0);
        dest.writeSerializable(likeUsers);
        dest.writeInt(thanked ? 1 : 0);
        dest.writeInt(canThank ? 1 : 0);
        dest.writeSerializable(thankUsers);
        dest.writeStringList(links);
        dest.writeString(content);
    }

    public static final Creator<PostData> CREATOR = new Creator<PostData>() {
        @Override
        public PostData createFromParcel(Parcel source) {
            return new PostData(source);
        }

        @Override
        public PostData[] newArray(int size) {
            return new PostData[size];
        }
    };
}
