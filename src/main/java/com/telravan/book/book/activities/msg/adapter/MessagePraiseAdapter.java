/*
 * Binds a list of received likes to rows of the same message-list layout the comment and reply
 * lists use. Each row shows the liker's avatar, name and like time, a fixed liked-this-resource
 * text, and the resource's name. Rows are recycled through a ViewHolder kept in the view's tag,
 * and the reply button is hidden once per inflated row. Only the whole row takes clicks: its
 * listener asks the hosting MessagePraiseActivity to load the resource's details, so the adapter's
 * context must be that activity.
 */
package com.telravan.book.book.activities.msg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.activities.msg.MessagePraiseActivity;
import com.telravan.book.book.bean.ReplyMessageInfo;
import com.telravan.book.book.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 收到的赞列表 adapter
 */
public class MessagePraiseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Backing list of likes; a null list yields zero rows in getCount.
     */
    private ArrayList<ReplyMessageInfo.PraiseInfo> arrayList;
    /**
     * Avatar options: memory and disk caching, with the default head icon for failed loads and
     * empty URIs.
     */
    private DisplayImageOptions mOptions;

    public MessagePraiseAdapter(Context context, ArrayList<ReplyMessageInfo.PraiseInfo> arrayList) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.arrayList = arrayList;
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.person_info_head_defult_icon)
                .showImageForEmptyUri(R.drawable.person_info_head_defult_icon)
                .build();
    }

    /**
     * Swaps in a new list and redraws; null clears the rows.
     */
    public void setArrayList(ArrayList<ReplyMessageInfo.PraiseInfo> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Requires a non-null list and an index below getCount.
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflate and tag a holder only when there is no view to recycle; otherwise reuse the
        // tagged holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_message_list_item, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReplyMessageInfo.PraiseInfo info = arrayList.get(position);
        // An empty avatar URL sets the default icon directly, overwriting any image on a recycled
        // row.
        if (TextUtils.isEmpty(info.userImg)) {
            viewHolder.iv_msg_item_user.setImageResource(R.drawable.person_info_head_defult_icon);
        } else {
            ImageLoader.getInstance().displayImage(info.userImg,
                    viewHolder.iv_msg_item_user, mOptions);
        }
        // userName must be non-null because it is trimmed; a blank name shows the placeholder.
        if (TextUtils.isEmpty(info.userName.trim())) {
            viewHolder.tv_msg_item_username.setText("<未定义昵称>");
        } else {
            viewHolder.tv_msg_item_username.setText(info.userName);
        }
        // supportTime is shown exactly as stored, with no formatting.
        viewHolder.tv_msg_item_time.setText(info.supportTime);
        // Every like row shows the same fixed text, whatever the item holds.
        viewHolder.tv_msg_item_nickname.setText("赞了这个资源");
        viewHolder.iv_msg_item_store.setImageResource(R.drawable.default_icon_resource);
        viewHolder.tv_msg_item_storename.setText(info.goodsName);
        // Only the row gets a listener, and a new one on each bind keeps the position current on
        // recycled rows.
        viewHolder.ll_msg_item.setOnClickListener(new MyClick(position, context));
        return convertView;
    }

    public static class ViewHolder {
        LinearLayout ll_msg_item;
        CircleImageView iv_msg_item_user;
        ImageView iv_msg_item_store;
        TextView tv_msg_item_username;
        TextView tv_msg_item_time;
        TextView tv_msg_item_reply;
        TextView tv_msg_item_nickname;
        TextView tv_msg_item_storename;

        public ViewHolder(View view) {
            ll_msg_item = (LinearLayout) view.findViewById(R.id.ll_msg_item);
            iv_msg_item_user = (CircleImageView) view.findViewById(R.id.iv_msg_item_user);
            iv_msg_item_store = (ImageView) view.findViewById(R.id.iv_msg_item_store);
            tv_msg_item_username = (TextView) view.findViewById(R.id.tv_msg_item_username);
            tv_msg_item_time = (TextView) view.findViewById(R.id.tv_msg_item_time);
            tv_msg_item_reply = (TextView) view.findViewById(R.id.tv_msg_item_reply);
            tv_msg_item_nickname = (TextView) view.findViewById(R.id.tv_msg_item_nickname);
            tv_msg_item_storename = (TextView) view.findViewById(R.id.tv_msg_item_storename);
            // Set once when the row is inflated, and getView never touches the button again, so it
            // stays hidden on recycled rows. INVISIBLE keeps the button's space in the layout,
            // unlike the GONE used by the other two adapters.
            tv_msg_item_reply.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Click handler holding the row position it was bound for and the context it routes through.
     */
    private class MyClick implements View.OnClickListener {
        int postion;
        Context context;

        public MyClick(int postion, Context context) {
            this.postion = postion;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Only the row's id has a case; any other view id does nothing.
            switch (v.getId()) {
                case R.id.ll_msg_item:
                    // Passes the untrimmed goodsId to the host; the cast throws unless the
                    // adapter's context is a MessagePraiseActivity.
                    ReplyMessageInfo.PraiseInfo info = (ReplyMessageInfo.PraiseInfo) arrayList.get(postion);
                    ((MessagePraiseActivity) context).requestGoodsDestails(info.goodsId);
                default:
                    break;
            }
        }
    }

}
