/*
 * Row of unit-labelled number fields built from a pattern string. initInputForm parses the pattern
 * with createItemRegis into ItemRegisBean entries and adds one AddHusNumItemView per entry to
 * add_num_input. getContent joins the filled fields into one string, and setContent splits such a
 * string back by units. Until initInputForm has built fields, getContent returns an empty string
 * and setContent changes nothing.
 */
package com.qx1024.userofeasyhousing.widget.add;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qx1024.userofeasyhousing.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddHusNumLinearView extends LinearLayout {

    private Context mContext;

    private String standard;

    public AddHusNumLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.addhus_num_lin_layout, this, true);

        add_num_input = findViewById(R.id.add_num_input);

    }

    private LinearLayout add_num_input;
    private List<AddHusNumItemView> itemViews = new ArrayList<>();

    /**
     * 规范化的课能一个注册约定的匹配集合
     */
    List<ItemRegisBean> regisBeans = new ArrayList<>();

    /**
     * Rebuilds only when the pattern differs from the last one; repeating a pattern keeps the
     * existing fields and their text. Since standard starts null, a first call with null returns
     * early, and a pattern without parentheses leaves no fields.
     */
    public void initInputForm(String standard) {

        if (TextUtils.equals(this.standard, standard)) {
            return;
        }

        itemViews.clear();
        add_num_input.removeAllViews();
        regisBeans.clear();

        /**
         * 一旦设置那么就动态添加过去
         */
        createItemRegis(standard);
        Iterator<ItemRegisBean> iterator = regisBeans.iterator();
        while (iterator.hasNext()) {

            ItemRegisBean bean = iterator.next();
            AddHusNumItemView itemView = new AddHusNumItemView(mContext);
            add_num_input.addView(itemView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            itemViews.add(itemView);
            itemView.setUnit(bean.getUnit());
            itemView.setHint(bean.getHint());

            // Every generated field gets plain text input, whatever the pattern says.
            itemView.setEditType(1);
        }

        this.standard = standard;

    }

    /**
     * Each call reads one "(hint)unit" segment and recurses on the rest. The hint is the text
     * inside the first parentheses, and the unit is the text after ')' up to the next '(' or the
     * end, with spaces removed; text before the first '(' is ignored. For example,
     * "(a)room(b)hall" gives hint a with unit room, then, from "room(b)hall", hint b with unit
     * hall.
     */
    private void createItemRegis(String regix) {

        if (!(regix.contains("(") && regix.contains(")"))) {

            return;
        }

        ItemRegisBean itemRegisBean = new ItemRegisBean();

        int start = regix.indexOf("(");
        int end = regix.indexOf(")");

        String hint;
        // Adjacent "()" gives an empty hint.
        if (end > start + 1) {
            hint = regix.substring(start + 1, end);
        } else {
            hint = "";
        }
        itemRegisBean.setHint(hint);

        String elst = regix.substring(end);
        int last = elst.indexOf("(");

        String unit;
        if (last > 0) {
            unit = elst.substring(1, last);
        } else {
            unit = elst.substring(1);
        }
        itemRegisBean.setUnit(unit.replace(" ", ""));
        regisBeans.add(itemRegisBean);

        if (last > 0) {

            createItemRegis(elst.substring(1));
        }
    }

    /**
     * Each non-empty field adds its value and unit in order, and empty fields add nothing, not
     * even their unit. For example, values 3, empty and 1 with units room, hall and bath give
     * "3room1bath".
     */
    public String getContent() {

        int size = itemViews.size();

        String content = "";
        for (int i = 0; i < size; i++) {
            AddHusNumItemView itemView = itemViews.get(i);
            String num = itemView.getContent();
            if (!TextUtils.isEmpty(num)) {
                String name = itemView.getUnit();
                content += num + name;
            }
        }

        return content;
    }

    /**
     * Splitting happens only if every unit occurs somewhere in huInfo; otherwise no field changes.
     * huInfo must be non-null once any field exists, and fields after a unit not found past the
     * previous one keep their old text.
     */
    public void setContent(String huInfo) {

        int size = itemViews.size();

        boolean canFour = true;
        for (int j = 0; j < size; j++) {
            if (!huInfo.contains(itemViews.get(j).getUnit())) {
                canFour = false;
                break;
            }
        }
        if (canFour) {
            int next = 0;

            for (int i = 0; i < size; i++) {

                AddHusNumItemView itemView = itemViews.get(i);
                String name = itemView.getUnit();
                // An empty unit takes everything left in the string.
                int unitStart = name.isEmpty() ? huInfo.length() : huInfo.indexOf(name, next);
                if (unitStart < 0) {
                    break;
                }
                // The value is the text between the previous unit's end and this unit's first
                // occurrence after it. Example: "3room2hall" gives 3 and 2.
                itemView.setContent(huInfo.substring(next, unitStart));
                next = unitStart + name.length();
            }

        }

    }

    /**
     * One parsed segment: the unit shown as the field's label and the hint shown in the empty
     * field.
     */
    private static final class ItemRegisBean {

        private String unit;

        private String hint;

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }
    }

    /**
     * 基于该监听是点击定制
     */
    public interface ClickFunction {

        void onClick();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
        int width = r-l;
    }
}
