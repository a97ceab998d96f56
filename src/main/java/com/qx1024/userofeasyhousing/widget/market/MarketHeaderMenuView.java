/*
 * A five-slot filter/sort header bar for a market listing screen: slots 0–3 each have a label and
 * a drop arrow, and slot 4 is a sort icon. Taps are turned into slot indexes 0–4 and passed to the
 * registered MenuSelectListener. The host then drives highlighting through focus, focusOnly,
 * focusString and clearFocus. focusWord holds the chosen text per slot and is shared state:
 * clearAllFocus only resets slots whose stored word is empty, so slots with an active choice stay
 * highlighted.
 */
package com.qx1024.userofeasyhousing.widget.market;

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

public class MarketHeaderMenuView extends RelativeLayout implements View.OnClickListener {
    /**
     * Tap targets for the five slots; the fourth one (home_menu_price) reports index 3, which
     * lines up with home_menu_screen_te and home_menu_screen_icon in the lists below.
     */
    private LinearLayout home_menu_area,home_menu_house,home_menu_squ,home_menu_price,home_menu_sort;
    private MyTextView home_menu_area_te,home_menu_house_te,home_menu_squ_te,home_menu_screen_te;
    private ImageView home_menu_area_icon,home_menu_house_icon,home_menu_squ_icon,home_menu_screen_icon;
    /**
     * textList and iconList are filled in the same order, so index i in one matches index i in the
     * other for slots 0–3; slot 4 has no entry in either list.
     */
    private List<MyTextView> textList = new ArrayList<>();
    private List<ImageView> iconList = new ArrayList<>();
    private int textNorCo,textSelCo;
    /**
     * Holds five entries, one per slot, so slot 4 is covered here even though the two view lists
     * hold only four.
     */
    private List<String> focusWord = new ArrayList<>();
    /**
     * Default labels per slot, restored by focusString when a slot's word is cleared.
     */
    private List<String> unitWord = new ArrayList<>();
    private MenuSelectListener menuSelectListener;
    private ImageView home_menu_sort_icon;

    public MarketHeaderMenuView(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_header_menu_layout,this, true);
        home_menu_area = (LinearLayout)findViewById(R.id.home_menu_area);
        home_menu_house = (LinearLayout)findViewById(R.id.home_menu_house);
        home_menu_squ = (LinearLayout)findViewById(R.id.home_menu_squ);
        home_menu_price = (LinearLayout)findViewById(R.id.home_menu_price);
        home_menu_sort = (LinearLayout)findViewById(R.id.home_menu_sort);
        home_menu_sort_icon = (ImageView)findViewById(R.id.home_menu_sort_icon);

        home_menu_area_te = (MyTextView)findViewById(R.id.home_menu_area_te);
        home_menu_house_te = (MyTextView)findViewById(R.id.home_menu_house_te);
        home_menu_squ_te = (MyTextView)findViewById(R.id.home_menu_squ_te);
        home_menu_screen_te = (MyTextView)findViewById(R.id.home_menu_screen_te);
        textList.add(home_menu_area_te); textList.add(home_menu_house_te); textList.add(home_menu_squ_te);
        textList.add(home_menu_screen_te);
        textNorCo = ContextCompat.getColor(context,R.color.base_teblank);
        textSelCo = ContextCompat.getColor(context,R.color.easy_orange);
        home_menu_area_icon = (ImageView)findViewById(R.id.home_menu_area_icon);
        home_menu_house_icon = (ImageView)findViewById(R.id.home_menu_house_icon);
        home_menu_squ_icon = (ImageView)findViewById(R.id.home_menu_squ_icon);
        home_menu_screen_icon = (ImageView)findViewById(R.id.home_menu_screen_icon);
        iconList.add(home_menu_area_icon); iconList.add(home_menu_house_icon); iconList.add(home_menu_squ_icon);
        iconList.add(home_menu_screen_icon);
        // Every slot starts with an empty word, meaning no selection, so a first clearAllFocus
        // resets all of them.
        focusWord.add(""); focusWord.add(""); focusWord.add(""); focusWord.add(""); focusWord.add("");
        unitWord.add("区域"); unitWord.add("户型"); unitWord.add("面积"); unitWord.add("筛选");
        unitWord.add("排序");

        home_menu_area.setOnClickListener(this);home_menu_house.setOnClickListener(this);
        home_menu_squ.setOnClickListener(this);home_menu_price.setOnClickListener(this);
        home_menu_sort.setOnClickListener(this);

        // Index 0 of this styleable is read as a boolean; when true, every label and arrow plus
        // the sort icon is hidden, leaving only the tap areas.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HomeHeaderMenuView);
        if(array!=null){
            boolean isHidden = array.getBoolean(0,false);
            if(isHidden){
                int size = textList.size();
                for(int i=0;i<size;i++){
                    textList.get(i).setVisibility(GONE);
                    iconList.get(i).setVisibility(GONE);
                }
                home_menu_sort_icon.setVisibility(GONE);
            }
            array.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
    }

    @Override
    public void onClick(View v) {
        // Maps each tap area to its slot index 0–4; if no listener is set, the tap is dropped.
        switch (v.getId()){
            case R.id.home_menu_area:
                if(menuSelectListener!=null) menuSelectListener.itemSelect(0);
                break;
            case R.id.home_menu_house:
                if(menuSelectListener!=null) menuSelectListener.itemSelect(1);
                break;
            case R.id.home_menu_squ:
                if(menuSelectListener!=null) menuSelectListener.itemSelect(2);
                break;
            case R.id.home_menu_price:
                if(menuSelectListener!=null) menuSelectListener.itemSelect(3);
                break;
            case R.id.home_menu_sort:
                if(menuSelectListener!=null) menuSelectListener.itemSelect(4);
                break;
        }
    }

    /**
     * Highlights one slot without touching the others: 0–3 get the selected text color and arrow,
     * 4 gets the selected sort icon, and any other index past 3 has no effect.
     */
    public void focus(int position){
        if(textList.size()>position) {
            textList.get(position).setTextColor(textSelCo);
            iconList.get(position).setImageResource(R.drawable.home_top_menu_arrg_sel);
        }else{
            if(position==4) home_menu_sort_icon.setImageResource(R.drawable.market_top_resort_sel);
        }
    }
    /**
     * Resets every slot with an empty stored word first, then highlights the given one; slots
     * holding a word keep their highlight.
     */
    public void focusOnly(int position){
        clearAllFocus();
        if(textList.size()>position) {
            textList.get(position).setTextColor(textSelCo);
            iconList.get(position).setImageResource(R.drawable.home_top_menu_arrg_sel);
        }else{
            if(position==4) home_menu_sort_icon.setImageResource(R.drawable.market_top_resort_sel);
        }
    }

    /**
     * position must be 0–4, since it indexes focusWord. An empty word resets the slot to its
     * default label at size 13. For slot 4 an empty word still calls focusOnly, so the sort icon
     * ends up selected. A non-empty word replaces the label and highlights the slot. Slots 2 and 3
     * shrink long words: a 6-character word gets size 10, a 5-character word keeps 13.
     */
    public void focusString(String word, int position){
        focusWord.set(position,word);
        if(TextUtils.isEmpty(word)){
            if(position==4){
                focusOnly(position);
            }else{
                clearFocus(position);
                if(textList.size()>position){
                    textList.get(position).setText(unitWord.get(position));
                    textList.get(position).setTextSize(13);
                }
            }
        }else{
            if(textList.size()>position){
                textList.get(position).setText(word);
                if(position==2||position==3){
                    textList.get(position).setTextSize(word.length()>5?10:13);
                }
            }
            focus(position);
        }
    }

    /**
     * Each list is bounds-checked separately, so index 4 or higher falls through without touching
     * anything.
     */
    public void clearFocus(int position){
        if(textList.size()>position)
            textList.get(position).setTextColor(textNorCo);
        if(iconList.size()>position)
            iconList.get(position).setImageResource(R.drawable.home_top_menu_arrg);
    }
    /**
     * Slot 4 is reset through home_menu_sort_icon rather than clearFocus, because it has no entry
     * in textList or iconList.
     */
    public void clearAllFocus(){
        int size = focusWord.size();
        for(int i=0;i<size;i++){
            if(TextUtils.isEmpty(focusWord.get(i))){
                if(i==4){
                    home_menu_sort_icon.setImageResource(R.drawable.market_menu_resort_nor);
                }else
                    clearFocus(i);
            }
        }
    }


    /**
     * Receives the tapped slot index, 0–4, from onClick.
     */
    public interface MenuSelectListener{
        void itemSelect(int position);
    }

    public MenuSelectListener getMenuSelectListener() {
        return menuSelectListener;
    }

    public void setMenuSelectListener(MenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }
}
