/*
 * Callback pair invoked for refresh and load-more events.
 */
package com.qx1024.userofeasyhousing.http;

public interface OnTrickRefteshListener {
    void onTrRefresh();
    void onTrLoadMore();
}
