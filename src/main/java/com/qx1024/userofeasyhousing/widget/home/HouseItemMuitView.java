/*
 * Shows one house listing as a card. The constructor inflates the layout, reads five styleable
 * flags into ableRank, ableTopShow and displayMode (plus a lock-icon and a round setting), and
 * routes taps on the card and its two buttons to whichever callback is set. setHouseBean then
 * fills the title, layout, area, price or total, icon, bid count and top badge from a HouseBean.
 * It decides which buttons and price rows show from the bean's status, its owner id and those
 * earlier flags. setHouseRecordBean runs setHouseBean first and, in display mode 3, then
 * overwrites the finish time and the rolling price with values from the record.
 */
package com.qx1024.userofeasyhousing.widget.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserDealedHouseBean;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.widget.text.TextRollingVew;

import qx1024.customeview.MyTextView;

public class HouseItemMuitView extends RelativeLayout {

    private Context mContext;

    /**
     * Read once at construction from shared preferences under "easy_u_3_id". It is compared with
     * the bean's user id to choose between the bid and sell buttons, so a later change to the
     * stored id is not seen by this instance.
     */
    private int mineId;

    private ImageView hus_view_sell_iocn;
    private MyTextView hus_view_sell_title;
    private MyTextView hus_view_sell_price;
    private MyTextView hus_view_hustype;
    private MyTextView hus_view_hussquar;
    private MyTextView hus_view_ranknum;
    private LinearLayout hus_view_torank;
    private TextRollingVew hus_item_rooling;

    private RelativeLayout hus_item_tips_re;
    private MyTextView hus_item_tips;

    private LinearLayout hus_item_lay;

    private MyTextView hus_view_buy_te;
    private MyTextView hus_view_sell_te;

    /**
     * Styleable index 0, default true. When false, the sell button is hidden in the constructor
     * and setHouseBean never shows either button.
     */
    private boolean ableRank;

    private MyTextView hus_view_finishtime;

    private LinearLayout hus_view_tosell;

    private HouseBean houseBean;

    /**
     * Styleable index 4, default -23. Only the value 3 changes behaviour: the layout row, both
     * buttons, the buy/sell labels and the price text stay hidden, and the rolling view shows a
     * static price.
     */
    private int displayMode;

    /**
     * Styleable index 2, default false, and can also be changed through the setter. It is only
     * read inside setHouseBean, so a change takes effect on the next bean.
     */
    private boolean ableTopShow;
    private MyTextView hus_view_topshow;

    /**
     * onClick serves taps on the whole card; competeBuy serves the bid button.
     */
    public interface ClickFunction{
        void onClick();
        void competeBuy();
    }

    /**
     * Adds competeSell for the sell button. When no ClickFunction is set, this interface also
     * handles card taps and bid taps.
     */
    public interface ClickSellFunction extends ClickFunction{
        void competeSell();
    }

    private ClickFunction clickFunction;
    private ClickSellFunction clickSellFunction;

    public boolean isAbleTopShow() {
        return ableTopShow;
    }

    public void setAbleTopShow(boolean ableTopShow) {
        this.ableTopShow = ableTopShow;
    }

    public HouseItemMuitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.house_item_muit_view_layout,this,true);
        mContext = context;

        mineId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");

        hus_item_rooling = findViewById(R.id.hus_item_rooling);

        hus_view_sell_iocn = findViewById(R.id.hus_view_sell_iocn);
        hus_view_sell_title = findViewById(R.id.hus_view_sell_title);
        hus_view_sell_price = findViewById(R.id.hus_view_sell_price);
        hus_view_hustype = findViewById(R.id.hus_view_hustype);
        hus_view_hussquar = findViewById(R.id.hus_view_hussquar);
        hus_view_ranknum = findViewById(R.id.hus_view_ranknum);

        hus_view_torank = findViewById(R.id.hus_view_torank);

        hus_item_tips_re = findViewById(R.id.hus_item_tips_re);
        hus_item_tips = findViewById(R.id.hus_item_tips);

        hus_item_lay = findViewById(R.id.hus_item_lay);

        hus_view_buy_te = findViewById(R.id.hus_view_buy_te);
        hus_view_sell_te = findViewById(R.id.hus_view_sell_te);

        hus_view_finishtime = findViewById(R.id.hus_view_finishtime);

        hus_view_topshow = findViewById(R.id.hus_view_topshow);

        hus_view_tosell = findViewById(R.id.hus_view_tosell);

        // Attributes are read by index: 0 bid button, 1 lock icon, 2 top badge, 3 rounded rolling
        // view, 4 display mode.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.HouseItemMuitView);
        if(typedArray != null){
            ableRank  = typedArray.getBoolean(0,true);
            if (ableRank){
                hus_view_torank.setVisibility(VISIBLE);
            }else{
                hus_view_torank.setVisibility(GONE);
                hus_view_tosell.setVisibility(GONE);
            }

            ableTopShow  = typedArray.getBoolean(2,false);

            boolean isRound = typedArray.getBoolean(3,false);
            hus_item_rooling.setRound(isRound);

            boolean isshowlock  = typedArray.getBoolean(1,true);
            if (isshowlock){
                hus_view_sell_iocn.setVisibility(VISIBLE);
            }else{
                hus_view_sell_iocn.setVisibility(GONE);
            }

            // Runs after the ableRank branch, so mode 3 hides both buttons even when ableRank is
            // true.
            displayMode = typedArray.getInt(4,-23);

            if (displayMode == 3){
                hus_item_lay.setVisibility(GONE);

                hus_view_torank.setVisibility(GONE);
                hus_view_tosell.setVisibility(GONE);

                hus_view_sell_te.setVisibility(GONE);
                hus_view_buy_te.setVisibility(GONE);
            }

            // Called only after every value has been copied out, because the array cannot be read
            // after recycling.
            typedArray.recycle();
        }

        // A set ClickFunction takes precedence over ClickSellFunction. With neither set, the tap
        // does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickFunction !=null){
                    clickFunction.onClick();
                }else{
                    if(clickSellFunction != null){
                        clickSellFunction.onClick();
                    }
                }
            }
        });

        hus_view_torank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickFunction !=null){
                    clickFunction.competeBuy();
                }else{
                    if(clickSellFunction != null){
                        clickSellFunction.competeBuy();
                    }
                }
            }
        });

        // Only ClickSellFunction is consulted, because ClickFunction has no competeSell.
        hus_view_tosell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickSellFunction != null){
                    clickSellFunction.competeSell();
                }
            }
        });

    }

    /**
     * A null bean is ignored, and the previous content stays on screen. Every view this method
     * touches gets its visibility set again, because the same card may be handed several beans in
     * turn.
     */
    public void setHouseBean(HouseBean houseBean){
        if(houseBean != null){
            this.houseBean = houseBean;
            int status = houseBean.getStatus();

            // Only status 10 can show a button. The owner sees the sell button and everyone else
            // sees the bid button. For example, mineId 7 with bean userId 7 shows sell and hides
            // bid.
            if (status == 10){
                if (ableRank){
                    if(mineId == houseBean.getUserId()){
                        hus_view_torank.setVisibility(GONE);
                        hus_view_tosell.setVisibility(VISIBLE);
                    }else{
                        hus_view_torank.setVisibility(VISIBLE);
                        hus_view_tosell.setVisibility(GONE);
                    }
                }else{
                    // The sell button is already hidden by the constructor when ableRank is false,
                    // so only the bid button needs hiding here.
                    hus_view_torank.setVisibility(GONE);
                }
            }else{
                hus_view_torank.setVisibility(GONE);
                hus_view_tosell.setVisibility(GONE);
            }

            String hustype = houseBean.getLayout();
            hus_view_hustype.setText(hustype);

            String titStr = houseBean.getHouseTitle();
            // For statuses 15 to 34 the text after the title's last '-' is swapped for the layout,
            // e.g. "A-B-3室" with layout "2室" shows "A-B-2室". A title without a '-' shows as it
            // is.
            if (houseBean.getStatus() >= 15 && houseBean.getStatus() < 35 && titStr.contains("-")){
                int lastIndex = titStr.lastIndexOf("-");
                String titstrNew = titStr.substring(0,lastIndex)+"-"+hustype;
                hus_view_sell_title.setText(titstrNew);
            }else{
                hus_view_sell_title.setText(titStr);
            }

            // isflag 1 takes precedence over the lock status. With isflag 1, lockStatus 30 picks
            // house_source_wujiaox_iocn and any other value picks house_source_qianbi_iocn.
            // Without isflag 1, lockStatus 30 shows house_source_suo_iocn, and anything else hides
            // the icon. This overrides the lock-icon flag from the constructor.
            int lockStatue = houseBean.getLockStatus();
            if(houseBean.getIsflag() == 1 && lockStatue == 30){
                hus_view_sell_iocn.setVisibility(VISIBLE);
                hus_view_sell_iocn.setImageResource(R.drawable.house_source_wujiaox_iocn);
            }else if( houseBean.getIsflag() == 1 ){
                hus_view_sell_iocn.setVisibility(VISIBLE);
                hus_view_sell_iocn.setImageResource(R.drawable.house_source_qianbi_iocn);
            }else  if (lockStatue != 30){
                hus_view_sell_iocn.setVisibility(GONE);
            }else{
                hus_view_sell_iocn.setVisibility(VISIBLE);
                hus_view_sell_iocn.setImageResource(R.drawable.house_source_suo_iocn);
            }

            double price = houseBean.getPrice();
            // Mode 3 shows getPrice as a static value. Status above 10 shows getTotal instead,
            // plus the finish time formatted with the publish time. Otherwise the card shows the
            // price rounded with "万", e.g. 123.6 becomes "124万", and hands the whole bean to the
            // rolling view.
            if (displayMode == 3){
                hus_view_sell_price.setVisibility(GONE);

                hus_item_rooling.setStaticSellPrice(houseBean.getPrice());
            }else{
                // The statuses 15 to 34 that rewrite the title also fall into this branch.
                if (status > 10){
                    hus_view_sell_price.setVisibility(GONE);
                    hus_view_sell_te.setVisibility(GONE);
                    hus_view_buy_te.setVisibility(GONE);

                    hus_item_rooling.setStaticSellPrice(houseBean.getTotal());

                    String finishTime = houseBean.getFinishTime();
                    hus_item_lay.setVisibility(GONE);

                    if (!TextUtils.isEmpty(finishTime)){
                        hus_view_finishtime.setVisibility(VISIBLE);
                        hus_view_finishtime.setText(DateUtils.getFormFinishTime(finishTime,houseBean.getPublishTime()));
                    }else{
                        hus_view_finishtime.setVisibility(GONE);
                    }
                }else{
                    // These rows are shown again explicitly because an earlier bean with status
                    // above 10 may have hidden them on this same card.
                    hus_view_finishtime.setVisibility(GONE);
                    hus_item_lay.setVisibility(VISIBLE);
                    hus_view_sell_price.setVisibility(VISIBLE);
                    hus_view_sell_price.setText(Math.round(price)+"万");
                    hus_view_sell_te.setVisibility(VISIBLE);
                    hus_view_buy_te.setVisibility(VISIBLE);

                    hus_item_rooling.setAllData(houseBean);
                }
            }

            double square = houseBean.getArea();
            // The double's string form, e.g. "89.0", passes through TextTagUtils.clearDoubleDot
            // before "㎡" is appended.
            hus_view_hussquar.setText(TextTagUtils.clearDoubleDot("" + square) + "㎡");

            int ranknum = houseBean.getCompeteNum();
            // Shown only for a positive count, e.g. 5 gives "5人次竞买". Zero or negative hides the
            // line.
            if (ranknum > 0){
                hus_view_ranknum.setText(ranknum+"人次竞买");
                hus_view_ranknum.setVisibility(VISIBLE);
            }else{
                hus_view_ranknum.setVisibility(GONE);
            }

            // The badge needs both isTop equal to 1 and ableTopShow true.
            if (houseBean.getIsTop() == 1){
                if(ableTopShow){
                    hus_view_topshow.setVisibility(VISIBLE);
                }else{
                    hus_view_topshow.setVisibility(GONE);
                }
            }else{
                hus_view_topshow.setVisibility(GONE);
            }
        }
    }

    /**
     * recordBean must not be null. setHouseBean runs first, so in mode 3 its finish time and
     * static price are replaced by the record's finish time and total. The house's publish time is
     * still used for formatting. Outside mode 3, the finish time is hidden even if setHouseBean
     * showed it for a status above 10.
     */
    public void setHouseRecordBean(UserDealedHouseBean recordBean){
        setHouseBean(recordBean.getHouse());
        if(displayMode == 3){
            String finishTime = recordBean.getFinishTime();

            if (!TextUtils.isEmpty(finishTime)){
                hus_view_finishtime.setVisibility(VISIBLE);
                hus_view_finishtime.setText(DateUtils.getFormFinishTime(finishTime,recordBean.getHouse().getPublishTime()));
            }else{
                hus_view_finishtime.setVisibility(GONE);
            }

            hus_item_rooling.setStaticSellPrice(recordBean.getTotal());
        }else{
            hus_view_finishtime.setVisibility(GONE);
        }
    }

    public void setClickFunction(ClickFunction clickFunction){
        this.clickFunction = clickFunction;
    }

    public void setClickSellFunction(ClickSellFunction clickSellFunction){
        this.clickSellFunction = clickSellFunction;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE for the whole tips row.
     */
    public void setTipsVisiable(int visible){
        hus_item_tips_re .setVisibility(visible);
    }

    public void setTips(String tips){
        hus_item_tips .setText(tips);
    }

    /**
     * The next two methods only delegate to the rolling view.
     */
    public void startMoniAnim(){
       hus_item_rooling.startMoniAnim();
    }

    public void setOnlyContent(String content){
        hus_item_rooling.setOnlyContent(content);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = r - l;
    }

}
