/*
 * Shows push notices as rows, each with its title, its push time cut to 16 characters and an icon.
 * The meaning of the icon depends on an adapter-wide mode set through setStatus. Mode 0 (the
 * default) chooses the icon from each notice's own status, mode 1 shows whether the notice's
 * delete flag marks it as selected, and mode 2 sets no image. setNotices and setStatus only change
 * fields, so the rows redraw after notifyDataSetChanged is called.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.PushInfo;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private List<PushInfo> notices;
    private Context context;
    /**
     * Display mode read by getView; as an int field it starts at 0.
     */
    private int status;

    public NoticeAdapter(Context context, List<PushInfo> notices) {
        this.context = context;
        this.notices = notices;
    }

    public List<PushInfo> getNotices() {
        return notices;
    }

    /**
     * Replaces the list reference; the rows change after the next notifyDataSetChanged.
     */
    public void setNotices(List<PushInfo> notices) {
        this.notices = notices;
    }

    public void setStatus(int status){
        this.status=status;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.part_notification_list_item, null);
            holder.tvMessage = (TextView) view.findViewById(R.id.tv_message);
            holder.ivNoticeSelect=(ImageView)view.findViewById(R.id.iv_notice_image);
            holder.tvCreateTime = (TextView) view.findViewById(R.id.tv_create_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvMessage.setText(notices.get(position).title);
        // Strings of 16 or more characters keep only their first 16, so a "yyyy-MM-dd HH:mm:ss"
        // value loses ":ss". Shorter strings are shown whole.
        holder.tvCreateTime.setText(notices.get(position).pushTime.length()>=16? notices.get(position).pushTime.substring(0,16):notices.get(position).pushTime);

        switch (status){
            case 0:
                // Per-notice status 0 and 1 each select one of two icons.
                switch (notices.get(position).status) {
                    case 0:
                        holder.ivNoticeSelect.setImageResource(R.drawable.btn_new_book_y);
                        break;
                    case 1:
                        holder.ivNoticeSelect.setImageResource(R.drawable.btn_new_book_t);
                        break;
                }
                break;
            case 1:
                // In mode 1, a notice's delete flag picks the selected or the unselected image.
                if(notices.get(position).delete){
                    holder.ivNoticeSelect.setImageResource(R.drawable.btn_selected);
                }else{
                    holder.ivNoticeSelect.setImageResource(R.drawable.btn_no_select);
                }
                break;
            case 2:
                break;
        }
        return view;
    }

    class ViewHolder {
        TextView tvMessage,tvCreateTime;
        ImageView ivNoticeSelect;
    }
}
