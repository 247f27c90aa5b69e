/*
 * Lists the goods of a group received as the "goods_info" extra, under a header showing the
 * group's codeName, and records the group in the local goods history on creation. Each resume
 * requests base info for goods that have no name. GroupConnect writes returned names back into the
 * shared goods list and refreshes the adapter. Tapping a row opens the loading page for that goods
 * id unless the "clickable" extra is false. Pending requests are cancelled on pause.
 */
package com.selveno.digit.book.activities.scanCode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.Goods;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.bean.HistoryGoods;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.impl.BaseConnectImpl;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

public class GroupGoodsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private GoodsInfo goodsInfo;
	
	private List<Goods> goods;
	
	private HttpConnect connect;
	
	private ListView lvGroupGoods;
	
	/**
	 * Defaults to true when the "clickable" extra is absent.
	 */
	private boolean clickable = true;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView(R.layout.activity_group_goods);
		init();
		initValue();
		setListener();
	}
	
	private void init() {
		lvGroupGoods = (ListView) findViewById(R.id.lv_group_goods);
	}
	
	private void setListener() {
		findViewById(R.id.iv_top_left).setOnClickListener( this );
		lvGroupGoods.setOnItemClickListener( this );
	}
	
	private void initValue() {
		findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
		( (TextView) findViewById(R.id.tv_top_title) ).setText( R.string.activity_group_goods_title );
		
		goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goods_info");
		clickable = getIntent().getBooleanExtra("clickable", true);
		
		goods = goodsInfo.list;
		
		// A null list becomes empty so the adapter and onResume can call size safely.
		if (goods == null) {
			goods = new ArrayList<Goods>();
		}
		
		View head = LayoutInflater.from(this).inflate(R.layout.part_group_goods_list_head, null);
		
		( (TextView) head.findViewById(R.id.tv_group_goods_head_title) ).setText(goodsInfo.codeName);
		
		// The header is added before setAdapter and is not selectable, so list positions are
		// shifted by one.
		lvGroupGoods.addHeaderView(head, null, false);
		
		lvGroupGoods.setAdapter( new GroupGoodsAdapter() );
		
		// 商品记录
		HistoryGoods historyGoods = new HistoryGoods();
		historyGoods.goodsId = goodsInfo.goodsId;
		historyGoods.time = StringUtils.getTime();
		historyGoods.goodsName = goodsInfo.codeName;
		historyGoods.codeNumber = goodsInfo.codeNumber;
		SQLiteUtils.getInstance().saveGoodsId(historyGoods, ApplicationContext.getCurrentUserId());
	}
	
	class GroupGoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public Object getItem( int position ) {
			return goods.get( position );
		}

		@Override
		public long getItemId( int id ) {
			return id;
		}

		@Override
		public View getView( int position, View view, ViewGroup arg2 ) {
			if ( view == null ) {
				view = LayoutInflater.from( GroupGoodsActivity.this ).inflate( R.layout.part_group_goods_list_item, null );
			}
			
			(( TextView )view.findViewById( R.id.tv_group_goods_single_name )).setText( goods.get(position).goodsName == null?goods.get(position).goodsId:goods.get(position).goodsName );
			
			return view;
		}
		
	}
	
	private class GroupConnect extends BaseConnectImpl {

		@Override
		public void success( Object... success ) {
			super.success( success );
			GoodsInfo goodsInfo = (GoodsInfo)success[1];
			
			for (Goods single : goods) {
				// Only the first goods entry with a matching id gets the name.
				if (goodsInfo.goodsId.equals(single.goodsId)) {
					single.goodsName = goodsInfo.codeName;
					break;
				}
			}
			((BaseAdapter)((HeaderViewListAdapter)lvGroupGoods.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (goods.size() > 0) {
			connect = new HttpConnect(this, new GroupConnect());
			for (Goods single : goods) {
				if (single.goodsName == null) {
					// Each unnamed goods entry gets its own request. Names filled by earlier
					// replies are skipped on later resumes.
					connect.getGoodsBaseInfo(null, single.goodsId);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		HttpUtils.getClient().cancelRequests(this, true);
	}

	@Override
	public void onClick( View v ) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
		if (clickable) {
			// Position 0 is the header, so tapping the first goods row gives position 1 and reads
			// goods.get(0).
			ActivityLauncher.showLoadWait(this, goods.get(position - 1).goodsId, ApplicationContext.getCurrentUserId(), false);
		}
	}
}
