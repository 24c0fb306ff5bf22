/*
 * A plain record with no behaviour. BaseSearchIndexProvider.getSiteMapPairs copies
 * parentClassName, className (or targetClassName) and title into parentClass, childClass and
 * childTitle.
 */
package searchindex;

/** One screen in the Settings search site map: sources fill title/className and parent; the site map fills parent/child. */
public class SearchIndexItem2 {
    public String title;
    public String className;
    public String targetClassName;
    public String key;
    public String parentTitle;
    public String parentClassName;
    public String parentClass;
    public String childClass;
    public String childTitle;
}
