/*
 * Progress dialog for a batch job, showing a hint line, a current/total counter and a progress bar
 * filled as a percentage. The layout is inflated in the constructor, so the setters can be called
 * before show.
 */
package com.telravan.book.book.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telravan.book.R;

public class DownDelDialog extends Dialog {
	private View view;
	private TextView tv_down_del_hin;
	private TextView tv_down_del_num;
	private ProgressBar pb_down_del;
	public DownDelDialog(Context context) {
		super(context,R.style.MyDialog);
		initDialog(context);
	}

	private void initDialog(Context context) {
		view=LayoutInflater.from(context).inflate(R.layout.activity_down_del, null);
		tv_down_del_hin=(TextView) view.findViewById(R.id.tv_down_del_hin);
		tv_down_del_num=(TextView) view.findViewById(R.id.tv_down_del_num);
		pb_down_del=(ProgressBar) view.findViewById(R.id.pb_down_del);
		setContentView(view);
		setCancelable(true);
	}
	/**
	 * Dismisses only when showing, so calling it on a hidden dialog is harmless.
	 */
	public void myDismiss() {
		if (isShowing()) {
			dismiss();
		}
	}
	public void setTextHit(String hit){
		tv_down_del_hin.setText(hit);
	}
	public void clearNumb(){
		tv_down_del_num.setText("");
	}
	public void setTextNum(int current,int total){
		// A total of zero only logs both values and leaves the bar and counter unchanged, avoiding
		// a division by zero.
		if (total!=0) {
			// Integer percent: 3 of 8 gives 300 / 8 = 37; current * 100 overflows int once current
			// passes about 21 million.
			int pro=(current*100)/total;
			pb_down_del.setProgress(pro);
			tv_down_del_num.setText(current+"/"+total);
		}else {
			Log.i("zw_dialog", "当前current:"+current+",,,total:"+total);
		}
	}
}
