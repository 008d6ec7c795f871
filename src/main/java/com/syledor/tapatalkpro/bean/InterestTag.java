package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** An interest tag shown under a blog post. */
public class InterestTag implements Serializable {
    private int id;
    private String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
