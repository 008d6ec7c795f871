/*
 * Data for one universal card: a fixed type, a mutable key, and optional display fields such as
 * image, author, title, content, date, subtitle, summary and a topic preview.
 */
package app.post.content;

import com.melvodex.postlib.model.TopicPreviewInfoBean;

public final class UniversalCardInfo {
    public final String type;
    public String key;

    public String imageUrl;
    public String author;
    public String title;
    public String content;
    public String date;
    public String subTitle;
    public String summary;
    public TopicPreviewInfoBean preview;

    public UniversalCardInfo(String type, String name) {
        this.type = type;
        this.key = name;
    }

    /**
     * Replaces a null key with a fixed default and stores it, so the field and later calls return
     * that same default.
     */
    public final String getKeyOrDefault() {
        if (this.key == null) {
            this.key = "tk-self-analyse";
        }
        return this.key;
    }

}
