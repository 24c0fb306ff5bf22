/*
 * Shows stereo modes as radio rows built from two parallel string arrays, with one row checked at
 * a time. The model state is the StereoMode checked flags: selectMode sets them, and every bind
 * reads them. A row click updates only the views and the checkedView field, then reports the index
 * to the OnModeSelectListener, which must be set before any click. The caller keeps the model in
 * step by calling selectMode with that index, which clears all flags, checks one and redraws.
 */
package audiofx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.selection.VRadioButton;
import com.torviria.widget.vclickdrawable.VClickDrawable;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import app.log2.AccessibilityUtils;
import app.log2.AudioEffectLog;
import model.StereoMode;

public class StereoModeAdapter extends BaseAdapter {
    /**
     * The row currently shown as checked. Clicks and binding a checked model item both update it,
     * so a later click can uncheck that row without a full redraw.
     */
    private RelativeLayout checkedView;
    private Context context;
    /**
     * Filled once by loadModes from the constructor.
     */
    private List modes = new ArrayList();
    private OnModeSelectListener modeListener;

    public static class ViewHolder {
        private TextView noteView;
        private VRadioButton radioButton;
        private RelativeLayout rowView;
        private TextView titleView;

        public VRadioButton getRadioButton() {
            return this.radioButton;
        }

        public TextView getTitleView() {
            return this.titleView;
        }

        public TextView getNoteView() {
            return this.noteView;
        }
    }

    public interface OnModeSelectListener {
        void onModeSelected(int i);
    }

    public StereoModeAdapter(Context context2) {
        this.context = context2;
        loadModes();
    }

    /**
     * The title array sets the count. A mode with no matching note keeps its note unset; for
     * example, 4 titles and 3 notes give four modes, the last with no note.
     */
    private void loadModes() {
        String[] modeTitles = this.context.getResources().getStringArray(R.array.mode_arry);
        String[] modeNotes = this.context.getResources().getStringArray(R.array.mode_note_arry);
        this.modes.clear();
        for (int i = 0; i < modeTitles.length; i++) {
            StereoMode item = new StereoMode();
            item.setTitle(modeTitles[i]);
            if (modeNotes.length > i) {
                item.setNote(modeNotes[i]);
            }
            item.setChecked(false);
            this.modes.add(item);
        }
    }

    /**
     * Returns the index of the first checked mode. When the list is empty or no mode is checked,
     * it returns the given position unchanged; for example, flags false, true, false with input 0
     * return 1.
     */
    public int findCheckedPosition(int position) {
        int i = 0;
        if (this.modes.size() <= 0) {
            AudioEffectLog.logWarning("StereoModeAdapter", "getSelectMode item is not visible");
            return position;
        }
        while (true) {
            if (i >= this.modes.size()) {
                break;
            } else if (((StereoMode) this.modes.get(i)).isChecked()) {
                position = i;
                break;
            } else {
                i++;
            }
        }
        return position;
    }

    public int getCount() {
        return this.modes.size();
    }

    public Object getItem(int index) {
        return this.modes.get(index);
    }

    public long getItemId(int position) {
        return (long) ((StereoMode) this.modes.get(position)).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        if (convertView == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.listview_item_stereo_mode, (ViewGroup) null);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.tv_stereo_mode);
            holder.noteView = (TextView) view.findViewById(R.id.tv_stereo_mode_note);
            holder.radioButton = (VRadioButton) view.findViewById(R.id.tv_stereo_mode_status);
            holder.rowView = (RelativeLayout) view.findViewById(R.id.rl_super_audio_item);
            RelativeLayout relativeLayout = holder.rowView;
            Context context2 = this.context;
            relativeLayout.setBackground(new VClickDrawable(context2));
            // The listener is attached once per inflated row and reads the index from the tag set
            // on every bind, so a recycled row reports the position it currently shows.
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clicking the row that is already checked does nothing, and the listener is
                    // not called.
                    if (!holder.getRadioButton().isChecked()) {
                        int selectMode = ((Integer) v.getTag()).intValue();
                        StereoModeAdapter.this.modeListener.onModeSelected(selectMode);
                        // Uncheck the previously selected row
                        if (StereoModeAdapter.this.checkedView != null) {
                            // The previous row's children are read by index as title, note and
                            // radio button, matching the row layout's child order.
                            TextView title = (TextView) StereoModeAdapter.this.checkedView.getChildAt(0);
                            TextView note = (TextView) StereoModeAdapter.this.checkedView.getChildAt(1);
                            ((VRadioButton) StereoModeAdapter.this.checkedView.getChildAt(2)).setChecked(false);
                            AccessibilityUtils.setRadioButtonAccessibility(StereoModeAdapter.this.context, StereoModeAdapter.this.checkedView, title.getText().toString() + "." + note.getText().toString(), false);
                        }
                        // Only the views change here; the StereoMode flags stay as they were until
                        // selectMode is called.
                        holder.getRadioButton().setChecked(true);
                        AccessibilityUtils.setRadioButtonAccessibility(StereoModeAdapter.this.context, holder.rowView, ((StereoMode) StereoModeAdapter.this.modes.get(selectMode)).getTitle() + "." + ((StereoMode) StereoModeAdapter.this.modes.get(selectMode)).getNote(), true);
                        StereoModeAdapter.this.checkedView = holder.rowView;
                    }
                }
            });
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Only row 0 has its gravity set. Under right-to-left layout with the title exactly "AI",
        // it is end-aligned and vertically centred (8388629); otherwise it is vertically centred
        // (16).
        if (position == 0) {
            if (ViewUtils.isRtl() && "AI".equals(((StereoMode) this.modes.get(position)).getTitle())) {
                holder.getTitleView().setGravity(8388629);
            } else {
                holder.getTitleView().setGravity(16);
            }
        }
        // The tag is refreshed on every bind because the click listener relies on it for the row
        // index.
        holder.rowView.setTag(Integer.valueOf(position));
        holder.getTitleView().setText(((StereoMode) this.modes.get(position)).getTitle());
        holder.getNoteView().setText(((StereoMode) this.modes.get(position)).getNote());
        boolean isChecked = ((StereoMode) this.modes.get(position)).isChecked();
        holder.getRadioButton().setChecked(isChecked);
        AccessibilityUtils.setRadioButtonAccessibility(this.context, holder.rowView, ((StereoMode) this.modes.get(position)).getTitle() + "." + ((StereoMode) this.modes.get(position)).getNote(), isChecked);
        // Binding a checked item points checkedView at its row, so the next click unchecks the
        // right view.
        if (isChecked) {
            this.checkedView = holder.rowView;
        }
        return view;
    }

    public void setOnModeSelectListener(OnModeSelectListener listener) {
        this.modeListener = listener;
    }

    /**
     * Does nothing on an empty list. An index at or beyond the size leaves the flags unchanged but
     * still redraws.
     */
    public void selectMode(int position) {
        if (this.modes.size() <= 0) {
            AudioEffectLog.logWarning("StereoModeAdapter", "item is not visible");
            return;
        }
        if (position < this.modes.size()) {
            for (int i = 0; i < this.modes.size(); i++) {
                ((StereoMode) this.modes.get(i)).setChecked(false);
            }
            ((StereoMode) this.modes.get(position)).setChecked(true);
        }
        notifyDataSetChanged();
    }
}
