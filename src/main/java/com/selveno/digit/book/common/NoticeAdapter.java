/*
 * Feeds a list view with notification rows built from a list of PushInfo, each row showing a
 * title, a shortened push time and one icon. Which icon appears depends on a mode set through
 * setStatus: mode 0 reflects each item's own status, and mode 1 reflects whether the item is
 * marked for deletion. Rows are recycled through a ViewHolder kept in the view's tag, so every
 * call rebinds all three widgets.
 */
package com.selveno.digit.book.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.digit.book.bean.PushInfo;
import com.telravan.book.R;

import java.util.List;

public class NoticeAdapter extends BaseAdapter{
    private Context context;
    /**
     * It starts at 0 because no constructor sets it, and getView reads it on every bind, so a
     * change shows only on rows bound afterwards.
     */
    private int status;//0 表示展示， 1表示选择并删除
    private List<PushInfo> notices;

    public NoticeAdapter(Context context, List<PushInfo> notices) {
        this.context = context;
        this.notices = notices;

    }

    public List<PushInfo> getNotices() {
        return notices;
    }

    /**
     * Only the reference is replaced, so visible rows change only when the list view asks for its
     * views again.
     */
    public void setNotices(List<PushInfo> notices) {
        this.notices = notices;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int i) {
        return notices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot and not the notice when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView ==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.part_notification_list_item, null);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
            holder.ivNoticeSelect = (ImageView) convertView.findViewById(R.id.iv_notice_image);
            holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvMessage.setText(notices.get(position).title);
        // Only the first 16 characters are kept: a 19-character value shows characters 0 to 15,
        // and anything shorter is shown whole.
        holder.tvCreateTime.setText(notices.get(position).pushTime.length() >=16?
                notices.get(position).pushTime.substring(0,16) : notices.get(position).pushTime);
        switch (status){
            case 0:
                switch (notices.get(position).status){
                    // Item status 0 and 1 pick one of two icons, and any other value sets no
                    // image, so a recycled row keeps the icon it last showed.
                    case 0:
                        holder.ivNoticeSelect.setImageResource(R.drawable.btn_new_book_y);
                        break;
                    case 1:
                        holder.ivNoticeSelect.setImageResource(R.drawable.btn_new_book_t);
                        break;
                    default:

                }
                break;
            case 1:
                // In mode 1 the icon follows the item's delete flag, which is read fresh on every
                // bind.
                if(notices.get(position).delete){
                    holder.ivNoticeSelect.setImageResource(R.drawable.btn_selected);
                }else{
                    holder.ivNoticeSelect.setImageResource(R.drawable.btn_no_select);
                }
                break;
        }


        return convertView;
    }

    class ViewHolder{
        TextView tvMessage;
        TextView tvCreateTime;
        ImageView ivNoticeSelect;

    }

}
