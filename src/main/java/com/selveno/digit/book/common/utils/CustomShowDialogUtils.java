/*
 * Builds the app's alert and progress dialogs on top of ShowDialogUtils: version updates, load and
 * payment failures, login prompts, session expiry, scanned-book collection and network settings.
 * Some methods return a built dialog for the caller to show, while the void methods and
 * overtopCount call show() themselves. Button listeners often drive navigation: they start
 * LoginActivity for a result, go through ActivityLauncher, or finish the host. Several methods
 * therefore need the passed Context to be an Activity, or a CaptureActivity, for the casts inside
 * their listeners to succeed. The session-expiry and unregistered-user flows reach the main menu
 * through static context fields rather than only the caller's context.
 */
package com.selveno.digit.book.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.activities.MainMenuActivity;
import com.selveno.digit.book.activities.login.LoginActivity;
import com.selveno.digit.book.activities.scanCode.CaptureActivity;
import com.selveno.digit.book.bean.BookListInfo;
import com.selveno.digit.book.bean.VersionInfo;
import com.selveno.digit.book.connect.HttpConnect;
import com.telravan.book.R;

/**
 * Holds only static factory methods and no state of its own, and every call builds a new dialog.
 */
public class CustomShowDialogUtils extends ShowDialogUtils {

	public static Dialog showDownloadError(Context context, OnClickListener pOnClickListener,
			OnClickListener pOnClickListener2) {
		// Both listeners are passed through unchanged, so the caller decides what confirming or
		// cancelling after a failed update download does; the dialog is returned unshown.
		return ShowDialogUtils.alertConfirm(context, R.string.dialog_common_title,
                R.string.soft_version_update_fail,
                R.string.dialog_common_btn_positive_sure,
                R.string.dialog_common_btn_negative_cancel,
                pOnClickListener, pOnClickListener2);
	}
	
	/**
	 * 测试版提示.
	 * @param context 上下文环境.
	 * @param pOnClickListener 点击事件.
	 * @return 测试版提示框.
	 */
	public static Dialog showTestVerError(Context context, OnClickListener pOnClickListener) {
		// Single-button notice whose only handler is the caller's listener; it is returned
		// unshown.
		return ShowDialogUtils.alertInfo(context, R.string.dialog_common_title,
				R.string.soft_test_version_update_tip, 
				R.string.dialog_common_btn_positive_sure,
				pOnClickListener);
	}
	
	/**
     * 提示用户进行软件更新.
     * 
     * @param versionInfo 版本信息
     * @param pOnClickUpdateListener 更新事件.
     * @param pOnClickCancelListener 取消事件.
     * @return 提示框.
     */
    public static Dialog showNoticeDialog(Context context, VersionInfo	versionInfo,
                                             OnClickListener pOnClickUpdateListener,
                                              OnClickListener pOnClickCancelListener) {
    	// 构造对话框
    	StringBuffer sb = new StringBuffer();
        // The version from versionInfo is substituted into the new-version template, and this line
        // always comes first. Example: with an empty description and forceup true the message has
        // two lines, the version line and then the must-update text. A non-empty description adds
        // its label and its text on two more lines between them.
        sb.append(context.getString(R.string.soft_have_new_version, //$NON-NLS-1$
                versionInfo.getVer()));
        // Null and empty descriptions are both skipped, so the content label never appears without
        // text under it.
        if (versionInfo.getDescription() != null
                && !"".equals(versionInfo.getDescription())) {
            sb.append("\n");
            sb.append(context.getString(R.string.soft_update_content));
            sb.append("\n");
            sb.append(versionInfo.getDescription());
        }
        
        if (versionInfo.isForceup()) {
            sb.append("\n");
            sb.append(context.getString(R.string.soft_update_must));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_update_title);
        builder.setMessage(sb.toString());
        // Back key and outside touches cannot dismiss it, so the user has to press a button.
        builder.setCancelable(false);
        // 更新
        builder.setPositiveButton(R.string.soft_update_updatebtn, pOnClickUpdateListener);
        // 稍后更新.
        if (!versionInfo.isForceup()) {
            // Only optional updates get the later button, so a forced-update dialog offers nothing
            // but the update button.
            builder.setNegativeButton(R.string.soft_update_later, pOnClickCancelListener);
        }
        return builder.create();
    }

    /**
     * 更新下载界面.
     * @param context 上下文环境.
     * @param view 下载进度.
     * @return  dialog
     */
    public static Dialog showDownloadDialog(Context context, View view) {
        // The caller supplies the progress view and updates it. The dialog has no buttons, keeps
        // the builder's default cancelable setting and is returned unshown.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_updating);
        builder.setView(view);
		return builder.create();
	}
    
    public static ProgressDialog loading(Context context) {
        // Indeterminate spinner that the back key can cancel; it is returned unshown, and the
        // caller dismisses it when loading ends.
        ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(true);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(context.getResources().getString(R.string.loading));
		return pd;
    }

    public static ProgressDialog servicing(Context context){
        // Same as loading apart from the message text.
        ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(true);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(context.getResources().getString(R.string.servicing));
        return pd;
    }
    
    public static Dialog loadingFail(Context context) {
        // Fixed single-button failure notice; its listener only dismisses, so nothing else runs
        // when the user closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.dialog_fail_message);
        builder.setPositiveButton(R.string.dialog_fail_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
    
    public static Dialog loadingPayFail(Context context) {
        // Same as loadingFail(Context) but with the payment-failure message.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.dialog_pay_fail_message);
        builder.setPositiveButton(R.string.dialog_fail_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
    
    public static Dialog loadingFail(Context context, DialogInterface.OnClickListener listener) {
        // Overload in which the caller's listener decides what the single button does, with the
        // same title and message as the fixed version.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.dialog_fail_message);
        builder.setPositiveButton(R.string.dialog_fail_positive_button, listener);
        return builder.create();
    }
    
    public static Dialog loadingFail(final Context context, final HttpConnect connect){
        // The retry button calls unRegUserInfo on the given connection, while the exit button
        // finishes the host, so context must be an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.toast_connect_internel_fail);
        builder.setPositiveButton(R.string.dialog_try_again, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface ondialog,
                    int which) {
                connect.unRegUserInfo();
            };
        });
        builder.setNeutralButton(R.string.dialog_esc, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((Activity)context).finish();
            };
        });
        Dialog dialog = builder.create();
        // Back-key cancel is handled apart from the buttons; here it also finishes the activity,
        // so every way out except retry closes it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                ((Activity)context).finish();
            }
        });
        return dialog;
    }
	
	public static void showLoginDialog(final Context context, OnClickListener pNegativeButtonListener, 
	        final int requestCode, final int requestCodeFlag, boolean free) {
		
		// free chooses between the two charge messages. The negative listener belongs to the
		// caller, and the dialog is already shown when the method returns.
		Dialog dialog = ShowDialogUtils.alertConfirm(context, R.string.dialog_title, 
		        free ? 
	            R.string.capture_activity_code_is_charge_free : R.string.capture_activity_code_is_charge,
                R.string.capture_activity_code_is_charge_postive,
                R.string.capture_activity_code_is_charge_negative,
                new OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // login_flag is fixed at -1 and login_code carries requestCodeFlag inside
                        // the nested login_bundle extra. requestCode comes back to the host's
                        // onActivityResult, and CLEAR_TOP closes any activities above an existing
                        // LoginActivity in the task.
                        Bundle bundle = new Bundle();
                        bundle.putInt("login_flag", -1);
                        bundle.putInt("login_code", requestCodeFlag);
                        Intent intent = new Intent(context , LoginActivity.class);
                        intent.putExtra("login_bundle", bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                    }
                },
                pNegativeButtonListener);
		dialog.show();
	}
	
	/**
	 * 显示软件升级
	 */
	public static void showOverdueUpdate(final Context context, OnClickListener pPositiveButtonListener) {
		// Confirming runs the caller's listener; declining finishes the host, so context must be
		// an Activity.
		Dialog dialog = ShowDialogUtils.alertConfirm(context, R.string.dialog_title, 
			R.string.please_update,
			R.string.please_update_postive,
			R.string.please_update_negative, 
			pPositiveButtonListener, 
			new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((Activity)context).finish();
				}
			});
		dialog.show();
	}
	

	public static void showNetworkDisconnect(final Context context, final OnClickListener pPositiveButtonListener) {
        // Same shape as showOverdueUpdate, with the network-failure message and a retry label; the
        // caller's listener does the retry, and declining finishes the host.
        Dialog dialog = ShowDialogUtils.alertConfirm(context, R.string.dialog_title, 
            R.string.toast_connect_internel_fail,
            R.string.retry_update,
            R.string.please_update_negative, 
            pPositiveButtonListener, 
            new OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity)context).finish();
                }
            });
        dialog.show();
    }
	
	public static void showUnRegistUserDialog(final Context context) {
	    // Confirming opens the main menu from context, then opens login on
	    // MainMenuActivity.context with code 9; the negative button has no listener and only
	    // closes the dialog.
	    Dialog dialog = ShowDialogUtils.alertConfirm(context, R.string.dialog_title, 
                R.string.capture_activity_code_please_login,
                R.string.capture_activity_code_is_charge_postive,
                R.string.capture_activity_code_is_charge_negative, new OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityLauncher.showMain(context);
                        ActivityLauncher.showLogin(MainMenuActivity.context, 9);
                    }
               }, null);
	    dialog.show();
	}
	
	/**
	 *用户session会话失效显示对话框，带取消和确定按钮
	 * */
	public static void showSessionFail() {
        // Takes no parameter and attaches the dialog to ApplicationContext.mCurrentContext, so it
        // can be raised from whichever screen is current.
        Dialog dialog = ShowDialogUtils.alertConfirm(ApplicationContext.mCurrentContext, 
            R.string.login_invalid_dialog_title, R.string.login_invalid_dialog_message,
            R.string.login_invalid_dialog_positive, R.string.login_invalid_dialog_negative, 
            new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons first return to the main menu unless the current screen is
                    // already MainMenuActivity; only the positive one then opens login on
                    // MainMenuActivity.context with code 10.
                    if(!(ApplicationContext.mCurrentContext instanceof MainMenuActivity)){
                        ActivityLauncher.showMain(ApplicationContext.mCurrentContext);
                    }
                    ActivityLauncher.showLogin(MainMenuActivity.context, 10);
                    
                }
            }, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(!(ApplicationContext.mCurrentContext instanceof MainMenuActivity)){
                        ActivityLauncher.showMain(ApplicationContext.mCurrentContext);
                    }
                }
            });
        // Not cancelable, so leaving the dialog always runs one of the two listeners and ends at
        // the main menu.
        dialog.setCancelable(false);
        dialog.show();
	}
	
	public static void showLoginDialogUpdate(final Context context,
	        final int requestCode, final int requestCodeFlag) {
        
        // Same as showLoginDialog with free false, except that the negative button has no
        // listener.
        Dialog dialog = ShowDialogUtils.alertConfirm(context, R.string.dialog_title, 
                R.string.capture_activity_code_is_charge,
                R.string.capture_activity_code_is_charge_postive,
                R.string.capture_activity_code_is_charge_negative, new OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("login_flag", -1);
                        bundle.putInt("login_code", requestCodeFlag);
                        Intent intent = new Intent(context , LoginActivity.class);
                        intent.putExtra("login_bundle", bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                    }
               }, null);
        dialog.show();
    }
	
	public static void showBookCollectDialog(final Context context, final boolean isLocal, final BookListInfo bookListInfo, final String json){
        // isLocal picks both the message and the positive label; the negative label is always the
        // shared cancel text.
        Dialog dialog = ShowDialogUtils.alertConfirm(context, R.string.dialog_title, 
                isLocal ? R.string.capture_activity_book_local_dialog_message : R.string.capture_activity_book_not_local_dialog_message, 
                isLocal ? R.string.capture_activity_book_local_dialog_positive : R.string.dialog_common_btn_positive_sure, 
                    R.string.dialog_common_btn_negative_cancel, 
                    new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(isLocal){ //本地有书直接进入下载
                            // Opens book details for the current user and closes the scanner, so
                            // context must be a CaptureActivity.
                            ActivityLauncher.showBookDetails(context, bookListInfo.bookId, ApplicationContext.getCurrentUserId());
                            ((CaptureActivity)context).finish();
                        }else{ //本地无书先写入数据库
                            // Saves the book with its JSON, then shows this dialog again as local
                            // with a null json, which the local branch never reads. Example: a
                            // book not yet stored takes two confirmations, the first to save it
                            // and the second to open its details.
                            SQLiteUtils.getInstance().saveBookInfo(bookListInfo, json, ApplicationContext.getCurrentUserId());
                            //写入数据库成功的进入本地有书代码块，直接下载
                            CustomShowDialogUtils.showBookCollectDialog(context, true, bookListInfo, null);
                        }
                        
                    }
                }, new OnClickListener (){
                    // Cancelling restarts the camera after the usual delay.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((CaptureActivity)context).restartHandler.sendEmptyMessageDelayed (CaptureActivity.RESTART_CARERA, CaptureActivity.RESTART_CARERA_DELAY_TIME);
                    }
                });
        dialog.show();
	}
	
	/**
	 * 显示用户未打开网络权限提示框.
	 * @param context 上下文环境.
	 */
	public static void showSetNetworkModeDialog(final Context context){
		
		//用户未开启网络权限
        Dialog dialog = ShowDialogUtils.alertConfirm(context, R.string.dialog_title, 
    		R.string.activity_repository_not_network_permission,
    		R.string.activity_repository_not_network_permission_position, 
    		R.string.activity_repository_not_network_permission_negative, 
    		new OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				// Only the positive button does anything, opening settings through
    				// ActivityLauncher; the negative button has no listener.
    				ActivityLauncher.showSetting(context);
    			}
    		}, null);
        dialog.show();
	}
	
	public static Dialog overtopCount(final Context context, boolean isCount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_title);
        // isCount false picks the plain no-permission message, and true picks the visitor one.
        builder.setMessage(!isCount ? 
        		R.string.activity_repository_download_not_permission 
        		: R.string.activity_repository_download_not_permission_visitory);
        builder.setPositiveButton(R.string.capture_activity_code_is_charge_postive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Opens login with code -2; the negative button has a null listener and only
            	// closes the dialog.
            	ActivityLauncher.showLogin(context, -2);
            }
        });
        builder.setNegativeButton(R.string.capture_activity_code_is_charge_negative, null);
        Dialog dialog = builder.create();
        // Unlike the other Dialog-returning builders here, this one is already shown when it is
        // returned.
        dialog.show();
        return dialog;
    }
}
