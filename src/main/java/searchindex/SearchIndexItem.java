/*
 * A mutable holder for one raw index row; callers set the public fields directly, and only the
 * context is fixed at construction.
 */
package searchindex;

import android.content.Context;
import android.os.Parcelable;

/** One raw row of the Settings search index. */
public class SearchIndexItem {
    public final Context context;
    public String title;
    public String summaryOn;
    public String summaryOff;
    public String entries;
    public String keywords;
    public String screenTitle;
    public String className;
    public int iconResId;
    public String intentAction;
    public String intentTargetPackage;
    public String intentTargetClass;
    public String key;
    public int userId;
    /**
     * A Parcelable like this one can be turned into bytes with SearchUtils.marshall, which gives
     * null when the field is unset.
     */
    public Parcelable searchText;
    public String rawValue;
    public String desc;

    public SearchIndexItem(Context context) {
        this.context = context;
    }
}
