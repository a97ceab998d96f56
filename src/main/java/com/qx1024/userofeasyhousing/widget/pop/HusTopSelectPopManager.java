/*
 * Opens and closes a popup as wide as the screen that lists HouseBean items in a RecyclerView
 * under an anchor view, and reports the tapped position to an ItemFunctionListener. setDatas is
 * the entry point: it checks whether the request repeats the last one, refills the item list,
 * creates the popup and adapter on first use, sizes the list, then hands off to focusPop. The
 * popup, adapter, recycler and last anchor are kept between calls.
 */
package com.qx1024.userofeasyhousing.widget.pop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.adapter.MyTopSelectAdapter;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

public class HusTopSelectPopManager {

    private  Context  mContext;

    private  EasyPopup                selectPop;
    private  View                     baseView;
    private  int                      screenWidth;
    private  ItemFunctionListener     itemFunctionListener;              //设置选择的监听
    private  List<HouseBean>          dataBeans   = new ArrayList<>();
    private  MyTopSelectAdapter       selectStringQuickAdapter;
    private  RecyclerView             judge_sele_recy;
    private  boolean                  animLock    = false;
    /**
     * Anchor from the previous setDatas call, compared with the new one to detect a repeated
     * request.
     */
    private  View                     lastView;


    public HusTopSelectPopManager(Context context) {
        this.mContext = context;
        screenWidth = DisplayUtil.getWidth(mContext);
    }

    public HusTopSelectPopManager(Context mContext, ItemFunctionListener itemFunctionListener) {
        this.mContext = mContext;
        screenWidth = DisplayUtil.getWidth(mContext);
        this.itemFunctionListener = itemFunctionListener;
    }

    public View getBaseView() {
        return baseView;
    }

    public void setBaseView(View baseView) {
        this.baseView = baseView;
    }

    private  int transY;

    /**
     * Called once per tap with the items to list and the view to anchor under; if the popup is
     * already open, the call only closes it.
     */
    public void setDatas(List<HouseBean> itemBeans, View baseView) {
        if (animLock) {
            return;
        }
        setBaseView(baseView);
        // A repeat needs the same anchor object and lists that match by equals in any order, e.g.
        // [A,B] after [B,A]; the list is then left as is and only the popup is toggled.
        if (lastView == baseView && dataBeans.size() >= 0 && dataBeans.containsAll(itemBeans) && dataBeans.size() == itemBeans.size()) {
            focusPop(selectPop);
            lastView = baseView;
            return;
        }
        dataBeans.clear();
        dataBeans.addAll(itemBeans);
        //初始化popup以及recyclerview
        if (selectPop == null) {
            selectPop = initPop(R.layout.judge_select_pop_layout);
        }

        if (selectStringQuickAdapter == null) {
            selectStringQuickAdapter = new MyTopSelectAdapter(dataBeans);
            selectStringQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // With no listener set, a tap just closes the popup.
                    if (itemFunctionListener != null) {
                        itemFunctionListener.itemSelect(position);
                    }
                    selectPop.dismiss();
                }
            });
            judge_sele_recy.setLayoutManager(new LinearLayoutManager(mContext));
            judge_sele_recy.setAdapter(selectStringQuickAdapter);
        } else {
            // Later calls keep the existing adapter and only refresh it after the list was
            // refilled above.
            selectStringQuickAdapter.notifyDataSetChanged();
        }

        // More than five items caps the list at 250dp so it scrolls, e.g. 6 items give a fixed
        // 250dp list while 5 wrap their content; this happens before focusPop shows the popup.
        if (dataBeans.size() > 5) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) judge_sele_recy.getLayoutParams();
            layoutParams.height = DisplayUtil.dip2px(mContext, 250);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) judge_sele_recy.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        focusPop(selectPop);
        lastView = baseView;
    }

    private EasyPopup initPop(int resLayout) {
        final EasyPopup pop = EasyPopup.create() //设置EasyPopup
                .setContentView(mContext, resLayout)
                .setFocusAndOutsideEnable(true) //设置是否获取焦点
                .setWidth(screenWidth)
                .apply();

        judge_sele_recy = (RecyclerView) pop.findViewById(R.id.judge_sele_recy);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        return pop;
    }

    public ItemFunctionListener getItemFunctionListener() {
        return itemFunctionListener;
    }

    public void setItemFunctionListener(ItemFunctionListener itemFunctionListener) {
        this.itemFunctionListener = itemFunctionListener;
    }

    public interface ItemFunctionListener {
        void itemSelect(int select);
    }

    /**
     * An open popup is dismissed and not shown again; otherwise it is shown against baseView,
     * which setDatas assigns before each call.
     */
    private void focusPop(EasyPopup pop) {
        if (pop.isShowing()) {
            pop.dismiss();
            return;
        }
        pop.showAtAnchorView(baseView, 2, 0, 0, 0);
    }
}
