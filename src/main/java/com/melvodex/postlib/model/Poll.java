package com.melvodex.postlib.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A topic's poll: its options, how long it runs and the user's votes. */
public class Poll implements Serializable {
    private ArrayList<VoteOption> options = new ArrayList<>();
    // How long the poll runs after the topic was created, in the units of the topic's timestamp; 0 for no end.
    private long length;
    private boolean canRevoting;
    // The ids of the options the user voted for; null before the user votes.
    private ArrayList<String> myVotesList;

    public ArrayList<VoteOption> getOptions() { return options; }
    public void setOptions(ArrayList<VoteOption> options) { this.options = options; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
    public boolean isCanRevoting() { return canRevoting; }
    public void setCanRevoting(boolean canRevoting) { this.canRevoting = canRevoting; }
    public ArrayList<String> getMyVotesList() { return myVotesList; }
    public void setMyVotesList(ArrayList<String> myVotesList) { this.myVotesList = myVotesList; }
}
