package com.pelberio.book.activity.user.setting;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.view.custom.CommonTopView;

import com.pelberio.book.activity.common.BaseActivity;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppUIBaseResponseHandler;
import com.telravan.book.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的意见反馈：列出已提交的反馈，可查看详情或提交新的反馈
 */
public class FeedbackActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final int REQUEST_SUBMIT = 1;
    private static final int REQUEST_DETAIL = 2;
    private static final int PAGE_SIZE = 20;

    CommonTopView commonTopView;

    ListView listView;

    private final List<JsonHashMapUtils> advices = new ArrayList<>();
    private final FeedbackAdapter adapter = new FeedbackAdapter();

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_setting_feedback);
    }

    @Override
    protected void initDataAndListener() {
        commonTopView = (CommonTopView) findViewById(R.id.activity_user_setting_feedback_ctv);
        listView = (ListView) findViewById(R.id.activity_user_setting_feedback_lv);
        findViewById(R.id.activity_user_setting_feedback_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitBtnClick();
            }
        });
        commonTopView.initViews(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public int getActivityTitle() {
        return R.string.user_setting_feedback;
    }

    @Override
    public void doActivityBusiness() {
        loadAdvices();
    }

    private void loadAdvices() {
        SskAppRequest.execGetAdviceInfoByPage(1, PAGE_SIZE, new SskAppUIBaseResponseHandler() {
            @Override
            public void handleCode200(final List<JsonHashMapUtils> data) {
                super.handleCode200(data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        advices.clear();
                        if (data != null) {
                            advices.addAll(data);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public String getWaitingDialogContent() {
                return "正在获取意见反馈";
            }
        });
    }

    public void onSubmitBtnClick() {
        startActivityForResult(REQUEST_SUBMIT, FeedbackSubmitActivity.class, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Serializable> map = new HashMap<>();
        map.put(FeedbackDetailActivity.EXTRA_ID, advices.get(position).getString("adviceId", ""));
        startActivityForResult(REQUEST_DETAIL, FeedbackDetailActivity.class, map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002: 提交成功, 2003: 删除成功
        if (resultCode == 2002 || resultCode == 2003) {
            loadAdvices();
        }
    }

    private class FeedbackAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return advices.size();
        }

        @Override
        public JsonHashMapUtils getItem(int position) {
            return advices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            JsonHashMapUtils advice = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(advice.getString("adviceContent", ""));
            ((TextView) view.findViewById(android.R.id.text2)).setText(advice.getString("createTime", ""));
            return view;
        }
    }
}
