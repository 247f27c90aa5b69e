/*
 * Keeps a list of items behind a RecyclerView adapter and reports row clicks to one listener. A
 * null list is replaced by an empty ArrayList. replaceAll and addAll change the list and tell the
 * view which rows changed. The click handler is attached in onBindViewHolder, which a subclass
 * reaches through its super call, and it reads the listener at click time, so setting or clearing
 * the listener later still takes effect.
 */
package cn.alvotro.android.library.view.custom.pull;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of T whose rows report clicks to an OnRecyclerItemClickListener.
 * Subclasses create and bind the rows and call super.onBindViewHolder to get the click.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    protected final Context context;
    protected final List<T> items;
    private OnRecyclerItemClickListener listener;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        // The list passed in is kept as it is, so changes made to it elsewhere reach the adapter
        // without any notify call.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void replaceAll(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        // start is the old size, so the new rows are announced where they land: 3 items plus a
        // list of 2 gives notifyItemRangeInserted(3, 2).
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read when the click happens rather than when the row
                    // is bound, so it stays right after inserts; it can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }
}
