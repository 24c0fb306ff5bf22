/*
 * Generic RecyclerView adapter. The type provider decides each position's view type and the layout
 * for that type, and onCreateViewHolder inflates that layout into an ItemHolder. onBindViewHolder
 * wires the optional click listener, then hands the item to the subclass's bindItem. The adapter
 * keeps the caller's list; setItems swaps it and redraws every row.
 */
package audio.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** RecyclerView adapter over a list, one layout per view type, with a row click listener. */
public abstract class BaseAdapter2<T> extends RecyclerView.Adapter<ItemHolder> {

    public interface ItemTypeProvider<T> extends ItemTypes.ItemTypeProvider<T> {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    protected Context context;
    protected List items;
    private final ItemTypes.ItemTypeProvider<T> typeProvider;
    private OnItemClickListener onItemClickListener;

    public BaseAdapter2(Context context, List items, ItemTypes.ItemTypeProvider<T> typeProvider) {
        this.context = context;
        this.items = items;
        this.typeProvider = typeProvider;
    }

    protected abstract void bindItem(ItemHolder holder, Object item, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item is cast to T unchecked, so a list holding another type fails only inside the
        // provider.
        return typeProvider.getItemType(position, (T) items.get(position));
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(typeProvider.getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        // A click listener is attached only when one is set. Rows bound before
        // setOnItemClickListener get it on their next bind, and a recycled holder keeps any
        // listener from an earlier bind.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is clicked, so it follows moves made after
                    // binding.
                    onItemClickListener.onItemClick(v, holder, holder.getBindingAdapterPosition());
                }
            });
        }
        bindItem(holder, items.get(position), position);
    }
}
