/*
 * RecyclerView adapter that shows one row per post category, with the category name and a marker
 * image that appears only while that category is flagged as selected. The adapter keeps the
 * caller's list itself, so a caller changes the selection flags on the items and must then notify
 * the adapter before the rows redraw. A tap on a row reports the row's view and its bound position
 * to the registered listener.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.CommunityPostCategoryInfo;

import java.util.List;

public class CommunityCategoryAdapter extends RecyclerView.Adapter<CommunityCategoryAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private List<CommunityPostCategoryInfo> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    private Context mContext;
   
	public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
    
    public CommunityCategoryAdapter(Context context, List<CommunityPostCategoryInfo> datats)
	{
    	mInflater = LayoutInflater.from(context);
    	mDatas = datats;
    	this.mContext=context;
	}
	
	
    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View arg0) { 
            super(arg0); 
        }
        
        TextView name;
        ImageView selected;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        View view = mInflater.inflate(R.layout.item_lyl_title, arg0, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.name = (TextView) view.findViewById(R.id.tv_item_lyl_title);
        viewHolder.selected = (ImageView) view.findViewById(R.id.iv_lyl_line_title);
        
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
    	holder.name.setText(mDatas.get(position).getProductCategoryName());
    	// Visibility is set on every bind because holders are reused, so a row recycled from a
    	// selected category would otherwise keep its marker.
    	holder.selected.setVisibility(View.INVISIBLE);
    	if(mDatas.get(position).isSelected())
    	{
    		holder.selected.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		holder.selected.setVisibility(View.INVISIBLE);
    	}
    	
        // A click handler is attached only when a listener already exists, so rows bound before
        // setOnItemClickLitener is called get one only after they are bound again.
        if (mOnItemClickLitener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position was captured at bind time, so if the list changes without a
                    // rebind, the click reports the index the row had when it was bound.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });

        }
    }
    
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener){
    	this.mOnItemClickLitener=mOnItemClickLitener;
    }


    
}
