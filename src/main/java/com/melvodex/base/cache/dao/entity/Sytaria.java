/*
 * Describes one sub-forum or category node of a forum's tree: its ids, display text, depth and
 * sibling position, permission and subscription flags, and a web link when the node is one.
 * Identity is the pair of forum id and sub-forum id, which equals and hashCode use, so lists and
 * sets treat two instances with that pair as the same node whatever else differs. Children sit in
 * childForumList, which starts empty. Because the class is Serializable, storing a node writes its
 * children with it.
 */
package com.melvodex.base.cache.dao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/** A sub-forum (or category) of a forum, as stored on the device. */
public class Sytaria implements Serializable {
    /**
     * The row id is not part of equality, so two copies with different row ids but the same forum
     * and sub-forum ids are equal.
     */
    private Long id;
    // The forum the sub-forum belongs to, and the sub-forum's own id there.
    private String melvodexForumId;
    /**
     * Compared as text, so "7" and "07" are different sub-forums.
     */
    private String sytariaId;
    private String name;
    private String description;
    private String parentId;
    private String parentForumName;
    // Depth in the forum's tree (0 for the top) and place among its siblings.
    private int level;
    private int order;
    private boolean category;
    private boolean subOnly;
    private boolean subscribe;
    private boolean isProtected;
    // A sub-forum that is a link to a web page.
    private boolean linkSytaria;
    private String url;
    private String logoUrl;
    private boolean canCreatePoll;
    /**
     * Defaults to true while every other flag defaults to false; an instance read back from
     * serialized bytes keeps its stored value, since deserialization does not run a Serializable
     * class's field initializers.
     */
    private boolean canSubscribe = true;
    /**
     * Held as raw JSON text; nothing here parses it.
     */
    private String imagesJSONArrayString;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getMelvodexForumId() { return melvodexForumId; }
    public void setMelvodexForumId(String melvodexForumId) { this.melvodexForumId = melvodexForumId; }
    public String getSytariaId() { return sytariaId; }
    public void setSytariaId(String sytariaId) { this.sytariaId = sytariaId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getParentId() { return parentId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public String getParentForumName() { return parentForumName; }
    public void setParentForumName(String parentForumName) { this.parentForumName = parentForumName; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public boolean isCategory() { return category; }
    public void setCategory(boolean category) { this.category = category; }
    public boolean isSubOnly() { return subOnly; }
    public void setSubOnly(boolean subOnly) { this.subOnly = subOnly; }
    public boolean isSubscribe() { return subscribe; }
    public void setSubscribe(boolean subscribe) { this.subscribe = subscribe; }
    public boolean isProtected() { return isProtected; }
    public void setProtected(boolean isProtected) { this.isProtected = isProtected; }
    public boolean isLinkSytaria() { return linkSytaria; }
    public void setLinkSytaria(boolean linkSytaria) { this.linkSytaria = linkSytaria; }
    public String getUrl() { return url; }
    public String getLogoUrl() { return logoUrl; }
    public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }
    public void setUrl(String url) { this.url = url; }
    public boolean isCanCreatePoll() { return canCreatePoll; }
    public void setCanCreatePoll(boolean canCreatePoll) { this.canCreatePoll = canCreatePoll; }
    public String getImagesJSONArrayString() { return imagesJSONArrayString; }
    public void setImagesJSONArrayString(String imagesJSONArrayString) { this.imagesJSONArrayString = imagesJSONArrayString; }
    /** Whether the sub-forum was built from the forum's own data rather than read back from the device. */
    private boolean forumData;
    /**
     * Starts non-null, but setChildForumList can replace it with null, which getChildForumList
     * then returns as it is.
     */
    private ArrayList<Sytaria> childForumList = new ArrayList<>();

    public boolean getForumData() { return forumData; }
    public void setForumData(boolean forumData) { this.forumData = forumData; }
    public ArrayList<Sytaria> getChildForumList() { return childForumList; }
    public void setChildForumList(ArrayList<Sytaria> childForumList) { this.childForumList = childForumList; }

    public boolean hasChild() {
        // A null list and an empty list both count as no children.
        return childForumList != null && !childForumList.isEmpty();
    }

    /** The same sub-forum: the same forum's same sub-forum id. */
    @Override
    public boolean equals(Object other) {
        // For example, forum "5" with sub-forum "12" equals any other Sytaria with those ids, even
        // if names differ; two null ids also match. Because of instanceof, a subclass instance can
        // be equal to a Sytaria.
        return other instanceof Sytaria && Objects.equals(melvodexForumId, ((Sytaria) other).melvodexForumId)
                && Objects.equals(sytariaId, ((Sytaria) other).sytariaId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so equal nodes land in the same hash bucket.
        return Objects.hash(melvodexForumId, sytariaId);
    }

    public boolean canSubscribe() { return canSubscribe; }
    public void setCanSubscribe(boolean canSubscribe) { this.canSubscribe = canSubscribe; }
}
