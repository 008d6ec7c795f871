package model;

import com.melvodex.base.model.MelvodexForum;

/** A resolved link: its target and the forum that it leads into, with the URL to open. */
public final class LinkData {
    public String url;
    public MelvodexForum forum;
    public DeepLinkTarget target;
}
