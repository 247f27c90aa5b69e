/*
 * Menu dialog that lays out one full-width button per string in itemList and reports the chosen
 * text through a Handler. The buttons are built in onCreate, so the arrays given to the
 * constructor are read when the dialog is first created for display. A click dismisses the dialog
 * and then sends a message with what set to MENU_TYPE_BUTTONS and obj set to the button's text,
 * read back from the tag.
 */
package com.telravan.book.book.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telravan.book.R;

public class BottomMenuDialog extends Dialog {
	public static final int MENU_TYPE_BUTTONS = 0;

	private Context mContext;
	private int[] iconList;
	private String[] itemList;

	private Handler msgHandler = null;

	public BottomMenuDialog(Context context, Handler handler, String[] itemList, int[] iconList) {
		super(context, R.style.custom_dialog);

		mContext = context;
		this.msgHandler = handler;
		this.itemList = itemList;
		this.iconList = iconList;
		// A touch outside closes the dialog without sending any message, since only button clicks
		// post to the handler.
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initButtonsMenu();
	}

	/**
	 * One listener is shared by all buttons; the tag set on each button is what tells them apart.
	 */
	private View.OnClickListener buttons_menu_onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			String tag = (String) v.getTag();
			// With a null handler a click only dismisses the dialog.
			if (msgHandler != null) {
				Message msg = Message.obtain();
				msg.what = MENU_TYPE_BUTTONS;
				msg.obj = tag;
				msgHandler.sendMessage(msg);
			}
		}
	};

	private void initButtonsMenu() {
		setContentView(R.layout.frame_layout_bottom_menu_buttons);
		LinearLayout menuContainer = (LinearLayout) findViewById(R.id.linear_bottom_container);
		int screenW = mContext.getResources().getDisplayMetrics().widthPixels;

		// A single LayoutParams object with the screen width in pixels is reused for every item,
		// so each row spans the full screen width.
		WindowManager.LayoutParams lpItem = new WindowManager.LayoutParams(screenW, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 0);
		// itemList must be non-null; an empty array leaves the container with no buttons.
		for (int k = 0; k < itemList.length; k++) {

			View view_item = LayoutInflater.from(mContext).inflate(R.layout.frame_layout_bottom_menu_buttons_item, null);
			Button button =(Button)view_item.findViewById(R.id.linear_bottom_container_item);
			String item_str = itemList[k];
			button.setText(item_str);
			// The text doubles as the tag, so two items with the same text are indistinguishable
			// to the handler.
			button.setTag(item_str);
			button.setOnClickListener(buttons_menu_onclickListener);
			
			button.setBackgroundResource(R.drawable.deleteuser);
			view_item.setLayoutParams(lpItem);

			menuContainer.addView(view_item);

		}

	}
}
