/*
 * Binds each community post from a shared list into a reusable row that shows the author's avatar
 * and name, the time, the text, praise and comment counts and an optional picture. getView
 * inflates a row once, keeps its child views in a ViewHolder stored as the view tag, then on every
 * call refills each field from the post at that position. When a value is null, the literal "null"
 * or empty, placeholder text is shown instead. Taps are not handled here: the praise icon, the
 * comment area and the picture send Message codes to the Handler given at construction, so the
 * owning screen decides what happens. The praise icon also depends on the login flag in
 * ApplicationContext and on the posts stored locally through SQLiteUtils.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.bean.CommunityPostsInfo;
import com.telravan.book.book.common.utils.EnlargeImg;
import com.telravan.book.book.common.utils.ImageLoaderLYLUtil;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索社区动态
 */
public class CommunityPostSearchAdapter extends BaseAdapter {
    private String type;
    private Context context;
    /**
     * The adapter keeps this list by reference and getCount reads its size directly, so it must
     * not be null, and the owner's changes to it show only after notifyDataSetChanged.
     */
    private List<CommunityPostsInfo> list;
    /**
     * Receives what codes 111, 112 and 114 from the row click listeners, so it must be non-null
     * before the first tap.
     */
    private Handler mHandler;

    // 是否是未点赞的帖子
    private Boolean mPraiseFlag = false;

    public CommunityPostSearchAdapter(Context context,
                                      List<CommunityPostsInfo> list, final Handler handler) {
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
        // Returns the boxed position rather than the CommunityPostsInfo; getView reads the post
        // from the list by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // The holder is created along with the view on first use, and read back from the view's
        // tag when the ListView hands back a recycled row.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout_ attributes on the root of
            // item_lyl_jinghua are ignored.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_lyl_jinghua, null);
            holder.ivLylJinghuaImage = (CircleImageView) convertView
                    .findViewById(R.id.iv_lyl_jinghua_image);
            holder.tvLylJinghuaName = (TextView) convertView
                    .findViewById(R.id.tv_lyl_jinghua_name);
            holder.tvLylJinghuaContent = (TextView) convertView
                    .findViewById(R.id.tv_lyl_jinghua_content);
            holder.tvLylJinghuaZan = (TextView) convertView
                    .findViewById(R.id.tv_lyl_jinghua_zan_m);
            holder.tvLylJinghuaPinglun = (TextView) convertView
                    .findViewById(R.id.tv_lyl_jinghua_pinglun_m);
            holder.vLylJinghuaZan = convertView
                    .findViewById(R.id.rl_lyl_main_bottom_zan);
            holder.vLylJinghuaPinglun = convertView
                    .findViewById(R.id.rl_lyl_main_bottom_pinglun);
            holder.ivLylJinghuaContentImage = (ImageView) convertView
                    .findViewById(R.id.iv_lyl_jinghua_content_image);
            holder.tvLylJinghuaTime = (TextView) convertView
                    .findViewById(R.id.tv_lyl_jinghua_time);
            holder.ivLylZan = (ImageView) convertView
                    .findViewById(R.id.iv_lyl_zan);

            // Storing the holder on the tag lets later calls skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null getCreateTime(), the literal text "null" and the empty string all show
        // "暂无时间".
        if (list.get(position).getCreateTime() != null
                && !list.get(position).getCreateTime().equals("null")
                && !list.get(position).getCreateTime().equals("")) {
            holder.tvLylJinghuaTime.setText(list.get(position).getCreateTime());
        } else {
            holder.tvLylJinghuaTime.setText("暂无时间");
        }
        if (StringUtils.isEmpty(list.get(position).getCreatePersonImg())) {
            holder.ivLylJinghuaImage
                    .setImageResource(R.drawable.person_info_head_defult_icon);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.person_info_head_defult_icon, holder.ivLylJinghuaImage);
        } else {
            holder.ivLylJinghuaImage
                    .setImageResource(R.drawable.person_info_head_defult_icon);
            ImageLoader
                    .getInstance()
                    .displayImage(list.get(position).getCreatePersonImg(),
                            holder.ivLylJinghuaImage);
        }
        if (StringUtils.isEmpty(list.get(position).getCreatePersonName())) {
            holder.tvLylJinghuaName.setText("未定义昵称");
        } else {
            holder.tvLylJinghuaName.setText(list.get(position)
                    .getCreatePersonName());
        }
        if (list.get(position).getPostText() != null
                && !list.get(position).getPostText().equals("null")
                && !list.get(position).getPostText().equals("")) {
            holder.tvLylJinghuaContent.setText(list.get(position).getPostText());
        } else {
            holder.tvLylJinghuaContent.setText("暂无");
        }
        // Counts are shown as raw strings; null, "null" or empty shows "0".
        if (list.get(position).getPostSupport() != null
                && !list.get(position).getPostSupport().equals("null")
                && !list.get(position).getPostSupport().equals("")) {
            holder.tvLylJinghuaZan.setText(list.get(position).getPostSupport());
        } else {
            holder.tvLylJinghuaZan.setText("0");
        }
        if (list.get(position).getCommentsNum() != null
                && !list.get(position).getCommentsNum().equals("null")
                && !list.get(position).getCommentsNum().equals("")) {
            holder.tvLylJinghuaPinglun.setText(list.get(position)
                    .getCommentsNum());
        } else {
            holder.tvLylJinghuaPinglun.setText("0");
        }
        // The picture is collapsed with GONE unless getSourcePath holds a real path, so posts
        // without a picture take no space. Both branches set visibility because the row may be
        // recycled from a post that had a picture.
        if (list.size() > 0
                && list.get(position).getSourcePath() != null
                && !"null".equals(list.get(position).getSourcePath())
                && !"".equals(list.get(position).getSourcePath())) {
            holder.ivLylJinghuaContentImage.setVisibility(View.VISIBLE);
            ImageLoaderLYLUtil.display(list.get(position).getSourcePath(),
                    holder.ivLylJinghuaContentImage);
        } else {
            holder.ivLylJinghuaContentImage.setVisibility(View.GONE);
        }

        // 是否已点赞
        if (!StringUtils.isEmpty(list.get(position).getId())
                && ApplicationContext.isLogin) {
            List<String> tempList = new ArrayList<>();
            tempList.add(list.get(position).getId());
            List<String> tlist = SQLiteUtils.getInstance().selectSupportedLYL(
                    tempList);
            Log.d("是否已点赞", (tlist.size() == 0) + "");
            if (tlist.size() == 0) {
                holder.ivLylZan.setImageDrawable(((BaseActivity) context)
                        .getResources().getDrawable(R.drawable.btn_lyl_zan_ns));
                mPraiseFlag = true;
            } else {
                holder.ivLylZan.setImageDrawable(((BaseActivity) context)
                        .getResources().getDrawable(R.drawable.btn_lyl_zan_s));
                mPraiseFlag = false;
                // In this branch a tap sends what 111 with the post id in obj and the row position
                // in arg1, so the handler can find the row to update.
                holder.ivLylZan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message msg = new Message();
                        msg.what = 111;
                        msg.obj = list.get(position).getId();
                        msg.arg1 = position;
                        mHandler.sendMessage(msg);

                    }
                });
            }

        } else {
            // When the user is not logged in or the post has no id, the selected icon is shown and
            // a tap sends the same 111 message as above; obj is then whatever getId returns.
            holder.ivLylZan.setImageDrawable(((BaseActivity) context)
                    .getResources().getDrawable(R.drawable.btn_lyl_zan_s));
            mPraiseFlag = false;
            holder.ivLylZan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 111;
                    msg.obj = list.get(position).getId();
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
        }

        // The comment area sends only what 112, with no post id or position attached.
        holder.vLylJinghuaPinglun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 112;
                mHandler.sendMessage(msg);
            }
        });

        // Final copy of the holder so the anonymous listener below can capture it; position is
        // declared final for the same reason.
        final ViewHolder holder1 = holder;
        holder.ivLylJinghuaContentImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The path is checked again at tap time against the current list. With a path,
                // EnlargeImg shows the picture large and what 114 is sent; without one, the view
                // gets the bg_lyl_ft_image placeholder and no message goes out.
                if (list.size() > 0
                        && list.get(position).getSourcePath() != null
                        && !"null".equals(list.get(position).getSourcePath())
                        && !"".equals(list.get(position).getSourcePath())) {
                    EnlargeImg.display(context,
                            holder1.ivLylJinghuaContentImage, list.get(position)
                                    .getSourcePath());
                    Message msg = new Message();
                    msg.what = 114;
                    mHandler.sendMessage(msg);
                } else {
                    holder1.ivLylJinghuaContentImage
                            .setImageResource(R.drawable.bg_lyl_ft_image);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding only sets their values.
     */
    private class ViewHolder {
        CircleImageView ivLylJinghuaImage;
        TextView tvLylJinghuaName;
        TextView tvLylJinghuaContent;
        TextView tvLylJinghuaZan;
        TextView tvLylJinghuaPinglun;
        ImageView ivLylJinghuaContentImage;
        View vLylJinghuaZan;
        View vLylJinghuaPinglun;
        TextView tvLylJinghuaTime;
        ImageView ivLylZan;
    }

}
