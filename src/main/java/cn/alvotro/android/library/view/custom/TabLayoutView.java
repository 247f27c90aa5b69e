/*
 * A vertical view with a tab bar over a stacked page area. addTabItem only records Items.
 * notifyDataSetChanged clears both areas and rebuilds them: for each Item it adds an equal-width
 * tab and a page inflated from that Item's layout, passes each page to the OnCreateViewListener,
 * and then selects tab 0. select shows the page at an index, hides the rest and marks only that
 * tab as selected, so tabs and pages must stay the same length and in the same order.
 */
package cn.alvotro.android.library.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over pages: each Item's layout is inflated once by notifyDataSetChanged and handed to the
 * OnCreateViewListener; a tap on a tab shows its page. The first tab starts selected.
 */
public class TabLayoutView extends LinearLayout {

    public interface OnCreateViewListener {
        void onCreateView(int tabId, Item tabItem, View view);
    }

    public static class Item {
        private final int id;
        private final int layoutId;
        private final int title;

        public Item(int id, int layoutId, int title) {
            this.id = id;
            this.layoutId = layoutId;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public int getTitle() {
            return title;
        }
    }

    private final List<Item> items = new ArrayList<>();
    /**
     * After notifyDataSetChanged, pages and tabs line up index for index with items; select relies
     * on that.
     */
    private final List<View> pages = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private final LinearLayout tabBar;
    private final FrameLayout content;
    private OnCreateViewListener listener;

    public TabLayoutView(Context context) {
        this(context, null);
    }

    public TabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes this LinearLayout stack its children from top to bottom.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.f_library_view_tab_layout, this, true);
        tabBar = (LinearLayout) findViewById(R.id.f_library_tab_layout_tabs);
        content = (FrameLayout) findViewById(R.id.f_library_tab_layout_content);
    }

    public TabLayoutView addTabItem(Item item) {
        items.add(item);
        return this;
    }

    public TabLayoutView setOnCreateViewListener(OnCreateViewListener listener) {
        this.listener = listener;
        return this;
    }

    public void notifyDataSetChanged() {
        // Everything is rebuilt from items on each call, so earlier pages and any state in them
        // are discarded and the listener is called again for every page.
        tabBar.removeAllViews();
        content.removeAllViews();
        tabs.clear();
        pages.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            Item item = items.get(i);
            TextView tab = (TextView) inflater.inflate(R.layout.f_library_view_tab_layout_tab, tabBar, false);
            tab.setText(item.getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the bar's width; e.g. four
            // tabs get a quarter each.
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            // Inflated with content as parent for its layout params but added explicitly. All
            // pages sit on top of each other in the FrameLayout, and visibility decides which one
            // shows.
            View page = inflater.inflate(item.getLayoutId(), content, false);
            content.addView(page);
            pages.add(page);
            // The listener must be set before notifyDataSetChanged, or the pages it creates are
            // never handed to it.
            if (listener != null) {
                listener.onCreateView(item.getId(), item, page);
            }
        }
        if (!items.isEmpty()) {
            select(0);
        }
    }

    /**
     * An index outside 0 to size - 1 hides every page and unselects every tab instead of throwing.
     */
    public void select(int index) {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == index ? VISIBLE : GONE);
            tabs.get(i).setSelected(i == index);
        }
    }
}
