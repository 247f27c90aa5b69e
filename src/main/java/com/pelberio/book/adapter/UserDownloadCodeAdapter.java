/*
 * Lists code downloads in a RecyclerView and reflects each one's download status: a progress bar
 * for states in progress or stopped, at most one of three action icons, a size label and an
 * optional selection checkbox. Each Item wraps a stored code record with two flags, canSelected
 * and selected, which binding reads and which selectAllItems and the checkbox change. Progress
 * arrives through updateDownload, which finds the entry by code id, sets its status and downloaded
 * size, drops it once completed and redraws. Clicks on the row, checkbox and status icons go to an
 * optional listener with the row's position, item and holder.
 */
package com.pelberio.book.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.alvotro.android.library.common.util.FileUtils;
import cn.alvotro.android.library.common.util.StringUtils;

import com.pelberio.book.bean.DownloadStatus;
import com.pelberio.book.database.tables.UserRCodeInfoTable;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

public class UserDownloadCodeAdapter extends RecyclerView.Adapter<UserDownloadCodeAdapter.ViewHolder> {

    private Context context;
    private List<Item> items;
    private OnItemClickListener listener;

    public UserDownloadCodeAdapter(@NonNull Context context, @NonNull List<Item> items, @Nullable OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_download_code_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Item item = items.get(position);
        holder.nameTv.setText(item.getQrcodeName());
        holder.updateTv.setVisibility(item.isNeedUpdate() ? View.VISIBLE : View.GONE);
        // The listed states show the bar; every other status, such as COMPLETED or FREE, hides it.
        switch (item.getDownloadStatus()) {
            case PAUSED:
            case FAILED:
            case WAITING:
            case DOWNLOADING:
            case RETRYING:
            case PREPARED:
            case PREPARING:
                holder.progressPb.setVisibility(View.VISIBLE);
                // Multiplying by 100L makes the arithmetic long before dividing, and the guard
                // keeps a total of zero or less at 0: 512 of 2048 gives 51200 / 2048 = 25.
                holder.progressPb.setProgress(item.getTotalSize() <= 0 ? 0 : (int) (item.getDownloadedSize() * 100L / item.getTotalSize()));
                break;
            default:
                holder.progressPb.setVisibility(View.GONE);
                break;
        }
        holder.selectCb.setVisibility(item.isCanSelected() ? View.VISIBLE : View.GONE);
        holder.selectCb.setChecked(item.selected);
        // All three icons are hidden first so a recycled holder keeps no icon from its previous
        // item; the switch below then shows at most one.
        holder.pausesIv.setVisibility(View.GONE);
        holder.startIv.setVisibility(View.GONE);
        holder.waitIv.setVisibility(View.GONE);
        holder.statusTv.setText(item.getDownloadStatus().getDesc());
        // Default label shows downloaded and total sizes separated by a slash; the switch below
        // replaces it with the total alone for COMPLETED and hides it for the states it lists
        // last.
        holder.sizeTv.setText(String.format("%s / %s", FileUtils.formatFileSize(Long.valueOf(item.getDownloadedSize()), 2), FileUtils.formatFileSize(Long.valueOf(item.getTotalSize()), 2)));
        holder.sizeTv.setVisibility(View.VISIBLE);
        switch (item.getDownloadStatus()) {
            case PAUSED:
            case FAILED:
                holder.startIv.setVisibility(View.VISIBLE);
                break;
            case WAITING:
                holder.waitIv.setVisibility(View.VISIBLE);
                break;
            case DOWNLOADING:
            case RETRYING:
            case PREPARED:
            case PREPARING:
                holder.pausesIv.setVisibility(View.VISIBLE);
                break;
            case COMPLETED:
                holder.sizeTv.setText(FileUtils.formatFileSize(Long.valueOf(item.getTotalSize()), 2));
                break;
            case MANUAL:
            case FREE:
            case UNKNOWN:
            case FORBIDDEN:
                // INVISIBLE rather than GONE keeps the label's space in the row.
                holder.sizeTv.setVisibility(View.INVISIBLE);
                break;
        }
        final int pos = holder.getAdapterPosition();
        holder.selectCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's flag is set from the checkbox before the listener runs, so the
                // listener sees the new state and a later rebind restores it from item.selected.
                item.selected = holder.selectCb.isChecked();
                if (null != listener) {
                    listener.doOnCheckBoxClick(pos, item, holder);
                }
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(pos, item, holder);
                }
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != listener) {
                    return listener.onItemLongClick(pos, item, holder);
                }
                return false;
            }
        });
        // One listener serves all three icons, so onStatusClick gets no hint of which icon was
        // tapped beyond the item's status.
        View.OnClickListener statusClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onStatusClick(pos, item, holder);
                }
            }
        };
        holder.startIv.setOnClickListener(statusClickListener);
        holder.pausesIv.setOnClickListener(statusClickListener);
        holder.waitIv.setOnClickListener(statusClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the caller's list as the backing list and rebinds every row.
     */
    public void refresh(@NonNull List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Only the first item whose code id equals the trimmed qrcodeId is changed, and the whole list
     * is redrawn whether or not one matched. Breaking right after the change means the for-each
     * loop never advances past a removal, which on an ArrayList would throw
     * ConcurrentModificationException.
     */
    public void updateDownload(String status, String qrcodeId, int downloadedSize) {
        for (UserRCodeInfoTable.Bean bean : items) {
            if (StringUtils.isNotEmpty(qrcodeId) && qrcodeId.trim().equals(bean.getQrcodeId())) {
                bean.setDownloadStatus(DownloadStatus.parse(status));
                bean.setDownloadedSize(downloadedSize);
                if (DownloadStatus.COMPLETED == bean.getDownloadStatus()) {
                    // Completed entries leave this list, so finished downloads drop out of the
                    // view.
                    items.remove(bean);
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void selectAllItems(boolean selected) {
        for (Item item : items) {
            // Items that cannot be selected are always cleared, even when selecting all.
            item.setSelected(item.isCanSelected() && selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it show after the next notify.
     */
    public List<Item> getItems() {
        return items;
    }

    /**
     * Builds a new list on each call, in display order.
     */
    public List<Item> getSelectedItems() {
        List<Item> list = new ArrayList<>();
        for (Item item : items) {
            if (item.selected)
                list.add(item);
        }
        return list;
    }

    public List<Item> getCanSelectedItems() {
        List<Item> list = new ArrayList<>();
        for (Item item : items) {
            if (item.canSelected)
                list.add(item);
        }
        return list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        @BindView(R.id.list_download_code_item_select_cb)
        CheckBox selectCb;
        @BindView(R.id.list_download_code_item_start_iv)
        ImageView startIv;
        @BindView(R.id.list_download_code_item_pauses_iv)
        ImageView pausesIv;
        @BindView(R.id.list_download_code_item_wait_iv)
        ImageView waitIv;
        @BindView(R.id.list_download_code_item_name_tv)
        TextView nameTv;
        @BindView(R.id.list_download_code_item_update_tv)
        TextView updateTv;
        @BindView(R.id.list_download_code_item_status_tv)
        TextView statusTv;
        @BindView(R.id.list_download_code_item_size_tv)
        TextView sizeTv;
        @BindView(R.id.list_download_code_item_progress_pb)
        ProgressBar progressPb;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    public static class Item extends UserRCodeInfoTable.Bean {
        /**
         * Only items with this flag show the checkbox, and selectAllItems can set selected only on
         * them.
         */
        protected boolean canSelected = false;
        protected boolean selected = false;

        public Item(UserRCodeInfoTable.Bean bean, boolean canSelected, boolean selected) {
            super(bean);
            this.canSelected = canSelected;
            this.selected = selected;
        }

        /**
         * Creates an item that is neither selectable nor selected.
         */
        public Item(UserRCodeInfoTable.Bean bean) {
            this(bean, false, false);
        }

        public boolean isCanSelected() {
            return canSelected;
        }

        public boolean isSelected() {
            return selected;
        }

        public Item setCanSelected(boolean canSelected) {
            this.canSelected = canSelected;
            return this;
        }

        public Item setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }
    }

    /**
     * Receives row, checkbox and status-icon events; the long-click result decides whether the
     * press is consumed.
     */
    public interface OnItemClickListener {
        void onStatusClick(int position, Item item, ViewHolder holder);

        void doOnCheckBoxClick(int position, Item item, ViewHolder holder);

        void onItemClick(int position, Item item, ViewHolder holder);

        boolean onItemLongClick(int position, Item item, ViewHolder holder);
    }
}
