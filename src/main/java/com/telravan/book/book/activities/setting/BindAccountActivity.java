/*
 * Binds the third-party account whose union id is kept in preferences to a phone number and
 * password typed on this screen, then logs in with the credentials the bind returns. A tap on the
 * bind button runs bindUser, which checks the input and the local downloads before calling
 * HttpConnect. HttpConnect answers through success or failure, with the request URL at index 0 of
 * success. A bind answer starts a login request, and the login answer closes the screen with
 * RESULT_OK. The "key" extra changes how skip, back and a finished login behave.
 */
package com.telravan.book.book.activities.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class BindAccountActivity extends BaseActivity implements android.view.View.OnClickListener, ConnectCallBack{
	
	/**返回箭头*/
	private ImageView login_back;
	private EditText etUsername;
	private EditText etPassword;
	private TextView tv_bind_skip;
	private ImageView btn_bind;
	private ImageView ibtn_login_regist;
	/**进度条*/
	private LoadingProgressDialog progressDialog;
	/**
	 * Read from the "key" intent extra. A value of 1 hides the skip link, lets back close the
	 * screen without RESULT_OK or a toast, and calls startDownService(false) after login.
	 */
	private int key = 0;
	/**
	 * Built with this activity as both context and callback, so its results arrive in success and
	 * failure.
	 */
	private HttpConnect connect;
	/**
	 * Kept in a field so the dialog's own button listener can dismiss it.
	 */
	CommonTipsDialog mDeleteDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		initView();
		initData();
		initEvent();
	}
	private void initData(){
		progressDialog = ShowDialogUtils.loading(this);
		connect =  new HttpConnect(this , this);
		Bundle bundle = getIntent().getExtras();
		// Any value other than 1, including the default 0 when the extra is missing, keeps skip
		// visible.
		key = bundle.getInt("key" ,0);
		if(key ==1){
			tv_bind_skip.setVisibility(View.GONE);
		}
	}
	
	private void initEvent(){
		login_back.setOnClickListener(this);
		tv_bind_skip.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		ibtn_login_regist.setOnClickListener(this);
		etPassword.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            private int tempEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The lower selection bound before the edit is the start of any replaced range, so
                // afterTextChanged can remove exactly the new input.
                tempEnd = Math.min(etPassword.getSelectionStart(), etPassword.getSelectionEnd());
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = etPassword.getSelectionStart();
                selectionEnd = etPassword.getSelectionEnd();

                /**去空格*/
                if (temp.toString().startsWith(" ")) {
                    // setText fires this watcher again, so the checks below also run on the
                    // trimmed text.
                    etPassword.setText(s.toString().trim());
                    etPassword.setSelection(s.toString().trim().length());
                }
                /**去表情及不支持的字符*/
                if (StringUtils.containsEmoji(temp.toString())
                        || !StringUtils.checkPassword(temp.toString()))
                {
                    ToastUtils.show("密码只支持数字、英文及基本符号！");
                    // tempEnd is the selection start before the edit and selectionEnd the cursor after it,
                    // so only the just-entered characters go. For example, "abc" with an emoji
                    // typed at the end gives delete(3, 5).
                    int tempSelection = tempEnd;
                    s.delete(tempSelection, selectionEnd);
                    etPassword.setText(s);
                    etPassword.setSelection(tempSelection);
                }
                if (temp.length() > 12) {
                    // Caps the password at 12 characters by cutting the excess just before the cursor.
                    // Typing a 13th character at the end gives delete(12, 13).
                    int excess = s.length() - 12;
                    int tempSelection = selectionEnd - excess;
                    s.delete(tempSelection, selectionEnd);
                    // The trim after the cut also drops spaces that the cut leaves at either end.
                    etPassword.setText(s.toString().trim());
                    etPassword.setSelection(tempSelection);
                }
            }
        });
		// Back while loading cancels every OkHttp request tagged with this activity and hides the
		// dialog. Returning true consumes the key, and other keys pass through.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (progressDialog.isShowing()) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						HttpUtils.getOkHttpUtils().cancelTag(BindAccountActivity.this);
						progressDialog.dismiss();
						flag = true;
					}
				}
				return flag;
			}
		});
	}

	private void initView(){
		login_back = (ImageView)findViewById(R.id.login_back);
		etUsername = (EditText)findViewById(R.id.et_login_username);
		etPassword = (EditText)findViewById(R.id.et_login_password);
		tv_bind_skip = (TextView)findViewById(R.id.tv_bind_skip);
		btn_bind = (ImageView)findViewById(R.id.btn_bind);
		ibtn_login_regist = (ImageView)findViewById(R.id.ibtn_login_regist);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login_back:
			// With key 1 the result is left unset, so the caller gets Activity's default result of
			// cancelled.
			if(key!=1){
				ToastUtils.show(getString(R.string.bind_skip_tip));
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.tv_bind_skip:
			ToastUtils.show(getString(R.string.bind_skip_tip));
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_bind:
			bindUser();
			break;
		case R.id.ibtn_login_regist:
			UserInfo userInfo = new UserInfo();
			userInfo.picNum =1;
			userInfo.mobileSex =0;
			// Opens the screen that ActivityLauncher.showPhone starts, with request code 100 and a
			// UserInfo preset to picNum 1 and mobileSex 0.
			ActivityLauncher.showPhone(this,userInfo, 100);		
			break;
		}
	}
	/**
	 * 拦截返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same behaviour as the back arrow, so the hardware key and the arrow leave in the same
		// way.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(key!=1){
				ToastUtils.show(getString(R.string.bind_skip_tip));
				setResult(RESULT_OK);
			}
			finish();
		    return true;
		}else{
		    return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Validates the input, then sends the bind request only when the pre-login user has nothing
	 * downloaded. Otherwise a dialog asks the user to delete the downloads, and its button closes
	 * the screen.
	 */
	private void bindUser(){
		String username = etUsername.getText().toString().trim();
		String pwd = etPassword.getText().toString().trim();
		// An empty field and a username that is not a phone number both show the same message.
		if (StringUtils.isEmpty(username)
				|| StringUtils.isEmpty(pwd)) 
		{
			/**用户名或密码为空*/
			ToastUtils.show(R.string.activity_login_username_or_pass_is_null);
		} 
		else if (!StringUtils.isPhoneNumber(username)){
			/**用户名格式不对*/
			ToastUtils.show(R.string.activity_login_username_or_pass_is_null);
		}
		else
		{
			/**当前预登陆用户的userid*/
			String userId = SharedPreferencesUtils.getStringPreferences("local_config", "pre_userid", "");
			// Finished books, unfinished zips and finished zips are all looked up under the
			// pre-login user id. A null list counts as empty, so the size checks below are safe to
			// call.
			List<BookListInfo> list = SQLiteUtils.getInstance().getAllDownloadFinishBook(userId);
			List<DownloadZipInfo> mUnFinishList = SQLiteUtils.getInstance().selectAllUnFinishZips(userId);
			List<DownloadZipInfo> mFinishList = SQLiteUtils.getInstance().selectAllFinishZips(userId);
			if(list == null ){
				list = new ArrayList<BookListInfo>();
			}
			if(mUnFinishList == null){
				mUnFinishList = new ArrayList<DownloadZipInfo>();
			}
			if(mFinishList == null){
				mFinishList = new ArrayList<DownloadZipInfo>();
			}
			Log.d("zw_session", "书籍数量：" + list.size());
			Log.d("zw_session", "二维码正在下载数量：" + mUnFinishList.size());
			Log.d("zw_session", "二维码已经下载数量：" + mFinishList.size());
			String uid = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_unionid");
			// For example, one unfinished zip and no books blocks the bind and shows the hint
			// dialog instead.
			if(list.size()==0 && mUnFinishList.size()==0 && mFinishList.size()==0){
				myShow();
				// The progress dialog stays up until failure runs, or until the login that follows
				// a successful bind finishes.
				connect.bindUserAccount(username, pwd, uid);
			}else{
				//当前用户有下载的资源，不能绑定；提示用户先删除后再绑定
				
				List<String> buttonNames = new ArrayList<String>();
				buttonNames.add(getString(R.string.confirm));
				String name = "当前第三方登录账号已下载了资源，请先手动删除后再绑定";
				List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
				clickListeners.add(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDeleteDialog.dissmissDialog();
						BindAccountActivity.this.setResult(RESULT_OK);
						finish();
					}
				});
				mDeleteDialog = null;
				// A new dialog replaces the old reference on each blocked attempt.
				mDeleteDialog = ShowDialogUtils.createHintDialog(BindAccountActivity.this,name,buttonNames,clickListeners);
				mDeleteDialog.showDialog();
			}
		}
	}
	
	private void myShow(){
		if(progressDialog!=null){
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}
		}
	}
	private void myDismiss(){
		if(progressDialog!=null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void start(Object... start) {
	
	}
	@Override
	public void finish(Object... finish) {
		
	}
	@Override
	public void failure(Object... failure) {
		myDismiss();
		// failure[1] holds the server message when present; otherwise a generic connection message
		// is shown.
		if(failure!=null && failure.length>1){
			String tip= failure[1].toString();
			ToastUtils.show(tip);
		}else{
			ToastUtils.show(getString(R.string.msg_connect));
		}
	}
	@Override
	public void success(Object... success) {
		// success[0] names the request that finished, so one callback serves both the bind and the
		// login.
		if(success[0].toString().equals(UrlConstans.GET_BIND_USER_ACCOUNT_BY_UNIONID)){
			//绑定成功后，再次登录
			Log.d("zw_session", "绑定成功");
			UserInfo userInfo = new UserInfo();
			userInfo.userName = success[1].toString();
			userInfo.pass = success[2].toString();
			// The progress dialog is not dismissed here, so it covers both the bind and the login.
			connect.submitLogin(userInfo,true);
		}
		if(success[0].toString().equals(UrlConstans.LOGIN_URL)){
			//登录成功
			myDismiss();
			ToastUtils.show(getString(R.string.bind_success));
			if (key==1) {
				// The download restart, the result and finish are posted to the UI thread because
				// this callback may run off it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startDownService(false);
						BindAccountActivity.this.setResult(RESULT_OK);
						BindAccountActivity.this.finish();
					}
				});
			}
			else {
				BindAccountActivity.this.setResult(RESULT_OK);
				BindAccountActivity.this.finish();
			}
		}
	}
	
	/**
	 * The first zip is marked with status 1 and handed to XYDownLoadService. Every later zip whose
	 * status is not 5 is set to 4.
	 */
	private void startAllDown(List<DownloadZipInfo> downloadZipInfos){
		for (int j = 0; j < downloadZipInfos.size(); j++) {
			final DownloadZipInfo infoPause = downloadZipInfos.get(j);
			if (j == 0) {//开始下载列表中第一个
				SQLiteUtils.getInstance().updateDownloadZip(
						1, infoPause.getUserId(), infoPause.getGoodsId(),"");
				Intent i = new Intent(BindAccountActivity.this, XYDownLoadService.class);
				// Builds the download URL from the base URL, the goods id and the id of the
				// currently logged-in user.
				i.putExtra("zipUrl", UrlConstans.DownLoad_Base_URL
						+ infoPause.getGoodsId()+"&userId="+ApplicationContext.getUserInfo().userId);
				i.putExtra("goodId", infoPause.getGoodsId());
				i.putExtra("codeNumber", infoPause.getCodeNum());
				i.putExtra("goodname", infoPause.getGoodsName());
				i.putExtra("fav", infoPause.isFav());
				startService(i);

				// The Handler is bound to the calling thread's looper, and it asks the service to
				// start the download 500 ms after startService.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						XYDownLoadService.startDownload(infoPause.getGoodsId(),ApplicationContext.getUserInfo().userId);
					}
				}, 500);
			}else{
				if (infoPause.getIsFinished()
						!= 5) {
					SQLiteUtils.getInstance().updateDownloadZip(
							4, ApplicationContext.getUserInfo().userId, infoPause.getGoodsId(),"");
				}
			}
			
		}
	}
}
