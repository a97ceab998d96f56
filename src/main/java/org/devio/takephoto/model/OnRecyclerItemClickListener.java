/*
 * Callback for a tap on a RecyclerView row, given the row's view and its adapter index.
 */
package org.devio.takephoto.model;

import android.support.annotation.NonNull;
import android.view.View;

public interface OnRecyclerItemClickListener  {
    /**
     * item 点击回调
     *
     * @param position 子项索引
     */
    void itemClick(@NonNull View itemView, int position);
}
