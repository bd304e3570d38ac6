/* Stand-in written for this project from its callers (not the maker's code) of the
 * com.github.jdsjlzx list library, which no registry serves. */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * A RecyclerView with a refresh trigger and load-more at the end of the list.
 * <ul>
 * <li>refresh() — when pull-refresh is enabled, a listener is set and no refresh is running —
 * calls the OnRefreshListener synchronously, and clears the loading and no-more states. A pull
 * down of at least 64dp that starts and ends with the first row laid out at the list's top does
 * the same.</li>
 * <li>Load-more fires when the last data row (the row before any footer views) is visible after
 * a scroll toward the end, or while the list is scrolled away from its top, or when a drag or
 * fling comes to rest; only while load-more is enabled, a listener is set, no refresh or load is
 * running, no-more is not set and the list has data rows. It then counts as loading until
 * refreshComplete or setNoMore.</li>
 * <li>No header spinner or footer row is drawn: the progress styles, arrow and footer hints are
 * accepted and not shown.</li>
 * </ul>
 */
public class LRecyclerView extends RecyclerView {

    private static final int PULL_DISTANCE_DP = 64;

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;
    private boolean pullFromTop;

    public LRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Never called: this stand-in shows no network-error row to retry from. */
    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
    }

    /* Not shown: the stand-in draws no refresh spinner, pull arrow or loading footer. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
    }

    public void refresh() {
        if (!pullRefreshEnabled || refreshListener == null || refreshing) {
            return;
        }
        refreshing = true;
        loading = false;
        noMore = false;
        refreshListener.onRefresh();
    }

    /** Ends a running refresh or load, so load-more can fire again. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loading = false;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
    }

    /**
     * A list that shows its top keeps showing it when a header or rows are inserted before its
     * first row, instead of keeping that row in place and pushing the new ones above the screen.
     */
    private final AdapterDataObserver keepTop = new AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int start, int count) {
            if (start == 0 && atTop()) {
                scrollToPosition(0);
            }
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(keepTop);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(keepTop);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (getAdapter() instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) getAdapter()).useLayoutManager(layout);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pullFromTop = atTop();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && pullFromTop && atTop()
                && event.getY() - downY >= PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
            refresh();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * True when the first adapter position is laid out with its top at the top padding, or when
     * there is nothing to scroll; read from the layout, since the estimated scroll offset counts
     * an empty header as a full row.
     */
    private boolean atTop() {
        if (getLayoutManager() == null || getChildCount() == 0) {
            return true;
        }
        View first = getLayoutManager().findViewByPosition(0);
        return first != null && first.getTop() >= getPaddingTop();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        checkLoadMore(dx > 0 || dy > 0 || canScrollVertically(-1) || canScrollHorizontally(-1));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        checkLoadMore(state == SCROLL_STATE_IDLE);
    }

    private void checkLoadMore(boolean reachedByScroll) {
        Adapter adapter = getAdapter();
        if (!reachedByScroll || !loadMoreEnabled || loadMoreListener == null || refreshing || loading || noMore
                || adapter == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int headers = 0;
        int footers = 0;
        if (adapter instanceof LRecyclerViewAdapter) {
            headers = ((LRecyclerViewAdapter) adapter).getHeaderViewsCount();
            footers = ((LRecyclerViewAdapter) adapter).getFooterViewsCount();
        }
        int lastData = adapter.getItemCount() - 1 - footers;
        if (lastData < headers
                || ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() < lastData) {
            return;
        }
        loading = true;
        if (isComputingLayout()) {
            // The listener may change the adapter, which a running layout does not allow.
            post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMore();
                }
            });
        } else {
            loadMoreListener.onLoadMore();
        }
    }
}
