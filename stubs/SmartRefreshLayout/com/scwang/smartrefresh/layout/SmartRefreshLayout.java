// Stand-in for SmartRefreshLayout 1.1.x (not served): a layout holding its content child.
// Pulling the content down at its top starts a refresh, pulling it up at its bottom (or
// scrolling to the bottom) loads more; autoRefresh/autoLoadMore start them from code. The
// listeners run on start, finish* ends the state, and the no-more-data state is kept until
// resetNoMoreData().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * This stub has no header or footer view. While the user pulls, it only moves the content child
 * with setTranslationY. The library shows its refresh header or load-more footer in that space.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    private static final float DRAG_RATE = 0.5f;

    private int state = STATE_NONE;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean noMoreData = false;
    private boolean enableScrollContentWhenLoaded = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private int dragDirection;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::checkAutoLoadMore;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    // ---- listeners and switches ----

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Setting a load-more listener enables loading more unless setEnableLoadMore was called. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        enableScrollContentWhenLoaded = enabled;
        return this;
    }

    // ---- starting and finishing ----

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0, 250, 1f, false);
    }

    /** Starts a refresh after the delay; with animationOnly the listener is not called. */
    @Override
    public boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly) {
        if (state != STATE_NONE || !enableRefresh) {
            return false;
        }
        state = STATE_REFRESHING;
        handler.postDelayed(() -> {
            if (state == STATE_REFRESHING && !animationOnly && refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        }, Math.max(delayed, 0));
        return true;
    }

    @Override
    public boolean autoLoadMore(int delayed, int duration, float dragRate, boolean animationOnly) {
        if (state != STATE_NONE || !enableLoadMore || noMoreData) {
            return false;
        }
        state = STATE_LOADING;
        handler.postDelayed(() -> {
            if (state == STATE_LOADING && !animationOnly && loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        }, Math.max(delayed, 0));
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
        }
        resetContent();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        boolean wasLoading = state == STATE_LOADING;
        if (wasLoading) {
            state = STATE_NONE;
        }
        resetContent();
        if (wasLoading && enableScrollContentWhenLoaded && content() != null) {
            // Shows a little of what was just loaded, as the footer would have taken that space.
            content().scrollBy(0, (int) (triggerDistance / 2));
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadMore();
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void resetContent() {
        View content = content();
        if (content != null && content.getTranslationY() != 0) {
            content.animate().translationY(0).setDuration(200).start();
        }
    }

    // ---- scrolling to the bottom loads more ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    private void checkAutoLoadMore() {
        View content = content();
        if (content != null && state == STATE_NONE && enableLoadMore && !noMoreData
                && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            startLoadMore();
        }
    }

    // ---- pulling ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != STATE_NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    dragDirection = 1;
                } else if (dy < -touchSlop && enableLoadMore && !noMoreData && !content.canScrollVertically(1)) {
                    dragDirection = -1;
                }
                return dragDirection != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || dragDirection == 0) {
            return super.onTouchEvent(ev);
        }
        float offset = (ev.getY() - downY) * DRAG_RATE;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(dragDirection > 0 ? Math.max(offset, 0) : Math.min(offset, 0));
                return true;
            case MotionEvent.ACTION_UP:
                int direction = dragDirection;
                boolean reached = Math.abs(content.getTranslationY()) >= triggerDistance * DRAG_RATE;
                dragDirection = 0;
                resetContent();
                if (reached) {
                    if (direction > 0) {
                        startRefresh();
                    } else {
                        startLoadMore();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragDirection = 0;
                resetContent();
                return true;
            default:
                return true;
        }
    }
}
