/*
 * Shows one level of a goods item's content tree, read from a JSON string passed in the launching
 * intent, as a list, and opens whichever element is picked. onCreate runs init and then initValue.
 * initValue resolves either the root (empty repository id) or a sub-node, works out isLocal, and
 * stamps every element with goodsId, userId and isLocal before handing the list to
 * RepositoryMenuAdapter. listItemClick dispatches on the element's type string to jumps, audio,
 * video, PDF or attachment viewers; in-tree jumps relaunch this activity with the same JSON and a
 * new repository id. The top-right button queues a download: onClick asks HttpConnect for base
 * info, RepositoryConnect reacts to the user's permission, and the resource reply is written to
 * SQLite before DownloadManager starts.
 */
package com.selveno.digit.book.activities.codeDisplay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.AccessoryInfo;
import com.telravan.book.book.bean.AudioInfo;
import com.telravan.book.book.bean.Element;
import com.selveno.digit.book.bean.GoodsDownloadInfo;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.bean.HistoryGoods;
import com.telravan.book.book.bean.ImageInfo;
import com.telravan.book.book.bean.ImageSetInfo;
import com.telravan.book.book.bean.PdfInfo;
import com.selveno.digit.book.bean.RepositoryBundleInfo;
import com.telravan.book.book.bean.RepositoryInfo;
import com.telravan.book.book.bean.TextSetInfo;
import com.telravan.book.book.bean.VideoInfo;
import com.telravan.book.book.callback.JumpListener;
import com.telravan.book.book.common.DownloadElement;
import com.selveno.digit.book.common.RepositoryMenuAdapter;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.CustomShowDialogUtils;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.MD5Utils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.RepositoryResolveUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.selveno.digit.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.config.AppConfig;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.download.DownloadManager;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 说明：展示库页面
 */
public class RepositoryActivity extends CustomSwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener,JumpListener{
	/**标题*/
	private TextView tvTopTitle;

	/**repository元素list*/
	private ListView lvRepositorys;
	/**向左 向右按钮*/
	private ImageView ivTopLeft,ivTopRight;
	/**json数据*/
	public String json = null;
	/**判断是否离线*/
	public boolean isLocal = false;
	/**userId*/
	public String userId;
	/**商品ID*/
	public String goodsId = null ;
	/**中间内容部分list的适配器*/
	private RepositoryMenuAdapter adapter = null;
	/**版本号*/
	private String ver;

	/**编码数字*/
	private String codeNumber;
	/**
	 * Created lazily in onClick; onActivityResult and mHandler call it without creating it,
	 * relying on a prior onClick.
	 */
	private HttpConnect connect;
	private Dialog dialog;
	/**
	 * -1 until initRightButton runs; 1 when the stored goods reports an update, 0 when it is not
	 * stored and getDownloadFinishFromGoods returns -1. onClick reads it to pick the default
	 * user's limit dialog.
	 */
	private int statusCode=-1;
	/**
	 * Null until the first GOODS_BASE_INFO reply; the GOODS_RES branch and onActivityResult read
	 * it afterwards.
	 */
	private GoodsInfo goodsInfo = null;
	/**
	 * 初始化控件ID
	 */
	private void init(){
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		lvRepositorys = (ListView) findViewById(R.id.lv_repositorys);
		ivTopLeft = (ImageView) findViewById(R.id.iv_top_left);
		ivTopRight = (ImageView) findViewById(R.id.iv_top_right);
		ivTopLeft.setOnClickListener(this);
		ivTopRight.setOnClickListener(this);
	}
	
	/**
	 * Decides the right button's icon from SQLite state for the current user, not for the userId
	 * field, and records the choice in statusCode.
	 */
	private void initRightButton() {
		boolean userisLocal = SQLiteUtils.getInstance().isExistGoodsByGoods(goodsId, ApplicationContext.getCurrentUserId());
		if (userisLocal) {
			int flag = SQLiteUtils.getInstance().isNeedUpdate(goodsId, ApplicationContext.getCurrentUserId());
			if (flag==1) {
				ivTopRight.setImageResource(R.drawable.select_btn_repository_download_update);
				statusCode=1;
			}
		} else {
			int is_finish=SQLiteUtils.getInstance().getDownloadFinishFromGoods(goodsId, ApplicationContext.getCurrentUserId());
			if (is_finish==-1) {
				ivTopRight.setImageResource(R.drawable.select_btn_repository_download);
				statusCode=0;
			}
		}
		// statusCode stays -1 when neither branch set it, for example a stored goods whose
		// isNeedUpdate is not 1, so the button is hidden.
		if (statusCode != 1 && statusCode != 0) {
			ivTopRight.setVisibility(View.INVISIBLE);
		}
		// Also hidden whenever the page was opened for a user other than the one now signed in.
		if (AppConfig.OS_VER == "05" || !ApplicationContext.getCurrentUserId().equals(userId)) {
			ivTopRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化全局变量
	 */
	private void initValue(){
		// listener is this activity, so the jumps that listItemClick raises land in codeInJump,
		// codeOutJump and browserJump below.
		context = this;
		listener = this;
		tvTopTitle.setText(R.string.activity_repository_title);
		View view = null;
		RepositoryInfo repositoryinfo = null;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Assumes the extras carry a "repository" bundle holding a serializable "repository_info";
		// without them this line or the next throws.
		bundle = bundle.getBundle("repository");
		RepositoryBundleInfo repositoryBundleInfo = (RepositoryBundleInfo)bundle.getSerializable("repository_info");
		
		json = repositoryBundleInfo.json;
		userId = repositoryBundleInfo.userId;
		String repositoryId = repositoryBundleInfo.repository_id ; 
		goodsId = repositoryBundleInfo.goodsId;
		// An empty repository_id marks the root page; only the root records the user action,
		// writes a history row and sets up the download button.
		if(repositoryId.equals("")){
			repositoryinfo = RepositoryResolveUtils.getRoot(json,false);
			HttpConnect.recordUserAct(context, 10, repositoryBundleInfo.goodsId, repositoryBundleInfo.goodsName);
			ver = repositoryBundleInfo.ver ;
			codeNumber = repositoryBundleInfo.codeNumber;
			goodsName=repositoryBundleInfo.goodsName;
			Date date = new Date();
			// The pattern and locale are fixed, so the saved time reads like "2024-01-31 09:05:00"
			// whatever the device locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
			String currentTime = sdf.format(date);
			HistoryGoods historyGoods = new HistoryGoods();
			historyGoods.goodsId = goodsId;
			historyGoods.time = currentTime;
			historyGoods.goodsName = goodsName;
			historyGoods.codeNumber = codeNumber;
			Log.d("RepositoryActivity", "codeNumber---->"+codeNumber);
			SQLiteUtils.getInstance().saveGoodsId(historyGoods, ApplicationContext.getCurrentUserId());
			// Offline mode holds only when this user already has a stored row for the goods and
			// isNeedUpdate does not return 2. Otherwise the elements are treated as online.
			// It is known before a single element is opened below.
			isLocal = SQLiteUtils.getInstance().isExistGoodsByGoods(goodsId, userId) ? (SQLiteUtils.getInstance().isNeedUpdate(goodsId, userId) == 2 ? false : true) : false;
			//这个repository中只有一个音频、视频或PDF元素，那么就模拟触发这个元素
			if(repositoryinfo != null && repositoryinfo.elements != null && repositoryinfo.elements.size() != 0){
				if(repositoryinfo.elements.size()==1){
					String typeString = repositoryinfo.elements.get(0).type;
					if ("03".equals(typeString)
							|| "04".equals(typeString)
							|| "05".equals(typeString)) {
						listItemClick(repositoryinfo.elements.get(0));
					}
				} 
			}
			initRightButton();
			Log.d("RepositoryActivity", "codeNumber-->"+codeNumber+"----goodsId="+goodsId+"----ver="+ver);
		}
		else{
			// Sub-pages take their offline flag from codeNumber, which codeInJump sets to "-1"
			// when the parent was offline, so the flag carries down through every jump.
			isLocal = "-1".equals(repositoryBundleInfo.codeNumber);
			repositoryinfo = RepositoryResolveUtils.getElements(json,repositoryId,false);
			ivTopRight.setVisibility(View.INVISIBLE);
			// An unknown id leaves the page with an empty list and no header.
			if(repositoryinfo == null) return;
		}
		view = LayoutInflater.from(context).inflate(R.layout.part_repository_activity_list_head, null);
		TextView tv_repository_head_title = (TextView) view.findViewById(R.id.tv_repository_head_title);
		tv_repository_head_title.setText(repositoryinfo.title);
		int size = repositoryinfo.elements.size();
		// Each element needs these three values so the adapter and the viewers can choose between
		// local files and network paths.
		for (int i = 0; i < size; i++) {
			repositoryinfo.elements.get(i).isLocal = isLocal;
			repositoryinfo.elements.get(i).goodsId = goodsId;
			repositoryinfo.elements.get(i).userId=userId;
		}
		// The header is not selectable and shifts every adapter position by one, which onItemClick
		// undoes.
		lvRepositorys.addHeaderView(view,null,false);
		adapter = new RepositoryMenuAdapter(context,repositoryinfo.elements,this);
		lvRepositorys.setAdapter(adapter);
		lvRepositorys.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			scrollToFinishActivity();
			break;
		case R.id.iv_top_right:
			// When canDownload is false the tap does nothing, with no message.
			if(NetworkMonitor.canDownload()){
				boolean isLogin  = ApplicationContext.isLogin;
				
				// A user flagged as logged in by the stored preference but not by
				// ApplicationContext gets the unregistered-user dialog instead of a download.
				if(!isLogin&&SharedPreferencesUtils.getBooleanPreferences("user_info", "user_is_login",false)){
					CustomShowDialogUtils.showUnRegistUserDialog(context);
					return;
				}
				//检查是否为默认用户及下载次数
				int count = SharedPreferencesUtils
				.getIntPreferences("local_config", "download_count");
				// For the default user, a download_count above 4 blocks any download, and an
				// update (statusCode 1) is always blocked; overtopCount gets false for an update,
				// true otherwise.
				if ((ApplicationContext.getCurrentUserId().equals(
						ApplicationContext.getDefaultUserId()))
						&& (count > 4 || statusCode == 1 || statusCode == 1)) {
					CustomShowDialogUtils.overtopCount(context, statusCode == 1 ? false:true);
					return;
				}
				if(connect == null)
					connect = new HttpConnect(context, new RepositoryConnect(context));
				// The reply arrives in RepositoryConnect.success under GOODS_BASE_INFO.
				connect.getGoodsBaseInfo(null, goodsId);
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is routed through the left button so it closes with the swipe animation;
				// returning true consumes the key.
				ivTopLeft.performClick();
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	/**
	 * The page's base is T's BaseActivity (through CustomSwipeBackActivity), which clears the
	 * code page's marks; S's BaseActivity keeps them for this page, so S's TimerManager finds it.
	 */
	@Override
	protected void onResume() {
		// Read before super.onResume and written back after it, so the value survives whatever the
		// base class does during resume.
		String goodsId = ApplicationContext.goodsId;
		super.onResume();
		ApplicationContext.flagContext = this;
		ApplicationContext.goodsId = goodsId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_codedisplay_repository);
		init();
		initValue();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtract one for the header view added in initValue; position 1 is the first element.
		Element element = (Element) adapter.getAllElement().get(position-1);
		listItemClick(element);
	}

	/**
	 * goodsId and isLocal are set again here because the single-element auto-open in initValue
	 * calls this before the stamping loop has run.
	 */
	public void listItemClick(Element element){
		element.goodsId = goodsId;
		element.isLocal = isLocal;
		if(element.type.equals("01")){
			TextSetInfo info = (TextSetInfo)element;
		}
		else if(element.type.equals("02")){
			ImageSetInfo imageSetInfo = (ImageSetInfo)element;
			// An image set acts as a link only when it holds exactly one image. goto_id wins over
			// goods_id, which wins over goods_url; "-1" in a field means it is not set.
			if(imageSetInfo.imageInfos.size() == 1){
				ImageInfo imageInfo = imageSetInfo.imageInfos.get(0);
				if(!imageInfo.goto_id.equals("-1")) {           // 内跳
					if(listener != null) listener.codeInJump(imageInfo.goto_id);
				}
				else if(!imageInfo.goods_id.equals("-1") ) {   // 商品跳
					if(listener != null) listener.codeOutJump(imageInfo.goods_id);
				}
				else{    // 浏览器跳
					if(!imageInfo.goods_url.equals("-1"))
						if(listener != null)listener.browserJump(imageInfo.goods_url);
				}
			}
		}
		else if(element.type.equals("03")){
			// Offline elements always pass. Otherwise network_type 0 (also the default) demands
			// Wi-Fi and toasts when it is absent, and any other value accepts any working
			// connection. The same rule repeats for types "04" and "05".
			boolean isNetworkValid  = false;
			if(isLocal){
				isNetworkValid = true;
			}else{
				int networkType = SharedPreferencesUtils.getIntPreferences("local_config", "network_type",0);
				if (networkType==0) {
					boolean isWifi = NetworkMonitor.wifiConnect();
					if(isWifi){
						isNetworkValid = true;
					}else{
						ToastUtils.show(R.string.current_not_wifi_network);
					}
				}else{
					boolean isNetWorkInfo = NetworkMonitor.effectivityConnect();
					Log.d("SettingActivity", "是否有有效的网络存在--->"+isNetWorkInfo);
					if (isNetWorkInfo) {
						isNetworkValid = true;
					}
				}
			}
			if(!isNetworkValid && !isLocal){
				// Online playback with no acceptable network offers the dialog for changing the
				// network mode instead of opening the player.
				CustomShowDialogUtils.showSetNetworkModeDialog(context);
			}else{
				AudioInfo audioInfo = (AudioInfo) element;
				ActivityLauncher.showAudio(context,audioInfo);
			}
		}
		else if(element.type.equals("04")){
			boolean isNetworkValid  = false;
			if(isLocal){
				isNetworkValid = true;
			}else{
				int networkType = SharedPreferencesUtils.getIntPreferences("local_config", "network_type",0);
				if (networkType==0) {
					boolean isWifi = NetworkMonitor.wifiConnect();
					if(isWifi){
						isNetworkValid = true;
					}else{
						ToastUtils.show(R.string.current_not_wifi_network);
					}
				}else{
					boolean isNetWorkInfo = NetworkMonitor.effectivityConnect();
					Log.d("SettingActivity", "是否有有效的网络存在--->"+isNetWorkInfo);
					if (isNetWorkInfo) {
						isNetworkValid = true;
					}
				}
			}
			if(!isNetworkValid && !isLocal){
				CustomShowDialogUtils.showSetNetworkModeDialog(context);
			}else{
				VideoInfo info = (VideoInfo)element;
				ActivityLauncher.showVideo(context, info);
			}
		}
		else if(element.type.equals("05")){
			boolean isNetworkValid  = false;
			if(isLocal){
				isNetworkValid = true;
			}else{
				int networkType = SharedPreferencesUtils.getIntPreferences("local_config", "network_type",0);
				if (networkType==0) {
					boolean isWifi = NetworkMonitor.wifiConnect();
					if(isWifi){
						isNetworkValid = true;
					}else{
						ToastUtils.show(R.string.current_not_wifi_network);
					}
				}else{
					boolean isNetWorkInfo = NetworkMonitor.effectivityConnect();
					Log.d("SettingActivity", "是否有有效的网络存在--->"+isNetWorkInfo);
					if (isNetWorkInfo) {
						isNetworkValid = true;
					}
				}
			}
			if(!isNetworkValid && !isLocal){
				CustomShowDialogUtils.showSetNetworkModeDialog(context);
			}else{
				PdfInfo pdfInfo = (PdfInfo) element;
				// Offline PDFs are opened straight from the goods storage path built from goodsId,
				// userId, path and ver.
				if(isLocal){					
					File downloadFile = FileUtils
							.getGoodsFilePath(
									goodsId, userId,
									pdfInfo.path, pdfInfo.ver);
					ActivityLauncher.showPdfView(this, downloadFile);
				} else {
					// Online PDFs are cached in a folder under storage, named by the MD5 of the
					// cache file's name plus "_finish". A non-empty cached file is shown; an empty
					// one is deleted with a toast, so the next tap downloads again.
					File path = new File(StorageUtils.getStorageFile(),"saosaokan_n/other");
					File downloadCacheFile = FileUtils
							.getPdfDownloadCacheName(
									pdfInfo.path,pdfInfo.ver);
					File finishFile = new File(
							path,
							MD5Utils.getMD5Str(downloadCacheFile
									.getName() + "_finish"));
					if (finishFile.exists()) {
						if (finishFile.length() <= 0) {
							ToastUtils.show(R.string.activity_audio_file_error);
							FileUtils.deleteFile(finishFile);
						} else {
							ActivityLauncher.showPdfView(
									this, finishFile);
						}
					} else {
						showDownloadDialog();
						// The thread reports progress, finish and error to mHandler; the
						// downloaded file comes back as msg.obj on finish.
						downThread = new DownloadElement(""
								+ pdfInfo.path, mHandler,
								downloadCacheFile.getAbsolutePath());
						downThread.start();
					}
				}
			}
		}
		else if(element.type.equals("06")){
		}
		else if(element.type.equals("07")){
		}
		else if(element.type.equals("08")){
			// Only attachments with a non-empty path are opened.
			AccessoryInfo info = (AccessoryInfo)element;
			if(!info.path.equals("")){
				String type = "";
				// The type is matched on the ending of either fileName or path, in lower or upper
				// case.
				if (info.fileName.endsWith(".doc")	|| info.fileName.endsWith(".DOC") 
						|| info.path.endsWith(".doc")|| info.path.endsWith(".DOC")) {
					type = "application/doc";
				}
				else if(info.fileName.endsWith(".ppt")	|| info.fileName.endsWith(".PPT") 
						|| info.path.endsWith(".ppt")|| info.path.endsWith(".PPT")) {
					type = "application/ppt";
				}
				else if(info.fileName.endsWith(".xls")	|| info.fileName.endsWith(".XLS") 
						|| info.path.endsWith(".xls")|| info.path.endsWith(".XLS")) {
					type = "application/xls";
				}
				else{
					// Any other type is the text after the last dot of fileName, e.g. "notes.pdf"
					// gives "pdf"; with no dot it stays empty.
					if(info.fileName.indexOf(".")>-1){
						type = info.fileName.substring(info.fileName.lastIndexOf(".")+1,info.fileName.length());
					}
				}
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					
					// Online attachments pass only the URI and let the system infer the type;
					// offline ones pass the local file and the type worked out above.
					if(!isLocal){
						Uri typeUri = Uri.parse(info.path);
						intent.setData(typeUri);
					}else{
						Uri typeUri = Uri.fromFile(FileUtils
								.getGoodsFilePath(
										goodsId, userId,
										info.path, info.ver));
						intent.setDataAndType(typeUri,type);
					}
					startActivity(intent);
				}catch(Exception e){
					// Any failure to start a viewer, including no app handling the intent, ends in
					// this toast.
					ToastUtils.show(R.string.activity_repository_please_download_relative_software);
				}
			}
		}
	}

	/**
	 * Request code 20 comes from the login dialogs RepositoryConnect opens. After login, a
	 * switched user is sent to the main page; otherwise the extra 12 retries base info and 11
	 * retries the resource request.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==RESULT_OK) {
			if (requestCode==20) {
				if(!ApplicationContext.getCurrentUserId().equals(userId)){
					ActivityLauncher.showMain(context);
					ToastUtils.show(R.string.switch_user);
				}else{
					int requestCodeTemp=data.getIntExtra("requestCode", -1);
					if (requestCodeTemp==12) {
						if(ApplicationContext.isLogin)
							connect.getGoodsBaseInfo(null, goodsInfo.goodsId);
					} else if(requestCodeTemp==11){
						if(ApplicationContext.isLogin)
							connect.goodsRes(goodsInfo.goodsId);
					}
				}
			} else if(requestCode==13){
				connect.getGoodsBaseInfo(null, goodsInfo.goodsId);
			}
		}
	}
	/**
	 * Callback for HttpConnect: success[0] names the request's URL constant and success[1] holds
	 * its result.
	 */
	private class RepositoryConnect extends ConnectImpl {

		public RepositoryConnect(Context mContext) {
			super(mContext);
		}
		@Override
		public void success(Object... success) {
			super.success(success);
			// 获取商品基本信息
			if(UrlConstans.GOODS_BASE_INFO.equals(success[0])){
				
				goodsInfo = (GoodsInfo) success[1];
				// Permission 0 fetches resources at once; 1 needs login first, then fetches; 2
				// needs login and then opens the purchase page. Other values do nothing.
				int permission = HttpConnect.getUserPermission(goodsInfo);
				switch (permission) {
				case 0:
					connect.goodsRes(goodsId);
					break;
				case 1:
					if(!ApplicationContext.isLogin)
						CustomShowDialogUtils.showLoginDialog(RepositoryActivity.this.context,
								null, 20, 12, true);
					else {
						connect.goodsRes(goodsId);
					}
					break;
				case 2:
					if (!ApplicationContext.isLogin)
						CustomShowDialogUtils.showLoginDialog(RepositoryActivity.this.context,
								null, 20, 12, false);
					else {
						ActivityLauncher.showPurchase(RepositoryActivity.this.context,
								goodsInfo);
					}
					break;
				default:
					break;
				}
				
			}else if(UrlConstans.GOODS_RES.equals(success[0])){
				// Builds the download record from the resource JSON. totalCount is the number of
				// downloadable elements; zero marks it finished at once, so it is saved as
				// complete rather than as a pending scattered download.
				GoodsDownloadInfo downloadInfo = new GoodsDownloadInfo();
				downloadInfo.codeNumber = goodsInfo.codeNumber;
				downloadInfo.totalCount = RepositoryResolveUtils
						.getAllDownloadElement((String) success[1]).size();
				downloadInfo.goodsId = goodsId;
				downloadInfo.currentCount = 0;
				downloadInfo.isDownloadFinish = downloadInfo.totalCount == 0 ? 1
						: 0;
				downloadInfo.ver = goodsInfo.codeVer;
				downloadInfo.json = (String) success[1];
				downloadInfo.goodsName = goodsInfo.codeName;
				downloadInfo.downloadStatus = 2;
				downloadInfo.time = StringUtils.getTime();
	
				boolean isExistGoodsByGoods = SQLiteUtils.getInstance()
						.isExistGoodsByGoods(goodsId,
								ApplicationContext.getCurrentUserId());
				// A new goods row is saved with flag 0. An existing one first gets its update
				// status set to 2 and is then saved with flag 1.
				if (!isExistGoodsByGoods) {
					if (downloadInfo.isDownloadFinish == 1) {
						SQLiteUtils.getInstance().saveTotalCode(downloadInfo,
								ApplicationContext.getCurrentUserId());
					} else {
						SQLiteUtils.getInstance().saveScatteredCode(
								downloadInfo,
								ApplicationContext.getCurrentUserId(), 0);
					}
				} else {
					SQLiteUtils.getInstance().updateTotalUpdateStatus(goodsId,
							ApplicationContext.getCurrentUserId(), 2);
					if (downloadInfo.isDownloadFinish == 1) {
						SQLiteUtils.getInstance().saveTotalCode(downloadInfo,
								ApplicationContext.getCurrentUserId());
					} else {
						SQLiteUtils.getInstance().saveScatteredCode(
								downloadInfo,
								ApplicationContext.getCurrentUserId(), 1);
					}
				}
				// Only the default user's downloads are counted; this is the count onClick checks
				// against its limit.
				if(ApplicationContext.getCurrentUserId().equals(ApplicationContext.getDefaultUserId())){
					int count = SharedPreferencesUtils.getIntPreferences("local_config", "download_count");
					count ++;
					SharedPreferencesUtils.setIntPreferences("local_config", "download_count", count);
				}
				// Hides the button so the same goods cannot be queued again from this page.
				ivTopRight.setVisibility(View.INVISIBLE);
				DownloadManager.getInstance().startDownload();
				ToastUtils.show(R.string.activity_repository_added_download_list);
			}
		}
		@Override
		public void failure(Object... failure) {
			// A failure carrying a message at index 1 shows that message; shorter failures fall
			// back to the base handling.
			if(failure.length>1){
				ToastUtils.show((String) failure[1]);
			}else{
				super.failure(failure);
			}
		}
		
	}
	
	// 下载课件资源
	private DownloadElement downThread;
	private ProgressBar progressBar;
	private final int GET_GOODS_DETAILS_INFO = 2;

	/**
	 * The progress bar kept here is updated by mHandler. Cancelling the dialog stops the thread;
	 * finish and error close it through mHandler.
	 */
	private void showDownloadDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		dialog = ShowDialogUtils.alertInfo(context, v);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				downThread.cancel();
				downThread = null;
			}
		});
		dialog.setTitle(R.string.activity_repository_downloading);
		dialog.show();
	}

	/**
	 * The no-argument Handler is created with the activity on the main thread, so these cases may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_GOODS_DETAILS_INFO:
				connect.goodsRes(goodsId);
				break;
			case DownloadElement.DOWNLOAD_ERROR:
				dialog.dismiss();
				ToastUtils.show(R.string.activity_repository_goods_pdf_file_download_fail);
				break;
			case DownloadElement.DOWNLOAD_PROGRESS:
				// arg1 holds the progress value sent by DownloadElement.
				progressBar.setProgress(msg.arg1);
				break;
			case DownloadElement.DOWNLOAD_FINISH:
				dialog.dismiss();
				File downloadFile = (File) msg.obj;
				// A missing file or an empty one is reported; an empty one is also deleted so it
				// is not reused.
				if (downloadFile.exists()) {
					if (downloadFile.length()<=0) {
						ToastUtils.show(R.string.activity_audio_file_error);
						FileUtils.deleteFile(downloadFile);
					} else {
						ActivityLauncher
						.showPdfView(
								RepositoryActivity.this,
								downloadFile);						
					}
				} else {
					ToastUtils.show(R.string.activity_pdf_file_not_exist);
				}
				break;
			}
		};
	};
	
	private Context context;

	private JumpListener listener;

	private String goodsName;

	@Override
	public void codeInJump(String goto_Id) {
		// Reuses the same JSON with the target node as repository_id. codeNumber becomes "-1" when
		// offline, which the new page reads back into isLocal.
		RepositoryBundleInfo repositoryBundleInfo = new RepositoryBundleInfo();
		repositoryBundleInfo.goodsId=goodsId;
		repositoryBundleInfo.json = json;
		repositoryBundleInfo.repository_id = goto_Id;
		repositoryBundleInfo.goodsId=goodsId;
		repositoryBundleInfo.userId=userId;
		repositoryBundleInfo.codeNumber = isLocal ? "-1" : codeNumber;
		ActivityLauncher.showRepository(context, repositoryBundleInfo);
	}

	@Override
	public void codeOutJump(String goods_Id) {
		// Another goods is opened for the signed-in user, not for the userId this page was opened
		// with.
		ActivityLauncher.showLoadWait(context,
				goods_Id, ApplicationContext.getCurrentUserId(), false);
	}

	@Override
	public void browserJump(String url) {
		// A bad URL or a missing browser is only logged; the user sees nothing.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			Log.d("RepositoryActivity", "-----Url错误!");
		}
	}
}
