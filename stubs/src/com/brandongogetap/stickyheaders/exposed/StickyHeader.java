/* Stand-in, see StickyLayoutManager: marks an item of the adapter's data as a header row. */
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
