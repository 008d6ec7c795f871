/*
 * Holds a poll option's id, name and vote count as a Serializable bean; voteCount starts at 0 and
 * its setter takes any int.
 */
package com.melvodex.postlib.model;

import java.io.Serializable;

/** One option of a poll. */
public class VoteOption implements Serializable {
    private String id;
    private String name;
    private int voteCount;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getVoteCount() { return voteCount; }
    public void setVoteCount(int voteCount) { this.voteCount = voteCount; }
}
