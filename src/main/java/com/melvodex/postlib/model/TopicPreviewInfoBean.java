/*
 * Carries a topic's preview media as a Serializable bean with plain getters and setters. Each
 * field keeps its Java default (null, 0 or false) until it is set.
 */
package com.melvodex.postlib.model;

import java.io.Serializable;

/** The picture or video that previews a topic or a link on a card. */
public class TopicPreviewInfoBean implements Serializable {
    // "image" or "video".
    private String type;
    private String originUrl;
    private String thumbUrl;
    /**
     * The original image's width and height stay 0 until set, so a caller deriving an aspect ratio
     * from them must handle 0.
     */
    private int originImgWidth;
    private int originImgHeight;
    private boolean showThumb;
    /**
     * videoType and videoUrl are set separately from type, and nothing here ties them together.
     */
    private String videoType;
    private String videoUrl;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getOriginUrl() { return originUrl; }
    public void setOriginUrl(String originUrl) { this.originUrl = originUrl; }
    public String getThumbUrl() { return thumbUrl; }
    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
    public int getOriginImgWidth() { return originImgWidth; }
    public void setOriginImgWidth(int originImgWidth) { this.originImgWidth = originImgWidth; }
    public int getOriginImgHeight() { return originImgHeight; }
    public void setOriginImgHeight(int originImgHeight) { this.originImgHeight = originImgHeight; }
    public boolean isShowThumb() { return showThumb; }
    public void setShowThumb(boolean showThumb) { this.showThumb = showThumb; }
    public String getVideoType() { return videoType; }
    public void setVideoType(String videoType) { this.videoType = videoType; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
}
