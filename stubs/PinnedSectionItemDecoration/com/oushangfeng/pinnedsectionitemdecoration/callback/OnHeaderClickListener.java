// Stand-in for PinnedSectionItemDecoration (not served): clicks on the pinned header; id is the
// clicked view's id (one of the click ids, or the header's own id) and position the header's
// adapter position.
package com.oushangfeng.pinnedsectionitemdecoration.callback;

import android.view.View;

public interface OnHeaderClickListener {
    void onHeaderClick(View view, int id, int position);

    void onHeaderLongClick(View view, int id, int position);
}
