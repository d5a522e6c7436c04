// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the refresh layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Ends the running refresh now. */
    RefreshLayout finishRefresh();

    /** Ends the running refresh after {@code delayed} milliseconds. */
    RefreshLayout finishRefresh(int delayed);
}
