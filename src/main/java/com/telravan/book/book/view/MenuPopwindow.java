/*
 * Builds a drop-down popup listing menu entries, each with an optional icon and a name in one of
 * two colors. The constructor inflates the layout, binds the inner adapter to the given list, and
 * sizes the window from the screen width, the entry count and the isResource flag. showPopupWindow
 * then toggles the popup below an anchor view. setOnItemClick forwards row taps to the caller, and
 * setColor swaps the adapter's list so highlight flags can change while the popup is reused.
 */
package com.telravan.book.book.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telravan.book.R;

import java.util.ArrayList;

public class MenuPopwindow extends PopupWindow {

    private View conentView;
    private ListView liteView;
    private MyAdapter adapter;

    public MenuPopwindow(final Activity context, ArrayList<MenuPopwindowBean> datas,boolean isResource) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_window, null);
        LinearLayout line_popup= (LinearLayout) conentView.findViewById(R.id.line_popup);
        // Only the non-resource variant swaps in a different background drawable; the resource
        // variant keeps the layout's own background.
        if (!isResource){
            line_popup.setBackgroundResource(R.drawable.ic_pop_right);
        }


        liteView=(ListView)conentView.findViewById(R.id.lv_popup);

        adapter=new MyAdapter(context,datas);
        liteView.setAdapter(adapter);


        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽和高
        if (!isResource){
            // Width is a third of the screen minus a margin: on a 1080 px wide screen this gives
            // 1080 / 3 - 30 = 330 px here and 350 px in the resource branch.
            this.setWidth((int) (w / 3-30));
            this.setHeight((int) context.getResources().getDimension(R.dimen.activity_user_head_height));
        }else{
            this.setWidth((int) (w / 3-10));
            // In the resource variant, height follows the entry count: one entry and two entries
            // each get a fixed dimension, and three or more wrap their content. The constructor
            // calls datas.size() here and below, so datas must not be null.
            if (datas.size()==1){this.setHeight((int)context.getResources().getDimension(R.dimen.activity_local_book_cover_width));}
           else if (datas.size()==2){ this.setHeight((int) context.getResources().getDimension(R.dimen.activity_user_head_height));}
            else{
                this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }


        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他点击位置返回
        this.setBackgroundDrawable(dw);
        // Lists shorter than three entries use a different animation style from longer ones.
        if (datas.size()<3){
            this.setAnimationStyle(R.style.AnimationPreview);
        }else {
            this.setAnimationStyle(R.style.AnimationPreview2);
        }



    }

    public void setOnItemClick(AdapterView.OnItemClickListener myOnItemClickListener){
        liteView.setOnItemClickListener(myOnItemClickListener);
    }
    /**
     * Replaces the adapter's list and refreshes the rows, so changed isColor or isVis flags take
     * effect without rebuilding the popup.
     */
    public void setColor(ArrayList<MenuPopwindowBean> popwindowBeen){
        adapter.setList(popwindowBeen);
    }



    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: calling this while the popup is showing hides it instead of showing it
        // again.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }

    class MyAdapter extends BaseAdapter{
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<MenuPopwindowBean> list;

        public MyAdapter(Context context,ArrayList<MenuPopwindowBean> list){
            this.context=context;
            inflater=LayoutInflater.from(context);
            this.list=list;
        }
        public void setList(ArrayList<MenuPopwindowBean> list){
            this.list=list;
            this.notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            // A null list, which setList accepts, gives an empty menu here instead of failing.
            return list==null ? 0 :list.size();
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
            Holder holder = null;
            // Rows are recycled through the Holder tag. Icon visibility and text color are set on
            // every call so that a reused row never keeps the previous entry's state.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.popup_window_item, parent, false);
                holder = new Holder();
                holder.ivItem = (ImageView) convertView.findViewById(R.id.iv_popup_item_img);
                holder.tvItem = (TextView) convertView.findViewById(R.id.tv_pop_item_name);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (list.get(position).isVis){
                holder.ivItem.setVisibility(View.VISIBLE);
                holder.ivItem.setImageResource(list.get(position).imgId);
            }else{
                holder.ivItem.setVisibility(View.GONE);
            }
            holder.tvItem.setText(list.get(position).name);
            if (list.get(position).isColor){
                holder.tvItem.setTextColor(context.getResources().getColor(R.color.c_f87800));
            }else {
                holder.tvItem.setTextColor(context.getResources().getColor(R.color.viewfinder_frame));
            }
            return convertView;
        }

        class Holder {
            ImageView ivItem;
           TextView tvItem;

        }
    }
    /**
     * One menu entry: imgId is shown only when isVis is true, and isColor picks the highlight
     * color over the default one.
     */
    public static class MenuPopwindowBean{
        public int imgId;
        public String name;
        public boolean isVis=false;
        public boolean isColor=false;
    }
}
