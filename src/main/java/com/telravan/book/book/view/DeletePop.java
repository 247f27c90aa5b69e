/*
 * Shows a small popup with a delete icon above an anchor view. A tap on the icon is reported to a
 * Handler as a message carrying a list position. One shared instance lives in a static field and
 * keeps the application context of the Context it was given. showPop records the handler and
 * position, and getPopupWindow builds a fresh PopupWindow each time it is called. Touching the
 * popup content or tapping the icon dismisses it.
 */
package com.telravan.book.book.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.telravan.book.R;

public class DeletePop {
	private PopupWindow popupWindow;
	private View popupWindow_view;
	private static DeletePop instance;
	private Context mContext;
	private int position;
	/**
	 * Set by showPop; the icon's click listener posts to it, so showPop must run before the icon
	 * can be tapped.
	 */
	private Handler mHandler ;
	private DeletePop(){};
	public static synchronized DeletePop getInstance(Context mContext){
		if (instance==null) {
			instance=new DeletePop();
		}
		// This is a reference comparison with the stored application context, so any other Context
		// object, such as an Activity, triggers a rebuild.
		if (instance.mContext!=mContext) {
			instance.init(mContext);
		}
		return instance;
	}
	private void init(Context mContext) {
		this.mContext=mContext.getApplicationContext();
		getPopupWindow();
	}
	@SuppressLint("ServiceCast")
	protected void initPopuptWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindow_view = layoutInflater.inflate(R.layout.pop_delete, null,
				false);
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
		ImageView mDelete=(ImageView) popupWindow_view.findViewById(R.id.iv_popdelete);
		mDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message m =new Message();
				// Receivers identify this message by what == 50019 and read the position from obj
				// as a boxed Integer.
				m.what=50019;
				m.obj=position;
				mHandler.sendMessage(m);
				dismiss();
			}
		});
		
	}
	public void showPop(View arg0,Handler handler,int position) {
		this.mHandler=handler;
		this.position=position;
		int[] location = new int[2];
		int[] anchorCenter = new int[2];
		arg0.getLocationOnScreen(location);
		// Horizontal center and top edge of the anchor, in screen coordinates.
		anchorCenter[0] = location[0]+(arg0.getWidth()/2);
		anchorCenter[1] = location[1];
		// Places the popup's top-left corner 50 px left of the anchor center and
		// popupWindow_margin + 10 px above its top; an anchor at x=200, width 100, top 500 with a
		// 40 px margin gives (200, 450).
		DeletePop.getInstance(mContext)
		.getPopupWindow().showAtLocation(arg0, Gravity.TOP | Gravity.LEFT,
				anchorCenter[0]-50,
				anchorCenter[1] -arg0.getContext().getResources()
				.getDimensionPixelSize(R.dimen.popupWindow_margin)-10);
	}
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Clearing the field makes a later dismiss a no-op; the next show builds a new window
			// anyway.
			popupWindow = null;
		}
	}
	/**
	 * Each call inflates a new view and PopupWindow and overwrites both fields, dropping any
	 * window built before.
	 */
	public PopupWindow getPopupWindow() {
		initPopuptWindow();

		return popupWindow;
	}
}
