package com.syledor.tapatalkpro.util;

/** What a forum search asks for: posts rather than topics (SHOWPOSTS), titles only (TITLEONLY). */
public class AdvancesearchContrast {
    public boolean SHOWPOSTS;
    public boolean TITLEONLY;
}
