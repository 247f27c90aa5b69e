/*
 * Binds a list of received comments to rows of the shared message-list layout. Each row shows the
 * commenter's avatar, name and time, a text marking it as a comment or as a reply to someone, and
 * the resource's name. Rows are reused through a ViewHolder kept in each view's tag. Each getView
 * call binds a fresh MyClick, carrying the row's position, to both the reply button and the whole
 * row. A reply click opens MessageCommReplyActivity for result, and a row click asks the hosting
 * MessageCommentActivity to load the resource's details, so the adapter's context must be that
 * activity.
 */
package com.telravan.book.book.activities.msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.msg.MessageCommReplyActivity;
import com.telravan.book.book.activities.msg.MessageCommentActivity;
import com.telravan.book.book.bean.ReplyMessageInfo;
import com.telravan.book.book.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 收到的评论列表 adapter
 */
public class MessageCommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Backing list, held by reference rather than copied. It may be null, in which case getCount
     * reports zero rows.
     */
    private ArrayList<ReplyMessageInfo.CommentInfo> arrayList;
    /**
     * Avatar loading options: cached in memory and on disk, falling back to the default head icon
     * on a failed load or an empty URI.
     */
    private DisplayImageOptions mOptions;

    public MessageCommentAdapter(Context context, ArrayList<ReplyMessageInfo.CommentInfo> arrayList) {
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
     * Replaces the whole list and tells the list view to redraw; passing null empties it.
     */
    public void setArrayList(ArrayList<ReplyMessageInfo.CommentInfo> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this needs a non-null list and a position below its size, or get
        // throws.
        return arrayList.get((int) position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is nothing to recycle, so the row is inflated and its
        // holder stored in the tag; otherwise the holder already in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_message_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReplyMessageInfo.CommentInfo info = arrayList.get(position);
        // An empty avatar URL sets the default icon directly, which also replaces any image left
        // on a recycled row.
        if (TextUtils.isEmpty(info.userImg)) {
            viewHolder.iv_msg_item_user.setImageResource(R.drawable.person_info_head_defult_icon);
        } else {
            ImageLoader.getInstance().displayImage(info.userImg,
                    viewHolder.iv_msg_item_user, mOptions);
        }
        // userName must be non-null because trim is called on it; a blank name shows the
        // placeholder, otherwise the untrimmed name is shown.
        if (TextUtils.isEmpty(info.userName.trim())) {
            viewHolder.tv_msg_item_username.setText("<未定义昵称>");
        } else {
            viewHolder.tv_msg_item_username.setText(info.userName);
        }
        viewHolder.tv_msg_item_time.setText(info.createTime);
        // A replyCommentId above zero marks a reply, so replyCommentId 5 with replyUserName "x"
        // shows "回复@x：" followed by the content. Zero or less shows "评论：" followed by the content.
        // replyUserName must be non-null in the reply branch.
        if (Integer.valueOf(info.replyCommentId) > 0) {
            if (TextUtils.isEmpty(info.replyUserName.trim())) {
                viewHolder.tv_msg_item_nickname.setText("回复" + "@" + "<未定义昵称>" + "：" + info.commentContent);
            } else {
                viewHolder.tv_msg_item_nickname.setText("回复" + "@" + info.replyUserName + "：" + info.commentContent);
            }
        } else {
            viewHolder.tv_msg_item_nickname.setText("评论" + "：" + info.commentContent);
        }
        // The resource icon is always the same default drawable; only the resource name comes from
        // the item.
        viewHolder.iv_msg_item_store.setImageResource(R.drawable.default_icon_resource);
        viewHolder.tv_msg_item_storename.setText(info.goodsName);
        // The reply button is hidden on the current user's own items. Calling equals on
        // getCurrentUserId() means a null info.userId just shows the button.
        if (ApplicationContext.getCurrentUserId().equals(info.userId)) {
            viewHolder.tv_msg_item_reply.setVisibility(View.GONE);
        } else {
            viewHolder.tv_msg_item_reply.setVisibility(View.VISIBLE);
        }
        // New listeners are bound on every getView call so that a recycled row acts on its current
        // position, not the one it was first built for.
        viewHolder.tv_msg_item_reply.setOnClickListener(new MyClick(position, context));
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

        public ViewHolder(View v) {
            ll_msg_item = (LinearLayout) v.findViewById(R.id.ll_msg_item);
            iv_msg_item_user = (CircleImageView) v.findViewById(R.id.iv_msg_item_user);
            iv_msg_item_store = (ImageView) v.findViewById(R.id.iv_msg_item_store);
            tv_msg_item_username = (TextView) v.findViewById(R.id.tv_msg_item_username);
            tv_msg_item_time = (TextView) v.findViewById(R.id.tv_msg_item_time);
            tv_msg_item_reply = (TextView) v.findViewById(R.id.tv_msg_item_reply);
            tv_msg_item_nickname = (TextView) v.findViewById(R.id.tv_msg_item_nickname);
            tv_msg_item_storename = (TextView) v.findViewById(R.id.tv_msg_item_storename);
        }
    }

    /**
     * Click handler for one row, holding the position it was bound for and the context it routes
     * actions through.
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
            // One listener class serves two views, so the clicked view's id picks the action.
            switch (v.getId()) {
                case R.id.tv_msg_item_reply:
                    // The bundle carries the item's goodsId, its trimmed userName under the key
                    // mobileNum, and its commentId as replyCommentId; all three must be non-null
                    // since each is trimmed.
                    Bundle bag = new Bundle();
                    ReplyMessageInfo.CommentInfo inf = (ReplyMessageInfo.CommentInfo) arrayList.get(postion);
                    bag.putString("goodsId", inf.goodsId.trim());
                    bag.putString("mobileNum", inf.userName.trim());
                    bag.putString("replyCommentId", inf.commentId.trim());
                    skipActivity(MessageCommReplyActivity.class, bag);
                    break;
                case R.id.ll_msg_item:
                    // A row click hands the untrimmed goodsId to the host activity to fetch the
                    // resource's details.
                    ReplyMessageInfo.CommentInfo info = (ReplyMessageInfo.CommentInfo) arrayList.get(postion);
                    ((MessageCommentActivity) context).requestGoodsDestails(info.goodsId);
                default:
                    break;
            }
        }

        /**
         * Builds an explicit intent to cls, adds the bundle when one is given, and starts it
         * through the host activity with request code 100, which the host receives back in its
         * result callback.
         */
        private void skipActivity(Class<?> cls, Bundle bundle) {
            Intent intent = new Intent(context, cls);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            ((MessageCommentActivity) context).startActivityForResult(intent, 100);
        }
    }

}
