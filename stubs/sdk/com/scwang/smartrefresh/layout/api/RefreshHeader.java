// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a header view that follows the pull.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** A child view of the layout that implements this is its header, shown above the content. */
public interface RefreshHeader {

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
