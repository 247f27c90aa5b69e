/*
 * Shows downloaded books in a RecyclerView, one row per Item, with cover, name, an update marker,
 * downloaded and total values, and a read percentage. Each Item combines a stored book record with
 * three counters supplied by the caller, and refresh swaps the whole list and redraws it. Taps and
 * long presses on a row go to an optional listener together with the row's position, item and
 * holder.
 */
package com.pelberio.book.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.database.tables.UserRBookInfoTable;
import com.telravan.book.R;

import java.util.List;

public class UserDownloadBookAdapter extends RecyclerView.Adapter<UserDownloadBookAdapter.ViewHolder> {

    private Context context;
    private List<Item> items;
    private OnMenuItemClickListener listener;

    public UserDownloadBookAdapter(@NonNull Context context, @NonNull List<Item> items, @Nullable OnMenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so that list becomes the adapter's
     * backing data; every row is rebound.
     */
    public void refresh(@NonNull List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_download_book_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Item item = items.get(position);
        SskAppGlobalVariables.imageLoader.displayImage(item.getCoverUrl(), holder.coverIv);
        holder.nameTv.setText(item.getBookName());
        // GONE rather than INVISIBLE, so the marker takes no space when no update is needed.
        holder.updateTv.setVisibility(item.isNeedUpdate() ? View.VISIBLE : View.GONE);
        holder.downloadedTv.setText(String.valueOf(item.downloaded));
        holder.totalTv.setText(String.valueOf(item.total));
        // Integer division truncates and the guard avoids dividing by zero: read 3 of total 8
        // gives 300 / 8 = 37, shown as "37%", while a total of 0 or -1 shows "0%".
        holder.readTv.setText(String.valueOf(item.total > 0 ? item.read * 100 / item.total : 0) + "%");
        // Read once here and captured by both listeners below, which pass it on with the item and
        // holder.
        final int pos = holder.getAdapterPosition();
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onMenuItemClick(pos, item, holder);
                }
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != listener) {
                    // Returns the listener's answer so it decides whether the long press is
                    // consumed; with no listener it is not.
                    return listener.OnItemLongClick(pos, item, holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.list_download_book_item_cover_iv)
        ImageView coverIv;
        @BindView(R.id.list_download_book_item_name_tv)
        TextView nameTv;
        @BindView(R.id.list_download_book_item_update_tv)
        TextView updateTv;
        @BindView(R.id.list_download_book_item_downloaded_tv)
        TextView downloadedTv;
        @BindView(R.id.list_download_book_item_code_total_tv)
        TextView totalTv;
        @BindView(R.id.list_download_book_item_read_tv)
        TextView readTv;

        /**
         * The inflated row itself, used as the target for the row's click and long click.
         */
        private View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    public static class Item extends UserRBookInfoTable.Bean {
        /**
         * These defaults are always replaced by the constructor's arguments.
         */
        private int downloaded = -1;
        private int total = -1;
        private int read = 0;

        public Item(UserRBookInfoTable.Bean bean, int downloaded, int total, int read) {
            super(bean);
            this.downloaded = downloaded;
            this.total = total;
            this.read = read;
        }

        public int getDownloaded() {
            return downloaded;
        }

        public int getTotal() {
            return total;
        }

        public int getRead() {
            return read;
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, Item item, ViewHolder holder);

        boolean OnItemLongClick(int position, Item item, ViewHolder holder);
    }
}
