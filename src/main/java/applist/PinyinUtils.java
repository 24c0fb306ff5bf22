/*
 * Maps a non-empty label to an upper-case A–Z key or "#" for an index bar.
 */
package applist;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

/** Index-bar letter of a label: its first Latin letter, or the pinyin initial of a leading Han character, else "#". */
public class PinyinUtils {
    public static String toSortKey(String label) {
        char first = label.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0) {
            // Takes the first letter of the first reading, e.g. 中 gives "zhong1" and so "Z";
            // non-Han characters get null and keep themselves.
            first = pinyin[0].charAt(0);
        }
        String key = String.valueOf(first).toUpperCase(Locale.ROOT);
        return key.charAt(0) >= 'A' && key.charAt(0) <= 'Z' ? key : "#";
    }
}
