/*
 * Hint dialog with a message line and a current/total counter, inflated in the constructor so its
 * setters work before show.
 */
package com.telravan.book.book.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telravan.book.R;

public class DownHintDialog extends Dialog {
	private View view;
	private TextView tv_down_hint;
	private TextView tv_down_hint_num;
	public DownHintDialog(Context context) {
		super(context,R.style.MyDialog);
		initDialog(context);
	}

	private void initDialog(Context context) {
		view=LayoutInflater.from(context).inflate(R.layout.activity_down_hint, null);
		tv_down_hint=(TextView) view.findViewById(R.id.tv_down_hint);
		tv_down_hint_num=(TextView) view.findViewById(R.id.tv_down_hint_num);
		setContentView(view);
		setCancelable(true);
	}
	public void myDismiss() {
		if (isShowing()) {
			dismiss();
		}
	}
	public void setTextHit(String hit){
		tv_down_hint.setText(hit);
		// Setting a new hint clears the counter, so setTextNum must follow to show progress again.
		tv_down_hint_num.setText("");
	}
	public void setTextNum(int current,int total){
		// Counts above the total are clamped, so (12, 10) displays "10/10"; no division is done,
		// so a total of zero is allowed.
		if (current>total) {
			current=total;
		}
		tv_down_hint_num.setText(current+"/"+total);
	}
}
