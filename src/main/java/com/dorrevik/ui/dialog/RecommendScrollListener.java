package com.dorrevik.ui.dialog;

import android.widget.AbsListView;

/**
 * Loads the next page of recommended games as the list scrolls to its loading row.
 */
final class RecommendScrollListener implements AbsListView.OnScrollListener {
    final RecommendDialog dialog;

    RecommendScrollListener(RecommendDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Nothing happens on a state change; paging is driven by onScroll alone.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // scrollPosition is the last row in sight; the loading row is the adapter's last one.
        dialog.scrollPosition = firstVisibleItem + visibleItemCount - 1;
        // Loads only while more pages remain and the last visible row is the adapter's last. For
        // example, first row 10 with 5 rows visible gives position 14, which matches a count of
        // 15.
        if (!dialog.adapter.isLastPage() && dialog.scrollPosition == dialog.adapter.getCount() - 1) {
            dialog.adapter.loadData();
        }
    }
}
