// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, the project's modified API): the pull and refresh callbacks.
package com.lcodecore.tkrefreshlayout;

public interface PullListener {

    /** Pulling down; fraction is the pulled distance over the distance that starts a refresh. */
    void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction);

    void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction);

    void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction);

    void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction);

    void onRefresh(TwinklingRefreshLayout refreshLayout);

    void onLoadMore(TwinklingRefreshLayout refreshLayout);

    void onFinishRefresh();

    void onFinishLoadMore();

    void onRefreshCanceled();

    void onLoadmoreCanceled();
}
