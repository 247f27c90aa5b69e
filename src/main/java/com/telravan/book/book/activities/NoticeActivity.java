/*
 * Shows the current user's notices from the local database in a list, and lets the user mark
 * notices and delete them. initValue loads rows through SQLiteUtils into a NoticeAdapter. onResume
 * asks the server through HttpConnect for newer pushes, and NoticeConnect.success stores them and
 * rebuilds the list. currentStatus switches between view mode (0) and delete mode (1): in delete
 * mode a tap toggles an item's PushInfo.delete flag, and the top-right button either sends the
 * marked ids to the server or, when not logged in, calls deleteNotice directly.
 */
package com.telravan.book.book.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.PushInfo;
import com.telravan.book.book.common.NoticeAdapter;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 通知
 */
public class NoticeActivity extends CustomSwipeBackActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private Context context;

    private ImageView ivDelete;

    private ImageView ivBack;

    private TextView tvTitle;

    private ListView lvNotices;

    private NoticeAdapter baNotice;

    /**
     * Mode shared with the adapter through setStatus: in mode 0 a tap opens the notice details,
     * and in mode 1 a tap toggles the delete mark and the top buttons become close and save.
     */
    private int currentStatus; // 0显示 1删除

    /**
     * Created lazily in onResume or onClick and then reused, so every request reports to the same
     * NoticeConnect.
     */
    private HttpConnect connect = null;

    /**
     * Holds the last list returned by the push-list request; it is written to the database before
     * the screen is rebuilt.
     */
    private List<PushInfo> pushInfos;

    /**
     * Taken from the launching intent's "FromMain" extra; when true, onResume does not fetch from
     * the server.
     */
    private boolean mFromMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // init must run first, because setListener and initValue both use the view fields that
        // init fills.
        init();
        setListener();
        initValue();
    }

    private void init() {
        context = this;
        ivDelete = (ImageView) findViewById(R.id.iv_top_right);
        ivBack = (ImageView) findViewById(R.id.iv_top_left);
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        lvNotices = (ListView) findViewById(R.id.lv_notification_list);
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        lvNotices.setOnItemClickListener(this);
    }

    /**
     * Reads every stored notice for the current user. On the first call it builds the adapter; on
     * later calls, from NoticeConnect.success, it swaps the adapter's contents in place. It then
     * forces view mode. Example: with 0 stored notices the delete button is hidden, since there is
     * nothing to mark.
     */
    private void initValue() {
        List<PushInfo> notices = SQLiteUtils.getInstance()
                .getAllNotice(ApplicationContext.getCurrentUserId());
        // The extra is read only when StringUtils.isEmpty reports that the intent carries extras;
        // otherwise mFromMain keeps its current value.
        if (!StringUtils.isEmpty(getIntent().getExtras())) {
            mFromMain = getIntent().getBooleanExtra("FromMain", false);
        }
        if (baNotice == null) {
            baNotice = new NoticeAdapter(context, notices);
            tvTitle.setText(R.string.activity_notice_title);
            lvNotices.setAdapter(baNotice);
        } else {
            // Clearing and refilling the adapter's own list keeps the ListView bound to the same
            // adapter instead of creating a new one.
            baNotice.getNotices().clear();
            baNotice.getNotices().addAll(notices);
            baNotice.notifyDataSetChanged();
        }
        ivDelete.setImageResource(R.drawable.btn_delete_selector);
        ivDelete.setVisibility(View.VISIBLE);
        // Every reload returns the screen to view mode.
        currentStatus = 0;
        baNotice.setStatus(currentStatus);
        if (notices.size() <= 0) {
            ivDelete.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Collects the comma-separated message ids of the marked notices.
        StringBuffer sb;
        switch (v.getId()) {
        case R.id.iv_top_left:
            // In delete mode the back button cancels instead of closing: it clears every delete
            // mark and restores the view-mode icons.
            if (currentStatus == 1) {
                currentStatus = 0;
                baNotice.setStatus(currentStatus);
                for (PushInfo notice : baNotice.getNotices()) {
                    notice.delete = false;
                }
                baNotice.notifyDataSetChanged();
                ivDelete.setImageResource(R.drawable.btn_delete_selector);
                ivBack.setImageResource(R.drawable.pic_back);
            } else {
                finish();
            }
            break;
        case R.id.iv_top_right:
            // The first tap enters delete mode and turns the two top buttons into save and close.
            if (currentStatus == 0) {
                currentStatus = 1;
                baNotice.setStatus(currentStatus);
                ivDelete.setImageResource(R.drawable.btn_save_edit);
                ivBack.setImageResource(R.drawable.btn_close_view_selector);
            } else {
                // The second tap applies the marks. For a logged-in user the ids go to the server,
                // and local removal waits for the DEL_PUSH success. Otherwise the rows are removed
                // from the local database at once.
                if (ApplicationContext.isLogin) {
                    if (connect == null)
                        connect = new HttpConnect(context, new NoticeConnect(context));

                    sb = new StringBuffer();
                    for (PushInfo notice : baNotice.getNotices()) {
                        if (notice.delete) {
                            sb.append(notice.messageId).append(",");
                        }
                    }
                    // Example: marks on ids 5 and 9 build "5,9,", and the trailing comma is cut to
                    // give "5,9" before sending. With no marks, no request is sent and the screen
                    // simply leaves delete mode.
                    if (!sb.toString().equals("")) {
                        sb.delete(sb.length() - 1, sb.length());
                        connect.deletePushInfo(sb.toString());
                    } else {
                        currentStatus = 0;
                        baNotice.setStatus(currentStatus);
                        baNotice.notifyDataSetChanged();
                        ivDelete.setImageResource(R.drawable.btn_delete_selector);
                        ivBack.setImageResource(R.drawable.pic_back);
                    }
                } else {
                    deleteNotice();
                }

                baNotice.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created here as well, because onResume can run before any click has happened.
        if (connect == null)
            connect = new HttpConnect(context, new NoticeConnect(context));

        // The fetch runs only when a user id exists and the screen was not opened from main. The
        // last stored message time is passed as the time argument, or an empty string when none is
        // stored.
        if (!mFromMain && !StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
            String time = SQLiteUtils.getInstance().getMessageLastTime(
                    ApplicationContext.getCurrentUserId());
            if (time == null) {
                connect.getPushInfoList(ApplicationContext.getCurrentUserId(), "");
            } else {
                connect.getPushInfoList(ApplicationContext.getCurrentUserId(), time);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key reuses the back button's handler, so it also cancels delete mode first and
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ivBack.performClick();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's own list, which is the list the ListView shows.
        if (currentStatus == 1) {
            baNotice.getNotices().get(position).delete = !baNotice.getNotices().get(position).delete;
            baNotice.notifyDataSetChanged();
        } else {
            ActivityLauncher.showNoticeDetails(context,
                    baNotice.getNotices().get(position).messageId,
                    baNotice.getNotices().get(position).title);

        }
    }

    /**
     * Callback for this screen's HttpConnect requests; the first argument is the request's URL
     * constant, and the second is the payload or the message.
     */
    private class NoticeConnect extends ConnectImpl {

        public NoticeConnect(Context context) {
            super(context);
        }

        @Override
        public void failure(Object... failure) {
            // When a second argument is present it is shown as a toast message; otherwise the base
            // handling runs.
            if (failure.length > 1) {
                ToastUtils.show((String) failure[1]);
            } else {
                super.failure(failure);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void success(Object... success) {
            super.success(success);
            // DEL_PUSH success means the server accepted the deletion, so the same marked notices
            // are now removed locally.
            if (UrlConstans.DEL_PUSH.equals(success[0])) {
                deleteNotice();
            } else if (UrlConstans.PUSH_LIST.equals(success[0])) {
                // The received list is passed to updateDeleteNptice, and the screen is then
                // rebuilt from the database, not from this list.
                pushInfos = (List<PushInfo>) success[1];
                SQLiteUtils.getInstance().updateDeleteNptice(pushInfos,
                        ApplicationContext.getCurrentUserId());
                initValue();
            }
        }

    }

    /**
     * Removes every marked notice from the local database, reloads the adapter from the database
     * and returns to view mode. It is used both after a server deletion and for logged-out users,
     * and it relies on the delete flags still being set on the adapter's items.
     */
    public void deleteNotice() {
        for (PushInfo notice : baNotice.getNotices()) {
            if (notice.delete) {
                SQLiteUtils.getInstance().deleteNotice(notice.messageId,
                        ApplicationContext.getCurrentUserId());
            }
        }
        baNotice.setNotices(SQLiteUtils.getInstance()
                .getAllNotice(ApplicationContext.getCurrentUserId()));
        if (baNotice.getNotices().size() <= 0) {
            ivDelete.setVisibility(View.INVISIBLE);
        }
        currentStatus = 0;
        baNotice.setStatus(currentStatus);
        baNotice.notifyDataSetChanged();
        ivDelete.setImageResource(R.drawable.btn_delete_selector);
        ivBack.setImageResource(R.drawable.pic_back);
    }
}
