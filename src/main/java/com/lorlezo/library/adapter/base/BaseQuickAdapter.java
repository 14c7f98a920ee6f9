/*
 * Adapts a List<T> to a RecyclerView and adds up to three fixed rows built from containers it
 * owns: a vertical LinearLayout for all header views, one for all footer views, and a FrameLayout
 * for the empty view. getItemCount and getItemViewType use hasEmptyView to decide which rows
 * exist: either the empty row (with the header before it if enabled), or header, data rows and
 * footer. Fixed rows reuse their single container view and skip binding; data rows go through
 * onCreateDefViewHolder, bindViewClickListener and convert. Data changes are notified at the data
 * index plus the header count, so callers pass data positions only.
 */
package com.lorlezo.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.library.adapter.base.listener.OnItemChildClickListener;
import com.lorlezo.library.adapter.base.listener.OnItemClickListener;
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Binds a list of items to one item layout, with an optional header row, footer row and empty
 * view. Data positions exclude the header: adapter position = data position + headerLayoutCount.
 *
 * Written in Java so that subclasses may override convert with a nullable or non-null item, and
 * may pass lists of platform-typed elements.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Reserved item view types that isFixedViewType matches. A getDefItemViewType result equal to
     * one of them would make that data row take a fixed container and go unbound.
     */
    public static final int HEADER_VIEW = 0x10000111;
    public static final int FOOTER_VIEW = 0x10000333;
    public static final int EMPTY_VIEW = 0x10000555;

    private final int layoutResId;
    /**
     * Not final: setNewInstance swaps the instance, so a list obtained earlier from getData may
     * stop being the adapter's data.
     */
    private List<T> data;
    /**
     * Set from the parent in onCreateViewHolder and from the RecyclerView on attach; it is not
     * cleared on detach.
     */
    protected Context mContext;
    /**
     * Held only between attach and detach; setEmptyView(int) needs it to inflate.
     */
    private RecyclerView recyclerView;

    /**
     * Created on the first addHeaderView. All header views share this one adapter row, so
     * getHeaderLayoutCount is 0 or 1.
     */
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    /**
     * Read by getItemCount, getItemViewType, headerViewPosition and setEmptyView whenever the
     * empty view shows.
     */
    private boolean headerWithEmptyEnable = false;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    /**
     * Insertion ordered and free of duplicates, so an id added twice is wired once.
     */
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        // A null list becomes a new ArrayList, so data is never null from here on.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /**
     * Binds one data item to its row.
     */
    protected abstract void convert(@NonNull VH holder, T item);

    /**
     * Partial bind for notifyItemChanged(position, payload); does nothing unless overridden.
     */
    protected void convert(@NonNull VH holder, T item, @NonNull List<Object> payloads) {
    }

    // ---------------------------------------------------------------- data

    @NonNull
    public List<T> getData() {
        // The list the adapter reads, not a copy; structural edits made through it need the
        // caller's own notify.
        return data;
    }

    public T getItem(int position) {
        // Takes a data position, not an adapter position; an index outside data throws.
        return data.get(position);
    }

    /**
     * Uses the given list instance as the data (later changes to it show after a notify).
     */
    public void setNewInstance(@Nullable List<T> list) {
        // Passing the current list returns without any notify.
        if (list == data) {
            return;
        }
        data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void setNewData(@Nullable List<T> list) {
        setNewInstance(list);
    }

    /**
     * Replaces the content of the current data list with a copy of the given items.
     */
    public void setList(@Nullable Collection<? extends T> list) {
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        } else if (list != null) {
            // When the caller passes the adapter's own list, clearing data would also empty the
            // source, so its items are copied first.
            List<T> copy = new ArrayList<>(list);
            data.clear();
            data.addAll(copy);
        }
        // Always a full refresh, also for null, which leaves data empty.
        notifyDataSetChanged();
    }

    public void addData(@NonNull T item) {
        data.add(item);
        // Example: with a header and 3 items after the add, the new row is at adapter position 3 -
        // 1 + 1 = 3.
        notifyItemInserted(data.size() - 1 + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(int position, @NonNull T item) {
        data.add(position, item);
        notifyItemInserted(position + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        data.addAll(newData);
        // Start of the inserted range; e.g. 5 items after adding 2, with a header, gives 5 - 2 + 1
        // = 4.
        notifyItemRangeInserted(data.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        compatibilityDataSizeChanged(newData.size());
    }

    public void addData(int position, @NonNull Collection<? extends T> newData) {
        data.addAll(position, newData);
        notifyItemRangeInserted(position + getHeaderLayoutCount(), newData.size());
        compatibilityDataSizeChanged(newData.size());
    }

    public void remove(int position) {
        // An out-of-range index is ignored without a notify.
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        compatibilityDataSizeChanged(0);
        // Rebinds the rows that moved up; e.g. removing index 1 from 5 items rebinds the 3 rows
        // now at data 1 to 3.
        notifyItemRangeChanged(internalPosition, data.size() - position);
    }

    public void remove(T item) {
        // Only the first element equal by equals is removed.
        int index = data.indexOf(item);
        if (index != -1) {
            remove(index);
        }
    }

    /**
     * When the list went from empty (empty view shown) to this size, the whole list is redrawn.
     */
    private void compatibilityDataSizeChanged(int size) {
        // data.size() equal to the changed count means the list held nothing before, e.g. 2 items
        // added to an empty list. The empty row then becomes data rows, which the single insert
        // notify does not describe, so everything is redrawn. remove passes 0, so removing the
        // last item also redraws.
        if (data.size() == size) {
            notifyDataSetChanged();
        }
    }

    // ---------------------------------------------------------------- context

    @NonNull
    public Context getContext() {
        if (mContext == null) {
            throw new IllegalStateException(getClass().getSimpleName() + " is not attached to a RecyclerView");
        }
        return mContext;
    }

    // ---------------------------------------------------------------- header / footer

    public boolean hasHeaderLayout() {
        // A container with no children counts as no header, so removing every header view drops
        // the row but keeps the container for reuse.
        return headerLayout != null && headerLayout.getChildCount() > 0;
    }

    public boolean hasFooterLayout() {
        return footerLayout != null && footerLayout.getChildCount() > 0;
    }

    public int getHeaderLayoutCount() {
        return hasHeaderLayout() ? 1 : 0;
    }

    public int getFooterLayoutCount() {
        return hasFooterLayout() ? 1 : 0;
    }

    public int addHeaderView(@NonNull View view) {
        return addHeaderView(view, -1);
    }

    public int addHeaderView(@NonNull View view, int index) {
        if (headerLayout == null) {
            headerLayout = newFixedLayout(view.getContext());
        }
        int childCount = headerLayout.getChildCount();
        // An index outside 0..childCount appends.
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        headerLayout.addView(view, index);
        // Only the first child creates the row; later views go into the existing row without an
        // adapter notify.
        if (headerLayout.getChildCount() == 1) {
            int position = headerViewPosition();
            // -1 while the empty view shows without the header, since there is then no header row
            // to insert.
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
        return index;
    }

    /**
     * Puts the view at index 0 of the header, replacing the one there.
     */
    public int setHeaderView(@NonNull View view) {
        // With no header yet, adding at index 0 creates the row and notifies.
        if (headerLayout == null || headerLayout.getChildCount() <= 0) {
            return addHeaderView(view, 0);
        }
        // Replacing a view inside an existing row changes no row count, so no adapter notify is
        // sent.
        headerLayout.removeViewAt(0);
        headerLayout.addView(view, 0);
        return 0;
    }

    public void removeAllHeaderView() {
        if (!hasHeaderLayout()) {
            return;
        }
        headerLayout.removeAllViews();
        // Read after the removal; headerViewPosition does not depend on the header itself, so it
        // still names the row the header held.
        int position = headerViewPosition();
        if (position != -1) {
            notifyItemRemoved(position);
        }
    }

    public int addFooterView(@NonNull View view) {
        if (footerLayout == null) {
            footerLayout = newFixedLayout(view.getContext());
        }
        int index = footerLayout.getChildCount();
        footerLayout.addView(view, index);
        if (footerLayout.getChildCount() == 1) {
            int position = footerViewPosition();
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
        return index;
    }

    public void removeAllFooterView() {
        if (!hasFooterLayout()) {
            return;
        }
        footerLayout.removeAllViews();
        // footerViewPosition is header count plus data size, where the footer row stood; e.g. a
        // header and 4 items gives 5.
        int position = footerViewPosition();
        if (position != -1) {
            notifyItemRemoved(position);
        }
    }

    /**
     * Whether the header row still shows while the empty view is shown.
     */
    public void setHeaderWithEmptyEnable(boolean enable) {
        headerWithEmptyEnable = enable;
    }

    private LinearLayout newFixedLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // RecyclerView.LayoutParams at full width and wrapping height, because this container
        // becomes an item view itself.
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private int headerViewPosition() {
        // While the empty view shows, a header row exists only with headerWithEmptyEnable.
        if (hasEmptyView()) {
            return headerWithEmptyEnable ? 0 : -1;
        }
        return 0;
    }

    private int footerViewPosition() {
        // While the empty view shows there is no footer row at all.
        if (hasEmptyView()) {
            return -1;
        }
        return getHeaderLayoutCount() + data.size();
    }

    // ---------------------------------------------------------------- empty view

    /**
     * The empty view is shown in place of the rows while the data is empty.
     */
    public void setEmptyView(@NonNull View emptyView) {
        // The count before the change decides between an insert and a full refresh below.
        int oldItemCount = getItemCount();
        boolean insert = false;
        // The first call creates the container and copies the view's own size, or match parent
        // both ways when the view has none.
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            emptyLayout.setLayoutParams(lp != null
                    ? new RecyclerView.LayoutParams(lp.width, lp.height)
                    : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            insert = true;
        } else {
            // Later calls keep the container and only take over a size that the new view declares.
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                ViewGroup.LayoutParams layoutLp = emptyLayout.getLayoutParams();
                layoutLp.width = lp.width;
                layoutLp.height = lp.height;
                emptyLayout.setLayoutParams(layoutLp);
            }
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        // Only the first setEmptyView can notify, and only if data is empty; swapping the view
        // inside the existing container changes no row count.
        if (insert && hasEmptyView()) {
            int position = headerWithEmptyEnable && hasHeaderLayout() ? 1 : 0;
            // If the count grew, e.g. from 0 to 1 with no data and no header, the empty row is
            // inserted. Otherwise rows changed meaning without growing, e.g. a shown header now
            // hidden because headerWithEmptyEnable is false (1 row before, 1 after), so all rows
            // are redrawn.
            if (getItemCount() > oldItemCount) {
                notifyItemInserted(position);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Inflates the layout into the attached RecyclerView; does nothing before the adapter is set.
     */
    public void setEmptyView(@LayoutRes int layoutResId) {
        if (recyclerView != null) {
            // Inflated with the RecyclerView as parent so the layout's own size is kept, which
            // setEmptyView(View) then copies onto the container.
            View view = LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false);
            setEmptyView(view);
        }
    }

    public boolean hasEmptyView() {
        // All three must hold; adding data hides the empty row while the container keeps its view.
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && data.isEmpty();
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Nullable
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @Nullable
    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    /**
     * Views with these ids report taps to the OnItemChildClickListener.
     */
    public void addChildClickViewIds(@IdRes int... viewIds) {
        for (int viewId : viewIds) {
            childClickViewIds.add(viewId);
        }
    }

    /**
     * Wires item and child clicks of a new row; called once per created view holder.
     */
    protected void bindViewClickListener(@NonNull final VH viewHolder, int viewType) {
        // Listeners are checked when the holder is created, so a listener set after rows exist
        // reaches only holders created later.
        if (onItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    // The listener is read again at tap time, so clearing it later stops the
                    // reports.
                    if (position == RecyclerView.NO_POSITION || onItemClickListener == null) {
                        return;
                    }
                    // Reports the data position; e.g. adapter position 3 with a header gives 2.
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            });
        }
        if (onItemChildClickListener != null) {
            for (int id : childClickViewIds) {
                View childView = viewHolder.itemView.findViewById(id);
                if (childView == null) {
                    continue;
                }
                if (!childView.isClickable()) {
                    childView.setClickable(true);
                }
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = viewHolder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION || onItemChildClickListener == null) {
                            return;
                        }
                        onItemChildClickListener.onItemChildClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                    }
                });
            }
        }
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    protected int getDefItemCount() {
        // Data rows only; getItemCount adds the header and footer around them.
        return data.size();
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @NonNull
    protected VH onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // By default every data view type inflates the one layout given to the constructor.
        return createBaseViewHolder(parent, layoutResId);
    }

    @NonNull
    protected VH createBaseViewHolder(@NonNull ViewGroup parent, @LayoutRes int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /**
     * Adapters with a BaseViewHolder subclass override this to create it.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    protected VH createBaseViewHolder(@NonNull View view) {
        // The cast is unchecked: with a VH narrower than BaseViewHolder, the plain BaseViewHolder
        // made here fails with a ClassCastException where the narrower type is first used.
        return (VH) new BaseViewHolder(view);
    }

    protected boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW;
    }

    @Override
    public int getItemCount() {
        // While the empty view shows, there is 1 row, or 2 with the header first; data and footer
        // are not counted.
        if (hasEmptyView()) {
            int count = 1;
            if (headerWithEmptyEnable && hasHeaderLayout()) {
                count++;
            }
            return count;
        }
        // Example: a header, 4 items and a footer give 6 rows.
        return getHeaderLayoutCount() + getDefItemCount() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasEmptyView()) {
            boolean header = headerWithEmptyEnable && hasHeaderLayout();
            return header && position == 0 ? HEADER_VIEW : EMPTY_VIEW;
        }
        boolean hasHeader = hasHeaderLayout();
        if (hasHeader && position == 0) {
            return HEADER_VIEW;
        }
        // Example: with a header, position 3 maps to data index 2; positions at or past
        // data.size() after the shift are the footer.
        int adjPosition = hasHeader ? position - 1 : position;
        if (adjPosition < data.size()) {
            return getDefItemViewType(adjPosition);
        }
        return FOOTER_VIEW;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Remembers the parent's context for getContext before any row exists.
        mContext = parent.getContext();
        switch (viewType) {
            case HEADER_VIEW:
                return createBaseViewHolder(detach(headerLayout));
            case FOOTER_VIEW:
                return createBaseViewHolder(detach(footerLayout));
            case EMPTY_VIEW:
                return createBaseViewHolder(detach(emptyLayout));
            default:
                // Click wiring happens once per created holder, not on each bind.
                VH viewHolder = onCreateDefViewHolder(parent, viewType);
                bindViewClickListener(viewHolder, viewType);
                return viewHolder;
        }
    }

    private static View detach(View view) {
        // A view can have only one parent, and the container may still be attached from an earlier
        // holder, so it is taken out before reuse.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (isFixedViewType(holder.getItemViewType())) {
            return;
        }
        // Shifts to the data index; fixed rows returned above, so header and footer positions
        // never reach getItem.
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        if (isFixedViewType(holder.getItemViewType())) {
            return;
        }
        // Partial bind with the same data-index shift as the full bind.
        convert(holder, getItem(position - getHeaderLayoutCount()), payloads);
    }

    /**
     * In a grid, the header, footer and empty rows take the full width; other rows keep the span
     * size the layout manager had before.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        mContext = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The previous lookup is kept and still answers for data rows.
            final GridLayoutManager.SpanSizeLookup defSpanSizeLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The lookup receives adapter positions, which getItemViewType expects; e.g.
                    // with a span count of 3, the header takes all 3 spans.
                    if (isFixedViewType(getItemViewType(position))) {
                        return gridManager.getSpanCount();
                    }
                    return defSpanSizeLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clearing it turns setEmptyView(int) into a no-op again; mContext is kept.
        this.recyclerView = null;
    }
}
