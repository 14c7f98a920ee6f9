// Stand-in for hongyang FlowLayout 1.1.x (not served, with the project's fork additions
// OnCheckedChangeListener): supplies the tag views of a TagFlowLayout and the preselected
// positions, and hears about selection changes.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the tag data and the preselected positions; TagFlowLayout listens through
 * OnDataChangedListener, so setSelectedList and notifyDataChanged rebuild its tags, and
 * onSelected/unSelected forward to the checked-change listener, where the library's adapter only
 * logs them.
 */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final HashSet<Integer> mCheckedPosList = new HashSet<>();

    interface OnDataChangedListener {
        void onChanged();
    }

    public interface OnCheckedChangeListener {
        void onSelected(int position, View view);

        void unSelected(int position, View view);
    }

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        mTagDatas = Arrays.asList(datas);
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void setSelectedList(int... poses) {
        Set<Integer> set = new HashSet<>();
        for (int pos : poses) {
            set.add(pos);
        }
        setSelectedList(set);
    }

    /** Marks these positions selected and rebuilds the layout's tags. */
    public void setSelectedList(Set<Integer> set) {
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        notifyDataChanged();
    }

    HashSet<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onSelected(position, view);
        }
    }

    public void unSelected(int position, View view) {
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.unSelected(position, view);
        }
    }

    /** Whether this item starts selected. */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
