/*
 * Lists every downloaded resource code from userRCodeInfoTable and offers a delete-all action on
 * the top bar's right icon. getAdapterItems builds the list, and it is rebuilt on each download
 * broadcast and after deletion through refreshList. Delete-all asks for confirmation, then runs
 * AsyncTaskDeleteAllDownloaded, which deletes each downloaded record in doInBackground and reloads
 * the list in onPostExecute.
 */
package com.pelberio.book.activity.user;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.DownloadReceiverActivity;
import com.pelberio.book.adapter.UserDownloadCodeAdapter;
import com.pelberio.book.common.AsyncTaskProgress;
import com.pelberio.book.database.tables.UserRCodeInfoTable;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户下载-已下载
 */
public class UserDownloadedCodeActivity extends DownloadReceiverActivity {


    @BindView(R.id.activity_user_downloaded_code_ctv)
    CommonTopView commonTopView;
    @BindView(R.id.activity_user_downloaded_code_rv)
    RecyclerView recyclerView;
    /**
     * Created in initDataAndListener; refreshList depends on it being set first.
     */
    UserDownloadCodeAdapter adapter;

    @Override
    public int getActivityTitle() {
        return R.string.user_download_code_downloaded;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_downloaded);
    }


    @Override
    protected void initDataAndListener() {
        commonTopView.initViews(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new UserDownloadCodeAdapter(this, getAdapterItems(), this);
        recyclerView.setAdapter(adapter);
    }

    private List<UserDownloadCodeAdapter.Item> getAdapterItems() {
        List<UserDownloadCodeAdapter.Item> result = new ArrayList<>();
        // 这里获得已下载
        List<UserRCodeInfoTable.Bean> beanList = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryAllDownloaded();

        // 将已下载的进行封装
        if (beanList != null && beanList.size() > 0) {
            for (UserRCodeInfoTable.Bean bean : beanList) {
                result.add(new UserDownloadCodeAdapter.Item(bean));
            }
        }
        return result;
    }

    @Override
    public void doOnReceive(Context context, Intent intent) {
        refreshList();
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // Re-queries the database instead of editing rows in place, so the list always matches the
        // stored state.
        adapter.refresh(getAdapterItems());
    }

    @Override
    public void initCommonTopRightIv(ImageView rightIv) {
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setImageResource(R.drawable.ic_delete_forever_black);
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.confirm("是否删除所有的已下载资源?", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        new AsyncTaskDeleteAllDownloaded().execute();
                    }
                }, null);
            }
        });


    }

    @Override
    public void doActivityBusiness() {
    }

    /**
     * An inner, non-static class, so onPostExecute can call the enclosing activity's refreshList.
     */
    class AsyncTaskDeleteAllDownloaded extends AsyncTaskProgress {
        @Override
        protected Void doInBackground(Void... voids) {
            // Re-queries at run time rather than reusing the displayed items, so it deletes
            // whatever is downloaded when the task actually runs.
            List<UserRCodeInfoTable.Bean> beans = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryAllDownloaded();
            if (beans != null && beans.size() > 0) {
                for (int i = 0; i < beans.size(); i++) {
                    SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.deleteDownload(beans.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reloads after the deletes, so the list shows what remains, which is normally empty.
            refreshList();
        }

        @Override
        protected String loadingText() {
            return "正在删除数据";
        }

        @Override
        protected String sucessText() {
            return "数据删除成功";
        }
    }


}
