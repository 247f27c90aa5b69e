/*
 * Shows a QR-code resource in an XWalk web view, loading either a downloaded local copy or the
 * online page with common request parameters appended. doActivityBusiness reads the code number or
 * id from the intent, and showCodeInfo looks the code up in the local table for a logged-in user,
 * otherwise asking the server. Each outcome is sent as a message id that CodeViewerHandler turns
 * into a page load or a dialog. The shared bean field holds the resource record and is read by the
 * menu, like, comment, URL-interception and feedback code, most of which dereference it. Paid
 * resources send the user to login or payment, and onActivityResult re-requests the info when they
 * return.
 */
package com.pelberio.book.activity.resources;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.http.RequestParams;
import cn.alvotro.android.library.common.util.DeviceUtils;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.alvotro.android.library.view.custom.ActionSheet;
import cn.alvotro.android.library.view.custom.common.BaseItem;
import cn.alvotro.android.library.xwalkview.bridge.client.InjectedXWalkResourceClient;
import cn.jzvd.JZVideoPlayer;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.SskBridgeWebviewActivity;
import com.pelberio.book.activity.user.setting.FeedbackSubmitActivity;
import com.pelberio.book.bean.DownloadStatus;
import com.pelberio.book.common.DownloadManagerService;
import com.pelberio.book.common.FloatDragView;
import com.pelberio.book.database.tables.UserRCodeInfoTable;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppUIBaseResponseHandler;
import com.telravan.book.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class CodeViewerActivity extends SskBridgeWebviewActivity implements ActionSheet.OnItemClickListener {
    /**
     * Intent extra keys, read in doActivityBusiness and onActivityResult and also written when a
     * link to another code opens a new instance of this activity.
     */
    public static final String EXTRA_CODE_NUMBER = "codeNumber";
    public static final String EXTRA_QR_CODE_ID = "qrCodeId";
    @BindView(R.id.activity_code_viewer_root_rl)
    RelativeLayout rootRl;
    @BindView(R.id.activity_code_viewer_local_tips_rl)
    RelativeLayout localTipsRl;
    @BindView(R.id.activity_base_webview_input_ll)
    LinearLayout inputLl;
    @BindView(R.id.activity_base_webview_comment_et)
    EditText commentEt;
    @BindView(R.id.activity_base_webview_comment_send_tv)
    TextView commentSendTv;
    @BindView(R.id.activity_base_webview_support_iv)
    ImageView supportIv;
    @BindView(R.id.activity_base_webview_support_tv)
    TextView supportTv;
    /**
     * Floating feedback button, created once by createLeftFloatView and kept so later calls do not
     * add a second view to rootRl.
     */
    ImageView feedbackIv;
    /**
     * Built lazily together with feedbackIv; its own Dialog is inflated only on first show.
     */
    FeedbackPopupDialog feedbackDialog;
    /**
     * 内置的数据库信息
     */
    private UserRCodeInfoTable.Bean bean;
    /**
     * 是否原本是已经下载的资源
     */
    private boolean isDownloaded = false;
    /**
     * 下载的资源路径
     */
    private String downloadRootPath = "";
    /**
     * 回复的评论ID
     */
    private String replyId = "";

    /**
     * Finds the digits after one of three path prefixes ending in "goodsId=" or "qrcodeId=". The
     * negative lookahead rejects the match when "contentId=" or "pageId=" appears anywhere after
     * it. For example ".../ssk-ssqr-mobile-v2/qrcode/view?qrcodeId=123" yields "123", but the same
     * URL with "&pageId=5" appended yields nothing, because every backtracked shorter digit run
     * still sees "pageId=" ahead.
     */
    private Pattern qrcodeIdPattern = Pattern.compile("((?<=ssk-ssqr-web/mobile/goods/info\\?goodsId=)\\d+|(?<=ssk-ssqr-web/commodity/goodsInfo/viewContentMain\\?goodsId=)\\d+|(?<=ssk-ssqr-mobile-v2/qrcode/view\\?qrcodeId=)\\d+)(?!.*(contentId=|pageId=).*)");
    /**
     * Same shape as qrcodeIdPattern, but takes the word characters after "codeNumber=" on the same
     * three paths, with the same contentId/pageId exclusion.
     */
    private Pattern codeNumberPattern = Pattern.compile("((?<=ssk-ssqr-web/mobile/goods/info\\?codeNumber=)\\w+|(?<=ssk-ssqr-web/commodity/goodsInfo/viewContentMain\\?codeNumber=)\\w+|(?<=ssk-ssqr-mobile-v2/qrcode/view\\?codeNumber=)\\w+)(?!.*(contentId=|pageId=).*)");

    @Override
    protected void doCustomerDataAndListener() {
        // Installs the handler whose switch consumes the MSG_CODE_INFO ids and the in-queue id
        // sent from showCodeInfo, execGetQrcodeInfo and the favourite request.
        handler = new CodeViewerHandler();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_code_viewer);
    }

    /**
     * 关闭本地版本提示
     */
    @OnClick(R.id.activity_code_viewer_local_tips_close_tv)
    public void onLocalTipsCloseClick() {
        localTipsRl.setVisibility(View.GONE);
    }

    /**
     * 根据Bean属性，初始化右边按钮
     */
    private void initRightIvByBean() {
        // In downloaded mode the menu and comment bar are hidden, so local pages offer no
        // favourite, download, like or comment actions.
        ImageView rightIv = commonTopView.getRightIv();
        if (isDownloaded) {
            rightIv.setVisibility(View.GONE);
            inputLl.setVisibility(View.GONE);
            //底部隐藏输入框
        } else {
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setImageResource(R.drawable.ic_action_menu);
            rightIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is rebuilt on every tap from the current bean, so the favourite
                    // label follows changes made by the MSG_CODE_INFO_FAV_OPER message.
                    if (bean != null) {
                        boolean isFav = bean.isFavourited();
                        boolean isDownEnable = bean.isDownEnable();
                        List<BaseItem> list = new ArrayList<>();
                        list.add(new BaseItem(R.id.code_view_right_menu_fav, isFav ? "取消收藏" : "收藏"));
                        // Download is offered only when the record allows it and its status is
                        // FREE or MANUAL. Records already queued, downloading or completed show
                        // only the favourite item.
                        if (isDownEnable && (DownloadStatus.FREE == bean.getDownloadStatus() || DownloadStatus.MANUAL == bean.getDownloadStatus())) {
                            list.add(new BaseItem(R.id.code_view_right_menu_download, "下载"));
                        }
                        ActionSheet.build(getFragmentManager(), ActionSheet.TYPE.LIST).addItem(list).setOnItemClickListener(CodeViewerActivity.this).show();
                    }
                }
            });
            //底部显示输入框
            inputLl.setVisibility(View.VISIBLE);
            //初始化点赞信息
            setSupportView();
            //设置左侧浮动按钮
            createLeftFloatView();
        }
    }

    @Override
    public void initCommonTopLeftIv(ImageView leftIv) {
        super.initCommonTopLeftIv(leftIv);
        leftIv.setImageResource(R.drawable.ic_action_clear);
    }

    /**
     * 设置点赞界面信息
     */
    private void setSupportView() {
        // Caps the displayed count: 150 shows "(99+)", 5 shows "(5)".
        String support_info = bean.getSupportCount() > 99 ? "99+" : String.valueOf(bean.getSupportCount());
        supportTv.setText("(" + support_info + ")");
        // Only switches the icon to the supported image; this method never sets the unsupported
        // one.
        if (bean.isSupported()) {
            supportIv.setImageResource(R.drawable.btn_support_yes);
        }
    }

    @Override
    protected XWalkResourceClient getXWalkResourceClient(final XWalkView view) {
        // isLocalMode() is passed to the injected client; the overrides below add error toasts,
        // progress handling and URL rewriting.
        return new InjectedXWalkResourceClient(view, isLocalMode()) {
            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode,
                                            String description, String failingUrl) {
                Logger.e(TAG, String.format(Locale.getDefault(), "网页加载失败[错误码=%s,错误提示=%s,失败URL=%s]", errorCode, description, failingUrl));
                ToastUtils.show(String.format(Locale.getDefault(), "网页加载失败[错误码=%s,错误提示=%s]", errorCode, description));
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onProgressChanged(XWalkView view, int progressInPercent) {
                super.onProgressChanged(view, progressInPercent);
                //进度更新
                loading.setProgress(progressInPercent);
                // The loading bar made visible in doUpdateVisitedHistory is hidden here once
                // progress reaches 100.
                if (progressInPercent >= 100) {
                    Logger.d(TAG, "View.GONE: onProgressChanged=" + progressInPercent);
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                // Both patterns are tried on every URL, so a link may yield a qrcodeId, a
                // codeNumber, both or neither.
                Matcher matcher = qrcodeIdPattern.matcher(url);
                String qrcodeId = null;
                if (matcher.find()) {
                    qrcodeId = matcher.group();
                }
                String codeNumber = null;
                matcher = codeNumberPattern.matcher(url);
                if (matcher.find()) {
                    codeNumber = matcher.group();
                }
                // A link to a different code than the one in bean opens a fresh CodeViewerActivity
                // with both extras, one of which may be null. Returning true keeps the current
                // page. Links to the same code fall through to the rewrite below.
                if (((qrcodeId != null) && !qrcodeId.equals(bean.getQrcodeId())) || ((codeNumber != null) && !codeNumber.equals(bean.getCodeNumber()))) {
                    Intent extra = new Intent(SskSdk.mCurrentActivity, CodeViewerActivity.class);
                    extra.putExtra(CodeViewerActivity.EXTRA_CODE_NUMBER, codeNumber);
                    extra.putExtra(CodeViewerActivity.EXTRA_QR_CODE_ID, qrcodeId);
                    SskSdk.mCurrentActivity.startActivity(extra);
                    return true;
                } else {
                    // Adds login parameters only to remote URLs on the same host as bean's online
                    // URL. The "userId" check stops the rewritten URL from being rewritten again
                    // when it comes back through this method.
                    if (!url.startsWith("file://") && !url.contains("userId") && SskAppGlobalVariables.isLogin() && isOnlineResourceHost(url)) {
                        if (DeviceUtils.isNetworkAvailable(view.getContext())) {
                            String params = (url.contains("?") ? url + "&" : url + "?")
                                    + String.format("userId=%s&S=%s", SskAppGlobalVariables.getLoginUserId(), SskAppGlobalVariables.getLoginInfo().getS());
                            view.loadUrl(params);
                            return true;
                        } else {
                            ToastUtils.show("网络不可用");
                            // When offline, the page is replaced by a blank one and the navigation
                            // is consumed, rather than the URL being left to load without its
                            // parameters.
                            view.loadUrl("about:blank");
                            return true;
                        }
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void doUpdateVisitedHistory(XWalkView view, String url, boolean isReload) {
                // Runs for every history entry, so the JS bridge is injected again on each
                // navigation and the loading bar is shown until onProgressChanged hits 100.
                super.doUpdateVisitedHistory(view, url, isReload);
                //导入Js
                injectJs(view);
                //开始进度显示
                loading.setVisibility(View.VISIBLE);
                Logger.d(TAG, "View.VISIBLE: onLoadStarted=" + url);
            }
        };
    }

    /**
     * 判断URL是否与二维码在线资源属于同一主机
     */
    private boolean isOnlineResourceHost(String url) {
        // Returns false with no bean or no online URL, which turns the parameter rewrite off.
        if (bean == null || StringUtils.isEmpty(bean.getOnlineUrl())) {
            return false;
        }
        String host = Uri.parse(bean.getOnlineUrl()).getHost();
        // Hosts are compared without regard to case; a URL without a host never matches.
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * 创建左侧的浮动按钮
     */
    private void createLeftFloatView() {
        // Both objects are created at most once, so initRightIvByBean can run again after login or
        // payment without adding duplicate float buttons.
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackPopupDialog();
        }
        if (feedbackIv == null) {
            feedbackIv = FloatDragView.addFloatDragView(this, rootRl, R.drawable.goods_detail_suspended_btn_bg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to login instead of seeing the feedback choices,
                    // since the feedback screen needs a signed-in user.
                    if (SskAppGlobalVariables.isLogin()) {
                        feedbackDialog.showDialog();
                    } else {
                        startLoginActivity();
                    }
                }
            });
        }
    }

    @Override
    public void doActivityBusiness() {
        commentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only while the field has text.
                if (commentEt.getText().length() > 0) {
                    commentSendTv.setEnabled(true);
                } else {
                    commentSendTv.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        commentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action sends the comment; returning false lets the editor keep
                // its default handling of the key.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    onCommentSendClick();
                }
                return false;
            }
        });
        Intent intent = getIntent();
        String codeNumber = intent.getStringExtra(CodeViewerActivity.EXTRA_CODE_NUMBER);
        String qrcodeId = intent.getStringExtra(EXTRA_QR_CODE_ID);
        // With neither extra present there is nothing to look up, so the menu is hidden and the
        // alert closes the activity.
        if (StringUtils.isEmpty(codeNumber) && StringUtils.isEmpty(qrcodeId)) {
            commonTopView.getRightIv().setVisibility(View.GONE);
            DialogUtils.alert("二维码为不存在", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    finishActivityWithAnim();
                }
            });
        } else {
            showCodeInfo(codeNumber, qrcodeId);
        }
    }

    /**
     * 显示二维码相关信息
     *
     * @param codeNumber 二维码Code
     * @param qrcodeId   二维码ID
     */
    private void showCodeInfo(String codeNumber, String qrcodeId) {
        // Only logged-in users consult the local table, because its records belong to the current
        // user. Every other path goes to the server.
        if (SskAppGlobalVariables.isLogin()) {
            //用户已登录，检查本地数据库是否有该二维码信息
            if (StringUtils.isNotEmpty(codeNumber)) {
                //codeNumber 存在，精确查询
                bean = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryByCodeNumber(codeNumber);
            } else {
                //codeId 查询
                bean = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryByCodeId(qrcodeId);
            }
            if (bean != null) {
                //本地数据库有信息
                switch (bean.getDownloadStatus()) {
                    // A completed download is opened from local files without a server request.
                    case COMPLETED:
                        //已下载完成
                        SskSdk.sendEmptyMessage(R.id.MSG_CODE_INFO_DOWNLOADED);
                        break;
                    // Any in-progress or failed download posts the in-queue id. The handler then
                    // asks whether to view the online page using this local bean.
                    case PAUSED:
                    case PREPARING:
                    case PREPARED:
                    case RETRYING:
                    case DOWNLOADING:
                    case WAITING:
                    case FAILED:
                        //已在下载队列中，弹出框，是否查看在线 资源
                        SskSdk.sendEmptyMessage(org.chromium.ui.R.id.date_time_suggestion);
                        break;
                    // Any other status, such as FREE or MANUAL, means the record exists but was
                    // never downloaded, so fresh server info is fetched.
                    default:
                        //数据库有信息，但是未下载
                        execGetQrcodeInfo(codeNumber, qrcodeId);
                        break;
                }
            } else {
                //本地数据库没有信息，则请求服务器信息
                execGetQrcodeInfo(codeNumber, qrcodeId);
            }
        } else {
            //用户未登录，服务器请求查看
            execGetQrcodeInfo(codeNumber, qrcodeId);
        }
    }

    /**
     * 执行获取二维码信息请求
     *
     * @param codeNumber 二维码Code
     * @param qrcodeId   二维码ID
     */
    private void execGetQrcodeInfo(String codeNumber, String qrcodeId) {
        SskAppRequest.execGetQrcodeInfo(codeNumber, qrcodeId, new SskAppUIBaseResponseHandler() {
            @Override
            public void handleCode200(List<JsonHashMapUtils> data) {
                super.handleCode200(data);
                // Only the first element is used. An empty or null list posts
                // MSG_CODE_INFO_NO_EXISTS, and the handler closes the activity after an alert.
                if (data != null && data.size() > 0) {
                    bean = UserRCodeInfoTable.Bean.createFromJson(data.get(0));
                    SskSdk.sendEmptyMessage(R.id.MSG_CODE_INFO_SUCCESS);
                } else {
                    SskSdk.sendEmptyMessage(R.id.MSG_CODE_INFO_NO_EXISTS);
                }
            }
        });
    }

    @Override
    public boolean doOnKeyDown(int keyCode) {
        // The video player gets the back key first; only when it does not consume it does the base
        // class handle it.
        if (JZVideoPlayer.backPress()) {//当前可以暂停,那么就暂停
            return true;
        } else {
            return super.doOnKeyDown(keyCode);
        }
    }

    @Override
    public void onItemClick(final int itemPosition, final BaseItem item) {
        switch (item.getId()) {
            case R.id.code_view_right_menu_fav:
                //收藏
                if (SskAppGlobalVariables.isLogin()) {
                    // isAdd is the opposite of the current state. It is carried in the message so
                    // the handler sets bean to exactly what the server was asked to do.
                    final boolean isAdd = !bean.isFavourited();
                    SskAppRequest.execGoodsFavOper(bean.getQrcodeId(), isAdd, new SskAppUIBaseResponseHandler() {
                        @Override
                        public void handleCode200(List<JsonHashMapUtils> data) {
                            SskSdk.sendMessage(R.id.MSG_CODE_INFO_FAV_OPER, isAdd);
                        }
                    });
                } else {
                    startLoginActivity();
                }
                break;
            case R.id.code_view_right_menu_download:
                //下载
                if (SskAppGlobalVariables.isLogin()) {
                    // With the Wi-Fi-only setting on, downloads are refused on a mobile network.
                    // With it off, the task is queued on any network, and off Wi-Fi the toast says
                    // carrier data is used.
                    if (SskAppGlobalVariables.configure.isInWifiViewAndDownMedia()) {
                        //仅在wifi网络下查看和下载
                        if (DeviceUtils.isWifiNet(this)) {
                            //添加到下载队列
                            DownloadManagerService.startDownloadCodeTask(bean);
                            ToastUtils.show("已加入下载队列");
                        } else {
                            DialogUtils.alert("当前为运营商网络，已设置仅WIFI下下载资源，请到用户设置中进行修改", null);
                        }
                    } else {
                        // Without the Wi-Fi restriction the task is queued right away, and the
                        // toast reports whether mobile data is in use.
                        DownloadManagerService.startDownloadCodeTask(bean);
                        ToastUtils.show(DeviceUtils.isWifiNet(this) ? "已加入下载队列" : "已加入下载队列[当前为运营商流量下载]");
                    }
                } else {
                    startLoginActivity();
                }
                break;
        }
    }

    /**
     * 结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1004 is the request code passed to startLoginActivity from the paid-code dialog.
            // After a successful login the info is fetched from the server again using the
            // original intent extras, not the local table.
            case 1004:
                //登录后，初始化重新查询一遍
                if (SskAppGlobalVariables.isLogin()) {
                    execGetQrcodeInfo(getIntent().getStringExtra(CodeViewerActivity.EXTRA_CODE_NUMBER), getIntent().getStringExtra(EXTRA_QR_CODE_ID));
                } else {
                    ToastUtils.show("用户未登录");
                    finishActivityWithAnim();
                }
                break;
            // 1005 matches the startActivityForResult call to ResourcesPayH5Activity. Only result
            // code 2001 refreshes the info; any other result closes the activity.
            case 1005:
                if (resultCode == 2001) {
                    //如果成功，需要重新请求一遍数据
                    execGetQrcodeInfo(getIntent().getStringExtra(CodeViewerActivity.EXTRA_CODE_NUMBER), getIntent().getStringExtra(EXTRA_QR_CODE_ID));
                } else {
                    ToastUtils.show("用户未购买");
                    finishActivityWithAnim();
                }
                break;
        }
    }

    /**
     * 点赞操作
     */
    @OnClick(R.id.activity_base_webview_support_iv)
    public void onSupportClick() {
        // The like is applied to bean and the view at once, before the server call. The request
        // has no response handler, so a failed request does not roll back the count.
        if (bean.isSupported()) {
            ToastUtils.show("你已赞过啦~");
        } else if (SskAppGlobalVariables.isLogin()) {
            bean.setSupported(true);
            bean.setSupportCount(bean.getSupportCount() + 1);
            setSupportView();
            SskAppRequest.execSupportQrCode(bean.getQrcodeId(), null);
        } else {
            startLoginActivity();
        }
    }

    /**
     * 发送评论内容
     */
    @OnClick(R.id.activity_base_webview_comment_send_tv)
    public void onCommentSendClick() {
        if (SskAppGlobalVariables.isLogin()) {
            String commentText = commentEt.getText().toString();
            // Whitespace-only text is left to StringUtils.isEmpty to decide; the text is sent as
            // typed.
            if (StringUtils.isEmpty(commentText)) {
                DialogUtils.alert("评论内容不可以为空", null);
            } else {
                hiddenInput(commentEt);
                // replyId is empty for a root comment or the tag set by setReplyComment for a
                // reply, and it is cleared only after a successful response.
                SskAppRequest.execSubmitQrCodeComment(bean.getQrcodeId(), commentText, replyId, new SskAppUIBaseResponseHandler() {
                    @Override
                    public void handleCode200(List<JsonHashMapUtils> data) {
                        // Switches to the UI thread before touching the input views. The text is
                        // cleared, the hint reset and replyId cleared.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("评论发表成功,审核通过后显示");
                                commentEt.setText("");
                                commentEt.setHint(R.string.resource_comment_hint);
                                replyId = "";
                            }
                        });
                    }

                    @Override
                    public String getWaitingDialogContent() {
                        // Text shown in the waiting dialog while the comment request runs.
                        return "正在提交评论内容";
                    }
                });
            }
        } else {
            startLoginActivity();
        }
    }

    /**
     * 界面本地信息Handler
     */
    private class CodeViewerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.MSG_CODE_INFO_DOWNLOADED:
                    //已下载完成，加载本地资源
                    isDownloaded = true;
                    downloadRootPath = "file://" + SskAppGlobalVariables.codeDownloadDir + File.separator + bean.getCodeNumber();
                    String localUrl = downloadRootPath + File.separator + bean.getIndexPage();
                    webview.load(localUrl, null);
                    initRightIvByBean();
                    SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.updateReadStatus(bean);
                    SskAppGlobalVariables.configure.setLastReadCode(bean.getCodeNumber(), bean.getQrcodeName());
                    // The read status and last-read record are updated the same way as for online
                    // loads, and the tip tells the user a local version is shown.
                    localTipsRl.setVisibility(View.VISIBLE);
                    break;
                case R.id.MSG_CODE_INFO_FAV_OPER:
                    //收藏信息操作
                    boolean isAdd = (boolean) msg.obj;
                    bean.setFavourited(isAdd);
                    ToastUtils.show(isAdd ? "收藏成功" : "取消收藏成功");
                    break;
                case R.id.MSG_CODE_INFO_SUCCESS:
                    //请求二维码信息成功
                    handleGetQrcodeInfoSuccess();
                    break;
                // This id comes from showCodeInfo for queued or failed downloads. Confirming sends
                // MSG_CODE_INFO_SUCCESS, so the local bean goes through the paid check and online
                // load; declining closes the activity.
                case org.chromium.ui.R.id.date_time_suggestion:
                    //已在下载队列中，弹出框，是否查看在线 资源
                    DialogUtils.confirm("二维码资源在下载队列中，是否查看在线资源？",
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    SskSdk.sendEmptyMessage(R.id.MSG_CODE_INFO_SUCCESS);
                                }
                            }, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    finishActivityWithAnim();
                                }
                            });
                    break;
                case R.id.MSG_CODE_INFO_NO_EXISTS:
                    //请求二维码信息不存在
                    DialogUtils.alert("二维码为不存在", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finishActivityWithAnim();
                        }
                    });
                    break;
            }
        }

        /**
         * 请求二维码信息成功
         */
        private void handleGetQrcodeInfoSuccess() {
            // Viewing is blocked only when the resource is unpaid and its price is above zero. For
            // example, price 0 or a paid record goes straight to the online page.
            if (!bean.isPaid() && !(bean.getPrice() <= 0)) {
                if (!SskAppGlobalVariables.isLogin()) {
                    // Logged-out users are sent to login with request code 1004, and
                    // onActivityResult re-fetches the info so the paid flag reflects that account.
                    DialogUtils.confirm(null, "此二维码为收费二维码，需要登录付费后方可查看", "去登录", "取消", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            startLoginActivity(1004);
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            //取消,结束二维码界面
                            finishActivityWithAnim();
                        }
                    });
                } else {
                    DialogUtils.confirm(null, "此二维码为收费二维码，需要付费后方可查看", "去购买", "取消", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The pay screen receives the id, name, code number and price as a
                            // string, and returns to onActivityResult with request code 1005.
                            Map<String, Serializable> map = new HashMap<>();
                            map.put("qrCodeId", bean.getQrcodeId());
                            map.put("qrCodeName", bean.getQrcodeName());
                            map.put("codeNumber", bean.getCodeNumber());
                            map.put("price", String.valueOf(bean.getPrice()));
                            startActivityForResult(1005, ResourcesPayH5Activity.class, map);
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            //取消,结束二维码界面
                            finishActivityWithAnim();
                        }
                    });
                }
            } else {
                //在线网页初始化
                String params = bean.getOnlineUrl();
                // Common request parameters are appended with "&" when the online URL already has
                // a "?" after its first character, otherwise with "?".
                RequestParams templateParams = new RequestParams(SskAppRequest.getCommonParams());
                if (params.indexOf("?") > 0) {
                    params = params + "&" + templateParams.getQueryString();
                } else {
                    params = params + "?" + templateParams.getQueryString();
                }
                webview.load(params, null);
                // Runs after webview.load so the menu, input bar, like count and float button
                // match this online bean.
                initRightIvByBean();
                SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.updateReadStatus(bean);
                //更新用户最近阅读记录
                SskAppGlobalVariables.configure.setLastReadCode(bean.getCodeNumber(), bean.getQrcodeName());
            }
        }
    }

    /**
     * Exposes the current record; it is null until local lookup or the server response has set it.
     */
    public UserRCodeInfoTable.Bean getBean() {
        return bean;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public String getDownloadRootPath() {
        return downloadRootPath;
    }

    /**
     * 设置评论回复信息
     *
     * @param hint           提示语
     * @param hintForTextTag 回复Tag
     */
    public void setReplyComment(String hint, String hintForTextTag) {
        this.replyId = hintForTextTag;
        if (StringUtils.isEmpty(hintForTextTag)) {
            //根评论
            commentEt.setHint(R.string.resource_comment_hint);
        } else {
            //回复评论
            commentEt.setHint(String.format(Locale.getDefault(), "回复 %s:", hint));
        }
    }

    @Override
    public int getActivityTitle() {
        return R.string.resource_code_title;
    }

    /**
     * 是否标题由网页进行提供，当为true时，不会显示提供的标题，用网页标题代替
     *
     * @return 当为 true 标题显示为网页Title， 当为false时，正常显示
     */
    @Override
    protected boolean overrideTitleByWeb() {
        return true;
    }

    /**
     * 二维码解析界面，反馈弹出框
     */
    public class FeedbackPopupDialog implements View.OnClickListener {
        private Dialog dialog;

        private void createDialog() {
            if (dialog == null) {
                View view = LayoutInflater.from(CodeViewerActivity.this).inflate(R.layout.dialog_code_viewer_feedback, null);
                // The window is made 80% opaque and dims what is behind it; each choice routes to
                // this object's onClick.
                dialog = new Dialog(CodeViewerActivity.this, R.style.loadindDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(view);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.alpha = 0.8f;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                view.findViewById(R.id.dialog_code_viewer_feedback_display_tv).setOnClickListener(this);
                view.findViewById(R.id.dialog_code_viewer_feedback_content_tv).setOnClickListener(this);
                view.findViewById(R.id.dialog_code_viewer_feedback_download_tv).setOnClickListener(this);
                view.findViewById(R.id.dialog_code_viewer_feedback_other_tv).setOnClickListener(this);
                view.findViewById(R.id.dialog_code_viewer_feedback_layout_tv).setOnClickListener(this);
            }
        }

        public void showDialog() {
            // createDialog returns at once after the first call, so repeated taps reuse the same
            // dialog.
            createDialog();
            if (dialog != null) {
                dialog.show();
            }
        }

        public boolean isShowing() {
            // Reads the dialog directly, so it relies on showDialog having built it first.
            return dialog.isShowing();
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onClick(View view) {
            dismiss();
            // Ids not listed keep title_id at -1, which the check below uses to skip the launch.
            int title_id = -1;
            String feedbackType = "";
            switch (view.getId()) {
                case R.id.dialog_code_viewer_feedback_display_tv:
                    title_id = R.string.resource_code_feedback_display;
                    feedbackType = "22";
                    break;
                case R.id.dialog_code_viewer_feedback_content_tv:
                    title_id = R.string.resource_code_feedback_content;
                    feedbackType = "24";
                    break;
                case R.id.dialog_code_viewer_feedback_download_tv:
                    title_id = R.string.resource_code_feedback_download;
                    feedbackType = "21";
                    break;
                case R.id.dialog_code_viewer_feedback_other_tv:
                    title_id = R.string.resource_code_feedback_other;
                    feedbackType = "20";
                    break;
                case R.id.dialog_code_viewer_feedback_layout_tv:
                    title_id = R.string.resource_code_feedback_layout;
                    feedbackType = "23";
                    break;
            }
            // The content starts as "【title】name" followed by a line break and a prompt for extra
            // detail. adviceType is fixed at "2", and the per-choice code is sent as adviceSort
            // with objectId set to the QR code id.
            if (title_id > 0 && bean != null) {
                String title = getResources().getString(title_id);
                String contentText = String.format(Locale.getDefault(), "【%s】%s\r\n补充说明：", title, bean.getQrcodeName());
                Map<String, Serializable> map = new HashMap<>();
                map.put("adviceContent", contentText);
                map.put("objectId", bean.getQrcodeId());
                map.put("adviceType", "2");
                map.put("adviceSort", feedbackType);
                startActivity(FeedbackSubmitActivity.class, map);
            }
        }
    }
}
