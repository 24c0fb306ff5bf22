/*
 * Holds the ItemTypeProvider contract that BaseAdapter2 consults for view types and layouts; the
 * class cannot be instantiated.
 */
package audio.list;

public final class ItemTypes {
    private ItemTypes() {
    }

    /** Gives each item its view type and each view type its layout. */
    public interface ItemTypeProvider<T> {
        int getLayoutId(int viewType);

        int getItemType(int position, T item);
    }
}
