/*
 * Shows one saved feedback entry and lets the user delete it. initDataAndListener reads the entry
 * id from the launching intent and fetches the entry with execGetAdviceInfo. From the first
 * returned record, on the main thread, it fills in the text, the submit time, up to three pictures
 * and any reply. The picture URLs are kept in pics so the image click handlers can call
 * previewImages, which passes only the non-empty URLs to ShowImageActivity. The delete text in the
 * top bar sends execDelAdvice with the same id and, on a non-empty reply, closes the screen with
 * result code 2003.
 */
package com.pelberio.book.activity.user.setting;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.viewer.image.ShowImageActivity;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.BaseActivity;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppUIBaseResponseHandler;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈详情页
 */
public class FeedbackDetailActivity extends BaseActivity {

    @BindView(R.id.activity_user_setting_feedback_detail_ctv)
    CommonTopView commonTopView;

    /**
     * Intent extra key under which the caller passes the feedback entry id; a missing or empty
     * value shows an alert whose button closes the screen.
     */
    public static final String EXTRA_ID = "ID";

    @BindView(R.id.activity_user_setting_feedback_detail_content_tv)
    TextView contentTv;

    @BindView(R.id.activity_user_setting_feedback_detail_pics_ll)
    LinearLayout picsLl;

    @BindView(R.id.activity_user_setting_feedback_detail_pics0_iv)
    ImageView pics0Iv;

    @BindView(R.id.activity_user_setting_feedback_detail_pics1_iv)
    ImageView pics1Iv;

    @BindView(R.id.activity_user_setting_feedback_detail_pics2_iv)
    ImageView pics2Iv;

    @BindView(R.id.activity_user_setting_feedback_detail_submit_time_tv)
    TextView submitTimeTv;

    @BindView(R.id.activity_user_setting_feedback_detail_reply_ll)
    LinearLayout replyLl;

    @BindView(R.id.activity_user_setting_feedback_detail_reply_tv)
    TextView replyTv;

    @BindView(R.id.activity_user_setting_feedback_detail_reply_time_tv)
    TextView replyTimeTv;

    /**
     * URL of each of the three pictures by slot, "" when that slot has no picture; filled from the
     * detail response and read by previewImages.
     */
    private final String[] pics = new String[]{"", "", ""};

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_setting_feedback_detail);
    }

    /**
     * Id of the displayed entry, read in initDataAndListener and reused by the delete request in
     * the top bar's right text.
     */
    private String adviceId = "";

    @Override
    protected void initDataAndListener() {
        commonTopView.initViews(this);
        adviceId = getIntent().getStringExtra(EXTRA_ID);
        // Without an id nothing can be fetched, so the user only sees an alert, and confirming it
        // finishes the activity.
        if (StringUtils.isEmpty(adviceId)) {
            DialogUtils.alert("意见反馈不存在", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    finishActivityWithAnim();
                }
            });
        } else {
            SskAppRequest.execGetAdviceInfo(adviceId, new SskAppUIBaseResponseHandler() {
                @Override
                public void handleCode200(final List<JsonHashMapUtils> data) {
                    super.handleCode200(data);
                    // View updates go through runOnUiThread, which runs the block on the main
                    // thread, so widgets are touched only there whatever thread delivers the
                    // response.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first record is used; a null or empty list is treated like
                            // a missing entry and gets the same alert and close as a missing id.
                            if (data != null && data.size() > 0) {
                                contentTv.setText(data.get(0).getString("adviceContent", ""));
                                submitTimeTv.setText(data.get(0).getString("createTime", ""));

                                //显示反馈图片
                                String advicePic1 = data.get(0).getString("advicePic1");
                                String advicePic2 = data.get(0).getString("advicePic2");
                                String advicePic3 = data.get(0).getString("advicePic3");
                                // The whole picture row is hidden when all three URLs are empty;
                                // otherwise each slot is handled on its own, so with only
                                // advicePic2 set just the middle image is shown and pics[0] and
                                // pics[2] stay "".
                                if (StringUtils.isEmpty(advicePic1) && StringUtils.isEmpty(advicePic2) && StringUtils.isEmpty(advicePic3)) {
                                    picsLl.setVisibility(View.GONE);
                                } else {
                                    picsLl.setVisibility(View.VISIBLE);
                                    if (StringUtils.isNotEmpty(advicePic1)) {
                                        // The remote URL is stored in its slot before loading so
                                        // that a tap on this image can preview it.
                                        pics[0] = advicePic1;
                                        pics0Iv.setVisibility(View.VISIBLE);
                                        SskAppGlobalVariables.imageLoader.displayImage(advicePic1, pics0Iv);
                                    }
                                    if (StringUtils.isNotEmpty(advicePic2)) {
                                        pics[1] = advicePic2;
                                        pics1Iv.setVisibility(View.VISIBLE);
                                        SskAppGlobalVariables.imageLoader.displayImage(advicePic2, pics1Iv);
                                    }

                                    if (StringUtils.isNotEmpty(advicePic3)) {
                                        pics[2] = advicePic3;
                                        pics2Iv.setVisibility(View.VISIBLE);
                                        SskAppGlobalVariables.imageLoader.displayImage(advicePic3, pics2Iv);
                                    }
                                }

                                //显示用户反馈结果
                                String handleResult = data.get(0).getString("handleResult", "");
                                // The reply block is made visible only when a handling result
                                // exists; an empty result leaves it as the layout defines it.
                                if (StringUtils.isNotEmpty(handleResult)) {
                                    replyLl.setVisibility(View.VISIBLE);
                                    replyTv.setText(handleResult);
                                    replyTimeTv.setText(data.get(0).getString("handleTime", ""));
                                }
                            } else {
                                DialogUtils.alert("意见反馈不存在", new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        finishActivityWithAnim();
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public String getWaitingDialogContent() {
                    return "正在获取意见反馈详情";
                }
            });
        }
    }

    @Override
    public void doActivityBusiness() {

    }

    @Override
    public void initCommonTopCenterTv(TextView centerTv) {
        centerTv.setText(R.string.user_setting_feedback_detail);
    }

    @Override
    public void initCommonTopRightIv(ImageView rightIv) {
        super.initCommonTopRightIv(rightIv);
        // The top bar shows no right-hand icon on this screen, only the delete text set up below.
        rightIv.setVisibility(View.GONE);
    }

    @Override
    public void initCommonTopRightTv(TextView rightTv) {
        super.initCommonTopRightTv(rightTv);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(R.string.delete);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request uses the adviceId read at startup; the screen closes only
                // when the response carries at least one record, and otherwise it stays open with
                // no message.
                SskAppRequest.execDelAdvice(adviceId, new SskAppUIBaseResponseHandler() {
                    @Override
                    public void handleCode200(final List<JsonHashMapUtils> data) {
                        super.handleCode200(data);
                        if (data != null && data.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("删除成功");
                                    // Result code 2003 goes back to the launching screen only
                                    // after a delete that returned data.
                                    setResult(2003);
                                    finishActivityWithAnim();
                                }
                            });
                        }
                    }

                    @Override
                    public String getWaitingDialogContent() {
                        return "正在删除反馈意见";
                    }
                });
            }
        });
    }

    /**
     * Builds the list of non-empty picture URLs in slot order and turns the tapped slot index into
     * a position in that list: each empty slot before the tapped one lowers the position by one.
     * For example, pics = {"", a, b} tapped at index 2 gives urls = [a, b] and showIndex 1, so the
     * viewer opens on b.
     */
    private void previewImages(int index) {
        ArrayList<String> urls = new ArrayList<>();
        //被点击图片在非空图片列表中的位置
        int showIndex = index;
        if (StringUtils.isNotEmpty(pics[0])) {
            urls.add(pics[0]);
        } else if (index > 0) {
            showIndex--;
        }

        if (StringUtils.isNotEmpty(pics[1])) {
            urls.add(pics[1]);
        } else if (index > 1) {
            showIndex--;
        }

        if (StringUtils.isNotEmpty(pics[2])) {
            urls.add(pics[2]);
        } else if (index > 2) {
            showIndex--;
        }

        Intent intent = new Intent(this, ShowImageActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", showIndex);
        intent.putExtra("scalable", false);
        startActivity(intent);
    }

    /**
     * Each image click passes its slot number 0 to 2; the method names count from 1 while the
     * slots count from 0.
     */
    @OnClick(R.id.activity_user_setting_feedback_detail_pics0_iv)
    public void onPics1Click() {
        previewImages(0);
    }

    @OnClick(R.id.activity_user_setting_feedback_detail_pics1_iv)
    public void onPics2Click() {
        previewImages(1);
    }

    @OnClick(R.id.activity_user_setting_feedback_detail_pics2_iv)
    public void onPics3Click() {
        previewImages(2);
    }
}
