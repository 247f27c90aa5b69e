/*
 * Composes and submits a new community post with text and at most one image. A TextWatcher on the
 * content field strips a leading space, removes emoji input and caps the text at 5000 characters.
 * UploadPicturesDialog holds mHandler and posts message 1 or 2 to open the camera or gallery.
 * onActivityResult then stores the chosen image path under key "1" in map. The post button gathers
 * map into picList, fills CommunityFTContentInfo with the text and the "type" extra, and calls
 * saveLYLPostsInfo. mCanCommit blocks further submissions until FTConnect reports success or a
 * failed save; success sets CommunityActivity's static TYPE and FromFT and closes the screen.
 */
package com.telravan.book.book.activities.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.bean.CommunityFTContentInfo;
import com.telravan.book.book.common.utils.ImageLoaderLYLUtil;
import com.telravan.book.book.common.utils.ImageUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;
import com.telravan.book.book.view.UploadPicturesDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 发帖界面
 */
public class FTActivity extends CustomSwipeBackActivity implements OnClickListener {

    private Context mContext;
    private TextView mTvTitle;
    private ImageView mIvLeft, mIvRight, mIvImage, mIvEmoji, mIvAudio, mIvPicture;
    private TextView mTvRight;
    private EditText mEtContent;
    private HttpConnect connect;
    /**
     * Chosen image paths keyed by 1-based position as strings. onActivityResult only ever writes
     * key "1".
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * One request object reused across submit attempts; each tap overwrites its fields.
     */
    private CommunityFTContentInfo lylFtContentInfo;
    private List<String> picList;
    /**
     * type is the "type" extra read in initData and sent as the category ids. picImg is the path
     * of the currently chosen image.
     */
    private String type, picImg;
    private UploadPicturesDialog mUploadPicturesDialog;
    /**
     * Custom toast built on the first success and reused afterwards.
     */
    private Toast mSuccessToast;
    /**
     * False while a post request is pending, so repeated taps send nothing.
     */
    private boolean mCanCommit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        initUI();
        initData();
        initListener();
    }

    private int setLayout() {
        return R.layout.activity_lyl_ft;

    }

    @SuppressLint("ResourceAsColor")
    private void initUI() {
        mContext = this;
        mTvTitle = (TextView) findViewById(R.id.tv_top_title);
        mIvLeft = (ImageView) findViewById(R.id.iv_top_left);
        mIvRight = (ImageView) findViewById(R.id.iv_top_right);
        mIvRight.setVisibility(View.INVISIBLE);
        mTvRight = (TextView) findViewById(R.id.tv_top_right);
        // The right-hand text button, not the hidden image button, acts as the post action.
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(getResources().getString(R.string.post));
        mTvRight.setTextColor(getResources().getColor(R.color.orange));
        mEtContent = (EditText) findViewById(R.id.et_lyl_ft_content);
        mIvImage = (ImageView) findViewById(R.id.iv_lyl_ft_image);
    }

    private void initData() {
        mTvTitle.setText(getResources().getString(R.string.community));
        connect = new HttpConnect(mContext, new FTConnect(mContext));
        picList = new ArrayList<String>();
        type = getIntent().getStringExtra("type");
        lylFtContentInfo = new CommunityFTContentInfo();
        // The dialog receives mHandler, so its camera and gallery choices arrive as messages 1 and
        // 2.
        mUploadPicturesDialog = new UploadPicturesDialog(mContext, mHandler);
    }

    private void initListener() {
        mIvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mIvImage.setOnClickListener(this);
        mEtContent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp; // 变化后的文本
            private int tempEnd;
            private int selectionStart; // 光标开始位置
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the full text after the change for the checks in afterTextChanged.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Selection start before the edit. afterTextChanged uses it as the start of the
                // span just typed.
                tempEnd = Math.min(mEtContent.getSelectionStart(), mEtContent.getSelectionEnd());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caret positions after the edit. selectionStart is restored after the field is
                // reset below.
                selectionStart = mEtContent.getSelectionStart();
                selectionEnd = mEtContent.getSelectionEnd();
                // 限制文本前面不能输入空格
                if (temp.toString().startsWith(" ")) {
                    // Trims the whole text, not only the leading space, and moves the caret to the
                    // end.
                    mEtContent.setText(s.toString().trim());
                    mEtContent.setSelection(s.toString().trim().length());
                }
                // 限制不能输入表情符号
                if (StringUtils.containsEmoji(temp.toString())) {
                    ToastUtils.show("您输入的符号不支持!");
                    // Removes the inserted span, from the selection start before the edit to the caret
                    // after it. For example, carets 3 and 5 delete two characters.
                    s.delete(tempEnd, selectionEnd);
                    // setText runs this watcher again on the shortened text, so the caret position
                    // is saved first and reapplied afterwards.
                    int tempSelection = selectionStart;
                    mEtContent.setText(s);
                    mEtContent.setSelection(tempSelection);
                }
                // 限制文本输入个数
                if (temp.length() > 5000) {
                    // Cuts the text to its first 5000 characters and then trims it. The caret is
                    // clamped to the new length, so a caret at 5003 with 4998 characters left
                    // lands at 4998.
                    s.delete(5000, s.length());
                    int tempSelection = selectionStart;
                    mEtContent.setText(s.toString().trim());
                    mEtContent.setSelection(Math.min(tempSelection, mEtContent.length()));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_top_left:
            CommunityActivity.FromDetailFlag = true;
            finish();

            break;
        case R.id.tv_top_right:
            // Only a logged-in user can post, and only while no earlier post request is pending.
            if (ApplicationContext.isLogin) {
                if (mCanCommit) {
                    mEtContent.clearFocus();
                    String Content = mEtContent.getText().toString();
                    // An empty text shows a prompt and sends nothing.
                    if (Content.equals(null) || Content.equals("")) {
                        ToastUtils.show(getResources().getString(R.string.please_enter_the_post_content));
                    } else {
                        // Text of 5001 or more characters is rejected, matching the 5000 cap kept
                        // by the TextWatcher.
                        if (Content.length() >= 5001) {
                            ToastUtils.show(getResources().getString(
                                    R.string.the_content_is_under_5000_words));
                        } else {
                            lylFtContentInfo.setCategoryIds(type);// 设置分类Id
                            lylFtContentInfo.setPostText(Content);// 设置发帖的内容
                            if (map.size() != 0) {
                                // picList is rebuilt from map by key "1", "2" and so on up to
                                // map.size(), so images keep their numbered order. With one chosen
                                // image it holds just that path.
                                picList.clear();
                                for (int i = 0; i < map.size(); i++) {
                                    String s = map.get(String.valueOf(i + 1));
                                    picList.add(s);
                                }
                                lylFtContentInfo.setContentPicList(picList);// 设置上传的图片列表
                            } else {
                                // With no image chosen, picList has never been filled, so an empty
                                // list is sent.
                                lylFtContentInfo.setContentPicList(picList);// 设置发帖的图片
                            }

                            // The result comes back to FTConnect, which restores the flags below
                            // on success or on a failed save.
                            connect.saveLYLPostsInfo(lylFtContentInfo);
                            mIvRight.setClickable(false);
                            mCanCommit = false;
                        }
                    }
                }
            }

            // A tap from a logged-out user opens LoginActivity with jump sign 13 instead of
            // posting.
            if (!ApplicationContext.isLogin) {
                // 如果为未登录状态，跳转到登录界面，等待登录成功后返回当前活动。
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("to_login_jump_sign", 13);
                startActivity(intent);
            }
            break;
        case R.id.iv_lyl_ft_image:
            // 添加图片
            mUploadPicturesDialog.showDialog();
            break;
        }
    }

    private class FTConnect extends ConnectImpl {

        public FTConnect(Context context) {
            super(context);
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            // On a saved post the form is reset and submission is re-enabled before the activity
            // closes.
            if (UrlConstans.SAVE_POSTS_INFO.equals(success[0])) {
                mEtContent.setText("");
                picImg = null;
                mIvImage.setImageResource(R.drawable.bg_lyl_ft_image);
                mIvRight.setClickable(true);
                mCanCommit = true;
                if (mSuccessToast == null) {
                    View toastRoot = getLayoutInflater().inflate(R.layout.toast_lyl_ft, null);
                    mSuccessToast = new Toast(getApplicationContext());
                    mSuccessToast.setView(toastRoot);
                    mSuccessToast.setGravity(Gravity.CENTER, 0, 0);
                    TextView tv = (TextView) toastRoot.findViewById(R.id.tv_lyl_tf_toast_text);
                    tv.setText(getResources().getString(R.string.successful_post));
                }
                mSuccessToast.show();
                // CommunityActivity receives the category type and the FromFT flag through its
                // static fields.
                CommunityActivity.TYPE = type;
                CommunityActivity.FromFT = true;
                FTActivity.this.finish();
            }
        }

        @Override
        public void failure(Object... failure) {
            // Only a failed post save re-enables submitting; other failures leave mCanCommit
            // unchanged.
            if (UrlConstans.SAVE_POSTS_INFO.equals(failure[0])) {
                mIvRight.setClickable(true);
                mCanCommit = true;
            }
            if (failure.length > 1) {
                ToastUtils.show((String) failure[1]);
            } else {
                super.failure(failure);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here. It sets the same flag as the back arrow and closes the
        // screen without passing the event on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommunityActivity.FromDetailFlag = true;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照返回
        if (requestCode == 5001) {
            // Result code 0 is Activity.RESULT_CANCELED, so a cancelled capture reopens the
            // picture dialog.
            if (resultCode == 0) {
                mUploadPicturesDialog.showDialog();
            } else {
                if (ImageUtils.urlString != null) {
                    // picImg is replaced only when getImage yields a non-empty path. Otherwise the
                    // previous image stays and is displayed and stored again.
                    if (!StringUtils.isEmpty(ImageUtils.getImage(ImageUtils.urlString))) {
                        picImg = ImageUtils.getImage(ImageUtils.urlString);
                    }
                    ImageLoaderLYLUtil.display(picImg, mIvImage);
                    ApplicationContext.picImg = picImg;
                    // Every image source writes key "1", so a newly chosen image replaces the
                    // earlier one instead of adding a second.
                    map.put("1", picImg);
                }
            }
        }
        // 相册返回
        if (requestCode == 5002) {
            // The gallery result carries the picked image as a content Uri, which getPath turns
            // into a file path before getImage is applied to it.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    picImg = ImageUtils.getPath(this, uri);
                    picImg = ImageUtils.getImage(picImg);
                    ImageLoaderLYLUtil.display(picImg, mIvImage);
                    ApplicationContext.picImg = picImg;
                    map.put("1", picImg);
                }
            }
        }
        // Handled like a completed camera result, but with no cancel check.
        if (requestCode == 5003) {
            if (ImageUtils.urlString != null) {
                if (!StringUtils.isEmpty(ImageUtils.getImage(ImageUtils.urlString))) {
                    picImg = ImageUtils.getImage(ImageUtils.urlString);
                }
                ImageLoaderLYLUtil.display(picImg, mIvImage);
                ApplicationContext.picImg = picImg;
                map.put("1", picImg);
            }
        }
    }

    private Handler mHandler = new Handler() {
        // Message 1 opens the camera and message 2 the gallery. mContext is this activity, so the
        // cast to Activity holds.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // 调用相机
                ImageUtils.openCameraImage((Activity) mContext);
                break;
            case 2:
                // 调用相册
                ImageUtils.openLocalImage((Activity) mContext);
                break;
            }
        }
    };
}
