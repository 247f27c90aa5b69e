/*
 * Binds a list of comment records to list rows, each showing the commenter's portrait, name,
 * comment text and time, with placeholder text where a field is missing. The adapter reads the
 * list given to the constructor directly, so changes to that list appear after
 * notifyDataSetChanged is called. Row views are recycled, and each keeps its looked-up child views
 * in a ViewHolder stored as the view's tag.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.MyPostCommentsInfo;
import com.telravan.book.book.common.utils.DateUtil;
import com.telravan.book.book.common.utils.ImageLoaderHeadUtil;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.view.CircleImageView;

import java.util.List;

/**
 * 我的帖子详情界面 ListView的适配器
 */

public class MyPostDetailAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in; getCount and getView read it on every call, so the caller
     * must not clear it while the list is showing.
     */
    private List<MyPostCommentsInfo> list;
    private Context context;

    public MyPostDetailAdapter(Context context, List<MyPostCommentsInfo> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and findViewById run only for a new row; a recycled convertView already
        // carries its holder in its tag, so each row view is looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_lyl_detail, null);
            holder.ivLylDetailImage = (CircleImageView) convertView.findViewById(R.id.iv_lyl_detail_list_top_image);
            holder.tvLylDetailName = (TextView) convertView.findViewById(R.id.tv_lyl_detail_list_top_name);
            holder.tvLylDetailContent = (TextView) convertView.findViewById(R.id.tv_lyl_detail_list_bottom_content);
            holder.tvLylDetailCommentTime = (TextView) convertView.findViewById(R.id.tv_lyl_detail_comment_time_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoaderHeadUtil.display(list.get(position).getCommentPersonSmallPortrait(), holder.ivLylDetailImage);
        if (!StringUtils.isEmpty(list.get(position).getCommentsTime())) {
            // The stored time is parsed with a seconds pattern and re-formatted without seconds,
            // so the row shows minute precision.
            String TempTime = DateUtil.formatDate(DateUtil.getFormatDate(list.get(position).getCommentsTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
            holder.tvLylDetailCommentTime.setText(TempTime);
        } else {
            holder.tvLylDetailCommentTime.setText("暂无时间");
        }
        // An empty name gets the placeholder text so the name field is never left blank.
        if (StringUtils.isEmpty(list.get(position).getCommentPersonName())) {
            holder.tvLylDetailName.setText("未定义昵称");
        } else {
            holder.tvLylDetailName.setText(list.get(position).getCommentPersonName());
        }
        // Null, the empty string and the literal text "null" all show the same placeholder text.
        if (list.get(position).getCommentsText() == null || list.get(position).getCommentsText().equals("null") || list.get(position).getCommentsText().equals("")) {
            holder.tvLylDetailContent.setText("暂无");
        } else {
            holder.tvLylDetailContent.setText(list.get(position).getCommentsText());
        }
        return convertView;
    }

    /**
     * Caches the four child views of one row so rebinding a recycled row skips the view lookups.
     */
    private class ViewHolder {
        CircleImageView ivLylDetailImage;
        TextView tvLylDetailName;
        TextView tvLylDetailContent;
        TextView tvLylDetailCommentTime;
    }
}
