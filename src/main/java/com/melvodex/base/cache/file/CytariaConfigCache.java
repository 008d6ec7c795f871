package com.melvodex.base.cache.file;

import com.melvodex.base.forum.CytariaConfig;

import java.io.Serializable;

/** The one-forum app's licence config as CookieStore keeps it on disk. */
public class CytariaConfigCache implements Serializable {
    public final CytariaConfig cytariaConfig;

    public CytariaConfigCache(CytariaConfig cytariaConfig) {
        this.cytariaConfig = cytariaConfig;
    }
}
