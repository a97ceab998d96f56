/*
 * Shows a popup as wide as the screen that lists JudgeOverBean items under an anchor view, with a
 * header shown when the list is empty. A tapped position is reported to an ItemFunctionListener
 * together with a tag the caller passed. setDatas checks whether the call repeats the previous
 * one, refills the items, and on first use creates the popup, adapter and header, then lets
 * focusPop open or close the popup. The tag, anchor, popup and adapter are kept between calls.
 */
package com.qx1024.userofeasyhousing.widget.pop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.adapter.JudgeSelectQuickAdapter;
import com.qx1024.userofeasyhousing.bean.JudgeOverBean;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

public class JudgeSelectPopManager {

    private  Context mContext;

    private  EasyPopup                   selectPop;
    private  View                        baseView;
    private  int                         screenWidth;
    private  ItemFunctionListener        itemFunctionListener;              //设置评判的监听
    private  List<JudgeOverBean>         dataBeans   = new ArrayList<>();
    private  JudgeSelectQuickAdapter     selectStringQuickAdapter;
    private  RecyclerView                judge_sele_recy;
    private  boolean                     animLock    = false;
    private  View                        lastView;
    /**
     * Tag of the latest setDatas call; it is read when an item is tapped, so the listener gets the
     * tag of the request that filled the list.
     */
    private  int                         callTag;
    private  RelativeLayout              judge_sele_content;
    private  View                        header;


    public JudgeSelectPopManager(Context context) {
        this.mContext = context;
        screenWidth = DisplayUtil.getWidth(mContext);
    }

    public JudgeSelectPopManager(Context mContext, ItemFunctionListener itemFunctionListener) {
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
    public void setDatas(List<JudgeOverBean> itemBeans, View baseView, int callTag) {
        if (animLock) {
            return;
        }
        setBaseView(baseView);
        // A repeat needs the same anchor, the same tag and lists that match by equals in any
        // order; identical items with tag 2 after tag 1 refill the list before the toggle.
        if (lastView == baseView
                && dataBeans.size() >= 0
                && dataBeans.containsAll(itemBeans)
                && dataBeans.size() == itemBeans.size()
                && this.callTag == callTag) {
            focusPop(selectPop);
            this.callTag = callTag;
            lastView = baseView;
            return;
        }
        dataBeans.clear();
        dataBeans.addAll(itemBeans);
        //初始化popup以及recyclerview
        if (this.selectPop == null) {
            this.selectPop = initPop(R.layout.judge_select_pop_layout);
        }

        if (selectStringQuickAdapter == null) {
            selectStringQuickAdapter = new JudgeSelectQuickAdapter(dataBeans);
            // The recycler's parent only supplies layout params, since the header is not attached
            // here; because it is made together with the adapter, it exists whenever the
            // visibility line below runs.
            header = LayoutInflater.from(mContext).inflate(R.layout.judge_sele_empty_header, (ViewGroup) judge_sele_recy.getParent(), false);
            selectStringQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (itemFunctionListener != null) {
                        // The tag is read from the field at tap time, so it is the value the last
                        // setDatas call stored.
                        itemFunctionListener.itemSelect(position, JudgeSelectPopManager.this.callTag);
                    }
                    if (selectPop.isShowing()){
                        selectPop.dismiss();
                    }
                }
            });
            judge_sele_recy.setLayoutManager(new LinearLayoutManager(mContext));
            selectStringQuickAdapter.setHeaderView(header);
            judge_sele_recy.setAdapter(selectStringQuickAdapter);
        } else {
            selectStringQuickAdapter.notifyDataSetChanged();
        }
        // An empty list shows the header, e.g. 0 items give VISIBLE and 3 items give GONE.
        header.setVisibility(dataBeans!=null&&dataBeans.size()>0?View.GONE:View.VISIBLE);
        focusPop(selectPop);
        // Stored so the next call can detect a repeat and later taps report this tag.
        this.callTag = callTag;
        lastView = baseView;
    }

    private EasyPopup initPop(int resLayout) {
        final EasyPopup pop = EasyPopup.create() //设置EasyPopup
                .setContentView(mContext, resLayout)
                .setFocusAndOutsideEnable(true) //设置是否获取焦点
                .setWidth(screenWidth)
                .apply();

        judge_sele_recy = (RecyclerView) pop.findViewById(R.id.judge_sele_recy);
        judge_sele_content = (RelativeLayout) pop.findViewById(R.id.judge_sele_content);
        // Tapping the popup's content container also closes it, in addition to picking an item or
        // touching outside.
        judge_sele_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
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
        void itemSelect(int select, int curCallTag);
    }

    /**
     * An open popup is dismissed and not reopened, so a call while it shows, even with new data,
     * only closes it; otherwise the popup is shown at baseView.
     */
    private void focusPop(EasyPopup pop) {
        if (pop.isShowing()) {
            pop.dismiss();
            return;
        }
        pop.showAtAnchorView(baseView, 2, 0, 0, 0);
    }
}
