/*
 * Binds each SoundQualityBean row. A heading gets the bean's name, an entry gets the name and
 * widget type 2, and every other type is left as inflated.
 */
package audio.list;

import android.content.Context;

import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.vivo.audiofx.R;

import java.util.List;

import app.audio.player.SoundQualityBean;

/** Hub rows: type 1 heading, type 2 entry with an arrow, type 3 divider. */
public class SettingsAdapter extends BaseTypedAdapter {
    public SettingsAdapter(Context context, List<SoundQualityBean> items, ItemTypes.ItemTypeProvider typeProvider) {
        super(context, items, typeProvider);
    }

    @Override
    protected void bindItem(ItemHolder holder, Object item, int position) {
        SoundQualityBean bean = (SoundQualityBean) item;
        // The provider must give type 1 a layout holding item_vlist_heading and type 2 a layout
        // holding item_vlist_content, or the casts below fail.
        if (bean.getType() == 1) {
            ((VListHeading) holder.findView(R.id.item_vlist_heading)).setTitle(bean.getName());
        } else if (bean.getType() == 2) {
            VListContent content = (VListContent) holder.findView(R.id.item_vlist_content);
            content.setTitle(bean.getName());
            content.setWidgetType(2);
        }
    }
}
