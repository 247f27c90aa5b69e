/*
 * Shows finished downloads as list rows and lets the user narrow them by name. Each row shows the
 * item's name, the on-disk size of the folder that holds its index page, a checkbox shown only in
 * select-all mode, and an update button when the item needs an update; tapping that button calls
 * updateDown on the hosting DownOverActivity. Name filtering runs through ArrayFilter, which
 * copies the full list into finishListHistory on the first query and matches against that copy.
 * publishResults then swaps finishList for the matches. setFinishList drops the copy, so the next
 * query starts from the new list.
 */
package com.telravan.book.book.activities.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.activities.download.DownOverActivity;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.common.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DownOverAdapter extends BaseAdapter implements Filterable {

    /**
     * The list the rows currently show; after a filter run it points to the filter's result list,
     * not to the list the caller passed in.
     */
    public List<DownloadZipInfo> finishList;
    private Context context;
    /**
     * Toggles checkbox visibility in every row; assigning it refreshes nothing, so rows only pick
     * it up on their next getView.
     */
    public boolean isAllCheck = false;
    private LayoutInflater inflater;

    public DownOverAdapter(Context context, List<DownloadZipInfo> finishList) {
        this.finishList = finishList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list rather than a copy. The snapshot is dropped here, so the next filter
     * run copies the list set now.
     */
    public void setFinishList(List<DownloadZipInfo> finishList) {
        this.finishList = finishList;
        finishListHistory = null;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not called for it.
        return finishList == null ? 0 : finishList.size();
    }

    @Override
    public Object getItem(int position) {
        return finishList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_down_over_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DownloadZipInfo info = (DownloadZipInfo) finishList.get(position);

        if (isAllCheck) {
            holder.cb_down_over.setVisibility(View.VISIBLE);
        } else {
            holder.cb_down_over.setVisibility(View.GONE);
        }

        // The checked state is set on every bind because convertView rows are recycled; a reused
        // row would otherwise keep the previous item's tick.
        holder.cb_down_over.setChecked(info.isCheck());
        holder.tv_down_over_name.setText(info.getGoodsName());
        // Sizes the directory containing the index page: the substring runs up to and including
        // the last '/', so "a/b/index.html" gives "a/b/"; with no '/', lastIndexOf is -1 and the
        // path is empty.
        holder.tv_down_over_size.setText(FileUtils
                .getAutoFileOrFilesSize(info.getIndexpage().substring(0,
                        info.getIndexpage().lastIndexOf("/") + 1)));

        if (info.isNeedUpdate()) {
            holder.btn_down_over_update.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the row, so the layout is the same whether or
            // not an update is offered.
            holder.btn_down_over_update.setVisibility(View.INVISIBLE);
        }

        // The listener is rebound on each bind so it captures this row's item; the cast requires
        // the adapter's context to be a DownOverActivity, or a tap throws ClassCastException.
        holder.btn_down_over_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DownOverActivity) DownOverAdapter.this.context).updateDown(info);
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        ImageView iv_down_over_img;
        TextView tv_down_over_name;
        TextView tv_down_over_hint;
        TextView tv_down_over_size;
        TextView btn_down_over_update;
        public CheckBox cb_down_over;

        public ViewHolder(View view) {
            cb_down_over = (CheckBox) view.findViewById(R.id.cb_down_over);
            iv_down_over_img = (ImageView) view.findViewById(R.id.iv_down_over_img);
            tv_down_over_name = (TextView) view.findViewById(R.id.tv_down_over_name);
            tv_down_over_hint = (TextView) view.findViewById(R.id.tv_down_over_hint);
            tv_down_over_size = (TextView) view.findViewById(R.id.tv_down_over_size);
            btn_down_over_update = (TextView) view.findViewById(R.id.btn_down_over_update);
        }
    }

    /**
     * Created lazily on the first getFilter call and reused afterwards.
     */
    private ArrayFilter mFilter;

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * Guards the copies taken from finishList and finishListHistory while filtering runs off the
     * UI thread.
     */
    private final Object mLock = new Object();
    /**
     * finishListHistory holds the full list as it was before any filtering; finishListChange is
     * the list a non-empty query scans.
     */
    public ArrayList<DownloadZipInfo> finishListHistory;
    public ArrayList<DownloadZipInfo> finishListChange;

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            ArrayList<DownloadZipInfo> values = null;
            // The first query, and the first after setFinishList, copies the full list. Later
            // queries start from that same snapshot, so each query is matched against all items,
            // not against the previous result.
            if (finishListHistory == null) {
                synchronized (mLock) {
                    finishListHistory = new ArrayList<DownloadZipInfo>(
                            finishList);
                    finishListChange = new ArrayList<DownloadZipInfo>(
                            finishList);
                }
            }else{
                // From the second query on, the scan source is the full snapshot itself, not the
                // last result.
                finishListChange = finishListHistory;
            }

            // A null or empty query restores a copy of the full snapshot, so clearing the search
            // shows every item again.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    values = new ArrayList<DownloadZipInfo>(finishListHistory);
                }
                results.values = values;
                results.count = values.size();
            } else {
                // Lowercasing both the query and each name makes matching case-insensitive.
                String prefixString = prefix.toString().toLowerCase();
                synchronized (mLock) {
                    values = new ArrayList<DownloadZipInfo>(finishListChange);
                }
                final int count = values.size();
                final ArrayList<DownloadZipInfo> newValues = new ArrayList<DownloadZipInfo>();
                for (int i = 0; i < count; i++) {
                    final DownloadZipInfo value = values.get(i);
                    String valueText = ((String) value.getGoodsName()).toLowerCase();
                    // Example: the query "boo" matches "Math Book", because the lowercased "math
                    // book" contains "boo" at index 5. A name that fails this test is split on
                    // spaces, and each word is checked for the query as a prefix.
                    if (valueText.startsWith(prefixString)
                            || valueText.indexOf(prefixString.toString()) != -1) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // Runs on the UI thread. With zero matches the adapter reports its data as invalidated
            // rather than changed.
            finishList = (List<DownloadZipInfo>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
