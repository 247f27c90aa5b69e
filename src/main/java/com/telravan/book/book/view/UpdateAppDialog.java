/*
 * Wraps an Android Dialog that shows an app update prompt: version line, change notes, two
 * buttons, a title area and a download progress bar with size labels. The constructor only records
 * the context and display, and createDialog must run next: it inflates the layout, finds every
 * child view, builds the window and sizes it. Each configuration method then checks that the
 * dialog exists, changes one part, and returns the same instance so calls can be chained. During a
 * download, setTotalDownloadSize, setDownloadingSize and updateProgress refresh the labels and
 * bar. showDialog, dissmissDialog and cancelDialog control the lifetime.
 */
package com.telravan.book.book.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.WindowUtils;

/**
 * 应用升级对话框
 * 
 * @ClassName: UpdateAppDialog
 * 
 */
public class UpdateAppDialog {
	/**
	 * Stays null until createDialog runs; every method except isShowing checks it first and throws
	 * a RuntimeException when it is still null.
	 */
	private Dialog mDialog;// 自定义对话框
	private Context mContext;// 上下文
	/**
	 * Captured once in the constructor; createDialog uses its width to size the window.
	 */
	private Display mDisplay;// 显示器

	private String TAG = getClass().getName();

	/**
	 * This and the other view fields below are assigned only in createDialog from the inflated
	 * layout, so they are unusable before that call.
	 */
	private ProgressBar mProgressBar;// 进度条
	private LinearLayout mLlContentLayout;// 内容布局
	private TextView mTvVersionHint;// 当前版本
	private TextView mTvUpdateContent;// 更新内容提示
	private RelativeLayout mRlPositiveBtnLayout;// PositiveBtn布局
	private RelativeLayout mRlNegativeBtnLayout;// NegativeBtn布局
	private TextView mTvPositiveBtn;// 确定
	private TextView mTvNegativeBtn;// 取消
	private TextView mTvProgressTotalText;// 下载进度总和
	private TextView mTvProgressText;// 正在下载的进度
	private LinearLayout mLlTitleLayout;// 标题背景设置
	private RelativeLayout mRlTitleHintLayout;// 标题提示文本背景设置
	private TextView mTvTitleHint;// 标题提示文本

	/**
	 * Builds no views here, so the object is inert until createDialog is called.
	 */
	public UpdateAppDialog(Context context) {
		mContext = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = windowManager.getDefaultDisplay();
	}

	/**
	 * Each call inflates a fresh layout and replaces mDialog and all view fields, so settings
	 * applied before a second call are lost.
	 */
	public UpdateAppDialog createDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_update_app, null);
		mProgressBar = (ProgressBar) view
				.findViewById(R.id.pb_update_app_dialog_progress);
		mTvVersionHint = (TextView) view
				.findViewById(R.id.tv_update_app_dialog_version_hint);
		mLlContentLayout = (LinearLayout) view
				.findViewById(R.id.ll_update_app_dialog_content_layout);
		mTvUpdateContent = (TextView) view
				.findViewById(R.id.tv_update_app_dialog_content_text);
		mRlPositiveBtnLayout = (RelativeLayout) view
				.findViewById(R.id.rl_update_app_dialog_positive_btn_layout);
		mTvPositiveBtn = (TextView) view
				.findViewById(R.id.tv_update_app_dialog_positive_btn);
		mRlNegativeBtnLayout = (RelativeLayout) view
				.findViewById(R.id.rl_update_app_dialog_negative_btn_layout);
		mTvNegativeBtn = (TextView) view
				.findViewById(R.id.tv_update_app_dialog_negative_btn);
		mTvProgressText = (TextView) view
				.findViewById(R.id.tv_update_app_dialog_progress_text);
		mTvProgressTotalText = (TextView) view
				.findViewById(R.id.tv_update_app_dialog_progress_totle);
		mLlTitleLayout = (LinearLayout) view
				.findViewById(R.id.ll_update_app_dialog_title_layout);
		mRlTitleHintLayout = (RelativeLayout) view
				.findViewById(R.id.rl_update_app_dialog_title_hint_layout);
		mTvTitleHint = (TextView) view
				.findViewById(R.id.tv_update_app_dialog_title_hint);

		mDialog = new Dialog(mContext);
		// Window features must be requested before content is set, so this has to stay ahead of
		// setContentView.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key and outside touches will not close the dialog; the cancel listener is
		// reached only through cancelDialog.
		mDialog.setCancelable(false);

		mDialog.setContentView(view);
		Window w = mDialog.getWindow();
		// Clearing the decor padding makes the window's content fill the width assigned below
		// instead of being inset by the theme.
		w.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = 0;
		// The window is narrowed by 40dp in total, for example 20dp per side; if dip2px works at
		// density 3, that is 120px, so a 1080px wide display gives a 960px dialog.
		lp.width = mDisplay.getWidth() - WindowUtils.dip2px(mContext, 40);// 减去左右边距
		w.setAttributes(lp);
		// Returning this lets the setters below chain directly after creation.
		return this;
	}

	/**
	 * 设置当前版本和新版本信息, 注：若要显示当前版本信息, 必须要保证nowVersion和newVersion信息都不为空
	 * 
	 * @Title: setVersion
	 * @param nowVersion
	 *            当前版本
	 * @param newVersion
	 *            最新版本
	 * @return UpdateAppDialog
	 */
	public UpdateAppDialog setVersion(String nowVersion, String newVersion) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// Both versions are required; if either is empty the line is hidden. Otherwise the string
		// resource is formatted with nowVersion as the first argument and newVersion as the
		// second.
		if (StringUtils.isEmpty(nowVersion) || StringUtils.isEmpty(newVersion)) {
			mTvVersionHint.setVisibility(View.GONE);
		} else {
			mTvVersionHint
					.setText(String.format(
							mContext.getResources().getString(
									R.string.activity_update_app_now_version_hint),
							nowVersion, newVersion));
		}
		return this;
	}

	/**
	 * 设置升级的内容
	 * 
	 * @Title: setUpdateContent
	 * @param contentList
	 *            升级内容, 内容以"\n"换行
	 * @return UpdateAppDialog
	 */
	public UpdateAppDialog setUpdateContent(String contentList) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// Empty notes hide the whole content block, not just the text view, so no blank frame is
		// left.
		if (!StringUtils.isEmpty(contentList)) {
			mLlContentLayout.setVisibility(View.VISIBLE);
			mTvUpdateContent.setText(contentList);
		} else {
			mLlContentLayout.setVisibility(View.GONE);
			Log.i(TAG, "Don't have content,hide content layout");
		}
		return this;
	}

	/**
	 * 设置确定按钮名称
	 * 
	 * @Title: setPositiveBtnName
	 * @param btnPositiveName
	 *            OK按钮名称资源Id
	 * @return UpdateAppDialog
	 */
	public UpdateAppDialog setPositiveBtnName(int btnPositiveName) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// A zero or negative id hides the button without a resource lookup; a positive id that
		// resolves to an empty string hides it as well.
		if (btnPositiveName > 0) {
			final String btnText = mContext.getResources().getString(
					btnPositiveName);
			if (!StringUtils.isEmpty(btnText)) {
				mRlPositiveBtnLayout.setVisibility(View.VISIBLE);
				mTvPositiveBtn.setText(btnText);
			} else {
				mRlPositiveBtnLayout.setVisibility(View.GONE);
				Log.i(TAG,
						"Don't have PositiveBtnName,hide content PositiveBtn TextView");
			}
		} else {
			mRlPositiveBtnLayout.setVisibility(View.GONE);
			Log.i(TAG,
					"Don't have PositiveBtnName,hide content PositiveBtn TextView");
		}

		return this;
	}

	/**
	 * 设置取消按钮的名称
	 * 
	 * @Title: setNegativeBtnName
	 * @param btnNegativeName
	 * @return UpdateAppDialog
	 */
	public UpdateAppDialog setNegativeBtnName(int btnNegativeName) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// Unlike the positive button, the id is passed straight to getString, so it must name an
		// existing string resource.
		final String btnText = mContext.getResources().getString(
				btnNegativeName);
		if (!StringUtils.isEmpty(btnText)) {
			mRlNegativeBtnLayout.setVisibility(View.VISIBLE);
			mTvNegativeBtn.setText(btnText);
		} else {
			mRlNegativeBtnLayout.setVisibility(View.GONE);
			Log.i(TAG,
					"Don't have NegativeBtnName,hide content NegativeBtn TextView");
		}

		return this;
	}

	/**
	 * 设置确定按钮监听
	 * 
	 * @Title: setPositiveBtnClickListener
	 * @param positiveBtnClickListener
	 * @return UpdateAppDialog
	 */
	public UpdateAppDialog setPositiveBtnClickListener(
			View.OnClickListener positiveBtnClickListener) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}

		// setOnClickListener also makes the view clickable; passing null only turns clickability
		// off and leaves any listener from an earlier call attached.
		if (positiveBtnClickListener != null) {
			mTvPositiveBtn.setClickable(true);
			mTvPositiveBtn.setOnClickListener(positiveBtnClickListener);
		} else {
			mTvPositiveBtn.setClickable(false);
			Log.i(TAG,
					"Don't have PositiveBtnClickListener,PositiveBtn can't click");
		}
		return this;
	}

	/**
	 * 设置取消按钮监听
	 * 
	 * @Title: setNegativeBtnClickListener
	 * @param negativeBtnClickListener
	 * @return UpdateAppDialog
	 */
	public UpdateAppDialog setNegativeBtnClickListener(
			View.OnClickListener negativeBtnClickListener) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// Same rule as the positive button: null disables clicks without detaching a listener set
		// earlier.
		if (negativeBtnClickListener != null) {
			mTvNegativeBtn.setClickable(true);
			mTvNegativeBtn.setOnClickListener(negativeBtnClickListener);
		} else {
			mTvNegativeBtn.setClickable(false);
			Log.i(TAG,
					"Don't have NegativeBtnClickListener,NegativeBtn can't click");
		}
		return this;
	}

	/**
	 * 设置对话框消失监听
	 * 
	 * @Title: setDialogDismissListener
	 * @param dialogDismissListener
	 * @return UpdateAppDialog
	 */
	public UpdateAppDialog setDialogDismissListener(
			DialogInterface.OnDismissListener dialogDismissListener) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// A null argument keeps whatever dismiss listener was registered before instead of
		// clearing it.
		if (dialogDismissListener != null) {
			mDialog.setOnDismissListener(dialogDismissListener);
		} else {
			Log.i(TAG, "Don't have dialogDismissListener,is null");
		}
		return this;
	}

	/**
	 * 设置对话框标题背景颜色, 若既有颜色又有drawable,drawable优先, 都没有则隐藏标题
	 * 
	 * @Title: setTitleBackground
	 * 
	 * @param bgDrawable
	 *            背景图片
	 * @param bgColorId
	 *            背景颜色
	 * @return UpdateAppDialog
	 */
	public UpdateAppDialog setTitleBackground(Drawable bgDrawable, int bgColorId) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// The title is shown first, then hidden again only when there is neither a drawable nor a
		// positive value. bgColorId is resolved as a color resource.
		mLlTitleLayout.setVisibility(View.VISIBLE);
		if (bgDrawable != null) {
			mLlTitleLayout.setBackgroundDrawable(bgDrawable);
		} else if (bgColorId > 0) {
			// bgColorId is treated as a color resource id and resolved through the resources, so a
			// raw color value must not be passed here.
			mLlTitleLayout.setBackgroundColor(mContext.getResources().getColor(bgColorId));
		} else {
			mLlTitleLayout.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置对话框标题提示背景颜色, 若既有颜色又有drawable,drawable优先
	 * 
	 * @Title: setTitleHintBackground
	 * 
	 * @param bgDrawable
	 *            背景图片
	 * @param bgColorId
	 *            背景颜色
	 * @return UpdateAppDialog
	 */
	public UpdateAppDialog setTitleHintBackground(Drawable bgDrawable,
			int bgColorId) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// Same order as setTitleBackground: drawable, then a positive color resource, otherwise
		// hidden.
		mRlTitleHintLayout.setVisibility(View.VISIBLE);
		if (bgDrawable != null) {
			mRlTitleHintLayout.setBackgroundDrawable(bgDrawable);
		} else if (bgColorId > 0) {
			// As in setTitleBackground, the id is looked up as a color resource rather than used
			// as a color.
			mRlTitleHintLayout.setBackgroundColor(mContext.getResources().getColor(bgColorId));
		} else {
			mRlTitleHintLayout.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置标题提示文本
	 * 
	 * @Title: setTitleHintText
	 * 
	 * @param hintText
	 *            标题提示文本
	 * @param hintTextSize
	 *            提示文本大小
	 * @param hintTextColorId
	 *            提示文本颜色
	 * @param hintDrawable
	 *            背景图片,如果有文本则不显示图片
	 * @return UpdateAppDialog
	 */
	public UpdateAppDialog setTitleHintText(String hintText, float hintTextSize,
			int hintTextColorId, Drawable hintDrawable) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// The hint is made visible first and hidden again only when there is neither text nor a
		// drawable. Text wins over the drawable; for example ("New", 0, 0, d) sets only the text,
		// keeps the layout's size and color, and ignores d.
		mTvTitleHint.setVisibility(View.VISIBLE);

		if (!StringUtils.isEmpty(hintText)) {
			mTvTitleHint.setText(hintText);
			if (hintTextSize > 0) {
				// A size of zero or less keeps the size from the layout; a positive value is
				// passed to setTextSize in its default unit.
				mTvTitleHint.setTextSize(hintTextSize);
			}

			if (hintTextColorId > 0) {
				mTvTitleHint.setTextColor(mContext.getResources().getColor(hintTextColorId));
			}
		} else if (hintDrawable != null) {
			// Reached only with empty text, so the drawable becomes the background of an otherwise
			// empty hint view.
			mTvTitleHint.setBackgroundDrawable(hintDrawable);
		} else {
			mTvTitleHint.setVisibility(View.GONE);
		}

		return this;
	}

	/**
	 * 设置进度条样式(整体样式优于颜色样式),若都没有则默认
	 * 
	 * @Title: setProgressDrawable
	 * @param ProgressDrawable
	 *            ProgressBar样式
	 * @param progressColorId
	 *            已下载完成部分的颜色资源Id
	 * @param backgroundColorId
	 *            未下载部分的颜色
	 * @return UpdateAppDialog
	 */
	public UpdateAppDialog setProgressDrawable(Drawable ProgressDrawable,
			int progressColorId, int backgroundColorId) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// 设置背景色
		if (backgroundColorId > 0) {
			// The track color is always set: a positive resource id is resolved, and anything else
			// falls back to the light gray color resource.
			mProgressBar.setBackgroundColor(mContext.getResources().getColor(backgroundColorId));
		} else {
			mProgressBar.setBackgroundColor(mContext.getResources().getColor(
					R.color.update_app_light_gray));
		}

		// 设置下载进度色
		if (ProgressDrawable != null) {
			// A complete drawable overrides progressColorId. With neither a drawable nor a
			// positive id, the bar keeps its current progress drawable.
			mProgressBar.setProgressDrawable(ProgressDrawable);
		} else if (progressColorId > 0) {
			// ProgressBar sets the clip level in proportion to progress, so the solid color is
			// revealed from the left; with max 100 and progress 30, the left 30% shows the color.
			ClipDrawable d = new ClipDrawable(new ColorDrawable(mContext
					.getResources().getColor(progressColorId)),
					Gravity.LEFT, ClipDrawable.HORIZONTAL);
			mProgressBar.setProgressDrawable(d);
		}
		return this;
	}

	/**
	 * 当对话框取消触发事件
	 * 
	 * @Title: setDialogCancelListener
	 * @param dialogCancleListener
	 * @return UpdateAppDialog
	 */
	public UpdateAppDialog setDialogCancelListener(
			DialogInterface.OnCancelListener dialogCancleListener) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		if (dialogCancleListener != null) {
			mDialog.setOnCancelListener(dialogCancleListener);
		} else {
			Log.i(TAG, "Don't have dialogCancleListener,is null");
		}
		return this;
	}

	/**
	 * 设置要下载的总长度
	 * 
	 * @Title: setTotalDownloadSize
	 * 
	 */
	public UpdateAppDialog setTotalDownloadSize(String totalDownloadSize) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}

		// The string must hold a plain decimal byte count, since Long.parseLong throws
		// NumberFormatException otherwise. An empty value only logs and leaves the previous label
		// unchanged.
		if (!StringUtils.isEmpty(totalDownloadSize)) {
			mTvProgressTotalText.setText(FileUtils.FormetFileSize(Long
					.parseLong(totalDownloadSize)));
		} else {
			Log.i(TAG, "Error:totalDownloadSize = " + totalDownloadSize);
		}
		return this;
	}

	/**
	 * 设置下载的进度
	 * 
	 * @Title: setDownloadingSize
	 * 
	 */
	public UpdateAppDialog setDownloadingSize(String downloadingSize) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		if (!StringUtils.isEmpty(downloadingSize)) {
			// Same parsing and empty-input rule as setTotalDownloadSize; this label shows the
			// bytes downloaded so far next to the total.
			mTvProgressText.setText(FileUtils.FormetFileSize(Long
					.parseLong(downloadingSize)));
		} else {
			Log.i(TAG, "Error:totalDownloadSize = " + downloadingSize);
		}

		return this;
	}

	/**
	 * 更新下载进度
	 * 
	 * @Title: updateProgress
	 * @param progress
	 * @return void
	 */
	public void updateProgress(int progress) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}

		// Values above the bar's maximum are ignored and the bar keeps its last value; with max
		// 100, a call with 120 changes nothing.
		if (!StringUtils.isEmpty(progress)
				&& progress <= mProgressBar.getMax()) {
			mProgressBar.setProgress(progress);
		}
	}

	/**
	 * 展示dialog
	 * 
	 * @Title: showDialog
	 * @return void
	 */
	public void showDialog() {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// The dialog is configured to be non-cancelable, so once shown it closes only through
		// dissmissDialog, cancelDialog or the button listeners.
		mDialog.show();
	}

	/**
	 * 调用dialog的dismiss 方法
	 * 
	 * @Title: dissmissDialog
	 * @return void
	 */
	public void dissmissDialog() {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// Dismissing fires only the dismiss listener, not the cancel listener.
		mDialog.dismiss();
	}

	/**
	 * 调用dialog的cancel 方法
	 * 
	 * @Title: cancelDialog
	 * @return void
	 */
	public void cancelDialog() {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// Cancelling fires the cancel listener and then dismisses, so any dismiss listener runs as
		// well.
		mDialog.cancel();
	}

	/**
	 * Has no null check, so calling it before createDialog ends in a NullPointerException instead
	 * of the RuntimeException thrown by the other methods.
	 */
	public boolean isShowing() {
		return mDialog.isShowing();
	}
}
