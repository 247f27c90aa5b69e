/*
 * Lists the sub-categories of the current channel, one text row each, and marks the selected one
 * by both text colour and row background. Selection comes from the ChannelChildInfo flags. Whoever
 * handles a click must set selected on the chosen child, clear it on the others, and call
 * notifyDataSetChanged.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.ChannelChildInfo;

import java.util.List;

/**
 * 资源页面：左侧子分类列表. The selected sub-category is drawn in orange on a white row.
 */
public class ResourceLeftAdapter extends BaseAdapter {
    private Context context;
    private List<ChannelChildInfo> children;

    public ResourceLeftAdapter(Context context, List<ChannelChildInfo> children) {
        this.context = context;
        this.children = children;
    }

    @Override
    public int getCount() {
        // A null list means no rows.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getItem(int position) {
        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so it changes when the children list is swapped or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_resource_left, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_resource_left_name);
        ChannelChildInfo child = children.get(position);
        tvName.setText(child.getCategoryName());
        // Colour and background are both set on every row, so a recycled view never keeps the look
        // of the child it showed before.
        tvName.setTextColor(context.getResources().getColor(child.isSelected() ? R.color.orange : R.color.black));
        convertView.setBackgroundResource(child.isSelected() ? R.color.white : R.color.gray_background);
        return convertView;
    }
}
