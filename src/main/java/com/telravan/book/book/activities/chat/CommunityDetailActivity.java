/*
 * Shows one community post in detail (author avatar, name, time, text, first image, like count,
 * comment count and comment list) and lets the user like it or post a comment. The post id comes
 * from the launching intent. Each onResume empties the three lists and asks HttpConnect for the
 * detail. Replies arrive in LYLDetailConnect.success and are told apart by the URL constant in
 * their first argument. A successful comment clears the lists and re-requests the detail through
 * mHandler, while a successful like raises the shown count in place and sets public static flags
 * for other code to read.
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
import android.view.LayoutInflater;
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
import com.telravan.book.book.bean.CommunityCommentsInfo;
import com.telravan.book.book.bean.CommunityDetailInfo;
import com.telravan.book.book.bean.CommunityPostsImagesInfo;
import com.telravan.book.book.common.CommunityDetailAdapter;
import com.telravan.book.book.common.utils.EnlargeImg;
import com.telravan.book.book.common.utils.ImageLoaderLYLUtil;
import com.telravan.book.book.common.utils.NetworkMonitor;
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

/**
 * @Description: 灵异岭详情
 */
public class CommunityDetailActivity extends CustomSwipeBackActivity implements View.OnClickListener{

    private Context mContext;
    private HttpConnect connect;
    private CommunityDetailAdapter lylDetailAdapter;

    /**
     * Each response appends to these lists, and the screen reads only element 0 of the detail and
     * image lists, so they must be cleared before each new detail request or stale rows would stay
     * at index 0.
     */
    private List<CommunityDetailInfo> mDetailList;
    private List<CommunityCommentsInfo> mCommentsList;
    private List<CommunityPostsImagesInfo> mImagesList;

    private EditText mEtRelease;
    private TextView mTvRelease;
    private TextView mTvTitle;
    private TextView mTvLylDetailMainName; /** 头像名字*/
    private TextView mTvLylDetailMainContent;
    private TextView mTvLylDetailZanNumber;/** 点赞数*/
    private TextView mTvLylDetailPinglunNumber;/** 评论数*/
    private TextView mTvLylDetailTime; /** 发表时间*/
    private ImageView mIvLeft;
    private ImageView mIvLylDetailMainContentImage;
    private CircleImageView mIvLylDetailMainImage;
    private ImageView mIvLylDetailZan; /** 点赞按钮*/
    private View mVLylDetailZan;/** 点赞*/
    private View mVLylDetailPinglun;/** 评论*/
    private View mVDetailContent;
    /**
     * Set to the server's comment count only while CommentPlusFlag is true and the count is
     * non-blank, so it changes only after this screen has posted a comment.
     */
    public static String CommentNumber;/**回写数字*/

    /**
     * Holds the like count after a successful like, as a string one higher than the server value.
     */
    private String Number;

    /**
     * Reset to false in initData and set to true only after a successful like whose stored count
     * could be incremented.
     */
    public static boolean ZanPlusFlag = false;
    /** 评论数是否需要回写*/
    public static boolean CommentPlusFlag = false;
   /** 评论列表*/
    private NoScrollListView nslvLylDetailList;

   /** 标识*/
    private static final int GET_COMMUNITY_DETAIL = 0;
    /**
     * Post id read from the intent extra "id". It is sent unchanged with the detail, comment and
     * like requests and saved to SQLite after a like.
     */
    private String id;
    /** 是否可以点赞*/
    private Boolean mPraiseFlag = false;
    /**
     * Re-issues the detail request when the comment-saved callback posts GET_COMMUNITY_DETAIL. The
     * request is made on the main thread after that callback returns.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /** 获取详情接口*/
                case GET_COMMUNITY_DETAIL:
                    // Always asks with the flag "Y", the same argument onResume passes.
                    connect.getLYLDetail(id, "Y");
                    break;
            }

        }
    };

    /* 创建页面 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run before initData and initListener because both of them use the views it
        // looks up.
        setContentView(setLayout());
        initUI();
        initData();
        initListener();
    }
    /* 设置布局 */
    private int setLayout() {
        return R.layout.activity_lyl_detail;
    }
    /** 初始化UI*/
    private void initUI() {
        // mContext has to be set here, before initData passes it to HttpConnect and
        // LYLDetailConnect.
        mContext = this;
        mTvTitle = (TextView) findViewById(R.id.tv_top_title);
        mIvLeft  = (ImageView) findViewById(R.id.iv_top_left);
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
    /* 初始化数据 */
    private void initData() {
        mTvTitle.setText(getResources().getString(R.string.community));
        // Both flags are static, so they keep their values across instances. They are cleared on
        // every create so that a new detail screen starts with no pending write-back.
        ZanPlusFlag = false;
        CommentPlusFlag = false;
        // All network replies for this screen go through one LYLDetailConnect, whose success
        // method branches on the request's URL constant.
        connect = new HttpConnect(mContext, new LYLDetailConnect(mContext));
        mDetailList = new ArrayList<CommunityDetailInfo>();
        mCommentsList = new ArrayList<CommunityCommentsInfo>();
        mImagesList = new ArrayList<CommunityPostsImagesInfo>();

        /** 从intent中获取值*/
        id = getIntent().getStringExtra("id");
    }
    /* 初始化监听器 */
    private void initListener() {
        // Clicks from all seven views go to the single onClick below, which switches on the view
        // id.
        mVDetailContent.setOnClickListener(this);
        mIvLylDetailZan.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
        mTvRelease.setOnClickListener(this);
        mVLylDetailZan.setOnClickListener(this);
        mVLylDetailPinglun.setOnClickListener(this);
        mIvLylDetailMainContentImage.setOnClickListener(this);
        /** 让评论列表不获取焦点*/
        nslvLylDetailList.setFocusable(false);
        // With the list unable to take focus, touches on it leave focus in the input box instead
        // of moving it to a row.
        nslvLylDetailList.setFocusableInTouchMode(false);
        // Rejects emoji by removing what the last edit inserted and restoring the cursor, with a
        // toast to the user.
        mEtRelease.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;  /** 变化后的文本*/
            private int tempEnd;  /** 变化前的光标开始位置*/
            private int selectionStart;
            private int selectionEnd;  /** 光标结束位置*/

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the full text after the change; afterTextChanged tests this text, not only
                // the inserted part.
                temp = s;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records where the selection began before the edit, which is where the inserted
                // text starts.
                tempEnd = Math.min(mEtRelease.getSelectionStart(), mEtRelease.getSelectionEnd());
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Read before the delete, because the delete and setText below move the selection.
                selectionStart = mEtRelease.getSelectionStart();
                selectionEnd = mEtRelease.getSelectionEnd();
                /** 过滤掉输入的表情符号*/
                if (StringUtils.containsEmoji(temp.toString())){
                    // The check is on the whole text, so an emoji already in the box would also
                    // match. Only the span from tempEnd to selectionEnd is removed.
                    ToastUtils.show(getResources().getString(
                            R.string.the_symbol_you_have_entered_is_not_avaliable
                    ));
                    // tempEnd is the selection start before the edit and selectionEnd is the end after
                    // it, so only the inserted run is removed. For example, with the cursor at 5,
                    // pasting two chars gives a selectionEnd of 7, and delete(5,7) drops just the
                    // paste.
                    s.delete(tempEnd,selectionEnd);
                    // The cursor goes back to where it was after the edit. setSelection requires
                    // this value to lie within the shortened text.
                    int tempSelection = selectionStart;
                    // setText fires this watcher again. That nested pass finds no emoji if the
                    // remaining text has none, so the recursion ends.
                    mEtRelease.setText(s);
                    mEtRelease.setSelection(tempSelection);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the screen on every resume, including the first after onCreate and each return
        // from the login screen, so a like or comment made there is reflected.
        mDetailList.clear();
        mCommentsList.clear();
        mImagesList.clear();
        connect.getLYLDetail(id,"Y");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_top_left:
                // Raises the list screen's static flag before closing. The hardware back key in
                // onKeyDown does the same.
                CommunityActivity.FromDetailFlag = true;
                finish();
                break;
            case R.id.ll_lyl_detail_content:
                mEtRelease.clearFocus();/** 光标消失*/
                mEtRelease.setCursorVisible(false);/** 让光标隐藏*/
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        mEtRelease.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS
                );
                mEtRelease.setText("");
                break;
            case R.id.iv_lyl_detail_main_content_image:
                // Enlarges only when the first image has a usable sourcePath. Null, the literal
                // text "null" and the empty string all count as missing, and nothing happens with
                // no images.
                if (mImagesList.size()>0
                        &&mImagesList.get(0).getSourcePath()!=null
                        &&!"null".equals(mImagesList.get(0).getSourcePath())
                        &&!"".equals(mImagesList.get(0).getSourcePath())){
                    EnlargeImg.display(mContext,
                            mIvLylDetailMainContentImage,
                            mImagesList.get(0).getSourcePath()
                    );
                }
                break;
            case R.id.iv_lyl_detail_zan:
                /** 判断用户是否已经点过赞*/
               if (mDetailList.isEmpty()){
                   // Nothing happens before the first detail reply has filled the list.
                   break;
               }
               // hasSupported comes from the server reply, so a like made on this screen changes
               // only mPraiseFlag and the icon, not this field, until the detail is reloaded.
               if (mDetailList.get(0).hasSupported){
                   ToastUtils.show(mContext.getResources().getString(R.string.user_has_supported),1000);
               }else {
                   // The network check comes before the login check, so an offline user who is not
                   // logged in gets the connection toast, not the login screen.
                   if (!NetworkMonitor.checkNetworkInfo()){
                       ToastUtils.show(mContext.getResources().
                               getString(R.string.toast_connect_internel_fail), 1000);
                   } else{
                       if (ApplicationContext.isLogin){
                           /** 是否可以点赞，最多点一次*/
                           if (mPraiseFlag){
                               // mPraiseFlag is true only after a detail load showed the post as
                               // not yet liked, and is cleared on success. This stops a second
                               // like from the same screen.
                               connect.saveCommunitySupportInfo(id);/** 上传点赞信息*/
                           }
                       }else if (!ApplicationContext.isLogin){
                           /** 跳转登录页*/
                           Intent detail = new Intent(mContext, LoginActivity.class);
                           // 13 is the value LoginActivity receives under "to_login_jump_sign";
                           // the comment button uses the same one.
                           detail.putExtra("to_login_jump_sign", 13);
                           startActivity(detail);
                       }
                   }
               }
                break;
            case R.id.tv_lyl_detail_release_button:
                mEtRelease.clearFocus();/** 光标消失*/
                mEtRelease.setCursorVisible(false);/** 让光标隐藏*/
                // Checks go in order: empty, then longer than 200 chars by String.length, then
                // login. For example, a 201-char comment is refused even for a logged-in user.
                String Release = mEtRelease.getText().toString();
                /**判断评论信息是否为空*/
                if (StringUtils.isEmpty(Release)){
                    ToastUtils.show(getResources().getString(R.string.please_enter_the_comment_content));
                }else if (Release.length()>200){
                    ToastUtils.show(getResources().getString(R.string.the_content_is_under_200_words));
                }else if (ApplicationContext.isLogin){
                    /**上传网络上*/
                    connect.savePostCommentsInfo(id,Release);
                  /** 收起软键盘*/
                    InputMethodManager imm2 = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden and the box cleared right after the request is sent,
                    // without waiting for the reply, so the text is gone even if saving fails.
                    imm2.hideSoftInputFromWindow(
                            mEtRelease.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
                  /** 清空输入框*/
                    mEtRelease.setText("");
                }else if (!ApplicationContext.isLogin){
                    /** 跳转登录页*/
                    Intent detail = new Intent(mContext, LoginActivity.class);
                    // The typed comment stays in the box when the user is sent to log in.
                    detail.putExtra("to_login_jump_sign", 13);
                    startActivity(detail);
                }
                break;
        }
    }
    /**
     * 实体键控制
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press sets the list flag and finishes, then still passes the key on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommunityActivity.FromDetailFlag = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 空白区域点击收起软键盘
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Only when a view has focus is the keyboard hidden. The result of hiding it is returned,
        // which bypasses the superclass handler for that touch.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }




    /**
     * 接口回调
     */
    private class LYLDetailConnect extends ConnectImpl {

        /**
         * The context is passed to ConnectImpl, whose constructor is called first.
         */
        public LYLDetailConnect(Context context) {
            super(context);
        }

        @Override
        public void success(Object... success) {
            // The base handler runs before the branch on success[0].
            super.success(success);
            /** 社区详情*/
            if (UrlConstans.GET_LYL_DETAIL.equals(success[0])){
                // For the detail reply, slots 1 to 3 hold the post rows, comment rows and image
                // rows, and the casts assume these types.
                List<CommunityDetailInfo> communityDetailInfos =
                        (List<CommunityDetailInfo>) success[1];/** 详情*/
                List<CommunityCommentsInfo> commentsInfos =
                        (List<CommunityCommentsInfo>) success[2];/** 评论*/
                List<CommunityPostsImagesInfo> postsImagesInfos =
                        (List<CommunityPostsImagesInfo>) success[3];/** 图片*/
                /** 先把图片展示在最上面*/
                if (postsImagesInfos.size()>0){
                    // Only the first image is shown. Its zoomPath decides visibility, but the
                    // sourcePath is what gets loaded. With no images at all, the view keeps its
                    // earlier visibility.
                    mImagesList.addAll(postsImagesInfos);
                    String zoomPath = mImagesList.get(0).zoomPath;
                    if (StringUtils.isEmpty(zoomPath)){
                        mIvLylDetailMainContentImage.setVisibility(View.GONE);
                    }else {
                        /** 显示第一张内容图片*/
                        mIvLylDetailMainContentImage.setVisibility(View.VISIBLE);
                        String strImg = mImagesList.get(0).sourcePath;/** 第一张地址*/
                        ImageLoaderLYLUtil.display(strImg,mIvLylDetailMainContentImage);
                        }
                    }

                // An empty detail list falls to the else branch below, which shows placeholder
                // values.
                if (communityDetailInfos.size()>0){
                    mDetailList.addAll(communityDetailInfos);
                                        /** 内容头像*/
                    if (StringUtils.isEmpty(mDetailList.get(0).getCreatePersonImg())) {
                        // The default avatar is set first so the view shows it while ImageLoader
                        // fetches the real image.
                        mIvLylDetailMainImage.setImageResource(R.drawable.person_info_head_defult_icon);
                        ImageLoader.getInstance().displayImage(
                                "drawable://" + R.drawable.person_info_head_defult_icon,
                                mIvLylDetailMainImage);
                    } else {
                        mIvLylDetailMainImage.setImageResource(R.drawable.person_info_head_defult_icon);
                        ImageLoader.getInstance().displayImage(
                                mDetailList.get(0).getCreatePersonImg(),
                                mIvLylDetailMainImage);
                    }
                    /** 时间*/
                    if (mDetailList.get(0).getCreateTime() == null
                            ||mDetailList.get(0).getCreateTime().equals("null")
                            ||mDetailList.get(0).getCreateTime().equals("")){
                        // Null, "null" and "" all show the no-time text. The post text and the two
                        // counts below follow the same rule, and the counts fall back to "0".
                        mTvLylDetailTime.setText(getResources().getString(R.string.no_time));
                    }else {
                        mTvLylDetailTime.setText(mDetailList.get(0).getCreateTime());
                    }

                    if (StringUtils.isEmpty(mDetailList.get(0).getCreatePersonName())){
                        mTvLylDetailMainName.setText(getResources().getString(R.string.undefined_nickname));
                    }else {
                        mTvLylDetailMainName.setText(mDetailList.get(0).getCreatePersonName());/** 名字显示*/
                    }

                    if (mDetailList.get(0).getPostText() == null
                            ||mDetailList.get(0).getPostText().equals("null")
                            ||mDetailList.get(0).getPostText().equals("")){
                        mTvLylDetailMainContent.setText(getResources().getString(R.string.no_data));
                    }else {
                        mTvLylDetailMainContent.setText(mDetailList.get(0).getPostText()); /** 内容显示*/
                    }

                    if (mDetailList.get(0).getPostSupport() == null
                            ||mDetailList.get(0).getPostSupport().equals("null")
                            ||mDetailList.get(0).getPostSupport().equals("")){
                        mTvLylDetailZanNumber.setText("0");
                    }else {
                        mTvLylDetailZanNumber.setText(mDetailList.get(0).getPostSupport()); /** 点赞*/
                    }

                    if (mDetailList.get(0).getCommentsNum() == null
                            ||mDetailList.get(0).getCommentsNum().equals("null")
                            ||mDetailList.get(0).getCommentsNum().equals("")){
                        mTvLylDetailPinglunNumber.setText("0");
                    }else {
                        // The count is shown exactly as the server sent it, with no parsing.
                        mTvLylDetailPinglunNumber.setText(mDetailList.get(0).getCommentsNum()); /** 评论*/
                        if (CommentPlusFlag == true){
                            // CommentPlusFlag stays true after the first posted comment, so every
                            // later reload in this instance updates CommentNumber.
                            CommentNumber = mDetailList.get(0).getCommentsNum();
                        }
                    }


                    /** 判断用户是否支持过此条内容*/
                    if (mDetailList.get(0).hasSupported){
                        // The btn_lyl_zan_ns icon marks an already-liked post, and the same icon
                        // is used after a successful like.
                        mIvLylDetailZan.setImageDrawable(getResources().getDrawable(
                                R.drawable.btn_lyl_zan_ns
                        ));
                        mPraiseFlag = false;
                    }else {
                        mIvLylDetailZan.setImageDrawable(getResources().getDrawable(
                                R.drawable.btn_lyl_zan_s
                        ));
                        // This is the only place that allows liking. It needs a detail reply that
                        // says the user has not liked the post yet.
                        mPraiseFlag = true;
                    }

                    if (commentsInfos.size()>0){
                        // A new adapter is made on each reload that has comments. When the reply
                        // has no comments, the previous adapter stays on the list.
                        mCommentsList.addAll(commentsInfos);
                        /** 创建适配器*/
                        lylDetailAdapter = new CommunityDetailAdapter(mContext, mCommentsList);/** 评论列表*/
                        nslvLylDetailList.setAdapter(lylDetailAdapter);
                        }

                }else {
                    /** 无数据*/
                    mIvLylDetailMainImage.setImageResource(R.drawable.ic_launcher);/** 图片*/
                    // Shows the launcher icon, not the default avatar, and hides the content image
                    // when the reply has no post row.
                    mTvLylDetailMainName.setText(getResources().getString(R.string.undefined_nickname));/** 名字*/
                    mTvLylDetailMainContent.setText(getResources().getString(R.string.no_data));/** 内容*/
                    mTvLylDetailZanNumber.setText("0");/** 点赞*/
                    mTvLylDetailPinglunNumber.setText("0");/** 评论*/
                    mIvLylDetailMainContentImage.setVisibility(View.GONE);/** 内容图片*/
                }

                /** 发表评论*/
            }else if (UrlConstans.SAVE_COMMENTS_INFO.equals(success[0])){
                /** 自定义toast，可替换textview的文字，无图片*/
                LayoutInflater inflater = getLayoutInflater();
                // Inflates a custom toast layout centered on screen and sets its text to the
                // success message.
                View toastRoot = inflater.inflate(R.layout.toast_lyl_ft, null);
                Toast toast = new Toast(getApplicationContext());/** 获取全局Context*/
                toast.setView(toastRoot);
                toast.setGravity(Gravity.CENTER,0,0);
                TextView tv = (TextView) toastRoot.findViewById(R.id.tv_lyl_tf_toast_text);/** Toast文字*/
                tv.setText(getResources().getString(R.string.successful_comment));/** 显示评论成功*/
                toast.show();

                /** 重新获取详情*/
                mCommentsList.clear();
                // mImagesList is not cleared here, so the reload appends the images again. The
                // screen still shows only element 0.
                mDetailList.clear();
                // Tells the reload to copy the new comment count into the static CommentNumber.
                CommentPlusFlag = true;
                // The detail request is posted to mHandler rather than called here, so it runs
                // after this callback returns.
                mHandler.sendEmptyMessage(GET_COMMUNITY_DETAIL);
            }else if (UrlConstans.SAVE_SUPPORT_INFO.equals(success[0])){
                /** 给用户提示*/
                ToastUtils.show(getResources().getString(R.string.click_a_like_successfully));
                // The post id is stored locally as liked once the server confirms the like.
                SQLiteUtils.getInstance().addSupportedLYL(id);/** 把点赞过的id加入数据库列表*/
                /** 图片切换*/
                mIvLylDetailZan.setImageDrawable(getResources().getDrawable(
                        R.drawable.btn_lyl_zan_ns
                ));
                mPraiseFlag = false;
                /** 加数字*/
                String strNumber = mDetailList.get(0).getPostSupport();//点赞数
                if (mDetailList.get(0).getPostSupport()!= null
                        &&!"".equals(mDetailList.get(0).getPostSupport())
                        &&!"null".equals(mDetailList.get(0).getPostSupport())) {
                    // The stored count must parse as an int. For example, "12" becomes "13", which
                    // is written back to the row and the label.
                    int i = Integer.parseInt(strNumber);
                    i++;
                    Number = String.valueOf(i);
                    // Updating the row keeps a second increment correct without a reload, even
                    // though mPraiseFlag already blocks a second like.
                    mDetailList.get(0).postSupport = Number;
                    mTvLylDetailZanNumber.setText(mDetailList.get(0).postSupport);/** 筛选到的数字，可以回写*/
                    // Set only when the count was non-blank. A blank count still shows "0" and
                    // leaves the flag false.
                    ZanPlusFlag = true;
                }

            }
        }
        @Override
        public void failure(Object... failure) {
            // When the failure carries a second element, it is taken as a server message String
            // and shown as a toast. Otherwise the base class handles the failure.
            if (failure.length > 1) {
                /**提示弹出后台传回来的信息*/
                ToastUtils.show((String) failure[1]);
            } else {
                super.failure(failure);
            }
        }

    }
}
