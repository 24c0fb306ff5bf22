/*
 * Shows each String item as the title of a list row with click feedback.
 */
package audio.list;

import android.content.Context;

import com.torviria.widget.listitem.VListContent;

import java.util.List;

public class SimpleTitleAdapter extends BaseListAdapter {

    public SimpleTitleAdapter(Context context,
                              int layoutId, List items) {
        super(context, layoutId, items);
    }

    @Override
    protected void bindItem(ItemHolder holder, Object item, int position) {
        bindTitle(holder, (String) item, position);
    }

    protected void bindTitle(ItemHolder holder,
                             String title, int position) {
        // The row view itself must be a VListContent, so the layout given to the constructor needs
        // one at its root or this cast fails.
        VListContent titleView = (VListContent) holder.getItemView();
        titleView.setWidgetType(1);
        titleView.setTitle(title);
        titleView.enableClickFeedback();
    }
}
