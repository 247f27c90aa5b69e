/*
 * ListView adapter for community posts, where each row shows the author's portrait and name, the
 * post time, the text, support and comment counts, an optional picture and a support button. Rows
 * reuse a ViewHolder cached in the view's tag and are refilled from the list on every getView
 * call. User actions are not handled here. They become Message objects sent to the owner's
 * Handler: what 101 asks to support a post, 102 reports a comment tap, and 104 follows an enlarged
 * picture. The context must be a BaseActivity, because the support icons are fetched through a
 * cast to it.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.bean.CommunityPostsInfo;
import com.telravan.book.book.common.utils.EnlargeImg;
import com.telravan.book.book.common.utils.ImageLoaderLYLUtil;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommunityPostAdapter extends BaseAdapter {
	private List<CommunityPostsInfo> list ;
	private Boolean mPraiseFlag = false;
	private Context context;
	/**
	 * The owner's handler, which receives every row action, so it must not be null while rows can
	 * be clicked.
	 */
	private Handler mHandler;
	private String type;
	public CommunityPostAdapter(Context context,List<CommunityPostsInfo> list,Handler mHandler) {
		this.list = list;
		this.context = context;
		this.mHandler = mHandler;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the post object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// When no recycled row is given, the layout is inflated and all ten child views are looked
		// up once; later binds read them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lyl_jinghua, null);
			
			holder.ivLylJinghuaImage = (CircleImageView)convertView.findViewById(R.id.iv_lyl_jinghua_image);
			holder.tvLylJinghuaName = (TextView) convertView.findViewById(R.id.tv_lyl_jinghua_name);
			holder.tvLylJinghuaContent = (TextView) convertView.findViewById(R.id.tv_lyl_jinghua_content);
			holder.tvLylJinghuaZan = (TextView) convertView.findViewById(R.id.tv_lyl_jinghua_zan_m);
			holder.tvLylJinghuaPinglun = (TextView) convertView.findViewById(R.id.tv_lyl_jinghua_pinglun_m);
			holder.vLylJinghuaZan = convertView.findViewById(R.id.rl_lyl_main_bottom_zan);
			holder.vLylJinghuaPinglun = convertView.findViewById(R.id.rl_lyl_main_bottom_pinglun);
			holder.ivLylJinghuaContentImage = (ImageView) convertView.findViewById(R.id.iv_lyl_jinghua_content_image);
			holder.tvLylJinghuaTime = (TextView) convertView.findViewById(R.id.tv_lyl_jinghua_time);
			holder.ivLylZan = (ImageView)convertView.findViewById(R.id.iv_lyl_zan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
	  
		//时间
		if(list.get(position).getCreateTime() != null && !list.get(position).getCreateTime().equals("null") && !list.get(position).getCreateTime().equals(""))
		{
			// The time string is shown exactly as stored, without reformatting; null, empty or
			// "null" fall back to a placeholder.
			holder.tvLylJinghuaTime.setText(list.get(position).getCreateTime());
		}
		else
		{
			holder.tvLylJinghuaTime.setText("暂无时间");
		}
		
		//头像
		if(StringUtils.isEmpty(list.get(position).getCreatePersonImg()))
		{
			holder.ivLylJinghuaImage.setImageResource(R.drawable.person_info_head_defult_icon);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.person_info_head_defult_icon,holder.ivLylJinghuaImage);
		}
		else
		{
			// The placeholder is set first, so the previous row's portrait does not show while
			// this author's image loads.
			holder.ivLylJinghuaImage.setImageResource(R.drawable.person_info_head_defult_icon);
			ImageLoader.getInstance().displayImage(list.get(position).getCreatePersonImg(), holder.ivLylJinghuaImage);
		}
		//用户名
		if(StringUtils.isEmpty(list.get(position).getCreatePersonName()))
		{
			holder.tvLylJinghuaName.setText("未定义昵称");
		}
		else
		{
			holder.tvLylJinghuaName.setText(list.get(position).getCreatePersonName());
		}
		//内容
		if(list.get(position).getPostText() != null && !list.get(position).getPostText().equals("null") && !list.get(position).getPostText().equals(""))
		{
			holder.tvLylJinghuaContent.setText(list.get(position).getPostText());
		}
		else
		{
			holder.tvLylJinghuaContent.setText("暂无");
		}
		//赞数目
		if(list.get(position).getPostSupport() != null && !list.get(position).getPostSupport().equals("null") && !list.get(position).getPostSupport().equals(""))
		{
			holder.tvLylJinghuaZan.setText(list.get(position).getPostSupport());
		}
		else
		{
			// Counts arrive as strings and are displayed unchanged; null, empty or "null" show 0,
			// and comment counts below follow the same rule.
			holder.tvLylJinghuaZan.setText("0");
		}
		
		//评论数目
		if(list.get(position).getCommentsNum() != null && !list.get(position).getCommentsNum().equals("null") && !list.get(position).getCommentsNum().equals(""))
		{
			holder.tvLylJinghuaPinglun.setText(list.get(position).getCommentsNum());
		}
		else
		{
			holder.tvLylJinghuaPinglun.setText("0");
		}
		//显示贴图
		if(list.size() >0 && list.get(position).getSourcePath()!=null && !"null".equals(list.get(position).getSourcePath()) && !"".equals(list.get(position).getSourcePath()))
		{
			// The picture is shown only when the post has a source path and is set to GONE
			// otherwise, so a recycled row cannot keep an earlier post's picture or its space.
			holder.ivLylJinghuaContentImage.setVisibility(View.VISIBLE);
			ImageLoaderLYLUtil.display(list.get(position).getSourcePath(), holder.ivLylJinghuaContentImage);
		}
		else
		{
			holder.ivLylJinghuaContentImage.setVisibility(View.GONE);
		}
		//该帖子点赞标志
		if(list.get(position).hasSupported)
		{//该用户已赞过
			// A post the user already supports gets the btn_lyl_zan_ns icon and loses its click
			// listener, so this row cannot send another support request.
			holder.ivLylZan.setImageDrawable(((BaseActivity)context).getResources().getDrawable(R.drawable.btn_lyl_zan_ns));
			mPraiseFlag = true;
			holder.ivLylZan.setOnClickListener(null);
		}
		else {
			holder.ivLylZan.setImageDrawable(((BaseActivity)context).getResources().getDrawable(R.drawable.btn_lyl_zan_s));
			mPraiseFlag=false;
			// The listener tests hasSupported again when tapped, because the list entry may have
			// been updated after this row was bound.
			holder.ivLylZan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(list.get(position).hasSupported)
					{
						ToastUtils.show(context.getResources().getString(R.string.user_has_supported), 1 * 1000);
						return;
					}
					else
					{
						// The owner is asked to support the post only when the network check
						// passes; otherwise a one-second toast is shown.
						if(NetworkMonitor.checkNetworkInfo()){
							// Message 101 carries the post id in obj and the row position in arg1,
							// so the handler can identify both the post and its row.
							Message m = new Message();
							m.what = 101;
							m.obj = list.get(position).getId();
							m.arg1 = position;
							mHandler.sendMessage(m);
						}else{
							ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1 * 1000);
						}
						
					}
					
				}
			});
			
		}
	
		
		//评论点击
		 holder.vLylJinghuaPinglun.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// A bare message: 102 carries no post id or position.
					Message m = new Message();
					m.what = 102;
					mHandler.sendMessage(m);
				}
			});
	    
	    // A final copy of the holder so that the anonymous listener below can refer to it.
	    final ViewHolder holder1 = holder;
	    //显示贴图的图片点击
	    holder.ivLylJinghuaContentImage.setOnClickListener(new View.OnClickListener() {
	 			
	 			@Override
	 			public void onClick(View view) {
	 				// The path test is repeated at click time because the entry may have changed
	 				// since binding; with no path, the view gets bg_lyl_ft_image instead of being
	 				// enlarged.
	 				if(list.size() >0 && list.get(position).getSourcePath()!=null && !"null".equals(list.get(position).getSourcePath()) && !"".equals(list.get(position).getSourcePath()))
					{
						// Enlarges the tapped picture from its source path, then informs the owner
						// with message 104.
						EnlargeImg.display(context, holder1.ivLylJinghuaContentImage, list.get(position).getSourcePath());
						Message m = new Message();
						m.what = 104;
						mHandler.sendMessage(m);
					}
	 				else
	 				{
	 					holder1.ivLylJinghuaContentImage.setImageResource(R.drawable.bg_lyl_ft_image);
	 				}
	 				
	 			}
	 		});
	 		
	   
		return convertView;
	}

	/**
	 * Child views of one post row, found once when the row is inflated and reused on every later
	 * bind of that view.
	 */
	private class ViewHolder{
		CircleImageView ivLylJinghuaImage;
		TextView tvLylJinghuaName;
		TextView tvLylJinghuaContent;
		TextView tvLylJinghuaZan;
		TextView tvLylJinghuaPinglun;
		View vLylJinghuaZan;
		View vLylJinghuaPinglun;
		ImageView ivLylJinghuaContentImage;
		TextView tvLylJinghuaTime;
		ImageView ivLylZan;
	}
}
