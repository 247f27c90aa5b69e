/*
 * Shows the current user's fully downloaded books in a swipe list and lets the user open, update
 * or delete them. onResume reads the books from SQLite on a worker thread and posts the result to
 * the main-thread handler. The handler fills the adapter or shows the empty text and, when some
 * books are not yet flagged, asks the server one second later through HttpConnect which versions
 * are stale. LocalBookCallBack receives the server replies and either flags stale books in the
 * database and the list, or swaps in fresh book info after the user accepts an update. Deleting
 * goes through a two-button warning dialog, and both paths end with DELETE_SUCCESS, which reloads
 * the list from the database.
 */
package com.telravan.book.book.activities.manage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseFragment;
import com.telravan.book.book.activities.download.DownBookActivity;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.NewLocalBookAdapter;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.LoadingProgressDialog;
import com.telravan.book.book.view.swipelist.SwipeMenu;
import com.telravan.book.book.view.swipelist.SwipeMenuCreator;
import com.telravan.book.book.view.swipelist.SwipeMenuItem;
import com.telravan.book.book.view.swipelist.SwipeMenuListView;
import com.telravan.book.book.view.swipelist.SwipeMenuListView.OnMenuItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment itself is the listener for the list's item clicks, long clicks and swipe-menu
 * clicks; ThirdInitAction registers it.
 */
public class DownLoadMangerBooksFragment extends BaseFragment implements OnClickListener,
        OnItemClickListener,OnMenuItemClickListener,OnItemLongClickListener {
    /**
     * Set from getActivity() in SecondInitEvents and used for dialogs, resources and the adapter,
     * so those calls need SecondInitEvents to have run first.
     */
    private Context mContext;
    private SwipeMenuListView lvLocalBooks;
    /**
     * Rows currently shown; click and menu positions index into it, and it is reassigned on each
     * load and after each delete.
     */
    private List<BookListInfo> list;
    private TextView mTvNoData;
    public Dialog loadingDialog = null;
    //书籍管理适配器
    private NewLocalBookAdapter mAdapter;
    /**
     * Latest load started by onResume; a load's posted result is applied only while this still
     * points at that load, so replacing it or setting it to null discards the older result.
     */
    private Thread threadInit;
    //检测更新所需
    private HashMap<String, String> mCheckVersionMap;

    /**
     * Book ids the server reported as stale in the last version check, replaced by the callback's
     * list.
     */
    private List<String> needUpdateBookIds;
    //网络操作
    private HttpConnect mConnect;
    /**
     * Row for the update dialog; its buttons are built once and read this field when pressed, so
     * they act on the row tapped most recently.
     */
    private int mClickItemPosition;
    //删除商品的Dialog
    private CommonTipsDialog mDeleteGoodsDialog;
    //更新书籍的dialog
    private CommonTipsDialog mUpdateDialog;
    /**
     * Spinner shown in ThirdInitAction and dismissed when the load finds no books, when there is
     * nothing to check, or when the server replies with success or failure.
     */
    private LoadingProgressDialog progressDialog;

    @SuppressLint("ValidFragment")
    public DownLoadMangerBooksFragment(ApplicationContext context, Activity activity, Context mContext) {
        super(context, activity, mContext);
    }
    @SuppressLint("ValidFragment")
    public DownLoadMangerBooksFragment(Context mContext) {
        super(mContext);
    }
    /**
     * Android recreates fragments through the public no-argument constructor, so this one must
     * stay.
     */
    public DownLoadMangerBooksFragment(){}

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_download_manager_book,container,false);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {

        }
    }

    /**
     * Finds the list and empty-text views and installs the swipe menu before any adapter is set.
     */
    @Override
    protected void FirstInitViews() {
        lvLocalBooks = (SwipeMenuListView) findViewById(R.id.lv_manage_books);
        mTvNoData = (TextView) findViewById(R.id.tv_manage_books_no_data);
        initCreator();
    }

    /**
     * Builds the HttpConnect whose replies go to LocalBookCallBack, plus empty holders; each load
     * in onResume later replaces the version map.
     */
    @Override
    protected void SecondInitEvents() {
        mContext = getActivity();

        mConnect = new HttpConnect(mContext, new LocalBookCallBack());
        mCheckVersionMap = new HashMap<String, String>();

        needUpdateBookIds = new ArrayList<String>();
    }

    /**
     * Shows the spinner before the first load finishes; the load result or the version-check reply
     * dismisses it.
     */
    @Override
    protected void ThirdInitAction() {
        lvLocalBooks.setOnItemClickListener(this);
        lvLocalBooks.setOnMenuItemClickListener(this);
        lvLocalBooks.setOnItemLongClickListener(this);

        //显示加载动画
        progressDialog = ShowDialogUtils.loading(getActivity());
        progressDialog.show();
    }

    /**
     * Runs on every resume, so coming back from DownBookActivity reloads the list and picks up
     * changes made there.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(threadInit!= null){
            threadInit.interrupt();
            threadInit = null;
        }
        // Loads the finished books off the main thread. Only books not already flagged needUpdate
        // go into the new mCheckVersionMap as bookId to bookVersion, so flagged books are not
        // checked again. Back on the main thread, unless a newer load has replaced it, it hands
        // the handler 10 when the list has entries and 11 when it is null or empty.
        threadInit = new Thread(){
            @Override
            public void run() {
                super.run();
                // A fresh map is filled on each load so that ids from an earlier load, such as a
                // deleted book, are not sent in the version check.
                final HashMap<String, String> checkMap = new HashMap<String, String>();
                // The query runs on the worker thread, and its result may be null; both the loop
                // guard and the chosen what value allow for that.
                final List<BookListInfo> books = SQLiteUtils.getInstance().getAllDownloadFinishBook(ApplicationContext.getCurrentUserId());
                if(books != null && books.size() > 0){
                    for (int i = 0; i < books.size(); i++) {
                        if(!books.get(i).needUpdate){
                            checkMap.put(books.get(i).bookId, books.get(i).bookVersion);
                        }
                    }
                }
                // Inside the Runnable below, this would mean the Runnable, so the load thread is
                // captured here for the identity check.
                final Thread self = this;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later resume or onDestroyView has changed threadInit since this load
                        // began, so this result is stale and is dropped.
                        if(threadInit != self){
                            return;
                        }
                        // list and the map are assigned only here, on the main thread, so the
                        // handler and the click callbacks never see a half-built value.
                        list = books;
                        mCheckVersionMap = checkMap;
                        // dispatchMessage runs handleMessage at once inside this Runnable instead
                        // of queuing a second message; for example three books give what 10, and a
                        // null or empty result gives 11.
                        handler.dispatchMessage(Message.obtain(handler,
                                books != null && books.size() > 0 ? 10 : 11));
                    }
                });
            }
        };
        threadInit.start();
    }

    //设计菜单样式
    private void initCreator() {
        // Each row gets a single red delete item with a white label of size 16, so the menu index
        // passed to onMenuItemClick is always 0.
        SwipeMenuCreator creator = new SwipeMenuCreator(){
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(ApplicationContext.mContext);
                deleteItem.setBackground(R.color.red);
                // getDimension returns pixels as a float, which the cast truncates.
                int width = (int) getResources().getDimension(R.dimen.ninty);
                deleteItem.setWidth(width);
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(16);
                menu.addMenuItem(deleteItem);
            }

        };

        lvLocalBooks.setMenuCreator(creator);
    }
    /**
     * Row whose delete item was tapped; the dialog's buttons, built once, read it when pressed.
     */
    private int myPosition;
    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        myPosition = position;
        // The dialog and its two listeners are made on first use and then reused, so the listeners
        // must read myPosition at click time rather than keep a copy.
        if(mDeleteGoodsDialog == null){
            List<String> buttonsNames = new ArrayList<String>();
            buttonsNames.add(mContext.getResources().getString(
                    R.string.activity_book_list_delete_yes));
            buttonsNames.add(mContext.getResources().getString(
                    R.string.activity_book_list_delete_no));
            List<View.OnClickListener> clickListeners = new ArrayList<OnClickListener>();
            //确认删除  -- 由线程删除本地文件和数据库记录
            clickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The removing dialog cannot be cancelled, so the user waits until
                    // DELETE_SUCCESS dismisses it; the handler then nulls it, so the next delete
                    // builds a new one.
                    if (deleteDialog == null) {
                        deleteDialog = ShowDialogUtils.removingDialog(mContext);
                        deleteDialog.setCancelable(false);
                    }
                    if (!deleteDialog.isShowing())
                        deleteDialog.show();
                    mDeleteGoodsDialog.dissmissDialog();
                    // The ids are read here on the main thread and handed to the thread, so a
                    // later change of list does not alter which book gets deleted.
                    new BookGoodsDeleteThread(list.get(myPosition).bookId,
                            list.get(myPosition).userId).start();
                }
            });
            // 第二个按钮：只删除数据库中的书籍记录
            clickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //本地删除
                    SQLiteUtils.getInstance().deleteBook(
                            list.get(myPosition).bookId,
                            list.get(myPosition).userId);
                    SQLiteUtils.getInstance().deleteBookNew(list.get(myPosition).bookId,
                            list.get(myPosition).userId);
                    // Only the two book records were removed; files stay on storage. The queued
                    // DELETE_SUCCESS reloads the list on the main thread.
                    mDeleteGoodsDialog.dissmissDialog();
                    handler.sendEmptyMessage(DELETE_SUCCESS);
                }
            });
            mDeleteGoodsDialog = ShowDialogUtils.createWarningDialog(mContext,
                    mContext.getResources().getString(
                            R.string.activity_book_list_delete_message),
                    buttonsNames, clickListeners);
        }
        if(!mDeleteGoodsDialog.isShowing()){
            mDeleteGoodsDialog.showDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // mClickFlag is set for the length of this call and cleared at its end.
        if(!mClickFlag){
            mClickItemPosition = position;
            mClickFlag = true;
            // A flagged book with network shows the update dialog. A flagged book offline, or any
            // unflagged book, opens DownBookActivity straight away with checkGoodsUpdate false.
            if(list.get(position).needUpdate){
                //检测网络
                if(NetworkMonitor.checkNetworkInfo()){
                    // Built once and reused; both buttons read mClickItemPosition, which was set
                    // just before.
                    if(mUpdateDialog == null){
                        List<String> buttonsNames = new ArrayList<String>();
                        buttonsNames.add(mContext.getResources().getString(
                                R.string.need_update_book_click_update));
                        buttonsNames.add(mContext.getResources().getString(
                                R.string.need_update_book_click_cancel));
                        List<View.OnClickListener> clickListeners = new ArrayList<OnClickListener>();
                        //确认更新
                        clickListeners.add(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The reply arrives in LocalBookCallBack.success under
                                // GET_BOOK_INFO, which replaces the row and clears its flag.
                                mConnect.getBookInfoByBookId(list.get(mClickItemPosition).bookId);
                                mUpdateDialog.dissmissDialog();
                            }
                        });
                        // 取消更新
                        clickListeners.add(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Declining the update is the only path that opens
                                // DownBookActivity with checkGoodsUpdate true.
                                Intent intent = new Intent(getActivity(),DownBookActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("bookId", list.get(mClickItemPosition).bookId);
                                bundle.putString("userId", list.get(mClickItemPosition).userId);
                                bundle.putString("bookName", list.get(mClickItemPosition).shortName);
                                bundle.putBoolean("checkGoodsUpdate", true);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                mUpdateDialog.dissmissDialog();
                            }
                        });
                        mUpdateDialog = ShowDialogUtils.createHintDialog(mContext,
                                mContext.getResources().getString(
                                        R.string.need_update_book_click_hint),
                                buttonsNames, clickListeners);
                    }
                    if(!mUpdateDialog.isShowing()){
                        mUpdateDialog.showDialog();
                    }
                }else{
                    //跳转到图书分册页面
                    Intent intent = new Intent(getActivity(),
                            DownBookActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", list.get(position).bookId);
                    bundle.putString("userId", list.get(position).userId);
                    bundle.putString("bookName", list.get(position).shortName);
                    bundle.putBoolean("checkGoodsUpdate", false);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }else{
                Intent intent = new Intent(getActivity(),
                        DownBookActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bookId", list.get(position).bookId);
                bundle.putString("userId", list.get(position).userId);
                bundle.putString("bookName", list.get(position).shortName);
                bundle.putBoolean("checkGoodsUpdate", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            mClickFlag = false;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    //一键暂停
    private void allPause() {
        // Writes state 3 to each of the user's unfinished zip records unless its state is already
        // 3 or 5. The record in state 1, or the last one found if there are several, is also
        // paused in XYDownLoadService and written state 3 again under the current user.
        List<DownloadZipInfo> unFinishedZips = SQLiteUtils.getInstance()
                .selectAllUnFinishZips(ApplicationContext.getCurrentUserId());
        // Stays empty when no record is in state 1, and then the service call is skipped.
        String goodsId ="";
        for (int i = 0; i < unFinishedZips.size(); i++) {
            DownloadZipInfo info = unFinishedZips.get(i);
            if(info.getIsFinished() == 1){
                goodsId = info.getGoodsId();
            }
            if(info.getIsFinished() == 3 || info.getIsFinished() == 5){
                continue;
            }
            SQLiteUtils.getInstance().updateDownloadZip(3, info.getUserId(),
                    info.getGoodsId(), "");
        }
        if(!TextUtils.isEmpty(goodsId)){
            XYDownLoadService.pauseDownload(goodsId);
            SQLiteUtils.getInstance().updateDownloadZip(3, ApplicationContext.getCurrentUserId()
                    , goodsId, "");
        }
    }
    @Override
    public void onDestroyView() {
        // Pending messages are removed so that no case runs against views being torn down.
        if(handler != null){
            handler.removeMessages(DATA_GET_FINISH);
            handler.removeMessages(DELETE_SUCCESS);
            handler.removeMessages(10);
            handler.removeMessages(11);
        }
        // A load still running then finds itself replaced, and its posted result does nothing.
        threadInit = null;
        if(mAdapter != null){
            if(mAdapter.handler != null){
                mAdapter.handler.removeMessages(DATA_GET_FINISH);
            }
            if(mAdapter.thread != null){
                mAdapter.thread.interrupt();
                mAdapter.thread = null;
            }
        }
        super.onDestroyView();
    }
    /**
     * Message what values for the handler; the cases also use the literals 10, 11 and 12 next to
     * these.
     */
    public final int DATA_GET_FINISH = 1;
    public final int CANCEL_LOADING = 2;
    public final int DELETE_SUCCESS = 3;
    /**
     * Latest book info received for GET_BOOK_INFO, which replaces the matching rows in list.
     */
    private BookListInfo mBookListInfo = null;
    //防止重复点击
    private boolean mClickFlag = false;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, and every case
     * updates views or adapters, so messages are handled on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DATA_GET_FINISH:
                    if (mAdapter == null) {
                        mAdapter = new NewLocalBookAdapter(
                                mContext, list);
                        lvLocalBooks.setAdapter(mAdapter);
                    } else {
                        mAdapter.setBooks(list);
                    }
                    loadingDialog.dismiss();
                    break;
                case 10://表示有从数据库中获取数据， 并且数据不为空
                    if (mAdapter == null) {
                        mAdapter = new NewLocalBookAdapter(
                                mContext, list);
                        lvLocalBooks.setAdapter(mAdapter);
                    } else {
                        mAdapter.setBooks(list);
                    }
                    mTvNoData.setVisibility(View.GONE);
                    lvLocalBooks.setVisibility(View.VISIBLE);
                    // The load has delivered its result, so threadInit is cleared.
                    if(threadInit != null){
                        threadInit.interrupt();
                        threadInit = null;
                    }
                    // The map holds only books not yet flagged. When it is empty or there is no
                    // network, the spinner is dismissed here, because no server reply will do it.
                    if(mCheckVersionMap.size() > 0 && NetworkMonitor.checkNetworkInfo()){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The map is read when the delayed Runnable runs one second later,
                                // so a newer load finished by then supplies its own map.
                                mConnect.checkBooksVersion(mCheckVersionMap);
                            }
                        }, 1000);
                    }else{
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                    break;
                case 11://表示没有从数据库中取出数据
                    if(threadInit != null){
                        threadInit.interrupt();
                        threadInit = null;
                    }
                    lvLocalBooks.setVisibility(View.GONE);
                    mTvNoData.setVisibility(View.VISIBLE);
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    break;
                // Shows the current list without starting a version check, then ends the spinner.
                case 12:
                    if(threadInit != null){
                        threadInit.interrupt();
                        threadInit = null;
                    }
                    if (mAdapter == null) {
                        mAdapter = new NewLocalBookAdapter(
                                mContext, list);
                        lvLocalBooks.setAdapter(mAdapter);
                    } else {
                        mAdapter.setBooks(list);
                    }
                    mTvNoData.setVisibility(View.GONE);
                    lvLocalBooks.setVisibility(View.VISIBLE);
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    break;
                case DELETE_SUCCESS:
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                        deleteDialog = null;
                    }
                    ToastUtils.show(R.string.activity_user_history_success);
                    // The query runs here on the main thread, so rows removed by either delete
                    // path disappear; for example five books minus one reload as four.
                    list = SQLiteUtils.getInstance().getAllDownloadFinishBook(
                            ApplicationContext.getCurrentUserId());
                    // The adapter's own book list is cleared and refilled in place instead of
                    // being replaced, and notifyDataSetChanged redraws the rows.
                    mAdapter.getBooks().clear();
                    mAdapter.getBooks().addAll(list);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    // 删除中的加载框
    private LoadingProgressDialog deleteDialog = null;

    //删除商品的线程
    class BookGoodsDeleteThread extends Thread {
        /**
         * The ids are fixed at construction, so the thread deletes the book chosen when the button
         * was pressed.
         */
        private final String bookId;
        private final String userId;

        public BookGoodsDeleteThread(String bookId, String userId) {
            this.bookId = bookId;
            this.userId = userId;
        }

        /**
         * For each goods item of the book it removes whichever local data exists: the whole-goods
         * record and folder, the scattered records and cache folder, and the zip record and
         * folder. It then drops both book records and sends DELETE_SUCCESS.
         */
        @Override
        public void run() {
            super.run();
            BookListInfo bookListInfo = SQLiteUtils.getInstance().getBookAllInfo(bookId, "", userId);
            HistoryGoods historyGoods ;
            boolean isStopDownload = false;
            for (Iterator<HistoryGoods> it = bookListInfo.goods.iterator();it.hasNext();) {
                historyGoods = it.next();
                String goodsId = historyGoods.goodsId;

                //是否是综合商品（内容全部下载完成）
                if (SQLiteUtils.getInstance().isExistGoodsByGoods(goodsId, userId)) {
                    SQLiteUtils.getInstance().deleteGoodsFromTotal(goodsId,
                            userId);
                    // The parent of the built path is removed, so the goods' whole folder goes,
                    // not just one file.
                    File file = FileUtils.getGoodsFilePath(goodsId,
                            userId, "1","1");
                    FileUtils.deleteFolder(file.getParentFile());
                }

                //是否是散装商品（部分影音删除）
                if (SQLiteUtils.getInstance().getDownloadFinishFromGoods(goodsId, userId) != -1) {
                    SQLiteUtils.getInstance().deleteGoodsFromScattered(goodsId,
                            userId);
                    // A return other than -1 means scattered records exist; the parent folder of
                    // their cache path is removed.
                    File fileCache = FileUtils.getFileCache(goodsId, userId,
                            "1", "0");
                    FileUtils.deleteFolder(fileCache.getParentFile());
                }
                //是否是压缩包（解压缩删除）
                DownloadZipInfo downloadZipInfo = SQLiteUtils.getInstance()
                        .selectDownLoadZip(goodsId, "", userId);
                // Zip cleanup runs only while logged in, with a user id, and when a zip record
                // exists for this goods.
                if (ApplicationContext.isLogin && userId != null
                        && downloadZipInfo != null) {
                    // A record whose total size is the string "-" only loses its database row; its
                    // folders are left, and the loop moves on to the next goods.
                    if (downloadZipInfo.getTotalSize().equals("-")) {
                        SQLiteUtils.getInstance().deleteZip(goodsId, historyGoods.codeNumber,
                                userId);
                        continue;
                    }
                    File file1 = FileUtils.getGoodsFilePath(goodsId, userId, "null", "");
                    FileUtils.deleteFolder(file1.getParent());
                    // 离线用户的数据
                    String userId1 = SharedPreferencesUtils.getStringPreferences("local_config"
                            , "off_line_id");
                    // When an offline id is stored, the copy under SSKNEW named by the zip's code
                    // number is also removed, together with the zip record kept under that offline
                    // id.
                    if (!StringUtils.isEmpty(userId1)) {
                        // 删除文件
                        File file1Local = new File(
                                StorageUtils.getStorageDirectory(), "SSKNEW/"
                                + downloadZipInfo.getCodeNum());
                        FileUtils.deleteFolder(file1Local);
                        // 删除离线ID对应的压缩包记录
                        SQLiteUtils.getInstance().deleteZip(goodsId, historyGoods.codeNumber,
                                userId1);
                    }
                }
            }
            //本地删除
            deleteDialog.dismiss();
            SQLiteUtils.getInstance().deleteBook(bookId,
                    userId);
            SQLiteUtils.getInstance().deleteBookNew(bookId,
                    userId);
            // sendMessage queues the reload onto the handler's thread, since run executes on the
            // worker thread.
            Message message = Message.obtain();
            message.what = DELETE_SUCCESS;
            message.arg1 = isStopDownload ? 1 : 0;
            handler.sendMessage(message);
        }
    }
    /**
     * Receives HttpConnect replies; objects[0] is the URL constant that tells which request
     * answered, and objects[1] holds its result.
     */
    private class LocalBookCallBack implements ConnectCallBack{

        @Override
        public void start(Object... objects) {

        }

        @Override
        public void finish(Object... objects) {

        }

        @Override
        public void success(Object... objects) {
            // Any successful reply ends the spinner, including the reply to the version check
            // started in case 10.
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if(UrlConstans.CHECK_BOOKS_VERSION_URL.equals(objects[0])){
                needUpdateBookIds = (List<String>) objects[1];
                if(needUpdateBookIds.size() > 0)
                {
                    // The flags are stored first, so the next load leaves these books out of the
                    // version map; a row whose bookId is in the list then shows needUpdate.
                    SQLiteUtils.getInstance().updateBookUpdateState(needUpdateBookIds,
                            ApplicationContext.getCurrentUserId(),true);
                    for (int i = 0; i < list.size(); i++) {
                        if(needUpdateBookIds.contains(list.get(i).bookId)){
                            list.get(i).needUpdate = true;
                        }
                    }
                    if (mAdapter == null) {
                        mAdapter = new NewLocalBookAdapter(
                                mContext, list);
                        lvLocalBooks.setAdapter(mAdapter);
                    }else{
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }else{
                if(UrlConstans.GET_BOOK_INFO.equals(objects[0])){
                    mBookListInfo = (BookListInfo) objects[1];
                    if(!StringUtils.isEmpty(mBookListInfo)){
                        // Both ImageLoader caches are cleared before the rows refresh, so images
                        // are fetched again instead of served from cache.
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearMemoryCache();
                        // Each row with the same book id is replaced by the new info, keeping that
                        // row's user id and clearing its flag; remove followed by add at i keeps
                        // every position unchanged.
                        for (int i = 0; i < list.size(); i++) {
                            if(list.get(i).bookId.equals(mBookListInfo.bookId)){
                                mBookListInfo.userId = list.get(i).userId;
                                mBookListInfo.needUpdate = false;
                                list.remove(i);
                                list.add(i, mBookListInfo);
                            }
                        }
                        // The new info and objects[2] are written for the current user, and the
                        // stored flag is cleared so the next load includes this book in the
                        // version check again.
                        SQLiteUtils.getInstance().updateBooks(mBookListInfo, (String)objects[2], ApplicationContext.getCurrentUserId());
                        SQLiteUtils.getInstance().updateBookNeedUpdate(mBookListInfo.bookId, mBookListInfo.userId, false);
                        if (mAdapter == null) {
                            mAdapter = new NewLocalBookAdapter(
                                    mContext, list);
                            lvLocalBooks.setAdapter(mAdapter);
                        }else{
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void failure(Object... objects) {
            // A failure also ends the spinner; a toast shows objects[1] only when the reply
            // carries more than one object.
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if(objects.length > 1){
                ToastUtils.show(objects[1].toString());
            }
        }
    }
}
