/*
 * Lists a user's zip packages, grouped under "downloading" and "downloaded" headers. Each row
 * shows the size on disk, a progress wheel or a pause icon, depending on the download state stored
 * in SQLite. Each getView call re-reads the row's record from the database and copies its
 * isFinished value into the list item, so the header of a row can be decided by comparing it with
 * the row above. Tapping the wheel or the icon pauses or resumes through XYDownLoadService: the
 * stored state is written first, then notifyDataSetChanged redraws, then the service is called.
 * Resuming checks the network first and, off Wi-Fi, asks for confirmation in a dialog that is
 * created once and reused.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.common.utils.BitmapUtils;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.Wifi4GJudgeUtils;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.ProgressWheel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewZipDownLoadCodeAdapter extends BaseAdapter {

    private String LOG_TAG = NewZipDownLoadCodeAdapter.class.getSimpleName();

    private Context context;
    private List<DownloadZipInfo> mList;
    public int mode = 0;

    private CommonTipsDialog mNotWifiUpdate;//非wifi环境提示下载的dialog
    private Message mMessage;
    /**
     * Goods and user id of the row whose resume was last requested; continueDownload and the
     * dialog's confirm button read them, so they must be set before either runs.
     */
    private String mGoodsId;
    private String mUserId;
    private Handler mHandler;
    /**
     * Goods ids of rows bound in a non-zero state; the contains check in getView keeps each id in
     * it once, and this class only adds to it.
     */
    private List<String> mDownLoadingGoodsIdList;//所有正在下载的列表

    /**
     * The list is kept by reference, and getView writes isFinished back into its items.
     */
    public NewZipDownLoadCodeAdapter(Context context, List<DownloadZipInfo> list, Handler handler) {
        super();
        this.mHandler = handler;
        this.context = context;
        this.mList = list;
        mDownLoadingGoodsIdList = new ArrayList<>();
    }

    public List<DownloadZipInfo> getList() {
        return mList;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int itemId) {
        return itemId;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.part_new_zip_download_list_item, null);
            holder.book_cover = (ImageView) view.findViewById(R.id.iv_bookcover);
            holder.book_name = (TextView) view.findViewById(R.id.tv_bookname);
            holder.tvUserName = (TextView) view.findViewById(R.id.tv_book_list_user_name);
            holder.rel = view.findViewById(R.id.rel_item);
            holder.GoodsItem = view.findViewById(R.id.rl_goods_item);
            holder.pw_book = (ProgressWheel) view.findViewById(R.id.pw_code_detail);
            holder.pw_book.setBarColor(context.getResources().getColor(R.color.download_color));

            // A bar length of 360 matches the 0 to 360 progress scale computed in getView.
            holder.pw_book.setBarLength(360);
            holder.ivPause = (ImageView) view.findViewById(R.id.img_code_detail_Pause);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_download_vcode_item_kind_title);
            holder.tvSize = (TextView) view.findViewById(R.id.tv_download_code_size);
            holder.tvUpdate = (TextView) view.findViewById(R.id.tv_zip_download_item_update);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        ImageLoader.getInstance().displayImage("", holder.book_cover);
        holder.book_name.setText(mList.get(position).getGoodsName());


        Log.i(LOG_TAG, "pos=" + position + "--holder=" + view.getTag());
        Log.i(LOG_TAG, "pos=" + position + "--" + mList.get(position).toString());

        // The stored record is read on every bind, so the row follows the database rather than the
        // state the list item held before.
        final DownloadZipInfo info = SQLiteUtils.getInstance().selectDownLoadZip(mList.get(position).getGoodsId(), "", mList.get(position).getUserId());
        mList.get(position).setIsFinished(info.getIsFinished());
        // Header rule: the first row gets "downloading" if its state is non-zero, otherwise
        // "downloaded". A later row with a non-zero state gets no header. A later row with state 0
        // gets "downloaded" only when the row above has a non-zero state. For example, states
        // [1,3,0,0] put "downloading" on row 0 and "downloaded" on row 2, and rows 1 and 3 get
        // none. The row above uses the value last copied into it, or its original value if it has
        // not been bound yet.
        if (position == 0) {
            if (mList.get(position).getIsFinished() != 0) {
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(context.getResources().getString(R.string.downloading));
            } else {
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(context.getResources().getString(R.string.downloaded));
            }
        } else {
            if (mList.get(position).getIsFinished() != 0) {
                holder.tvTitle.setVisibility(View.GONE);
            } else {
                if (mList.get(position - 1).getIsFinished() != 0) {
                    holder.tvTitle.setVisibility(View.VISIBLE);
                    holder.tvTitle.setText(context.getResources().getString(R.string.downloaded));
                } else {
                    holder.tvTitle.setVisibility(View.GONE);
                }
            }
        }
        if (mList.get(position).isNeedUpdate()) {
            holder.tvUpdate.setVisibility(View.VISIBLE);
        } else {
            holder.tvUpdate.setVisibility(View.GONE);
        }

        // Non-zero states show the wheel or the pause icon instead of the size. States 1 and 2 show the
        // wheel with a pause image. States 4 and 5 show only the pause icon. State 3 shows the
        // wheel with a download image.
        if (info != null && info.getIsFinished() != 0) {
            // Non-zero states show download controls in place of the size.
            holder.tvSize.setVisibility(View.GONE);
            if (!mDownLoadingGoodsIdList.contains(info.getGoodsId())) {
                mDownLoadingGoodsIdList.add(info.getGoodsId());
            }
            if (info != null && (info.getIsFinished() == 1 || info.getIsFinished() == 2)) {
                holder.pw_book.setVisibility(View.VISIBLE);
                holder.pw_book.setcenterBitmap(BitmapUtils.getBitmapFromRes(context, R.drawable.pic_down_pause_1));
                holder.ivPause.setVisibility(View.GONE);
                if (info != null) {
                    Log.d(LOG_TAG, "progress=" + info.getDownloadSize() + "--total=" + info.getTotalSize());
                    // Progress is scaled to the wheel's 0 to 360 range. For example, a download
                    // size of "25" with a total size of "100" gives 0.25 × 360 = 90, and the int
                    // cast below truncates, so 89.9 would become 89.
                    double l = Double.parseDouble(info.getDownloadSize()) / Double.parseDouble(info.getTotalSize()) * 360;
                    Log.d(LOG_TAG, "l==" + l);
                    int t = (int) l;
                    Log.d(LOG_TAG, "t==" + t);
                    holder.pw_book.setProgress(t);
                }
            } else if (info != null && (info.getIsFinished() == 4 || info.getIsFinished() == 5)) {
                holder.pw_book.setVisibility(View.GONE);
                holder.ivPause.setVisibility(View.VISIBLE);
                //设置播放的按钮
                holder.ivPause.setImageDrawable(context.getResources().getDrawable(R.drawable.img_pause));
            } else if (info != null && info.getIsFinished() == 3) {
                holder.pw_book.setVisibility(View.VISIBLE);
                holder.pw_book.setcenterBitmap(BitmapUtils.getBitmapFromRes(context, R.drawable.pic_down_1));
                holder.ivPause.setVisibility(View.GONE);
                //设置播放的按钮　
                holder.ivPause.setImageDrawable(context.getResources().getDrawable(R.drawable.pic_download));
                if (info != null) {
                    // A paused download keeps its wheel at the same scaled position, with the
                    // download image in the centre.
                    double l = Double.parseDouble(info.getDownloadSize()) / Double.parseDouble(info.getTotalSize())
                            * 360;
                    int t = (int) l;

                    holder.pw_book.setProgress(t);
                }
            }
        } else {
            holder.pw_book.setVisibility(View.GONE);
            holder.ivPause.setVisibility(View.GONE);
            holder.tvSize.setVisibility(View.VISIBLE);
            // State 0 shows the size of the folder that holds the index page. The substring keeps
            // everything up to and including the last '/', so "a/b/index.html" gives "a/b/".
            holder.tvSize.setText(FileUtils.getAutoFileOrFilesSize(info.getIndexpage().substring(0, info.getIndexpage().lastIndexOf("/") + 1)));
        }

        // In state 3 (paused), a tap resumes once three checks pass in order: a network is
        // present, the Wi-Fi-only setting allows downloading, and either Wi-Fi is on or the user
        // confirms in the dialog. In states 1 and 2, a tap pauses. The stored state becomes 3
        // before the redraw, so the rebind shows the paused look, and the service is told to pause
        // afterwards.
        holder.pw_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (info != null && info.getIsFinished() == 3) {
                    if (NetworkMonitor.checkNetworkInfo()) {
                        if (Wifi4GJudgeUtils.canDownLoad()) {
                            // The ids are stored in fields because the dialog's confirm button,
                            // not this listener, may be what calls continueDownload.
                            mGoodsId = mList.get(position).getGoodsId();
                            mUserId = mList.get(position).getUserId();
                            if (!NetworkMonitor.wifiConnect()) {
                                showNotWifiDownloadDialog();
                            } else {
                                continueDownload();
                            }
                        } else {
                            ToastUtils.show(context.getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
                        }
                    } else {
                        ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 500);
                    }

                } else if (info != null && (info.getIsFinished() == 1 || info.getIsFinished() == 2)) {
                    //先改变数据状态
                    SQLiteUtils.getInstance().updateDownloadZip(3, info.getUserId(), mList.get(position).getGoodsId(),
                            "");
                    //刷新UI
                    NewZipDownLoadCodeAdapter.this.notifyDataSetChanged();
                    XYDownLoadService.pauseDownload(mList.get(position).getGoodsId());
                }
            }
        });

        // The icon is shown in states 4 and 5. A tap resumes only when selectDownloadingZips
        // returns what StringUtils.isEmpty counts as empty for this user and the state is not 5.
        // State 5 with nothing downloading shows the "preparing update" toast. Any running
        // download shows the "task in progress" toast.
        holder.ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DownloadZipInfo> downloadZipInfos = SQLiteUtils.getInstance().selectDownloadingZips(mList.get(position).getUserId());
                if (StringUtils.isEmpty(downloadZipInfos) && info.getIsFinished() != 5) {//当前没有任务在下载
                    if (NetworkMonitor.checkNetworkInfo()) {
                        if (Wifi4GJudgeUtils.canDownLoad()) {
                            mGoodsId = mList.get(position).getGoodsId();
                            mUserId = mList.get(position).getUserId();
                            if (!NetworkMonitor.wifiConnect()) {
                                showNotWifiDownloadDialog();
                            } else {
                                continueDownload();
                            }
                        } else {
                            ToastUtils.show(context.getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
                        }
                    } else {
                        ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 500);
                    }
                } else if (StringUtils.isEmpty(downloadZipInfos) && info.getIsFinished() == 5) {
                    ToastUtils.show("正在准备更新，请稍后");
                } else {
                    ToastUtils.show("有任务正在下载，请稍后");
                }
            }
        });
        return view;
    }

    /**
     * Writes state 1, redraws, and then starts the service with mGoodsId and mUserId. Because the
     * stored state is written before the redraw, the row rebinds showing the running wheel.
     */
    private void continueDownload() {
        SQLiteUtils.getInstance().updateDownloadZip(1, mUserId, mGoodsId, "");
        //刷新UI
        NewZipDownLoadCodeAdapter.this.notifyDataSetChanged();
        XYDownLoadService.startDownload(mGoodsId, mUserId);
    }

    public static class ViewHolder {
        View rel;
        View GoodsItem;

        TextView tvUserName;
        ImageView book_cover;
        TextView book_name;
        /**
         * Public, unlike the other holder views.
         */
        public ProgressWheel pw_book;
        ImageView ivPause;
        private TextView tvTitle;

        private TextView tvSize;
        private TextView tvUpdate;
    }

    /**
     * The dialog and its two listeners are built once on first use. The listeners read mGoodsId
     * and mUserId only when clicked, so the same dialog serves whichever row was tapped last. The
     * isShowing check keeps a second tap from showing it again.
     */
    private void showNotWifiDownloadDialog() {
        if (mNotWifiUpdate == null) {
            List<String> buttonNames = new ArrayList<>();
            buttonNames.add(context.getResources().getString(R.string.download_without_wifi_click_continue));
            buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));

            List<View.OnClickListener> clickListeners = new ArrayList<>();
            clickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network is checked again because the connection may drop while the
                    // dialog is open. The dialog is dismissed whether or not the download starts.
                    if (NetworkMonitor.checkNetworkInfo()) {
                        continueDownload();
                    } else {
                        ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
                    }
                    mNotWifiUpdate.dissmissDialog();
                }
            });
            clickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNotWifiUpdate.dissmissDialog();
                }
            });
            mNotWifiUpdate = ShowDialogUtils.createHintDialog(context,
                    context.getResources().getString(R.string.download_without_wifi_download_hint), buttonNames, clickListeners);
        }
        if (!mNotWifiUpdate.isShowing()) {
            mNotWifiUpdate.showDialog();
        }
    }
}
