package com.telravan.book.book.activities.msg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.bean.MessageInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.AppUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.view.LoadingProgressDialog;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, ConnectCallBack {

    private LoadingProgressDialog progressDialog;

    private RelativeLayout rl_msg_reply, rl_msg_comment, rl_msg_praise, rl_msg_other;
    private TextView tv_top_title, tv_msg_reply_hint, tv_msg_comment_hint, tv_msg_praise_hint, tv_msg_other_hint;
    private ImageView iv_top_left;

    private HttpConnect connect;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_message);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the badges are re-read after returning from
        // a category screen whose count was cleared on click. The connect field exists by now
        // because onCreate always runs before onResume.
        connect.checkNewMessage();
    }

    private void initData() {
        tv_top_title.setText(getString(R.string.msg_home_message));
        connect = new HttpConnect(this, this);
    }

    private void initEvent() {
        iv_top_left.setOnClickListener(this);
        rl_msg_reply.setOnClickListener(this);
        rl_msg_comment.setOnClickListener(this);
        rl_msg_praise.setOnClickListener(this);
        rl_msg_other.setOnClickListener(this);
        progressDialog = ShowDialogUtils.loading(this);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back while the loading dialog is up cancels requests tagged with this activity
                // and closes the screen. Returning true consumes the key; otherwise the dialog
                // handles it normally.
                boolean isExit = false;
                if (progressDialog.isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
                    HttpUtils.getOkHttpUtils().cancelTag(MessageActivity.this);
                    finish();
                    isExit = true;
                }
                return isExit;
            }
        });
    }

    private void initView() {
        iv_top_left = (ImageView) findViewById(R.id.iv_top_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        rl_msg_reply = (RelativeLayout) findViewById(R.id.rl_msg_reply);
        rl_msg_comment = (RelativeLayout) findViewById(R.id.rl_msg_comment);
        rl_msg_praise = (RelativeLayout) findViewById(R.id.rl_msg_praise);
        rl_msg_other = (RelativeLayout) findViewById(R.id.rl_msg_other);
        tv_msg_reply_hint = (TextView) findViewById(R.id.tv_msg_reply_hint);
        tv_msg_comment_hint = (TextView) findViewById(R.id.tv_msg_comment_hint);
        tv_msg_praise_hint = (TextView) findViewById(R.id.tv_msg_praise_hint);
        tv_msg_other_hint = (TextView) findViewById(R.id.tv_msg_other_hint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.rl_msg_reply:// 回复我的消息
                // The stored count for this category is cleared before the list opens, so the next
                // resume starts that badge from what the server reports.
                AppUtils.clearMsg("msg_table_reply");
                skipActivityForResult(MessageReplyActivity.class, null);
                break;
            case R.id.rl_msg_comment:// 评论记录
                AppUtils.clearMsg("msg_table_comment");
                skipActivityForResult(MessageCommentActivity.class, null);
                break;
            case R.id.rl_msg_praise:// 点赞记录
                AppUtils.clearMsg("msg_table_praise");
                skipActivityForResult(MessagePraiseActivity.class, null);
                break;
            case R.id.rl_msg_other:// 其他记录
                AppUtils.clearMsg("msg_table_other");
                skipActivityForResult(MessageOtherActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void start(Object... start) {
        // The guard keeps repeated start callbacks from showing the dialog twice.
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
        // failure[1] carries the server message when at least two values arrive; anything shorter
        // falls back to the generic connection text.
        if (failure != null && failure.length > 1) {
            ToastUtils.show(failure[1].toString());
        } else {
            ToastUtils.show(getString(R.string.msg_connect));
        }
    }

    @Override
    public void success(Object... success) {
        // checkNewMessage is the only request sent from this screen, so success[1] is taken to be
        // its MessageInfo.
        MessageInfo info = (MessageInfo) success[1];
        // A nonzero return from addMsg shows the badge with the stored total read back through
        // getMsgNo. Zero hides the badge.
        if (AppUtils.addMsg("msg_table_reply", info.newReplyMsg) != 0) {
            int replyNumber = AppUtils.getMsgNo("msg_table_reply");
            // Badges cap at two digits: 120 shows "99+", while 99 shows "99".
            if (replyNumber > 99) {
                tv_msg_reply_hint.setText("99+");
            } else {
                tv_msg_reply_hint.setText(replyNumber + "");
            }
            tv_msg_reply_hint.setVisibility(View.VISIBLE);
        } else {
            tv_msg_reply_hint.setVisibility(View.GONE);
        }
        if (AppUtils.addMsg("msg_table_comment", info.newCommentMsg) != 0) {
            int commentNumber = AppUtils.getMsgNo("msg_table_comment");
            if (commentNumber > 99) {
                tv_msg_comment_hint.setText("99+");
            } else {
                tv_msg_comment_hint.setText(commentNumber + "");
            }
            tv_msg_comment_hint.setVisibility(View.VISIBLE);
        } else {
            tv_msg_comment_hint.setVisibility(View.GONE);
        }
        if (AppUtils.addMsg("msg_table_praise", info.newSupportMsg) != 0) {
            int praiseNumber = AppUtils.getMsgNo("msg_table_praise");
            if (praiseNumber > 99) {
                tv_msg_praise_hint.setText("99+");
            } else {
                tv_msg_praise_hint.setText(praiseNumber + "");
            }
            tv_msg_praise_hint.setVisibility(View.VISIBLE);
        } else {
            tv_msg_praise_hint.setVisibility(View.GONE);
        }
    }
}
