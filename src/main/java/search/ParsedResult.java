package search;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A topic list as a forum answered it (a sub-forum's get_topic or a search): the topics and
 * paging, and what the user may do there (post, upload, polls, prefixes); also the answer of an
 * explore search (items for one query).
 */
public class ParsedResult {
    public String resultText;
    public int totalTopicNum;
    public String searchID;
    public ArrayList<Topic> topics = new ArrayList<>();
    public int pageCount;
    public String nextCursor;

    public boolean canPost;
    public boolean canUpload;
    public boolean canCreatePoll;
    public boolean requirePrefix;
    public ArrayList<HashMap<String, Object>> prefixes = new ArrayList<>();

    // Composing a topic there: the forum's post settings.
    public boolean optionRequired;
    public boolean keepSelection;
    public HashMap<String, Object> postConfig;
    public HashMap<String, Object> extraConfig;
    public ArrayList<HashMap<String, Object>> options;

    // An explore search: the query, its results, and when it ran (ms since the epoch).
    public String query;
    public ArrayList<Object> items = new ArrayList<>();
    public long time;

    public String getResultText() { return resultText; }
    public void setResultText(String resultText) { this.resultText = resultText; }
    public int getTotalTopicNum() { return totalTopicNum; }
    public void setTotalTopicNum(int totalTopicNum) { this.totalTopicNum = totalTopicNum; }
    public String getSearchID() { return searchID; }
    public void setSearchID(String searchID) { this.searchID = searchID; }
    public ArrayList<Topic> getTopics() { return topics; }
    public void setTopics(ArrayList<Topic> topics) { this.topics = topics; }
    public boolean isCanCreatePoll() { return canCreatePoll; }
    public boolean isRequirePrefix() { return requirePrefix; }
    public void setRequirePrefix(boolean requirePrefix) { this.requirePrefix = requirePrefix; }
    public ArrayList<HashMap<String, Object>> getPrefixes() { return prefixes; }
    public ArrayList<HashMap<String, Object>> getOptions() { return options; }

    /** The name a topic's card shows for its author: the display name when the forum gives one. */
    public static String buildDisplayUsername(Topic topic) {
        String displayName = topic.getAuthorDisplayName();
        return displayName != null && !displayName.isEmpty() ? displayName : topic.getAuthorName();
    }
}
