/*
 * Builds a general tips dialog with a title, an optional icon, message text and any number of
 * buttons, configured through chained setters. createDialog must run first: it inflates the
 * layout, finds the views and creates a Dialog three quarters of the display wide. Every setter
 * and the show, dismiss and cancel methods throw a RuntimeException while that Dialog is null. One
 * or two buttons go in a horizontal row. Three or more are created in code as a vertical stack
 * separated by one-dip lines. Button names and click listeners are paired by list index.
 */
package com.telravan.book.book.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.WindowUtils;

import java.util.List;

public class CommonTipsDialog {
	private Context mContext;
	private Dialog mDialog;
	private Display mDisplay;
	private TextView mTvTitleText, mTvTipsComment, mTvHorizontalLeftButton, mTvHorizontalRightButton;
	private ImageView mIvTitleIcon, mIvHorizontalButtonLine;
	private LinearLayout mLlVerticalButtons, mLlHorizontalButtons;

	public CommonTipsDialog(Context context) {
		this.mContext = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = windowManager.getDefaultDisplay();
	}

	/**
	 * Each call builds a new view and a new Dialog, replacing the previous ones, so configuration
	 * must be applied again afterwards.
	 */
	public CommonTipsDialog createDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_tips, null);
		mTvTitleText = (TextView) view.findViewById(R.id.tv_common_tips_title_text);

		mIvTitleIcon = (ImageView) view.findViewById(R.id.tv_common_tips_title_icon);
		mTvTipsComment = (TextView) view.findViewById(R.id.tv_common_tips_content);

		mLlHorizontalButtons = (LinearLayout) view.findViewById(R.id.ll_common_tips_buttons_horizontal);
		mTvHorizontalLeftButton = (TextView) view.findViewById(R.id.tv_common_tips_buttons_horizontal_right);
		mIvHorizontalButtonLine = (ImageView) view.findViewById(R.id.iv_common_tips_buttons_horizontal_line);
		mTvHorizontalRightButton = (TextView) view.findViewById(R.id.tv_common_tips_buttons_horizontal_left);

		mLlVerticalButtons = (LinearLayout) view.findViewById(R.id.ll_common_tips_buttons_vertical);

		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		Window window = mDialog.getWindow();
		// Removing the decor view's padding lets the inflated layout fill the whole window width
		// set below.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Multiplies before dividing so integer division loses at most one pixel; a
		// 1080-pixel-wide display gives 1080 * 3 / 4 = 810.
		lp.width = (mDisplay.getWidth()) * 3 / 4;
		window.setAttributes(lp);
		return this;
	}

	public CommonTipsDialog setTitleText(String title) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// A title that StringUtils.isEmpty reports as empty falls back to the dialog_common_title
		// string resource, so a title is always shown.
		if (!StringUtils.isEmpty(title)) {
			mTvTitleText.setText(title);
		} else {
			mTvTitleText.setText(mContext.getResources().getString(R.string.dialog_common_title));
		}
		return this;
	}

	public CommonTipsDialog setTitleIcon(Drawable drawable) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		if (drawable != null) {
			mIvTitleIcon.setVisibility(View.VISIBLE);
			mIvTitleIcon.setImageDrawable(drawable);
		} else {
			// GONE rather than INVISIBLE, so a missing icon takes up no space in the title row.
			mIvTitleIcon.setVisibility(View.GONE);
		}
		return this;
	}

	public CommonTipsDialog setTipsContent(String tipsContent) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		if (!StringUtils.isEmpty(tipsContent)) {
			mTvTipsComment.setVisibility(View.VISIBLE);
			mTvTipsComment.setText(tipsContent);
		} else {
			// An empty message hides the text view entirely, leaving only the title and buttons.
			mTvTipsComment.setVisibility(View.GONE);
		}
		// Gravity is decided in a posted runnable because getLineCount reflects wrapped text only
		// after layout; fewer than two lines is centered, two or more is left-aligned.
		mTvTipsComment.post(new Runnable() {
			@Override
			public void run() {
				if (mTvTipsComment.getLineCount() < 2) {
					mTvTipsComment.setGravity(Gravity.CENTER);
				} else {
					mTvTipsComment.setGravity(Gravity.LEFT);
				}
			}
		});

		return this;
	}

	public CommonTipsDialog setButtonsAndClickListener(List<String> buttonNames, List<View.OnClickListener> buttonClickListeners) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// A null or empty name list leaves both button areas as the layout defines them.
		if (buttonNames != null && buttonNames.size() > 0) {
			if (buttonNames.size() <= 2) {
				mLlHorizontalButtons.setVisibility(View.VISIBLE);
				mLlVerticalButtons.setVisibility(View.GONE);
				if (buttonNames.size() == 1) {
					mTvHorizontalLeftButton.setVisibility(View.VISIBLE);
					mIvHorizontalButtonLine.setVisibility(View.GONE);
					mTvHorizontalRightButton.setVisibility(View.GONE);

					mTvHorizontalLeftButton.setText(buttonNames.get(0));

					// When the listener list is non-null it needs an entry, possibly null, at each
					// name's index; a null entry leaves that button without a listener, so a tap
					// does nothing.
					if (buttonClickListeners != null && buttonClickListeners.get(0) != null) {
						mTvHorizontalLeftButton.setOnClickListener(buttonClickListeners.get(0));
					}
				} else {
					mTvHorizontalLeftButton.setVisibility(View.VISIBLE);
					mIvHorizontalButtonLine.setVisibility(View.VISIBLE);
					mTvHorizontalRightButton.setVisibility(View.VISIBLE);

					mTvHorizontalLeftButton.setText(buttonNames.get(0));
					mTvHorizontalRightButton.setText(buttonNames.get(1));

					if (buttonClickListeners != null) {
						if (buttonClickListeners.get(0) != null) {
							mTvHorizontalLeftButton.setOnClickListener(buttonClickListeners.get(0));
						}
						if (buttonClickListeners.get(1) != null) {
							mTvHorizontalRightButton.setOnClickListener(buttonClickListeners.get(1));
						}
					}
				}
			} else {
				// Three or more names switch to the vertical stack; buttons are appended to the
				// container, not replacing ones added by an earlier call.
				mLlHorizontalButtons.setVisibility(View.GONE);
				mLlVerticalButtons.setVisibility(View.VISIBLE);
				for (int i = 0; i < buttonNames.size(); i++) {
					TextView button = new TextView(mContext);
					button.setText(buttonNames.get(i));
					// 10 dip padding on every side, converted to pixels for the current screen
					// density.
					button.setPadding(WindowUtils.dip2px(mContext, 10), WindowUtils.dip2px(mContext, 10), WindowUtils.dip2px(mContext, 10), WindowUtils.dip2px(mContext, 10));

					button.setTextColor(mContext.getResources().getColor(R.color.ios_blue));
					button.setGravity(Gravity.CENTER);
					// setTextSize reads its argument in scaled pixels, so the dimension, which
					// getDimension returns in pixels, is converted back with WindowUtils.px2dip.
					button.setTextSize(WindowUtils.px2dip(mContext, mContext.getResources().getDimension(R.dimen.text_size_small)));

					ImageView horizontalLine = new ImageView(mContext);
					horizontalLine.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_tips_line_horizontal));
					LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowUtils.dip2px(mContext, 1));

					mLlVerticalButtons.addView(button, buttonParams);
					// Separators go only between buttons: four names give four buttons and three
					// lines, seven children in all.
					if (i != buttonNames.size() - 1) {
						mLlVerticalButtons.addView(horizontalLine, lineParams);
					}

					if (buttonClickListeners != null && buttonClickListeners.get(i) != null) {
						button.setOnClickListener(buttonClickListeners.get(i));
					}
				}
			}
		}
		return this;
	}

	public CommonTipsDialog setDialogCancelable(boolean cancelable) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// When false, the back key no longer closes the dialog.
		mDialog.setCancelable(cancelable);
		return this;
	}

	public CommonTipsDialog setDialogCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		return this;
	}

	public void showDialog() {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		mDialog.show();
	}

	public void dissmissDialog() {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		mDialog.dismiss();
	}

	public void cancelDialog() {
		if (mDialog == null) {
			throw new RuntimeException("Dialog is null,createDialog first");
		}
		// Unlike dissmissDialog, cancel also fires any cancel listener set on the Dialog.
		mDialog.cancel();
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

}
