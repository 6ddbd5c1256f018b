/*
 * ListView that turns a downward drag at the top into a pull-to-refresh, and reaching or tapping
 * the footer into a load-more request. onTouchEvent grows the header by the finger's travel
 * divided by OFFSET_RADIO. On release past mHeaderTriggerHeight it holds the header open and calls
 * onRefresh. startLoadMore is reached from the footer click or an idle scroll ending on the last
 * position, and runs only when loading is enabled and no load, refresh or no-data state is active.
 * Callers end each operation with stopRefresh, stopLoadMore, setNoDataLoad or refresh, which reset
 * the flags and footer text.
 */
package com.elvavel.safePad.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView（头部为 MyRefreshHeader，底部为一行提示文字）
 */
public class MyRefreshListView extends ListView implements AbsListView.OnScrollListener {
    // 下拉距离的阻尼
    private static final float OFFSET_RADIO = 1.8f;

    private MyRefreshHeader mHeaderView;
    private TextView mFooterView;
    private RefreshListViewListener mListener;

    /**
     * -1 means no previous touch position; it is reset whenever a gesture ends.
     */
    private float mLastY = -1;
    // 松手即刷新的高度
    private int mHeaderTriggerHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    // 已没有更多数据
    private boolean mNoData = false;

    public interface RefreshListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public MyRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public MyRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 60 dp in pixels; at density 2 this is 120 px, which takes about 216 px of finger travel
        // given the 1.8 damping.
        mHeaderTriggerHeight = (int) (60 * density);
        mHeaderView = new MyRefreshHeader(context);
        // The header occupies position 0, so getFirstVisiblePosition() == 0 means the list is
        // scrolled to the top.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        int padding = (int) (12 * density);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        mFooterView.setVisibility(View.GONE);
        // The list registers itself as its own scroll listener; setting another listener replaces
        // it and stops load-more on scroll.
        super.setOnScrollListener(this);
    }

    public void setRefreshListViewListener(RefreshListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mHeaderView.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears any load in progress, whether enabling or disabling.
        mPullLoading = false;
        if (enable) {
            mNoData = false;
            mFooterView.setText("加载更多");
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * 没有更多数据：停止加载，不再触发加载更多，直到 refresh()
     */
    public void setNoDataLoad() {
        mNoData = true;
        mPullLoading = false;
        // Also ends an active refresh, so one call can finish a refresh that returned no data.
        if (mPullRefreshing) {
            stopRefresh();
        }
        if (mEnablePullLoad) {
            mFooterView.setText("没有更多数据了");
        }
    }

    /**
     * 数据已重新加载：恢复加载更多
     */
    public void refresh() {
        mNoData = false;
        mPullLoading = false;
        if (mEnablePullLoad) {
            mFooterView.setText("加载更多");
        }
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderView.setState(MyRefreshHeader.STATE_NORMAL);
        mHeaderView.setVisiableHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        // Leaves the no-more-data text in place once setNoDataLoad has been called.
        if (mEnablePullLoad && !mNoData) {
            mFooterView.setText("加载更多");
        }
    }

    private void startLoadMore() {
        // Prevents overlapping loads and any load during a refresh.
        if (!mEnablePullLoad || mNoData || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position when the first event after a reset is not ACTION_DOWN, so the first
        // delta is zero rather than a large jump.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // Example: a 90 px move adds 50 px to the header; a negative delta shrinks it
                    // while it is still visible.
                    int height = (int) (deltaY / OFFSET_RADIO) + mHeaderView.getVisiableHeight();
                    mHeaderView.setVisiableHeight(height);
                    mHeaderView.setState(height > mHeaderTriggerHeight
                            ? MyRefreshHeader.STATE_READY : MyRefreshHeader.STATE_NORMAL);
                    // Keeps the list pinned at the top while the header grows; returning true
                    // stops the list from scrolling with the same move.
                    setSelection(0);
                    return true;
                }
                break;
            // Any other action, including ACTION_UP and ACTION_CANCEL, ends the drag: past the
            // trigger height it starts a refresh, otherwise the header collapses.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
                    if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderTriggerHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setState(MyRefreshHeader.STATE_REFRESHING);
                        // The header stays at the trigger height until stopRefresh.
                        mHeaderView.setVisiableHeight(mHeaderTriggerHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        mHeaderView.setVisiableHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到底部时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer, so this fires when the footer position is
            // visible.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
