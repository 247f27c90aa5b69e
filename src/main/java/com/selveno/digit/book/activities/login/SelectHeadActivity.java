/*
 * Registration screen for picking a head picture from two pages in a ViewPager. initValue inflates
 * both page layouts and hands them to a HeadSelectAdapter. headClick stores the picked number in
 * picNum from the view's tag and clears the image of every head button on both pages through
 * change_status. It then puts the mask on the clicked button, so only one head shows as chosen.
 */
package com.selveno.digit.book.activities.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.common.HeadSelectAdapter;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

public class SelectHeadActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * -1 until a head is clicked; after that, the integer from the clicked button's tag.
	 */
	public int picNum = -1;// 图片编号

	private Context context;

	private TextView tvTitle;

	private ImageButton ibtnBack;

	public ImageView ivNext;

	private ViewPager vpHeadPage;

	private View vFirstPage;
	private View vSecondPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_select);
		init();
		setListener();
		initValue();
	}

	private void init() {
		vpHeadPage = (ViewPager) findViewById(R.id.vp_head_select_page);

		tvTitle = (TextView) findViewById(R.id.tv_regist_title);

		ibtnBack = (ImageButton) findViewById(R.id.ibtn_regist_back);

		ivNext = (ImageView) findViewById(R.id.iv_head_select_next);

	}

	private void setListener() {
		ibtnBack.setOnClickListener(this);
		ivNext.setOnClickListener(this);
	}

	private void initValue() {
		context = this;

		LayoutInflater inflater = LayoutInflater.from(context);

		// Both pages are kept in fields, because headClick needs them to reach every head button.
		vFirstPage = inflater.inflate(R.layout.part_head_select_first_page,
				null);
		vSecondPage = inflater.inflate(R.layout.part_head_select_second_page,
				null);

		List<View> pages = new ArrayList<View>();
		pages.add(vFirstPage);
		pages.add(vSecondPage);

		HeadSelectAdapter headSelectAdapter = new HeadSelectAdapter(pages);

		vpHeadPage.setAdapter(headSelectAdapter);

		tvTitle.setText(R.string.activity_chooseHead_title);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_regist_back:
			this.finish();
			break;
		}
	}

	// 头像点击事件
	public void headClick(View v) {
		// The tag must parse as an integer, or NumberFormatException is thrown. For example, a tag
		// of "3" sets picNum to 3.
		picNum = Integer.parseInt(v.getTag().toString());
		// Both pages are cleared first and the mask set last, so a second click moves the mask
		// instead of adding another.
		change_status(vFirstPage, R.id.llt_part_head_select_first);
		change_status(vSecondPage, R.id.llt_part_head_select_second);
		((ImageButton) v).setImageResource(R.drawable.head_mask);
	}

	/**
	 * Expects id to name a LinearLayout whose children are LinearLayouts holding only
	 * ImageButtons; any other child type throws ClassCastException. A null bitmap removes each
	 * button's image.
	 */
	public void change_status(View view, int id) {
		LinearLayout llt = ((LinearLayout) view.findViewById(id));

		int childCount = llt.getChildCount();

		for (int i = 0; i < childCount; i++) {
			LinearLayout inChildLlt = (LinearLayout) llt.getChildAt(i);
			int inChildCount = inChildLlt.getChildCount();
			for (int j = 0; j < inChildCount; j++) {
				ImageButton childHead = (ImageButton) inChildLlt.getChildAt(j);
				childHead.setImageBitmap(null);	
			}
		}
	}
}
