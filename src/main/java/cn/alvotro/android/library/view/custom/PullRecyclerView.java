/*
 * Wraps a RecyclerView in a SwipeRefreshLayout with an empty-view container, all from one inflated
 * layout. A pull-down and postRefreshing both call onPullRefresh, and the caller ends the spinner
 * with stopRefresh. Load-more runs from a scroll listener: when it is enabled and a downward
 * scroll brings the last row into view, loadingMore is set and onLoadMore is called. No further
 * call is made until stopLoadMore clears the flag. setAdapter registers a data observer that shows
 * the empty container only while the adapter has no rows and an empty view has been set.
 */
package cn.alvotro.android.library.view.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telravan.book.R;

/**
 * A list with pull-to-refresh and load-more: pulling down (or postRefreshing) calls onPullRefresh,
 * scrolling to the last row calls onLoadMore once until stopLoadMore. The empty view shows while
 * the adapter has no rows.
 */
public class PullRecyclerView extends FrameLayout {

    public interface OnRecyclerRefreshListener {
        void onPullRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final FrameLayout emptyContainer;
    private OnRecyclerRefreshListener listener;
    private boolean loadMoreEnabled;
    /**
     * Set when onLoadMore is called and cleared only by stopLoadMore. While it is true the scroll
     * listener does nothing, so the caller must call stopLoadMore after each load, failed ones
     * included, or load-more never fires again.
     */
    private boolean loadingMore;
    /**
     * The adapter whose observer is registered, kept so that observer can be unregistered when a
     * new adapter is set.
     */
    private RecyclerView.Adapter observedAdapter;
    private RecyclerView.AdapterDataObserver emptyObserver;

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.f_library_view_pull_recycler, this, true);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.f_library_pull_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.f_library_pull_recycler_view);
        emptyContainer = (FrameLayout) findViewById(R.id.f_library_pull_empty);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onPullRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy <= 0 skips upward scrolls and the zero-delta call RecyclerView makes after a
                // layout, so only a real downward scroll can start loading. Only a
                // LinearLayoutManager, or a subclass of it, can report the last visible position
                // used below.
                if (!loadMoreEnabled || loadingMore || listener == null || dy <= 0
                        || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // With 20 rows the test is last visible position >= 19, so it fires once the final
                // row comes into view.
                if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        if (observedAdapter != null) {
            // Unregistering first keeps the old adapter from changing the empty view after it has
            // been replaced.
            observedAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        recyclerView.setAdapter(adapter);
        // Only change, insert and remove events are handled, since move and item-change events
        // leave the item count as it is.
        emptyObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView(adapter);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyView(adapter);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView(adapter);
            }
        };
        adapter.registerAdapterDataObserver(emptyObserver);
        observedAdapter = adapter;
        // Sets the empty view right away for the adapter's current rows, before any change event
        // arrives.
        updateEmptyView(adapter);
    }

    private void updateEmptyView(RecyclerView.Adapter adapter) {
        // Shows the container only when there are no rows and setEmptyView has inflated at least
        // one child; with no empty layout it stays GONE.
        emptyContainer.setVisibility(adapter.getItemCount() == 0 && emptyContainer.getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void setEmptyView(int layoutId) {
        // Replaces any earlier empty layout rather than stacking a second one.
        emptyContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, emptyContainer, true);
        if (recyclerView.getAdapter() != null) {
            updateEmptyView(recyclerView.getAdapter());
        }
    }

    public void enablePullRefresh(boolean enable) {
        refreshLayout.setEnabled(enable);
    }

    public void enableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    public void setOnRecyclerRefreshListener(OnRecyclerRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows the refresh spinner and calls onPullRefresh. */
    public void postRefreshing() {
        // Posted to the view's message queue, so it runs later on the UI thread rather than inside
        // this call; onPullRefresh therefore runs after postRefreshing returns.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                if (listener != null) {
                    listener.onPullRefresh();
                }
            }
        });
    }

    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    public void stopLoadMore() {
        // Only reopens load-more; the refresh spinner is not touched.
        loadingMore = false;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
