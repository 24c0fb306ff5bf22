/*
 * Shows one row per AppEntry in a RecyclerView. setItems swaps in a list and redraws everything,
 * onBindViewHolder turns each entry's state string into one of three summary texts, and a tap on a
 * row reports that row's current adapter position to the listener given at construction. The
 * adapter holds the caller's list itself, so a caller that edits that list must call
 * notifyItemsChanged before the rows show the change.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.audiofx.R;

import java.util.ArrayList;
import java.util.List;

import model.AppEntry;

/** Rows of the mic-mode screen: app icon, label and its current mode; a tap is passed to the listener. */
public class MicModeAppAdapter extends RecyclerView.Adapter<MicModeAppAdapter.Holder> {
    private final Context context;
    private final OnItemClickListener listener;
    private List<AppEntry> items = new ArrayList<>();

    public MicModeAppAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The given list is kept as is, not copied, so later edits to it appear only after a refresh.
     */
    public void setItems(ArrayList<AppEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<AppEntry> getItems() {
        return items;
    }

    public void notifyItemsChanged() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mic_mode_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AppEntry entry = items.get(position);
        holder.icon.setImageDrawable(entry.getIcon());
        holder.title.setText(entry.getLabel());
        String state = entry.getState();
        // States "10" and "11" share the floating-control text and "2" gives always-open; any
        // other value, null included, falls through to the closed text, so "3" shows closed.
        holder.summary.setText("10".equals(state) || "11".equals(state) ? R.string.mic_mode_float_control
                : "2".equals(state) ? R.string.mic_mode_always_open : R.string.preset_close);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView summary;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_mic_mode_app_icon);
            title = view.findViewById(R.id.tv_mic_mode_app_title);
            summary = view.findViewById(R.id.tv_mic_mode_app_summary);
            // The position is read at click time, not bind time, so a row that moved after binding
            // still reports where it is now.
            view.setOnClickListener(v -> listener.onItemClick(getAdapterPosition()));
        }
    }
}
