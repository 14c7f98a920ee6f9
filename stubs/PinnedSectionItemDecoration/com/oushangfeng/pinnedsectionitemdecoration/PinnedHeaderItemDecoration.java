// Stand-in for PinnedSectionItemDecoration (not served): a RecyclerView.ItemDecoration that
// draws the header item (the item of the pinned view type) of the section at the top of the
// list over the content, pushed up by the next header, and reports taps on it.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int mPinnedHeaderType;
    private final int[] mClickIds;
    private final OnHeaderClickListener mHeaderClickListener;

    private RecyclerView mParent;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.ViewHolder mHolder;
    private int mHeaderPosition = RecyclerView.NO_POSITION;
    private int mHeaderTop;
    private boolean mShown;

    private PinnedHeaderItemDecoration(Builder builder) {
        mPinnedHeaderType = builder.pinnedHeaderType;
        mClickIds = builder.clickIds;
        mHeaderClickListener = builder.headerClickListener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        attach(parent);
        mShown = false;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        watch(adapter);
        View first = parent.getChildAt(0);
        int firstPosition = parent.getChildAdapterPosition(first);
        int headerPosition = findHeaderPosition(adapter, firstPosition);
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // The header's own row is still fully in place: nothing needs pinning.
        if (headerPosition == firstPosition && first.getTop() >= parent.getPaddingTop()) {
            return;
        }
        View header = bindHeader(parent, adapter, headerPosition);
        int top = parent.getPaddingTop();
        // The next section's header pushes the pinned one up.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position > headerPosition
                    && adapter.getItemViewType(position) == mPinnedHeaderType) {
                top = Math.min(top, child.getTop() - header.getHeight());
                break;
            }
        }
        mHeaderTop = top;
        mShown = true;
        int save = c.save();
        c.translate(parent.getPaddingLeft(), top);
        header.draw(c);
        c.restoreToCount(save);
    }

    private int findHeaderPosition(RecyclerView.Adapter adapter, int from) {
        for (int position = Math.min(from, adapter.getItemCount() - 1); position >= 0; position--) {
            if (adapter.getItemViewType(position) == mPinnedHeaderType) {
                return position;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @SuppressWarnings("unchecked")
    private View bindHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        if (mHolder == null || mHeaderPosition != position) {
            if (mHolder == null) {
                mHolder = adapter.createViewHolder(parent, mPinnedHeaderType);
            }
            adapter.onBindViewHolder(mHolder, position);
            mHeaderPosition = position;
        }
        View header = mHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    /** Any data change rebinds the header on the next draw. */
    private void watch(RecyclerView.Adapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        mAdapter = adapter;
        mHolder = null;
        mHeaderPosition = RecyclerView.NO_POSITION;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mHeaderPosition = RecyclerView.NO_POSITION;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
    }

    /** Taps on the drawn header go to the click listener instead of the rows below. */
    private void attach(RecyclerView parent) {
        if (mParent == parent) {
            return;
        }
        mParent = parent;
        GestureDetector detector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return dispatch(e, false);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                dispatch(e, true);
            }
        });
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (!inHeader(e)) {
                    return false;
                }
                detector.onTouchEvent(e);
                return e.getActionMasked() == MotionEvent.ACTION_UP;
            }
        });
    }

    private boolean inHeader(MotionEvent e) {
        if (!mShown || mHolder == null) {
            return false;
        }
        View header = mHolder.itemView;
        float y = e.getY() - mHeaderTop;
        return y >= 0 && y < header.getHeight();
    }

    private boolean dispatch(MotionEvent e, boolean longClick) {
        if (mHeaderClickListener == null || !inHeader(e)) {
            return false;
        }
        View header = mHolder.itemView;
        int x = (int) e.getX() - mParent.getPaddingLeft();
        int y = (int) e.getY() - mHeaderTop;
        View target = header;
        int id = header.getId();
        if (mClickIds != null) {
            for (int clickId : mClickIds) {
                View view = header.findViewById(clickId);
                if (view != null && view.getVisibility() == View.VISIBLE && contains(header, view, x, y)) {
                    target = view;
                    id = clickId;
                    break;
                }
            }
        }
        if (longClick) {
            mHeaderClickListener.onHeaderLongClick(target, id, mHeaderPosition);
        } else {
            mHeaderClickListener.onHeaderClick(target, id, mHeaderPosition);
        }
        return true;
    }

    private static boolean contains(View header, View view, int x, int y) {
        if (view == header) {
            return true;
        }
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) header).offsetDescendantRectToMyCoords(view, rect);
        return rect.contains(x, y);
    }

    /**
     * The library's builder also has setDividerId, enableDivider and disableHeaderClick. This stub
     * has none of them, so it never draws a divider under the pinned header, and header clicks
     * cannot be turned off.
     */
    public static class Builder {
        private final int pinnedHeaderType;
        private int[] clickIds;
        private OnHeaderClickListener headerClickListener;

        public Builder(int pinnedHeaderType) {
            this.pinnedHeaderType = pinnedHeaderType;
        }

        public Builder setClickIds(int... clickIds) {
            this.clickIds = clickIds;
            return this;
        }

        public Builder setHeaderClickListener(OnHeaderClickListener headerClickListener) {
            this.headerClickListener = headerClickListener;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
