/*
 * Shows one market filter row, made of a title, a grid of preset ranges and, when its styled
 * attributes enable them, a pair of minimum and maximum number boxes, and turns the user's choice
 * into request parameters. The constructor reads the attributes, and initAdapter must then supply
 * the presets before the grid shows anything. Click handling and the text watchers keep the two
 * inputs apart: choosing a preset clears the boxes, and typing a number drops the preset.
 * getSelectParmas reads the shared min, max and lastSelectPosition state, prefers typed values
 * over a preset, and names the keys after screenFunction.
 */
package com.qx1024.userofeasyhousing.widget.market;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.adapter.ScreenLayoutSeleAdapter;
import com.qx1024.userofeasyhousing.bean.MenuLayoutItemBean;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class MarketScreenItemView extends RelativeLayout {

    private Context mContext;
    private RecyclerView menu_item_recy;
    private LinearLayout menu_item_inputll;
    private MyTextView menu_item_title;
    private MyEditText menu_mulit_input1;
    private MyEditText menu_mulit_input2;

    private ScreenLayoutSeleAdapter selectAdapter;
    /**
     * The row's own copy of the presets. initAdapter replaces its contents, and the adapter, click
     * handler and watchers all index into it by position.
     */
    private List<MenuLayoutItemBean> dataList = new ArrayList<>();

    //数值输入框的最大值最小值
    private int min = -1;
    /**
     * A value of -1 means the box is empty or held no accepted number.
     */
    private int max = -1;

    /**
     * These are the bounds chosen for the request. getSelectParmas resets them to -1 and refills
     * them on every call: the int pair serves most functions and the double pair serves unitPrice.
     */
    private int preferMin = -1;
    private int preferMax = -1;
    private double preferLow = -1;
    private double preferTop = -1;

    /**
     * Index in dataList of the last clicked preset, or -1 when there is none. Typing a number and
     * resetAllData both set it back to -1.
     */
    private int lastSelectPosition = -1;

    private int spanCount;//样式数量
    private boolean mulitSelect;//样式是否为多项
    private String screenFunction;//过滤项对应函数
    private boolean ableInput;

    public MarketScreenItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.market_screen_item_layout, this, true);

        mContext = context;
        menu_item_recy = (RecyclerView) findViewById(R.id.menu_item_recy);
        menu_item_inputll = (LinearLayout) findViewById(R.id.menu_item_inputll);
        menu_item_title = (MyTextView) findViewById(R.id.menu_item_title);
        menu_mulit_input1 = (MyEditText) findViewById(R.id.menu_mulit_input1);
        menu_mulit_input2 = (MyEditText) findViewById(R.id.menu_mulit_input2);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MarketScreenItemView);
        if (array != null) {
            String titleStr = array.getString(0);
            menu_item_title.setText(titleStr);

            // Attribute indexes follow the styleable order: title, column count (default 3),
            // multi-select flag, screen function key, and whether the number boxes are shown.
            spanCount = array.getInt(1, 3);
            mulitSelect = array.getBoolean(2, false);
            screenFunction = array.getString(3);
            ableInput = array.getBoolean(4, false);
            if (!ableInput) {
                menu_item_inputll.setVisibility(GONE);
            }

            array.recycle();
        }

        // The watchers are only attached when the boxes are shown. Without them min and max stay
        // -1, so only presets can reach the request.
        if (ableInput) {
            menu_mulit_input1.addTextChangedListener(new AvtiveInputListener(10));
            menu_mulit_input2.addTextChangedListener(new AvtiveInputListener(20));
        }
    }

    /**
     * Clearing the boxes fires the watchers, which set min and max back to -1. The preset reset is
     * skipped before initAdapter has run, because dataList is still empty then.
     */
    public void resetAllData() {
        menu_mulit_input1.setText("");
        menu_mulit_input2.setText("");
        if (selectAdapter != null) {
            for (MenuLayoutItemBean bean : dataList) {
                bean.setSelect(false);
            }
            lastSelectPosition = -1;
            selectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null after a toast when both typed bounds are set and the minimum exceeds the
     * maximum. Returns an empty map when screenFunction is not one of the four known keys.
     */
    public HashMap<String, String> getSelectParmas() {
        preferMin = -1;
        preferMax = -1;
        preferLow = -1;
        preferTop = -1;
        HashMap<String, String> parmas = new HashMap<String, String>();
        // Any typed bound wins over a preset. With a single filled box only that side is sent,
        // because the other side stays -1 and is skipped below.
        if (min >= 0 || max >= 0) {
            if (min >= 0 && max >= 0 && min > max) {
                ToastUtil.showToast(mContext, "请输入正确的最大价格限制", Toast.LENGTH_SHORT);
                return null;
            }
            preferMin = min;
            preferMax = max;

            preferLow = min;
            preferTop = max;
        } else {
            // Presets only count in single-select rows. In a multi-select row lastSelectPosition
            // is just the last clicked item and is ignored here.
            if (lastSelectPosition > -1 && !mulitSelect) {
                MenuLayoutItemBean menuLayoutItemBean = dataList.get(lastSelectPosition);
                preferMin = menuLayoutItemBean.getMin();
                preferLow = menuLayoutItemBean.getLow();
                preferMax = menuLayoutItemBean.getMax();
                preferTop = menuLayoutItemBean.getTop();

                System.out.println("preferTop is " + preferTop);
            }
        }
        int selectpos = -1;
        switch (screenFunction) {
            case "floor":
                selectpos = 0;
                break;
            case "dealTime":
                selectpos = 1;
                break;
            case "unitPrice":
                selectpos = 2;
                break;
            case "totalPrice":
                selectpos = 3;
                break;
        }
        String attrMinName = "";
        String attrMaxName = "";
        switch (selectpos) {
            case 0:
                attrMinName = "minFloorNum";
                attrMaxName = "maxFloorNum";
                break;
            case 1:
                attrMinName = "start";
                attrMaxName = "end";
                break;
            case 2:
                attrMinName = "minUnitPrice";
                attrMaxName = "maxUnitPrice";
                break;
            case 3:
                attrMinName = "minPrice";
                attrMaxName = "maxPrice";
                break;
        }
        if (TextUtils.isEmpty(attrMinName) || TextUtils.isEmpty(attrMaxName)) {
            return parmas;
        }
        // Unit price sends the double bounds, so a typed 2 goes out as "2.0". Every other function
        // sends whole numbers.
        if (TextUtils.equals(screenFunction, "unitPrice")) {
            if (preferLow >= 0) {
                parmas.put(attrMinName, preferLow + "");
            }
            if (preferTop >= 0) {
                parmas.put(attrMaxName, preferTop + "");
            }
            return parmas;
        }
        // For dealTime the bound goes through DateUtils.getPastTimeDesreibe instead of being sent
        // as a number. Otherwise typed bounds of 6 and 10 on the floor row give minFloorNum "6"
        // and maxFloorNum "10".
        if (preferMin >= 0) {
            parmas.put(attrMinName, TextUtils.equals(screenFunction, "dealTime")
                    ? DateUtils.getPastTimeDesreibe(preferMin) : preferMin + "");
        }
        // An open upper bound of -1 stops here and leaves only the minimum, if there is one, in
        // the map.
        if (preferMax < 0) {
            return parmas;
        }
        parmas.put(attrMaxName, TextUtils.equals(screenFunction, "dealTime")
                ? DateUtils.getPastTimeDesreibe(preferMax) : preferMax + "");
        return parmas;
    }


    /**
     * Copies the caller's presets, so a null or empty list just leaves an empty grid. Each call
     * builds a new adapter and click listener over the fresh contents.
     */
    public void initAdapter(List<MenuLayoutItemBean> dList) {

        dataList.clear();
        if ((dList != null) && (dList.size() > 0)) {
            dataList.addAll(dList);
        }
        selectAdapter = new ScreenLayoutSeleAdapter(dataList, mContext, spanCount);
        menu_item_recy.setLayoutManager(new GridLayoutManager(mContext, spanCount));
        menu_item_recy.setHasFixedSize(true);
        menu_item_recy.setNestedScrollingEnabled(false);
        menu_item_recy.setAdapter(selectAdapter);

        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In multi-select mode the clicked item is toggled without touching the others.
                if (mulitSelect) {
                    boolean select = dataList.get(position).isSelect();
                    dataList.get(position).setSelect(!select);
                    selectAdapter.notifyItemChanged(position);
                } else {
                    //单选这个，上个选择的要取消
                    if (lastSelectPosition != -1) {
                        // The previous choice is only unselected when a different item was
                        // clicked.
                        if (lastSelectPosition != position) {
                            dataList.get(lastSelectPosition).setSelect(false);
                            selectAdapter.notifyItemChanged(lastSelectPosition);
                        }
                    }
                    // Clicking the current choice again leaves it selected. A single choice is
                    // only cleared by typing a number or by resetAllData.
                    if (!dataList.get(position).isSelect()) {
                        dataList.get(position).setSelect(true);
                        selectAdapter.notifyItemChanged(position);
                    }
                }
                // Clearing the boxes runs their watchers with empty text. That only sets min and
                // max to -1 and returns, so the selection made above survives.
                if (ableInput) {
                    menu_mulit_input1.setText("");
                    menu_mulit_input2.setText("");
                }
                lastSelectPosition = position;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;

    }

    //type 10 为最小值输入框，20 为最大值输入框
    private class AvtiveInputListener implements TextWatcher {

        private int type;

        public AvtiveInputListener(int type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text marks this bound as unset and returns before the preset handling, so
            // clearing a box never changes the grid selection.
            String editStr = editable.toString();
            if (TextUtils.isEmpty(editStr)) {
                if (type == 10) {
                    min = -1;
                } else if (type == 20) {
                    max = -1;
                }
                return;
            }
            // Only plain digits are accepted, so a minus sign or a decimal point clears the box.
            // Digit strings past int range, such as "3000000000", are capped at Integer.MAX_VALUE.
            boolean digitsOnly = TextUtils.isDigitsOnly(editStr);
            if (digitsOnly) {
                int minPrice;
                try {
                    minPrice = Integer.valueOf(editStr);
                } catch (NumberFormatException e) {
                    minPrice = Integer.MAX_VALUE;
                }
                if (type == 10) {
                    min = minPrice;
                } else if (type == 20) {
                    max = minPrice;
                }

                // An accepted number drops the current preset, so typed and preset bounds are
                // never combined. Only the item at lastSelectPosition is unselected.
                if (selectAdapter != null && lastSelectPosition >= 0) {
                    dataList.get(lastSelectPosition).setSelect(false);
                    lastSelectPosition = -1;
                    selectAdapter.notifyDataSetChanged();
                }
            } else {
                // Clearing the box runs this method again with empty text, which also sets the
                // bound to -1.
                if (type == 10) {
                    menu_mulit_input1.setText("");
                    min = -1;
                } else if (type == 20) {
                    menu_mulit_input2.setText("");
                    max = -1;
                }
            }
        }
    }

}
