/*
 * Shows goods in a ListView, mapping each ResourceGoodsInfo's image, name, introduction and price
 * onto one row layout. getView only picks out those four fields and hands them to the static
 * bindGoods. bindGoods inflates a row when none can be reused, loads the picture through the
 * shared ImageLoader with the app's options, and fills in the texts. update replaces the whole
 * list and redraws.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.ResourceGoodsInfo;

import java.util.List;

/**
 * 资源页面：右侧商品列表 (picture, name, introduction and price of each goods).
 */
public class ResourceContentAdapter extends BaseAdapter {
    private Context context;
    private List<ResourceGoodsInfo> goods;

    public ResourceContentAdapter(Context context, List<ResourceGoodsInfo> goods) {
        this.context = context;
        this.goods = goods;
    }

    /** Shows the given list and redraws. */
    public void update(List<ResourceGoodsInfo> goods) {
        // The list is replaced, not merged. A null list makes getCount return 0, so nothing is
        // drawn.
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResourceGoodsInfo info = goods.get(position);
        // Only these four fields reach the row. Other fields of the goods are not read here.
        return bindGoods(context, convertView, parent, info.titleImg, info.goodsName, info.goodsInfo, info.price);
    }

    /** Fills a goods row (adapter_resource_content); the search list shows its rows the same way. */
    static View bindGoods(Context context, View convertView, ViewGroup parent, String img, String name,
                          String intro, String price) {
        // Inflating with the parent and false gives the row the parent's layout params without
        // attaching it, since the ListView attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_resource_content, parent, false);
        }
        // Runs on every bind, so a recycled row gets its new picture instead of the previous
        // goods' one. The price that follows is formatted into the resource_content_adapter_price
        // string, so its wording and currency sign live in resources.
        ImageLoader.getInstance().displayImage(img,
                (ImageView) convertView.findViewById(R.id.iv_resource_content_img), ApplicationContext.options);
        ((TextView) convertView.findViewById(R.id.tv_resource_content_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_resource_content_info)).setText(intro);
        ((TextView) convertView.findViewById(R.id.tv_resource_content_price)).setText(
                context.getString(R.string.resource_content_adapter_price, price));
        return convertView;
    }
}
