package audiolink;

import java.util.HashMap;

import app.analytics.UsageTracker;

/**
 * Each method sends one event in group A316, stamped with the time of the call and 0 as the fourth
 * argument. Event IDs differ even where keys repeat. sw_ck goes to 10040, 10009 or 10015; exp_from
 * goes to 10023 or 10039; click goes to 10032, 10008 or 10007. Choose the method by the event
 * wanted, not by the key.
 */
public abstract class AnalyticsReporter {

    /**
     * Reports the is_click value to the usage tracker.
     */
    public static void reportIsClick(String value) {
        // Values go into the map as given; HashMap keeps a null value as a null entry.
        HashMap hashMap = new HashMap();
        hashMap.put("is_click", value);
        UsageTracker.getInstance().logEvent("A316", "10027", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports the exposure source.
     */
    public static void reportExpFrom(String value) {
        HashMap hashMap = new HashMap();
        hashMap.put("exp_from", value);
        UsageTracker.getInstance().logEvent("A316", "10023", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports the page the user came from.
     */
    public static void reportPageFrom(String value) {
        HashMap hashMap = new HashMap();
        hashMap.put("page_from", value);
        UsageTracker.getInstance().logEvent("A316", "10037", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports the exposure source as event 10039.
     */
    public static void reportExpFromDetail(String value) {
        HashMap hashMap = new HashMap();
        hashMap.put("exp_from", value);
        UsageTracker.getInstance().logEvent("A316", "10039", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports the switch check status to an analytics tracker.
     */
    public static void reportSwitchCheck(String value) {
        HashMap hashMap = new HashMap();
        hashMap.put("sw_ck", value);
        UsageTracker.getInstance().logEvent("A316", "10040", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports the count and app list to the tracker.
     */
    public static void reportCountAndAppList(String count, String appList) {
        HashMap hashMap = new HashMap();
        // Both values are strings, so the caller formats the count before passing it.
        hashMap.put("count", count);
        hashMap.put("app_list", appList);
        UsageTracker.getInstance().logEvent("A316", "10018", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports page view count to the analytics tracker.
     */
    public static void reportPageView(String value) {
        HashMap hashMap = new HashMap();
        hashMap.put("pv", value);
        UsageTracker.getInstance().logEvent("A316", "10019", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports a package and its check state.
     */
    public static void reportPkgCheck(String pkgName, String isCheck) {
        HashMap hashMap = new HashMap();
        hashMap.put("is_check", isCheck);
        hashMap.put("pkg_name", pkgName);
        UsageTracker.getInstance().logEvent("A316", "10020", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports a switch check event to the analytics.
     */
    public static void reportSwitchCheckEvent(String value) {
        HashMap hashMap = new HashMap();
        hashMap.put("sw_ck", value);
        UsageTracker.getInstance().logEvent("A316", "10009", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports the selected option to an analytics tracker.
     */
    public static void reportOptionCheck(String option, String headsetMode) {
        HashMap hashMap = new HashMap();
        hashMap.put("opt_ck", option);
        hashMap.put("hdst_mod", headsetMode);
        UsageTracker.getInstance().logEvent("A316", "10011", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports switch check event.
     */
    public static void reportSwitchCheckAlt(String value) {
        HashMap hashMap = new HashMap();
        hashMap.put("sw_ck", value);
        UsageTracker.getInstance().logEvent("A316", "10015", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports a click event to the usage tracker.
     */
    public static void reportClickEvent() {
        HashMap hashMap = new HashMap();
        // Always sends "1", unlike reportClick and reportClickAlt, which take the value from the
        // caller.
        hashMap.put("click", "1");
        UsageTracker.getInstance().logEvent("A316", "10032", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports a click event to the tracker.
     */
    public static void reportClick(String value) {
        HashMap hashMap = new HashMap();
        hashMap.put("click", value);
        UsageTracker.getInstance().logEvent("A316", "10008", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports a deletion event to the usage tracker.
     */
    public static void reportDeleteWay(String value) {
        HashMap hashMap = new HashMap();
        hashMap.put("del_way", value);
        UsageTracker.getInstance().logEvent("A316", "10033", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports that a listening test result was saved, in the delete event's group.
     */
    public static void reportSave(String value) {
        HashMap hashMap = new HashMap();
        hashMap.put("save", value);
        UsageTracker.getInstance().logEvent("A316", "10033", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports a click event to the tracker.
     */
    public static void reportClickAlt(String value) {
        HashMap hashMap = new HashMap();
        hashMap.put("click", value);
        UsageTracker.getInstance().logEvent("A316", "10007", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports the duration of a choice.
     */
    public static void reportChoiceDuration(String choice, long duration) {
        HashMap hashMap = new HashMap();
        hashMap.put("choise", choice);
        // The duration is sent as its decimal string, e.g. 1500 becomes "1500". Key strings are
        // sent exactly as written.
        hashMap.put("duration", String.valueOf(duration));
        UsageTracker.getInstance().logEvent("A316", "10021", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports the package to the usage tracker.
     */
    public static void reportPackage(String pkg) {
        HashMap hashMap = new HashMap();
        hashMap.put("pkg", pkg);
        UsageTracker.getInstance().logEvent("A316", "10034", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports a package choice to the tracker.
     */
    public static void reportPackageChoice(String pkg, String choice) {
        HashMap hashMap = new HashMap();
        hashMap.put("pkg", pkg);
        hashMap.put("choose", choice);
        UsageTracker.getInstance().logEvent("A316", "10035", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports the given map to the usage tracker.
     */
    public static void reportMap(HashMap hashMap) {
        // The caller's own map is handed over, with no copy made here, and the caller sets every
        // key.
        UsageTracker.getInstance().logEvent("A316", "10038", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports an exposure event.
     */
    public static void reportExposure(String value) {
        HashMap hashMap = new HashMap();
        hashMap.put("exposure", value);
        UsageTracker.getInstance().logEvent("A316", "10006", System.currentTimeMillis(), 0L, hashMap);
    }

    /**
     * Reports a scene and the option chosen for it.
     */
    public static void reportSceneOpt(String scene, String opt) {
        HashMap hashMap = new HashMap();
        hashMap.put("scene", scene);
        hashMap.put("opt", opt);
        UsageTracker.getInstance().logEvent("A316", "10031", System.currentTimeMillis(), 0L, hashMap);
    }
}
