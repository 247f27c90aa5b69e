/*
 * Binds a list of ResourceGoodsInfo to book rows that show a short name and a cover image. The
 * cover is loaded through the shared ImageLoader with the options held on ApplicationContext.
 * Recycled rows keep their widgets in a ViewHolder tag, and the whole list can be replaced with
 * setOnLineBook.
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
import com.selveno.digit.book.bean.ResourceGoodsInfo;
import com.telravan.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OnlineBookAdapter extends BaseAdapter{
	private Context context;
	private List<ResourceGoodsInfo> resourceInfo;
	
	public OnlineBookAdapter(Context context, List<ResourceGoodsInfo> resourceInfo){
		this.resourceInfo = resourceInfo;
		this.context = context;
	}

	public List<ResourceGoodsInfo> getOnLineBook(){
		return resourceInfo;
	}
	
	/**
	 * Only the reference is swapped, so visible rows change once the list view asks for views
	 * again.
	 */
	public void setOnLineBook(List<ResourceGoodsInfo> resourceInfo){
		this.resourceInfo = resourceInfo;
	}
	@Override
	public int getCount() {
		return resourceInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return resourceInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Because the row is inflated with a null parent, the layout parameters on its XML
			// root are not resolved against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.part_book_city_item, null);

			holder.name = (TextView) convertView.findViewById(R.id.book_name);
			holder.cover = (ImageView) convertView.findViewById(R.id.book_cover);
			holder.next = (ImageView) convertView.findViewById(R.id.img_look_detail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(resourceInfo.get(position).shortName);
		// An empty titleImg skips the loader, and clearing the bitmap stops a recycled row from
		// keeping the previous book's cover.
		if(!resourceInfo.get(position).titleImg.equals("")) {
			ImageLoader.getInstance().displayImage(resourceInfo.get(position).titleImg,
					holder.cover, ApplicationContext.options);
		}else{
			holder.cover.setImageBitmap(null);
		}

		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView cover;
		ImageView next;
	}
}
