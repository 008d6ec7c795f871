package app.cards;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

/**
 * A titled section of an expandable list (search results, people, sub-forums): its kind, the
 * query or forum it belongs to, and its items.
 */
public class CardGroup {
    private int type;
    private int viewType;
    private String title;
    private String query;
    private MelvodexForum forum;
    private final ArrayList<Object> items = new ArrayList<>();

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getViewType() { return viewType; }
    public void setViewType(int viewType) { this.viewType = viewType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getQuery() { return query; }
    public void setQuery(String query) { this.query = query; }
    public MelvodexForum getForum() { return forum; }
    public void setForum(MelvodexForum forum) { this.forum = forum; }
    public ArrayList<Object> getItems() { return items; }

    /** The same forum as getForum, under the name the topic composer's forum picker reads it by. */
    public MelvodexForum getMelvodexForum() { return forum; }

    /** The same list as getItems, under the name the search screens call it by. */
    public ArrayList<Object> items() { return items; }
}
