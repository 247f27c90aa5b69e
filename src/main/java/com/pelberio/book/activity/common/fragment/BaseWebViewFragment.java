/*
 * Fragment that hosts a Crosswalk XWalkView under a common header, with a progress bar, a mask
 * view and a title the page can supply. doOnCreateView wires the header callbacks and enables web
 * debugging in development and test builds. It installs the UI and resource clients from
 * overridable factory methods, tags the user agent, clears the cache, and then calls
 * doCustomerDataAndListener. File-chooser requests launch camera, recorder or picker intents under
 * request code 1, whose result onActivityResult passes back to the page, while fullscreen changes
 * switch orientation and window flags and lifecycle callbacks pause, resume and tear down the web
 * view.
 */
package com.pelberio.book.activity.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.ActivityUtils;
import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.xwalkview.bridge.XWalkBridgeHelper;
import cn.alvotro.android.library.xwalkview.bridge.client.InjectedXWalkUIClient;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallJava;
import cn.alvotro.android.library.xwalkview.bridge.listen.XWalkViewListener;
import cn.telvinex.android.library.ssk.platform.SskSdk;

import com.pelberio.book.SskAppGlobalConstant;
import com.telravan.book.R;

import java.util.ArrayList;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class BaseWebViewFragment extends BaseFragment implements CommonTopView.InitViews, XWalkViewListener {
    public static final String TAG = BaseWebViewFragment.class.getName();

    @BindView(R.id.activity_base_webview_ctv)
    protected CommonTopView commonTopView;
    @BindView(R.id.activity_base_webview_wv)
    protected XWalkView webview;
    @BindView(R.id.activity_base_webview_loading_pb)
    protected ProgressBar loading;
    @BindView(R.id.activity_base_webview_mask_tv)
    protected View mask;

    /**
     * Pending answer for the page's file request: set in openFileChooser and cleared once a result
     * for request code 1 is delivered, so each request is answered at most once.
     */
    private ValueCallback<Uri> mFilePathCallback;
    /**
     * Kept so the back key can leave fullscreen before doing anything else.
     */
    private boolean isFullScreen;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_webview;
    }

    @Override
    public void initCommonTopLayout(LinearLayout topLayout) {

    }

    @Override
    public void initCommonTopLeftIv(ImageView leftIv) {
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity SskSdk currently tracks, whatever history the page has.
                ActivityUtils.finishActivityWithAnim(SskSdk.mCurrentActivity);
            }
        });
    }

    @Override
    public void initCommonTopLeftTv(TextView leftTv) {
        leftTv.setVisibility(View.GONE);
    }

    @Override
    public void initCommonTopRightTv(TextView rightTv) {
        rightTv.setVisibility(View.GONE);
    }

    @Override
    public void initCommonTopRightIv(ImageView rightIv) {
        rightIv.setVisibility(View.GONE);
    }

    @Override
    public void initCommonTopCenterTv(TextView centerTv) {
        int activityTitle = getActivityTitle();
        // Zero is what getActivityTitle returns by default and stands for no string resource, so
        // the header text is left unchanged; subclasses return a resource id to set it.
        if (activityTitle > 0) {
            centerTv.setText(activityTitle);
        }
    }

    @Override
    protected void doOnCreateView(View rootView) {
        commonTopView.initViews(this);

        // Development and test builds always allow web debugging; any other mode follows
        // PROD_LOG_DEBUG.
        if (SskAppGlobalConstant.APP_MOD == SskSdk.MODE.DEV
                || SskAppGlobalConstant.APP_MOD == SskSdk.MODE.TEST) {
            XWalkBridgeHelper.enableDebugging(true);
        } else {
            XWalkBridgeHelper.enableDebugging(SskAppGlobalConstant.PROD_LOG_DEBUG);
        }

        // Both clients come from overridable factories so subclasses can supply bridge-aware
        // versions.
        XWalkBridgeHelper.injectWebView(webview,
                getXWalkUIClient(webview),
                getXWalkResourceClient(webview)
        );
        // Appends SSK-Android and the Crosswalk version to the default agent, giving "<default
        // agent> SSK-Android/<version>", which pages can read to recognise the app.
        webview.setUserAgentString(String.format("%s SSK-Android/%s",
                webview.getUserAgentString(), webview.getXWalkVersion()));
        // Clears the cache, including disk files, each time the view is created, so every fragment
        // instance starts without cached resources.
        webview.clearCache(true);

        // Runs last, after the header and web view are fully set up.
        doCustomerDataAndListener();
    }

    protected JsCallJava getJsCallJava() {
        // No bridge object here; SskBridgeWebviewFragment overrides this to supply one.
        return null;
    }

    protected void doCustomerDataAndListener() {
    }

    @StringRes
    public int getActivityTitle() {
        return 0;
    }

    protected XWalkUIClient getXWalkUIClient(final XWalkView mWebView) {
        // Built on the bound webview field and given this fragment as its listener, which routes
        // the page callbacks below to this class.
        return new InjectedXWalkUIClient(webview, getJsCallJava(), this) {
            @Override
            public void openFileChooser(XWalkView xWalkView, ValueCallback<Uri> uploadFile,
                                        String acceptType, String capture) {
                // Stored so onActivityResult can answer the page; a new request replaces one that
                // was never answered.
                mFilePathCallback = uploadFile;
                Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                Intent camcorder = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                Intent soundRecorder = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);

                ArrayList<Intent> extraIntents = new ArrayList<>();
                if (acceptType.contains(",") || acceptType.contains("*/*")) {
                    // e.g. text/*,image/* or text/*,image/*,video/*,audio/*
                    // all supported
                } else if (capture.equals("true")) {
                    // When capture is requested, the one matching recorder is launched directly
                    // and the chooser is skipped; any other type falls through to the fallback
                    // chooser.
                    if (acceptType.startsWith("image/")) {
                        // capture image
                        if (i != null) {
                            startActivityForResult(i, 1);
                            return;
                        }
                    } else if (acceptType.startsWith("video/")) {
                        // capture video
                        startActivityForResult(camcorder, 1);
                        return;
                    } else if (acceptType.startsWith("audio/")) {
                        // capture audio
                        startActivityForResult(soundRecorder, 1);
                        return;
                    }
                } else {
                    if (acceptType.startsWith("image/")) {
                        if (i != null) {
                            extraIntents.add(i);
                        }
                        contentSelectionIntent.setType("image/*");
                    } else if (acceptType.startsWith("video/")) {
                        extraIntents.add(camcorder);
                        contentSelectionIntent.setType("video/*");
                    } else if (acceptType.startsWith("audio/")) {
                        extraIntents.add(soundRecorder);
                        contentSelectionIntent.setType("audio/*");
                    }
                }

                if (extraIntents.isEmpty()) {
                    if (i != null) {
                        extraIntents.add(i);
                    }
                    extraIntents.add(camcorder);
                    extraIntents.add(soundRecorder);
                    contentSelectionIntent.setType("*/*");
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                if (!extraIntents.isEmpty()) {
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toArray(new Intent[]{}));
                }
                // Every launch uses request code 1, which onActivityResult checks to find
                // file-chooser results.
                startActivityForResult(chooserIntent, 1);
            }
        };
    }

    protected XWalkResourceClient getXWalkResourceClient(XWalkView view) {
        return new XWalkResourceClient(view) {
            @Override
            public void onProgressChanged(XWalkView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                loading.setProgress(newProgress);
                // The bar is hidden once progress reaches 100, as well as in onPageLoadStopped,
                // whichever comes first.
                if (newProgress >= 100) {
                    Logger.d(TAG, "View.GONE: onProgressChanged=" + newProgress);
                    loading.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void onReceivedIcon(XWalkView view, String url, Bitmap icon) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webview != null) {
            webview.pauseTimers();
            webview.onHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webview != null) {
            webview.resumeTimers();
            webview.onShow();
        }
    }

    @Override
    public void onDestroy() {
        if (webview != null) {
            // Swaps in a blank page before the view is destroyed, and both steps happen before
            // super.onDestroy.
            webview.load("about:blank", null);
            webview.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (webview != null) {
            // The web view receives every result first, whatever the request code.
            webview.onActivityResult(requestCode, resultCode, intent);
        }

        if (requestCode == 1) {
            if (null == mFilePathCallback) {
                // Nothing to answer when no file request is pending.
                return;
            }
            // A cancelled or failed pick, or no returned intent, delivers null to the page,
            // meaning no file was chosen.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // A capture returned as a bitmap in the data extra is saved to the media store first,
            // so the page receives a URI rather than raw image data.
            if (intent != null && resultCode == Activity.RESULT_OK && "inline-data".equals(intent.getAction())) {
                Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, null, null);
                // insertImage returns null when the image could not be stored
                result = path == null ? null : Uri.parse(path);
            }
            // Cleared after one answer so a later result cannot reach a request that is already
            // finished.
            mFilePathCallback.onReceiveValue(result);
            mFilePathCallback = null;
        }
    }

    @Override
    public boolean onCreateWindowRequested(XWalkView view, XWalkUIClient.InitiateBy initiator,
                                           ValueCallback<XWalkView> callback) {
        return false;
    }

    @Override
    public void onRequestFocus(XWalkView view) {

    }

    /**
     * Hook called on every change through setFullScreen; it does nothing unless a subclass
     * overrides it.
     */
    public void onFullscreenToggled(boolean isFullScreen){}

    @Override
    public void onFullscreenToggled(XWalkView view, boolean isFullScreen) {
        // State and the subclass hook are updated before the window changes.
        setFullScreen(isFullScreen);
        // Entering fullscreen forces landscape and sets FLAG_FULLSCREEN; leaving forces portrait
        // and clears only that flag, keeping the other window flags.
        if (isFullScreen) {
            //进入全屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
        } else {
            //退出全屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
        }
    }

    @Override
    public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {

    }

    @Override
    public void onPageLoadStarted(XWalkView xWalkView, String url) {
        loading.setVisibility(View.VISIBLE);
        Logger.d(TAG, "View.VISIBLE: onPageLoadStarted=" + url);
    }

    @Override
    public void onPageLoadStopped(XWalkView xWalkView, String url, XWalkUIClient.LoadStatus loadStatus) {
        loading.setVisibility(View.GONE);
        Logger.d(TAG, "View.GONE: onPageLoadStopped=" + url);
    }

    @Override
    public void onReceivedTitle(XWalkView view, String title) {
        // The page title replaces the header text only when a subclass returns true from
        // overrideTitleByWeb.
        if (overrideTitleByWeb()) {
            commonTopView.getCenterTv().setText(title);
        }
    }

    //输出 web 控制台日志
    @Override
    public boolean onConsoleMessage(XWalkView view, String message,
                                    int lineNumber, String sourceId, XWalkUIClient.ConsoleMessageType messageType) {
        Logger.d(TAG, message);
        // Returning false after logging leaves the message to default handling.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves fullscreen; failing that, it is reported as handled whenever the page
        // has history, and every other key goes to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                webview.leaveFullscreen();
                return true;
            }
            if (webview.getNavigationHistory().canGoBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean overrideTitleByWeb() {
        return false;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        // The only place fullscreen state changes, so isFullScreen and the hook stay in step.
        isFullScreen = fullScreen;
        onFullscreenToggled(fullScreen);
    }
}
