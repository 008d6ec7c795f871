package app.model;

import com.melvodex.postlib.model.Topic;

import java.util.List;

/**
 * A forum search's answer: the matching topics (allTopicsList, "topics") and posts (topicList,
 * "posts"), the counts and the search id that continues it.
 */
public class SearchResult {
    public boolean success;
    public String resultText;
    public String searchId;
    public int totalTopicNum;
    public Integer totalPostNum;
    public List<Topic> allTopicsList;
    public List<Topic> topicList;

    public List<Topic> getTopics() { return allTopicsList; }
    public void setTopics(List<Topic> topics) { this.allTopicsList = topics; }
    public List<Topic> getPosts() { return topicList; }
    public void setPosts(List<Topic> posts) { this.topicList = posts; }

    /** How many topics the search found in all. */
    public int getTotalCount() { return totalTopicNum; }

    /** The forum's message about the search, e.g. why it failed. */
    public String getMessage() { return resultText; }
}
