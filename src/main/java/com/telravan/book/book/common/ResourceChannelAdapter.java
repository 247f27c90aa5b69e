/*
 * Backs a RecyclerView of channel names. Each bind sets a row's text and colour from its
 * ChannelInfo and installs a click listener. That listener reports the holder's position at click
 * time, not the one it was bound with. The adapter never changes selected itself: the listener's
 * owner must update the flags and ask for a redraw.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.ChannelInfo;

import java.util.List;

/**
 * 资源页面：横向频道列表. The selected channel is drawn in orange, and a click hands the view and its
 * position to the OnItemClickLitener.
 */
public class ResourceChannelAdapter extends RecyclerView.Adapter<ResourceChannelAdapter.ViewHolder> {
    private Context context;
    private List<ChannelInfo> channels;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public ResourceChannelAdapter(Context context, List<ChannelInfo> channels) {
        this.context = context;
        this.channels = channels;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_resource_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ChannelInfo channel = channels.get(position);
        holder.tvName.setText(channel.getCategoryName());
        // The colour is set on every bind, so a recycled row that was orange turns black again
        // when its new channel is not selected.
        holder.tvName.setTextColor(context.getResources().getColor(channel.isSelected() ? R.color.orange : R.color.black));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are ignored.
                if (mOnItemClickLitener != null) {
                    // Read when the click happens, so the position stays right after inserts or
                    // moves. While a row is being removed, it can be RecyclerView.NO_POSITION
                    // (-1), and that value is passed on to the listener unchanged.
                    mOnItemClickLitener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null channel list means zero items.
        return channels == null ? 0 : channels.size();
    }

    /**
     * Keeps the row's single TextView, so binding does not search the view tree every time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_resource_channel_name);
        }
    }
}
