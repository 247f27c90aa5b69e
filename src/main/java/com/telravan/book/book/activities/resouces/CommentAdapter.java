/*
 * Binds a list of GoodsCommentInfo records to list rows, one row per entry in list order. getView
 * inflates item_comment only when no recycled row is given, keeps its four views in a ViewHolder
 * stored as the row's tag, then fills avatar, name, date and content from the entry at that
 * position. The list is kept as passed, not copied.
 */
package com.telravan.book.book.activities.resouces;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.GoodsCommentInfo;
import com.telravan.book.book.common.utils.ImageLoaderHeadUtil;
import com.telravan.book.book.common.utils.StringUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private List<GoodsCommentInfo> mList;
    private Context mContext;

    public CommentAdapter(Context context,List<GoodsCommentInfo> list){
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the records.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null contentView means there is no row to recycle; otherwise the cached holder comes
        // back from the tag and findViewById is skipped.
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
            viewHolder.mIvCommentImage = (ImageView) contentView.findViewById(R.id.iv_comment_adapter_image);
            viewHolder.mTvCommentName = (TextView) contentView.findViewById(R.id.tv_comment_adapter_name);
            viewHolder.mTvCommentContent = (TextView) contentView.findViewById(R.id.tv_comment_adapter_content);
            viewHolder.mTvCommentTime = (TextView) contentView.findViewById(R.id.tv_comment_adapter_time);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        ImageLoaderHeadUtil.display(mList.get(position).getUserImg(),viewHolder.mIvCommentImage);
        // A name that is empty after trimming shows the undefined-nickname string in angle
        // brackets; any other name is shown untrimmed.
        if(StringUtils.isEmpty(mList.get(position).getUserName().trim())) {
            viewHolder.mTvCommentName.setText("<"+mContext.getResources().getString(R.string.undefined_nickname) + ">");
        } else {
            viewHolder.mTvCommentName.setText(mList.get(position).getUserName());
        }
        // Keeps the first ten characters of createTime and turns each hyphen into a slash, giving
        // a slash-separated date.
        viewHolder.mTvCommentTime.setText(mList.get(position).getCreateTime().substring(0,10).replace("-","/"));
        // A reply id above zero marks a reply, so the content is prefixed with the reply marker,
        // the replied-to name (or the bracketed undefined-nickname string when blank) and a
        // full-width colon.
        if(Integer.valueOf(mList.get(position).getReplyCommentId()) > 0) {
            if(TextUtils.isEmpty(mList.get(position).getReplyUserName().trim())) {
                viewHolder.mTvCommentContent.setText("回复@"+"<"+mContext.getResources().getString(R.string.undefined_nickname)+">："+mList.get(position).getCommentContent());
            } else {
                viewHolder.mTvCommentContent.setText("回复@"+mList.get(position).getReplyUserName()+"："+mList.get(position).getCommentContent());
            }

        } else {
            viewHolder.mTvCommentContent.setText(mList.get(position).getCommentContent());
        }
        return contentView;
    }

    private class ViewHolder {
        TextView mTvCommentTime;
        TextView mTvCommentName;
        TextView mTvCommentContent;
        ImageView mIvCommentImage;
    }
}
