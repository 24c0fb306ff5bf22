/*
 * Gives every row view type 0 and the same layout, captured from the constructor, so a subclass
 * only has to write bindItem.
 */
package audio.list;

import android.content.Context;

import java.util.List;

/** Adapter whose rows all use one layout. */
public abstract class BaseListAdapter extends BaseAdapter2 {
    public BaseListAdapter(Context context, final int layoutId, List items) {
        super(context, items, new ItemTypes.ItemTypeProvider() {
            @Override
            public int getLayoutId(int viewType) {
                return layoutId;
            }

            @Override
            public int getItemType(int position, Object item) {
                // With one type for all rows, any holder can be reused for any position.
                return 0;
            }
        });
    }
}
