package com.lanvozo.veface.uikit;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * SwipeRefreshLayout whose ListView child also loads more: pulling up at the end of the list
 * shows a loading footer and calls {@link OnLoadListener#onLoad()}.
 */
public class ExtendedRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView mListView;
    private View mFooterView;
    private OnLoadListener mOnLoadListener;
    private boolean mLoading = false;

    /**
     * A drag shorter than this does not count as pulling up.
     */
    private int mTouchSlop;
    private int mYDown;
    private int mLastY;

    public ExtendedRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public ExtendedRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterView = createFooterView(context);
    }

    /**
     * 加载更多时显示在列表底部的视图
     */
    private View createFooterView(Context context) {
        int padding = UIUtils.dip2px(context, 12);
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(padding, padding, padding, padding);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        int progressSize = UIUtils.dip2px(context, 20);
        ProgressBar progressBar = new ProgressBar(context);
        footer.addView(progressBar, new LinearLayout.LayoutParams(progressSize, progressSize));

        TextView text = new TextView(context);
        text.setText("正在加载…");
        text.setPadding(padding, 0, 0, 0);
        footer.addView(text);
        return footer;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The list is looked up once, after the children from XML are in place.
        if (mListView == null) {
            findListView();
        }
    }

    private void findListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                mListView = (ListView) child;
                mListView.setOnScrollListener(this);
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A pull-up that ends on the last row loads even when the list did not scroll,
                // e.g. when all rows fit on screen.
                if (canLoad()) {
                    loadData();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (canLoad()) {
            loadData();
        }
    }

    /**
     * Loads only on a user pull-up that reached the last row, while neither a refresh nor a load
     * is running.
     */
    private boolean canLoad() {
        return mOnLoadListener != null && isBottom() && !mLoading && !isRefreshing() && isPullUp();
    }

    private boolean isBottom() {
        if (mListView != null && mListView.getAdapter() != null && mListView.getCount() > 0) {
            return mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
        }
        return false;
    }

    private boolean isPullUp() {
        return (mYDown - mLastY) >= mTouchSlop;
    }

    private void loadData() {
        setLoading(true);
        mOnLoadListener.onLoad();
    }

    /**
     * true shows the loading footer, false removes it. The pull distance is reset either way, so
     * one gesture starts at most one load.
     */
    public void setLoading(boolean loading) {
        if (mListView == null) {
            findListView();
        }
        if (mListView != null && loading != mLoading) {
            if (loading) {
                mListView.addFooterView(mFooterView, null, false);
            } else {
                mListView.removeFooterView(mFooterView);
            }
        }
        mLoading = loading;
        mYDown = 0;
        mLastY = 0;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }
}
