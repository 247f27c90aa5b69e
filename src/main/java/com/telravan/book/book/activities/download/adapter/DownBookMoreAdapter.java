/*
 * Binds the same row layout as DownBookAdapter to a list of books, showing each one's download
 * status, size and progress, but without click handling or update actions. books, goodInfos and
 * zipInfos are read in parallel by row position. zipInfos is not passed to the constructor, so
 * setGoodInfoBooks or setZipInfos must supply it before any row is drawn. getView resets each row,
 * picks one status branch and calls setProgress for in-progress states. In selection mode
 * (isAllCheck) isChecks holds one flag per row, and only free rows without a usable download
 * record show a visible checkbox.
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
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.common.utils.FileUtils;

import java.util.Arrays;
import java.util.List;

public class DownBookMoreAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	/**
	 * Each instance keeps the context passed to its own constructor.
	 */
	private Context context;
	/**
	 * May be null after construction; getCount is then 0 and isChecks stays null until a setter
	 * sizes it.
	 */
	private List<HistoryGoods> books;
	private List<GoodInfo> goodInfos;
	/**
	 * Needs at least as many entries as books once rows are drawn; single entries may be null.
	 */
	private List<DownloadZipInfo> zipInfos;
	private String userId = "";
	/**
	 * One flag per row, read into the checkbox only for free rows in selection mode.
	 */
	public boolean[] isChecks = null;
	public boolean isAllCheck = false;//是否是全选
	
	/**
	 * Needs a non-null books list, since the new array is sized from it.
	 */
	public void clearIsChecks(){
		isChecks = null;
		isChecks = new boolean[books.size()];
	}
	
	/**
	 * Keeps existing flags unless the array is null or empty; books must already be set.
	 */
	public void setGoodInfos(List<GoodInfo> goodInfos){
		this.goodInfos = goodInfos;
		if(isChecks == null || isChecks.length == 0){
			isChecks = new boolean[books.size()];
		}
		notifyDataSetChanged();
	}
	/**
	 * Existing selections are kept unless the flag array is null or empty. A shorter array grows to the list size.
	 */
	public void setGoodInfoBooks(List<HistoryGoods> books,List<GoodInfo> goodInfos, List<DownloadZipInfo> zipInfos) {
		this.goodInfos = goodInfos;
		this.books = books;
		this.zipInfos = zipInfos;
		if(isChecks == null || isChecks.length == 0){
			isChecks = new boolean[books.size()];
		} else if (isChecks.length < books.size()) {
			// A longer array is left as is, so flags past the current count remain but are never
			// read.
			isChecks = Arrays.copyOf(isChecks, books.size());
		}
		notifyDataSetChanged();
	}
	
	public void setZipInfos(List<DownloadZipInfo> zipInfos){
		this.zipInfos = zipInfos;
		notifyDataSetChanged();
	}
	
	/**
	 * zipInfos is left null here.
	 */
	public DownBookMoreAdapter(Context ctx, List<HistoryGoods> books,
			List<GoodInfo> goodInfos, String userId) {
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		this.books = books;
		this.goodInfos = goodInfos;
		this.userId = userId;
		// A null list leaves isChecks null.
		if(books!=null){
			isChecks = new boolean[books.size()];
		}
	}

	@Override
	public int getCount() {
		return (books != null ? books.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (books != null ? books.get(position) : new HistoryGoods());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			// Inflated against the parent without attaching, so the layout's root parameters apply
			// and the list attaches the row itself.
			convertView = inflater.inflate(R.layout.activity_down_book_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		HistoryGoods book = books.get(position);
		DownloadZipInfo zipInfo = zipInfos.get(position);
		
		// Reset first, because a recycled row still shows the icon, hint and visibility of its
		// previous book.
		viewHolder.iv_down_book_img.setImageResource(R.drawable.default_icon_resource);
		viewHolder.iv_down_book_img.setVisibility(View.GONE);
		viewHolder.tv_down_book_hint.setText("");
		viewHolder.iv_down_book_pauses.setVisibility(View.GONE);
		viewHolder.iv_down_book_for.setVisibility(View.GONE);
		
		//是否显示更新按钮
		if (zipInfo != null  && zipInfo.isNeedUpdate() 
				) {
			// Visibility is the only thing set on the update button; it gets no click listener in
			// this adapter.
			if(isAllCheck){
				viewHolder.btn_down_over_update.setVisibility(View.GONE);
			}else{
				viewHolder.btn_down_over_update.setVisibility(View.VISIBLE);
			}
		} else {

			viewHolder.btn_down_over_update.setVisibility(View.GONE);
		}
		
		//是否显示进度条
		viewHolder.pb_down_book_progress.setVisibility(View.GONE);
		
		//是否显示(x.xx M / 66.46 M)
		viewHolder.tv_down_book_size.setVisibility(View.GONE);
		
		//设置书名
		viewHolder.tv_down_book_name.setText(book.goodsShortName);
		
		//设置复选框
		if(isAllCheck){
			// INVISIBLE reserves checkbox space in selection mode; only free rows later turn it
			// VISIBLE.
			viewHolder.cb_down_book.setVisibility(View.INVISIBLE);
			
		}else{
			viewHolder.cb_down_book.setVisibility(View.GONE);
		}
		
		
		viewHolder.iv_down_book_img.setImageResource(R.drawable.default_icon_resource);
		// The placeholder case needs no download record, goodInfos aligned with books and isNull
		// equal to "01".
		if(zipInfo==null && goodInfos.size()==books.size()
				&& goodInfos.get(position).isNull != null
				&& goodInfos.get(position).isNull.equals("01")){
			viewHolder.iv_down_book_img.setVisibility(View.VISIBLE);
			viewHolder.tv_down_book_hint.setText("敬请期待");
		}else if(zipInfo != null && zipInfo.getIsFinished() == 0){
			
			viewHolder.iv_down_book_img.setVisibility(View.VISIBLE);
			viewHolder.tv_down_book_hint.setText("已下载");
			// Size of the folder holding the index page, with the path cut after its last "/".
			viewHolder.tv_down_book_size.setText(FileUtils.getAutoFileOrFilesSize(zipInfo.getIndexpage().substring(0, zipInfo.getIndexpage().lastIndexOf("/")+1)));
			viewHolder.tv_down_book_size.setVisibility(View.VISIBLE);
		}else if (goodInfos.size() == books.size()
				
				&& goodInfos.get(position).downEnable != null
						
						&& goodInfos.get(position).free != null) {
			
			//可下载
			if (goodInfos.get(position).downEnable.equals("true")) {

				// Without login or a download record, rows fall through to the free or paid hints.
				if (ApplicationContext.isLogin && zipInfo != null) {
					
					switch (zipInfo.getIsFinished()) {

					case 0: //下载完成
						viewHolder.iv_down_book_img.setVisibility(View.VISIBLE);
						viewHolder.tv_down_book_hint.setText("已下载");
						String path = zipInfo.getIndexpage().substring(0, zipInfo.getIndexpage().lastIndexOf("/")+1);
						viewHolder.tv_down_book_size.setText(FileUtils.getAutoFileOrFilesSize(path));
						viewHolder.tv_down_book_size.setVisibility(View.VISIBLE);
						break;
					// Waiting to update shows only the size of the downloaded folder; the hint and
					// icon stay as reset.
					case 5://等待更新
						viewHolder.tv_down_book_size.setText(FileUtils.getAutoFileOrFilesSize(zipInfo.getIndexpage().substring(0, zipInfo.getIndexpage().lastIndexOf("/")+1)));
						viewHolder.tv_down_book_size.setVisibility(View.VISIBLE);
						break;
					case 1://正在下载
					case 2:
						viewHolder.iv_down_book_img.setVisibility(View.VISIBLE);
						viewHolder.iv_down_book_img.setImageResource(R.drawable.down_start);
						viewHolder.tv_down_book_hint.setText("正在下载");

						viewHolder.pb_down_book_progress.setVisibility(View.VISIBLE);
						setProgress(viewHolder, zipInfo);
						break;

					// Paused and waiting states show their own icon and still draw progress; none
					// of these icons gets a click listener here.
					case 3:
						viewHolder.iv_down_book_pauses.setVisibility(View.VISIBLE);
						viewHolder.iv_down_book_pauses.setImageResource(R.drawable.down_pause);
						viewHolder.tv_down_book_hint.setText("暂停下载");

						viewHolder.iv_down_book_img.setImageResource(R.drawable.down_pause);

						viewHolder.pb_down_book_progress.setVisibility(View.VISIBLE);
						setProgress(viewHolder, zipInfo);
						break;

					case 4:

						viewHolder.iv_down_book_for.setVisibility(View.VISIBLE);
						viewHolder.iv_down_book_for.setImageResource(R.drawable.down_wait);
						viewHolder.tv_down_book_hint.setText("等待下载");

						viewHolder.iv_down_book_img.setImageResource(R.drawable.down_wait);

						viewHolder.pb_down_book_progress.setVisibility(View.VISIBLE);
						setProgress(viewHolder, zipInfo);
						break;
						
					default:
						break;
					}

					
				}else{
					viewHolder.iv_down_book_img.setVisibility(View.VISIBLE);
					if(goodInfos.get(position).free.equals("true")){
						//免费下载
						viewHolder.tv_down_book_hint.setText("免费下载");
						viewHolder.tv_down_book_size.setVisibility(View.GONE);
						// The only branch that makes the checkbox visible and loads its flag.
						if (isAllCheck) {
							viewHolder.cb_down_book.setVisibility(View.VISIBLE);
							viewHolder.cb_down_book.setChecked(isChecks[position]);
						}
					}else{
						//收费下载
						viewHolder.tv_down_book_hint.setText("收费下载");
						
						viewHolder.tv_down_book_size.setVisibility(View.GONE);
					}
				}

				
			} 
			//不可下载
			else {
				viewHolder.iv_down_book_img.setVisibility(View.VISIBLE);
				viewHolder.tv_down_book_hint.setText("不可下载");
				viewHolder.tv_down_book_size.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	private void setProgress(ViewHolder viewHolder, DownloadZipInfo zipInfo) {
		// A "-" total means unknown: the size text is hidden and the bar set to zero. Otherwise
		// both strings are parsed as doubles, and a negative downloaded amount counts as zero.
		if (zipInfo.getTotalSize().equals("-")) {
			viewHolder.tv_down_book_size.setVisibility(View.GONE);
			viewHolder.pb_down_book_progress.setProgress(0);
			return;
		}

		double downSize = Double.parseDouble(zipInfo.getDownloadSize());
		double totalSize = Double.parseDouble(zipInfo.getTotalSize());

		if (downSize < 0) {// 下载量为负时按 0 处理

			downSize = 0;
		}

		// Truncated percentage: 512 of 2048 bytes gives 25.
		int progress = (int) (downSize / totalSize * 100);
		viewHolder.pb_down_book_progress.setProgress(progress);
		// The total is formatted from the raw string with Long.valueOf, so it must be a whole
		// number; "2048.5" parses as a double above but throws NumberFormatException here. An
		// overshoot shows the total on both sides.
		if (downSize > totalSize) {
			String size = FileUtils.FormetFileSize(Long.valueOf(zipInfo
					.getTotalSize()));
			viewHolder.tv_down_book_size.setText(new StringBuilder()
					.append(size).append(" / ").append(size).toString());
		} else {
			viewHolder.tv_down_book_size.setText(new StringBuilder()
					.append(FileUtils.FormetFileSize((long) downSize))
					.append(" / ")
					.append(FileUtils.FormetFileSize(Long.valueOf(zipInfo
							.getTotalSize()))).toString());
		}
		viewHolder.tv_down_book_size.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Looked up once per inflated row and kept in the row's tag.
	 */
	public static class ViewHolder {

		public CheckBox cb_down_book;
		ImageView iv_down_book_img, iv_down_book_pauses, iv_down_book_for;
		TextView tv_down_book_name, tv_down_book_hint, tv_down_book_size;
		ProgressBar pb_down_book_progress;
		TextView btn_down_over_update;

		public ViewHolder(View view) {
			cb_down_book = (CheckBox) view.findViewById(R.id.cb_down_book);
			iv_down_book_img = (ImageView) view.findViewById(R.id.iv_down_book_img);
			iv_down_book_pauses = (ImageView) view.findViewById(R.id.iv_down_book_pauses);
			iv_down_book_for = (ImageView) view.findViewById(R.id.iv_down_book_for);
			tv_down_book_name = (TextView) view.findViewById(R.id.tv_down_book_name);
			tv_down_book_hint = (TextView) view.findViewById(R.id.tv_down_book_hint);
			tv_down_book_size = (TextView) view.findViewById(R.id.tv_down_book_size);
			pb_down_book_progress = (ProgressBar) view.findViewById(R.id.pb_down_book_progress);
			btn_down_over_update = (TextView) view.findViewById(R.id.btn_down_over_update);
		}
	}

}
