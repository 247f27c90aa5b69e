/*
 * Runs a camera barcode scanner and sends each decoded string to an action. onResume opens the
 * camera through CameraManager once the preview surface exists, and creates a
 * CaptureActivityHandler. handleDecode stores the text in strResult, beeps and vibrates, then
 * posts to mHandler. Its handleMessage sorts the text with judgeCode and then opens it as a URI,
 * opens a content page, requests a picture book's goods, or binds a command. Server replies come
 * back through CaptureConnect. Most paths that keep the user on this screen post RESTART_CARERA to
 * restartHandler, which quits the decode handler and reruns onResume to reopen the camera.
 */
package com.selveno.digit.book.activities.scanCode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.BookListInfo;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.CustomShowDialogUtils;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.selveno.digit.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.download.DownloadManager;
import com.selveno.digit.book.impl.ConnectImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telravan.book.R;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * Initial the camera
 * 
 * 二维码
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Handler.Callback, View.OnClickListener {

	public String TAG = getClass().getSimpleName();
	/**
	 * Decode handler. It is created only after the camera driver opens, is quit and nulled in
	 * onPause and on each restart, and is what getHandler exposes.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. onResume reads it to choose between
	 * opening the camera now and waiting for the surface callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Routes messages to this activity's handleMessage, which ignores msg.what, so any message
	 * posted here runs the classification of strResult.
	 */
	Handler mHandler = new Handler(this);
	/**
	 * Last decoded text. handleDecode writes it and handleMessage reads it on the following
	 * mHandler message.
	 */
	private String strResult;

	private ImageView back;
	private ImageView light;
	private LinearLayout pop_div; // 弹窗
	private String strurl;

	private ImageButton yes, no;

	Camera m_Camera;
	boolean isLight = false;
	boolean isUpdata = true;
	private Context context;
	
	private String bookNumber;

	/**
	 * Static screen measurements filled in onCreate; cameraHeight is the display height minus the
	 * status bar height taken from the visible frame's top.
	 */
	public static int cameraHeight;
	public static int sWidth;// 宽
	public static int sHeight;// 高
	/**
	 * Message sent to restartHandler to stop the decode handler and rerun onResume, which reopens the
	 * camera; most restarts are posted with the 1000 ms delay below.
	 */
	public static final int RESTART_CARERA = 0x5;
	public static final int RESTART_CARERA_DELAY_TIME = 1000;
	private static final long VIBRATE_DURATION = 200L;

	private BookListInfo bInfo = null;

	private HttpConnect connect;

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera_scan);
		context = this;

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		// Camera初始化
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		sWidth = display.getWidth();// 宽
		sHeight = display.getHeight();// 高
		cameraHeight = display.getHeight() - statusBarHeight;

		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		back = (ImageView) findViewById(R.id.back);
		light = (ImageView) findViewById(R.id.switch_light);
		pop_div = (LinearLayout) findViewById(R.id.pop);
		yes = (ImageButton) findViewById(R.id.yes);
		no = (ImageButton) findViewById(R.id.no);

		back.setOnClickListener(this);
		light.setOnClickListener(this);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scanning is set up only while the popup is hidden. restartHandler also calls this method
		// directly to restart the camera after a scan.
		if (pop_div.getVisibility() == View.GONE) {
			ViewfinderView.isFinish = false;
			isLight = false;
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			if (hasSurface) {
				initCamera(surfaceHolder);
			} else {
				surfaceHolder.addCallback(this);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			decodeFormats = null;
			characterSet = null;

			playBeep = true;
			AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
			// Silent and vibrate ringer modes both turn the beep off for this resume.
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				playBeep = false;
			}
			// The player is created only when beeping is on and none exists yet, so repeated
			// resumes reuse one MediaPlayer.
			initBeepSound();
			vibrate = true;
		}
	}

	@Override
	protected void onPause() {
		// The decode handler is quit before the driver is closed, so decoding stops before the
		// camera goes away.
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Called with a decoded result. Empty text shows an error toast and restarts scanning. Other
	 * text triggers feedback and hands off to handleMessage through mHandler.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		strResult = result.getText();
		ViewfinderView.isFinish = true;
		
        Log.e("result", ""+strResult);

		if (strResult == null || strResult.equals("")) {
			ToastUtils.show(R.string.capture_activity_error_code);
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
			}
			// The restart message quits and nulls the decode handler, then reruns onResume, which
			// reopens the camera.
			restartHandler.sendEmptyMessage(RESTART_CARERA);
		} else {
			playBeepSoundAndVibrate();

			mHandler.sendEmptyMessage(1);
		}

	}

	/**
	 * If opening the driver throws an IOException or RuntimeException, no decode handler is
	 * created, so nothing is decoded until a later resume or surface creation.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second surfaceCreated from opening the driver twice while the surface
		// is still alive.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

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

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any message reaches this point, including the 2 and 3 posted by parse, because msg.what
		// is not examined.
		Log.d(TAG, strResult);

		if (connect == null) {
			// The connection is created lazily once and reused for every later scan in this
			// activity.
			connect = new HttpConnect(context, new CaptureConnect(context));
		}

		// 需要对扫出来的二维码进行排查，获取到正确的二维码
		switch (judgeCode(strResult)) {

		case 未识别:
			Intent browserIntent;

			try {
				// Text that matches no known pattern is handed to the system as a VIEW intent. If
				// that throws, the raw text is shown in a dialog whose button schedules a restart.
				Uri u = Uri.parse(strResult);
				browserIntent = new Intent("android.intent.action.VIEW", u);
				startActivity(browserIntent);
				finish();
			} catch (Exception e) {
				ShowDialogUtils
						.alertInfo(context, getString(R.string.capture_activity_code_content), strResult,
								getString(R.string.dialog_common_btn_positive_know),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										restartHandler.sendEmptyMessageDelayed(RESTART_CARERA, RESTART_CARERA_DELAY_TIME);
									}
								})
						.show();
			}
			break;
		case 内容二维码:
			String commandId;

			// Prefixes are tried in the same order judgeCode uses. The digits after the first
			// matching prefix become the command id, and no match gives an empty string.
			if(strResult.indexOf("d.htm?c=")>-1){
				commandId = StringUtils.getNumber(strResult, "d.htm?c=");
			}else if(strResult.indexOf("d.html?c=")>-1){
				commandId = StringUtils.getNumber(strResult, "d.html?c=");
			}else if(strResult.indexOf("d.htm?z=")>-1){
				commandId = StringUtils.getNumber(strResult, "d.htm?z=");
			}else{
				commandId = "";
			}

			Log.d(TAG, "内容二维码内容--->" + commandId);

			// Only a null from getNumber sends 0 to the decode handler. An empty id still launches
			// the loading page.
			if(commandId == null){
				handler.sendEmptyMessage(0);
			}else{
				// 跳到loading页面上去
				ActivityLauncher.showLoadWait( context, commandId, ApplicationContext.getCurrentUserId() ,true );
				finish();
			}
			
			break;
		case 绘本二维码:
			
			// The short htm prefix is used when present, otherwise the html one. For example,
			// ".../d.html?b=42" fails the first indexOf and is parsed with "d.html?b=".
			bookNumber = StringUtils.getNumber(strResult, strResult.indexOf("d.htm?b=") > -1 ? "d.htm?b=" : "d.html?b=");

			if(bookNumber == null){
				handler.sendEmptyMessage(0);
			}else{
				// The reply arrives in CaptureConnect.success under GET_BOOK_GOOD_LIST.
				connect.getBookRelativeGoods(bookNumber);
			}
			
			break;
		case 指令二维码:
			commandId = StringUtils.getNumber(strResult, 
					"d.html?t=");
			connect.bindRecUser(commandId);
			break;
		}
		return false;
	}

	void joinCircle() {
	}

	/**
	 * Posts 2 when there is no non-empty text after the first "?" and 3 otherwise. For example,
	 * "a?b" has position 1, which is less than length-1=2, so strurl becomes "b" and 3 is sent.
	 * "a?" has position 1 equal to length-1, so 2 is sent.
	 */
	void parse() {
		if (strResult == null || strResult.equals("")) {
			mHandler.sendEmptyMessage(2);
			return;
		}
		int position = strResult.indexOf("?");
		if (position == -1) {
			mHandler.sendEmptyMessage(2);
			return;
		} else {
			if (position < strResult.length() - 1) {
				strurl = strResult.substring(strResult.indexOf("?") + 1, strResult.length());
				if (strurl == null || strurl.equals("")) {
					mHandler.sendEmptyMessage(2);
					return;
				}
				mHandler.sendEmptyMessage(3);

			} else {
				mHandler.sendEmptyMessage(2);
				return;

			}
		}
	}

	/**
	 * Result codes of judgeCode, used as the case labels in handleMessage.
	 */
	private final int 未识别 = 0;
	private final int 内容二维码 = 1;
	private final int 绘本二维码 = 2;
	private final int 指令二维码 = 3;

	/**
	 * Checks run in order, so the content patterns win over the others. For example, a string
	 * holding both "d.htm?c=" and "d.htm?b=" counts as content. "d.htm?c=" is not a substring of
	 * "d.html?c=", so both are listed.
	 */
	private int judgeCode(String codeUrl) {

		int result;

		if (codeUrl.indexOf("d.htm?c=") > -1 || codeUrl.indexOf("d.html?c=") > -1
				|| codeUrl.indexOf("d.htm?z=") > -1) {
			result = 内容二维码;
		} else if (codeUrl.indexOf("d.htm?b=") > -1 || codeUrl.indexOf("d.html?b=") > -1) {
			result = 绘本二维码;
		} else if (codeUrl.indexOf("d.html?t=") > -1) {
			result = 指令二维码;
		} else {
			result = 未识别;
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean f = false;
		// While the popup shows, Back hides it, schedules a restart and consumes the key instead
		// of leaving the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && pop_div.getVisibility() == View.VISIBLE) {
			pop_div.setVisibility(View.GONE);
			restartHandler.sendEmptyMessageDelayed(RESTART_CARERA, RESTART_CARERA_DELAY_TIME);
			f = true;
		} else {
			f = super.onKeyDown(keyCode, event);
		}
		return f;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.switch_light:
			boolean hasLight = false;
			PackageManager pm = getPackageManager();
			FeatureInfo[] features = pm.getSystemAvailableFeatures();
			// The flash feature is looked up among all system features on every tap.
			for (FeatureInfo info : features) {
				if (PackageManager.FEATURE_CAMERA_FLASH.equals(info.name)) {
					hasLight = true;
				}
			}
			if (hasLight) {

				// The camera from CameraManager is cached and refreshed whenever CameraManager
				// holds a different one.
				if (m_Camera != CameraManager.camera) {
					m_Camera = CameraManager.camera;
				}
				if (!isLight) {
					// 开启
					Camera.Parameters parameters = m_Camera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					m_Camera.setParameters(parameters);
					isLight = true;
					// The icon shows the action the next tap will take: the close icon while the
					// torch is on. onResume resets isLight to false.
					light.setImageResource(R.drawable.btn_light_close);
				} else {
					// 关闭
					Camera.Parameters mParameters = m_Camera.getParameters();
					mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					m_Camera.setParameters(mParameters);
					isLight = false;
					light.setImageResource(R.drawable.btn_light_open);
				}
			} else {
				ToastUtils.show(R.string.capture_activity_device_not_support_light);
			}
			break;
		case R.id.yes:
			pop_div.setVisibility(View.GONE);

			// Scanning restarts after the delay while the download started next runs through the
			// DownloadManager singleton.
			restartHandler.sendEmptyMessageDelayed(RESTART_CARERA, RESTART_CARERA_DELAY_TIME);

			DownloadManager.getInstance().startDownload();
			ToastUtils.show(R.string.start_download);
			break;
		case R.id.no:
			pop_div.setVisibility(View.GONE);
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
			}
			restartHandler.sendEmptyMessageDelayed(RESTART_CARERA, RESTART_CARERA_DELAY_TIME);
			break;
		}

	}

	/**
	 * Posting 777 delays a restart by RESTART_CARERA_DELAY_TIME. RESTART_CARERA restarts
	 * immediately. Other codes are ignored.
	 */
	public Handler restartHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 777:
				sendEmptyMessageDelayed(RESTART_CARERA, RESTART_CARERA_DELAY_TIME);
				break;
			case RESTART_CARERA:
				if (handler != null) {
					handler.quitSynchronously();
					handler = null;
				}
				onResume();
				break;
			default:
				break;
			}
		};
	};

	public final int BOOK_NOT_PULISH = 3;

    /**
     * Callbacks for requests made through connect. Each outcome that leaves the user here
     * schedules a camera restart.
     */
    private class CaptureConnect extends ConnectImpl {
        
        private Dialog fail = null;
        
        public CaptureConnect(Context context) {
            super(context);
        }
        
        @Override
        public void start(Object... start) {
        	super.start(start);
            if (progressDialog != null) {
                // Cancelling the progress dialog marks the request cancelled, aborts HTTP requests
                // tied to this activity's context, and schedules a restart.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        restartHandler.sendEmptyMessageDelayed(RESTART_CARERA, RESTART_CARERA_DELAY_TIME);
                        isCancel = true;
                        HttpUtils.getClient().cancelRequests(CaptureActivity.this.context, true);
                    }
                });
            }
        }
        
        @Override
        public void success(Object... success) {
            super.success(success);
            if (UrlConstans.GET_BOOK_GOOD_LIST.equals(success[0])) {
                // A stored logged-in flag without an in-memory login shows the unregistered-user
                // dialog instead of the book dialog.
                if (!ApplicationContext.isLogin && SharedPreferencesUtils.getBooleanPreferences("user_info",
                        "user_is_login", false)) {
                    // 非注册用户弹框
                    CustomShowDialogUtils.showUnRegistUserDialog(CaptureActivity.this.context);
                } else {
                    bInfo = (BookListInfo) success[1];

                    CustomShowDialogUtils.showBookCollectDialog(CaptureActivity.this.context,
                            SQLiteUtils.getInstance().isExistBook(bInfo.bookNumber, ApplicationContext.getCurrentUserId()), bInfo, (String) success[2]);
                    
                    HttpConnect.recordUserAct(CaptureActivity.this.context, 9, bInfo.bookId, bInfo.bookName);
                }
            }else if( UrlConstans.BINDRECUSER.equals(success[0]) ){
            	ToastUtils.show( R.string.capture_activity_code_command_code_record );
            	restartHandler.sendEmptyMessageDelayed(RESTART_CARERA, RESTART_CARERA_DELAY_TIME);
            }
        }
        
        @Override
        public void failure(Object... failure) {
            // A reply with a second element is treated as a message string and shown as a toast.
            // Otherwise one failure dialog is created on first use and shown again on later
            // failures.
            if (failure.length > 1) {
            	ToastUtils.show((String)failure[1]);
            	restartHandler.sendEmptyMessageDelayed(RESTART_CARERA, RESTART_CARERA_DELAY_TIME);
            } else {
                if (fail == null) {
                    fail = CustomShowDialogUtils.loadingFail(CaptureActivity.this.context, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            restartHandler.sendEmptyMessageDelayed(RESTART_CARERA, RESTART_CARERA_DELAY_TIME);
                        }
                    });
                }
                fail.show();
            }
        }
    }
}
