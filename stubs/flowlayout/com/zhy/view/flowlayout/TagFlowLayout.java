// Stand-in for hongyang FlowLayout 1.1.x (not served, with the project's fork additions
// setCanClick / setMinSelectOne / setSelected(int) / getMaxSelectCount): builds a TagView around each view of its
// TagAdapter and toggles the selection on taps, keeping at most maxSelectCount selected
// (-1: no limit; 1: a tap moves the selection).
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps each adapter view in a TagView and keeps the selected positions in mSelectedView; each tap
 * checks or unchecks a tag under the max and min rules, then reports the new set.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    private int mSelectedMax = -1;
    private boolean mCanClick = true;
    private boolean mMinSelectOne;
    /**
     * Kept only in memory: the library's TagFlowLayout also saves and restores these positions
     * with the view's instance state.
     */
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs are not read, so a max_select set in XML, which the library reads, has no effect; the
     * limit stays -1 until setMaxSelectCount.
     */
    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    /** When false, taps on tags neither select them nor reach the click listener. */
    public void setCanClick(boolean canClick) {
        mCanClick = canClick;
        if (mTagAdapter != null) {
            changeAdapter();
        }
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        HashSet<Integer> preCheckedList = mTagAdapter.getPreCheckedList();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            Object item = mTagAdapter.getItem(i);
            View tagView = mTagAdapter.getView(this, i, item);
            TagView container = new TagView(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            if (tagView.getLayoutParams() != null) {
                container.setLayoutParams(tagView.getLayoutParams());
            } else {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int margin = (int) (5 * density + 0.5f);
                lp.setMargins(margin, margin, margin, margin);
                container.setLayoutParams(lp);
            }
            tagView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            container.addView(tagView);
            addView(container);
            if (preCheckedList.contains(i) || mTagAdapter.setSelected(i, item)) {
                setChildChecked(i, container);
            }
            tagView.setClickable(false);
            if (mCanClick) {
                final int position = i;
                container.setOnClickListener(v -> {
                    doSelect(container, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(container, position, TagFlowLayout.this);
                    }
                });
            }
        }
        mSelectedView.addAll(preCheckedList);
    }

    /** When true, a tap cannot clear the last selected tag. */
    public void setMinSelectOne(boolean minSelectOne) {
        mMinSelectOne = minSelectOne;
    }

    public void setMaxSelectCount(int count) {
        // Because count > 0 is required, -1 keeps the selection; the library clears it whenever
        // count is below the selection size.
        if (count > 0 && mSelectedView.size() > count) {
            mSelectedView.clear();
        }
        mSelectedMax = count;
    }

    public int getMaxSelectCount() {
        return mSelectedMax;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelectedView);
    }

    /** Selects the tag at this position as a tap would, if it is not selected yet. */
    public void setSelected(int position) {
        View child = getChildAt(position);
        if (child instanceof TagView && !((TagView) child).isChecked()) {
            doSelect((TagView) child, position);
        }
    }

    private void setChildChecked(int position, TagView view) {
        view.setChecked(true);
        mTagAdapter.onSelected(position, view.getTagView());
    }

    private void setChildUnChecked(int position, TagView view) {
        view.setChecked(false);
        mTagAdapter.unSelected(position, view.getTagView());
    }

    private void doSelect(TagView child, int position) {
        if (!child.isChecked()) {
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                Integer preIndex = mSelectedView.iterator().next();
                setChildUnChecked(preIndex, (TagView) getChildAt(preIndex));
                mSelectedView.remove(preIndex);
            } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                return;
            }
            setChildChecked(position, child);
            mSelectedView.add(position);
        } else {
            if (mMinSelectOne && mSelectedView.size() == 1) {
                return;
            }
            setChildUnChecked(position, child);
            mSelectedView.remove(position);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }

    @Override
    public void onChanged() {
        mSelectedView.clear();
        changeAdapter();
    }
}
