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

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
