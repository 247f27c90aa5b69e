/*
 * Shows the details of one pushed notice. On creation it reads the notice id and title from the
 * Intent, asks HttpConnect for the notice details through the inner NoticeConnect callback, and
 * sets up the WebView. When the details succeed, the callback sets the screen title, keeps the
 * goods list for the look button, decodes the Base64 content into the WebView and marks the notice
 * read. A logged-in user marks it read through a server acknowledgment, and a logged-out user
 * marks it read locally. init() must run before initValue(), because initValue() configures the
 * WebView that init() looks up.
 */
package com.selveno.digit.book.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.bean.PushInfo;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 消息内容显示界面
 *
 */
public class NoticeDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Looked up in init() and used both by initValue() and by the success callback.
     */
    private WebView wvTextDetails;

    private Context mContext;
    /**
     * 消息id
     */
    private String messageId;
    /**
     * http请求
     */
    private HttpConnect connect;

    /**
     * Stays null until the details request succeeds; the look button stays invisible until then,
     * so a click only passes a list that has been loaded.
     */
    private List<GoodsInfo> list = null;


    /**
     * Title taken from the Intent, used only in the user-activity record; the title shown on
     * screen comes from the server response.
     */
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);

        init();
        initValue();
        setListener();
    }

    private void init() {
        wvTextDetails = (WebView) findViewById(R.id.wv_notice_details);
    }

    private void initValue() {

        mContext = this;
        findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);

        messageId = getIntent().getStringExtra("message_id");
        title = getIntent().getStringExtra("message_title");
        connect = new HttpConnect(mContext, new NoticeConnect(mContext));
        // The response comes back through NoticeConnect, which fills in the WebView configured
        // just below.
        connect.getPushDetailInfo(messageId);
        findViewById(R.id.iv_notice_detail_look).setVisibility(View.INVISIBLE);
        wvTextDetails.getSettings().setJavaScriptEnabled(true);
        // Returning true after loadUrl keeps link navigation inside this WebView rather than
        // passing it to another app.
        wvTextDetails.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 添加监听
     */
    private void setListener() {
        findViewById(R.id.iv_top_left).setOnClickListener(this);
        findViewById(R.id.iv_notice_detail_look).setOnClickListener(this);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.iv_notice_detail_look:
                ActivityLauncher.showGiftPackage(mContext, list);
                break;

            default:
                break;
        }

    }


    /**
     * Tells responses apart by the request tag in the first argument: PUSH_INFO for the notice
     * details and PUSH_CALL_BACK for the read acknowledgment.
     */
    private class NoticeConnect extends ConnectImpl{

        public NoticeConnect(Context context) {
            super(context);
        }

        @Override
        public void start(Object... start) {
            // Acknowledgment requests skip the superclass start handling; every other request gets
            // it.
            if(!UrlConstans.PUSH_CALL_BACK.equals(start[0])){
                super.start(start);
            }
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            // For this tag, success[1] is cast to the PushInfo that was returned for the notice.
            if(UrlConstans.PUSH_INFO.equals(success[0])){
                PushInfo pushInfo = (PushInfo) success[1];
                ((TextView)findViewById(R.id.tv_top_title)).setText(pushInfo.title);
                list = pushInfo.goodsList;
                try {
                    Log.d("NoticeDetailsActivity", "当前的内容--->" + pushInfo.content);
                    // The content arrives as Base64 text and is decoded to HTML before loading; a
                    // null result reaches the WebView as null data.
                    wvTextDetails.loadDataWithBaseURL(null, getFromBASE64(pushInfo.content),
                            "text/html", "utf-8", null);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // When logged in, an acknowledgment is sent only while the local status is 0, and
                // the status is stored once it succeeds. When logged out, the status is stored
                // locally at once.
                if(ApplicationContext.isLogin){
                    if(SQLiteUtils.getInstance().getNoticeStatus(messageId, ApplicationContext.getCurrentUserId()) == 0){
                        connect.pushCallBack(messageId);
                    }
                }else{
                    SQLiteUtils.getInstance().updateNoticeStatus(messageId, ApplicationContext.getCurrentUserId());
                }
                // Hides the look button when there are no goods; GONE also removes the space it
                // takes up.
                if(pushInfo.goodsList.size() <= 0){
                    findViewById(R.id.iv_notice_detail_look).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.iv_notice_detail_look).setVisibility(View.VISIBLE);
                }
                HttpConnect.recordUserAct(mContext, 16, messageId, title);
            }else if(UrlConstans.PUSH_CALL_BACK.equals(success[0])){
                SQLiteUtils.getInstance().updateNoticeStatus(messageId, ApplicationContext.getCurrentUserId());
            }
        }

        @Override
        public void failure(Object... failure) {
            if(UrlConstans.PUSH_INFO.equals(failure[0])){
                // An extra element is shown as a toast message; without one, the superclass
                // failure handling runs.
                if(failure.length > 1){
                    ToastUtils.show((String)failure[1]);
                }else{
                    super.failure(failure);
                }
            }else if(UrlConstans.PUSH_CALL_BACK.equals(failure[0])){

            }
        }

    }


    /**
     * Base64解码，失败时返回null
     */
    public String getFromBASE64(String result) throws UnsupportedEncodingException {
        String str = null;
        // Null input returns at once; decoded bytes become text in the platform default charset.
        if (result == null) {
            return null;
        }
        try {
            byte[] bt = Base64.decode(result, Base64.DEFAULT);
            str = new String(bt);
        } catch (Exception e) {
            return str;
        }
        return str;
    }
}
