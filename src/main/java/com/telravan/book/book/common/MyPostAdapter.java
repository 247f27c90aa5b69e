/*
 * Binds the user's own posts to rows that show the avatar, name, time, text, praise and comment
 * counts, an optional picture and a review-status badge. It inflates item_wd once per row, keeps
 * the child views in a ViewHolder on the view tag and rewrites every field on each getView call.
 * String resources stand in for values that are null, "null" or empty. Taps on the comment area
 * and the picture send Message codes 122 and 123 to the handler passed in; the praise count is
 * display-only here.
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
import com.telravan.book.book.bean.MyPostInfo;
import com.telravan.book.book.common.utils.EnlargeImg;
import com.telravan.book.book.common.utils.ImageLoaderLYLUtil;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的帖子
 */
public class MyPostAdapter extends BaseAdapter {
    private String type;
    private Context context;
    /**
     * Held by reference, and getCount and getView index it directly, so it must be non-null and
     * changes appear only after notifyDataSetChanged.
     */
    private List<MyPostInfo> list;
    private Handler mHandler;

    // 是否是未点赞的帖子
    private Boolean mPraiseFlag = false;

    public MyPostAdapter(Context context, List<MyPostInfo> list, final Handler handler) {
        this.list = list;
        this.context = context;
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the MyPostInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout_ attributes on the root of item_wd are
            // ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wd, null);
            holder.ivWDImage = (CircleImageView) convertView.findViewById(R.id.iv_wd_image);
            holder.tvWDName = (TextView) convertView.findViewById(R.id.tv_wd_name);
            holder.tvWDContent = (TextView) convertView.findViewById(R.id.tv_wd_content);
            holder.tvWDZan = (TextView) convertView.findViewById(R.id.tv_wd_zan_m);
            holder.tvWDPinglun = (TextView) convertView.findViewById(R.id.tv_wd_pinglun_m);
            holder.vWDZan = convertView.findViewById(R.id.rl_wd_bottom_zan);
            holder.vWDPinglun = convertView.findViewById(R.id.rl_wd_bottom_pinglun);
            holder.ivWDContentImage = (ImageView) convertView.findViewById(R.id.iv_wd_content_image);
            holder.tvWDTime = (TextView) convertView.findViewById(R.id.tv_wd_time);
            holder.ivWdSh = (ImageView) convertView.findViewById(R.id.iv_wd_sh);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null getCreateTime(), "null" and empty text show the no_time string.
        if (list.get(position).getCreateTime() != null && !list.get(position).getCreateTime().equals("null") && !list.get(position).getCreateTime().equals("")) {
            holder.tvWDTime.setText(list.get(position).getCreateTime());
        } else {
            holder.tvWDTime.setText(context.getResources().getString(R.string.no_time));
        }
        if (StringUtils.isEmpty(list.get(position).getCreatePersonImg())) {
            holder.ivWDImage.setImageResource(R.drawable.person_info_head_defult_icon);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.person_info_head_defult_icon, holder.ivWDImage);
        } else {
            holder.ivWDImage.setImageResource(R.drawable.person_info_head_defult_icon);
            ImageLoader.getInstance().displayImage(list.get(position).getCreatePersonImg(), holder.ivWDImage);
        }
        if (StringUtils.isEmpty(list.get(position).getCreatePersonName())) {
            holder.tvWDName.setText(context.getResources().getString(R.string.undefined_nickname));
        } else {
            holder.tvWDName.setText(list.get(position).getCreatePersonName());
        }
        if (list.get(position).getPostText() != null && !list.get(position).getPostText().equals("null") && !list.get(position).getPostText().equals("")) {
            holder.tvWDContent.setText(list.get(position).getPostText());
        } else {
            holder.tvWDContent.setText(context.getResources().getString(R.string.no_data));
        }
        // Counts are shown as raw strings; null, "null" or empty shows "0".
        if (list.get(position).getPostSupport() != null && !list.get(position).getPostSupport().equals("null") && !list.get(position).getPostSupport().equals("")) {
            holder.tvWDZan.setText(list.get(position).getPostSupport());
        } else {
            holder.tvWDZan.setText("0");
        }
        if (list.get(position).getCommentsNum() != null && !list.get(position).getCommentsNum().equals("null") && !list.get(position).getCommentsNum().equals("")) {
            holder.tvWDPinglun.setText(list.get(position).getCommentsNum());
        } else {
            holder.tvWDPinglun.setText("0");
        }
        // Visibility is set in both branches because a recycled row may come from a post that had
        // a picture; a post without a usable path collapses the picture with GONE.
        if (list.size() > 0 && list.get(position).getSourcePath() != null && !"null".equals(list.get(position).getSourcePath()) && !"".equals(list.get(position).getSourcePath())) {
            holder.ivWDContentImage.setVisibility(View.VISIBLE);
            ImageLoaderLYLUtil.display(list.get(position).getSourcePath(), holder.ivWDContentImage);
        } else {
            holder.ivWDContentImage.setVisibility(View.GONE);
        }

        // 显示帖子的审核状态
        holder.ivWdSh.setBackgroundResource(0);
        // The badge background is cleared just above, so a recycled row never keeps an old badge.
        // Only "0" and "1" map to a badge: "0" shows bg_wd_sh and "1" shows bg_wd_sh_n. Null or
        // any other value leaves the background cleared.
        if (list.size() > 0 && list.get(position).getPostCheck() != null && "null" != list.get(position).getPostCheck() && "" != list.get(position).getPostCheck()) {
            if (list.get(position).getPostCheck().equals("0")) {
                holder.ivWdSh.setBackgroundResource(R.drawable.bg_wd_sh);
            } else if (list.get(position).getPostCheck().equals("1")) {
                holder.ivWdSh.setBackgroundResource(R.drawable.bg_wd_sh_n);
            }
        }

        // Sends what 122 without a post id or position.
        holder.vWDPinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 122;
                mHandler.sendMessage(msg);
            }
        });

        // Final copy of the holder so the anonymous listener below can capture it; position is
        // declared final for the same reason.
        final ViewHolder holder1 = holder;
        holder.ivWDContentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is checked again at tap time. With a path, EnlargeImg shows the picture
                // large and what 123 is sent; without one, the view gets the bg_lyl_ft_image
                // placeholder and nothing is sent.
                if (list.size() > 0 && list.get(position).getSourcePath() != null && !"null".equals(list.get(position).getSourcePath()) && !"".equals(list.get(position).getSourcePath())) {
                    EnlargeImg.display(context, holder1.ivWDContentImage, list.get(position).getSourcePath());
                    Message msg = new Message();
                    msg.what = 123;
                    mHandler.sendMessage(msg);
                } else {
                    holder1.ivWDContentImage.setImageResource(R.drawable.bg_lyl_ft_image);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding only sets their values.
     */
    private class ViewHolder {
        CircleImageView ivWDImage;
        TextView tvWDName;
        TextView tvWDContent;
        TextView tvWDZan;
        TextView tvWDPinglun;
        ImageView ivWDContentImage;
        View vWDZan;
        View vWDPinglun;
        TextView tvWDTime;
        ImageView ivWdSh;
    }

}
