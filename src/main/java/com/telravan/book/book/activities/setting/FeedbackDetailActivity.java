/*
 * Shows one submitted feedback entry. The activity reads an id from the launching intent's extras
 * and asks HttpConnect for the advice detail, then fills the screen when the inner
 * FeedbackDetailConnect callback receives the data. The callback writes the user's text and
 * submission time, shows the reply block only when a reply exists, and loads up to three attached
 * pictures through ImageLoader. It also stores the picture addresses in fields. onClick later
 * passes those addresses to the enlarged-picture dialog, so tapping a thumbnail only shows the
 * right image after the detail response has arrived.
 */
package com.telravan.book.book.activities.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.common.utils.DateUtil;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;
import com.telravan.book.book.view.ShowBigPictureDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class FeedbackDetailActivity extends CustomSwipeBackActivity implements View.OnClickListener {

    private HttpConnect connect;
    private Context context;
    private LinearLayout ll_reply;
    private TextView tv_reply_advice_time;
    private TextView tv_my_advice_time;
    private String adviceId;
    private TextView tv_my_advice;
    private TextView tv_reply_advice;
    private LinearLayout mLlPictureLayout;
    private ImageView mIvPictureOne;
    private ImageView mIvPictureTwo;
    private ImageView mIvPictureThree;
    /**
     * Picture addresses copied from the detail response. They stay null until success runs, and
     * they feed the enlarged-picture dialog in onClick.
     */
    private String mAdvicePic1;
    private String mAdvicePic2;
    private String mAdvicePic3;
    private ShowBigPictureDialog mShowBigPictureDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail_new);
        // initView must run before initValue, because initValue starts the request whose callback
        // writes into the views looked up here. setListener also needs the image view fields
        // already set.
        initView();
        initValue();
        setListener();
    }

    private void initValue() {
        context = this;
        Bundle bundle = this.getIntent().getExtras();
        // Without extras no request is made, so the screen keeps its layout text and the reply
        // block stays hidden.
        if (null != bundle) {
            String id = bundle.getString("id");
            // FeedbackDetailConnect receives the results of each call made through this connect
            // object.
            connect = new HttpConnect(context, new FeedbackDetailConnect(context));
            adviceId = id;
            connect.getAdviceDetail(adviceId);
        }
        // Built once with a null second argument and reused for all three thumbnails; onClick only
        // swaps the picture before showing it.
        mShowBigPictureDialog = new ShowBigPictureDialog(context, null);
    }

    private void initView() {
        TextView tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
        tv_top_title.setText(getResources().getString(R.string.feedback_details));
        this.findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
        tv_my_advice = (TextView) findViewById(R.id.tv_my_advice);
        tv_my_advice_time = (TextView) findViewById(R.id.tv_my_advice_time);
        tv_reply_advice_time = (TextView) findViewById(R.id.tv_reply_advice_time);
        tv_reply_advice = (TextView) findViewById(R.id.tv_reply_advice);
        ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
        // The reply block starts hidden and is shown only by success, when the response holds a
        // non-empty reply.
        ll_reply.setVisibility(View.GONE);
        mLlPictureLayout = (LinearLayout) findViewById(R.id.ll_feedback_detail_pics);
        mIvPictureOne = (ImageView) findViewById(R.id.iv_feedback_detail_pic_one);
        mIvPictureTwo = (ImageView) findViewById(R.id.iv_feedback_detail_pic_two);
        mIvPictureThree = (ImageView) findViewById(R.id.iv_feedback_detail_pic_three);
    }

    private void setListener() {
        this.findViewById(R.id.iv_top_left).setOnClickListener(this);
        mIvPictureOne.setOnClickListener(this);
        mIvPictureTwo.setOnClickListener(this);
        mIvPictureThree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_top_left:
            finish();
            break;
        // Each thumbnail case shows the address that success stored for that slot.
        case R.id.iv_feedback_detail_pic_one:
            mShowBigPictureDialog.setPicture(mAdvicePic1);
            mShowBigPictureDialog.showDialog();
            break;
        case R.id.iv_feedback_detail_pic_two:
            mShowBigPictureDialog.setPicture(mAdvicePic2);
            mShowBigPictureDialog.showDialog();
            break;
        case R.id.iv_feedback_detail_pic_three:
            mShowBigPictureDialog.setPicture(mAdvicePic3);
            mShowBigPictureDialog.showDialog();
            break;
        default:
            break;
        }

    }

    private class FeedbackDetailConnect extends ConnectImpl {

        public FeedbackDetailConnect(Context context) {
            super(context);
        }

        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            // When a second argument is present it is shown as the message text; otherwise a
            // generic failure string is shown.
            if (failure.length > 1) {
                ToastUtils.show(failure[1].toString());
            } else {
                ToastUtils.show(R.string.dialog_fail_message);
            }
        }

        @Override
        public void success(Object... success) {
            // The first argument names the request that answered, and only the advice-detail
            // request is handled here.
            if (UrlConstans.GET_ADVICE_DETAIL.equals(success[0])) {
                JsonHashMap dataMap = (JsonHashMap) success[1];
                System.out.println("dataMap=" + dataMap);
                if (null != dataMap) {
                    String myAdvice = dataMap.getString("adviceContent");
                    tv_my_advice.setText(myAdvice);
                    String myAdviceTime = dataMap.getString("createTime");
                    String handleTime = dataMap.getString("handleTime");
                    // Both timestamps are parsed with the pattern yyyy-MM-dd HH:mm:ss and
                    // reformatted as yyyy/MM/dd HH:mm, so the seconds are dropped and the dashes
                    // become slashes.
                    Date tDate = DateUtil.getFormatDate(myAdviceTime, "yyyy-MM-dd HH:mm:ss");
                    String createTime = DateUtil.formatDate(tDate, "yyyy/MM/dd HH:mm");
                    Date tDate2 = DateUtil.getFormatDate(handleTime, "yyyy-MM-dd HH:mm:ss");
                    String handleTime2 = DateUtil.formatDate(tDate2, "yyyy/MM/dd HH:mm");
                    tv_my_advice_time.setText(getResources().getString(R.string.feedback_submission_time) + createTime);
                    String replyAdvice = dataMap.getString("handleResult");
                    if (StringUtils.isEmpty(replyAdvice)) {
                        ll_reply.setVisibility(View.GONE);
                    } else {
                        ll_reply.setVisibility(View.VISIBLE);
                        tv_reply_advice.setText(replyAdvice);
                        // If the formatted handle time is empty, the reply time label is shown
                        // with no time after it.
                        if (StringUtils.isEmpty(handleTime2)) {
                            tv_reply_advice_time.setText(getResources().getString(R.string.feedback_time));
                        } else {
                            tv_reply_advice_time.setText(getResources().getString(R.string.feedback_time) + handleTime2);
                        }
                    }
                    mAdvicePic1 = dataMap.getString("advicePic1");
                    mAdvicePic2 = dataMap.getString("advicePic2");
                    mAdvicePic3 = dataMap.getString("advicePic3");
                    // The whole picture row is hidden when all three addresses are empty.
                    // Otherwise each slot loads its own image and an empty slot hides only that
                    // thumbnail; for example, two addresses leave two thumbnails visible.
                    if (StringUtils.isEmpty(mAdvicePic1) && StringUtils.isEmpty(mAdvicePic2) && StringUtils.isEmpty(mAdvicePic3)) {
                        mLlPictureLayout.setVisibility(View.GONE);
                    } else {
                        mLlPictureLayout.setVisibility(View.VISIBLE);
                        if (!StringUtils.isEmpty(mAdvicePic1)) {
                            ImageLoader.getInstance().displayImage(mAdvicePic1, mIvPictureOne);
                        } else {
                            mIvPictureOne.setVisibility(View.GONE);
                        }
                        if (!StringUtils.isEmpty(mAdvicePic2)) {
                            ImageLoader.getInstance().displayImage(mAdvicePic2, mIvPictureTwo);
                        } else {
                            mIvPictureTwo.setVisibility(View.GONE);
                        }
                        if (!StringUtils.isEmpty(mAdvicePic3)) {
                            ImageLoader.getInstance().displayImage(mAdvicePic3, mIvPictureThree);
                        } else {
                            mIvPictureThree.setVisibility(View.GONE);
                        }
                    }

                }
            }
        }

    }
}
