/*
 * List adapter for finished downloads. Each row shows the goods name and an action icon chosen by
 * mode and update state. Its time header appears only when the row's time differs from the
 * previous row's. The icon's tag is the row position, and one click listener, set when the view is
 * inflated, handles every row.
 */
package com.selveno.digit.book.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.bean.HistoryGoods;
import com.telravan.book.R;

import java.util.List;

public class DwonloadGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<HistoryGoods> items;
	private View.OnClickListener onClickListener;
	/** 0 普通模式，1 删除模式 */
	public int mode = 0;
	
	public DwonloadGoodsAdapter(Context context, List<HistoryGoods> finish, View.OnClickListener onClickListener) {
		this.context = context;
		this.items = finish;
		this.onClickListener = onClickListener;
	}
	
	public List<HistoryGoods> getGoods(){
		return items;
	}

	/**
	 * Accepts only 0 or 1; any other value leaves mode unchanged.
	 */
	public void setStatus(int status) {
		if (status == 0 || status == 1) {
			this.mode = status;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
    	return items.get(position);
	}

	@Override
	public long getItemId(int itemId) {
		return itemId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.part_download_goods_list_item, null);
			holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_user_resource_name);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_book_list_user_name);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_user_resource_next);
			// Set once per inflated view and kept through recycling, while the position tag below
			// is refreshed on every bind.
			holder.ivCheck.setOnClickListener(onClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvGoodsName.setText(items.get(position).goodsName);
		holder.ivCheck.setTag(position);
		
		if (mode == 0) {
			// The update icon needs isUpdate equal to 1 and the row's owner to match the current
			// user; userId must be non-null here.
			if (items.get(position).isUpdate == 1 && items.get(position).userId.equals(ApplicationContext.getCurrentUserId())) {
				holder.ivCheck.setImageResource(R.drawable.select_update_goods);
			} else
			{
				holder.ivCheck.setImageResource(R.drawable.select_goods_details_arrow);
			}
		} else if (mode == 1){
			holder.ivCheck.setImageResource(R.drawable.select_delete_goods_item);
		}

		// Rows whose time equals the previous row's time hide the header, so only adjacent equal
		// times merge. Position 0 always shows the header, and time must be non-null.
		if ((0 < position) && items.get(position).time.equals(items.get(position - 1).time)) {
			convertView.findViewById(R.id.llt_book_manager_user).setVisibility(View.GONE);
			holder.tvUserName.setText("");
		}
		else {
			convertView.findViewById(R.id.llt_book_manager_user).setVisibility(View.VISIBLE);
			holder.tvUserName.setText(items.get(position).time);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvGoodsName;
		TextView tvUserName;
		ImageView ivCheck;
	}

}
