/*
 * Lists, by codeName, the goods passed in the intent extra "goods_list", and on a tap opens that
 * goods for the current user through ActivityLauncher.showLoadWait.
 */
package com.selveno.digit.book.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods that a notice hands out. A goods opens through the load-wait screen, which checks
 * whether the user may see it.
 */
public class GiftPackageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private List<GoodsInfo> list;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_package_activity);
		list = (List<GoodsInfo>) getIntent().getSerializableExtra("goods_list");
		// A missing extra becomes an empty list, so the screen shows no rows instead of failing
		// when the names are built.
		if (list == null) {
			list = new ArrayList<GoodsInfo>();
		}
		// names is built in the same order as list, so a row position from the ListView indexes
		// the matching GoodsInfo in onItemClick.
		List<String> names = new ArrayList<String>();
		for (GoodsInfo goodsInfo : list) {
			names.add(goodsInfo.codeName);
		}
		ListView lvGoods = (ListView) findViewById(R.id.lv_gift_package_goods);
		lvGoods.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lvGoods.setOnItemClickListener(this);
		findViewById(R.id.btn_gift_package_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button only closes this screen.
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ActivityLauncher.showLoadWait(this, list.get(position).goodsId, ApplicationContext.getCurrentUserId(), false);
	}
}
