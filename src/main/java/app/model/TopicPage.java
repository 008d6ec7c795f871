package app.model;

import java.util.ArrayList;
import java.util.HashMap;

/** What a sub-forum's topic list says about posting there: whether and how a new topic can start. */
public class TopicPage {
    private boolean showNewTopic;
    private boolean canPostTopic;
    /** Whether a new topic must take one of the prefixes. */
    private boolean hasPrefixes;
    private ArrayList<HashMap<String, Object>> prefixes;
    private int totalTopicCount;

    public boolean getShowNewTopic() { return showNewTopic; }
    public void setShowNewTopic(boolean showNewTopic) { this.showNewTopic = showNewTopic; }
    public boolean getCanPostTopic() { return canPostTopic; }
    public void setCanPostTopic(boolean canPostTopic) { this.canPostTopic = canPostTopic; }
    public boolean getHasPrefixes() { return hasPrefixes; }
    public void setHasPrefixes(boolean hasPrefixes) { this.hasPrefixes = hasPrefixes; }
    public ArrayList<HashMap<String, Object>> getPrefixes() { return prefixes; }
    public void setPrefixes(ArrayList<HashMap<String, Object>> prefixes) { this.prefixes = prefixes; }
    public int getTotalTopicCount() { return totalTopicCount; }
    public void setTotalTopicCount(int totalTopicCount) { this.totalTopicCount = totalTopicCount; }
}
