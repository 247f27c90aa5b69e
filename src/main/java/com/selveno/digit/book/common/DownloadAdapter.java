/*
 * List adapter for unfinished downloads. Each row shows a HistoryGoods entry's name, a
 * current/total count and a percentage bar. The row button carries its HistoryGoods as its tag and
 * passes clicks to the supplied listener. The button's icon depends on mode and the item's
 * downloadStatus. The adapter keeps the caller's list itself, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.selveno.digit.book.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selveno.digit.book.bean.HistoryGoods;
import com.telravan.book.R;

import java.util.List;

public class DownloadAdapter extends BaseAdapter {
	private Context context;
	private List<HistoryGoods> noFinish;
	private View.OnClickListener listener;
	/** 0 普通模式，1 编辑（删除）模式 */
	public int mode;

	public DownloadAdapter(Context context, List<HistoryGoods> noFinish, View.OnClickListener listener){
		this.noFinish = noFinish;
		this.context = context;
		this.listener = listener;
	}

	public List<HistoryGoods> getDownloadBooks() {
		return noFinish;
	}

	@Override
	public int getCount() {
		return noFinish.size();
	}

	@Override
	public Object getItem(int position) {
		return noFinish.get(position);
	}

	@Override
	public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	if(convertView == null){
    		holder = new ViewHolder();
    		convertView  = LayoutInflater.from(context).inflate(R.layout.part_download_downloading_list_items, null);
    		holder.ivStartDownload = (ImageView)convertView.findViewById(R.id.iv_dowload_start_and_stop);
    		holder.pBarPercent = (ProgressBar)convertView.findViewById(R.id.pbar_download_percent);
    		holder.tvDownloadCount = (TextView)convertView.findViewById(R.id.tv_download_count);
    		holder.tvGoodsName = (TextView)convertView.findViewById(R.id.tv_download_book_name);
    		convertView.setTag(holder);
    	} else {
    		holder = (ViewHolder)convertView.getTag();
    	}

		// Integer percent. A zero total is skipped to avoid division by zero, which leaves 0. For
		// example, 37 of 120 gives 3700/120 = 30.
		int progress = 0;
		if(noFinish.get(position).totalSize != 0) {
			progress = noFinish.get(position).currentSize * 100 / noFinish.get(position).totalSize;
		}

    	holder.tvDownloadCount.setText(new StringBuilder(String.valueOf(noFinish.get(position).currentSize)).append("/").append(noFinish.get(position).totalSize).toString());
		holder.pBarPercent.setProgress(progress);
		holder.tvGoodsName.setText(noFinish.get(position).goodsName);
		// The tag hands the clicked HistoryGoods itself to the listener.
		holder.ivStartDownload.setTag(noFinish.get(position));
		holder.ivStartDownload.setOnClickListener(listener);
		if(mode == 0) {
			// Statuses 0, 2 and 4 show the play icon and 1 shows the pause icon; any other value
			// keeps the recycled image.
			switch (noFinish.get(position).downloadStatus) {
			case 0:
			case 4:
				holder.ivStartDownload.setImageResource(R.drawable.btn_download_play);
				break;
			case 1:
				holder.ivStartDownload.setImageResource(R.drawable.btn_download_pause);
				break;
			case 2:
				holder.ivStartDownload.setImageResource(R.drawable.btn_download_play);
				break;
			default:
				break;
			}
		} else if(mode == 1) {
			holder.ivStartDownload.setImageResource(R.drawable.btn_delete_book_items);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivStartDownload;
		ProgressBar pBarPercent;
		TextView tvDownloadCount;
		TextView tvGoodsName;
	}
}
