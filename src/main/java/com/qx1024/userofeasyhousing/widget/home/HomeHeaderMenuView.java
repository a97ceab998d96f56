/*
 * Renders a four-item filter menu bar whose items map to positions 0 to 3 in the order area, house
 * type, size and price. Clicks on an item's container are turned into that position and passed to
 * MenuSelectListener. The host then drives the look through focus, focusOnly, focusString and
 * clearFocus. textList, iconList, focusWord and unitWord are parallel lists indexed by position.
 * focusWord keeps the text chosen for each item (empty meaning none), so clearAllFocus leaves
 * items with a chosen value highlighted. Every position argument must be 0 to 3, or the list
 * lookup throws.
 */
package com.qx1024.userofeasyhousing.widget.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class HomeHeaderMenuView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout home_menu_area, home_menu_house, home_menu_squ, home_menu_price;
    private MyTextView home_menu_area_te, home_menu_house_te, home_menu_squ_te, home_menu_price_te;
    /**
     * Order matches the positions onClick reports, so textList.get(p) is the label of item p.
     */
    private List<MyTextView> textList = new ArrayList<>();
    /**
     * Normal and highlighted label colours, resolved once here.
     */
    private int textNorCo, textSelCo;
    private ImageView home_menu_area_icon, home_menu_house_icon, home_menu_squ_icon, home_menu_price_icon;
    private List<ImageView> iconList = new ArrayList<>();
    private MenuSelectListener menuSelectListener;

    /**
     * Chosen value per item; it starts with four empty entries so set(position, ...) in
     * focusString works from the first call.
     */
    private List<String> focusWord = new ArrayList<>();
    /**
     * Default labels, put back when an item's chosen value is cleared.
     */
    private List<String> unitWord = new ArrayList<>();

    public HomeHeaderMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.home_header_menu_layout, this,true);

        home_menu_area = findViewById(R.id.home_menu_area);
        home_menu_house = findViewById(R.id.home_menu_house);
        home_menu_squ = findViewById(R.id.home_menu_squ);
        home_menu_price = findViewById(R.id.home_menu_price);

        home_menu_area_te = findViewById(R.id.home_menu_area_te);
        home_menu_house_te = findViewById(R.id.home_menu_house_te);
        home_menu_squ_te = findViewById(R.id.home_menu_squ_te);
        home_menu_price_te = findViewById(R.id.home_menu_price_te);
        textList.add(home_menu_area_te);
        textList.add(home_menu_house_te);
        textList.add(home_menu_squ_te);
        textList.add(home_menu_price_te);
        textNorCo = ContextCompat.getColor(context, R.color.base_teblank);
        textSelCo = ContextCompat.getColor(context, R.color.easy_orange);

        home_menu_area_icon = findViewById(R.id.home_menu_area_icon);
        home_menu_house_icon = findViewById(R.id.home_menu_house_icon);
        home_menu_squ_icon = findViewById(R.id.home_menu_squ_icon);
        home_menu_price_icon = findViewById(R.id.home_menu_price_icon);
        iconList.add(home_menu_area_icon);
        iconList.add(home_menu_house_icon);
        iconList.add(home_menu_squ_icon);
        iconList.add(home_menu_price_icon);

        focusWord.add("");
        focusWord.add("");
        focusWord.add("");
        focusWord.add("");

        unitWord.add("区域");
        unitWord.add("户型");
        unitWord.add("面积");
        unitWord.add("价格");

        home_menu_area.setOnClickListener(this);
        home_menu_house.setOnClickListener(this);
        home_menu_squ.setOnClickListener(this);
        home_menu_price.setOnClickListener(this);

        // Attribute 0 of the styleable, when true, hides every label and arrow so only the item
        // containers remain.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeHeaderMenuView);
        if(typedArray != null){
            boolean issub = typedArray.getBoolean(0, false);
            if(issub){
                int size = textList.size();
                for(int i = 0 ; i < size;i++){
                    textList.get(i).setVisibility(GONE);
                    iconList.get(i).setVisibility(GONE);
                }
            }
            typedArray.recycle();
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = r - l;

    }

    @Override
    public void onClick(View view) {
        // Only the four containers have this listener, so the id always matches one of these
        // cases.
        switch (view.getId()){
            case R.id.home_menu_area:
                if(menuSelectListener != null){
                    menuSelectListener.itemSelect(0);
                }
                break;
            case R.id.home_menu_house:
                if(menuSelectListener != null){
                    menuSelectListener.itemSelect(1);
                }
                break;
            case R.id.home_menu_squ:
                if(menuSelectListener != null){
                    menuSelectListener.itemSelect(2);
                }
                break;
            case R.id.home_menu_price:
                if(menuSelectListener != null){
                    menuSelectListener.itemSelect(3);
                }
                break;
        }
    }

    /**
     * Highlights one item and leaves the others as they are.
     */
    public void focus(int position){
        textList.get(position).setTextColor(textSelCo);
        iconList.get(position).setImageResource(R.drawable.home_top_menu_arrg_sel);
    }

    /**
     * Other items are cleared first, but any item that still has a chosen value in focusWord stays
     * highlighted.
     */
    public void focusOnly(int position){
        clearAllFocus();

        textList.get(position).setTextColor(textSelCo);
        iconList.get(position).setImageResource(R.drawable.home_top_menu_arrg_sel);
    }

    /**
     * The value is stored first so a later clearAllFocus knows whether this item should stay
     * highlighted.
     */
    public void focusString(String str,int position){
        focusWord.set(position, str);
        // Empty or null: restores the default label at size 13 and removes the highlight.
        if(TextUtils.isEmpty(str)){
            clearFocus(position);
            textList.get(position).setText(unitWord.get(position));
            textList.get(position).setTextSize(13);
        }else {
            textList.get(position).setText(str);
            // The area label shrinks with length: 6 or more characters gives 9, 5 gives 11, 4
            // gives 12 and 3 or fewer gives 13.
            if(position == 0){
                if(str.length() > 5){
                    textList.get(position).setTextSize(9);
                }else if(str.length() > 4){
                    textList.get(position).setTextSize(11);
                }else if(str.length() > 3){
                    textList.get(position).setTextSize(12);
                }else {
                    textList.get(position).setTextSize(13);
                }
            }
            // The size and price labels use 10 above 5 characters and 13 otherwise; the house type
            // label keeps its current size.
            if(position == 2 || position == 3){
                if(str.length() > 5){
                    textList.get(position).setTextSize(10);
                }else {
                    textList.get(position).setTextSize(13);
                }
            }
            // Any non-empty value highlights its item.
            focus(position);
        }
    }

    public void clearFocus(int position){
        textList.get(position).setTextColor(textNorCo);
        iconList.get(position).setImageResource(R.drawable.home_top_menu_arrg);
    }

    /**
     * Removes the highlight only from items without a chosen value.
     */
    public void clearAllFocus(){
        int size = focusWord.size();
        for(int i = 0 ; i < size;i ++){
            if(TextUtils.isEmpty(focusWord.get(i))){
                clearFocus(i);
            }
        }
    }

    public MenuSelectListener getMenuSelectListener() {
        return menuSelectListener;
    }

    public void setMenuSelectListener(MenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }

    public interface MenuSelectListener{
        void itemSelect(int position);
    }


}
