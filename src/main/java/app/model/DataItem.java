package app.model;

import android.widget.LinearLayout;

import java.util.ArrayList;

/** A card built from the app's service data (the forum's welcome card): its id, parts and built layout. */
public class DataItem {
    private String id;
    private ArrayList<Object> cards;
    /** The card's views, built once and kept with the item. */
    private LinearLayout layout;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public ArrayList<Object> getCards() { return cards; }
    public void setCards(ArrayList<Object> cards) { this.cards = cards; }
    public LinearLayout getLayout() { return layout; }
    public void setLayout(LinearLayout layout) { this.layout = layout; }
}
