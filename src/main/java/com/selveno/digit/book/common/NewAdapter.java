/*
 * Shows NewsInfo items as rows of title and time. The rows come from the list given to the
 * constructor, which add changes in place.
 */
package com.selveno.digit.book.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.digit.book.bean.NewsInfo;
import com.telravan.book.R;

import java.util.List;

/**
 * The news list: title and time of each item.
 */
public class NewAdapter extends BaseAdapter {

	private Context context;
	private List<NewsInfo> list;

	public NewAdapter(Context context, List<NewsInfo> list) {
		this.context = context;
		this.list = list;
	}

	/** Adds a page of news; the first page replaces what is shown. */
	public void add(List<NewsInfo> news, boolean clear) {
		// With clear true the new page replaces the rows, and otherwise it is appended. The
		// caller's list object is the one changed, because the adapter keeps that reference.
		if (clear) {
			list.clear();
		}
		list.addAll(news);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and only a new row is inflated. Both text views are set every
		// time, so no old value stays in a reused row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.new_adapter, parent, false);
		}
		NewsInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_new_adapter_title)).setText(info.title);
		((TextView) convertView.findViewById(R.id.tv_new_adapter_time)).setText(info.time);
		return convertView;
	}
}
