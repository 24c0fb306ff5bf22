/*
 * Supplies empty search-index lists by default and builds the site map from whatever lists a
 * subclass fills in. getSiteMapPairs calls the three list getters in a fixed order and skips any
 * that return null. It copies each SearchIndexItem2's own parent, class and title fields into its
 * parent/child fields, then collects it.
 */
package searchindex;

import android.content.Context;

import com.vivo.audiofx.search.search.Indexable;

import java.util.ArrayList;
import java.util.List;

/** Sources override the lists they have; the site map gathers the SearchIndexItem2 lists. */
public class BaseSearchIndexProvider implements Indexable.SearchIndexProvider {

    @Override
    public List getRawDataToIndex(Context context, boolean enabled) {
        return null;
    }

    public List getDynamicRawDataToIndex(Context context) {
        return null;
    }

    public List getSearchItems(Context context) {
        return null;
    }

    public List getSearchIndexItems(Context context) {
        return null;
    }

    @Override
    public List getSiteMapPairs(Context context) {
        List<SearchIndexItem2> pairs = new ArrayList<>();
        for (List list : new List[]{getDynamicRawDataToIndex(context), getSearchItems(context), getSearchIndexItems(context)}) {
            if (list == null) {
                continue;
            }
            for (Object o : list) {
                // Every element must be a SearchIndexItem2, or this cast throws
                // ClassCastException. The items are changed in place, and these same objects go
                // into the result.
                SearchIndexItem2 item = (SearchIndexItem2) o;
                item.parentClass = item.parentClassName;
                // className wins, and targetClassName is used only when className is null.
                item.childClass = item.className != null ? item.className : item.targetClassName;
                item.childTitle = item.title;
                pairs.add(item);
            }
        }
        return pairs;
    }
}
