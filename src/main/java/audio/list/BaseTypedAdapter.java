/*
 * Passes the provider straight to BaseAdapter2; subclasses implement bindItem for each view type.
 */
package audio.list;

import android.content.Context;

import java.util.List;

/** Adapter whose rows take their layout from the item type provider. */
public abstract class BaseTypedAdapter extends BaseAdapter2 {
    public BaseTypedAdapter(Context context, List items, ItemTypes.ItemTypeProvider typeProvider) {
        super(context, items, typeProvider);
    }
}
