package com.telravan.book.book.activities.msg;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.view.LoadingProgressDialog;

/**
 * 评论回复
 */
public class MessageCommReplyActivity extends BaseActivity implements View.OnClickListener, ConnectCallBack {

    private LoadingProgressDialog progressDialog;

    private EditText et_msg_comment;
    private TextView tv_top_left, tv_top_name, tv_top_right;

    private String goodsId;
    private String mobileNum;
    private String replyCommentId;

    private HttpConnect connect;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_message_comment);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Send starts disabled and greyed. afterTextChanged re-enables it once the box holds any
        // text.
        tv_top_right.setEnabled(false);
        tv_top_right.setTextColor(getResources().getColor(R.color.comment_reply_right));
        // The caller must pass goodsId, mobileNum and replyCommentId. mobileNum is trimmed
        // straight away, and a blank value shows the placeholder name.
        Bundle bundle = getIntent().getExtras();
        goodsId = bundle.getString("goodsId");
        mobileNum = bundle.getString("mobileNum");
        replyCommentId = bundle.getString("replyCommentId");
        if (TextUtils.isEmpty(mobileNum.trim())) {
            tv_top_name.setText("<未定义昵称>");
        } else {
            tv_top_name.setText(mobileNum);
        }
        connect = new HttpConnect(this, this);
    }

    private void initEvent() {
        tv_top_left.setOnClickListener(this);
        tv_top_right.setOnClickListener(this);
        et_msg_comment.addTextChangedListener(new MyTextWatcher());
        progressDialog = ShowDialogUtils.loading(this);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isExit = false;
                if (progressDialog.isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
                    HttpUtils.getOkHttpUtils().cancelTag(MessageCommReplyActivity.this);
                    finish();
                    isExit = true;
                }
                return isExit;
            }
        });
    }

    private void initView() {
        tv_top_left = (TextView) findViewById(R.id.tv_top_left);
        tv_top_name = (TextView) findViewById(R.id.tv_top_name);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        et_msg_comment = (EditText) findViewById(R.id.et_msg_comment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_left:
                finish();
                break;
            case R.id.tv_top_right:
                // Whitespace-only input sends nothing. replyCommentId ties the new comment to the
                // one being answered.
                String commentContent = et_msg_comment.getText().toString().trim();
                if (TextUtils.isEmpty(commentContent)) {
                    ToastUtils.show(getString(R.string.msg_comm_reply_no_empty));
                } else {
                    connect.submitGoodsComment(goodsId, commentContent, replyCommentId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void start(Object... start) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void finish(Object... finish) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void failure(Object... failure) {
        if (failure != null && failure.length > 1) {
            ToastUtils.show(failure[1].toString());
        } else {
            ToastUtils.show(getString(R.string.msg_connect));
        }
    }

    @Override
    public void success(Object... success) {
        ToastUtils.show(getString(R.string.msg_comm_reply_success));
        // RESULT_OK tells a caller waiting on this screen that a reply was posted, so it can
        // reload.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private class MyTextWatcher implements TextWatcher {

        private CharSequence temp;//变化后的文本
        private int tempEnd;//字符的开始位置
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records the selection start before the change for the emoji removal below.
            tempEnd = Math.min(et_msg_comment.getSelectionStart(), et_msg_comment.getSelectionEnd());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = et_msg_comment.getSelectionStart();
            selectionEnd = et_msg_comment.getSelectionEnd();
            // tempEnd is the selection start before the edit and selectionEnd the cursor after, so the
            // deleted range is the text just entered. For example, with the cursor at 5, a
            // two-char emoji is removed by delete(5, 7).
            if (StringUtils.containsEmoji(temp.toString())) {
                ToastUtils.show(getString(R.string.msg_comm_reply_nonsupport));
                int tempSelection = tempEnd;
                s.delete(tempSelection, selectionEnd);
                et_msg_comment.setText(s);
                et_msg_comment.setSelection(tempSelection);
            }
            // Caps the text at 255 characters. Reaching 256 deletes the excess just before the
            // cursor, so typing the 256th character at the end gives delete(255, 256).
            if (et_msg_comment.getEditableText().toString().length() == 256|et_msg_comment.getEditableText().toString().length()>256) {
                ToastUtils.show(getString(R.string.msg_comm_reply_most_word));
                int excess = s.length() - 255;
                int tempSelection = selectionEnd - excess;
                s.delete(tempSelection, selectionEnd);

                et_msg_comment.setText(s);
                et_msg_comment.setSelection(tempSelection);
            }
            // The length is taken untrimmed, so spaces alone enable send. onClick's trim check
            // then rejects them with a toast.
            if (et_msg_comment.getEditableText().toString().length() > 0) {
                tv_top_right.setEnabled(true);
                tv_top_right.setTextColor(getResources().getColor(R.color.black));
            } else {
                tv_top_right.setEnabled(false);
                tv_top_right.setTextColor(getResources().getColor(R.color.comment_reply_right));
            }
        }
    }
}
