/*
 * A no-argument callback, invoked to ask the listener to load more.
 */
package com.intf;

public interface OnLoadMoreListener {
    void onLoadMore();
}
