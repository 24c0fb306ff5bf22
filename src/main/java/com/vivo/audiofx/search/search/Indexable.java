/*
 * Declares the two lists a searchable screen hands to the Settings search: flat index rows, and
 * site-map rows that pair a screen with its parent.
 */
package com.vivo.audiofx.search.search;

import android.content.Context;

import java.util.List;

/** A screen that offers rows to the system Settings search. */
public interface Indexable {

    interface SearchIndexProvider {
        /** Rows of {@code searchindex.SearchIndexItem}. */
        List getRawDataToIndex(Context context, boolean enabled);

        /** Rows of {@code searchindex.SearchIndexItem2} with parent/child filled. */
        List getSiteMapPairs(Context context);
    }
}
