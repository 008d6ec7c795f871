/* Stand-in, see StickyLayoutManager: gives the adapter's items in row order. */
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
    List<?> getAdapterData();
}
