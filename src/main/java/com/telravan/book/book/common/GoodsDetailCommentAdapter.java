/*
 * Fills comment rows on a goods detail screen from a list of GoodsCommentInfo: avatar, user name,
 * date and text. Rows are recycled through a ViewHolder kept in the view tag. Every getView call
 * rewrites all four views from the entry at that position. Replies show a "回复@name：" prefix before
 * the comment text.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.GoodsCommentInfo;
import com.telravan.book.book.common.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsDetailCommentAdapter extends BaseAdapter {

    private Context mContext;

    private List<GoodsCommentInfo> mList;

    public GoodsDetailCommentAdapter(Context context,
                                     List<GoodsCommentInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the GoodsCommentInfo itself, while getItemId uses the position as the id.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_goods_detail_comment, null);
            holder.mIvCommentImage = (ImageView) convertView
                    .findViewById(R.id.iv_goods_detail_comment_item_image);
            holder.mTvCommentName = (TextView) convertView
                    .findViewById(R.id.tv_goods_detail_comment_item_name);
            holder.mTvCommentContent = (TextView) convertView
                    .findViewById(R.id.tv_goods_detail_comment_item_content);
            holder.mTvCommentTime = (TextView) convertView
                    .findViewById(R.id.tv_goods_detail_comment_item_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 用户图像
        Log.e("getUserImg", "pos=" + position + "--"
                + mList.get(position).getUserImg());
        if (StringUtils.isEmpty(mList.get(position).getUserImg())) {
            Log.e("getUserImg", "pos000=" + position + "--"
                    + mList.get(position).getUserImg());
            holder.mIvCommentImage
                    .setImageResource(R.drawable.person_info_head_defult_icon);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.person_info_head_defult_icon, holder.mIvCommentImage);
        } else {
            Log.e("getUserImg", "pos111=" + position + "--"
                    + mList.get(position).getUserImg());
            holder.mIvCommentImage
                    .setImageResource(R.drawable.person_info_head_defult_icon);
            ImageLoader
                    .getInstance()
                    .displayImage(mList.get(position).getUserImg(),
                            holder.mIvCommentImage);
        }
        // getUserName must not be null because trim is called on it; a name made only of spaces
        // counts as empty and shows "<未定义昵称>".
        if (StringUtils.isEmpty(mList.get(position).getUserName().trim())) {
            holder.mTvCommentName.setText("<未定义昵称>");
        } else {
            holder.mTvCommentName.setText(mList.get(position).getUserName());
        }
        // Any value containing '-' is cut to its first 10 characters, with '-' turned into '/', so
        // a value shaped like yyyy-MM-dd HH:mm:ss shows as yyyy/MM/dd. Such a value shorter than
        // 10 characters makes substring throw. A value with no '-' leaves the time blank.
        if (mList.get(position).getCreateTime().contains("-")) {
            holder.mTvCommentTime
                    .setText(mList.get(position).getCreateTime()
                            .substring(0, 10).replace("-", "/"));
        } else {
            holder.mTvCommentTime.setText("");
        }

        // A reply comment id above zero marks a reply. Its text gets the "回复@" prefix with the
        // replied-to user's name, or "<未定义昵称>" when that name is blank after trimming. An id of
        // zero or below shows the comment text alone.
        if (Integer.valueOf(mList.get(position).getReplyCommentId()) > 0) {
            if (TextUtils
                    .isEmpty(mList.get(position).getReplyUserName().trim())) {
                holder.mTvCommentContent.setText("回复@<未定义昵称>："
                        + mList.get(position).getCommentContent());
            } else {
                holder.mTvCommentContent.setText("回复@"
                        + mList.get(position).getReplyUserName() + "："
                        + mList.get(position).getCommentContent());
            }
        } else {
            holder.mTvCommentContent.setText(mList.get(position)
                    .getCommentContent());
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView mIvCommentImage;
        TextView mTvCommentName;
        TextView mTvCommentContent;
        TextView mTvCommentTime;
    }

}
