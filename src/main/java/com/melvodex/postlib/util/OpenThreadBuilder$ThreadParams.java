/*
 * Carries the parameters for opening a thread screen and lets them cross a Parcel boundary.
 * writeToParcel and the Parcel constructor move the same fields in the same fixed order. Booleans
 * travel as single bytes, and topic and pushNotification travel as Serializable objects. CREATOR
 * is the hook Android uses to rebuild an instance. requestCode is not written, so it is 0 after a
 * round trip.
 */
package com.melvodex.postlib.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.postlib.model.Topic;

public class OpenThreadBuilder$ThreadParams implements Parcelable {
    public boolean isAnonymous;
    public String authorId;
    public String authorName;
    public String extraData;
    public String forumIcon;
    public int forumId;
    public String forumName;
    public String forumType;
    /**
     * The page navigator sets this to 1 when posts are reloaded from the start and to 7 when they
     * are loaded at the end.
     */
    public int loadMode;
    public String targetUrl;
    public int pageIndex;
    public  boolean isDigest;
    public boolean isFromPush;
    public int replyCount;
    public boolean isLocked;
    public boolean isOpenFromLink;
    public int postId;
    public  boolean isPrivate;
    public boolean isReadOnly;
    public int pageSize;
    public int scrollPosition;
    public  boolean isSticky;
    public boolean isSubscribed;
    public PushNotification pushNotification;
    /**
     * firstPage and pageSize are reset together with loadMode before a full reload, with pageSize
     * 10 in each such case.
     */
    public int firstPage;
    public Topic topic;
    public String topicId;
    public String topicTitle;
    public String source;
    public boolean subscribeDialog;
    /** Nonzero: the thread screen is started for a result with this request code (not parceled). */
    public int requestCode;

    /**
     * Fields not set here keep Java defaults: 0, false or null.
     */
    public OpenThreadBuilder$ThreadParams() {
        pageIndex = 0;
        forumType = "forum";
    }

    /**
     * The defaults are overwritten by the reads below. The read order must match writeToParcel
     * field for field, because a Parcel has no field names. Inserting or moving a field on only
     * one side shifts every later value into the wrong field. requestCode stays 0.
     */
    public OpenThreadBuilder$ThreadParams(Parcel in) {
        pageIndex = 0;
        this.forumType = "forum";
        this.forumId = in.readInt();
        // A null written by writeSerializable comes back as null. A non-null Topic must be
        // Serializable for the write side to succeed.
        this.topic = (Topic)in.readSerializable();
        this.topicId = in.readString();
        this.topicTitle = in.readString();
        // Any non-zero byte reads as true, which matches the 1/0 bytes written.
        this.isSubscribed = in.readByte() != 0;
        this.isFromPush = in.readByte() != 0;
        this.postId = in.readInt();
        this.isOpenFromLink = in.readByte() != 0;
        this.forumName = in.readString();
        this.forumIcon = in.readString();
        this.loadMode = in.readInt();
        this.pageIndex = in.readInt();
        this.forumType = in.readString();
        this.targetUrl = in.readString();
        this.isReadOnly = in.readByte() != 0;
        this.isLocked = in.readByte() != 0;
        this.authorName = in.readString();
        this.authorId = in.readString();
        this.isSticky = in.readByte() != 0;
        this.isDigest = in.readByte() != 0;
        this.firstPage = in.readInt();
        this.pageSize = in.readInt();
        this.pushNotification = (PushNotification)in.readSerializable();
        this.isPrivate = in.readByte() != 0;
        this.isAnonymous = in.readByte() != 0;
        this.scrollPosition = in.readInt();
        this.replyCount = in.readInt();
        this.extraData = in.readString();
        this.source = in.readString();
        this.subscribeDialog = in.readByte() != 0;
    }

    @Override
    public final int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This order is the wire contract read back by the Parcel constructor. Change both
        // together.
        dest.writeInt(this.forumId);
        dest.writeSerializable(topic);
        dest.writeString(this.topicId);
        dest.writeString(this.topicTitle);
        dest.writeByte((byte) (this.isSubscribed ? 1 : 0));
        dest.writeByte((byte) (this.isFromPush ? 1 : 0));
        dest.writeInt(this.postId);
        dest.writeByte((byte) (this.isOpenFromLink ? 1 : 0));
        dest.writeString(this.forumName);
        dest.writeString(this.forumIcon);
        dest.writeInt(this.loadMode);
        dest.writeInt(this.pageIndex);
        dest.writeString(this.forumType);
        dest.writeString(this.targetUrl);
        dest.writeByte((byte) (this.isReadOnly ? 1 : 0));
        dest.writeByte((byte) (this.isLocked ? 1 : 0));
        dest.writeString(this.authorName);
        dest.writeString(this.authorId);
        dest.writeByte((byte) (this.isSticky ? 1 : 0));
        dest.writeByte((byte) (this.isDigest ? 1 : 0));
        dest.writeInt(firstPage);
        dest.writeInt(pageSize);
        dest.writeSerializable(this.pushNotification);
        dest.writeByte((byte) (this.isPrivate ? 1 : 0));
        dest.writeByte((byte) (this.isAnonymous ? 1 : 0));
        dest.writeInt(this.scrollPosition);
        dest.writeInt(this.replyCount);
        dest.writeString(this.extraData);
        dest.writeString(this.source);
        dest.writeByte((byte) (this.subscribeDialog ? 1 : 0));
    }

    /**
     * Android finds this through the required public static CREATOR field when unparceling,
     * including for arrays via newArray.
     */
    public static final Creator<OpenThreadBuilder$ThreadParams> CREATOR = new Creator() {
        @Override
        public final OpenThreadBuilder$ThreadParams createFromParcel(Parcel in) {
            return new OpenThreadBuilder$ThreadParams(in);
        }

        @Override
        public final OpenThreadBuilder$ThreadParams[] newArray(int size) {
            return new OpenThreadBuilder$ThreadParams[size];
        }
    };
}
