/*
 * Accessors that treat a null collection or array as empty and an out-of-range index as missing.
 * They return 0, null or a given default instead of throwing.
 */
package utils;

import java.util.Collection;
import java.util.List;

/** Null- and range-safe collection access. */
public final class CollectionUtils {
    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static boolean isEmpty(Collection<?> c) {
        return size(c) == 0;
    }

    public static <T> T get(List<T> list, int index) {
        // A null result can mean out of range, a null list, or a null stored element; callers
        // cannot tell these apart.
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static <T> T getListItem(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> void addAll(Collection<T> to, Collection<? extends T> from) {
        // A null source adds nothing, and a null target is ignored rather than thrown on.
        if (to != null && from != null) {
            to.addAll(from);
        }
    }

    public static <T> void setAll(Collection<T> to, Collection<? extends T> from) {
        if (to != null) {
            // Clears first, so setAll(to, null) leaves to empty.
            to.clear();
            addAll(to, from);
        }
    }

    public static <T> T getArrayItem(T[] array, int index) {
        return array == null || index < 0 || index >= array.length ? null : array[index];
    }

    public static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static int getInt(int[] array, int index, int def) {
        // e.g. getInt(new int[]{4, 5}, 2, -1) gives -1, since index 2 is past the end.
        return array == null || index < 0 || index >= array.length ? def : array[index];
    }

    public static int getOrDefault(int[] array, int index, int def) {
        return getInt(array, index, def);
    }
}
