package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** What the app's service answers when a forum is set up for the app; ForumInitiateParser fills it. */
public class ForumInitiateData implements Serializable {
}
