/*
 * A vertical menu list built on BaseRecyclerView's Item and ViewHolder. Callers add or clear rows
 * and then call notifyDataSetChanged, and the private Adapter binds each Item's icon, title,
 * right-side value and arrow to a row. Every ViewHolder the adapter creates is recorded in
 * holders, together with the arrow drawable its layout started with. This lets rows be found by
 * item id, and lets a reused row get the layout's arrow back when its new item has no arrow icon
 * of its own. Clicks go to the listener set by onMenuItemClick, with the row's current position,
 * its item and its holder.
 */
package cn.alvotro.android.library.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvotro.android.library.view.custom.common.BaseRecyclerView;

import com.telravan.book.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The menu list: rows added with addItem, shown after notifyDataSetChanged, clicks handed to the
 * listener set with onMenuItemClick.
 */
public class ItemRecyclerView extends BaseRecyclerView {
    private final List<Item> items = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    /**
     * The arrow drawable of each holder's freshly inflated layout, saved before any item changes
     * it; onBindViewHolder restores it when an item's moreIcon is 0.
     */
    private final Map<ViewHolder, Drawable> defaultMoreIcons = new HashMap<>();
    private OnItemClickListener listener;
    private final Adapter adapter = new Adapter();

    public ItemRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setAdapter(adapter);
    }

    public ItemRecyclerView addItem(List<Item> list) {
        // Adding or clearing items does not refresh the list by itself; notifyDataSetChanged has
        // to follow.
        items.addAll(list);
        return this;
    }

    public ItemRecyclerView addItem(Item item) {
        items.add(item);
        return this;
    }

    public ItemRecyclerView clearItem() {
        items.clear();
        return this;
    }

    public ItemRecyclerView onMenuItemClick(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /** The shown row of the item with this id, or null when it is not shown. */
    public ViewHolder getItemViewHolderById(int id) {
        // Only holders the adapter has created are searched, in creation order. getAdapterPosition
        // gives NO_POSITION for a holder not bound to a row, and the size check covers positions
        // left over after clearItem. When ids repeat, the first match is returned.
        for (ViewHolder holder : holders) {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && position < items.size() && items.get(position).getId() == id) {
                return holder;
            }
        }
        return null;
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.f_library_view_item_recycler_item, parent, false));
            // Holders are added here and never removed, so the list grows with the number of row
            // views RecyclerView creates, not with the item count.
            holders.add(holder);
            defaultMoreIcons.put(holder, holder.getMoreIv().getDrawable());
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final Item item = items.get(position);
            // Icon resource 0 hides the icon view; otherwise the view is shown with that resource.
            holder.getIconIv().setVisibility(item.getIcon() != 0 ? View.VISIBLE : View.GONE);
            if (item.getIcon() != 0) {
                holder.getIconIv().setImageResource(item.getIcon());
            }
            // A nonzero string resource wins over the plain text; with both unset the text is set
            // to null and the view shows nothing.
            if (item.getTitle() != 0) {
                holder.getTitleTv().setText(item.getTitle());
            } else {
                holder.getTitleTv().setText(item.getTitleText());
            }
            if (item.getPlace() != 0) {
                holder.getPlaceTv().setText(item.getPlace());
            } else {
                holder.getPlaceTv().setText(item.getPlaceText());
            }
            holder.getMoreIv().setVisibility(item.isShowMore() ? View.VISIBLE : View.GONE);
            if (item.getMoreIcon() != 0) {
                holder.getMoreIv().setImageResource(item.getMoreIcon());
            } else {
                // A reused row must have its arrow reset, or a row that once showed an item's
                // moreIcon would keep showing it.
                holder.getMoreIv().setImageDrawable(defaultMoreIcons.get(holder));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so it reflects inserts or removals
                        // made since the row was bound.
                        listener.onItemClick(holder.getAdapterPosition(), item, holder);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
