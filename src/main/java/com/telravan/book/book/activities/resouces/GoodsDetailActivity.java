/*
 * Shows one goods item: its HTML page sits in a WebView inside a pull-to-refresh scroll view, with
 * the first few user comments below it and a bottom bar for praise and comments. The item arrives
 * as the serialized "GoodsInfo" intent extra. onCreate must run init, initValue, setListener and
 * initFloatView in that order, because each step uses views or values set by the one before.
 * Server replies from HttpConnect come back through GoodsDetailCallBack, which updates shared
 * state such as mCollectionFlag, mPraiseFlag and statusCode; statusCode later decides which
 * entries the top-right menu offers. Page script calls JavascriptInterface, which stores the
 * chosen resource and posts OPEN_RESOURCES to mSuspendedHandler. That handler also fades the
 * draggable floating button, routes feedback choices, and starts PDF downloads whose progress
 * reaches mHandler.
 */
package com.telravan.book.book.activities.resouces;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.codeDisplay.AudioActivity;
import com.telravan.book.book.activities.codeDisplay.ExpectationActivity;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.activities.setting.FeedbackActivity;
import com.telravan.book.book.bean.AudioInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodsCommentInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.callback.JumpListener;
import com.telravan.book.book.common.DownloadElement;
import com.telravan.book.book.common.GoodsDetailCommentAdapter;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.MD5Utils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.WebViewUtilsNew;
import com.telravan.book.book.common.utils.Wifi4GJudgeUtils;
import com.telravan.book.book.common.utils.WindowUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.impl.ConnectImpl;
import cn.alvotro.android.library.audioplayer.AlwaysMarqueeTextView;
import com.telravan.book.book.view.BottomMenuDialog;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.NoScrollListView;
import com.telravan.book.book.view.SuspendedPopupDialog;
import com.telravan.book.media.PlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends CustomSwipeBackActivity implements View.OnClickListener,View.OnTouchListener,PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener {

		private String TAG = "GoodsDetailActivity";

		/**
		 * Static, so every instance shares it. Goods() sets it after asking for goods info from
		 * page script, and the next onResume clears it and steps the WebView back one page if it
		 * can.
		 */
		public static boolean FromPayBackGlfg=false;
	 	private HttpConnect mConnect;
	    public String userId;

		private View mViewDianZan,mVWebLine;
		private ImageView mIvSuspendedBtn;

		private ImageView mIv_dianzan, mIvTopRight,mIvTopLift;

		public String goodsId = null;
		private String mGoodsId;

		private RelativeLayout mRlReleaseComment, mRlCommentHint;

		private EditText mEtWriteComment;
		private LinearLayout mLlBottomComment;

		private GoodsDetailInfo mGoodsDetailInfo;
		private List<GoodsCommentInfo> mGoodsCommentInfos;
		private GoodsDetailCommentAdapter mAdapter;
		private AudioInfo audioInfo;
		private TextView mTvCommentCount, mTv_dianzanCount,mTvCommentAll;
		private AlwaysMarqueeTextView mTvTopTitle;

		private	NoScrollListView mLvComment;
		private GoodsCommentInfo commentInfo;
		private PullToRefreshScrollView mScrollView;
		private WebView mWvGoodsSummary;
		private ProgressBar mPbWebViewBar;

		/**
		 * Raw screen coordinates of the previous touch event on the floating button; ACTION_MOVE
		 * resets them after every step, so each move adds only the change since the last event.
		 */
		private int startX;
		private int startY;

		public boolean ShowImageFlag = false;
		private boolean flag = false;
		/**
		 * isHide is written by showFloatView and hideFloatView and read by the fade loops in
		 * mSuspendedHandler; isShowMenu records whether the suspended feedback dialog is currently
		 * shown.
		 */
		private boolean isHide, isShowMenu;
		private int mScreenHeight, mScreenWidth;
		private SuspendedPopupDialog mSuspendedDialog;

		private WindowManager mWindowManager=null;
		private WindowManager.LayoutParams mLayoutParams=null;
		/**
		 * Image alpha of the floating button; the fade cases of mSuspendedHandler keep it between
		 * 100 and 255.
		 */
		private int mAlpha = 255;

		private SharedPreferences sp;
		private View mVsNoData;
		private Button mBtnNoDataBack;
		private Context mContext;
		private JumpListener listener;
	    private CommonTipsDialog mNotWifiDownload,mNotWifiCheckResource;
        private  Dialog dialog;
        private    ProgressBar progressBar;
        /**
         * Copied from the goods info in initValue: mDiscussEnable shows or hides every comment
         * view, and mDownEnable gates the version check that makes the download/update menu entry
         * appear.
         */
        private boolean mDiscussEnable = true, mDownEnable = true;
        /**
         * mPraiseFlag true means a praise request may be sent; it is cleared before sending and
         * set back to true only when the request fails, so a double tap cannot send two requests.
         */
        private Boolean mCollectionFlag = false,  mPraiseFlag = false;
		/**
		 * Three comments are asked for, always page "1". statusCode -1 offers no download entry, 0
		 * means no local copy exists (download), and 1 means the local version differs from the
		 * server's (update).
		 */
		private int commentRows = 3, statusCode = -1;
        private  InputMethodManager  inputMethodManager;
		private  Intent  mIntent,mFeedbackIntent;
		/**
		 * Chooses between opening local files built from the goods id and user id, and opening the
		 * network URLs the page passes in.
		 */
		public boolean  isLocal = false;
	    private DownloadElement  downThread;

	    /**
	     * Audio arguments stored by openAudio and read only later, when mSuspendedHandler handles
	     * OPEN_RESOURCES.
	     */
	    private String mAuDioCoverImg,mAuDioUrl,mAuDioText,mAuDioTitle,mAuDioZmImg;
	    private String  mUrlByHyperlink;
	    private String mVideoTitle , mVideoPath,mVideoCoverImg;
	    private String mPdfUrl;
	    /**
	     * One of the OPEN_RESOURCE_* constants, or -1 before any page call; only the most recent
	     * open call is remembered.
	     */
	    private int mResourceType = -1;
	    private boolean mNeedModifUrl = true;
	    /**
	     * Comment id sent with a new comment: set by tapping another user's comment, "0" after
	     * tapping the comment count, and "" after a submit succeeds or any request fails.
	     */
	    private String replyCommentId;//当前评论Id

		@Override
	    protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.activity_goods_detail);
		        // Views must be bound here before initValue touches them, and initFloatView reads
		        // the preferences and screen size that initValue sets.
		        init();
		        initValue();
		        setListener();
		        initFloatView();
	    }

	    private void init(){
	    		mIvTopLift = (ImageView)findViewById(R.id.iv_roll_top_left);
	    		mIvTopRight = (ImageView)findViewById(R.id.iv_roll_top_right);
	    		mIvTopRight.setVisibility(View.VISIBLE);
	    		mIvTopRight.setImageResource(R.drawable.right_menu);
	    		mTvTopTitle = (AlwaysMarqueeTextView)findViewById(R.id.tv_roll_top_title);
	    		mPbWebViewBar = (ProgressBar)findViewById(R.id.pb_goods_detail_progressBar);
	    		mWvGoodsSummary  = (WebView)findViewById(R.id.wv_goods_detail);
	    		mTvCommentCount = (TextView)findViewById(R.id.tv_goods_detail_comment_count);
	    		mTvCommentAll = (TextView)findViewById(R.id.tv_goods_detail_comment_all);
	    		mLvComment = (NoScrollListView)findViewById(R.id.lv_goods_detail_comment);
	    		mEtWriteComment = (EditText)findViewById(R.id.et_bottom_comment_release_input);
	    		mRlReleaseComment = (RelativeLayout)findViewById(R.id.rl_bottom_comment_release_button);
	    		mViewDianZan = findViewById(R.id.ll_bottom_comment_dianzan);
	    		mIv_dianzan = (ImageView)findViewById(R.id.iv_bottom_dianzan);
	    		mTv_dianzanCount = (TextView)findViewById(R.id.tv_bottom_dianzan);
	    		mRlCommentHint = (RelativeLayout)findViewById(R.id.rl_goods_detail_comment_hint_layout);
	    		mLlBottomComment = (LinearLayout)findViewById(R.id.lv_goods_detail_bottom_comment);
	    		mScrollView = (PullToRefreshScrollView)findViewById(R.id.sv_goods_detail);
	    		mVWebLine = findViewById(R.id.v_goods_detail_web_bottom_line);

	    		// Only the pull-down gesture is enabled; the header's three labels come from
	    		// string resources.
	    		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	    		ILoadingLayout startLabels = mScrollView.getLoadingLayoutProxy(true, false);
	    		startLabels.setPullLabel(getResources().getString(R.string.pull_down_to_refresh));
	    		startLabels.setRefreshingLabel(getResources().getString(R.string.loading));
	    		startLabels.setReleaseLabel(getResources().getString(R.string.release_to_refresh));
	    }

	    private  void  initValue()  {

	         mContext = this;
	   	     mConnect = new HttpConnect(mContext, new GoodsDetailCallBack(mContext));
		     mIntent = getIntent();
		     // Throws if the intent has no extras or no "GoodsInfo" entry, so every caller must
		     // put a GoodsDetailInfo there.
		     mGoodsDetailInfo = (GoodsDetailInfo) mIntent.getExtras().getSerializable("GoodsInfo");
		     mGoodsId = mGoodsDetailInfo.getGoodsId();
		     mDiscussEnable = mGoodsDetailInfo.isDiscussEnable();
		     mDownEnable = mGoodsDetailInfo.isDownEnable();

             // Falls back to a generic title when the goods name is empty.
             if(mGoodsDetailInfo != null && !StringUtils.isEmpty(mGoodsDetailInfo.getGoodsName())) {
             	mTvTopTitle.setText(mGoodsDetailInfo.getGoodsName());
             } else {
            	mTvTopTitle.setText(getResources().getString(R.string.activity_repository_title));
             }
		    WebViewUtilsNew.initAndAdaptiveScreen(mWvGoodsSummary, mContext);
		    // The page URL is marked with "app=android" and, unless it already has one, the
		    // current user id. For example "…/page?id=5" becomes
		    // "…/page?id=5&app=android&userId=<current id>". The "&" separator expects the content
		    // URL to already carry a query string.
		    if (mGoodsDetailInfo.getGoodsContent().contains("userId")) {
				mWvGoodsSummary.loadUrl(mGoodsDetailInfo.getGoodsContent() + "&app=android");
				Log.e("加载的页面", mGoodsDetailInfo.getGoodsContent() + "&app=android");
			} else {
				mWvGoodsSummary.loadUrl(mGoodsDetailInfo.getGoodsContent() + "&app=android&userId=" + ApplicationContext.getCurrentUserId() );
				Log.e("加载的页面", mGoodsDetailInfo.getGoodsContent() + "&app=android&userId=" + ApplicationContext.getCurrentUserId() );
			}
		    // Page script reaches the JavascriptInterface methods through a global object named
		    // "android".
		    mWvGoodsSummary.addJavascriptInterface(new JavascriptInterface(mContext), "android");

		    modifySupportNum(mGoodsDetailInfo.getSupportNum());
		    if (mGoodsDetailInfo.getFav()) {
			    mCollectionFlag = true;
		    } else {
			    mCollectionFlag = false;
	        }


		    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    mWvGoodsSummary.setWebViewClient(new WebViewClient() {

		    @Override
		    public void  onPageStarted(WebView view, String url, Bitmap favicon) {

                 super.onPageStarted(view, url, favicon);
			 }

		    // Replaces the failed page with a centered "未找到资源" notice, then shows a toast if there
		    // is no network and only logs the error code otherwise.
		    @Override
		     public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				Log.e("测试", "errorCode = " + errorCode);
                mWvGoodsSummary.loadDataWithBaseURL(null, "<div style=\"width:100%;text-align:center;\"><font style=\"font-size:20px;\">未找到资源</font></div>", "text/html",	"utf-8", null);

		        if (!NetworkMonitor.checkNetworkInfo()) {
                   ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), 500);
		        } else {
			    Log.e(TAG, getResources().getString(R.string.load_on_error) + ":" + errorCode);
		        }
			   super.onReceivedError(view, errorCode, description, failingUrl);

		    }

		    // Ends the pull-to-refresh spinner that onPullDownToRefresh started with reload().
		    public void onPageFinished(WebView view, String url) {
                mScrollView.onRefreshComplete();
			    super.onPageFinished(view, url);
		    }

		    public boolean shouldOverrideUrlLoading(WebView view, String url){
			        boolean isLoadUrl = false;


				        // A link whose host is neither the base service host nor the host of the
				        // goods content URL is handed to an outside app with ACTION_VIEW and never
				        // loads here. A URL with no host skips this test.
				        String host = Uri.parse(url).getHost();
				        if (host != null && !host.equals(Uri.parse(UrlConstans.BASE_URL_SSK).getHost())
				        		&& !host.equals(Uri.parse(mGoodsDetailInfo.getGoodsContent()).getHost())) {
				        	try {
				        		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				        	} catch (Exception e) {
				        		e.printStackTrace();
				        	}
				        	return true;
				        }
				        if (!(url.contains("app=android"))) {

								if (url.contains("?")) {
									if (url.contains("userId")) {
										mWvGoodsSummary.loadUrl(url + "&app=android");
									} else {
										mWvGoodsSummary.loadUrl(url + "&app=android&userId=" + ApplicationContext.getCurrentUserId());
									}
								} else if (!url.contains("?")) {
									if (url.contains("userId")) {
										mWvGoodsSummary.loadUrl(url + "?app=android");
									} else {
										mWvGoodsSummary.loadUrl(url + "?app=android&userId=" + ApplicationContext.getCurrentUserId());
									}
								}
							Log.e("测试", "重新加载 URL = " + mWvGoodsSummary.getUrl());
		                    mWvGoodsSummary.scrollTo(0, 0);
			                isLoadUrl = true;
		               }
			    return isLoadUrl;
		     }
		});
		mWvGoodsSummary.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// The bar is hidden at 100 percent and shown again as soon as a new load reports
				// less.
				if (newProgress == 100) {
					mPbWebViewBar.setVisibility(View.GONE);
				} else {
					if (View.INVISIBLE == mPbWebViewBar.getVisibility() || View.GONE == mPbWebViewBar.getVisibility()) {
						mPbWebViewBar.setVisibility(View.VISIBLE);
					}
					mPbWebViewBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.dialog_title)
						.setMessage(origin)
						.setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.dialog_common_btn_positive_sure), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						})
						.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});



			// The screen size sets the floating button's default position and the midpoint used
			// for snapping in onTouch.
			mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();// 拿屏幕的宽高
			mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
			sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			// With discussion enabled, the scroll view keeps a 45dp bottom margin so the fixed
			// comment bar does not cover the page; otherwise every comment view is hidden and the
			// page fills the screen.
			if (mDiscussEnable) {
				mRlCommentHint.setVisibility(View.VISIBLE);
				mLvComment.setVisibility(View.VISIBLE);
				mLlBottomComment.setVisibility(View.VISIBLE);
				mVWebLine.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
				lp.setMargins(0, 0, 0, WindowUtils.dip2px(mContext, 45));
				mScrollView.setLayoutParams(lp);
			} else {
				mRlCommentHint.setVisibility(View.GONE);

				mLvComment.setVisibility(View.GONE);
				mLlBottomComment.setVisibility(View.GONE);
				mVWebLine.setVisibility(View.GONE);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
				lp.setMargins(0, 0, 0, 0);
				mScrollView.setLayoutParams(lp);
			}

			// Records the goods id and name as the last one read in the "local_config"
			// preferences.
			SharedPreferencesUtils.setStringPreferences("local_config", "last_read_goods_id", mGoodsId);
			SharedPreferencesUtils.setStringPreferences("local_config","last_read_goods_name",(mGoodsDetailInfo.getGoodsName()));
	    }

	    private void setListener() {
	    		mViewDianZan.setOnClickListener(this);
	    		mRlReleaseComment.setOnClickListener(this);
	    		mIvTopLift.setOnClickListener(this);
	    		mIvTopRight.setOnClickListener(this);
	    		mTvCommentCount.setOnClickListener(this);
	    		mTvCommentAll.setOnClickListener(this);
	    		mLvComment.setOnItemClickListener(this);
	    		// All clicks go through onClick, taps on comment rows through onItemClick, and
	    		// pull gestures through onPullDownToRefresh.
	    		mScrollView.setOnRefreshListener(this);
	    }

	    private void initFloatView(){
		        // mSuspendedHandler is passed in here, and it handles the DIALOG_* and
		        // OPEN_RESOURCES codes defined further down.
		        mSuspendedDialog = new SuspendedPopupDialog(mContext, mSuspendedHandler);

		        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		        mLayoutParams = new WindowManager.LayoutParams();
		        // The button is an application-level window over this activity. Because it is not
		        // focusable and not touch-modal, touches outside it still reach the activity and
		        // the soft keyboard stays with the comment box.
		        mLayoutParams.type  = WindowManager.LayoutParams.TYPE_APPLICATION;
		        mLayoutParams.format = PixelFormat.RGBA_8888;
		        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		        // The position is restored from "lastx" and "lasty", which onTouch saves after a
		        // drag. The first time, it defaults to x = screen width and y = minus half the
		        // screen height.
		        mLayoutParams.x = sp.getInt("lastx", mScreenWidth);
		        mLayoutParams.y = sp.getInt("lasty", - mScreenHeight / 2);
		        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			    createLeftFloatView();

	    }

	    /**
	     * With LEFT|TOP gravity, mLayoutParams.x and y are offsets from the top-left corner, which
	     * is what the drag math in onTouch assumes. The added window must be removed in onDestroy.
	     */
	    private void createLeftFloatView(){
		        mIvSuspendedBtn = new ImageView(this);
		        mIvSuspendedBtn.setImageDrawable(getResources().getDrawable(R.drawable.goods_detail_suspended_btn_bg));
		        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		        mWindowManager.addView(mIvSuspendedBtn, mLayoutParams);
		        mIvSuspendedBtn.setOnTouchListener(this);
	    }

	    /**
	     * Opens the feedback screen with the prefilled text, the goods id, advice type "2" and the
	     * given sort code. Without login it opens the login screen instead, and without network it
	     * shows a toast. The feedback menu is dismissed in every case.
	     */
	    private  void  toFeedbackActivity(String  adviceContent ,String adviceSort  ) {

		   if (NetworkMonitor.checkNetworkInfo()) {

			    if (ApplicationContext.isLogin) {

			   	mFeedbackIntent = new Intent(GoodsDetailActivity.this, FeedbackActivity.class);
			   	mFeedbackIntent.putExtra("FEEDBACK",adviceContent);
		        mFeedbackIntent.putExtra("objectId", mGoodsDetailInfo.getGoodsId());
		        mFeedbackIntent.putExtra("adviceType", "2");
		        mFeedbackIntent.putExtra("adviceSort", adviceSort);
                startActivity(mFeedbackIntent);
			    } else {
			         Intent intent = new Intent(mContext, LoginActivity.class);
			         startActivity(intent);
			    }

		        }else {
			           ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
       		    }
		        if(mSuspendedDialog .isShowing()) {
				   mSuspendedDialog.dismiss();
			    }

	    }

	    /**
	     * Called from page script through openGoods. It swaps in a fresh HttpConnect and callback,
	     * then asks for goods info by code number and content id; GoodsDetailCallBack handles the
	     * reply. Setting FromPayBackGlfg makes the next onResume step the WebView back one page.
	     */
	    public  void  Goods(String codeNumber,String  contentId ) {
	        mContext = this;
	        mConnect = new HttpConnect(mContext, new GoodsDetailCallBack(mContext));
		   if(codeNumber!=null) {
			   Log.e("Goods",contentId+"----55555555");
			   mConnect.getGoodsInfoWithContentId(null, codeNumber, contentId);
			   FromPayBackGlfg=true;
		   } else {
			   ToastUtils.show("codeNumber = null");
		   }
	    }


	     /**
	      * WebView calls these annotated methods on its own background thread, not the main
	      * thread. The media and PDF methods therefore only store their arguments and hand the
	      * work to mSuspendedHandler, which is created on the main thread.
	      */
	     public class JavascriptInterface {
		   private Context context;
		   public  JavascriptInterface(Context context) {
                  this.context = context;
		  }

		 @android.webkit.JavascriptInterface
		  public void openGoods(String codeNumber, String contentId) {
			   Goods(codeNumber, contentId);
   		   }

			@android.webkit.JavascriptInterface
			public void openWord(String url) {

				// An empty URL is ignored. A .doc or .docx ending, in either case, picks the MIME
				// type used in local mode; remote mode sets only the URI.
				if (!url.equals("")) {
					String type = "";

					if (url.endsWith(".doc") || url.endsWith(".DOC")) {
						type = "application/doc";
					} else if (url.endsWith(".docx") || url.endsWith(".DOCX")) {
						type = "application/docx";
					}

					try {
						Intent intent = new Intent("android.intent.action.VIEW");
						if (!isLocal) {
							Uri uri = Uri.parse(url);
							intent.setData(uri);
						}else {
							// In local mode the file comes from FileUtils.getGoodsFilePath with
							// the goods id, the logged-in user's id, the URL and version "1.0".
							Uri uri = Uri.fromFile(FileUtils.getGoodsFilePath(mGoodsId, ApplicationContext.getUserInfo().userId,url,"1.0"));
							intent.setDataAndType(uri, type);
						}
						startActivity(intent);
					} catch (Exception e) {
						// Any failure, including no installed app able to view the file, ends in a
						// toast asking the user to install suitable software.
						ToastUtils.show(R.string.activity_repository_please_download_relative_software);
					}
				}
			}
		@android.webkit.JavascriptInterface
			public void openImage(String img, String index) {
				ShowImageFlag = true;
				if (ShowImageFlag == true) {
					System.err.println(">>>>>>img>>>>>>>>>>" + img);

					// Opens the image viewer with the image and index strings from the page, the
					// goods id, and the "FromGoodDetail" marker.
					Intent intent = new Intent(context, ShowWebImageActivity.class);
					intent.putExtra("image", img);
					intent.putExtra("index", index);
					intent.putExtra("goodsId", mGoodsId);
					intent.putExtra("FromGoodDetail", "FromGoodDetail");
					context.startActivity(intent);
					ShowImageFlag = false;
				}

			 }

		  @android.webkit.JavascriptInterface
		   public void openVideo(String title, String path, String coverImg) {
			   // Stores the video details and type first, so they are in place when OPEN_RESOURCES
			   // is handled now or after the mobile-data dialog is confirmed.
			   mVideoTitle = title;
               mVideoPath = path;
               mVideoCoverImg = coverImg;
               mResourceType = OPEN_RESOURCE_VIDEO;
		   	   // If settings allow downloads, a non-wifi connection asks for confirmation first
		   	   // and wifi opens at once; otherwise a toast says downloading is limited to wifi.
		   	   if (Wifi4GJudgeUtils.canDownLoad()) {
				 if (!NetworkMonitor.wifiConnect()) {
					 showNotWifiCheckResourceDialog();
				} else {
					mSuspendedHandler.sendEmptyMessage(OPEN_RESOURCES);
				}
		   	 } else {
                    ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
       		   }
		   }
		   @android.webkit.JavascriptInterface
           public void openAudio(String coverImg, String url, String text,String title,String zmImg) {
                // Same flow as openVideo: store the audio details, then confirm on mobile data,
                // open on wifi, or show the wifi-only toast.
                mAuDioCoverImg = coverImg;
                mAuDioUrl = url;
                mAuDioText = text;
                mAuDioTitle = title;
                mAuDioZmImg = zmImg;
               mResourceType = OPEN_RESOURCE_AUDIO;
               if (Wifi4GJudgeUtils.canDownLoad()) {
					  if (!NetworkMonitor.wifiConnect()) {
						   showNotWifiCheckResourceDialog();
			            } else {
               		        mSuspendedHandler.sendEmptyMessage(OPEN_RESOURCES);
			            }
		    } else {
                 ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
       		 }
           }
		   @android.webkit.JavascriptInterface
           public void openPdf(String url) {
               // Same flow as openVideo for a PDF URL; the file is opened or downloaded in the
               // OPEN_RESOURCES branch.
               mPdfUrl = url;
               mResourceType = OPEN_RESOURCE_PDF;
               if (Wifi4GJudgeUtils.canDownLoad()) {
					if (!NetworkMonitor.wifiConnect()) {
				       	showNotWifiCheckResourceDialog();
			        } else {
				       	mSuspendedHandler.sendEmptyMessage(OPEN_RESOURCES);
			        }
		    	} else {
                    ToastUtils.show(getResources().getString(
							R.string.only_download_in_wifi_environment_has_been_set));
       		 	}
           }
		   @android.webkit.JavascriptInterface
		   public void openOther(String url) {
			   	Log.e("!!!!!!!url!!!!!!", url);
				if (!url.equals("")) {
					// Picks a MIME type from the extension (jpg, png, mp3, mp4, pdf, doc, ppt,
					// xls, in either case). An unknown extension leaves it empty, and the type is
					// applied only in local mode.
					String type = "";

					if (url.endsWith(".jpg") || url.endsWith(".JPG")) {
						type = "application/jpg";
					} else if (url.endsWith(".png") || url.endsWith(".PNG")) {
						type = "application/png";
					} else if (url.endsWith(".mp3") || url.endsWith(".MP3")) {
						type = "application/mp3";
					} else if (url.endsWith(".mp4") || url.endsWith(".MP4")) {
						type = "application/mp4";
					} else if (url.endsWith(".pdf") || url.endsWith(".PDF")) {
						type = "application/pdf";
					} else if (url.endsWith(".doc") || url.endsWith(".DOC")) {
						type = "application/doc";
					} else if (url.endsWith(".ppt") || url.endsWith(".PPT")) {
						type = "application/ppt";
					} else if (url.endsWith(".xls") || url.endsWith(".XLS")) {
						type = "application/xls";
					}
					try {
						Intent intent = new Intent("android.intent.action.VIEW");
						if (!isLocal) {
							Uri uri = Uri.parse(url);
							intent.setData(uri);
						} else {
							Uri uri = Uri.fromFile(FileUtils.getGoodsFilePath(mGoodsId, ApplicationContext.getUserInfo().userId, url, "1.0"));
							intent.setDataAndType(uri, type);
						}
						startActivity(intent);
					} catch (Exception e) {
						ToastUtils.show(R.string.activity_repository_please_download_relative_software);
					}
				}
		    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		   // Tapping another user's comment prepares a reply: the input is cleared, the hint names
		   // that user, and the comment id is stored for the next submit. Tapping one's own
		   // comment does nothing.
		   commentInfo = mGoodsCommentInfos.get(position);
		   if (!(commentInfo.getUserId().equals(ApplicationContext.getCurrentUserId()))) {
				mEtWriteComment.setText("");
				// A blank user name gets a placeholder nickname in the hint.
				if(TextUtils.isEmpty(commentInfo.getUserName().trim())) {
					mEtWriteComment.setHint("回复 @<未定义昵称>:"+commentInfo.getUserName());
				} else {
			        mEtWriteComment.setHint("回复 @"+commentInfo.getUserName()+":");
				}

				replyCommentId =commentInfo.getCommentId().trim();
		   }
	}

	 /**
	  * What codes for mSuspendedHandler: 0 and 1 fade the button, 2–6 are feedback categories, 7
	  * and 8 track the dialog, 9 opens a resource. OPEN_RESOURCE_* values are stored in
	  * mResourceType, a separate variable, so the overlap with those codes does not matter.
	  */
	 public final static int DIALOG_DISMISSING = 8;
   	 private static final int OPEN_RESOURCE_VIDEO = 0;
	 private static final int OPEN_RESOURCE_AUDIO = 1;
 	 private static final int OPEN_RESOURCE_PDF = 2;


	 /**
	  * Receives the chosen bottom-menu entry as msg.what 0 with the label string in msg.obj.
	  * Entries are matched by comparing against the same localized strings onClick used to build
	  * the menu, so labels must stay in sync.
	  */
	 private Handler handler_menu = new Handler() {
		   @Override
		   public void handleMessage(Message msg) {
		     switch  (msg.what) {
		     case 0:
		        String tag = (String) msg.obj;
		        if ((getResources().getString(R.string.collect)).equals(tag) ||(getResources().getString(R.string.cancel_collection)).equals(tag)) {
		       	  // Collect and cancel-collection both need login and network, and send the
		       	  // current mCollectionFlag; the success callback flips the flag.
		       	  if(ApplicationContext.isLogin) {
			        if(NetworkMonitor.checkNetworkInfo()){
					  if(mCollectionFlag) {
					    mConnect.operatorCollect(mGoodsId,true);
				 	  } else {
				  		mConnect.operatorCollect(mGoodsId,false);
			      	  }
			        } else {
			                ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
			          }
   			      } else {
			          mIntent = new Intent(mContext, LoginActivity.class);
			   	      startActivity(mIntent);
			     }
		   } else if ((getResources().getString(R.string.update)).equals(tag)||(tag.indexOf(getResources().getString(R.string.download))) > -1) {
			    if(ApplicationContext.isLogin){
			    	DownloadZipInfo downloadZipInfo =SQLiteUtils.getInstance().selectDownLoadZip(mGoodsId, "",ApplicationContext.getUserInfo().userId);
			        if(downloadZipInfo==null) {
	                    if (Wifi4GJudgeUtils.canDownLoad()) {
			         	 if (!NetworkMonitor.wifiConnect()) {
				    		 showNotWifiDownloadDialog();
			             } else {
				             downloadGoods();
			            }
		             } else {
		            	 ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
		             }
			    } else{
				    ToastUtils.show(getResources().getString(R.string.downloaded));
			      }
			 } else {
				 Intent i = new Intent(mContext, LoginActivity.class);
				 startActivity(i);
			 }
		 }
			}
		 }
	};

	 @Override
	 protected void onResume() {
		   super.onResume();

		          try {
					   // WebView.onResume is called through reflection, so a failure only lands in
					   // the catch below.
					   mWvGoodsSummary.getClass().getMethod("onResume").invoke(mWvGoodsSummary,(Object[])null);
			          // With no current user id and auto-login enabled, logs in again in the
			          // background using the stored third-party credentials.
			          if (StringUtils.isEmpty(ApplicationContext.getUserInfo().userId) && SharedPreferencesUtils.getBooleanPreferences("user_info", "auto_login")) {
			               UserInfo userInfo = new UserInfo();
			               userInfo.userName = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_mobile");
			               userInfo.pass = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_pwd");
						   mConnect.submitLogin(userInfo, true);
		               }
                     if(FromPayBackGlfg){
						 FromPayBackGlfg=false;
						 if (mWvGoodsSummary.canGoBack()) {
							 mWvGoodsSummary.goBack();
						 }
					 }else{
						 if (mWvGoodsSummary.canGoBack()) {
						 }
					 }
			         // Refreshes the first three comments each time the screen resumes. Its
			         // success callback then requests the goods version, which sets statusCode.
			         mConnect.getGoodsComment(mGoodsId, "1", commentRows + "");

			         // A goods item already praised shows the selected icon and blocks new praise
			         // requests.
			         if (mGoodsDetailInfo.isHasSupport()) {
				          mIv_dianzan.setImageDrawable( getResources().getDrawable( R.drawable.btn_dianzan_s));
			              mPraiseFlag = false;
			         } else {
				          mIv_dianzan.setImageDrawable(getResources().getDrawable( R.drawable.btn_dianzan));
			              mPraiseFlag = true;
			         }


			} catch (Exception e) {
                    Log.e("商品详情页出错啦",e.toString());
			}
	 }

	 @Override
	 protected void onDestroy() {
		 // The WebView is blanked, emptied and destroyed before the activity goes away.
		 if (mWvGoodsSummary != null) {
			 mWvGoodsSummary.loadUrl("about:blank");
			 mWvGoodsSummary.removeAllViews();
			 mWvGoodsSummary.destroy();
			 mWvGoodsSummary = null;
		 }
		 try {
			 mWvGoodsSummary.getClass().getMethod("onDestroy").invoke(mWvGoodsSummary, (Object[]) null);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }

		// The floating button is a separate window, so it must be removed here, or it would
		// outlive the activity.
		if (mWindowManager != null && mIvSuspendedBtn != null) {
			mWindowManager.removeView(mIvSuspendedBtn);
		}
		super.onDestroy();
	 }

	 @Override
	 protected void onPause() {

         super.onPause();

	 }

	 @Override
	 public void finish() {
		   try {
			   // Pauses the WebView through reflection before finishing, so playing page media and
			   // timers stop; errors are printed and finishing goes on.
			   mWvGoodsSummary.getClass().getMethod("onPause").invoke(mWvGoodsSummary,(Object[])null);
		    }catch(Exception e) {
			   e.printStackTrace();
	    	}
		   super.finish();
	  }


	@Override
	public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_bottom_comment_dianzan:
					// Praise is refused once the goods is marked supported. Otherwise it needs
					// network and login, and mPraiseFlag lets only one request be in flight.
					if (mGoodsDetailInfo.isHasSupport()) {
						ToastUtils.show(mContext.getResources().getString(R.string.user_has_supported), 1000);
					} else {
						if (NetworkMonitor.checkNetworkInfo()) {
							if (ApplicationContext.isLogin) {
								if (mPraiseFlag) {
									mPraiseFlag = false;
									mConnect.supportGoods(mGoodsId);
								}
							} else {
								mIntent = new Intent(mContext, LoginActivity.class);
								startActivity(mIntent);
							}

						} else {
							ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
						}
					}
					break;
				case R.id.rl_bottom_comment_release_button:
					// Needs login and non-empty text. The send button stays unclickable until the
					// callback's finish or failure makes it clickable again.
					if (ApplicationContext.isLogin) {
						if (!(StringUtils.isEmpty(mEtWriteComment.getText().toString()))) {
							mConnect.submitGoodsComment(mGoodsId, mEtWriteComment.getText().toString(), replyCommentId);
							mRlReleaseComment.setClickable(false);
						} else {
							ToastUtils.show(getResources().getString(R.string.please_enter_the_comment_content));
						}

					} else {
						mIntent = new Intent(mContext, LoginActivity.class);
						startActivity(mIntent);
					}
					break;
				case R.id.iv_roll_top_left:
					// The back arrow walks the WebView history first and finishes only when there
					// is none. The hardware back key and GO_BACK messages also come through here.
					try{
						 if(mWvGoodsSummary.canGoBack()){
							   mWvGoodsSummary.goBack();
						 }else{
							 finish();
						 }
					}catch(Exception e){

					}
					break;
				case R.id.iv_roll_top_right:
					// Entries depend on statusCode: 1 adds "update", 0 adds "download", and any
					// other value offers only the collect toggle and cancel. The first label
					// reflects mCollectionFlag, and the choice goes to handler_menu.
					String[] menu = null;
					if (statusCode == 1) {
						if (mCollectionFlag) {
							menu = new String[]{getResources().getString(R.string.cancel_collection), getResources().getString(R.string.update), getResources().getString(R.string.cancel)};
						} else {
							menu = new String[]{getResources().getString(R.string.collect), getResources().getString(R.string.update), getResources().getString(R.string.cancel)};
						}
					} else if (statusCode == 0) {
						if (mCollectionFlag) {
							menu = new String[]{getResources().getString(R.string.cancel_collection), getResources().getString(R.string.download), getResources().getString(R.string.cancel)};
						} else {
							menu = new String[]{getResources().getString(R.string.collect), getResources().getString(R.string.download), getResources().getString(R.string.cancel)};
						}
					} else {
						if (mCollectionFlag) {
							menu = new String[]{getResources().getString(R.string.cancel_collection), getResources().getString(R.string.cancel)};
						} else {
							menu = new String[]{getResources().getString(R.string.collect), getResources().getString(R.string.cancel)};
						}
					}
					BottomMenuDialog bottomMenuDialog = new BottomMenuDialog(this, handler_menu, menu, null);
					Window window = bottomMenuDialog.getWindow();
					window.setGravity(Gravity.BOTTOM);
					window.setWindowAnimations(R.style.mystyle);
					bottomMenuDialog.show();
					break;
				case R.id.tv_goods_detail_comment_count:
					// Switches the input back to a top-level comment, using reply id "0".
					replyCommentId = "0";
                    mEtWriteComment.setText("");
					mEtWriteComment.setHint(getString(R.string.i_want_to_say));
					break;
				case R.id.tv_goods_detail_comment_all:
					// The full comment list opens with this goods id and needs login.
					if (ApplicationContext.isLogin) {
						skipActivity(CommentActivity.class);
					} else {
						mIntent = new Intent(mContext, LoginActivity.class);
						startActivity(mIntent);
					}
					break;
				case R.id.btn_part_capture_no_data_back:
					mVsNoData.setVisibility(View.GONE);
					break;


			}
	}
	/**
	 * The stub is inflated on first use and only made visible afterwards; the back button is
	 * looked up again each time.
	 */
	private void showNoDataViewStub() {
		if (mVsNoData == null) {
			mVsNoData = findViewById(R.id.vs_goods_detail_no_data);
			((ViewStub) mVsNoData).inflate();
		} else {
			mVsNoData.setVisibility(View.VISIBLE);
		}
		mBtnNoDataBack = (Button) findViewById(R.id.part_goods_detail_no_data_view)
				.findViewById(R.id.btn_part_capture_no_data_back);
		mBtnNoDataBack.setOnClickListener(this);
	}

	  //商品下载
	  private void downloadGoods() {
		  // The zip URL is DownLoad_Base_URL followed by the goods id and "&userId=" plus the user
		  // id. The service gets the goods metadata too, and the toast appears at once without
		  // waiting for the download.
		  Intent i = new Intent(mContext, XYDownLoadService.class);
		  i.putExtra("zipUrl",UrlConstans.DownLoad_Base_URL + mGoodsId + "&userId=" + ApplicationContext.getUserInfo().userId
		   );
		  i.putExtra("goodId", mGoodsId);
		  i.putExtra("codeNumber", mGoodsDetailInfo.getCodeNumber());
		  i.putExtra("goodname", mGoodsDetailInfo.getGoodsName());
		  i.putExtra("fav", mGoodsDetailInfo.getFav());
          startService(i);
		  ToastUtils.show(getResources().getString(R.string.has_been_added_to_the_download_list));
	  }


	 // 展示非Wifi下Resource对话框
	 private void showNotWifiCheckResourceDialog() {
		// Built once and reused. "Continue" checks again that some network exists, then posts
		// OPEN_RESOURCES, so the most recent mResourceType is opened.
		if (mNotWifiCheckResource == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(mContext.getResources().getString(R.string.download_without_wifi_click_continue));
			buttonNames.add(mContext.getResources().getString(R.string.need_update_book_click_cancel));
			List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
			clickListeners.add(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkMonitor.checkNetworkInfo()) {
						mSuspendedHandler.sendEmptyMessage(OPEN_RESOURCES);
					} else {
						ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 0);
					}
					mNotWifiCheckResource.dissmissDialog();
				}
			});
			clickListeners.add(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mNotWifiCheckResource.dissmissDialog();
				}
			});
			mNotWifiCheckResource = ShowDialogUtils.createHintDialog(mContext, mContext.getResources().getString(R.string.download_without_wifi_check_hint), buttonNames, clickListeners);
		}
		// The isShowing check stops repeated page calls from stacking the dialog.
		if (!mNotWifiCheckResource.isShowing()) {
			mNotWifiCheckResource.showDialog();
		}
	}

	// 展示非Wifi下Download对话框
	private void showNotWifiDownloadDialog() {
		// Same lazily built confirmation as above, but "continue" starts the goods zip download
		// instead of opening a resource.
		if (mNotWifiDownload == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(mContext.getResources().getString(R.string.download_without_wifi_click_continue));
			buttonNames.add(mContext.getResources().getString(R.string.need_update_book_click_cancel));
			List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
			clickListeners.add(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkMonitor.checkNetworkInfo()) {
						downloadGoods();
					} else {
						ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 0);
					}
					mNotWifiDownload.dissmissDialog();
				}
			});
			clickListeners.add(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mNotWifiDownload.dissmissDialog();
				}
			});
			mNotWifiDownload = ShowDialogUtils.createHintDialog(mContext,mContext.getResources().getString(R.string.download_without_wifi_download_hint), buttonNames, clickListeners);
		}
		if (!mNotWifiDownload.isShowing()) {
			mNotWifiDownload.showDialog();
		}
	}

	// 更改点赞的数目，并且设置不同的颜色
	private void modifySupportNum(String supportNum) {
		// The count is wrapped in parentheses and only the digits are styled. For "12" the text is
		// "(12)" and the span covers indexes 1 to 3, which is "12".
		SpannableString styledText = new SpannableString("(" + supportNum + ")");
		styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textDifferentColorStyle), 1,String.valueOf(supportNum).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTv_dianzanCount.setText(styledText, TextView.BufferType.SPANNABLE);
	}

	private void skipActivity(Class<?> next) {
		// mIntent is reused here, and the target screen gets the goods id under "GoodsId".
		mIntent = new Intent(mContext, next);
		mIntent.putExtra("GoodsId", mGoodsId);
		mContext.startActivity(mIntent);
		}

	// 重写返回键的定义
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the top-left button, so it walks the WebView history before finishing;
		// the event is consumed.
		if (( keyCode == KeyEvent.KEYCODE_BACK)) {
			mIvTopLift.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// 获取相对屏幕的坐标，即以屏幕左上角为原点
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates are relative to the screen, matching the window offsets in
				// mLayoutParams.
				startX = (int) motionEvent.getRawX();
				startY = (int) motionEvent.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Each move fades the button in and adds the change since the previous event to
				// the window offset. For example, startX 300 and raw x 310 move the button 10
				// pixels right.
				showFloatView();
				int nowX = (int) motionEvent.getRawX();
				int nowY = (int) motionEvent.getRawY();
				int movedX = nowX - startX;
				int movedY = nowY - startY;
				mLayoutParams.x = mLayoutParams.x + movedX;
				mLayoutParams.y = mLayoutParams.y + movedY;
				mWindowManager.updateViewLayout(mIvSuspendedBtn,mLayoutParams); //更新显示的位置
				startX = (int) motionEvent.getRawX();
				startY = (int) motionEvent.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// On release a fade-out is scheduled, and the button snaps to the left edge when x
				// is at most half the screen width, or to the right edge otherwise. On a 1080-wide
				// screen, x 500 becomes 0 and x 600 becomes 1080.
				hideFloatView();
				int lastX = mLayoutParams.x;
				int lastY = mLayoutParams.y;
				mIvSuspendedBtn.getHeight();
				boolean XyMove = true;
				if (XyMove) {     // 贴靠到屏幕左边或右边
					if (lastX <= mScreenWidth / 2) {
						mLayoutParams.x = 0;
					} else if (lastX > mScreenWidth / 2) {
						mLayoutParams.x = mScreenWidth;
					}
				}
				mWindowManager.updateViewLayout(mIvSuspendedBtn, mLayoutParams);
				// The pre-snap position is compared with the last saved one; within 20 pixels on
				// both axes the gesture counts as a tap. It then toggles the menu and returns
				// without saving, and the saved default here is 0.
				if(Math.abs(lastX - sp.getInt("lastx", 0)) < 20 && Math.abs(lastY - sp.getInt("lasty", 0)) < 20) {
					if (isShowMenu) {
						hideMenu();
					} else {
						showMenu();
					}
					return false;
				}
				// A real drag saves the snapped position, so the next launch restores it in
				// initFloatView.
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("lastx", mLayoutParams.x);
				editor.putInt("lasty", mLayoutParams.y);
				editor.commit();
				break;
		}
        // Returning true keeps the move and up events of this gesture coming to this listener.
        return true;
	}

	// 显示
	private void showFloatView() {
		isHide = false;
		mSuspendedHandler.sendEmptyMessage(1);
	}
	// 隐藏
	private void hideFloatView() {
		// Each release starts a thread that waits 1.5 seconds and then starts the fade-out on the
		// handler. Any move during that time sets isHide false and stops the fade loop early.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1500);
					isHide = true;
					mSuspendedHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 显示弹出窗口
	private void showMenu() {
		// isShowMenu is kept in step with the dialog so a tap in onTouch knows which way to
		// toggle.
		isShowMenu = true;
		mSuspendedDialog.showDialog();
	}

	// 隐藏弹出窗口
	private void hideMenu() {
		isShowMenu = false;
		mSuspendedDialog.dismiss();
	}

	public void close(View view) {
		// Hides the feedback menu only when it is marked as shown.
		if (isShowMenu) {
			hideMenu();
		}
	}


	private static final int GO_BACK = 11;
     // 悬浮按钮显隐、反馈菜单及资源打开的handler
	private Handler mSuspendedHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:  // 隐藏
					// Fades out by 10 every 100 ms while isHide stays true, with a floor of 100.
					// From 255 that takes 16 steps (255, 245 … 105, then 100).
					if (mAlpha > 100) {
						mAlpha -= 10;
						if (mAlpha < 100) {
							mAlpha = 100;
		    			}
			   	   		mIvSuspendedBtn.setImageAlpha(mAlpha);
			   		   if (isHide && mAlpha > 0) {
				        	mSuspendedHandler.sendEmptyMessageDelayed(0, 100);
			   		 }
			   	} break;
				case 1:  // 显示
			    	// Fades in by 50 every 100 ms, up to 255, while the button is not hidden. From
			    	// 100 the steps are 150, 200, 250, 255.
			    	if (msg.what == 1 && mAlpha < 255) {
				    	mAlpha += 50;
				    	if (mAlpha > 255) {
				      		 mAlpha = 255;
			      		}
			       	 mIvSuspendedBtn.setImageAlpha(mAlpha);
			     	if (!isHide && mAlpha < 255) {
				  		mSuspendedHandler.sendEmptyMessageDelayed(1, 100);
			    		}
				     } break;
				// Each feedback category builds text as "【category】goods name", a
				// supplementary-notes line, and a trailing newline, and passes its own sort code
				// to toFeedbackActivity.
				case DIALOG_NOT_DISPLAY:
					toFeedbackActivity("【"+getResources().getString(R.string.cannot_display)+"】"+mGoodsDetailInfo.getGoodsName()+"\n"+getResources().getString(R.string.feedback_supplementary_notes)+"\n", "22");
					break;
				case DIALOG_CONTENT_ERROR:
					toFeedbackActivity("【"+getResources().getString(R.string.content_error)+"】"+mGoodsDetailInfo.getGoodsName()+"\n"+getResources().getString(R.string.feedback_supplementary_notes)+"\n", "24");
					break;
				case DIALOG_NOT_DOWNLOAD:
					toFeedbackActivity("【"+getResources().getString(R.string.cannot_download)+"】"+mGoodsDetailInfo.getGoodsName()+"\n"+getResources().getString(R.string.feedback_supplementary_notes)+"\n", "21");
					break;
				case DIALOG_OTHER_ERROR:
					toFeedbackActivity("【"+getResources().getString(R.string.others_error_hint)+"】"+mGoodsDetailInfo.getGoodsName()+"\n"+getResources().getString(R.string.feedback_supplementary_notes)+"\n", "20");
					break;
				case DIALOG_PAGE_ERROR:
					toFeedbackActivity("【"+getResources().getString(R.string.print_exception)+"】"+mGoodsDetailInfo.getGoodsName()+"\n"+getResources().getString(R.string.feedback_supplementary_notes)+"\n", "23");
					break;
				// Keeps isShowMenu in step when the dialog reports being shown or dismissed on its
				// own.
				case DIALOG_SHOWING:
					isShowMenu = true;
				    break;
				case DIALOG_DISMISSING:
					isShowMenu = false;
		       	    break;
				case OPEN_RESOURCES:
			    	if (mResourceType == OPEN_RESOURCE_VIDEO) {
						boolean isLook = false;
						// A "network_type" setting of 0 allows viewing only on wifi and shows a
						// toast otherwise; any other value accepts any working connection. When
						// viewing is not allowed, a loading dialog is shown and nothing opens.
						int networkset = SharedPreferencesUtils.getIntPreferences("local_config", "network_type", 0);
						if (networkset == 0) {
							boolean connect = NetworkMonitor.wifiConnect();
							if (connect) {
								isLook = true;
							} else {
								ToastUtils.show(R.string.wifi_communication_disconnect);
							}
						} else {
							boolean connect = NetworkMonitor.effectivityConnect();
							if (connect) {
								isLook = true;
							}
						}
						if (!isLook) {
							ShowDialogUtils.loading(mContext).show();
							return;
						}
						// The video player gets the title, path and cover saved by openVideo.
						Intent intent = new Intent(mContext, PlayActivity.class);
						intent.putExtra("title", mVideoTitle);
						intent.putExtra("path", mVideoPath);
						intent.putExtra("coverImg", mVideoCoverImg);
						mContext.startActivity(intent);

					} else if (mResourceType == OPEN_RESOURCE_AUDIO) {
						boolean isLook = false;
						int networkset = SharedPreferencesUtils.getIntPreferences("local_config", "network_type", 0);
						if (networkset == 0) {
							boolean connect = NetworkMonitor.wifiConnect();
							if (connect) {
								isLook = true;
							} else {
								ToastUtils.show(R.string.wifi_communication_disconnect);
							}

						} else {
							boolean connect = NetworkMonitor.effectivityConnect();
							if (connect) {
								isLook = true;
							}
						}
						if (!isLook) {
							ShowDialogUtils.loading(mContext).show();
							return;
						}
						// The audio screen gets every openAudio argument plus the goods id.
						Intent intent = new Intent(mContext, AudioActivity.class);
						intent.putExtra("coverImg", mAuDioCoverImg);
						intent.putExtra("url", mAuDioUrl);
						intent.putExtra("text", mAuDioText);
						intent.putExtra("title", mAuDioTitle);
						intent.putExtra("zmImg", mAuDioZmImg);
						intent.putExtra("GoodsId", mGoodsId);
						mContext.startActivity(intent);
					} else if (mResourceType == OPEN_RESOURCE_PDF) {
						boolean isLook = false;
						// In local mode the network check is skipped and the PDF is read from the
						// goods file path built from the goodsId and userId fields.
						if (isLocal) {
							isLook = true;
						} else {
							int networkset = SharedPreferencesUtils.getIntPreferences("local_config", "network_type", 0);
							if (networkset == 0) {
								boolean connect = NetworkMonitor.wifiConnect();
								if (connect) {
									isLook = true;
								} else {
									ToastUtils.show(R.string.wifi_communication_disconnect);
								}
							} else {
								boolean connect = NetworkMonitor.effectivityConnect();
								Log.d("SettingActivity", "是否有有效的网络存在--->" + connect);
								if (connect) {
									isLook = true;
								}
							}
						}

						if (!isLook && !isLocal) {
							ShowDialogUtils.loading(mContext).show();
							return;
						}
						if (isLocal) {
							File file = FileUtils.getGoodsFilePath(goodsId, userId, mPdfUrl, "1.0");
							ActivityLauncher.showPdfView(mContext, file);
							return;
						}
						// Remote PDFs are cached under "SSKNEW/other" in storage. The cached name
						// is the MD5 of the download file's name with "_finish" added; an existing
						// non-empty copy opens directly, and an empty one is deleted after a
						// toast.
						File file = new File(StorageUtils.getStorageFile(), "SSKNEW/other");
						File filedown = FileUtils.getPdfDownloadCacheName(mPdfUrl, "1.0");
						File newfile = new File(file, MD5Utils.getMD5Str(filedown.getName() + "_finish"));
						if (newfile.exists()) {
							if (newfile.length() <= 0) {
								ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 0);
								FileUtils.deleteFile(newfile);
								return;
							}
							ActivityLauncher.showPdfView(mContext, newfile);
							return;
						}
						// With no cached copy, the progress dialog is shown first, so progressBar
						// and dialog exist before DownloadElement reports to mHandler.
						showDownloadDialog();//显示Pdf下载对话框
						downThread = new DownloadElement("" + mPdfUrl, mHandler, filedown.getAbsolutePath());
						downThread.start();
					}
			    	break;
		  	}
		}
   };


 	public static final int DIALOG_NOT_DISPLAY = 2; // 无法显示
    public static final int DIALOG_CONTENT_ERROR = 3; // 内容有误
    public static final int DIALOG_NOT_DOWNLOAD = 4; // 无法下载
	public static final int DIALOG_OTHER_ERROR = 5; // 其他错误
	public static final int DIALOG_PAGE_ERROR = 6; // 打印异常
	/**
	 * Sent when the feedback dialog is shown; DIALOG_DISMISSING is its counterpart.
	 */
	public static final int DIALOG_SHOWING = 7;
    public static final int OPEN_RESOURCES = 9; // 打开Resources


	private void showDownloadDialog()
	{
	    final LayoutInflater factory = LayoutInflater.from(this);
	    // The progress bar and dialog go into fields so mHandler can update and dismiss them.
	    final View textEntryView = factory.inflate(R.layout.softupdate_progress, null);
	    progressBar = (ProgressBar) textEntryView.findViewById(R.id.update_progress);
	    dialog = ShowDialogUtils.alertInfo(mContext, textEntryView);
	    // Cancelling the dialog stops the running download. downThread is read when the cancel
	    // happens, after OPEN_RESOURCES has assigned it.
	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	    {
			@Override
			public void onCancel(DialogInterface dialog)
			{
				downThread.cancel();
				downThread = null;
			}
	    });
	    dialog.setTitle(R.string.activity_repository_downloading);
	    dialog.show();
	}

	//接收信息的操作
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
		    case DownloadElement.DOWNLOAD_PROGRESS:
				// arg1 carries the download progress value.
				progressBar.setProgress(msg.arg1);
				break;
			case DownloadElement.DOWNLOAD_FINISH:
				dialog.dismiss();
				// msg.obj is the downloaded file; an empty file is deleted and a missing one only
				// produces a toast.
				File finishFile = (File) msg.obj;
				if (finishFile.exists()) {
					if (finishFile.length() <= 0) {
						ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 0);
						FileUtils.deleteFile(finishFile);
						return;
					}
					ActivityLauncher.showPdfView(mContext, finishFile);
				} else {
					ToastUtils.show(R.string.activity_pdf_file_not_exist);
				}
				break;
			case DownloadElement.DOWNLOAD_ERROR:
				dialog.dismiss();
				ToastUtils.show(R.string.activity_repository_goods_pdf_file_download_fail);
				break;

			// Sent from the failure callback to leave the page the same way as the back arrow.
			case GO_BACK:
				// 触发返回按钮的点击事件
				mIvTopLift.performClick();
				break;
			 }
		};
	};

	//监听滑动
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if(NetworkMonitor.checkNetworkInfo()) {
			// The page reloads and onPageFinished ends the spinner; without network only a toast
			// is shown.
			mWvGoodsSummary.reload();
		} else {
			ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	  /**
	   * Each success and failure call carries the request's URL constant at index 0, which picks
	   * the branch, and the payload or message at index 1.
	   */
	  private class GoodsDetailCallBack extends ConnectImpl {
		   	public GoodsDetailCallBack(Context context) {
		 	     super(context);
	   		}

		   @Override
		   public void start(Object... start) {

		   }

		  @Override
		  public void success(Object... success) {
			   if (UrlConstans.GET_GOODS_INFO.equals(success[0])) {
				   // Replaces mGoodsDetailInfo, but the page already loaded stays as it is. A
				   // getIsNull value of "01" opens ExpectationActivity and leaves this page. With
				   // "02" and getHasPaid "false", the purchase screen opens if logged in, else
				   // login with jump sign 21; "true" or other values change nothing.
				   mGoodsDetailInfo = (GoodsDetailInfo) success[1];
                   if (mGoodsDetailInfo.getIsNull() != null) {
                        if (mGoodsDetailInfo.getIsNull().equals("01")) {
                            Intent intent = new Intent(mContext, ExpectationActivity.class);

                            mContext.startActivity(intent);
                            mIvTopLift.performClick();

                        } else if (mGoodsDetailInfo.getIsNull().equals("02")) {
                            if (mGoodsDetailInfo.getHasPaid() != null) {
                                if (!mGoodsDetailInfo.getHasPaid().equals("true")) {
                                    if (mGoodsDetailInfo.getHasPaid().equals("false")) {
						                if(ApplicationContext.isLogin) {
							                Intent intent = new Intent(mContext, PurchasePayActivity.class);
							                intent.putExtra("GoodsInfo",mGoodsDetailInfo);
							                mContext.startActivity(intent);

					                	} else {
							                Intent user = new Intent(mContext, LoginActivity.class);
							                user.putExtra("GoodsInfo",mGoodsDetailInfo);
							                user.putExtra("to_login_jump_sign", 21);
							                mContext.startActivity(user);
					                	}
								    }
							    }
					        }
				            }
                   }

			    } else if (UrlConstans.GET_GOODS_COMMENT.equals(success[0])) {
				          	// A new adapter is built for every reply. The version request chained
				          	// here is what sets statusCode for the menu.
				          	mGoodsCommentInfos = (List<GoodsCommentInfo>) success[1];
				          	mAdapter = new GoodsDetailCommentAdapter(mContext, mGoodsCommentInfos);
				          	mLvComment.setAdapter(mAdapter);
				          	mConnect.getGoodsVer(mGoodsId);

			    } else if (UrlConstans.SUBMIT_GOODS_COMMENT.equals(success[0])) {

				         // After a successful comment the reply target is cleared, the keyboard
				         // hidden, the input reset, the send button made clickable again and the
				         // comment list fetched again.
				         ToastUtils.show(getResources().getString(R.string.successful_comment));
				         replyCommentId = "";
				         inputMethodManager.hideSoftInputFromWindow(mEtWriteComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
				         mEtWriteComment.setText("");
						 mEtWriteComment.setHint(getString(R.string.i_want_to_say));
				         mRlReleaseComment.setClickable(true);
				         mConnect.getGoodsComment(mGoodsId, "1", commentRows + "");
			     }else if (UrlConstans.ACT_FAV_GOODS.equals(success[0])) {

				         // Flips the collection flag and stores it back on the goods info, so a
				         // later download passes the updated value.
				         if (mCollectionFlag) {
					       mCollectionFlag = false;
					       ToastUtils.show(getResources().getString(R.string.successfully_removed_the_collection));
				        } else {
					       mCollectionFlag = true;
					       ToastUtils.show(getResources().getString(R.string.collect_successful));
				       }
				         mGoodsDetailInfo.setFav(mCollectionFlag);

			     } else if (UrlConstans.SUPPORT_GOODS.equals(success[0])) {
			                 ToastUtils.show(getResources().getString(R.string.click_a_like_successfully));
			                 // The reply carries the new praise count as a string; the icon
			                 // switches and further praise is blocked.
			                 String supportNum = (String) success[1];
			                 mGoodsDetailInfo.setHasSupport(true);
			                 mIv_dianzan.setImageDrawable(getResources().getDrawable(R.drawable.btn_dianzan_s));
				             mPraiseFlag = false;
				             modifySupportNum(supportNum);
			   }else if (UrlConstans.GET_GOOD_VER.equals(success[0])) {
					    // The version check uses the "off_line_id" stored in "local_config" as the
					    // user id, and runs only when downloads are enabled and that id is set. A
					    // differing server version gives 1 (for example local "1.2" and server
					    // "1.3"); no local record gives 0; a matching version leaves statusCode
					    // unchanged.
					    String ver = (String) success[1];
					    String userId = SharedPreferencesUtils.getStringPreferences("local_config","off_line_id");
					    if (mDownEnable && !StringUtils.isEmpty(userId)) {
				             DownloadZipInfo localInfo =SQLiteUtils.getInstance().selectDownLoadZip(mGoodsId,"",userId);
			           	    if (localInfo != null && !StringUtils.isEmpty(ver)) {
				            	if (!ver.equals(localInfo.getVersion())) {
				                 	statusCode = 1;
				            	}
                            } else if (localInfo == null) {
				                statusCode = 0;
				            }
			        }
		    }
		}

		@Override
		public void failure(Object... failure) {
            	// Every failure first clears the reply target and makes the send button clickable
            	// again.
            	replyCommentId = "";
				mRlReleaseComment.setClickable(true);
                // Failing to load goods info opens ExpectationActivity, leaves this page and still
                // fetches the comments.
                if (UrlConstans.GET_GOODS_INFO.equals(failure[0])) {
					Log.e("failure", "failure-----xss");
		             Intent intent = new Intent(mContext, ExpectationActivity.class);
	                 mContext.startActivity(intent);
	                 mIvTopLift.performClick();
	                 mConnect.getGoodsComment(mGoodsId, "1", commentRows + "");
                } else if (mUrlByHyperlink != null && mUrlByHyperlink.equals(failure[0])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		            builder.setTitle(R.string.dialog_title);
		            builder.setMessage(getResources().getString(R.string.sorry_this_product_is_off_the_shelf));
		            builder.setPositiveButton(getResources().getString(R.string.dialog_common_btn_positive_sure), new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) {
				          GoodsDetailActivity.this.finish();
			             }
		             });
		                builder.create().show();

		     } else {
					if ( failure[0].equals(UrlConstans.GET_GOODS_INFO) && failure[2] != null && failure[2].equals("500")) {
						mHandler.sendEmptyMessage(GO_BACK);
			        } else if (UrlConstans.SUPPORT_GOODS.equals(failure[0])) {
			            // A failed praise lets the user try again.
			            mPraiseFlag = true;
		            } else if(UrlConstans.SUBMIT_GOODS_COMMENT.equals(failure[0])) {
                        // A failed comment shows the server message passed at index 1.
                        ToastUtils.show(failure[1].toString());
		          }
            }
      }

	@Override
	public void finish(Object... finish) {
	     // Runs after each request completes and makes the comment send button clickable again.
	     mRlReleaseComment.setClickable(true);
	     }
    }
}
