package app.feed;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a feed: its cards in the server's order (topics, blog posts, forum and people
 * cards), the topics among them, the forums recommended beside them, and where the next page starts.
 */
public class FeedPage {
    private List<Object> items = new ArrayList<>();
    private ArrayList<Topic> topics = new ArrayList<>();
    private ArrayList<MelvodexForum> recommendForums;
    /** The feed score (or timestamp) of the page's last card: the next page starts after it. */
    private long score;
    private boolean lastPage;

    public List<Object> getItems() { return items; }
    public void setItems(List<Object> items) { this.items = items; }
    public ArrayList<Topic> getTopics() { return topics; }
    public void setTopics(ArrayList<Topic> topics) { this.topics = topics; }
    public ArrayList<MelvodexForum> getRecommendForums() { return recommendForums; }
    public void setRecommendForums(ArrayList<MelvodexForum> recommendForums) { this.recommendForums = recommendForums; }
    public long getScore() { return score; }
    public void setScore(long score) { this.score = score; }
    public boolean getLastPage() { return lastPage; }
    public void setLastPage(boolean lastPage) { this.lastPage = lastPage; }
}
