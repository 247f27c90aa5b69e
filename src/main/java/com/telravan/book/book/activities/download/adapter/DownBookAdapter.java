/*
 * Binds a list of books to rows that show each book's download state: name, status hint, icon,
 * progress bar, size text, an optional selection checkbox and an update button. Three parallel
 * lists are read by row position. books gives the name, zipInfos gives the local download record
 * (entries may be null), and goodInfos gives availability and price flags, used only when its size
 * matches books. getView picks one status branch per row, and setProgress fills the bar and size
 * text for in-progress states. Icon taps go through ClickListener to the registered
 * DownKeyListener with a state code and the row position, while isAllCheck switches rows into
 * selection mode backed by isChecks.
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
import com.telravan.book.book.activities.download.DownBookActivity;
import com.telravan.book.book.activities.download.listener.DownKeyListener;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.common.utils.FileUtils;

import java.util.List;

/**
 *下载管理 Adapter
 */
public class DownBookAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The context passed to this adapter's constructor. The update button casts it to
	 * DownBookActivity.
	 */
	private Context context;
	/**
	 * Row source; its size sets getCount and the length of isChecks, and it must be non-null for
	 * the constructor, clearIsChecks and getView.
	 */
	private List<HistoryGoods> books;
	/**
	 * Availability and price flags in the same order as books; getView reads them only when this
	 * list has exactly as many entries as books.
	 */
	private List<GoodInfo> goodInfos;
	/**
	 * Download records in the same order as books. getView calls get(position) on it, so it needs
	 * at least as many entries as books, though single entries may be null for books with no
	 * record.
	 */
	private List<DownloadZipInfo> zipInfos;
	/**
	 * Receives icon taps from ClickListener; while null, taps do nothing.
	 */
	private DownKeyListener listener;
	private String userId = "";
	/**
	 * One selection flag per row, copied into the row checkbox while isAllCheck is set; public, so
	 * it can be written from outside the adapter.
	 */
	public boolean[] isChecks = null;
	/**
	 * Selection mode: every update button is hidden and each row reserves space for its checkbox.
	 */
	public boolean isAllCheck = false;// 是否是全选


	/**
	 * Drops all selections by allocating a fresh all-false array sized to the current book list.
	 */
	public void clearIsChecks() {
		isChecks = null;
		isChecks = new boolean[books.size()];
	}

	/**
	 * Replaces only the download records; isChecks is not resized, so the new list must still line
	 * up with books.
	 */
	public void setZipInfos(List<DownloadZipInfo> zipInfos) {
		this.zipInfos = zipInfos;
		notifyDataSetChanged();
	}

	public void setListener(DownKeyListener listener) {
		this.listener = listener;
	}

	public void setBooks(List<HistoryGoods> books) {
		this.books = books;
		notifyDataSetChanged();
	}

	/**
	 * The flag array is rebuilt only when it is null or its length differs from the book count.
	 * Otherwise existing selections survive a refresh.
	 */
	public void setGoodInfos(List<HistoryGoods> books,
			List<GoodInfo> goodInfos, List<DownloadZipInfo> zipInfos) {
		this.books = books;
		this.goodInfos = goodInfos;
		this.zipInfos = zipInfos;
		if (isChecks == null || isChecks.length != books.size()) {
			isChecks = new boolean[books.size()];
		}
		notifyDataSetChanged();
	}

	/**
	 * books must be non-null here because isChecks is sized from it at once.
	 */
	public DownBookAdapter(Context ctx, List<HistoryGoods> books,
						   List<GoodInfo> goodInfos, List<DownloadZipInfo> zipInfos, String userId) {
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		this.zipInfos = zipInfos;
		this.books = books;
		this.goodInfos = goodInfos;
		this.userId = userId;
		isChecks = new boolean[books.size()];
	}

	@Override
	public int getCount() {
		return (books == null ? 0 : books.size());
	}

	@Override
	public Object getItem(int position) {
		// With no list, an empty HistoryGoods is returned instead of null.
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
			// Inflated without a parent, so the root layout_ attributes of the item layout are not
			// applied.
			convertView = inflater.inflate(R.layout.activity_down_book_item,
					null);
			// The holder is stored as the view's tag so a recycled row skips the findViewById
			// lookups.
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		final HistoryGoods book = books.get(position);
		final DownloadZipInfo zipInfo = zipInfos.get(position);

		// Start from defaults because convertView may still carry icons and visibility from
		// another book; the three action icons stay hidden until a status branch shows one.
		viewHolder.iv_down_book_img
				.setImageResource(R.drawable.default_icon_resource);
		viewHolder.iv_down_book_img.setVisibility(View.GONE);
		viewHolder.iv_down_book_pauses.setVisibility(View.GONE);
		viewHolder.iv_down_book_for.setVisibility(View.GONE);

		// 是否显示更新按钮
		if (zipInfo != null
				&& zipInfo.isNeedUpdate()) {
			// In selection mode no row shows the update button, even when its record needs an
			// update.
			if (isAllCheck) {
				viewHolder.btn_down_over_update.setVisibility(View.GONE);
			} else {
				viewHolder.btn_down_over_update.setVisibility(View.VISIBLE);
			}
		} else {

			viewHolder.btn_down_over_update.setVisibility(View.GONE);
		}

		// 是否显示进度条
		viewHolder.pb_down_book_progress.setVisibility(View.GONE);

		// 是否显示(x.xx M / 66.46 M)
		viewHolder.tv_down_book_size.setVisibility(View.GONE);

		// 设置书名
		viewHolder.tv_down_book_name.setText(book.goodsShortName);

		// 设置复选框
		if (isAllCheck) {
			// INVISIBLE keeps the checkbox's space so rows line up in selection mode; rows with a
			// download record make it VISIBLE further down.
			viewHolder.cb_down_book.setVisibility(View.INVISIBLE);

		} else {
			viewHolder.cb_down_book.setVisibility(View.GONE);
		}

		viewHolder.iv_down_book_img
				.setImageResource(R.drawable.default_icon_resource);
		// Placeholder case: no download record and an isNull flag equal to "01" give the "敬请期待"
		// hint. The size check keeps goodInfos.get(position) from reading past a shorter list.
		if (zipInfo == null && goodInfos.size() == books.size()
				&& goodInfos.get(position).isNull != null
				&& goodInfos.get(position).isNull.equals("01")) {
			viewHolder.iv_down_book_img.setVisibility(View.VISIBLE);
			viewHolder.tv_down_book_hint.setText("敬请期待");
		} else {
			if (zipInfo != null
					&& zipInfo.getIsFinished() == 0) {

				// A finished record (isFinished 0) is shown as downloaded whatever the goodInfos
				// flags say; in selection mode its checkbox mirrors isChecks.
				if (isAllCheck) {
					viewHolder.cb_down_book.setVisibility(View.VISIBLE);
					viewHolder.cb_down_book.setChecked(isChecks[position]);
				}

				viewHolder.iv_down_book_img.setVisibility(View.VISIBLE);
				viewHolder.tv_down_book_hint.setText("已下载");
				// The size shown is that of the folder holding the index page: the path is cut
				// after its last "/", so "/books/42/index.html" becomes "/books/42/". With no "/",
				// lastIndexOf gives -1 and the cut is an empty path.
				viewHolder.tv_down_book_size.setText(FileUtils.getAutoFileOrFilesSize(zipInfo.getIndexpage().substring(0, zipInfo.getIndexpage().lastIndexOf("/")
						+ 1)));
				viewHolder.tv_down_book_size.setVisibility(View.VISIBLE);
			} else if (goodInfos.size() == books.size()

					&& goodInfos.get(position).downEnable != null

					&& goodInfos.get(position).free != null) {

				// 可下载
				if (goodInfos.get(position).downEnable.equals("true")) {

					// Per-state controls need both a logged-in user and a download record;
					// otherwise the row shows only the free or paid hint.
					if (ApplicationContext.isLogin && zipInfo != null) {

						if (isAllCheck) {

							viewHolder.cb_down_book.setVisibility(View.VISIBLE);
							viewHolder.cb_down_book.setChecked(isChecks[position]);
						}
						// isFinished codes: 0 finished, 1 and 2 downloading, 3 paused, 4 waiting
						// to download, 5 waiting to update; any other value adds no icon or
						// progress.
						switch (zipInfo.getIsFinished()) {

							case 0://下载完成
								viewHolder.iv_down_book_img.setVisibility(View.VISIBLE);
								viewHolder.tv_down_book_hint.setText("已下载");
								String path = zipInfo
										.getIndexpage()
										.substring(
												0,
												zipInfo.getIndexpage().lastIndexOf(
														"/") + 1);
								viewHolder.tv_down_book_size
										.setText(FileUtils
												.getAutoFileOrFilesSize(path));
								viewHolder.tv_down_book_size
										.setVisibility(View.VISIBLE);
								break;

							case 1://正在下载
							case 2:
								// Each state wires a different icon with its own code for
								// ClickListener: 0 on the main icon while downloading, 1 on the
								// pause icon, 2 on the wait icon for both waiting states.
								viewHolder.iv_down_book_img
										.setOnClickListener(new ClickListener(
												0, position));
								viewHolder.iv_down_book_img
										.setVisibility(View.VISIBLE);
								viewHolder.iv_down_book_img
										.setImageResource(R.drawable.down_start);
								viewHolder.tv_down_book_hint.setText("正在下载");

								viewHolder.pb_down_book_progress
										.setVisibility(View.VISIBLE);
								setProgress(viewHolder, zipInfo);
								break;

							case 3:
								viewHolder.iv_down_book_pauses
										.setOnClickListener(new ClickListener(
												1, position));
								viewHolder.iv_down_book_pauses
										.setVisibility(View.VISIBLE);
								viewHolder.iv_down_book_pauses
										.setImageResource(R.drawable.down_pause);
								viewHolder.tv_down_book_hint.setText("暂停下载");

								viewHolder.iv_down_book_img
										.setImageResource(R.drawable.down_pause);

								viewHolder.pb_down_book_progress
										.setVisibility(View.VISIBLE);
								setProgress(viewHolder, zipInfo);
								break;

							case 4:
								viewHolder.iv_down_book_for
										.setOnClickListener(new ClickListener(
												2, position));
								viewHolder.iv_down_book_for
										.setVisibility(View.VISIBLE);
								viewHolder.iv_down_book_for
										.setImageResource(R.drawable.down_wait);
								viewHolder.tv_down_book_hint.setText("等待下载");

								viewHolder.iv_down_book_img
										.setImageResource(R.drawable.down_wait);

								viewHolder.pb_down_book_progress
										.setVisibility(View.VISIBLE);
								setProgress(viewHolder, zipInfo);
								break;

							case 5:
								viewHolder.iv_down_book_for
										.setOnClickListener(new ClickListener(
												2, position));
								viewHolder.iv_down_book_for
										.setVisibility(View.VISIBLE);
								viewHolder.iv_down_book_for
										.setImageResource(R.drawable.down_wait);
								viewHolder.tv_down_book_hint.setText("等待更新");

								viewHolder.iv_down_book_img
										.setImageResource(R.drawable.down_wait);

								viewHolder.pb_down_book_progress
										.setVisibility(View.VISIBLE);
								setProgress(viewHolder, zipInfo);
								break;

							default:
								break;
						}

						if (zipInfo.isNeedUpdate() && zipInfo.getIsFinished() == 0) {
							viewHolder.btn_down_over_update.setVisibility(View.VISIBLE);
							viewHolder.tv_down_book_size.setVisibility(View.VISIBLE);
						} else {
							viewHolder.btn_down_over_update.setVisibility(View.GONE);
						}

					} else {
						viewHolder.iv_down_book_img.setVisibility(View.VISIBLE);
						// free is compared with the string "true", and any other value counts as
						// paid; both hints leave the size text empty but visible.
						if (goodInfos.get(position).free.equals("true")) {
							viewHolder.tv_down_book_hint.setText("免费下载");
							viewHolder.tv_down_book_size.setVisibility(View.VISIBLE);
							viewHolder.tv_down_book_size.setText("");
						} else {
							viewHolder.tv_down_book_hint.setText("收费下载");
							viewHolder.tv_down_book_size.setVisibility(View.VISIBLE);
							viewHolder.tv_down_book_size.setText("");
						}
					}

				} else {

					// Any downEnable other than "true" marks the book as not downloadable.
					viewHolder.iv_down_book_img.setVisibility(View.VISIBLE);
					viewHolder.tv_down_book_hint.setText("不可下载");
					viewHolder.tv_down_book_size.setText("");
				}
			}

			// 更新按钮监听
			viewHolder.btn_down_over_update
					.setOnClickListener(new View.OnClickListener() {

						// The listener captures this row's zipInfo, so a tap passes the record
						// bound at draw time to updateBook. The adapter's context must be a
						// DownBookActivity, or the cast throws ClassCastException.
						@Override
						public void onClick(final View v) {

							((DownBookActivity) context).updateBook(zipInfo);

						}
					});
		}

		return convertView;
	}

	/**
	 * An unknown total ("-") hides the size text and zeroes the bar. Otherwise both sizes are
	 * parsed as doubles, and a non-numeric string throws NumberFormatException.
	 */
	private void setProgress(ViewHolder viewHolder, DownloadZipInfo zipInfo) {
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

		// Percentage truncated toward zero: 2,500,000 of 10,000,000 bytes gives 25. A zero total
		// makes the quotient infinite or NaN, which the int cast turns into Integer.MAX_VALUE or
		// 0.
		int progress = (int) (downSize / totalSize * 100);
		viewHolder.pb_down_book_progress.setProgress(progress);

		// A download that overshoots its total shows the total on both sides, so the text never
		// reads more than the total.
		if (downSize > totalSize) {
			// The parsed total is truncated to whole bytes.
			String size = FileUtils.FormetFileSize((long) totalSize);
			viewHolder.tv_down_book_size.setText(new StringBuilder()
					.append(size).append(" / ").append(size).toString());
		} else {
			viewHolder.tv_down_book_size.setText(new StringBuilder()
					.append(FileUtils.FormetFileSize((long) downSize))
					.append(" / ").append(FileUtils.FormetFileSize((long) totalSize)).toString());
		}

		viewHolder.tv_down_book_size.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds the row's child views; built once per inflated row and kept in its tag.
	 */
	public static class ViewHolder {

		public CheckBox cb_down_book;
		ImageView iv_down_book_img, iv_down_book_pauses, iv_down_book_for;
		TextView tv_down_book_name, tv_down_book_hint, tv_down_book_size;
		ProgressBar pb_down_book_progress;
		TextView btn_down_over_update;

		public ViewHolder(View view) {
			cb_down_book = (CheckBox) view.findViewById(R.id.cb_down_book);
			iv_down_book_img = (ImageView) view
					.findViewById(R.id.iv_down_book_img);
			iv_down_book_pauses = (ImageView) view
					.findViewById(R.id.iv_down_book_pauses);
			iv_down_book_for = (ImageView) view
					.findViewById(R.id.iv_down_book_for);
			tv_down_book_name = (TextView) view
					.findViewById(R.id.tv_down_book_name);
			tv_down_book_hint = (TextView) view
					.findViewById(R.id.tv_down_book_hint);
			tv_down_book_size = (TextView) view
					.findViewById(R.id.tv_down_book_size);
			pb_down_book_progress = (ProgressBar) view
					.findViewById(R.id.pb_down_book_progress);
			btn_down_over_update = (TextView) view
					.findViewById(R.id.btn_down_over_update);
		}
	}

	/**
	 * Carries the state code and row position chosen when the row was drawn; a new instance is set
	 * each time a state branch runs.
	 */
	private class ClickListener implements View.OnClickListener {

		int state, position;

		public ClickListener(int state, int position) {
			this.state = state;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Dispatches on the tapped view's id: all three icons forward the same state and
			// position, and any other id is ignored.
			switch (v.getId()) {
				case R.id.iv_down_book_img:
					if (listener != null)
						listener.onDownClick(state, position);
					break;
				case R.id.iv_down_book_pauses:
					if (listener != null)
						listener.onDownClick(state, position);
					break;
				case R.id.iv_down_book_for:
					if (listener != null)
						listener.onDownClick(state, position);
					break;
				default:
					break;
			}
		}
	}

}
