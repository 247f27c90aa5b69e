/*
 * Backs a list of goods search results: the adapter holds the list it was given and counts it. For
 * each row it passes the row's picture, name, info and price, with convertView and parent, to
 * ResourceContentAdapter.bindGoods, which returns the row's view.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telravan.book.book.bean.ResourceGoodsSearchInfo;

import java.util.List;

/**
 * 资源页面：搜索结果列表, in the rows of the goods list.
 */
public class ResourceSearchAdapter extends BaseAdapter {
    private Context context;
    private List<ResourceGoodsSearchInfo> goods;

    public ResourceSearchAdapter(Context context, List<ResourceGoodsSearchInfo> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResourceGoodsSearchInfo info = goods.get(position);
        return ResourceContentAdapter.bindGoods(context, convertView, parent, info.titleImg, info.goodsName,
                info.goodsInfo, info.price);
    }
}
