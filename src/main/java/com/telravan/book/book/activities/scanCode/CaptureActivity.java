/*
 * Runs the scan screen: it shows the camera preview on a SurfaceView, decodes codes live or from a
 * gallery image, and routes the decoded text to a web page, a hint dialog, or a book or resource
 * flow. Each decoded text is stored in strResult and handed to handleMessage through mHandler.
 * handleMessage classifies the text with judgeCode, then reads local SQLite records, asks the
 * server through HttpConnect, or both. Server replies come back to the inner CaptureConnect, which
 * uses mUpdateBookFlag and mUpdateGoodsFlag to tell a first lookup from an update. Many flows that
 * stay on this screen resume scanning by sending RESTART_CARERA to restartHandler, which drops the
 * decode handler and reruns onResume.
 */
package com.telravan.book.book.activities.scanCode;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.activities.MainMenuActivity;
import com.telravan.book.book.activities.codeDisplay.ExpectationActivity;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.download.DownBookActivity;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.activities.resouces.GoodDetailWebActivity;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.CheckGoodsVersionInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.common.utils.ImageUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.impl.ConnectImpl;
import com.telravan.book.book.view.CommonTipsDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 扫码界面，继承 BaseActivity
 * 采用的是surfaceView
 *
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Handler.Callback, View.OnClickListener {

	/**
	 * Log tag, taken from the runtime class name.
	 */
	public String TAG = getClass().getSimpleName();
	// 处理信息Handler
	Handler mHandler = new Handler(this);
	/**
	 * Torch state toggled by openLight; onResume sets it back to false.
	 */
	boolean isLight = false;
	/**
	 * Whether a beep may play; onResume clears it when the ringer mode is not normal, such as
	 * silent or vibrate.
	 */
	private boolean playBeep;
	/**
	 * Decode handler tied to the open camera. It is null while no camera is open, and
	 * quitSynchronously is called on it before it is dropped in onPause and on a restart.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Set once the preview surface exists, so onResume can open the camera at once instead of
	 * waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null in onResume and passed as is to each new CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean vibrate;
	/**
	 * Last decoded text. handleDecode or the gallery worker thread writes it, and handleMessage
	 * and the dialog buttons read it later.
	 */
	private String strResult;
	private Context context;
	/**
	 * Created on the first handleMessage call, with CaptureConnect receiving its callbacks.
	 */
	private HttpConnect connect;
	private CommonTipsDialog mUnknownCodeDialog;
	private CommonTipsDialog mDownloadBookListDialog;
	private CommonTipsDialog mFailDialog;
	private CommonTipsDialog mBookUpdateDialog;
	private CommonTipsDialog mGoodsUpdateDialog;
	private CommonTipsDialog mGoodsIsUnDownloadFinished;
	private CommonTipsDialog mNoPermissionDialog;
	private CommonTipsDialog mBookIsNullDialog;
	/**
	 * Book being handled, taken from the local database or from a GET_BOOK_INFO reply; the update
	 * and open paths read its bookId and shortName.
	 */
	private BookListInfo mBookListInfo;
	/**
	 * Last goods reply from the server; cases 4 and 5 also pass it to LoginActivity, where it may
	 * still be null.
	 */
	private GoodsDetailInfo mGoodsDetailInfo;
	/**
	 * Local download record for the scanned code; checkGoodsUpdate and the goods update branch of
	 * success need it to be non-null.
	 */
	private DownloadZipInfo mDownloadZipInfo;
	/**
	 * Filled by the goods version reply; mNeedUpdateGoodsIds keeps only the ids whose isNull is
	 * not "01".
	 */
	private List<CheckGoodsVersionInfo> mCheckGoodsVersionInfos;
	private List<String>  mNeedUpdateGoodsIds;

	/**
	 * Screen size read in onCreate and published as statics.
	 */
	public static int sHeight;
	public static int sWidth;

	/**
	 * Screen height less the top of the visible frame, e.g. 1920 − 63 = 1857 when the status bar
	 * ends at 63.
	 */
	public static int cameraHeight;
	private ImageView back;
	/**
	 * Text after the first "?" of strResult, set by parse.
	 */
	private String strurl;
	//是否检测过书本是否需要更新
	private boolean mUpdateBookFlag = false;
	//是否检测过资源是否需要更新
	private boolean mUpdateGoodsFlag = false;

	private ImageView light;
	
	private ImageView mIvOpenGallery;

	/**
	 * Folder on external storage where fileIsLocal looks for one subfolder per code number.
	 */
	private String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SSKNEW/";

	//新增过的域名
	private String [] mDomainNames = {
																		"pelberio.cn",
																		"pelberio.com",
																		"pelberio.net",
																		"jing-lun.cn",
																		"telvinex.cn",
																		"telvinex.net",
																		"wassx.cn"
																	 };
	/**
	 * Sets up the window and the view references. The camera is not opened here; that happens in
	 * onResume or surfaceCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera_scan);
		context = this;

		// frame.top of the visible window frame is taken as the status bar height.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		sWidth = display.getWidth();
		sHeight = display.getHeight();
		cameraHeight = display.getHeight() - statusBarHeight;
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		// No surface yet; surfaceCreated sets this flag and opens the camera.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		back = (ImageView) findViewById(R.id.back);
		light = (ImageView) findViewById(R.id.switch_light);
		mIvOpenGallery = (ImageView) findViewById(R.id.open_gallery);

		back.setOnClickListener(this);
		light.setOnClickListener(this);
		mIvOpenGallery.setOnClickListener(this);
	}

	/**
	 * Opens the camera when the surface already exists, and otherwise registers for
	 * surfaceCreated. restartHandler also calls this method directly to resume scanning after a
	 * result.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Static flag shared with ViewfinderView; handleDecode sets it to true on each result and
		// this line resets it.
		ViewfinderView.isFinish = false;
		isLight = false;
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// isOpenCarema records success, so onPause and onDestroy only tear down what was
			// started.
			isOpenCarema = initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// The PUSH_BUFFERS type lets the camera preview write straight to the surface, which
			// older Android versions require.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		// The beep stays on only when the ringer mode is normal.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Builds the player only once; later resumes find mediaPlayer already set and skip that
		// step.
		initBeepSound();
		vibrate = true;
	}

	/**
	 * Stops the decode handler first, if the camera had opened, and then closes the camera driver.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");

		if (isOpenCarema) {
			if (handler != null) {
				handler.quitSynchronously();
				handler = null;
			}
		}
		// Runs on every pause, even when opening the camera failed.
		CameraManager.get().closeDriver();
	}

	/**
	 * The inactivity timer is shut down only if the camera was opened.
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		if (isOpenCarema) {
			inactivityTimer.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Handles the gallery pick. Only request code 5002 with non-null data is decoded; other
	 * results are ignored, and super is not called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5002 && data != null) {

			Uri uri = data.getData();
			if (uri != null) {
				// ImageUtils resolves the URI to a path. A null or empty result makes
				// scanningImage report no code.
				String picImg = ImageUtils.getImage(ImageUtils.getPath(this, uri));

				Log.e(TAG, "picImg=" + picImg);
				identifyPic(picImg);
			}
		}
	}


	/**
	 * 识别图片上的二维码
	 * @param picPath
	 */
	private void identifyPic(final String picPath) {
		// Decoding runs off the main thread. A found code is stored in strResult and message 1
		// goes to mHandler, so handleMessage runs on the main thread where mHandler was created.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Result scanResult = scanningImage(picPath);
				if (scanResult == null) {
					// A Toast needs a Looper on the calling thread, so this worker prepares one
					// and then loops to show the failure message.
					Looper.prepare();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_recognize_this_qr_code), Toast.LENGTH_SHORT).show();
					Looper.loop();
				} else {
					// Result.toString gives the decoded text, and recode reinterprets it when it
					// may be GB2312 bytes that were read as Latin-1.
					String recode = recode(scanResult.toString());

					strResult = recode;
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 解析，与recode配合使用
	 * @param path
	 * @return
	 */
	protected Result scanningImage(String path) {
		// A null or empty path means no code.
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		QRCodeReader reader = new QRCodeReader();
		Result result = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image size into options; the bitmap it returns is null.
		options.inJustDecodeBounds = true;
		@SuppressWarnings("unused")
		Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;

		// Scales the image toward a height of about 200 pixels. A 1200-pixel-tall image gives 6,
		// which BitmapFactory rounds down to a power of two, 4. An image under 200 pixels tall
		// gives 0, which is raised to 1.
		int sampleSize = (int) (options.outHeight / (float) 200);
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		options.inSampleSize = sampleSize;

		scanBitmap = BitmapFactory.decodeFile(path, options);
		// RGBLuminanceSource wraps the bitmap for ZXing, and HybridBinarizer turns its luminance
		// into the black and white matrix that QRCodeReader reads.
		RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));

		try {

			// Only QR codes are tried, with UTF-8 as the character set hint. No code, a bad
			// checksum or a format error each leave result null.
			result = reader.decode(bitmap1, hints);
		} catch (NotFoundException | ChecksumException | FormatException e) {
		}
		return result;
	}

	// 解决扫描中文乱码问题
	private String recode(String str) {
		// Returns the input unchanged unless every character fits ISO-8859-1. In that case its
		// Latin-1 bytes are decoded as GB2312: plain ASCII comes out the same, while GB2312 bytes
		// that were shown as Latin-1 turn back into Chinese. An encoding exception makes it return
		// "".
		String formart = "";

		try {
			boolean ISO = Charset.forName("ISO-8859-1").newEncoder().canEncode(str);
			if (ISO) {
				formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
				Log.i("ISO8859-1", formart);
			} else {
				formart = str;
				Log.i("stringExtra", str);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formart;
	}

	/**
	 * 处理扫描结果
	 * 
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Resets the inactivity timer on each result.
		inactivityTimer.onActivity();
		strResult = result.getText();
		ViewfinderView.isFinish = true;
		Log.e("result", "" + strResult);// 结果
		// Empty text shows an error toast and sends RESTART_CARERA to scan again at once.
		if (strResult == null || strResult.equals("")) {
			ToastUtils.show(R.string.capture_activity_error_code);
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
			}
			restartHandler.sendEmptyMessage(RESTART_CARERA);
			return;
		} else if (strResult != null) {
			// A non-empty result beeps and goes on to handleMessage through mHandler, leaving
			// ViewfinderView.isFinish set until the next resume.
			playBeepSoundAndVibrate();
			mHandler.sendEmptyMessage(1);
		}
		return;
	}

	/**
	 * True when openDriver succeeded; guards the teardown in onPause and onDestroy.
	 */
	private boolean isOpenCarema = false;

	/**
	 * Returns whether the camera opened. On success a decode handler is created if none exists and
	 * the light button is enabled; on failure the permission dialog shows and the light button is
	 * disabled.
	 */
	private boolean initCamera(SurfaceHolder surfaceHolder) {
		if (openCarema(surfaceHolder)) {
			// 创建一个handler对象
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
				light.setClickable(true);
			}
			return true;
		} else {
			showNoPermissionDialog();
			light.setClickable(false);
		}
		return false;
	}

	/**
	 * 得到相机权限
	 * 
	 * @param surfaceHolder
	 * @return
	 */

	private boolean openCarema(SurfaceHolder surfaceHolder) {
		// Any IOException or RuntimeException thrown by openDriver counts as failure.
		try {
			CameraManager.get().openDriver(surfaceHolder);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "异常:8888");
		} catch (RuntimeException e) {
			Log.e(TAG, "异常:7777");
		}
		return false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Opens the camera the first time a surface appears; hasSurface keeps a repeated callback from
	 * opening it twice.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (!hasSurface) {
			hasSurface = true;
			isOpenCarema = initCamera(holder);
			if (!isOpenCarema) {
			}
		}
	}
	
	/**
	 * Clears hasSurface, so the next onResume waits for a new surface instead of using the old
	 * holder.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * The player is set up once, and only if beeping is allowed. Volume keys on this screen then
	 * control the music stream that the beep plays on.
	 */
	private void initBeepSound() {

		if (playBeep && mediaPlayer == null) {
			// play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

		}
	}

	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Plays the beep only when playBeep allows it and the player exists.
	 */
	private void playBeepSoundAndVibrate() {

		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}

	}

	/**
	 * when the beep has finished playing, rewind to queue up another one.
	 */
	private final OnCompletionListener beepListener = new OnCompletionListener() {

		public void onCompletion(MediaPlayer mediaPlayer) {

			mediaPlayer.seekTo(0);

		}
	};


	public static final int CHECK_NETWORK = 0;
	/**
	 * A what value for restartHandler; it quits the decode handler and resumes scanning.
	 */
	public static final int RESTART_CARERA = 5;
	/**
	 * Runs on the main thread for mHandler. msg.what is not read; the route comes from judgeCode
	 * on strResult: 0 is free text or a link, 2 a book, 4 a G resource, 5 a C resource, and 6 a C
	 * resource on the d.html link. strResult must be non-null, because Log.d and judgeCode both
	 * use it. Every path returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Log.d(TAG, strResult);
		// Created here on first use, so each flow below can call the server.
		if (connect == null) {
			connect = new HttpConnect(context, new CaptureConnect(context));
		}
		switch (judgeCode(strResult)) {
			case 0:
				boolean telravanFlag = isTelravanHost(strResult);
				// Only http or https links whose host is in mDomainNames open in
				// TelravanWebActivity. Any other text, including other links, is shown in a dialog
				// with close and copy buttons. Both buttons restart scanning after
				// RESTART_CARERA_DELAY_TIME.
				if((strResult.startsWith("http://") || strResult.startsWith("https://")) && telravanFlag) {
					// Opens the link inside the app without restarting the scan.
					Intent intent = new Intent(context, TelravanWebActivity.class);
					intent.putExtra("URL", strResult);
					startActivity(intent);
				} else {
					List<String> buttonNames = new ArrayList<String>();
					buttonNames.add(getString(R.string.close));
					buttonNames.add(getString(R.string.copy));
					List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
					clickListeners.add(new OnClickListener() {
						@Override
						public void onClick(View v) {
							restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
									RESTART_CARERA_DELAY_TIME);
							mUnknownCodeDialog.dissmissDialog();
						}
					});
					clickListeners.add(new OnClickListener() {
						@Override
						public void onClick(View v) {
							StringUtils.copy(strResult, context);
							ToastUtils.show(getString(R.string.successfully_copied_to_clipboard));
							restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
									RESTART_CARERA_DELAY_TIME);
							mUnknownCodeDialog.dissmissDialog();
						}
					});
					// A new dialog is built for each scan, so its text and its copy button use the
					// current strResult.
					mUnknownCodeDialog = ShowDialogUtils.createHintDialog(context,
							getString(R.string.capture_activity_code_content) + "\n"
									+ strResult, buttonNames, clickListeners);
					mUnknownCodeDialog.showDialog();
				}
				break;
			case 1:
				// 软硬件密码
				String codeNumber = StringUtils.getNumber(strResult, "d.htm?c=");
				if(codeNumber == null) {
					handler.sendEmptyMessage(0);
					return false;
				}
				if(!StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
					mDownloadZipInfo = SQLiteUtils.getInstance().selectDownLoadZip("", codeNumber, ApplicationContext.getCurrentUserId());
					//本地库没有，则向网络请求
					if(mDownloadZipInfo == null || mDownloadZipInfo.getIsFinished() != 0) {
						if(NetworkMonitor.checkNetworkInfo()) {
							if(mDownloadZipInfo != null) {
								goodsIsDownloadingDialog(codeNumber);
							} else {
								connect.getGoodsInfo(null, codeNumber);
							}
						} else {
							restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
									RESTART_CARERA_DELAY_TIME);
							ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
						}
					} else {
						checkGoodsUpdate();
					}
				}

				break;
			case 2:
				// The book code is the part that getNumber returns after the marker, with "B" put
				// back in front; a result of 123 gives B123.
				bookNumber = "B" + StringUtils.getNumber(strResult, "d.htm?b=B");
				if(bookNumber == null) {
					handler.sendEmptyMessage(0);
					return false;
				}
				//判断是否已经登录
				if (ApplicationContext.isLogin && ApplicationContext.getUserInfo() != null) {

					// 判断本地是否都存在
					boolean isLocal = SQLiteUtils.getInstance().isExistBook(bookNumber,
							ApplicationContext.getUserInfo().userId);
					// For a book that exists locally with a stored record: online, it either shows
					// the update dialog at once when needUpdate is set, or asks the server about
					// its version. Offline, it opens the book with a goods update check requested.
					if (isLocal) {
						//查询书本是否需要更新
						mBookListInfo = SQLiteUtils.getInstance().getBookAllInfo("", bookNumber, ApplicationContext.getUserInfo().userId);
						if(mBookListInfo != null) {
							HashMap<String, String> mCheckVersionMap = new HashMap<String, String>();
							if(NetworkMonitor.checkNetworkInfo()) {
								// Only a book not yet flagged goes to the version check, so the
								// map holds at most one entry.
								if(!mBookListInfo.needUpdate){
									mCheckVersionMap.put(mBookListInfo.bookId,mBookListInfo.bookVersion);
								}
								else {
									showBookUpdateDialog(mBookListInfo.bookId);
								}
								if(mCheckVersionMap.size() > 0){
									connect.checkBooksVersion(mCheckVersionMap);
								}
							} else {
								skipDownBook(mBookListInfo.bookId, mBookListInfo.shortName, true);
							}
						} else {
							//	不存在则去进行网络请求
							if(NetworkMonitor.checkNetworkInfo()){
								// With mUpdateBookFlag false, the GET_BOOK_INFO reply is handled
								// as a first lookup, not an update.
								mUpdateBookFlag = false;
								connect.getBookInfo(bookNumber);
							} else {
								restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
										RESTART_CARERA_DELAY_TIME);
								ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
							}
						}
					} else {
					//	不存在则去进行网络请求
						if(NetworkMonitor.checkNetworkInfo()){
							mUpdateBookFlag = false;
							connect.getBookInfo(bookNumber);
						} else {
							restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
									RESTART_CARERA_DELAY_TIME);
							ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
						}
					}
				} else {
				//	未登录，则跳转到登录页面
					if(NetworkMonitor.checkNetworkInfo()){
						// A user who is not signed in is sent to LoginActivity when online;
						// offline, a toast shows instead. Both paths close this screen.
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
						finish();
					}
				}
				break;
			// 资源
			case 4:
				// G resource: the code number is the part after the marker with "G" restored,
				// looked up in the current user's download records.
				String codeNumberG = StringUtils.getNumber(strResult, "d.htm?c=G");
				if(codeNumberG == null) {
					handler.sendEmptyMessage(0);
					return false;
				}
				codeNumberG = "G" + codeNumberG;

				if(!StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
					// getIsFinished 0 marks a finished download, which goes to checkGoodsUpdate. A
					// record still downloading shows goodsIsDownloadingDialog, and a missing
					// record asks the server.
					mDownloadZipInfo = SQLiteUtils.getInstance().selectDownLoadZip("", codeNumberG, ApplicationContext.getCurrentUserId());
					//本地库没有，则向网络请求
					if(mDownloadZipInfo == null || mDownloadZipInfo.getIsFinished() != 0) {
						if(NetworkMonitor.checkNetworkInfo()) {
							if(mDownloadZipInfo != null) {
								goodsIsDownloadingDialog(codeNumberG);
							} else {
								connect.getGoodsInfo(null, codeNumberG);
							}
						} else {
							restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
									RESTART_CARERA_DELAY_TIME);
							ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
						}
					} else {
						checkGoodsUpdate();
					}
				} else {
						//	不存在则去进行网络请求
					if(NetworkMonitor.checkNetworkInfo()){
						// No signed-in user: online, the server is asked anyway. Offline,
						// LoginActivity opens with sign 21 and mGoodsDetailInfo, which may be null
						// or left from an earlier reply.
						connect.getGoodsInfo(null, codeNumberG);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("GoodsInfo", mGoodsDetailInfo);
						intent.putExtra("to_login_jump_sign", 21);
						context.startActivity(intent);

						((BaseActivity)context).finish();
					}
				}
				break;
			case 5:
				// C resource on the d.htm link; it takes the same steps as case 4, with "C" in
				// front.
				String codeNumberC = StringUtils.getNumber(strResult, "d.htm?c=C");
				if(codeNumberC == null) {
					handler.sendEmptyMessage(0);
					return false;
				}
				codeNumberC = "C" + codeNumberC;
				if(!StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
					mDownloadZipInfo = SQLiteUtils.getInstance().selectDownLoadZip("", codeNumberC, ApplicationContext.getCurrentUserId());
					//本地库没有，则向网络请求
					if(mDownloadZipInfo == null || mDownloadZipInfo.getIsFinished() != 0) {
						if(NetworkMonitor.checkNetworkInfo()) {
							if(mDownloadZipInfo != null) {
								goodsIsDownloadingDialog(codeNumberC);
							} else {
								connect.getGoodsInfo(null, codeNumberC);
							}
						} else {
							restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
									RESTART_CARERA_DELAY_TIME);
							ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
						}
					} else {
						checkGoodsUpdate();
					}
				} else {
						//	不存在则去进行网络请求
					if(NetworkMonitor.checkNetworkInfo()){
						connect.getGoodsInfo(null, codeNumberC);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("GoodsInfo", mGoodsDetailInfo);
						intent.putExtra("to_login_jump_sign", 21);
						context.startActivity(intent);
						((BaseActivity)context).finish();
					}
				}
				break;
			case 6:
				// C resource on the d.html link. It works like case 5, except that with no
				// signed-in user and no network it resumes scanning instead of opening login.
				String codeNumberOldC = StringUtils.getNumber(strResult, "d.html?c=C");
				if(codeNumberOldC == null) {
					handler.sendEmptyMessage(0);
					return false;
				}
				// This reuses codeNumberC, whose declaration in case 5 is in scope across the
				// whole switch.
				codeNumberC = "C" + codeNumberOldC;
				if(!StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
					mDownloadZipInfo = SQLiteUtils.getInstance().selectDownLoadZip("", codeNumberC, ApplicationContext.getCurrentUserId());
					//本地库没有，则向网络请求
					if(mDownloadZipInfo == null || mDownloadZipInfo.getIsFinished() != 0) {
						if(NetworkMonitor.checkNetworkInfo()) {
							if(mDownloadZipInfo != null) {
								goodsIsDownloadingDialog(codeNumberC);
							} else {
								connect.getGoodsInfo(null, codeNumberC);
							}
						} else {
							restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
									RESTART_CARERA_DELAY_TIME);
							ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
						}
					} else {
						checkGoodsUpdate();
					}
				} else {
					//	不存在则去进行网络请求
					if(NetworkMonitor.checkNetworkInfo()){
						connect.getGoodsInfo(null, codeNumberC);
					} else {
						restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
								RESTART_CARERA_DELAY_TIME);
						ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
					}
				}
				break;
			default:
				break;
		}

		return false;
	}
	/**
	 * 加入圈子
	 */
	void joinCircle() {
	}

	/**
	 * 解析参数
	 */
	void parse() {
		// Sends 2 when strResult has no "?" or nothing after it. For example, "a?" gives 2, while
		// "a?x=1" stores "x=1" in strurl and sends 3.
		if (strResult == null || strResult.equals("") || strResult.indexOf("?") == -1) {
			mHandler.sendEmptyMessage(2);
		} else {
			if (strResult.indexOf("?") < strResult.length() - 1) {
				strurl = strResult.substring(strResult.indexOf("?") + 1, strResult.length());
				if (strurl == null || strurl.equals("")) {
					mHandler.sendEmptyMessage(2);
				} else {
					mHandler.sendEmptyMessage(3);
				}
			} else {
				mHandler.sendEmptyMessage(2);
			}

		}
	}

	/**
	 * 判断下载的资源是否存在本地
	 * @param codeNumber
	 */
	private void fileIsLocal(String codeNumber) {
		// A directory at downloadPath/codeNumber counts as local; isDirectory is false for a
		// missing path.
		File file = new File(downloadPath, codeNumber);
		// 判断是否为文件夹
		if (file.isDirectory()) {
			if (file.exists()) {
				// With a record, an unfinished download shows a downloading toast and posts 0 to
				// the decode handler, and a finished one opens the detail page. No record, or no
				// folder, falls back to startLogin.
				DownloadZipInfo zip = SQLiteUtils.getInstance().selectDownLoadZipByCodeNumber(codeNumber);
				if(zip != null){
					if(zip.getIsFinished() != 0){
						ToastUtils.show(getResources().getString(R.string.downloading));
						handler.sendEmptyMessage(0);
					} else {
						Intent i = new Intent(context, GoodDetailWebActivity.class);
						i.putExtra("download", zip);
						context.startActivity(i);
					}
				} else {
					startLogin();
				}
			} else {
				startLogin();
			}
		} else {
			startLogin();
		}
	}

	/**
	 * Book code from case 2, with its "B" prefix.
	 */
	private String bookNumber;

	/**
	 * True when the link's host, lowercased in Locale.ROOT, equals an entry of mDomainNames or
	 * ends with "." plus an entry. For entry d, host x.d matches but xd does not. Text with no
	 * host, such as plain words, gives false.
	 */
	private boolean isTelravanHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.ROOT);
		for (String domain : mDomainNames) {
			if (host.equals(domain) || host.endsWith("." + domain)) {
				return true;
			}
		}
		return false;
	}

	private int judgeCode(String codeUrl) {
		int flag = 0;
		// The first matching marker wins, and matching is case-insensitive on the whole text.
		// "d.htm?c=C" is a C-type resource (5), which also serves a user who is not signed in.
		// "d.html?c=C" does not contain "d.htm?c=C" (an "l" sits before the "?"), so it only
		// reaches the last test. codeUrl must not be null. Text that matches no marker returns 0,
		// the free text or web link path.
		if (codeUrl.toLowerCase().indexOf("d.htm?c=C".toLowerCase()) > -1) {
			flag = 5;
		} else if (codeUrl.toLowerCase().indexOf("d.htm?b=B".toLowerCase()) > -1) {
			flag = 2;
		} else if (codeUrl.toLowerCase().indexOf("d.htm?c=G".toLowerCase()) > -1) {
			flag = 4;
		} else if (codeUrl.toLowerCase().indexOf("d.htm?c=C".toLowerCase()) > -1) {
			flag = 5;
		}  else if (codeUrl.toLowerCase().indexOf("d.html?c=C".toLowerCase()) > -1) {
			flag = 6;
		}
		return flag;
	}
	
	/**
	 * Needs mDownloadZipInfo set by the caller. Online, a record not yet flagged goes to the
	 * version check with mUpdateGoodsFlag set, so a later goods reply is treated as an update; a
	 * flagged record shows the update dialog. Offline, the stored resource opens and this screen
	 * closes.
	 */
	private void checkGoodsUpdate(){
		if(NetworkMonitor.checkNetworkInfo()) {
			HashMap<String, String > mCheckVersionMap = new HashMap<String, String>();
			if(!mDownloadZipInfo.isNeedUpdate()) {
				mCheckVersionMap.put(mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getVersion());
				if(mCheckVersionMap.size() > 0) {
					mUpdateGoodsFlag = true;
					connect.checkGoodsVersion(mCheckVersionMap);
				}
			} else {
				showGoodsUpdateDialog(mDownloadZipInfo);
			}
		} else {
			Intent i = new Intent(context, GoodDetailWebActivity.class);
			i.putExtra("download", mDownloadZipInfo);
			context.startActivity(i);
			((BaseActivity)context).finish();
		}
	}

	/**
	 * 显示书籍版本号过低的提示框
	 */
	private void showBookUpdateDialog(final String bookId) {
		// The dialogs in this and the next methods are built on the first call and reused; the
		// isShowing check keeps a second call from showing one twice.
		if(mBookUpdateDialog == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(context.getResources().getString(R.string.need_update_book_click_update));
			buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));

			List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks the coming GET_BOOK_INFO reply as an update before requesting the book
					// by id.
					mUpdateBookFlag = true;
					connect.getBookInfoByBookId(bookId);
					mBookUpdateDialog.dissmissDialog();
				}
			});
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel opens the local copy with a goods update check requested.
					skipDownBook(mBookListInfo.bookId, mBookListInfo.shortName, true);
					mBookUpdateDialog.dissmissDialog();
				}
			});
			mBookUpdateDialog = ShowDialogUtils.createHintDialog(context,
					context.getResources().getString(R.string.need_update_book_click_hint),
					buttonNames, clickListeners);
		}
		if(!mBookUpdateDialog.isShowing()){
			mBookUpdateDialog.showDialog();
		}
	}

	/**
	 * The update button needs a network and NetworkMonitor.canDownload, then sets mUpdateGoodsFlag
	 * so the goods reply takes the update branch of success; the dialog closes either way. Cancel
	 * opens the stored resource and closes this screen.
	 */
	private void showGoodsUpdateDialog(final DownloadZipInfo info){
		if(mGoodsUpdateDialog == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(context.getResources().getString(R.string.need_update_book_click_update));
			buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));

			List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkMonitor.checkNetworkInfo()) {
						if(NetworkMonitor.canDownload()) {
							mUpdateGoodsFlag = true;
							connect.getGoodsInfoForUpdate(info.getGoodsId(), info.getCodeNum());
						} else {
							ToastUtils.show(context.getResources().getString(R.string.only_download_in_wifi_environment_has_been_set), 0);
						}
					} else {
						ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
					}
					mGoodsUpdateDialog.dissmissDialog();
				}
			});
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, GoodDetailWebActivity.class);
					i.putExtra("download", info);
					context.startActivity(i);
					mGoodsUpdateDialog.dissmissDialog();
					((BaseActivity)context).finish();
				}
			});
			mGoodsUpdateDialog = ShowDialogUtils.createHintDialog(context,
					context.getResources().getString(R.string.need_update_code_click_hint),
					buttonNames, clickListeners);
		}
		if(!mGoodsUpdateDialog.isShowing()){
			mGoodsUpdateDialog.showDialog();
		}
	}

	/**
	 * For a resource whose download has not finished, check clears mUpdateGoodsFlag and asks the
	 * server again as a fresh lookup, and cancel resumes scanning after the delay.
	 */
	private void goodsIsDownloadingDialog(final String codeNumber) {
		if(mGoodsIsUnDownloadFinished == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(context.getResources().getString(R.string.check_goods_is_downloading_click_check));
			buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));

			List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkMonitor.checkNetworkInfo()) {
						if(NetworkMonitor.canDownload()) {
							mUpdateGoodsFlag = false;
							connect.getGoodsInfo(null, codeNumber);
						} else {
							ToastUtils.show(context.getResources().getString(R.string.only_download_in_wifi_environment_has_been_set), 0);
						}
					} else {
						ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
					}
					mGoodsIsUnDownloadFinished.dissmissDialog();
				}
			});
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
							RESTART_CARERA_DELAY_TIME);
					mGoodsIsUnDownloadFinished.dissmissDialog();
				}
			});
			mGoodsIsUnDownloadFinished = ShowDialogUtils.createHintDialog(context,
					context.getResources().getString(R.string.check_goods_is_downloading_hint),
					buttonNames, clickListeners);
		}
		if(!mGoodsIsUnDownloadFinished.isShowing()){
			mGoodsIsUnDownloadFinished.showDialog();
		}
	}

	/**
	 * Shown when the server reports the book as empty; its only button resumes scanning.
	 */
	private void showBookIsNullDialog() {
		if(mBookIsNullDialog == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(context.getResources().getString(R.string.dialog_common_btn_positive_know));

			List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
							RESTART_CARERA_DELAY_TIME);
					mBookIsNullDialog.dissmissDialog();
				}
			});

			mBookIsNullDialog = ShowDialogUtils.createWarningDialog(context,
					context.getResources().getString(R.string.book_code_is_null_tips),
					buttonNames, clickListeners);
		}

		if(!mBookIsNullDialog.isShowing()){
			mBookIsNullDialog.showDialog();
		}
	}

	/**
	 * Shown when the camera fails to open; its only button closes this screen.
	 */
	private void showNoPermissionDialog() {
		if(mNoPermissionDialog == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(context.getResources().getString(R.string.dialog_common_btn_positive_know));

			List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mNoPermissionDialog.dissmissDialog();
					((BaseActivity)context).finish();
				}
			});

			mNoPermissionDialog = ShowDialogUtils.createWarningDialog(context,
					context.getResources().getString(R.string.please_open_the_camera_function),
					buttonNames, clickListeners);
		}

		if(!mNoPermissionDialog.isShowing()){
			mNoPermissionDialog.showDialog();
		}
	}

	/**
	 * Opens DownBookActivity for the book and the current user, passing checkGoodsUpdate through,
	 * then closes the scanner.
	 */
	private void skipDownBook(String bookId, String bookName, boolean checkGoodsUpdate) {
		Bundle bundle = new Bundle();
		bundle.putString("bookId", bookId);
		bundle.putString("userId", ApplicationContext.getCurrentUserId());
		bundle.putString("bookName", bookName);
		bundle.putBoolean("checkGoodsUpdate", checkGoodsUpdate);
		skipActivity(DownBookActivity.class, bundle);
		finish();
	}

	/**
	 * 内部类,请求回调
	 */
	private class CaptureConnect extends ConnectImpl {

		public CaptureConnect(Context context) {
			super(context);
		}

		/**
		 * Adds to the base progress dialog: cancelling it resumes scanning and cancels the OkHttp
		 * requests tagged with this context.
		 */
		@Override
		public void start(Object... start) {
			super.start(start);
			if (progressDialog != null) {
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
								RESTART_CARERA_DELAY_TIME);
						HttpUtils.getOkHttpUtils().cancelTag(context);
					}
				});
			}
		}
		/**
		 * @param success
		 * 1.url
		 * 2.返回的数据
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void success(Object... success) {
			// success[0] is the request URL constant that picks the branch, and success[1] is the
			// parsed reply. success[2], where it is read, is the raw reply text stored with the
			// book.
			super.success(success);
			// 获取到的书籍信息
			if (UrlConstans.GET_BOOK_INFO.equals(success[0])) {
				mBookListInfo = (BookListInfo) success[1];
				// A first lookup after a scan, as opposed to the update started from
				// showBookUpdateDialog.
				if(!mUpdateBookFlag) {
					if (ApplicationContext.isLogin) {
						// 判断本地是否都存在
						boolean isLocal = SQLiteUtils.getInstance().isExistBook(mBookListInfo.bookNumber, ApplicationContext.getCurrentUserId());
						// The book is already local: fill in the goods short name and open the
						// book.
						if (isLocal) {
							SQLiteUtils.getInstance().goodsHaveShortName(mBookListInfo, ApplicationContext.getCurrentUserId());
							skipDownBook(mBookListInfo.bookId, mBookListInfo.shortName, false);
							((CaptureActivity) context).finish();
						} else {
							// Not local: ask whether to download. The message depends on whether
							// the book lists any goods in goodInfomation.
							if (mDownloadBookListDialog == null) {
								List<String> buttonNames = new ArrayList<String>();
								buttonNames.add(context.getResources().getString(R.string.capture_activity_book_not_local_dialog_download));
								buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));

								List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
								clickListeners.add(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Stores the book info and the list entry from the raw
										// reply, then opens the book.
										SQLiteUtils.getInstance().saveBookInfo(mBookListInfo, (String) success[2],
												ApplicationContext.getCurrentUserId());
										SQLiteUtils.getInstance().saveBooks(mBookListInfo, (String) success[2],
												ApplicationContext.getCurrentUserId());

										skipDownBook(mBookListInfo.bookId, mBookListInfo.shortName, false);
										((CaptureActivity) context).finish();
										mDownloadBookListDialog.dissmissDialog();
									}
								});
								clickListeners.add(new OnClickListener() {
									@Override
									public void onClick(View v) {
										restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
												RESTART_CARERA_DELAY_TIME);
										mDownloadBookListDialog.dissmissDialog();
									}
								});
								if(mBookListInfo.goodInfomation.size() > 0) {
									mDownloadBookListDialog = ShowDialogUtils.createHintDialog(context,
											context.getResources().getString(R.string.capture_activity_book_not_local_dialog_message),
											buttonNames, clickListeners);
								} else {
									mDownloadBookListDialog = ShowDialogUtils.createHintDialog(context,
											context.getResources().getString(R.string.activity_download_book_list_goods_is_null),
											buttonNames, clickListeners);
								}
							}

							if (!mDownloadBookListDialog.isShowing()) {
								mDownloadBookListDialog.showDialog();
							}

						}
					} else {
						// 跳转登录页面
						Intent intent = new Intent(context, LoginActivity.class);
						// Sign 13 is passed to LoginActivity for a book scan; goods scans use 21.
						intent.putExtra("to_login_jump_sign", 13);
						context.startActivity(intent);
						((BaseActivity) context).finish();
					}
				} else {	//更新操作
					// Update: the stored book rows are replaced from the new reply and needUpdate
					// is cleared before the book opens. Both ImageLoader caches are cleared first,
					// so images load again instead of coming from cache.
					if(!StringUtils.isEmpty(mBookListInfo)) {
						ImageLoader.getInstance().clearDiskCache();
						ImageLoader.getInstance().clearMemoryCache();
						SQLiteUtils.getInstance().updateBookInfo(mBookListInfo, (String)success[2], ApplicationContext.getCurrentUserId());
						SQLiteUtils.getInstance().updateBooks(mBookListInfo, (String)success[2], ApplicationContext.getCurrentUserId());
						SQLiteUtils.getInstance().updateBookNeedUpdate(mBookListInfo.bookId, mBookListInfo.userId, false);
						skipDownBook(mBookListInfo.bookId, mBookListInfo.shortName, false);
						ToastUtils.show("所选书籍已更新");
						((BaseActivity) context).finish();
					} else {
						ToastUtils.show("更新失败，请稍后重试", 1000);
						restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
								RESTART_CARERA_DELAY_TIME);
					}
				}
			} else if(UrlConstans.GET_GOODS_INFO.equals(success[0])) {
				// mUpdateGoodsFlag tells a fresh lookup from an update started by checkGoodsUpdate
				// or by the update dialog.
				mGoodsDetailInfo = (GoodsDetailInfo) success[1];
				//获取到的条形码信息
				if(!mUpdateGoodsFlag){
					//扫描条形码
					if(mGoodsDetailInfo.isNull.equals("01")) {
						Intent intent = new Intent(context, ExpectationActivity.class);
						context.startActivity(intent);
					} else {
						if(mGoodsDetailInfo.getHasPaid().equals("true")){
							//跳转到详情页
							Intent intent = new Intent(context, GoodsDetailActivity.class);
							intent.putExtra("GoodsInfo", mGoodsDetailInfo);
							context.startActivity(intent);
							((BaseActivity)context).finish();
						}else if(mGoodsDetailInfo.getHasPaid().equals("false")){
							//跳转到购买页
							if (ApplicationContext.isLogin) {
								Intent intent = new Intent(context, PurchasePayActivity.class);
								intent.putExtra("GoodsInfo", mGoodsDetailInfo);
								context.startActivity(intent);
								((BaseActivity) context).finish();
							} else {
								//跳转到登录界面
								Intent intent = new Intent(context, LoginActivity.class);
								intent.putExtra("GoodsInfo", mGoodsDetailInfo);
								intent.putExtra("to_login_jump_sign", 21);
								context.startActivity(intent);
								((BaseActivity)context).finish();
							}
						}
					}
				} else{
					// This reply ends the update, so the next scan's reply is a fresh lookup.
					mUpdateGoodsFlag = false;
					//检测资源是否有更新
					if(mGoodsDetailInfo.getIsNull().equals("01")) {
						ToastUtils.show("该资源已被设置为空码，无法更新");
					} else {
						if(mGoodsDetailInfo.getHasPaid().equals("false")){
						//跳转到购买页
							if (ApplicationContext.isLogin) {
								Intent intent = new Intent(context, PurchasePayActivity.class);
								intent.putExtra("GoodsInfo", mGoodsDetailInfo);
								intent.putExtra("needUpdate", true);
								context.startActivity(intent);
							} else {
							//跳转到登录界面
								Intent intent = new Intent(context, LoginActivity.class);
								context.startActivity(intent);
							}
						} else {
							// Paid update: the record is set to state 5 with progress 0 of its
							// total size, renamed if the server name changed, and handed to
							// XYDownLoadService. getTotalSize must hold a decimal number, or
							// parseLong throws.
							SQLiteUtils.getInstance().updateDownloadZip(5, ApplicationContext.getCurrentUserId(),
									mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum());
							SQLiteUtils.getInstance().updateDownloadZipProgress(Long.parseLong(mDownloadZipInfo.getTotalSize()), ApplicationContext.getCurrentUserId(),
									0L, mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum());

							if (!mDownloadZipInfo.getGoodsName().equals(mGoodsDetailInfo.getGoodsName())) {
								SQLiteUtils.getInstance().updateDownloadZipName(ApplicationContext.getCurrentUserId(),
										mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum(), mGoodsDetailInfo.getGoodsName());
							}

							Intent i = new Intent(context, XYDownLoadService.class);
							// The download URL is DownLoad_Base_URL followed by the goods id,
							// "&userId=" and the user id.
							i.putExtra("zipUrl", UrlConstans.DownLoad_Base_URL + mDownloadZipInfo.getGoodsId() + "&userId=" + ApplicationContext.getUserInfo().userId);
							i.putExtra("goodId", mDownloadZipInfo.getGoodsId());
							i.putExtra("codeNumber", mDownloadZipInfo.getCodeNum());
							i.putExtra("goodname", mGoodsDetailInfo.getGoodsName());
							i.putExtra("fav", mDownloadZipInfo.isFav());
							context.startService(i);

							// Clears the needUpdate flag for this goods id once the download is
							// queued.
							List<String> list = new ArrayList<>();
							list.add(mDownloadZipInfo.getGoodsId());
							SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(list, ApplicationContext.getCurrentUserId(), false);
							ToastUtils.show(getResources().getString(R.string.has_been_added_to_the_download_list));
							restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
									RESTART_CARERA_DELAY_TIME);
						}
					}
				}
			} else if(UrlConstans.CHECK_BOOKS_VERSION_URL.equals(success[0])){
				// Ids of books the server reports as out of date. A non-empty list is stored and
				// the dialog opens for the first id; an empty list opens the book.
				List<String> needUpdateBookIds = (List<String>) success[1];
				if(needUpdateBookIds.size() > 0) {
					SQLiteUtils.getInstance().updateBookUpdateState(needUpdateBookIds, ApplicationContext.getCurrentUserId(),true);
					showBookUpdateDialog(needUpdateBookIds.get(0));
				} else {
					skipDownBook(mBookListInfo.bookId, mBookListInfo.shortName,  false);
					((BaseActivity)context).finish();
				}
			} else if(UrlConstans.CHECK_GOODS_VERSION_URL.equals(success[0])) {
				mCheckGoodsVersionInfos = (List<CheckGoodsVersionInfo>) success[1];
				// Goods whose isNull is "01" are left out; of two replies with isNull "01" and
				// "02", only the second is flagged.
				mNeedUpdateGoodsIds = new ArrayList<String>();
				for(int i = 0; i < mCheckGoodsVersionInfos.size(); i++) {
					if(!mCheckGoodsVersionInfos.get(i).getIsNull().equals("01")) {
						mNeedUpdateGoodsIds.add(mCheckGoodsVersionInfos.get(i).getGoodsId());
					}
				}
				if(mNeedUpdateGoodsIds.size() > 0) {
					SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(mNeedUpdateGoodsIds, ApplicationContext.getCurrentUserId()
							, true);
					// The dialog uses mDownloadZipInfo, the record checked in checkGoodsUpdate.
					showGoodsUpdateDialog(mDownloadZipInfo);
				} else {
					Intent i = new Intent(context, GoodDetailWebActivity.class);
					i.putExtra("download", mDownloadZipInfo);
					context.startActivity(i);
					((BaseActivity) context).finish();
				}
			}

		}

		@Override
		public void failure(Object... failure) {
			// When a message is present in failure[1], it is toasted and scanning resumes. The one
			// exception is the empty-book message for GET_BOOK_INFO, which gets its own dialog.
			// With no message, an error dialog shows whose one button resumes scanning.
			if (failure.length > 1) {
				if(UrlConstans.GET_BOOK_INFO.equals(failure[0])
						&& failure[1] != null
						&& failure[1].equals(context.getResources().getString(R.string.this_book_is_empty))) {
					showBookIsNullDialog();
				} else {
					ToastUtils.show((String) failure[1]);
					restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
							RESTART_CARERA_DELAY_TIME);
				}
			} else {
				// The error dialog is built once and reused.
				if (failDialog == null) {
					// 创建dialog
					List<String> buttonNames = new ArrayList<String>();
					buttonNames.add(context.getResources().getString(R.string.dialog_fail_positive_button));
					List<OnClickListener> buttonClickListeners = new ArrayList<OnClickListener>();
					buttonClickListeners.add(new OnClickListener() {
						@Override
						public void onClick(View v) {
							failDialog.dissmissDialog();
							restartHandler.sendEmptyMessageDelayed(RESTART_CARERA,
									RESTART_CARERA_DELAY_TIME);
						}
					});

					failDialog = ShowDialogUtils.createErrorDialog(context,
							context.getResources().getString(R.string.dialog_fail_message),
							buttonNames, buttonClickListeners);
				}
				if (!failDialog.isShowing()) {
					failDialog.showDialog();
				}
			}

		}

	}

	/**
	 * Back closes the screen, the gallery button opens the image picker, and the light button
	 * toggles the torch when a system feature named FEATURE_CAMERA_FLASH is found.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
				
			case R.id.open_gallery:
				ImageUtils.openLocalImage(this);
				break;
				
			case R.id.switch_light:
				PackageManager pm = this.getPackageManager();
				boolean hasLight = false;
				// The loop goes on after a match, but one match is enough to set hasLight.
				FeatureInfo[] features = pm.getSystemAvailableFeatures();
				for (FeatureInfo info : features) {
					if (PackageManager.FEATURE_CAMERA_FLASH.equals(info.name)) { // 判断设备是否支持闪光灯
						hasLight = true;
						
					}
				}
				if(hasLight){
					openLight();
				}
				else{
					ToastUtils.show(R.string.capture_activity_device_not_support_light);

				}
				break;
			default:
				break;
		}

	}

	/**
	 * 要重新开启相机，flash也准备要开启（闭）
	 */
	Camera m_Camera;

	private void openLight() {

		// Takes the camera that CameraManager holds now, as closeDriver releases the one taken
		// before on a pause or a restart. isLight tracks the torch state and is reset to off in
		// onResume.
		if (m_Camera != CameraManager.camera) {
			m_Camera = CameraManager.camera;
		}
		if (!isLight) { // 开灯
            // Torch mode keeps the flash lit; the button then switches to the close icon.
            Camera.Parameters parameters = m_Camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            m_Camera.setParameters(parameters);
            isLight = true;
			light.setImageResource(R.drawable.btn_light_close);

		} else { // 如果灯亮 则 关灯
			Camera.Parameters mParameters;
			mParameters = m_Camera.getParameters();
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			m_Camera.setParameters(mParameters);
			isLight = false;
			light.setImageResource(R.drawable.btn_light_open);
		}

	}
	public final int BOOK_NOT_PULISH = 3;
	/**
	 * Waits 3000 ms, then shows the network failure toast, opens MainMenuActivity and closes this
	 * screen. The Handler uses the calling thread's Looper.
	 */
	private void startLogin() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
				Intent intent = new Intent(context, MainMenuActivity.class);
				startActivity(intent);
				finish();
			}
		}, 3000L);
	}

	/**
	 * Wait in milliseconds before scanning resumes.
	 */
	public static final int RESTART_CARERA_DELAY_TIME = 1000;
	/**
	 * Created on the main thread's Looper when the activity is constructed; message 777 only
	 * re-posts RESTART_CARERA with the delay.
	 */
	public Handler restartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 777:
					sendEmptyMessageDelayed(RESTART_CARERA, RESTART_CARERA_DELAY_TIME);
					break;

				case RESTART_CARERA:
					// Quitting the old decode handler first lets onResume create a new one,
					// because initCamera only creates a handler when handler is null.
					if (handler != null) {
						handler.quitSynchronously();
						handler = null;
					}
					// hasSurface is still true here, so onResume opens the camera directly on the
					// existing surface.
					onResume();
					break;
				default:
					break;
			}
		};
	};
}
