/*
 * Column-name arrays for search-index cursors. The site-map columns are the platform's as they
 * are, and the raw columns are the platform's widened by two names.
 */
package searchindex;

import android.provider.SearchIndexablesContract;

import java.util.Arrays;

public final class SearchIndexColumns {
    /** The platform's raw columns, then two of the vendor's: 16 is unused, 17 is the raw value. */
    public static final String[] RAW_DATA_COLUMNS;
    public static final String[] SITEMAP_COLUMNS = SearchIndexablesContract.SITE_MAP_COLUMNS;

    static {
        String[] raw = SearchIndexablesContract.INDEXABLES_RAW_COLUMNS;
        // copyOf pads the two new slots with null, which the next two lines fill. The platform
        // array itself is left unchanged.
        RAW_DATA_COLUMNS = Arrays.copyOf(raw, raw.length + 2);
        RAW_DATA_COLUMNS[raw.length] = "reserved";
        RAW_DATA_COLUMNS[raw.length + 1] = "raw_value";
    }

    private SearchIndexColumns() {
    }
}
