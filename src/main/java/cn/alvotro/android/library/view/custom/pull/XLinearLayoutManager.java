package cn.alvotro.android.library.view.custom.pull;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical or horizontal layout manager of PullRecyclerView lists.
 */
public class XLinearLayoutManager extends LinearLayoutManager {

    public XLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
