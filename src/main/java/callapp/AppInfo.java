/*
 * Immutable record of the three strings, set once in the constructor and exposed only through
 * getters; nothing checks them for null or empty.
 */
package callapp;

/** A call app whose in-call page can use the mic mode: package, process name, in-call activity. */
public class AppInfo {
    private final String packageName;
    private final String appName;
    private final String page;

    public AppInfo(String packageName, String appName, String page) {
        this.packageName = packageName;
        this.appName = appName;
        this.page = page;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPage() {
        return page;
    }
}
