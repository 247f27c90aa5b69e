package cn.telvinex.android.library.ssk.platform.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.alvotro.android.library.common.util.StringUtils;
import cn.alvotro.android.library.dialog.material.FMaterialDialogUtils;
import cn.telvinex.android.library.ssk.platform.R;
import cn.telvinex.android.library.ssk.platform.SskSdk;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;

/**
 * 对话框工具类<br>
 * Alert {@link #alert(String, String, String, MaterialDialog.SingleButtonCallback)} <br>
 * Confirm {@link #confirm(String, String, String, String, MaterialDialog.SingleButtonCallback, MaterialDialog.SingleButtonCallback)} <br>
 * Prompt
 */
public class DialogUtils {

    /**
     * Alert 提示框
     *
     * @param title      标题
     * @param content    内容
     * @param bBtnText   确定按钮文本
     * @param bCallLback 确定按钮点击回调
     * @return 对话框
     */
    public static MaterialDialog alert(String title, @NonNull String content,
                                       String bBtnText, MaterialDialog.SingleButtonCallback bCallLback) {
        // Like every helper here that takes no Context, this shows on SskSdk.mCurrentActivity,
        // which must be a live Activity at call time.
        return FMaterialDialogUtils.alert(SskSdk.mCurrentActivity, title, content, bBtnText, bCallLback);
    }

    /**
     * Alert 提示框
     *
     * @param content    内容
     * @param bCallLback 确定按钮点击回调
     * @return 对话框
     */
    public static MaterialDialog alert(@NonNull String content, MaterialDialog.SingleButtonCallback bCallLback) {
        return FMaterialDialogUtils.alert(SskSdk.mCurrentActivity, content, bCallLback);
    }


    /**
     * Confirm提示框
     *
     * @param title       标题
     * @param content     内容
     * @param bBtnText    确定按钮文本
     * @param reBtnText   取消按钮
     * @param bCallback   确认按钮回调
     * @param reBtnLback  取消按钮回调
     * @return 对话框
     */
    public static MaterialDialog confirm(String title, @NonNull String content, String bBtnText, String reBtnText,
                                         MaterialDialog.SingleButtonCallback bCallback,
                                         MaterialDialog.SingleButtonCallback reBtnLback) {
        return FMaterialDialogUtils.confirm(SskSdk.mCurrentActivity, title, content, bBtnText, reBtnText, bCallback, reBtnLback);
    }

    /**
     * Confirm提示框
     *
     * @param content     内容
     * @param bCallback   确认按钮回调
     * @param reBtnLback  取消按钮回调
     * @return 对话框
     */
    public static MaterialDialog confirm(@NonNull String content, MaterialDialog.SingleButtonCallback bCallback,
                                         MaterialDialog.SingleButtonCallback reBtnLback) {
        return FMaterialDialogUtils.confirm(SskSdk.mCurrentActivity, content, bCallback, reBtnLback);
    }

    /**
     * Prompt提示框(带输入框)
     *
     * @param title       标题
     * @param content     内容
     * @param contentHint 输入框Hint提示
     * @param bBtnText    确定按钮文本
     * @param bCallBack   确认按钮回调
     * @return 对话框
     */
    public static MaterialDialog prompt(String title, @NonNull String content,
                                        String contentHint, String bBtnText,
                                        MaterialDialog.SingleButtonCallback bCallBack) {
        // The button text is passed before the hint here, the reverse of this method's own
        // parameter order.
        return FMaterialDialogUtils.prompt(SskSdk.mCurrentActivity, title, content, bBtnText, contentHint, bCallBack);
    }

    /**
     * Prompt提示框(带输入框)
     *
     * @param content     内容
     * @param bCallBack   确认按钮回调
     * @return 对话框
     */
    public static MaterialDialog prompt(@NonNull String content, MaterialDialog.SingleButtonCallback bCallBack) {
        return FMaterialDialogUtils.prompt(SskSdk.mCurrentActivity, content, bCallBack);
    }

    /**
     * 版本更新提示框
     *
     * @param context         上下文
     * @param title           标题
     * @param memo            备注
     * @param bBtnText        确定按钮文本
     * @param reBtnText       取消按钮文本
     * @param promptBtnText   不再提示按钮文本
     * @param bCallback       确定按钮回调
     * @param reBtnLback      取消按钮回调
     * @return                对话框
     */
    public static MaterialDialog versionUpConfirm(Context context, String title, @NonNull String memo,
                                                  String bBtnText, String reBtnText, String promptBtnText,
                                                  MaterialDialog.SingleButtonCallback bCallback,
                                                  final MaterialDialog.SingleButtonCallback reBtnLback) {
        // A null context falls back to the current activity.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context == null ? SskSdk.mCurrentActivity : context);
        // An empty title leaves the dialog without a title.
        if (StringUtils.isNotEmpty(title)) {
            builder.title(title);
        }
        if (StringUtils.isNotEmpty(bBtnText)) {
            builder.positiveText(bBtnText);
        } else {
            // Empty button texts fall back to string resources, so both buttons are always shown.
            builder.positiveText(R.string.sdk_version_update);
        }
        if (StringUtils.isNotEmpty(reBtnText)) {
            builder.negativeText(reBtnText);
        } else {
            builder.negativeText(R.string.sdk_version_cancel);
        }
        // The layout must contain sdk_version_memo and sdk_version_prompt_cb, which are looked up
        // below. false keeps the custom view out of a scroll view.
        builder.customView(R.layout.sdk_dialog_versionup, false);
        // Not cancelable, so back and outside taps do not close it; only the two buttons do.
        final MaterialDialog dialog = builder
                .onPositive(bCallback)
                .onNegative(reBtnLback)
                .cancelable(false)
                .show();
        // The views are looked up after show(), so the memo text is set on the dialog that is
        // already showing.
        TextView memoTextView = ((TextView) dialog.getCustomView().findViewById(R.id.sdk_version_memo));
        memoTextView.setText(memo);
        CheckBox promptCheckBox = ((CheckBox) dialog.getCustomView().findViewById(R.id.sdk_version_prompt_cb));
        // The checkbox appears only with a non-empty promptBtnText. Callers read its checked state
        // from the returned dialog's custom view.
        if (StringUtils.isNotEmpty(promptBtnText)) {
            promptCheckBox.setVisibility(View.VISIBLE);
            promptCheckBox.setText(promptBtnText);
        } else {
            promptCheckBox.setVisibility(View.GONE);
        }
        return dialog;
    }

    public static MaterialDialog versionUpConfirm(@NonNull String content,
                                                  MaterialDialog.SingleButtonCallback bCallback,
                                                  final MaterialDialog.SingleButtonCallback reBtnLback){
        // Passes every text from resources, so the checkbox is shown whenever
        // sdk_version_check_tips is non-empty.
        return versionUpConfirm(SskSdk.mCurrentActivity,
                SskSdk.getResources().getString(R.string.sdk_version_title),
                content,
                SskSdk.getResources().getString(R.string.sdk_version_update),
                SskSdk.getResources().getString(R.string.sdk_version_cancel),
                SskSdk.getResources().getString(R.string.sdk_version_check_tips), bCallback, reBtnLback);
    }


    /**
     * 选择对（有单选 多选）
     *
     * @param title            标题
     * @param items            项集合
     * @param selectedIndex    选中索引
     * @param initialSelection 初始化时选中的项
     * @param callbackLback    回调监听
     * @return 提示框
     */
    public static MaterialDialog choice(@Nullable String title,
                                        @NonNull Collection<? extends CharSequence> items,
                                        int selectedIndex,
                                        @Nullable Integer[] initialSelection,
                                        @Nullable MaterialDialog.ListCallbackSingleChoice callbackLback){
        return FMaterialDialogUtils.choice(SskSdk.mCurrentActivity, title, items, selectedIndex, initialSelection, callbackLback);
    }


    /**
     * 选择对（有单选 多选）
     *
     * @param title            标题
     * @param items            项集合
     * @param initialSelection 初始化时选中的项
     * @param disabledIndices  是否禁用
     * @param callbackLback    回调监听
     * @return 提示框
     */
    public static MaterialDialog choice(String title,
                                        @NonNull Collection<? extends CharSequence> items,
                                        @Nullable Integer[] initialSelection,
                                        @Nullable Integer[] disabledIndices,
                                        @Nullable MaterialDialog.ListCallbackMultiChoice callbackLback) {
        return FMaterialDialogUtils.choice(SskSdk.mCurrentActivity, title, items, initialSelection, disabledIndices, callbackLback);
    }


    /**
     * 选择性别窗口
     *
     * @param selectedIndex 选中项索引
     * @param callBack      选择项回调
     * @return 选择性别提示
     */
    public static MaterialDialog choiceSex(int selectedIndex,
                                           @Nullable MaterialDialog.ListCallbackSingleChoice callBack){
        // An int index and a single-choice callback resolve to the single-choice choice above,
        // with no initialSelection.
        return choice(SskSdk.getResources().getString(R.string.sdk_dialog_choice_sex_title), Arrays.asList(SskSdk.getResources().getStringArray(R.array.sdk_dialog_choice_sex)),
                selectedIndex, null, callBack);
    }


    /**
     * 日期选择器
     *
     * @param calendar 当前日期
     * @param listener 回调事件
     * @return 日期窗口
     */
    public static MaterialDialog datePicker(@Nullable Calendar calendar,
                                            @Nullable DatePickerDialog.OnDateSetListener listener) {
        return FMaterialDialogUtils.datePicker(SskSdk.mCurrentActivity, calendar, listener);
    }

    /**
     * 等待进度提示窗口
     *
     * @param content 等待文本
     * @return 等待窗口
     */
    public static MaterialDialog loading(String content) {
        return FMaterialDialogUtils.loading(SskSdk.mCurrentActivity, content);
    }

    /**
     * 列表窗口
     *
     * @param title            标题
     * @param items            列表选项
     * @param initialSelection 初始化选中项
     * @param callbackLback    回调事件
     * @return 列表窗口
     */
    public static MaterialDialog list(String title,
                                      Collection<? extends CharSequence> items,
                                      Integer[] initialSelection,
                                      MaterialDialog.ListCallback callbackLback) {
        return FMaterialDialogUtils.list(SskSdk.mCurrentActivity, title, items, initialSelection, callbackLback);
    }

    /**
     * 列表窗口
     *
     * @param items            列表选项
     * @param callbackLback    回调事件
     * @return 列表窗口
     */
    public static MaterialDialog list(
                                      Collection<? extends CharSequence> items,
                                      MaterialDialog.ListCallback callbackLback) {
        // No title and no initial selection.
        return  FMaterialDialogUtils.list(SskSdk.mCurrentActivity, null, items, null, callbackLback);
    }
}
