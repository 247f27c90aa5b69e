/*
 * Shows one of the user's own posts with its author, text, first image, support and comment counts
 * and comment list, and lets the user post a comment or add a support. The post id comes from the
 * launching intent. Each onResume clears the three data lists, sets the support icon from the
 * local SQLite record and asks HttpConnect for the detail. Replies come back through the inner
 * LYLDetailConnect, which fills the lists and views according to the request key it receives. A
 * posted comment triggers a refetch through mHandler. Static flags and CommentNumber record
 * whether a support or comment succeeded on this screen.
 */
package com.telravan.book.book.activities.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.bean.MyPostCommentsInfo;
import com.telravan.book.book.bean.MyPostDetailInfo;
import com.telravan.book.book.bean.MyPostPostsImagesInfo;
import com.telravan.book.book.common.MyPostDetailAdapter;
import com.telravan.book.book.common.utils.EnlargeImg;
import com.telravan.book.book.common.utils.ImageLoaderLYLUtil;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;
import com.telravan.book.book.view.CircleImageView;
import com.telravan.book.book.view.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class MyPostDetailActivity extends CustomSwipeBackActivity implements View.OnClickListener {
    /**
     * Set true only after a support request succeeds and the shown count has been incremented;
     * reset to false in initData each time the activity is created.
     */
    public static boolean WDZanPlusFlag = false;
    /**
     * Set true after a comment is saved; while true, each detail reply copies its comment count
     * into CommentNumber.
     */
    public static boolean WDCommentPlusFlag = false;
    /**
     * Latest comment count as a string, written only while WDCommentPlusFlag is true.
     */
    public static String CommentNumber;
    /**
     * The what-code for mHandler messages that trigger a refetch of the post detail.
     */
    private static final int GET_COMMUNITY_DETAIL = 0;
    private Context mContext;
    private HttpConnect connect;
    private TextView mTvTitle;
    private ImageView mIvLeft;
    private ImageView mIvRight;
    private TextView mTvLylDetailMainName;
    private TextView mTvLylDetailMainContent;
    private TextView mTvLylDetailTime;
    private TextView mTvLylDetailZanNumber;
    private ImageView mIvLylDetailZan;
    private ImageView mIvLylDetailMainContentImage;
    private TextView mTvLylDetailPinglunNumber;
    private EditText mEtRelease;
    private TextView mTvRelease;
    private NoScrollListView nslvLylDetailList;
    private View mVLylDetailZan;
    private View mVLylDetailPinglun;
    private View mVDetailContent;
    private CircleImageView mIvLylDetailMainImage;
    private List<MyPostDetailInfo> mDetailList;
    private List<MyPostCommentsInfo> mCommentsList;
    private List<MyPostPostsImagesInfo> mImagesList;
    private MyPostDetailAdapter wdDetailAdapter;
    /**
     * Holds the last incremented support count as a string, written after a support request
     * succeeds.
     */
    private String Number;
    /**
     * Chooses whether tapping the support icon sends a request: onResume sets it from the local
     * SQLite lookup, and a successful support sets it back to false.
     */
    private Boolean mPraiseFlag = false;
    /**
     * Post id read from the intent extra "id"; it may be null if the caller did not supply it, and
     * it is sent unchanged with every detail, comment and support request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        //初始化
        initUI();
        // initData must run after initUI, because it uses mTvTitle and nslvLylDetailList, which
        // initUI looks up.
        initData();
        //注册监听事件
        initListener();
    }

    private int setLayout() {
        return R.layout.activity_lyl_detail;
    }

    private void initUI() {
        //上下文
        mContext = this;
        //获取控件
        mTvTitle = (TextView) findViewById(R.id.tv_top_title);
        mIvLeft = (ImageView) findViewById(R.id.iv_top_left);
        mIvRight = (ImageView) findViewById(R.id.iv_top_right);
        //右上角控件默认不可见
        mIvRight.setVisibility(View.INVISIBLE);
        nslvLylDetailList = (NoScrollListView) findViewById(R.id.plv_lyl_detail_list);
        mEtRelease = (EditText) findViewById(R.id.et_lyl_detail_release_input);
        mTvRelease = (TextView) findViewById(R.id.tv_lyl_detail_release_button);
        mVLylDetailZan = findViewById(R.id.rl_lyl_detail_main_bottom_zan);
        mVLylDetailPinglun = findViewById(R.id.rl_lyl_detail_main_bottom_pinglun);
        mIvLylDetailMainImage = (CircleImageView) findViewById(R.id.iv_lyl_detail_main_image);
        mTvLylDetailMainName = (TextView) findViewById(R.id.tv_lyl_detail_main_name);
        mTvLylDetailMainContent = (TextView) findViewById(R.id.tv_lyl_detail_main_content);
        mTvLylDetailZanNumber = (TextView) findViewById(R.id.tv_lyl_detail_zan_m);
        mTvLylDetailPinglunNumber = (TextView) findViewById(R.id.tv_lyl_detail_pinglun_m);
        mIvLylDetailMainContentImage = (ImageView) findViewById(R.id.iv_lyl_detail_main_content_image);
        mTvLylDetailTime = (TextView) findViewById(R.id.tv_lyl_jinghua_detail_time);
        mIvLylDetailZan = (ImageView) findViewById(R.id.iv_lyl_detail_zan);
        mVDetailContent = findViewById(R.id.ll_lyl_detail_content);
    }

    private void initData() {
        mTvTitle.setText(getResources().getString(R.string.my_post));
        // The static flags outlive the instance, so they are cleared here so that a fresh screen
        // starts with no recorded support or comment.
        WDZanPlusFlag = false;
        WDCommentPlusFlag = false;
        //连接
        connect = new HttpConnect(mContext, new MyPostDetailActivity.LYLDetailConnect(mContext));
        //详情数据列表
        mDetailList = new ArrayList<>();
        mCommentsList = new ArrayList<>();
        mImagesList = new ArrayList<>();
        //评论列表适配器
        wdDetailAdapter = new MyPostDetailAdapter(mContext, mCommentsList);
        nslvLylDetailList.setAdapter(wdDetailAdapter);
        //获取intent
        id = getIntent().getStringExtra("id");
    }

    private void initListener() {
        mVDetailContent.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mTvRelease.setOnClickListener(this);
        mVLylDetailZan.setOnClickListener(this);
        mVLylDetailPinglun.setOnClickListener(this);
        mIvLylDetailMainContentImage.setOnClickListener(this);
        // Keeps the non-scrolling comment list from taking focus away from the input box and the
        // page content.
        nslvLylDetailList.setFocusable(false);//让ListView失去焦点
        nslvLylDetailList.setFocusableInTouchMode(false);
        mIvLylDetailZan.setOnClickListener(this);

        //创建监听事件
        mEtRelease.addTextChangedListener(new TextWatcher() {
            // Cursor position before an edit, used as the start of the span to delete when an
            // emoji is detected.
            int mUsernameTempEnd;
            int mUsernameSelectionStart;
            int mUsernameSelectionEnd;
            CharSequence tempText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the full current text so that afterTextChanged can scan the whole field
                // for emoji.
                tempText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //记录输入的emoji表情位置
                mUsernameTempEnd = Math.min(mEtRelease.getSelectionStart(), mEtRelease.getSelectionEnd());
            }

            @Override
            public void afterTextChanged(Editable s) {
                //记录删除后光标的位置
                mUsernameSelectionStart = mEtRelease.getSelectionStart();
                mUsernameSelectionEnd = mEtRelease.getSelectionEnd();
                //判断获取值是否不为空，否则会报异常：java.lang.NullPointerException: tempText
                if (tempText != null && StringUtils.containsEmoji(tempText.toString())) {
                    ToastUtils.show(R.string.the_symbol_you_have_entered_is_not_avaliable);
                    s.delete(mUsernameTempEnd, mUsernameSelectionEnd);//删除输入的emoji表情
                    int tempSelection = mUsernameSelectionStart;
                    // Writing s back with setText fires this watcher again; the repeat pass finds
                    // no emoji unless other ones remain.
                    mEtRelease.setText(s);
                    mEtRelease.setSelection(tempSelection);//设置删除后光标的位置
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新
        mDetailList.clear();
        mCommentsList.clear();
        mImagesList.clear();
        //提示用户是否已经点过赞了
        if (!StringUtils.isEmpty(id) && ApplicationContext.isLogin) {
            List<String> tempList = new ArrayList<>();
            tempList.add(id);
            List<String> list = SQLiteUtils.getInstance().selectSupportedLYL(tempList);
            if (list.size() == 0) {
                mIvLylDetailZan.setImageDrawable(getResources().getDrawable(R.drawable.btn_lyl_zan_ns));
                mPraiseFlag = false;
            } else if (list.size() > 0) {
                mIvLylDetailZan.setImageDrawable(getResources().getDrawable(R.drawable.btn_lyl_zan_s));
                mPraiseFlag = true;
            }
        } else {
            mIvLylDetailZan.setImageDrawable(getResources().getDrawable(R.drawable.btn_lyl_zan_s));
            mPraiseFlag = true;
        }
        // Fetches on every resume, not only on the first one, so the screen reloads after
        // returning from login or from the image preview. The "Y" argument is passed through to
        // HttpConnect.
        connect.getMyPostDetail(id, "Y");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_top_left:
                // Sets the flag on MyPostActivity before closing; onKeyDown does the same for the
                // back key.
                MyPostActivity.FromWDDetailFlag = true;
                finish();
                break;
            case R.id.ll_lyl_detail_content:
                //点击内容区域时收起键盘
                mEtRelease.clearFocus();
                mEtRelease.setCursorVisible(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEtRelease.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Tapping the content area also throws away any draft comment, not only the
                // keyboard.
                mEtRelease.setText("");
                break;
            case R.id.iv_lyl_detail_main_content_image:
                //点击大图预览
                if (mImagesList.size() > 0) {
                    if (mImagesList.get(0).getSourcePath() != null && !"null".equals(mImagesList.get(0).getSourcePath()) && !"".equals(mImagesList.get(0).getSourcePath())) {
                        EnlargeImg.display(mContext, mIvLylDetailMainContentImage, mImagesList.get(0).getSourcePath());
                    }
                }
                break;
            case R.id.iv_lyl_detail_zan:
                // When logged in, a request is sent only while mPraiseFlag is true. When logged
                // out, the user goes to LoginActivity with jump sign 13, the same value the
                // comment button uses.
                if (ApplicationContext.isLogin) {
                    if (mPraiseFlag) {
                        connect.saveCommunitySupportInfo(id);
                    }
                } else if (!ApplicationContext.isLogin) {
                    Intent detail = new Intent(mContext, LoginActivity.class);
                    detail.putExtra("to_login_jump_sign", 13);
                    startActivity(detail);
                }
                break;
            case R.id.tv_lyl_detail_release_button:
                mEtRelease.clearFocus();
                //点击发布评论的时候判断是否有登录，没登陆就跳登录，否则提交评论
                String Release = mEtRelease.getText().toString();
                // Checks run in order: empty text, then length, then login state, so a logged-out
                // user with valid text is sent to login.
                if (StringUtils.isEmpty(Release)) {
                    ToastUtils.show(getResources().getString(R.string.please_enter_the_comment_content));
                } else if (Release.length() >= 201) {
                    ToastUtils.show(getResources().getString(R.string.the_content_is_under_200_words));
                } else if (ApplicationContext.isLogin) {
                    // The input is cleared right after the request is queued, before any reply, so
                    // a failed post does not keep the draft.
                    connect.savePostCommentsInfo(id, Release);
                    //点击发布评论的时候收起键盘
                    InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inm.hideSoftInputFromWindow(mEtRelease.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mEtRelease.setText("");
                } else if (!ApplicationContext.isLogin) {
                    Intent detail = new Intent(mContext, LoginActivity.class);
                    detail.putExtra("to_login_jump_sign", 13);
                    startActivity(detail);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Finishes here and still passes the key to super.onKeyDown.
                MyPostActivity.FromWDDetailFlag = true;
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When any view holds focus, the touch is used only to hide the keyboard. The method then
        // returns whether the keyboard was hidden and does not call super; otherwise super handles
        // the event.
        boolean isVolid;
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            isVolid = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            isVolid = super.onTouchEvent(event);
        }
        return isVolid;
    }

    /**
     * Receives HttpConnect replies. success[0] is a request key from UrlConstans, and the rest of
     * the array depends on that key.
     */
    private class LYLDetailConnect extends ConnectImpl {
        public LYLDetailConnect(Context context) {
            super(context);
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            // For the detail key, elements 1 to 3 are cast without checks to the detail, comment
            // and image lists. Only the first element of the detail and image lists is shown.
            if (UrlConstans.GET_LYL_DETAIL.equals(success[0])) {
                List<MyPostDetailInfo> list = (List<MyPostDetailInfo>) success[1];
                List<MyPostCommentsInfo> list2 = (List<MyPostCommentsInfo>) success[2];
                List<MyPostPostsImagesInfo> list3 = (List<MyPostPostsImagesInfo>) success[3];
                if (list3.size() > 0) {
                    mImagesList.addAll(list3);
                    // Whether the image is shown depends on zoomPath, but the image loaded is
                    // sourcePath. If there are no images, the view keeps its previous visibility.
                    if (StringUtils.isEmpty(mImagesList.get(0).zoomPath)) {
                        mIvLylDetailMainContentImage.setVisibility(View.GONE);
                    } else {
                        mIvLylDetailMainContentImage.setVisibility(View.VISIBLE);
                        ImageLoaderLYLUtil.display(mImagesList.get(0).sourcePath, mIvLylDetailMainContentImage);
                    }
                }
                if (list.size() > 0) {
                    mDetailList.addAll(list);
                    if (StringUtils.isEmpty(mDetailList.get(0).getCreatePersonImg())) {
                        mIvLylDetailMainImage.setImageResource(R.drawable.person_info_head_defult_icon);
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.person_info_head_defult_icon, mIvLylDetailMainImage);

                    } else {
                        // A placeholder is set first so the header never shows an old image while
                        // ImageLoader fetches the new one.
                        mIvLylDetailMainImage.setImageResource(R.drawable.person_info_head_defult_icon);
                        ImageLoader.getInstance().displayImage(mDetailList.get(0).getCreatePersonImg(), mIvLylDetailMainImage);

                    }
                    // The server may send the literal text "null", so it is treated like an empty
                    // value and replaced with the no_time string.
                    if (!mDetailList.get(0).getCreateTime().equals(null) && !mDetailList.get(0).getCreateTime().equals("null") && !mDetailList.get(0).getCreateTime().equals("")) {
                        mTvLylDetailTime.setText(mDetailList.get(0).getCreateTime());
                    } else {
                        mTvLylDetailTime.setText(getResources().getString(R.string.no_time));
                    }

                    if (StringUtils.isEmpty(mDetailList.get(0).getCreatePersonName())) {
                        mTvLylDetailMainName.setText(getResources().getString(R.string.undefined_nickname));
                    } else {
                        mTvLylDetailMainName.setText(mDetailList.get(0).getCreatePersonName());
                    }


                    if (!mDetailList.get(0).getPostText().equals(null) && !mDetailList.get(0).getPostText().equals("null") && !mDetailList.get(0).getPostText().equals("")) {
                        mTvLylDetailMainContent.setText(mDetailList.get(0).getPostText());
                    } else {
                        mTvLylDetailMainContent.setText(getResources().getString(R.string.no_data));
                    }
                    // A missing support count shows as "0". The SAVE_SUPPORT_INFO branch later
                    // parses this same field to increment it.
                    if (!mDetailList.get(0).getPostSupport().equals(null) && !mDetailList.get(0).getPostSupport().equals("null") && !mDetailList.get(0).getPostSupport().equals("")) {
                        mTvLylDetailZanNumber.setText(mDetailList.get(0).getPostSupport());
                    } else {
                        mTvLylDetailZanNumber.setText("0");
                    }
                    if (!mDetailList.get(0).getCommentsNum().equals(null) && !mDetailList.get(0).getCommentsNum().equals("null") && !mDetailList.get(0).getCommentsNum().equals("")) {
                        mTvLylDetailPinglunNumber.setText(mDetailList.get(0).getCommentsNum());
                        // The count is copied only after a comment has been posted here, which
                        // happens on the refetch started by SAVE_COMMENTS_INFO.
                        if (WDCommentPlusFlag) {
                            CommentNumber = mDetailList.get(0).getCommentsNum();

                        }
                    } else {
                        mTvLylDetailPinglunNumber.setText("0");
                    }
                    if (list2.size() > 0) {
                        mCommentsList.addAll(list2);
                        // A new adapter is built over the same list, so the list view redraws at
                        // the size of the filled list.
                        wdDetailAdapter = new MyPostDetailAdapter(mContext, mCommentsList);
                        nslvLylDetailList.setAdapter(wdDetailAdapter);
                    }
                } else {
                    // An empty detail list resets every header field to a default and hides the
                    // content image.
                    mIvLylDetailMainImage.setImageResource(R.drawable.ic_launcher);
                    mTvLylDetailMainName.setText(getResources().getString(R.string.undefined_nickname));
                    mTvLylDetailMainContent.setText(getResources().getString(R.string.no_data));
                    mTvLylDetailZanNumber.setText("0");
                    mTvLylDetailPinglunNumber.setText("0");
                    mIvLylDetailMainContentImage.setVisibility(View.GONE);
                }
            }
            if (UrlConstans.SAVE_COMMENTS_INFO.equals(success[0])) {
                // A custom centered toast built from its own layout is used instead of ToastUtils.
                View toastRoot = getLayoutInflater().inflate(R.layout.toast_lyl_ft, null);
                Toast toast = new Toast(getApplicationContext());
                toast.setView(toastRoot);
                toast.setGravity(Gravity.CENTER, 0, 0);
                TextView tv = (TextView) toastRoot.findViewById(R.id.tv_lyl_tf_toast_text);
                tv.setText(getResources().getString(R.string.successful_comment));
                toast.show();

                // Both lists are emptied before the refetch so the next detail reply replaces them
                // instead of adding to them. The image list is not cleared here.
                mCommentsList.clear();
                mDetailList.clear();
                WDCommentPlusFlag = true;
                // The refetch goes through mHandler instead of being called directly from this
                // callback.
                mHandler.sendEmptyMessage(GET_COMMUNITY_DETAIL);
            }
            if (UrlConstans.SAVE_SUPPORT_INFO.equals(success[0])) {
                // success[1] carries the server's message for the support request.
                ToastUtils.show((String) success[1]);
                // Records the id in local SQLite; onResume reads it back to choose the icon and
                // flag.
                SQLiteUtils.getInstance().addSupportedLYL(id);
                mIvLylDetailZan.setImageDrawable(getResources().getDrawable(R.drawable.btn_lyl_zan_ns));
                mPraiseFlag = false;
                if (!mDetailList.isEmpty() && mDetailList.get(0).getPostSupport() != null && !"".equals(mDetailList.get(0).getPostSupport()) && !"null".equals(mDetailList.get(0).getPostSupport())) {
                    // Increments the displayed count locally instead of refetching. For example, a
                    // postSupport of "12" becomes "13", which is stored back on the detail object
                    // and shown. This is skipped when there is no detail or when the count is
                    // empty or "null".
                    int i = Integer.parseInt(mDetailList.get(0).getPostSupport());
                    i++;
                    Number = String.valueOf(i);
                    mDetailList.get(0).postSupport = Number;
                    mTvLylDetailZanNumber.setText(mDetailList.get(0).postSupport);
                    WDZanPlusFlag = true;
                }
            }
        }


        @Override
        public void failure(Object... failure) {
            // A failure array with a second element shows that element as the message; otherwise
            // ConnectImpl's default handling runs.
            if (failure.length > 1) {
                ToastUtils.show((String) failure[1]);
            } else {
                super.failure(failure);
            }
        }
    }
    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity. Its only
     * handled message repeats the detail fetch that onResume sends.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case GET_COMMUNITY_DETAIL:
                    connect.getMyPostDetail(id, "Y");
                    break;
                default:
                    break;
            }
        }

    };
}
