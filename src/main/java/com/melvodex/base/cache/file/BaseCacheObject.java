package com.melvodex.base.cache.file;

import java.io.Serializable;

/** An object that CookieStore keeps on disk: what it holds is written and read back whole. */
public class BaseCacheObject implements Serializable {
}
