/*
 * Screen that shows a web page in a Crosswalk XWalkView. initDataAndListener sets up the top bar,
 * debugging by app mode, Crosswalk preferences, the injected UI and resource clients, a User-Agent
 * suffix, an emptied cache and a logging download listener, then calls the subclass hook
 * doCustomerDataAndListener. The isFullScreen flag, set from the view's fullscreen event, steers
 * both the back label and the back key: first leave fullscreen, then step back in history, then
 * close. A page's file input is answered through openFileChooser and onActivityResult, which share
 * request code 1 and the stored callback. Activity lifecycle events are forwarded to the view.
 */
package com.pelberio.book.activity.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.PackageManagerUtil;
import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.xwalkview.bridge.XWalkBridgeHelper;
import cn.alvotro.android.library.xwalkview.bridge.client.InjectedXWalkUIClient;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallJava;
import cn.alvotro.android.library.xwalkview.bridge.listen.XWalkViewListener;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.pelberio.book.SskAppGlobalConstant;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

import org.xwalk.core.XWalkDownloadListener;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * @ClassName BaseWebviewActivity
 * @Description BaseWebviewActivity
 */
public abstract class BaseWebviewActivity extends BaseActivity implements XWalkViewListener {

    /**
     * The four fields are filled when BaseActivity.onCreate binds views, before
     * initDataAndListener runs.
     */
    @BindView(R.id.activity_base_webview_ctv)
    protected CommonTopView commonTopView;
    @BindView(R.id.activity_base_webview_wv)
    protected XWalkView webview;
    @BindView(R.id.activity_base_webview_loading_pb)
    protected ProgressBar loading;
    @BindView((R.id.activity_base_webview_mask_tv))
    protected View mask;
    /**
     * Subclass hook called last in initDataAndListener, once the webview is fully configured.
     */
    protected abstract void doCustomerDataAndListener();
    private String mUri;
    /**
     * Mirrors the webview's fullscreen state; written only through setFullScreen and read by the
     * back label and doOnKeyDown.
     */
    private boolean isFullScreen;
    /**
     * Pending answer for a page's file input, held from openFileChooser until onActivityResult
     * hands over a URI and clears it.
     */
    private ValueCallback<Uri> mFilePathCallback;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_base_webview);
    }

    @Override
    protected void initDataAndListener() {
        commonTopView.initViews(this);
        // DEV and TEST modes always enable debugging; any other mode follows the PROD_LOG_DEBUG
        // flag.
        if (SskAppGlobalConstant.APP_MOD == SskSdk.MODE.DEV
                || SskAppGlobalConstant.APP_MOD == SskSdk.MODE.TEST) {
            XWalkBridgeHelper.enableDebugging(true);
        } else {
            XWalkBridgeHelper.enableDebugging(SskAppGlobalConstant.PROD_LOG_DEBUG);
        }
        //xwalk参数
        XWalkPreferences.setValue("allow-universal-access-from-file", false);
        XWalkPreferences.setValue("enable-theme-color", false);
        XWalkPreferences.setValue("javascript-can-open-window", true);
        //初始化xwalk参数
        XWalkBridgeHelper.initPreferences();
        //注入js 并 返回injectedXWalkUIClient
        XWalkBridgeHelper.injectWebView(webview, getXWalkUIClient(webview), getXWalkResourceClient(webview));
        //添加Ssk-Android标识到User-Agent后
        webview.setUserAgentString(String.format("%s SSK-Android/%s", webview.getUserAgentString()
                , PackageManagerUtil.getAppVersion(this)));
        //清除cache
        webview.clearCache(true);
        //设置下载监听
        webview.setDownloadListener(new XWalkDownloadListener(this) {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // Downloads are only logged with their four strings and length; nothing is fetched
                // here.
                Logger.d(TAG, String.format("s=%s,s1=%s,s2=%s,s3=%s,l=%s", s, s1, s2, s3, l));
            }
        });
        doCustomerDataAndListener();
    }

    @Override
    public void initCommonTopLeftIv(ImageView tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnim();
            }
        });
    }

    @Override
    public void initCommonTopLeftTv(TextView tv) {
        // Turns the left label into a back button. It leaves fullscreen first, otherwise goes one
        // page back in history, and closes the screen only when there is no page to return to.
        tv.setVisibility(View.VISIBLE);
        tv.setText("\u8fd4\u56de");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFullScreen) {
                    webview.leaveFullscreen();
                } else {
                    if (webview.getNavigationHistory().canGoBack()) {
                        webview.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
                    } else {
                        finishActivityWithAnim();
                    }
                }
            }
        });
    }

    protected XWalkUIClient getXWalkUIClient(XWalkView view) {
        // The client is built for the bound webview and gets getJsCallJava's object plus this
        // activity, which implements XWalkViewListener.
        return new InjectedXWalkUIClient(webview, getJsCallJava(), this) {
            @Override
            public void openFileChooser(XWalkView view, ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                // Stored before any launch so onActivityResult can answer it; a newer chooser
                // replaces an older pending callback.
                mFilePathCallback = filePathCallback; // set new callback

                Intent iImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Intent iVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                Intent iAudio = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                Intent iFile = new Intent(Intent.ACTION_GET_CONTENT);
                iFile.addCategory(Intent.CATEGORY_OPENABLE);
                ArrayList<Intent> extraIntents = new ArrayList<Intent>();
                if (!acceptType.contains(",") && !acceptType.contains("*/*")) {
                    // With capture "true", an image, video or audio type opens the matching
                    // recorder directly. For example, "image/png" starts the camera and returns
                    // without a chooser; any other type falls through to the generic chooser.
                    if (capture.equals("true")) {
                        if (acceptType.startsWith("image/")) {
                            if (iImage != null) {
                                startActivityForResult(iImage, 1);
                                return;
                            }
                        } else if (acceptType.startsWith("video/")) {
                            startActivityForResult(iVideo, 1);
                            return;
                        } else if (acceptType.startsWith("audio/")) {
                            startActivityForResult(iAudio, 1);
                            return;
                        }
                    } else {
                        // Without capture, the file picker is narrowed to the type's family; for
                        // example, "video/mp4" offers video files plus the video recorder as an
                        // extra choice.
                        if (acceptType.startsWith("image/")) {
                            if (iImage != null) {
                                extraIntents.add(iImage);
                            }
                            iFile.setType("image/*");
                        } else if (acceptType.startsWith("video/")) {
                            extraIntents.add(iVideo);
                            iFile.setType("video/*");
                        } else if (acceptType.startsWith("audio/")) {
                            extraIntents.add(iAudio);
                            iFile.setType("audio/*");
                        }
                    }
                }
                // An empty list means no family matched, for example "application/pdf" or a
                // multi-type list, so every recorder is offered and any file type may be picked.
                if (extraIntents.isEmpty()) {
                    if (iImage != null) {
                        extraIntents.add(iImage);
                    }
                    extraIntents.add(iVideo);
                    extraIntents.add(iAudio);
                    iFile.setType("*/*");
                }
                // The chooser shows the file picker with the recorders as extra entries, all under
                // the same request code 1 that onActivityResult checks.
                Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                chooser.putExtra(Intent.EXTRA_INTENT, iFile);
                if (!extraIntents.isEmpty()) {
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) extraIntents.toArray(new Intent[0]));
                }
                chooser.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(chooser, 1);
            }
        };
    }

    protected XWalkResourceClient getXWalkResourceClient(XWalkView view) {
        // Mirrors load progress on the bar and hides the bar once progress reaches 100;
        // onPageLoadStarted shows it again for the next page.
        return new XWalkResourceClient(view) {
            @Override
            public void onProgressChanged(XWalkView view, int progressInPercent) {
                super.onProgressChanged(view, progressInPercent);
                loading.setProgress(progressInPercent);
                if (progressInPercent >= 100) {
                    Logger.d(TAG, "View.GONE: onProgressChanged=" + progressInPercent);
                    loading.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Subclasses override this to give the injected UI client a JsCallJava; the base supplies
     * null.
     */
    protected JsCallJava getJsCallJava() {
        return null;
    }

    /**
     * When a subclass returns true, onReceivedTitle writes each page title into the top bar's
     * center text.
     */
    protected boolean overrideTitleByWeb() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The field is null if binding has not run or unbind has cleared it.
        if (webview != null) {
            // Timers pause and the page is hidden while the screen is not in front; onResume
            // reverses both.
            webview.pauseTimers();
            webview.onHide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webview != null) {
            webview.resumeTimers();
            webview.onShow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            // Runs after super.onDestroy, so the view is torn down last.
            webview.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(@NonNull int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (webview != null) {
            // The webview sees every result first; request code 1 is then also handled here for
            // the file chooser.
            webview.onActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == 1) {
            if (mFilePathCallback != null) {
                Uri result = null;
                // A cancel or a missing intent leaves the result null, yet the callback is still
                // called, so the page's file input gets an answer.
                if (intent != null && resultCode == RESULT_OK) {
                    // An "inline-data" result carries a bitmap in the "data" extra; it is saved to
                    // the image store and the new entry's URI is passed on.
                    if ("inline-data".equals(intent.getAction())) {
                        Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                        result = Uri.parse(MediaStore.Images.Media.insertImage(
                                getContentResolver(), bitmap, null, null));
                    } else {
                        result = intent.getData();
                    }
                }
                mFilePathCallback.onReceiveValue(result);
                // Clearing the callback means it is answered only once; a later request-1 result
                // with no pending chooser is ignored.
                mFilePathCallback = null;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (webview != null) {
            webview.onNewIntent(intent);
        }
    }

    @Override
    public boolean doPermissionRejected(List<String> list) {
        ToastUtils.show(R.string.need_permission_internet);
        return false;
    }

    @Override
    public List<String> needPermissions() {
        List<String> list = super.needPermissions();
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(Manifest.permission.INTERNET);
        return list;
    }

    @Override
    public boolean doOnKeyDown(final int keycode) {
        // In fullscreen, the back key only leaves fullscreen and is consumed. Other keys, and back
        // with no history, go on to BaseActivity.
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                if (isFullScreen) {
                    webview.leaveFullscreen();
                    return true;
                }
                if (webview.getNavigationHistory().canGoBack()) {
                    return true;
                }
        }
        return super.doOnKeyDown(keycode);
    }

    @Override
    public boolean doPermissionPassed() {
        return true;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Empty hook for subclasses, called by setFullScreen after the flag changes.
     */
    public void onFullscreenToggled(boolean enterFullscreen) {

    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        onFullscreenToggled(fullScreen);
    }

    @Override
    public void onFullscreenToggled(XWalkView xWalkView, boolean enterFullscreen) {
        Logger.d(TAG, "onFullscreenToggled:enterFullscreen=" + enterFullscreen);
        setFullScreen(enterFullscreen);
        if (enterFullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        }
    }

    @Override
    public void onPageLoadStarted(XWalkView xWalkView, String s) {
        Logger.d(TAG, "onPageLoadStarted:s=" + s);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageLoadStopped(XWalkView xWalkView, String s, XWalkUIClient.LoadStatus loadStatus) {
        Logger.d(TAG, "onPageLoadStopped:s=" + s);
        // The bar is hidden on every stop, whatever the load status, failures included.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedIcon(XWalkView xWalkView, String s, Bitmap bitmap) {
        Logger.d(TAG, "onReceivedIcon:s=" + s);
    }

    @Override
    public void onRequestFocus(XWalkView xWalkView) {
        Logger.d(TAG, "onRequestFocus");
    }

    @Override
    public void onReceivedTitle(XWalkView xWalkView, String s) {
        Logger.d(TAG, "onReceivedTitle:s=" + s);
        if (overrideTitleByWeb()) {
            commonTopView.getCenterTv().setText(s);
        }
    }

    @Override
    public boolean onCreateWindowRequested(XWalkView xWalkView, XWalkUIClient.InitiateBy initiateBy, ValueCallback<XWalkView> valueCallback) {
        // Returns false without using the callback, so no new view is supplied for the page's
        // window request.
        Logger.d(TAG, "onCreateWindowRequested");
        return false;
    }

    @Override
    public void onUnhandledKeyEvent(XWalkView xWalkView, KeyEvent keyEvent) {
        Logger.d(TAG, "onUnhandledKeyEvent");
    }

    @Override
    public boolean onConsoleMessage(XWalkView xWalkView, String s, int i, String s1, XWalkUIClient.ConsoleMessageType consoleMessageType) {
        // Only the message text is logged; the line number and source are dropped.
        Logger.d(TAG, "onConsoleMessage:s=" + s);
        return false;
    }
}
