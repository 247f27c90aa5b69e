/*
 * Recycler adapter over the resource page's code items, each row showing a name and a price. Items
 * are CodeInfoTable.Bean records made through Item.createFromJson, which refuses entries without a
 * codeNumber. Rows are inflated from adapter_resource_code_pull and filled in onBindViewHolder
 * after the base class does its binding.
 */
package com.pelberio.book.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.alvotro.android.library.view.custom.pull.BaseRecyclerAdapter;

import com.pelberio.book.database.tables.CodeInfoTable;
import com.telravan.book.R;

import java.util.List;

/**
 * 资源页面的二维码列表：每行显示二维码名称和价格
 */
public class ResourceCodePullAdapter extends BaseRecyclerAdapter<ResourceCodePullAdapter.Item, RecyclerView.ViewHolder> {

    public ResourceCodePullAdapter(Context context, List<Item> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_resource_code_pull, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first; this method then overwrites only the name and price texts.
        super.onBindViewHolder(holder, position);
        Item item = getItem(position);
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.nameTv.setText(item.getQrcodeName());
        // A positive price gets two decimals, e.g. 3.5 becomes "¥3.50"; zero or a negative price
        // shows 免费. String.format uses the device's default locale, so the decimal separator
        // follows it.
        viewHolder.priceTv.setText(item.getPrice() > 0
                ? String.format("¥%.2f", item.getPrice()) : "免费");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView priceTv;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.adapter_resource_code_pull_name_tv);
            priceTv = (TextView) itemView.findViewById(R.id.adapter_resource_code_pull_price_tv);
        }
    }

    /**
     * 列表中的一个二维码
     */
    public static class Item extends CodeInfoTable.Bean {

        /**
         * Protected, so code outside this package and its subclasses creates items only through
         * createFromJson.
         */
        protected Item(@NonNull JsonHashMapUtils json) {
            super(json);
        }

        /**
         * 从json中创建，没有扫描码(无法打开)的记录返回null
         *
         * @param json 二维码信息
         * @return Item / null
         */
        public static Item createFromJson(JsonHashMapUtils json) {
            // A missing codeNumber falls back to the empty default and is refused too; callers
            // must skip the null result.
            if (json == null || StringUtils.isEmpty(json.getString("codeNumber", ""))) {
                return null;
            }
            return new Item(json);
        }
    }
}
