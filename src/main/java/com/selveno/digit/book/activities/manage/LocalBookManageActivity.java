/*
 * Shows the current user's fully downloaded books and lets the user delete them. Each resume
 * queries the database on a background thread while a cancellable loading dialog is up; the
 * handler receives DATA_GET_FINISH and fills the adapter, and cancelling the dialog finishes the
 * activity. In delete mode, a row's delete button opens a confirm dialog. Its first listener runs
 * BookGoodsDeleteThread, which removes each of the book's goods from the tables and from disk and
 * stops the active download when needed. Its second listener removes only the book row. Both paths
 * end in DELETE_SUCCESS, which reloads the list and restarts downloading if it was stopped.
 */
package com.selveno.digit.book.activities.manage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.BookListInfo;
import com.selveno.digit.book.bean.HistoryGoods;
import com.selveno.digit.book.common.LocalBookAdapter;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.FileUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.selveno.digit.book.common.utils.ShowDialogUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.download.DownloadManager;
import com.telravan.book.R;

import java.io.File;
import java.util.List;

/**
 * @Title 图书管理
 * 
 */
public class LocalBookManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;

    private ListView lvLocalBooks;
    private ImageView ivApp;
    private ImageView ivBack;
    private ImageView ivDownloading;
    private TextView tvTitle;
    public ImageView ivDelete;
    /**
     * Created on the first resume and reused; DATA_GET_FINISH dismisses it.
     */
    public Dialog loadingDialog = null;
    private LocalBookAdapter lbadapter;
    private List<BookListInfo> list;
    private Dialog deleteDialog = null;
    /**
     * Message codes for the handler: the query result, a cancelled loading dialog and a finished
     * deletion.
     */
    public final int DATA_GET_FINISH = 1;
    public final int CANCEL_LOADING = 2;
    public final int DELETE_SUCCESS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager_book_manager);
        init();
        setListener();
        initValue();
    }

    private void init() {
        ivBack = (ImageView)findViewById(R.id.iv_top_left);
        tvTitle = (TextView)findViewById(R.id.tv_top_title);
        ivDelete = (ImageView)findViewById(R.id.iv_top_right);
        ivApp = (ImageView)findViewById(R.id.iv_manage_application);
        ivDownloading = (ImageView)findViewById(R.id.iv_manage_downloading);
        lvLocalBooks = (ListView)findViewById(R.id.lv_manage_books);
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivApp.setOnClickListener(this);
        ivDownloading.setOnClickListener(this);
    }

    private void initValue() {
        context = this;
        tvTitle.setText(R.string.activity_download_manage_title);
        ivDelete.setImageResource(R.drawable.btn_delete_selector);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is built only once; later resumes reuse it without calling show here.
        // Cancelling it posts CANCEL_LOADING, which closes the screen.
        if (loadingDialog == null) {
            loadingDialog = ShowDialogUtils.showLoadingDialog(context, R.string.activity_book_list_loading);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.sendEmptyMessage(CANCEL_LOADING);
                }
            });
        }
        // The database query runs off the main thread. The result is handed to the handler, which
        // writes list when DATA_GET_FINISH arrives.
        new Thread() {
            public void run() {
                Message message = Message.obtain();
                message.what = DATA_GET_FINISH;
                // The query uses whichever user is current when the thread runs, and its list
                // travels to the handler in message.obj.
                message.obj = SQLiteUtils.getInstance().getAllDownloadFinishBook(ApplicationContext.getCurrentUserId());
                handler.sendMessage(message);
            };
        }.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case DATA_GET_FINISH:
                list = (List<BookListInfo>)msg.obj;
                // The item click listener is attached only when the adapter is first created, so
                // rows respond to taps only after the first result has arrived.
                if (lbadapter == null) {
                    lbadapter = new LocalBookAdapter(context, list, LocalBookManageActivity.this);
                    lbadapter.mode = 0;
                    lvLocalBooks.setAdapter(lbadapter);
                    lvLocalBooks.setOnItemClickListener(LocalBookManageActivity.this);
                } else {
                    lbadapter.getBooks().clear();
                    lbadapter.getBooks().addAll(list);
                    lbadapter.notifyDataSetChanged();
                }
                if (list.size() <= 0) {
                    ivDelete.setVisibility(View.INVISIBLE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }

                // Dismissed only after the list is in place.
                loadingDialog.dismiss();
                break;
            case CANCEL_LOADING:
                finish();
                break;
            case DELETE_SUCCESS:
                // arg1 is 1 only when the delete thread stopped the active download, so the queue
                // is restarted.
                if (msg.arg1 == 1) {
                    DownloadManager.getInstance().startDownload();
                }
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                    // The dialog is nulled after dismissal, so the next deletion builds a new one.
                    deleteDialog = null;
                }
                ToastUtils.show(R.string.activity_book_manager_delete_success);
                // Re-read synchronously on the main thread rather than through the background
                // query used in onResume.
                list = SQLiteUtils.getInstance().getAllDownloadFinishBook(ApplicationContext.getCurrentUserId());
                lbadapter.getBooks().clear();
                lbadapter.getBooks().addAll(list);
                lbadapter.notifyDataSetChanged();
                if (list.size() <= 0) {
                    ivDelete.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_top_left:
            // Opens main without calling finish, unlike the other navigation buttons.
            ActivityLauncher.showMain(context);
            break;
        case R.id.iv_top_right:
            if (lbadapter.mode == 0) {
                lbadapter.mode = 1;
            } else {
                lbadapter.mode = 0;
            }
            lbadapter.notifyDataSetChanged();
            break;
        case R.id.iv_manage_application:
            ActivityLauncher.showAppManage(context);
            overridePendingTransition(0, 0);
            finish();
            break;
        case R.id.iv_manage_downloading:
            ActivityLauncher.showDownloadManage(context);
            overridePendingTransition(0, 0);
            finish();
            break;
        case R.id.delete:
            // The delete button acts only in delete mode. The row position comes from the tag and
            // is final so the dialog listeners can capture it.
            if (lbadapter.mode == 1) {
                final int clickPosition = (Integer)v.getTag();
                Dialog dialog = ShowDialogUtils.alertConfirm(context, R.string.dialog_title,
                    R.string.activity_book_list_delete_message, R.string.activity_book_list_delete_yes,
                    R.string.activity_book_list_delete_no, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Made non-cancelable so it stays up until DELETE_SUCCESS dismisses
                            // it.
                            if (deleteDialog == null) {
                                deleteDialog = ShowDialogUtils.showLoadingDialog(context,
                                    R.string.activity_book_manager_delete_book_dialog);
                            }
                            deleteDialog.setCancelable(false);
                            deleteDialog.show();
                            BookGoodsDeleteThread thread = new BookGoodsDeleteThread(
                                list.get(clickPosition).bookId, list.get(clickPosition).userId);
                            thread.start();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This listener runs on the main thread and removes only the book row,
                            // leaving its goods rows and files. It then posts DELETE_SUCCESS with
                            // arg1 0, so downloads are not restarted.
                            SQLiteUtils.getInstance().deleteBook(list.get(clickPosition).bookId,
                                list.get(clickPosition).userId);
                            handler.sendEmptyMessage(DELETE_SUCCESS);
                        }
                    });
                dialog.show();
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityLauncher.showBookDetails(context, list.get(position).bookId, list.get(position).userId);
    }
    
    /**
     * Deletes a book and all of its goods off the main thread, then reports through
     * DELETE_SUCCESS.
     */
    class BookGoodsDeleteThread extends Thread {
        
        private final String bookId;
        private final String userId;
        
        public BookGoodsDeleteThread(String bookId, String userId) {
            this.bookId = bookId;
            this.userId = userId;
        }
        
        @Override
        public void run() {
            super.run();
            String goodsId;
            File filePath;
            boolean isStopDownload = false;
            // Loads the book's goods list; each goods is checked against the total table and the
            // scattered table separately.
            BookListInfo info = SQLiteUtils.getInstance().getBookAllInfo(bookId, userId);
            for (HistoryGoods goods : info.goods) {
                goodsId = goods.goodsId;
                // When the goods is in the total table, its row is deleted. The parent of the path
                // from getGoodsFilePath is then removed, which deletes the whole goods folder and
                // not just one file.
                if (SQLiteUtils.getInstance().isExistGoodsByGoods(goodsId, userId)) {
                    SQLiteUtils.getInstance().deleteGoodsFromTotal(goodsId, userId);
                    filePath = FileUtils.getGoodsFilePath(goodsId, userId, "1", "1");
                    FileUtils.deleteFolder(filePath.getParentFile());
                }
                // A result other than -1 marks a scattered entry. If it is the active download,
                // downloading is stopped, and isStopDownload ensures stopAllDownload runs at most
                // once per book; the row and the parent folder of the cache path are then removed.
                if (SQLiteUtils.getInstance().getDownloadFinishFromGoods(goodsId, userId) != -1) {
                    if (goodsId.equals(DownloadManager.getInstance().getId())) {
                        if (!isStopDownload) {
                            DownloadManager.getInstance().stopAllDownload(0);
                            isStopDownload = true;
                        }
                    }
                    SQLiteUtils.getInstance().deleteGoodsFromScattered(goodsId, userId);
                    filePath = FileUtils.getFileCache(goodsId, userId, "1", "0");
                    FileUtils.deleteFolder(filePath.getParentFile());
                }
            }
            // The book row is deleted only after all of its goods have been handled.
            SQLiteUtils.getInstance().deleteBook(bookId, userId);
            Message message = Message.obtain();
            message.what = DELETE_SUCCESS;
            // Tells the handler whether the download queue has to be restarted.
            message.arg1 = isStopDownload ? 1 : 0;
            handler.sendMessage(message);
        }
    }
}
