/*
 * Lets the user write a feedback message, attach up to three pictures and send them. Tapping an
 * empty slot runs selectImage, which records the slot and offers gallery or camera.
 * onActivityResult then compresses the chosen picture and stores its local path in pics for that
 * slot. Tapping a filled slot previews the filled slots, and each delete icon empties its slot
 * again. onCommitBtnClick requires non-empty text and sends it with pics and the object id, type
 * and sort from the intent, closing with result code 2002 on success.
 */
package com.pelberio.book.activity.user.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.viewer.image.ShowImageActivity;
import cn.alvotro.android.library.zxing.utils.ImageUtils;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.BaseActivity;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppUIBaseResponseHandler;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈提交页
 */
public class FeedbackSubmitActivity extends BaseActivity {

    /**
     * Intent extra keys a caller may set: the object the feedback concerns, its type and sort, and
     * text to prefill the message box.
     */
    public static final String EXTS_OBJECT_ID = "objectId";
    public static final String EXTS_ADVICE_TYPE = "adviceType";
    public static final String EXTS_ADVICE_CONTENT = "adviceContent";
    public static final String EXTS_ADVICE_SORT = "adviceSort";

    @BindView(R.id.activity_user_setting_feedback_submit_ctv)
    CommonTopView commonTopView;

    @BindView(R.id.activity_user_setting_feedback_submit_content_et)
    EditText contentEt;

    @BindView(R.id.activity_user_setting_feedback_submit_pics0_iv)
    ImageView pics0Iv;

    @BindView(R.id.activity_user_setting_feedback_submit_pics0_delete_iv)
    ImageView pics0DeleteIv;

    @BindView(R.id.activity_user_setting_feedback_submit_pics1_iv)
    ImageView pics1Iv;

    @BindView(R.id.activity_user_setting_feedback_submit_pics1_delete_iv)
    ImageView pics1DeleteIv;

    @BindView(R.id.activity_user_setting_feedback_submit_pics2_iv)
    ImageView pics2Iv;

    @BindView(R.id.activity_user_setting_feedback_submit_pics2_delete_iv)
    ImageView pics2DeleteIv;

    /**
     * Slot (0 to 2) waiting for a picture between selectImage and onActivityResult; -1 when no
     * pick is pending.
     */
    private int imageViewClickPosition = -1;

    private final String[] pics = new String[]{"", "", ""};

    //意见所属对象ID
    private String objectId = "";

    //意见类型
    private String adviceType = "1";

    //意见反馈分类
    private String adviceSort = "";

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_setting_feedback_submit);
    }

    @Override
    protected void initDataAndListener() {
        commonTopView.initViews(this);
        contentEt.setText(getIntent().getStringExtra(EXTS_ADVICE_CONTENT));
        objectId = getIntent().getStringExtra(EXTS_OBJECT_ID);
        adviceType = getIntent().getStringExtra(EXTS_ADVICE_TYPE);
        adviceSort = getIntent().getStringExtra(EXTS_ADVICE_SORT);
        // When no type is supplied the defaults are restored, type "1" and an empty sort, so a
        // sort passed without a type is dropped.
        if (StringUtils.isEmpty(adviceType)) {
            adviceType = "1";
            adviceSort = "";
        }
    }

    @Override
    public void doActivityBusiness() {

    }

    @Override
    public void initCommonTopCenterTv(TextView centerTv) {
        centerTv.setText(R.string.user_setting_feedback_submit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 5001:
            case 5003:
                // Activity.RESULT_OK is -1, so this test accepts it, while RESULT_CANCELED (0) is
                // ignored.
                if (resultCode < 0) {
                    // The picture path is read from the static ImageUtils.urlString, not from the
                    // result intent; selectImage clears it first, so an empty value means no new
                    // picture was produced.
                    if (StringUtils.isNotEmpty(ImageUtils.urlString)) {
                        String compressFilePath = ImageUtils.compressAndSavePicture(this, ImageUtils.urlString);
                        final String fileUrl = "file://" + compressFilePath;
                        Logger.d(TAG, "返回图片路径：" + fileUrl);
                        // The slot recorded by selectImage decides which view gets the picture; -1
                        // falls to default and the picture is not stored.
                        switch (imageViewClickPosition) {
                            case 0:
                                pics[0] = compressFilePath;
                                pics0DeleteIv.setVisibility(View.VISIBLE);
                                SskAppGlobalVariables.imageLoader.displayImage(fileUrl, pics0Iv);
                                break;
                            case 1:
                                pics[1] = compressFilePath;
                                pics1DeleteIv.setVisibility(View.VISIBLE);
                                SskAppGlobalVariables.imageLoader.displayImage(fileUrl, pics1Iv);
                                break;
                            case 2:
                                pics[2] = compressFilePath;
                                pics2DeleteIv.setVisibility(View.VISIBLE);
                                SskAppGlobalVariables.imageLoader.displayImage(fileUrl, pics2Iv);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Reset on every 5001 or 5003 result, successful or not, so a later result cannot
                // fill a stale slot.
                imageViewClickPosition = -1;
                break;
            // Here only the picked URI is handled, by starting a crop with code 5003. A slot is
            // filled only in the 5001/5003 branch.
            case 5002:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        ImageUtils.cropImage(this, uri, 5003);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * urlString is cleared before a picker opens so a cancelled pick cannot reuse the previous
     * picture's path.
     */
    private void selectImage(int position) {
        imageViewClickPosition = position;
        ImageUtils.urlString = "";
        final List<String> items = new ArrayList<>(2);
        items.add("从相册选取");
        items.add("使用相机拍照");
        DialogUtils.list(items, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                switch (position) {
                    case 0:
                        ImageUtils.openLocalImage(FeedbackSubmitActivity.this);
                        break;
                    case 1:
                        ImageUtils.openCameraImage(FeedbackSubmitActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void previewImages(int index) {
        ArrayList<String> urls = new ArrayList<>();
        //被点击图片在非空图片列表中的位置
        int showIndex = index;
        if (StringUtils.isNotEmpty(pics[0])) {
            urls.add("file://" + pics[0]);
        } else if (index > 0) {
            showIndex--;
        }

        if (StringUtils.isNotEmpty(pics[1])) {
            urls.add("file://" + pics[1]);
        } else if (index > 1) {
            showIndex--;
        }

        if (StringUtils.isNotEmpty(pics[2])) {
            urls.add("file://" + pics[2]);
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
     * A tap on an empty slot starts picking a picture; a tap on a filled slot opens the preview at
     * that slot.
     */
    @OnClick(R.id.activity_user_setting_feedback_submit_pics0_iv)
    public void onPics0Click() {
        if (StringUtils.isEmpty(pics[0])) {
            selectImage(0);
        } else {
            previewImages(0);
        }
    }

    /**
     * Deleting empties the slot and restores the add-picture image, so the next tap picks a new
     * picture; INVISIBLE keeps the icon's space in the layout.
     */
    @OnClick(R.id.activity_user_setting_feedback_submit_pics0_delete_iv)
    public void onPics0DeleteClick() {
        pics[0] = "";
        pics0Iv.setImageResource(R.drawable.feedback_add_pictures_bg);
        pics0DeleteIv.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.activity_user_setting_feedback_submit_pics1_iv)
    public void onPics1Click() {
        if (StringUtils.isEmpty(pics[1])) {
            selectImage(1);
        } else {
            previewImages(1);
        }
    }

    @OnClick(R.id.activity_user_setting_feedback_submit_pics1_delete_iv)
    public void onPics1DeleteClick() {
        pics[1] = "";
        pics1Iv.setImageResource(R.drawable.feedback_add_pictures_bg);
        pics1DeleteIv.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.activity_user_setting_feedback_submit_pics2_iv)
    public void onPics2Click() {
        if (StringUtils.isEmpty(pics[2])) {
            selectImage(2);
        } else {
            previewImages(2);
        }
    }

    @OnClick(R.id.activity_user_setting_feedback_submit_pics2_delete_iv)
    public void onPics2DeleteClick() {
        pics[2] = "";
        pics2Iv.setImageResource(R.drawable.feedback_add_pictures_bg);
        pics2DeleteIv.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.activity_user_setting_feedback_submit_commit_btn)
    public void onCommitBtnClick() {
        String feedbackContent = contentEt.getText().toString();
        // Only the text is required; the pictures are sent as the whole pics array, with "" in
        // empty slots.
        if (StringUtils.isEmpty(feedbackContent)) {
            DialogUtils.alert("请输入您的意见建议", null);
        } else {
            SskAppRequest.execSaveAdviceInfo(feedbackContent, pics, objectId, adviceType, adviceSort, new SskAppUIBaseResponseHandler() {
                @Override
                public void handleCode200(final List<JsonHashMapUtils> data) {
                    super.handleCode200(data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Result code 2002 is set only in the code-200 handler, before the
                            // screen closes.
                            setResult(2002);
                            ToastUtils.show("感谢您的反馈,我们将尽快处理");
                            finishActivityWithAnim();
                        }
                    });
                }

                @Override
                public String getWaitingDialogContent() {
                    return "正在提交您的意见建议";
                }
            });
        }
    }
}
