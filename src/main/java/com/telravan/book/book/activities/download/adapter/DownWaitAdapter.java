/*
 * Shows unfinished downloads as list rows with a name, a status hint, one status icon, a progress
 * bar and a size text. The row's layout is chosen by the integer from getIsFinished. Tapping a
 * status icon sends an action code and the row position to the DownKeyListener set on the adapter.
 * setunFinishList replaces the contents of the list given to the constructor rather than swapping
 * in a new list, so the caller's list and the adapter stay the same object.
 */
package com.telravan.book.book.activities.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.download.listener.DownKeyListener;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.common.utils.FileUtils;

import java.util.List;

/**
 * 下载管理的适配器
 */
public class DownWaitAdapter extends BaseAdapter {
    /**
     * Optional; icon taps are ignored while it is null.
     */
    private DownKeyListener listener;
    /**
     * Shared with whoever passed it in, because setunFinishList empties and refills it in place;
     * it must be non-null for that call.
     */
    public List<DownloadZipInfo> unFinishList;
    private Context context;
    public boolean isAllCheck = false;
    private LayoutInflater inflater;

    public DownWaitAdapter(Context context, List<DownloadZipInfo> unFinishList) {
        this.unFinishList = unFinishList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Read once, so a later change of the current user is not seen by this adapter.
        this.userId = ApplicationContext.getCurrentUserId();
    }

    public void setListener(DownKeyListener listener) {
        this.listener = listener;
    }

    private String userId = "";

    /**
     * Copies the new items into the existing list object, keeping its identity, then redraws.
     */
    public void setunFinishList(List<DownloadZipInfo> unFinishList) {
        this.unFinishList.clear();
        this.unFinishList.addAll(unFinishList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return unFinishList == null ? 0 : unFinishList.size();
    }

    @Override
    public Object getItem(int position) {
        return unFinishList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_down_wait_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DownloadZipInfo info = unFinishList.get(position);
        if (isAllCheck) {
            holder.cb_down_wait.setVisibility(View.VISIBLE);
        } else {
            holder.cb_down_wait.setVisibility(View.GONE);
        }
        // For a null entry, only the checkbox visibility is updated; the rest of the recycled row
        // keeps what it showed for its last item.
        if (null != info) {
            holder.cb_down_wait.setChecked(unFinishList.get(position).isCheck());
            holder.tv_down_wait_name.setText(info.getGoodsName());
            // All three icons are hidden first so a recycled row shows only the one icon its
            // current status selects.
            holder.iv_down_wait_img.setVisibility(View.GONE);
            holder.iv_down_wait_pauses.setVisibility(View.GONE);
            holder.iv_down_wait_for.setVisibility(View.GONE);
            // Each status shows one icon and tags taps on it with an action code: 0 for statuses 1
            // and 2, 1 for status 3, 2 for statuses 4 and 5. Any other value shows no icon and
            // leaves the hint text from the row's previous bind.
            switch (info.getIsFinished()) {
                case 0:// 下载完毕
                    holder.iv_down_wait_img.setVisibility(View.VISIBLE);
                    holder.tv_down_wait_hint.setText("下载完成");
                    // In select-all mode, finished rows hide the checkbox with INVISIBLE so their
                    // columns stay aligned with the rows that do show one.
                    if (isAllCheck) {
                        holder.cb_down_wait.setVisibility(View.INVISIBLE);
                    } else {
                        holder.cb_down_wait.setVisibility(View.GONE);
                    }
                    break;
                case 1: // 默认状态
                case 2:// 开始下载
                    // A new listener is made on each bind so it carries the position this row has
                    // now.
                    holder.iv_down_wait_img.setOnClickListener(new ClickListener(0, position));
                    holder.iv_down_wait_img.setVisibility(View.VISIBLE);
                    holder.tv_down_wait_hint.setText("正在下载");
                    break;
                case 3:// 下载暂停
                    holder.iv_down_wait_pauses.setOnClickListener(new ClickListener(1, position));
                    holder.iv_down_wait_pauses.setVisibility(View.VISIBLE);
                    holder.tv_down_wait_hint.setText("暂停下载");
                    break;

                case 4:// 下载等待
                case 5:// 被挤兑，重新下载等待
                    holder.iv_down_wait_for.setOnClickListener(new ClickListener(2, position));
                    holder.iv_down_wait_for.setVisibility(View.VISIBLE);
                    holder.tv_down_wait_hint.setText("等待下载");
                    break;
            }
            setProgress(holder, info);
        }

        return convertView;

    }

    /**
     * state is the action code given when the row was bound, not the download's status value;
     * position is the row's index in unFinishList at that time.
     */
    private class ClickListener implements View.OnClickListener {
        int state;
        int position;

        public ClickListener(int state, int position) {
            this.state = state;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Routes by the tapped view's id; all three icons forward the same way, and a view
            // with any other id does nothing.
            switch (v.getId()) {
                case R.id.iv_down_wait_img:
                    if (listener != null) {
                        listener.onDownClick(state, position);
                    }
                    break;
                case R.id.iv_down_wait_pauses:
                    if (listener != null) {
                        listener.onDownClick(state, position);
                    }
                    break;
                case R.id.iv_down_wait_for:
                    if (listener != null) {
                        listener.onDownClick(state, position);
                    }
                    break;
            }
        }
    }

    private void setProgress(ViewHolder holder, DownloadZipInfo info) {
        // "-" marks an unknown total: the size text is hidden and the bar is reset to 0.
        if (info.getTotalSize().equals("-")) {
            holder.tv_down_wait_size.setVisibility(View.GONE);
            holder.pb_down_wait_progress.setProgress(0);
        } else {
            holder.tv_down_wait_size.setVisibility(View.VISIBLE);
            // Both sizes are parsed as decimal strings; a non-numeric value throws
            // NumberFormatException from getView. A negative downloaded size is treated as 0.
            double current = Double.parseDouble(info.getDownloadSize());
            double total = Double.parseDouble(info.getTotalSize());
            if (current < 0) {
                current = 0;
            }
            // Truncated percentage: 512 of 2048 gives 25. With a total of 0, the division gives
            // NaN (0 downloaded, cast to 0) or Infinity (cast to Integer.MAX_VALUE), and
            // ProgressBar clamps the value to its range.
            int t = (int) ((current / total) * 100);
            holder.pb_down_wait_progress.setProgress(t);

            // Over-running totals are capped in the text: 1100 of 1000 shows the formatted total
            // twice. A total of 0 or less instead shows the downloaded size over "0KB".
            if (current > total) {
                if (total <= 0) {
                    holder.tv_down_wait_size.setText(FileUtils.FormetFileSize((long) current) + " / 0KB");
                } else {
                    // Long.valueOf needs a whole-number string, so a total such as "1024.0" passes
                    // parseDouble above but throws here.
                    String tot = FileUtils.FormetFileSize(Long.valueOf(info.getTotalSize()));
                    holder.tv_down_wait_size.setText(tot + " / " + tot);
                }
            } else {
                holder.tv_down_wait_size.setText(FileUtils.FormetFileSize((long) current) + " / "
                        + FileUtils.FormetFileSize(Long.valueOf(info.getTotalSize())));
            }

        }
    }

    public static class ViewHolder {
        public CheckBox cb_down_wait;
        ImageView iv_down_wait_img;
        TextView tv_down_wait_name;
        TextView tv_down_wait_hint;
        TextView tv_down_wait_size;
        ProgressBar pb_down_wait_progress;
        ImageView iv_down_wait_for;
        ImageView iv_down_wait_pauses;

        public ViewHolder(View view) {
            cb_down_wait = (CheckBox) view.findViewById(R.id.cb_down_wait);
            iv_down_wait_img = (ImageView) view.findViewById(R.id.iv_down_wait_img);
            iv_down_wait_for = (ImageView) view.findViewById(R.id.iv_down_wait_for);
            iv_down_wait_pauses = (ImageView) view.findViewById(R.id.iv_down_wait_pauses);
            tv_down_wait_name = (TextView) view.findViewById(R.id.tv_down_wait_name);
            tv_down_wait_hint = (TextView) view.findViewById(R.id.tv_down_wait_hint);
            tv_down_wait_size = (TextView) view.findViewById(R.id.tv_down_wait_size);
            pb_down_wait_progress = (ProgressBar) view.findViewById(R.id.pb_down_wait_progress);
        }
    }

}
