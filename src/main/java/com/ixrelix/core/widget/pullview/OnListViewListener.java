package com.ixrelix.core.widget.pullview;

/**
 * What a PullListView asks for: pulled down past its header, or its footer reached.
 */
public interface OnListViewListener {
    void onRefresh();

    void onLoadMore();
}
