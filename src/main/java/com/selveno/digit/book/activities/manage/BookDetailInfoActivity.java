/*
 * Shows one locally stored book and its list of goods for a user, and lets the user expand a row
 * to read, download or update, or delete that goods. onCreate reads the book and user ids from the
 * intent, and onResume calls initValue, which reloads the book from SQLite and refills the header,
 * progress bar and CodeAdapter. Every row button reports to the activity's onClick, which finds
 * the row through the position stored as the view's tag. A download first asks HttpConnect for
 * base info, then acts on the permission in BookDetailsConnect, and saves a download record when
 * the resource arrives. A delete runs run() on a new thread and then posts DELETE_GOODS, so the
 * handler reloads the list.
 */
package com.selveno.digit.book.activities.manage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.BookListInfo;
import com.selveno.digit.book.bean.GoodsDownloadInfo;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.bean.HistoryGoods;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.CustomShowDialogUtils;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.RepositoryResolveUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.selveno.digit.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.download.DownloadManager;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class BookDetailInfoActivity extends BaseActivity implements View.OnClickListener , Runnable{
	private TextView tvBookName;
	private TextView tvAuthor;
	private TextView tvTitle;
	private TextView tvSpeed;
	private ProgressBar pbSpeed; 
	private ImageView ivBookCover;
	
	private ImageView ivBack;
	/** 适配器*/
	private ListView lvCodeList;
	private CodeAdapter adapter;
	/** 上下文 */
	private Context context;
	private HttpConnect connect;// 列表连接
	/** 本地全局变量*/
	private String bookId;
	private String userId;
	
	private BookListInfo bookListInfo;
	private GoodsInfo goodsInfo;
	
	private final int DELETE_GOODS = 1;
	private final int UPDATE_ADAPTER = 2;
	
	private Dialog deleteDialog = null;
	private int deletePosition = -1;

	/**
	 * Created as a field while the activity is constructed, so it uses the main thread's looper.
	 * This lets run() and the network callback hand their UI work back to that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Dismisses the dialog shown by the delete click and clears the field, so the next
			// delete builds a new one. It then reloads the list without the removed goods.
			case DELETE_GOODS:
				deleteDialog.dismiss();
				deleteDialog = null;
				initValue();
				break;
			case UPDATE_ADAPTER:
				initValue();
				break;
			default:
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_book_detail);
		init();
		setListener();
		// Assigned after init and setListener because neither of them uses it. initValue first
		// runs in onResume, which comes after onCreate.
		context = this;
		
		findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
		
		// Both ids come from the "book_content" bundle. If that extra is absent, getBundleExtra
		// returns null and these lines throw.
		bookId = getIntent().getBundleExtra("book_content").getString("bookId");
		userId = getIntent().getBundleExtra("book_content").getString("userId");
		

	}
	private void init(){
		tvTitle = (TextView) findViewById(R.id.tv_top_title);
		ivBack = (ImageView) findViewById(R.id.iv_top_left);
		tvBookName = (TextView) findViewById(R.id.tv_local_book_bookName);
		ivBookCover = (ImageView) findViewById(R.id.iv_book_content_cover);
		tvAuthor = (TextView) findViewById(R.id.tv_local_book_author);
		tvSpeed = (TextView) findViewById(R.id.tv_local_book_speed);
		pbSpeed = (ProgressBar) findViewById(R.id.pb_local_book_speed_bar);
		lvCodeList = (ListView) findViewById(R.id.lv_code_content);
	}
	private void setListener(){
		ivBack.setOnClickListener(this);
	}
	
	private void initValue(){
		// When the screen was opened for the default user while someone is logged in, the field is
		// switched to the logged-in user for good. Later calls such as itemClick and run() then
		// use that user too.
		if(userId.equals(ApplicationContext.getDefaultUserId()) && ApplicationContext.isLogin){
			userId = ApplicationContext.getCurrentUserId();
		}
		bookListInfo = SQLiteUtils.getInstance().getBookAllInfo(bookId, userId);
		
		tvBookName.setText(bookListInfo.bookName);
		tvAuthor.setText(bookListInfo.author);
		tvTitle.setText(R.string.activity_book_list_title);
		
		// The update icon is only ever hidden here and never shown again. Once GONE, it stays
		// hidden until the activity is recreated.
		if(!bookListInfo.isUpdate || !userId.equals(ApplicationContext.getCurrentUserId())){
			findViewById(R.id.iv_book_update_icon).setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(bookListInfo.coverUrl + "", ivBookCover, ApplicationContext.options);
		List<HistoryGoods> list = bookListInfo.goods;
		int total_count = bookListInfo.totalCount;
		int current_count = bookListInfo.currentCount;
		// The percentage is integer division and truncates. For example, current 2 of total 3
		// gives 200/3 = 66, shown as "66%". The zero check avoids dividing by zero.
		if (total_count == 0) {
			tvSpeed.setText("0%");
			pbSpeed.setProgress(0);
		} else {
			tvSpeed.setText(((current_count * 100 / total_count)) + "%");
			pbSpeed.setProgress((current_count * 100 / total_count));
		}
		
		// On the first call the adapter holds bookListInfo.goods itself. Later calls copy the new
		// goods into that same list. This keeps the same HistoryGoods objects as
		// bookListInfo.goods, which is why the expand toggles in onClick show up in getView.
		if(adapter == null){
			adapter = new CodeAdapter(context,list);
			lvCodeList.setAdapter(adapter);
		}else{
			adapter.getList().clear();
			adapter.getList().addAll(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initValue();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Collapses every row when leaving the screen, so no row is still open on return. The
		// adapter exists here because onResume has already run.
		for (HistoryGoods historyGoods : adapter.getList()) {
			historyGoods.unflodStatus = false;
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			finish();
			break;
		case R.id.rlt_book_goods_clickable:
			int position = (Integer) v.getTag();
			int size = bookListInfo.goods.size();
			// Works as an accordion: the tapped row flips and every other row closes. For example,
			// with row 1 open, tapping row 1 closes all rows, while tapping row 2 leaves only row
			// 2 open.
			for(int i = 0; i < size; i ++){
				if(i == position){
					bookListInfo.goods.get(i).unflodStatus = !bookListInfo.goods.get((Integer) v.getTag()).unflodStatus;
				}else{
					bookListInfo.goods.get(i).unflodStatus = false;
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.img_book_detail:
			itemClick((Integer) v.getTag());
			break;
		case R.id.btn_book_code_read:
			itemClick((Integer) v.getTag());
			break;
		case R.id.btn_book_code_download:
			if (NetworkMonitor.canDownload()) {
				// Shows the unregistered-user dialog when the in-memory flag says not logged in
				// but the stored preference says logged in.
				if(!ApplicationContext.isLogin && SharedPreferencesUtils.getBooleanPreferences("user_info", "user_is_login",false)){
					CustomShowDialogUtils.showUnRegistUserDialog(context);
					return;
				}
				//普通用户下载码次数判断
				int count = SharedPreferencesUtils.getIntPreferences("local_config", "download_count");
				// For the default user, a download is refused once the stored count exceeds 4, and
				// an update (isUpdate 1) is always refused. The dialog's flag is true only when
				// the limit, not an update, was the reason.
				if(ApplicationContext.getCurrentUserId().equals(ApplicationContext.getDefaultUserId()) && 
						(count > 4 || adapter.getList().get((Integer)v.getTag()).isUpdate == 1)){
					CustomShowDialogUtils.overtopCount(context, adapter.getList().get((Integer)v.getTag()).isUpdate != 1);
					return;
				}
				// Built once and reused. onActivityResult and BookDetailsConnect use this same
				// connection for their follow-up requests.
				if (connect == null)
					connect = new HttpConnect(context, new BookDetailsConnect(
							context));
				// This is the first step of a download. The base-info reply arrives in
				// BookDetailsConnect.success, which decides what happens next.
				connect.getGoodsBaseInfo(null, adapter.getList()
						.get((Integer) v.getTag()).goodsId);
			}
			break;
		case R.id.btn_book_code_delete:
			// Stored in a field so that run(), on the worker thread, knows which row to delete.
			// The loading dialog is reused if it already exists.
			deletePosition = (Integer) v.getTag();
			if(deleteDialog == null){
				deleteDialog = ShowDialogUtils.showLoadingDialog(context, R.string.activity_book_manager_delete_book_dialog);
			}
			deleteDialog.show();
			// The database delete and the folder removal run on this new thread, and the handler
			// finishes the work afterwards.
			new Thread(this).start();
			
			break;
		}
	}
	
	private void itemClick(int position){
		List<HistoryGoods> goodsList = adapter.getList();
		// Opens the goods with the screen's userId, but the read-status checks below use the
		// current user id.
		ActivityLauncher.showLoadWait(context,goodsList.get(position).goodsId,userId,false);
		// Only unread goods that are already stored for the current user are marked read, both in
		// memory and in SQLite.
		if(goodsList.get(position).readStatus == 0 && SQLiteUtils.getInstance().isExistGoodsByGoods(goodsList.get(position).goodsId, ApplicationContext.getCurrentUserId())){
			goodsList.get(position).readStatus = 1;
			SQLiteUtils.getInstance().updateCodeReadStatus(goodsList.get(position).goodsId, ApplicationContext.getCurrentUserId(), 1);
			
			// This progress counts read flags, not the currentCount/totalCount used by initValue.
			// The next initValue replaces it. For example, 2 read of 4 gives 50%.
			int total_count = goodsList.size();
			int rendered_count = 0;
			for (HistoryGoods historyGoods : goodsList) {
				if(historyGoods.readStatus == 1)
				rendered_count++;
			}
			
			if (total_count == 0) {
				tvSpeed.setText("0%");
				pbSpeed.setProgress(0);
			} else {
				tvSpeed.setText(((rendered_count * 100 / total_count)) + "%");
				pbSpeed.setProgress((rendered_count * 100 / total_count));
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			
			// Request code 20 is the one passed to showLoginDialog in the callback. If a different
			// user is now logged in, the screen returns to the main view instead of continuing.
			if(requestCode == 20 ){
				if(!userId.equals(ApplicationContext.getCurrentUserId())){
					ActivityLauncher.showMain(context);
					ToastUtils.show(R.string.switch_user);
				}else{
					// Code 12 restarts the flow at base info, while 11 goes straight to the
					// resource request. Both run only when logged in, the goods is not stored, and
					// its finish state reads -1.
					int code = data.getIntExtra("requestCode", -1);
					if(code == 12){
						if(ApplicationContext.isLogin && !SQLiteUtils.getInstance().isExistGoodsByGoods(goodsInfo.goodsId, ApplicationContext.getCurrentUserId()) &&
								SQLiteUtils.getInstance().getDownloadFinishFromGoods(goodsInfo.goodsId, ApplicationContext.getCurrentUserId()) == -1)
							connect.getGoodsBaseInfo(null, goodsInfo.goodsId);
					}else if(code == 11 ){
						if( ApplicationContext.isLogin &&!SQLiteUtils.getInstance().isExistGoodsByGoods(goodsInfo.goodsId, ApplicationContext.getCurrentUserId()) &&
								SQLiteUtils.getInstance().getDownloadFinishFromGoods(goodsInfo.goodsId, ApplicationContext.getCurrentUserId()) == -1)
							connect.goodsRes(goodsInfo.goodsId);
					}
				}
			}else if(requestCode == 13 ){
				// Retries base info under the same not-stored and -1 conditions, but without the
				// login check.
				if(!SQLiteUtils.getInstance().isExistGoodsByGoods(goodsInfo.goodsId, ApplicationContext.getCurrentUserId()) &&
						SQLiteUtils.getInstance().getDownloadFinishFromGoods(goodsInfo.goodsId, ApplicationContext.getCurrentUserId()) == -1)
					connect.getGoodsBaseInfo(null, goodsInfo.goodsId);
			}
		}
	}
	
	private class BookDetailsConnect extends ConnectImpl{

		public BookDetailsConnect(Context context) {
			super(context);
		}
		public void success(Object... success) {
			super.success(success);
			// success[0] holds the URL constant that names the request, and success[1] holds its
			// result.
			if(UrlConstans.GOODS_BASE_INFO.equals(success[0])){
				goodsInfo = (GoodsInfo) success[1];
				// Permission 0 fetches resources at once. Permission 1 needs a login first, and
				// permission 2 needs a login and then a purchase. Any other value does nothing.
				int permission = HttpConnect.getUserPermission(goodsInfo);
				switch (permission) {
				case 0:
					connect.goodsRes(goodsInfo.goodsId);
					break;
				case 1:
					if(!ApplicationContext.isLogin ){
						// The 20 passed here comes back as the requestCode that onActivityResult
						// checks.
						CustomShowDialogUtils.showLoginDialog(context, null, 20, 12, true);
					}else{
						connect.goodsRes(goodsInfo.goodsId);
					}
					break;
				case 2:
					if(!ApplicationContext.isLogin ){
						CustomShowDialogUtils.showLoginDialog(context, null, 20, 12, false);
					}else{
						ActivityLauncher.showPurchase(context,goodsInfo);
					}
					break;
				default:
					break;
				}
			}else if(UrlConstans.GOODS_RES.equals(success[0])){
				GoodsDownloadInfo goodsDownloadInfo = new GoodsDownloadInfo();
				goodsDownloadInfo.codeNumber = goodsInfo.codeNumber;
				// totalCount is the number of download elements parsed from the resource JSON. The
				// record starts at 0 progress with isDownloadFinish 0.
				goodsDownloadInfo.totalCount = RepositoryResolveUtils.getAllDownloadElement((String) success[1]).size();
				goodsDownloadInfo.goodsId = goodsInfo.goodsId;
				goodsDownloadInfo.currentCount = 0;
				goodsDownloadInfo.isDownloadFinish = 0;
				goodsDownloadInfo.ver = goodsInfo.codeVer;
				goodsDownloadInfo.json = (String) success[1];
				goodsDownloadInfo.goodsName = goodsInfo.codeName;
				goodsDownloadInfo.downloadStatus = 2;
				goodsDownloadInfo.time = StringUtils.getTime();
				
				// For goods already stored, the update status is set to 2 and the record is saved
				// with flag 1. A new goods is saved with flag 0.
				if(SQLiteUtils.getInstance().isExistGoodsByGoods(goodsDownloadInfo.goodsId, ApplicationContext.getCurrentUserId())){
					SQLiteUtils.getInstance().updateTotalUpdateStatus(goodsInfo.goodsId, ApplicationContext.getCurrentUserId(), 2);
					SQLiteUtils.getInstance().saveScatteredCode(goodsDownloadInfo, ApplicationContext.getCurrentUserId(), 1);
				}else{
					SQLiteUtils.getInstance().saveScatteredCode(goodsDownloadInfo, ApplicationContext.getCurrentUserId(), 0);
				}
				DownloadManager.getInstance().startDownload();
				ToastUtils.show(R.string.activity_repository_added_download_list);
				// Only the default user's downloads are counted. This is the count that onClick
				// checks against the limit of 4.
				if (ApplicationContext.getCurrentUserId().equals(ApplicationContext.getDefaultUserId())){
					int count = SharedPreferencesUtils.getIntPreferences("local_config", "download_count");
						count++;
					SharedPreferencesUtils.setIntPreferences("local_config", "download_count", count);
				}
				// The reload is posted through the handler instead of calling initValue directly,
				// so it runs on the handler's thread.
				handler.sendEmptyMessage(UPDATE_ADAPTER);
			}
		}
		public void failure(Object... failure) {
			// Nothing is shown after a cancel. When a message is given in failure[1] it appears as
			// a toast; otherwise a reusable failure dialog is shown.
			if (!isCancel)
				if (failure.length > 1) {
					ToastUtils.show((String) failure[1]);
				} else {
					if (failDialog == null)
						failDialog = CustomShowDialogUtils
								.loadingFail(context);
					failDialog.show();
				}
			
		}
		
	}
	/**
	 * Binds each HistoryGoods to a row. Its list is the same list that initValue refills.
	 */
	private class CodeAdapter extends BaseAdapter{
		private Context context;
		private List<HistoryGoods> list;
		private class ViewHolder{
			TextView tvGoodName;
			ImageView ivReadIcon;
			ImageView ivUnflod;
			Button btnDelete;
			Button btnRead;
			Button btnDownload;
			
			RelativeLayout lltBottom;
			RelativeLayout rltClickable;
		}
		public CodeAdapter(Context context,List<HistoryGoods> list){
			this.list = list;
			this.context = context;
		}
		public List<HistoryGoods> getList(){
			return list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Listeners are attached only when a view is inflated. Positions are re-tagged on
			// every bind because recycled views move between rows.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.part_book_code_item, null);
				holder.tvGoodName = (TextView) convertView.findViewById(R.id.code_name);
				holder.ivReadIcon = (ImageView) convertView.findViewById(R.id.code_icon);
				holder.ivUnflod = (ImageView) convertView.findViewById(R.id.img_book_detail);
				holder.btnDelete = (Button) convertView.findViewById(R.id.btn_book_code_delete);
				holder.btnDownload = (Button) convertView.findViewById(R.id.btn_book_code_download);
				holder.btnRead = (Button) convertView.findViewById(R.id.btn_book_code_read);
				holder.lltBottom = (RelativeLayout) convertView.findViewById(R.id.llt_book_code_operator);
				holder.rltClickable = (RelativeLayout) convertView.findViewById(R.id.rlt_book_goods_clickable);
				
				holder.ivUnflod.setOnClickListener(BookDetailInfoActivity.this);
				holder.btnDelete.setOnClickListener(BookDetailInfoActivity.this);
				holder.btnDownload.setOnClickListener(BookDetailInfoActivity.this);
				holder.btnRead.setOnClickListener(BookDetailInfoActivity.this);
				holder.rltClickable.setOnClickListener(BookDetailInfoActivity.this);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// onClick reads these tags back to find the row in the adapter's list.
			holder.ivUnflod.setTag(position);
			holder.btnDelete.setTag(position);
			holder.btnDownload.setTag(position);
			holder.btnRead.setTag(position);
			holder.rltClickable.setTag(position);
			
			holder.tvGoodName.setText(list.get(position).goodsName);
			// Permission "01" or empty, "02" and "03" each choose a set of icons. Each set has a
			// gray variant used once the goods is read (readStatus not 0).
			if(list.get(position).permission.equals("01") || list.get(position).permission.equals("")){
				holder.ivReadIcon.setBackgroundResource(list.get(position).readStatus == 0 ? R.drawable.img_code_content : R.drawable.img_code_content_gray);
			}else if(list.get(position).permission.equals("02")){
				holder.ivReadIcon.setBackgroundResource(list.get(position).readStatus == 0 ? R.drawable.img_code_content_freeman : R.drawable.img_code_content_gray_freeman);
			}else if(list.get(position).permission.equals("03")){
				holder.ivReadIcon.setBackgroundResource(list.get(position).readStatus == 0 ? R.drawable.img_code_content_shoufei : R.drawable.img_code_content_gray_shoufei);
			}
			
			// isUpdate 1 enables both buttons and labels the button as update. -2 allows download
			// only, -1 disables both, and any other value allows delete only.
			if(list.get(position).isUpdate == 1){
				holder.ivReadIcon.setImageResource(R.drawable.corner_mark_update_strangething);
				holder.btnDelete.setEnabled(true);
				holder.btnDownload.setEnabled(true);
				holder.btnDownload.setText(R.string.activity_book_detail_update);
				
			}else if(list.get(position).isUpdate == -2){
				holder.ivReadIcon.setImageBitmap(null);
				holder.btnDelete.setEnabled(false);
				holder.btnDownload.setEnabled(true);
				holder.btnDownload.setText(R.string.activity_book_detail_download);
			}else if(list.get(position).isUpdate == -1){
				holder.ivReadIcon.setImageBitmap(null);
				holder.btnDelete.setEnabled(false);
				holder.btnDownload.setEnabled(false);
				holder.btnDownload.setText(R.string.activity_book_detail_download);
			}else{
				holder.ivReadIcon.setImageBitmap(null);
				holder.btnDelete.setEnabled(true);
				holder.btnDownload.setText(R.string.activity_book_detail_download);
				holder.btnDownload.setEnabled(false);
			}
			
			
			
			
			// The operation bar is shown only for a row whose unflodStatus is set by the accordion
			// in onClick.
			if(list.get(position).unflodStatus){
				holder.lltBottom.setVisibility(View.VISIBLE);
			}else{
				holder.lltBottom.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	@Override
	public void run() {
		// Runs on the thread started by the delete click and uses the deletePosition set just
		// before it started.
		SQLiteUtils.getInstance().deleteGoodsFromTotal(adapter.getList().get(deletePosition).goodsId, userId);
		File file = FileUtils.getGoodsFilePath(adapter.getList().get(deletePosition).goodsId, userId, "null","");
		// Deletes the whole parent folder of the goods file path, not just one file, and then
		// posts DELETE_GOODS.
		FileUtils.deleteFolder(file.getParent());
		handler.sendEmptyMessage(DELETE_GOODS);
		
	}
}
