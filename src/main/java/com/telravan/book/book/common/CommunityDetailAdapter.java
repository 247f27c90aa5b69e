/*
 * ListView adapter for the comments on a post, where each row shows the commenter's portrait,
 * name, comment text and comment time. Child views are looked up once when a row is inflated and
 * cached in a ViewHolder stored in the view's tag. After that, every getView call refills them
 * from the list entry at that position. Missing values get fallback text, and the stored time is
 * parsed at seconds precision and displayed only to the minute.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.CommunityCommentsInfo;
import com.telravan.book.book.common.utils.DateUtil;
import com.telravan.book.book.common.utils.ImageLoaderHeadUtil;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.view.CircleImageView;

import java.util.Date;
import java.util.List;

public class CommunityDetailAdapter extends BaseAdapter {
	private List<CommunityCommentsInfo> list ;
	private Context context;
	public CommunityDetailAdapter(Context context,List<CommunityCommentsInfo> list) {
		this.list = list;
		this.context = context;
		
	}
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the comment, so a caller that wants the data
		// must index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// children are looked up once; otherwise the cached holder is taken from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lyl_detail, null);
			holder.ivLylDetailImage = (CircleImageView)convertView.findViewById(R.id.iv_lyl_detail_list_top_image);
			holder.tvLylDetailName = (TextView) convertView.findViewById(R.id.tv_lyl_detail_list_top_name);
			holder.tvLylDetailContent = (TextView) convertView.findViewById(R.id.tv_lyl_detail_list_bottom_content);
			holder.tvLylDetailCommentTime = (TextView) convertView.findViewById(R.id.tv_lyl_detail_comment_time_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoaderHeadUtil.display(list.get(position).getCommentPersonSmallPortrait(), holder.ivLylDetailImage);
		//时间
		String result = "";
		if(!StringUtils.isEmpty(list.get(position).getCommentsTime()))
		{
			// The time must be stored as yyyy-MM-dd HH:mm:ss, and the reformat below drops the
			// seconds.
			Date date=DateUtil.getFormatDate(list.get(position).getCommentsTime(), "yyyy-MM-dd HH:mm:ss");
			//更改时间格式
			result=DateUtil.formatDate(date, "yyyy-MM-dd HH:mm");
			holder.tvLylDetailCommentTime.setText(result);
		}
		else
		{
			holder.tvLylDetailCommentTime.setText("暂无时间");
		}
		//用户名
		if(StringUtils.isEmpty(list.get(position).getCommentPersonName()))
		{
			// An empty name, as judged by StringUtils.isEmpty, shows a placeholder nickname.
			holder.tvLylDetailName.setText("未定义昵称");
		}
		else
		{
			holder.tvLylDetailName.setText(list.get(position).getCommentPersonName());
		}
		//内容
		if(list.get(position).getCommentsText() != null && !list.get(position).getCommentsText().equals("null") && !list.get(position).getCommentsText().equals(""))
		{
			holder.tvLylDetailContent.setText(list.get(position).getCommentsText());
		}
		else
		{
			// Reached when the text is null, empty or the literal string "null"; all three show
			// the same placeholder.
			holder.tvLylDetailContent.setText("暂无");
		}
		return convertView;
	}

	/**
	 * Caches the four child views of one comment row so that findViewById runs only when the row
	 * is first inflated.
	 */
	private class ViewHolder{

		CircleImageView ivLylDetailImage;
		TextView tvLylDetailName;
		TextView tvLylDetailContent;
		TextView tvLylDetailCommentTime;
		
	}
}
