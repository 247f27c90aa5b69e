// Stand-in for com.dinuscxj.refresh.RecyclerRefreshLayout: hands on to the support library's SwipeRefreshLayout,
// whose pull calls the OnRefreshListener (RecyclerRefreshLayout.OnRefreshListener is the inherited one).
package com.dinuscxj.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class RecyclerRefreshLayout extends SwipeRefreshLayout {

    public RecyclerRefreshLayout(Context context) {
        super(context);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
