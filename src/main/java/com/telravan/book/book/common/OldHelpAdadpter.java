/*
 * Fills a list with feedback entries. A row layout is inflated only when no view can be reused,
 * and each row sets just one text, taken from getQaTitle. getHelps returns the same list the
 * adapter draws from, so a caller that removes an entry from it must then call
 * notifyDataSetChanged.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.HelpInfo;

import java.util.List;

/**
 * 意见反馈列表: one row per feedback, showing its text. The row's rlt_setting_login_setting is
 * where the list's delete pop-up is anchored.
 */
public class OldHelpAdadpter extends BaseAdapter {
    private Context context;
    private List<HelpInfo> helps;

    public OldHelpAdadpter(Context context, List<HelpInfo> helps) {
        this.context = context;
        // Stores the caller's list, not a copy, so removals made through getHelps are what the
        // rows show.
        this.helps = helps;
    }

    public List<HelpInfo> getHelps() {
        return helps;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of an error.
        return helps == null ? 0 : helps.size();
    }

    @Override
    public Object getItem(int position) {
        return helps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move after any deletion above a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_old_help, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_old_help_title)).setText(helps.get(position).getQaTitle());
        return convertView;
    }
}
