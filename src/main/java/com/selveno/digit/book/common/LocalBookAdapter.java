/*
 * Adapter for the cloud resource page's local books. Each row shows the cover, name, intro, an
 * update badge and a read-state icon derived from progress. A delete button, hidden unless mode is
 * 1, carries the row position as its tag and reports clicks to the supplied listener. setBooks
 * swaps the backing list, and the view updates only after notifyDataSetChanged.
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
import com.selveno.digit.book.bean.BookListInfo;
import com.telravan.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 云资源页面 ： 本地书adapter
 *
 */
public class LocalBookAdapter extends BaseAdapter{
	private Context context;
	private List<BookListInfo> books;
	private View.OnClickListener listener;
	/** 0 普通模式，1 编辑（删除）模式 */
	public int mode;

	public LocalBookAdapter(Context context, List<BookListInfo> books, View.OnClickListener listener){
		this.context = context;
		this.books = books;
		this.listener = listener;
	}

	public void setBooks(List<BookListInfo> books) {
		this.books = books;
	}
	
	public List<BookListInfo> getBooks() {
		return books;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder ;
    	if(convertView == null){
    		holder = new ViewHolder();
    		convertView  = LayoutInflater.from(context).inflate(R.layout.part_books_list_items, null);
    		holder.book_cover = (ImageView)convertView.findViewById(R.id.book_cover);//书的封面
    		holder.book_content = (TextView)convertView.findViewById(R.id.book_sample_content);// 书的描述信息
    		holder.book_name = (TextView)convertView.findViewById(R.id.book_name);// 书名称
    		holder.read_flag = (ImageView)convertView.findViewById(R.id.read_flag);//阅读状态
    		holder.play_or_pause = (ImageView)convertView.findViewById(R.id.delete);
    		holder.userName = (TextView)convertView.findViewById(R.id.tv_book_list_user_name);
    		// Hidden when inflated; the mode check below sets visibility on each bind.
    		holder.play_or_pause.setVisibility(View.INVISIBLE);


    		// The listener is attached once per inflated view, and the position tag is refreshed
    		// on every bind.
    		holder.play_or_pause.setOnClickListener(listener);
    		holder.book_cover.setBackgroundResource(R.drawable.img_collect_default);
    		((ImageView)convertView.findViewById(R.id.img_look_detail)).setVisibility(View.INVISIBLE);
    		convertView.setTag(holder);
    	} else {
    		holder = (ViewHolder)convertView.getTag();
    	}

		// The badge view is looked up on each bind because the holder does not cache it.
		if(books.get(position).isUpdate) {
			convertView.findViewById(R.id.iv_local_book_update_icon).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.iv_local_book_update_icon).setVisibility(View.INVISIBLE);
		}

    	holder.book_name.setText(books.get(position).bookName);
    	holder.book_content.setText(books.get(position).bookIntro);

    	// Equal counts mean finished (green), zero progress shows the red star, and partial
    	// progress shows the yellow icon. The checks run in order, so 0 of 0 counts as finished,
    	// and current above total sets nothing and keeps the recycled image.
    	if(books.get(position).totalCount == books.get(position).currentCount) {
    		holder.read_flag.setImageResource(R.drawable.img_reading_green);
        } else if(books.get(position).currentCount == 0) { 
        	holder.read_flag.setImageResource(R.drawable.img_star_rad);
        } else if(books.get(position).totalCount > books.get(position).currentCount) {
        	holder.read_flag.setImageResource(R.drawable.img_book_yellow);
        }

		// The position tag lets the listener find the book through getBooks.
		holder.play_or_pause.setTag(position);
		if(mode == 0) {
			holder.play_or_pause.setVisibility(View.INVISIBLE);
		} else if(mode == 1) {
			holder.play_or_pause.setVisibility(View.VISIBLE);
		}
		//小图加载
		if(!"".equals(books.get(position).coverUrl)) {
			ImageLoader.getInstance().displayImage(""+books.get(position).coverUrl, holder.book_cover, ApplicationContext.options);
		} else {
			holder.book_cover.setImageBitmap(null);
		}
		return convertView;
	}


	private class ViewHolder{
		ImageView book_cover,read_flag,play_or_pause;
		TextView  book_content,book_name,userName;
	}
}
