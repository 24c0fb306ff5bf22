/*
 * Supplies a single-choice list of eight fixed entries, an "off" choice followed by seven headset
 * model names read from string resources, and marks one entry with a checkmark. The constructor
 * fills the array and takes the initial checked index. setCheckedPosition moves the mark, but it
 * does not notify observers, so the caller must ask the list to redraw. Each row is a VListContent
 * whose trailing widget carries the checkmark image.
 */
package audiofx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torviria.widget.listitem.VListContent;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.utils.AppUtils;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;

public class HeadsetListAdapter extends BaseAdapter {
    /**
     * Both constructor branches fill all eight slots, which getCount, getItem and getItemId rely
     * on.
     */
    public String[] items = new String[8];
    /**
     * -1 matches no row, so no checkmark shows until a real index is set.
     */
    private int checkedPosition = -1;
    private Context context;

    class ViewHolder {
        public VListContent content;

        ViewHolder() {
        }
    }

    public HeadsetListAdapter(Context context2, int lastPosition) {
        this.context = context2;
        String[] strArr = this.items;
        strArr[0] = AudioUtil.getStringById(context2, R.string.headset_close);
        // The device check chooses between two parallel sets of seven model-name resources; slot 0
        // is the same in both.
        if (AppUtils.isVivoXDevice()) {
            this.items[1] = AudioUtil.getStringById(context2, R.string.XE100_X);
            this.items[2] = AudioUtil.getStringById(context2, R.string.XE160_X);
            this.items[3] = AudioUtil.getStringById(context2, R.string.XE600_X);
            this.items[4] = AudioUtil.getStringById(context2, R.string.XE680_X);
            this.items[5] = AudioUtil.getStringById(context2, R.string.XE710_X);
            this.items[6] = AudioUtil.getStringById(context2, R.string.XE800_X);
            this.items[7] = AudioUtil.getStringById(context2, R.string.XE1000_X);
        } else {
            this.items[1] = AudioUtil.getStringById(context2, R.string.XE100);
            this.items[2] = AudioUtil.getStringById(context2, R.string.XE160);
            this.items[3] = AudioUtil.getStringById(context2, R.string.XE600);
            this.items[4] = AudioUtil.getStringById(context2, R.string.XE680);
            this.items[5] = AudioUtil.getStringById(context2, R.string.XE710);
            this.items[6] = AudioUtil.getStringById(context2, R.string.XE800);
            this.items[7] = AudioUtil.getStringById(context2, R.string.XE1000);
        }
        this.checkedPosition = lastPosition;
    }

    public String getItem(int index) {
        return this.items[index];
    }

    /**
     * Only stores the index; nothing changes on screen until the list rebinds its rows.
     */
    public void setCheckedPosition(int index) {
        this.checkedPosition = index;
    }

    public int getCount() {
        return this.items.length;
    }

    public long getItemId(int index) {
        // The row id comes from the label's hash, so two equal labels would share an id.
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
        // On devices where AppUtils.isJoviDevice is true, every occurrence of one fixed brand word
        // in the label is replaced for display only; the stored item keeps the original text.
        if (AppUtils.isJoviDevice()) {
            holder.content.setTitle(getItem(position).replaceAll("vivo", "JOVI"));
        } else {
            holder.content.setTitle(getItem(position));
        }
        // A new trailing view is inflated on every bind, recycled rows included.
        View trailingView = LayoutInflater.from(this.context).inflate(R.layout.item_type_custom_view, null);
        trailingView.findViewById(R.id.item_summary_text).setVisibility(8);
        ImageView checkView = (ImageView) trailingView.findViewById(R.id.item_summary_arrow);
        checkView.setImageResource(R.drawable.ic_checkmark);
        // 0 and 8 are View.VISIBLE and View.GONE, so only the row at checkedPosition shows the
        // checkmark; for example, checkedPosition 3 marks the fourth row alone.
        checkView.setVisibility(position == this.checkedPosition ? 0 : 8);
        holder.content.setCustomWidget(4, trailingView);
        return view;
    }
}
