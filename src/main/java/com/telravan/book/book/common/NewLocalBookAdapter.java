/*
 * Lists the user's downloaded books, then fills in each book's disk use once the list is already
 * on screen. The constructor and setBooks each call countSizes, which copies the list and starts a
 * worker. For each book the worker reads its goods from SQLiteUtils, adds up the size of each
 * goods folder, and stores the formatted text in sizes under the bookId. When the loop ends,
 * handler calls notifyDataSetChanged so getView picks up the new text. The sizes map is shared by
 * the worker and the main thread, and every access to it is synchronized on the map.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.SQLiteUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书籍管理：已下载的书. Each row shows the cover, the name, the introduction, an update mark for a
 * book flagged needUpdate, and the space its goods take on the device. The sizes are counted by
 * thread, off the main thread, and handler redraws the rows when it posts DATA_GET_FINISH.
 */
public class NewLocalBookAdapter extends BaseAdapter {
    public static final int DATA_GET_FINISH = 1;
    private Context context;
    private List<BookListInfo> books;
    /** bookId to the formatted size of its goods folders */
    private final Map<String, String> sizes = new HashMap<String, String>();
    /**
     * Public, so outside code can reach the running count. Each countSizes call interrupts the
     * previous worker and replaces it.
     */
    public Thread thread;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the adapter. Create the adapter on the main thread so that notifyDataSetChanged
     * runs there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DATA_GET_FINISH) {
                notifyDataSetChanged();
            }
        }
    };

    /** Holds the caller's list itself, not a copy. */
    public NewLocalBookAdapter(Context context, List<BookListInfo> books) {
        this.context = context;
        this.books = books;
        // The count starts at once, so the first rows are drawn with empty size text until the
        // worker reports back.
        countSizes();
    }

    /** Shows the given list, redraws, and counts its sizes again. */
    public void setBooks(List<BookListInfo> books) {
        this.books = books;
        notifyDataSetChanged();
        countSizes();
    }

    public List<BookListInfo> getBooks() {
        return books;
    }

    private void countSizes() {
        // interrupt only sets a flag. The old worker finishes the book it is on and stops at its
        // next check, and stops without posting if that check sees the flag.
        if (thread != null) {
            thread.interrupt();
        }
        // The worker walks this array copy, so setBooks or edits to the caller's list during a
        // count do not change what it iterates. books must not be null here, because toArray is
        // called on it directly.
        final BookListInfo[] snapshot = books.toArray(new BookListInfo[0]);
        thread = new Thread() {
            @Override
            public void run() {
                for (BookListInfo book : snapshot) {
                    // Checked once per book. A replaced count therefore stops at the next book and
                    // never reaches the finish message.
                    if (isInterrupted()) {
                        return;
                    }
                    long size = 0;
                    // Runs on the worker, which keeps the database read and the file walks below
                    // off the main thread.
                    List<HistoryGoods> goods = SQLiteUtils.getInstance().getBookAllInfo(book.bookId, "", book.userId).goods;
                    // A book with no goods records keeps size 0. That 0 is still formatted and
                    // stored, so the row shows a size rather than staying blank.
                    if (goods != null) {
                        for (HistoryGoods good : goods) {
                            // the goods folder, as the book delete removes it
                            size += FileUtils.getFileSizes(FileUtils.getGoodsFilePath(good.goodsId, book.userId, "1", "1").getParentFile());
                        }
                    }
                    // Locked because getView reads this map on the main thread while the worker
                    // writes to it.
                    synchronized (sizes) {
                        sizes.put(book.bookId, FileUtils.FormetFileSize(size));
                    }
                }
                // Sent once, after every book in the snapshot has an entry. Rows drawn before that
                // show empty size text.
                handler.sendEmptyMessage(DATA_GET_FINISH);
            }
        };
        thread.start();
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of throwing.
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the BookListInfo itself. getItemId uses the position as the id, so ids shift
        // when the list changes order.
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_local_book, parent, false);
        }
        BookListInfo book = books.get(position);
        ImageLoader.getInstance().displayImage(book.coverUrl,
                (ImageView) convertView.findViewById(R.id.iv_new_local_book_cover), ApplicationContext.options);
        ((TextView) convertView.findViewById(R.id.tv_new_local_book_name)).setText(book.bookName);
        ((TextView) convertView.findViewById(R.id.tv_new_local_book_intro)).setText(book.bookIntro);
        // GONE rather than INVISIBLE, so the update mark takes no space on books that are current.
        convertView.findViewById(R.id.tv_new_local_book_update).setVisibility(book.needUpdate ? View.VISIBLE : View.GONE);
        String size;
        // A book not counted yet has no entry and gets null here, which the row then shows as
        // empty text.
        synchronized (sizes) {
            size = sizes.get(book.bookId);
        }
        ((TextView) convertView.findViewById(R.id.tv_new_local_book_size)).setText(size == null ? "" : size);
        return convertView;
    }
}
