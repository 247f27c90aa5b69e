/*
 * Shows the logged-in user's profile as a list of labeled rows plus an avatar, and lets four of
 * the rows be edited in place through dialogs and pickers. initDataAndListener fills the rows from
 * the global login info, or with labels only when nobody is logged in, and registers this activity
 * as the row click handler. The top bar's right icon flips editMode, which shows the edit markers
 * on the editable rows and also gates onItemClick. Edits only change the text shown in each row;
 * no code here writes them back into the login info.
 */
package com.pelberio.book.activity.user;

import android.app.DatePickerDialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import butterknife.BindView;

import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.view.custom.ItemRecyclerView;
import cn.alvotro.android.library.view.custom.common.BaseRecyclerView;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.OptionsPickerView;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.BaseActivity;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class UserInfoActivity extends BaseActivity implements BaseRecyclerView.OnItemClickListener {
    @BindView(R.id.activity_user_info_ctv)
    CommonTopView commonTopView;
    @BindView(R.id.activity_user_info_details_irv)
    ItemRecyclerView itemRecyclerView;
    @BindView(R.id.activity_user_info_avatar_iv)
    ImageView avatarIv;
    //true表示可以编辑
    private boolean editMode = false;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_info);
    }

    @Override
    protected void initDataAndListener() {
        commonTopView.initViews(this);
        List<BaseRecyclerView.Item> list = new ArrayList<>();
        // Logged in: each row gets a label and the value read from the login info, and the avatar
        // is loaded from its URL. Logged out: rows get only their label resource and no avatar is
        // loaded, and the user-name row comes before the login-name row.
        if (SskAppGlobalVariables.isLogin()) {
            SskAppGlobalVariables.imageLoader.displayImage(SskAppGlobalVariables.getLoginInfo().getAvatarUrl(),
                    avatarIv);

            list.add(new BaseRecyclerView.Item(R.id.user_info_loginName,
                    getResources().getString(R.string.user_info_label_loginName),
                    SskAppGlobalVariables.getLoginInfo().getLoginName()));
            list.add(new BaseRecyclerView.Item(R.id.user_info_userName,
                    getResources().getString(R.string.user_info_label_userName),
                    SskAppGlobalVariables.getLoginInfo().getUserName()));
            list.add(new BaseRecyclerView.Item(R.id.user_info_brthYmd,
                    getResources().getString(R.string.user_info_label_brthYmd),
                    SskAppGlobalVariables.getLoginInfo().getBrthYmd()));
            list.add(new BaseRecyclerView.Item(R.id.user_info_sex,
                    getResources().getString(R.string.user_info_label_sex),
                    SskAppGlobalVariables.getLoginInfo().getSex()));
            // Age is computed from the same birth-date text, so a birth date that age cannot read
            // leaves this row empty.
            list.add(new BaseRecyclerView.Item(R.id.user_info_age,
                    getResources().getString(R.string.user_info_label_age),
                    age(SskAppGlobalVariables.getLoginInfo().getBrthYmd())));
            list.add(new BaseRecyclerView.Item(R.id.user_info_address,
                    getResources().getString(R.string.user_info_label_address),
                    SskAppGlobalVariables.getLoginInfo().getAddress()));
        } else {
            list.add(new BaseRecyclerView.Item(R.id.user_info_userName, R.string.user_info_label_userName));
            list.add(new BaseRecyclerView.Item(R.id.user_info_loginName, R.string.user_info_label_loginName));
            list.add(new BaseRecyclerView.Item(R.id.user_info_brthYmd, R.string.user_info_label_brthYmd));
            list.add(new BaseRecyclerView.Item(R.id.user_info_sex, R.string.user_info_label_sex));
            list.add(new BaseRecyclerView.Item(R.id.user_info_age, R.string.user_info_label_age));
            list.add(new BaseRecyclerView.Item(R.id.user_info_address, R.string.user_info_label_address));
        }
        // Adds all rows at once, registers onItemClick for them and redraws the list.
        itemRecyclerView.addItem(list).onMenuItemClick(this).notifyDataSetChanged();
    }

    /**
     * Full years from a birth date given as year, month and day (such as "1991-04-12") to today;
     * empty when the text holds no such date.
     */
    private static String age(String brthYmd) {
        // Null is treated like empty, and every non-digit is dropped, so "1991-04-12" becomes
        // "19910412", while "1991/4/12" gives only seven digits and returns empty.
        String digits = brthYmd == null ? "" : brthYmd.replaceAll("\\D", "");
        if (digits.length() < 8) {
            return "";
        }
        Calendar today = Calendar.getInstance();
        // The first four digits are read as the year and digits five to eight as MMDD, so the text
        // must put the year first.
        int age = today.get(Calendar.YEAR) - Integer.parseInt(digits.substring(0, 4));
        // One year less while this year's birthday (month and day as MMDD) is still to come.
        if ((today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(digits.substring(4, 8))) {
            // With MMDD 412 and a current month 3 and day 11, 3 * 100 + 11 = 311 is below 412, so
            // the year difference drops by one.
            age--;
        }
        return String.valueOf(age);
    }

    @Override
    public void doActivityBusiness() {

    }

    @Override
    public int getActivityTitle() {
        return R.string.user_info_title;
    }

    @Override
    public void initCommonTopRightIv(final ImageView rightIv) {
        rightIv.setImageResource(R.drawable.ic_action_edit);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean editModeBefore = editMode;
                // The icon is chosen from the value before the flip: entering edit mode shows the
                // confirm image, and leaving it restores the edit image.
                rightIv.setImageResource(editMode ? R.drawable.ic_action_edit : R.drawable.ic_action_ok);
                editMode = !editMode;
                //处理item按钮图标
                itemRecyclerView.getItemViewHolderById(R.id.user_info_userName).getMoreIv().setVisibility(editMode ? View.VISIBLE : View.GONE);
                // Only the user-name, birth-date, sex and address rows get the marker; the
                // login-name and age rows never show it and have no case in onItemClick.
                itemRecyclerView.getItemViewHolderById(R.id.user_info_brthYmd).getMoreIv().setVisibility(editMode ? View.VISIBLE : View.GONE);
                itemRecyclerView.getItemViewHolderById(R.id.user_info_sex).getMoreIv().setVisibility(editMode ? View.VISIBLE : View.GONE);
                itemRecyclerView.getItemViewHolderById(R.id.user_info_address).getMoreIv().setVisibility(editMode ? View.VISIBLE : View.GONE);
                // The marker image is set on every tap in both modes; the visibility set above
                // decides whether it shows.
                itemRecyclerView.getItemViewHolderById(R.id.user_info_userName).getMoreIv().setImageResource(R.drawable.user_info_edit_tag);
                itemRecyclerView.getItemViewHolderById(R.id.user_info_brthYmd).getMoreIv().setImageResource(R.drawable.user_info_edit_tag);
                itemRecyclerView.getItemViewHolderById(R.id.user_info_sex).getMoreIv().setImageResource(R.drawable.user_info_edit_tag);
                itemRecyclerView.getItemViewHolderById(R.id.user_info_address).getMoreIv().setImageResource(R.drawable.user_info_edit_tag);

            }
        });
    }

    @Override
    public void onItemClick(int position,
                            final BaseRecyclerView.Item item,
                            final BaseRecyclerView.ViewHolder viewHolder) {
        // Outside edit mode every row tap is ignored.
        if (!this.editMode) {
            return;
        }
        switch (item.getId()) {
            case R.id.user_info_sex:
                // The sex dialog always opens with the first choice selected, whatever the row
                // currently shows.
                int defaultSelected = 0;
                DialogUtils.choiceSex(defaultSelected, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        viewHolder.getPlaceTv().setText(text);
                        return false;
                    }
                });
                break;
            case R.id.user_info_brthYmd:
                // The date picker starts at the current date, not at the row's value.
                DialogUtils.datePicker(new GregorianCalendar(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the + 1: picking year 1991,
                        // month index 3 and day 12 shows "12/04/1991", day first.
                        viewHolder.getPlaceTv().setText(String.format(Locale.getDefault(),
                                "%02d/%02d/%04d", dayOfMonth, monthOfYear + 1, year));
                    }
                });
                break;
            case R.id.user_info_address:
                OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this,
                        new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                            }
                        });
                // The picker gets a single list of two entries for its first column.
                List options1Items = new ArrayList();
                options1Items.add("北京市");
                options1Items.add("天津市");
                OptionsPickerView pickerView = builder.setTitleText("选择地址").setLabels("省", "市", "区县").build();
                pickerView.setPicker(options1Items);
                pickerView.show();
                break;
            case R.id.user_info_userName:
                // The prompt is prefilled with the row's current text, and its callback replaces
                // the row text with whatever was typed.
                DialogUtils.prompt("", "请输入新的昵称", null, String.valueOf(viewHolder.getPlaceTv().getText()),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                viewHolder.getPlaceTv().setText(dialog.getInputEditText().getText().toString());
                            }
                        }
                );
                break;

        }


    }

}
