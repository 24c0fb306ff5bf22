/*
 * Presents six fixed preset names as a single-choice list, with a checkmark and a toggle
 * accessibility state on the row at checkedPosition. The constructor loads the labels and the
 * initial index. setCheckedPosition only stores a new index, so the caller must refresh the list
 * before the change shows.
 */
package audiofx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;

import app.log2.AccessibilityUtils;

public class PresetListAdapter extends BaseAdapter {
    public String[] items = new String[6];
    /**
     * -1 checks no row until a valid index arrives.
     */
    private int checkedPosition = -1;
    private Context context;

    class ViewHolder {
        public VListContent content;

        ViewHolder() {
        }
    }

    public PresetListAdapter(Context context2, int lastPosition) {
        this.context = context2;
        String[] strArr = this.items;
        strArr[0] = AudioUtil.getStringById(context2, R.string.preset_ktv_new);
        this.items[1] = AudioUtil.getStringById(context2, R.string.preset_concert);
        this.items[2] = AudioUtil.getStringById(context2, R.string.preset_bathroom);
        this.items[3] = AudioUtil.getStringById(context2, R.string.preset_hall);
        this.items[4] = AudioUtil.getStringById(context2, R.string.preset_gym);
        this.items[5] = AudioUtil.getStringById(context2, R.string.preset_library);
        this.checkedPosition = lastPosition;
    }

    public String getItem(int index) {
        return this.items[index];
    }

    public void setCheckedPosition(int index) {
        this.checkedPosition = index;
    }

    /**
     * Always six, matching the slots the constructor fills.
     */
    public int getCount() {
        return this.items.length;
    }

    public long getItemId(int index) {
        // Ids come from the label hashes, so equal labels would collide.
        return (long) this.items[index].hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_vlist_content, parent, false);
            holder = new ViewHolder();
            holder.content = (VListContent) view.findViewById(R.id.item_vlist_content);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        holder.content.setTitle(getItem(position));
        // A fresh trailing view is inflated on every bind, even for recycled rows.
        View trailingView = LayoutInflater.from(this.context).inflate(R.layout.item_type_custom_view, null);
        trailingView.findViewById(R.id.item_summary_text).setVisibility(8);
        ImageView checkView = (ImageView) trailingView.findViewById(R.id.item_summary_arrow);
        checkView.setImageResource(R.drawable.ic_checkmark);
        // 0 is View.VISIBLE and 8 is View.GONE, so only the row equal to checkedPosition shows the
        // checkmark.
        checkView.setVisibility(position == this.checkedPosition ? 0 : 8);
        holder.content.setCustomWidget(4, trailingView);
        // The row is made selectable, and its checked state is passed to AccessibilityUtils, so
        // the spoken toggle state follows the visible checkmark. The title is read back from the
        // row after setTitle, so both use the same text.
        holder.content.setSelectable(true);
        Context context2 = this.context;
        VListBase listBase = holder.content;
        AccessibilityUtils.setToggleAccessibility(context2, listBase, listBase.getTitleView().getText().toString(), position == this.checkedPosition);
        return view;
    }
}
