/*
 * Runs a feedback form where the user types text and can attach up to three pictures, taken by
 * camera or picked from the album, then submits everything through HttpConnect. Picture state is
 * kept in mPicPathList and mPictureCount, while three parallel view lists map slot index 0 to 2
 * onto their FrameLayout, add ImageView and delete ImageView. Camera and album results arrive in
 * onActivityResult, which compresses the image, appends its path and moves the add button on to
 * the next slot; setPictureAfterDelete redraws every slot from the list after a removal or reset.
 * A submit goes out with mHandler, and callBack drives the progress dialog and button state. A
 * successful submit posts SAVE_FEEDBACK_SUCCESS, which deletes the picture files and then offers
 * to continue, go to the list, or close.
 */
package com.telravan.book.book.activities.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.ImageUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.view.ShowBigPictureDialog;
import com.telravan.book.book.view.UploadPicturesDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 意见反馈
 */
public class FeedbackActivity extends CustomSwipeBackActivity implements
		View.OnClickListener {

	/**
	 * Kept distinct from the values 1 and 2, which mHandler uses to open the camera and the album.
	 */
	private static final int SAVE_FEEDBACK_SUCCESS = 3;

	private EditText etContentOpinoin;
	private Button butSubmit;// 提交按钮
	private Button butCancel;// 取消按钮
	private Context context;
	private HttpConnect connect;
	private ProgressDialog progressDialog;
	/**
	 * Text taken from the "FEEDBACK" extra and placed into the edit box in initValue.
	 */
	private String mFeedbackInfo;
	/** 意见反馈布局 */
	private LinearLayout yijianfankui;
	/** 是否来自详情 */
	private boolean mFromDetailFlag = false;
	/** 添加图片所在的FrameLayout */
	private FrameLayout mFlAddPictureOne,mFlAddPictureTwo,mFlAddPictureThree;
	/** 添加图片ImageView */
	private ImageView mIvAddPictureOne,mIvAddPictureTwo,mIvAddPictureThree;
	/** 删除图片ImageView */
	private ImageView mIvDeletePictureOne,mIvDeletePictureTwo,mIvDeletePictureThree;
	/** 添加的图片的数量 */
	private int mPictureCount = 0;
	/** 上传图片dialog */
	private UploadPicturesDialog mUploadPicturesDialog;
	/** 添加图片的ImageView集合 */
	private List<ImageView> mAddPictureImageViewList;
	/** 删除图片ImageView集合 */
	private List<ImageView> mDeletePictureImageViewList;
	/** 添加图片布局集合 */
	private List<FrameLayout> mAddPictureFrameLayoutList;
	/** 添加图片路径集合 */
	private List<String> mPicPathList;
	/** 查看大图dialog */
	private ShowBigPictureDialog mShowBigPictureDialog;
	/** 反馈的内容id */
	private String mObjectId = "";
	/** 意见反馈类型 */
	private String mAdviceType;
	/** 工单类型 */
	private String mAdviceSort = "";
	
	/** 反馈成功后出现的操作 */
	private RelativeLayout rlContinue, rlToList;
	/**
	 * Content view of the success dialog, inflated in initView; rlContinue and rlToList live
	 * inside it, so their clicks only happen while mDialog is showing.
	 */
	private View mView;
	/**
	 * Built on the first successful submit that does not come from a detail screen, then reused on
	 * later ones.
	 */
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initListener attaches listeners to its views and
		// initValue fills the slot lists and edit box with them.
		this.setContentView(R.layout.activity_feedback_new);
		initView();
		initListener();
		initValue();
	}
	
	@Override
	public void finish() {
		// The list is null until initValue runs, so finishing earlier skips the deletion;
		// otherwise each compressed picture file still listed is removed from disk before leaving.
		if (mPicPathList != null) {
			for (int i=0; i<mPicPathList.size(); i++) {
	            File f = new File(mPicPathList.get(i));
	            if(f.exists()){
	            	f.delete();
	            }
	        }
		}
		super.finish();
	}

	@SuppressLint("NewApi")
	private void initValue() {
		context = this;
		connect = new HttpConnect(context, callBack);
		progressDialog = ShowDialogUtils.loading(context);
		// Any extras bundle counts as coming from a detail screen, even when none of these keys is
		// present; a missing key takes the default given here.
		if (getIntent().getExtras() != null) {
			mFeedbackInfo = getIntent().getExtras().getString("FEEDBACK", "");
			mObjectId = getIntent().getExtras().getString("objectId", "");
			mAdviceType = getIntent().getExtras().getString("adviceType", "1");
			mAdviceSort = getIntent().getExtras().getString("adviceSort", "");
			mFromDetailFlag = true;
		}
		// The "1" default in getString applies only to a missing key, so a stored empty or null
		// value is replaced here.
		if (StringUtils.isEmpty(mAdviceType)) {
			mAdviceType = "1";
		}
		if (!StringUtils.isEmpty(mFeedbackInfo)) {
			etContentOpinoin.setText(mFeedbackInfo);
		}
		
		// Both dialogs share mHandler, whose cases 1 and 2 open the camera and the album.
		mUploadPicturesDialog = new UploadPicturesDialog(context, mHandler);
		mAddPictureImageViewList = new ArrayList<ImageView>();
		mDeletePictureImageViewList = new ArrayList<ImageView>();
		mAddPictureFrameLayoutList = new ArrayList<FrameLayout>();
		mPicPathList = new ArrayList<String>();
		// Index i in each of these three lists is slot i+1, and setPictureAfterDelete relies on
		// that order matching mPicPathList.
		mAddPictureImageViewList.add(mIvAddPictureOne);
		mAddPictureImageViewList.add(mIvAddPictureTwo);
		mAddPictureImageViewList.add(mIvAddPictureThree);
		mDeletePictureImageViewList.add(mIvDeletePictureOne);
		mDeletePictureImageViewList.add(mIvDeletePictureTwo);
		mDeletePictureImageViewList.add(mIvDeletePictureThree);
		mAddPictureFrameLayoutList.add(mFlAddPictureOne);
		mAddPictureFrameLayoutList.add(mFlAddPictureTwo);
		mAddPictureFrameLayoutList.add(mFlAddPictureThree);
		mShowBigPictureDialog = new ShowBigPictureDialog(context, mHandler);
	}

	private void initListener() {
		findViewById(R.id.iv_top_left).setOnClickListener(this);
		butSubmit.setOnClickListener(this);
		butCancel.setOnClickListener(this);
		rlContinue.setOnClickListener(this);
		rlToList.setOnClickListener(this);
		yijianfankui.setOnClickListener(this);
		mIvAddPictureOne.setOnClickListener(this);
		mIvAddPictureTwo.setOnClickListener(this);
		mIvAddPictureThree.setOnClickListener(this);
		mIvDeletePictureOne.setOnClickListener(this);
		mIvDeletePictureTwo.setOnClickListener(this);
		mIvDeletePictureThree.setOnClickListener(this);
		// Rejects emoji and caps the text at 200 characters. tempEnd is the selection start before
		// the edit, so the range from tempEnd to the cursor is the text just typed.
		etContentOpinoin.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private int tempEnd;

			// 输入文本之前的状态
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The lower end of the selection before the edit, so on insertion the range from
				// tempEnd to the new cursor is exactly the inserted text.
				tempEnd = Math.min(etContentOpinoin.getSelectionStart(), etContentOpinoin.getSelectionEnd());
			}

			//输入文本中的状态
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			// 输入文本之后的状态
			public void afterTextChanged(Editable s) {
				selectionStart = etContentOpinoin.getSelectionStart();
				selectionEnd = etContentOpinoin.getSelectionEnd();
				
				// temp is the whole text after the change. Example: with the cursor at 5, an emoji
				// two chars long leaves the cursor at 7, and delete(5, 7) removes only that emoji.
				// Calling setText runs this watcher again on the shortened text.
				if (StringUtils.containsEmoji(temp.toString())) {
					ToastUtils.show(getResources().getString(R.string.the_symbol_you_have_entered_is_not_avaliable));
					s.delete(tempEnd, selectionEnd);
					int tempSelection = selectionStart;
					etContentOpinoin.setText(s);
					etContentOpinoin.setSelection(tempSelection);
				}
				Log.d("\u6211\u7684\u63d0\u95ee", temp.toString());
				// Text longer than 200 characters is cut up to the cursor, from index 199 or, when it
				// starts earlier, from the excess just before the cursor. The cursor is put back where
				// it was.
				if (temp.length() > 200) {
					ToastUtils.show(getResources().getString(R.string.the_content_is_under_200_words));
					// Example: 203 chars with the cursor at the end gives min(199, 203-3) = 199,
					// so 199..203 is cut and 199 chars remain. Pasting 5 chars at 45 into 198
					// chars leaves the cursor at 50; 50-3 = 47, so 47..50 is cut and 200 remain.
					s.delete(Math.min(199, selectionEnd - (s.length() - 200)), selectionEnd);
					int tempSelection = selectionStart;
					etContentOpinoin.setText(s);
					etContentOpinoin.setSelection(tempSelection);
				}
			}
		});
	}

	@SuppressLint("CutPasteId")
	private void initView() {
		String title = getResources().getString(
				R.string.activity_setting_send_feedback);
		((TextView) findViewById(R.id.tv_top_title)).setText(title);
		etContentOpinoin = (EditText) findViewById(R.id.et_content);
		butSubmit = (Button) findViewById(R.id.btn_feedback_submit);
		butCancel = (Button) findViewById(R.id.btn_feedback_cancel);
		// Inflated with no parent because it becomes the content of a separate Dialog, not part of
		// the activity layout.
		mView = getLayoutInflater().inflate(R.layout.feedback_submit_dialog,
				null);
		rlContinue = (RelativeLayout) mView
				.findViewById(R.id.rlv_submit_dialog_view_continue);
		rlToList = (RelativeLayout) mView
				.findViewById(R.id.rlv_list_dialog_view_continue);
		yijianfankui = (LinearLayout) findViewById(R.id.yijianfankui);
		
		// 上传图片
		mFlAddPictureOne = (FrameLayout) findViewById(R.id.fl_feedback_add_picture_one);
		mFlAddPictureTwo = (FrameLayout) findViewById(R.id.fl_feedback_add_picture_two);
		mFlAddPictureThree = (FrameLayout) findViewById(R.id.fl_feedback_add_picture_three);
		mIvAddPictureOne = (ImageView) findViewById(R.id.iv_feedback_add_picture_one);
		mIvAddPictureTwo = (ImageView) findViewById(R.id.iv_feedback_add_picture_two);
		mIvAddPictureThree = (ImageView) findViewById(R.id.iv_feedback_add_picture_three);
		mIvDeletePictureOne = (ImageView) findViewById(R.id.iv_feedback_delete_picture_one);
		mIvDeletePictureTwo = (ImageView) findViewById(R.id.iv_feedback_delete_picture_two);
		mIvDeletePictureThree = (ImageView) findViewById(R.id.iv_feedback_delete_picture_three);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.iv_top_left:
			// When opened directly rather than from a detail screen, the feedback list is started
			// before this screen closes; the cancel case below does the same.
			if (!mFromDetailFlag) {
				i = new Intent(this, FeedbackListActivity.class);
				startActivity(i);
			}
			finish();
			break;
		case R.id.btn_feedback_submit:
			String adviceContent = etContentOpinoin.getText().toString();
			if (StringUtils.isEmpty(adviceContent)) {
				ToastUtils.show(getResources().getString(
						R.string.input_feedback_content));
			} else {
				
				// Disabled until callBack.finish turns it back on, so a second tap cannot start a
				// second submit while one is running.
				butSubmit.setClickable(false);
				// mHandler is passed along so the request can post back to this screen; the
				// picture paths go as the compressed files already saved on disk.
				connect.submitCustomerAdvice(adviceContent, mPicPathList, mObjectId, mAdviceType, mAdviceSort, mHandler);
			}
			break;
		case R.id.btn_feedback_cancel:
			if (!mFromDetailFlag) {
				i = new Intent(this, FeedbackListActivity.class);
				startActivity(i);
			}
			finish();
			break;
		case R.id.yijianfankui:
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		// 上传图片第一张
		case R.id.iv_feedback_add_picture_one:
			// A slot acts as the add button only when mPictureCount equals its index (0 here, 1
			// and 2 below); a filled slot opens its picture full size instead.
			if (mPictureCount == 0) {
				mUploadPicturesDialog.showDialog();
			} else {
				if (mShowBigPictureDialog != null) {
					mShowBigPictureDialog.setPicture("file://" + mPicPathList.get(0));
					mShowBigPictureDialog.showDialog();
				}
			}
			break;
		case R.id.iv_feedback_delete_picture_one:
			// Removing shifts later paths down one place, so the redraw moves the remaining
			// pictures toward slot one.
			mPicPathList.remove(0);
			mPictureCount--;
			setPictureAfterDelete();
			break;
		
		// 上传图片第二张
		case R.id.iv_feedback_add_picture_two:
			if (mPictureCount == 1) {
				mUploadPicturesDialog.showDialog();
			} else {
				if (mShowBigPictureDialog != null) {
					mShowBigPictureDialog.setPicture("file://" + mPicPathList.get(1));
					mShowBigPictureDialog.showDialog();
				}
			}
			break;
		case R.id.iv_feedback_delete_picture_two:
			mPicPathList.remove(1);
			mPictureCount--;
			setPictureAfterDelete();
			break;
			
		// 上传图片第三张
		case R.id.iv_feedback_add_picture_three:
			if (mPictureCount == 2) {
				mUploadPicturesDialog.showDialog();
			} else {
				if (mShowBigPictureDialog != null) {
					mShowBigPictureDialog.setPicture("file://" + mPicPathList.get(2));
					mShowBigPictureDialog.showDialog();
				}
			}
			break;
		case R.id.iv_feedback_delete_picture_three:
			mPicPathList.remove(2);
			mPictureCount--;
			setPictureAfterDelete();
			break;
			
		// 在弹出的对话框中点击 
		case R.id.rlv_submit_dialog_view_continue:
			// Resets the form for a new entry; the picture files were already deleted when
			// SAVE_FEEDBACK_SUCCESS was handled.
			etContentOpinoin.setText("");
			// 删除所有图片
			mPicPathList.clear();
			mPictureCount = 0;
			setPictureAfterDelete();
			if (mDialog != null) {
				mDialog.dismiss();
			}
			break;
		case R.id.rlv_list_dialog_view_continue:
			Intent a = new Intent(this, FeedbackListActivity.class);
			startActivity(a);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			// The list screen is started before this one finishes, so the user lands on the list.
			finish();
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 相机
			case 1:
				// context is this activity (set in initValue), so the cast holds.
				ImageUtils.openCameraImage((Activity) context);
				break;
			// 相册
			case 2:
				ImageUtils.openLocalImage((Activity) context);
				break;
			// 反馈成功之后再次提交
			case SAVE_FEEDBACK_SUCCESS:
				// After a successful submit, the uploaded picture files are deleted, the list
				// and count are reset, and the slot views are redrawn.
				for (int i=0; i<mPicPathList.size(); i++) {
		        	File f = new File(mPicPathList.get(i));
		            if(f.exists()){
		            	f.delete();
		            }
				}
				mPicPathList.clear();
				mPictureCount = 0;
				setPictureAfterDelete();
				// Coming from a detail screen it thanks the user and closes; otherwise the dialog
				// offers to continue or go to the list.
				if (!mFromDetailFlag) {
					if (mDialog != null) {
						mDialog.show();
						
					} else {
						mDialog = new Dialog(context, R.style.MyDialog);
						mDialog.setContentView(mView);
						mDialog.show();
					}
				} else {
					ToastUtils.show(getResources().getString(R.string.feedback_thank_hint));
					((BaseActivity) context).finish();
				}
				break;
			}
		}
	};

	/**
	 * HttpConnect reports the request through start, finish, failure and success, and each case
	 * updates the progress dialog and submit button.
	 */
	private ConnectCallBack callBack = new ConnectCallBack() {

		@Override
		public void start(Object... start) {
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		public void finish(Object... finish) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Turns the submit button back on after the request ends, undoing the block set in
			// onClick.
			butSubmit.setClickable(true);		}

		@Override
		public void failure(Object... failure) {
			// failure[1] carries a message to show when present; with only one element a generic
			// failure string is shown.
			if (failure.length > 1) {
				ToastUtils.show(failure[1].toString());
				return;
			} else {
				ToastUtils.show(R.string.dialog_fail_message);
			}
		}

		@Override
		public void success(Object... success) {
			// success[0] names the request that completed; only the feedback submit is handled
			// here.
			if (UrlConstans.SUBMIT_CUSTOMER_ADVICE.equals(success[0])) {
				mHandler.sendEmptyMessage(SAVE_FEEDBACK_SUCCESS);
				// Inside this anonymous class the name resolves to the callback's own
				// finish(Object...), not to Activity.finish, so it dismisses the progress dialog
				// and re-enables the button without closing the screen.
				finish(UrlConstans.SUBMIT_CUSTOMER_ADVICE);
				return;
			}
		}
	};
	
	/**
	 * Redraws all three slots from mPicPathList. Example: 2 paths fill slots one and two, and slot
	 * three gets the add image because 2-(2-1) = 1. With 1 path, slot two gets the add image and
	 * slot three is hidden. With 0 paths, only slot one stays, as the add button.
	 */
	private void setPictureAfterDelete() {
		if (mPicPathList.size() > 0) {
			for (int i=0; i<3; i++) {
				if (i <= mPicPathList.size() -1) {
					ImageLoader.getInstance().displayImage("file://" + mPicPathList.get(i), mAddPictureImageViewList.get(i));
					mDeletePictureImageViewList.get(i).setVisibility(View.VISIBLE);
				} else if ((i - (mPicPathList.size() - 1)) == 1) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.feedback_add_pictures_bg, mAddPictureImageViewList.get(i));
					mDeletePictureImageViewList.get(i).setVisibility(View.GONE);
				} else {
					mAddPictureFrameLayoutList.get(i).setVisibility(View.GONE);
					mDeletePictureImageViewList.get(i).setVisibility(View.GONE);
				}
			}
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.feedback_add_pictures_bg, mIvAddPictureOne);
			mIvDeletePictureOne.setVisibility(View.GONE);
			for (int i=1; i<3; i++) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.feedback_add_pictures_bg, mAddPictureImageViewList.get(i));
				mDeletePictureImageViewList.get(i).setVisibility(View.GONE);
				mAddPictureFrameLayoutList.get(i).setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("PersonInfoActivity", "requestCode--->" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// 5001 is the camera result; resultCode 0 is a cancel, and the picker dialog is shown
		// again.
		if (requestCode == 5001) {
			if (resultCode == 0) {
				mUploadPicturesDialog.showDialog();
			} else {
				if (ImageUtils.urlString != null) {
					String cameraUrl = ImageUtils
							.compressAndSavePicture(context, ImageUtils.urlString);
					// The count picks the slot. Filling slot one shows slot two as the add button
					// and keeps slot three hidden, while filling slot three leaves no add button.
					// With a count of 3 or more nothing is added.
					switch (mPictureCount) {
					case 0:
						mPicPathList.add(cameraUrl);
						ImageLoader.getInstance().displayImage("file://" + mPicPathList.get(0), mIvAddPictureOne);
						mIvDeletePictureOne.setVisibility(View.VISIBLE);
						mIvAddPictureTwo.setVisibility(View.VISIBLE);
						mAddPictureFrameLayoutList.get(1).setVisibility(View.VISIBLE);
						mAddPictureFrameLayoutList.get(2).setVisibility(View.GONE);
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.feedback_add_pictures_bg, mIvAddPictureTwo);
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.feedback_add_pictures_bg, mIvAddPictureThree);
						mPictureCount++;
						break;
					case 1:
						mPicPathList.add(cameraUrl);
						ImageLoader.getInstance().displayImage("file://" + mPicPathList.get(1), mIvAddPictureTwo);
						mIvDeletePictureTwo.setVisibility(View.VISIBLE);
						mIvAddPictureThree.setVisibility(View.VISIBLE);
						mAddPictureFrameLayoutList.get(2).setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.feedback_add_pictures_bg, mIvAddPictureThree);
						mPictureCount++;
						break;
					case 2:
						mPicPathList.add(cameraUrl);
						ImageLoader.getInstance().displayImage("file://" + mPicPathList.get(2), mIvAddPictureThree);
						mIvDeletePictureThree.setVisibility(View.VISIBLE);
						mPictureCount++;
						break;
					}
				}
			}
		}
		// An album pick returns a content URI that is handed on to cropping rather than stored
		// directly.
		if (requestCode == 5002) {
			if (resultCode == 0) {
				mUploadPicturesDialog.showDialog();
			} else {
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						ImageUtils.cropImage(FeedbackActivity.this, uri,
								5002);
					}
				}
			}
		}
		// 选择相册后照片截取返回结果
		if (requestCode == 5003) {
			if (resultCode == 0) {
				mUploadPicturesDialog.showDialog();
			} else {
				// Handled the same way as the camera result: compress, append, then advance the
				// slot according to mPictureCount.
				if (ImageUtils.urlString != null) {
					// 压缩并保存图片
					String cameraUrl = ImageUtils
							.compressAndSavePicture(context, ImageUtils.urlString);
					switch (mPictureCount) {
					case 0:
						mPicPathList.add(cameraUrl);
						ImageLoader.getInstance().displayImage("file://" + mPicPathList.get(0), mIvAddPictureOne);
						mIvDeletePictureOne.setVisibility(View.VISIBLE);
						mIvAddPictureTwo.setVisibility(View.VISIBLE);
						mAddPictureFrameLayoutList.get(1).setVisibility(View.VISIBLE);
						mAddPictureFrameLayoutList.get(2).setVisibility(View.GONE);
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.feedback_add_pictures_bg, mIvAddPictureTwo);
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.feedback_add_pictures_bg, mIvAddPictureThree);
						mPictureCount++;
						break;
					case 1:
						mPicPathList.add(cameraUrl);
						ImageLoader.getInstance().displayImage("file://" + mPicPathList.get(1), mIvAddPictureTwo);
						mIvDeletePictureTwo.setVisibility(View.VISIBLE);
						mIvAddPictureThree.setVisibility(View.VISIBLE);
						mAddPictureFrameLayoutList.get(2).setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.feedback_add_pictures_bg, mIvAddPictureThree);
						mPictureCount++;
						break;
					case 2:
						mPicPathList.add(cameraUrl);
						ImageLoader.getInstance().displayImage("file://" + mPicPathList.get(2), mIvAddPictureThree);
						mIvDeletePictureThree.setVisibility(View.VISIBLE);
						mPictureCount++;
						break;
					}
				}
			}
		}
	}
	
}
