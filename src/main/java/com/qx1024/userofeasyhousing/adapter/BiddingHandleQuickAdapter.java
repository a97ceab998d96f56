/*
 * Binds bid records to rows that show a house card, the bid total, the cash and loan split, the
 * update time, a margin-payment prompt and a selection checkbox that slides in from the left.
 * convert either snaps the content and checkbox to their open or closed offsets or, when the item
 * asks for animation, calls transAnimStart, which runs a 300 ms slide delayed by the row's
 * distance from animStartPosition. startListRankMix sets that start row and the range end used to
 * detect when the batch is complete. After every row in the range has started, clearAnimFlag turns
 * the animation flag off on all items, so later rebinds snap instead of replaying. Card taps and
 * margin-prompt taps go to a FunctionListener with the row position.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.MyBidBuyBean;
import com.qx1024.userofeasyhousing.bean.MyBiddingHusBean;
import com.qx1024.userofeasyhousing.bean.TextPlayBean;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.widget.home.HouseItemMuitView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qx1024.customeview.MyTextView;

public class BiddingHandleQuickAdapter extends BaseQuickAdapter<MyBiddingHusBean, BaseViewHolder> {

    /**
     * Pixel offset of the content when the checkbox is shown (31dp); selectTransWidth (49dp) is
     * the checkbox's width and hidden offset and the animator's full range.
     */
    private int contentTransWidth=0;
    private int selectTransWidth=0;
    private List<TextPlayBean> textPlayBeans=new ArrayList<>();

    private int animStartPosition,animEndPosition;
    /**
     * Used as a set of positions that have started animating in the current batch; values are
     * unused placeholders, so a rebind of the same row is not counted twice.
     */
    private Map<Integer,String> rankMixMap=new HashMap<>();
    /**
     * Reset to false only by startListRankMix, so the item flags are cleared at most once per
     * batch.
     */
    private boolean clearAnimLoca=false;//防止动画完全做完之后，还会调用到

    private FunctionListener functionListener;

    public BiddingHandleQuickAdapter(Context mContext, @Nullable List<MyBiddingHusBean> data) {
        super(R.layout.bidding_handle_item_layout,data);
        this.mContext=mContext;
        contentTransWidth= DisplayUtil.dip2px(mContext,31);
        selectTransWidth=DisplayUtil.dip2px(mContext,49);

        textPlayBeans.add(new TextPlayBean(true,120));
        textPlayBeans.add(new TextPlayBean(false,140));
        textPlayBeans.add(new TextPlayBean(false,1220));
        textPlayBeans.add(new TextPlayBean(true,310));

    }

    @Override
    protected void convert(BaseViewHolder helper, MyBiddingHusBean item) {
        // Captured at bind time; the click callbacks report this value even if the row later
        // moves.
        final int  positon=helper.getAdapterPosition();

        final HouseBean houseBean=item.getHouse();
        final LinearLayout verycount=(LinearLayout)helper.getView(R.id.biding_handle_item_verycount);
        final LinearLayout content=(LinearLayout)helper.getView(R.id.bidding_handle_item_content);
        final RelativeLayout select=(RelativeLayout) helper.getView(R.id.biding_handle_item_select);
        final View biding_handle_item_footer=helper.getView(R.id.biding_handle_item_footer);
        final HouseItemMuitView home_hus_item_content=(HouseItemMuitView)helper.getView(R.id.home_hus_item_content);
        final MyTextView biding_item_total=(MyTextView)helper.getView(R.id.biding_item_total);
        final MyTextView biding_item_cash=(MyTextView)helper.getView(R.id.biding_item_cash);
        final MyTextView biding_item_time=(MyTextView)helper.getView(R.id.biding_item_time);

        home_hus_item_content.setHouseBean(houseBean);
        home_hus_item_content.setClickFunction(new HouseItemMuitView.ClickFunction() {
            @Override
            public void onClick() {
                if(functionListener!=null)functionListener.itemClick(positon);
            }

            @Override
            public void competeBuy() {
            }
        });

        MyBidBuyBean bean=item.getHouseBuy();
        double total=bean.getTotal();
        double cash=bean.getCash();
        double loan=bean.getLoan();

        biding_item_total.setText(TextTagUtils.getFormatHusPrice(total)+"万");
        // Shows the full-payment label only when cash equals total and the loan is zero, e.g.
        // total 100, cash 100, loan 0; total 100, cash 60, loan 40 shows the cash and loan parts
        // instead.
        biding_item_cash.setText(total==cash&&loan==0?"全款"+ TextTagUtils.getFormatHusPrice(cash)+"万"
                :"其中：现金"+TextTagUtils.getFormatHusPrice(cash)+"万，贷款"+TextTagUtils.getFormatHusPrice(loan)+"万");
        // The margin-payment prompt is hidden when effect is 1 and shown for any other value.
        verycount.setVisibility(bean.getEffect()==1?View.GONE:View.VISIBLE);
        biding_item_time.setText(DateUtils.getSimpleTime(bean.getUpdateTime()));

        if(item.isCancleOpen()){

            if(item.isPlayAnim()){
                transAnimStart(content,select,true,positon);
            }else{
                // Final open layout without animation: content shifted right by contentTransWidth,
                // checkbox at x 0 and visible.
                content.setX(contentTransWidth);
                select.setVisibility(View.VISIBLE);
                select.setX(0);
            }

        }else{

            if(item.isPlayAnim()){
                transAnimStart(content,select,false,positon);
            }else{
                // Final closed layout: content at 0, checkbox gone and parked one full width to
                // the left.
                content.setX(0);
                select.setVisibility(View.GONE);
                select.setX(-selectTransWidth);
            }
        }

        ImageView biding_handle_item_selectimg=(ImageView) helper.getView(R.id.biding_handle_item_selectimg);
        biding_handle_item_selectimg.setImageResource(item.isSelect()?R.drawable.login_text_choose:R.drawable.swl_cicle_nor);

        // Only the last row shows the footer.
        biding_handle_item_footer.setVisibility(positon==mData.size()-1? View.VISIBLE:View.GONE);
        verycount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(functionListener!=null)functionListener.itemPayMargin(positon);
            }
        });

    }

    /**
     * A payload of "onlyselect" updates just the checkbox image, so a selection change does not
     * restart slides or rebind the card; only the first payload is checked. With no payloads the
     * full convert runs.
     */
    @Override
    protected void convert(BaseViewHolder helper, MyBiddingHusBean item, @NonNull List<Object> payloads) {
        super.convert(helper, item, payloads);

        if(payloads!=null&&payloads.size()>0){
            if(payloads.get(0).equals("onlyselect")){
                ImageView biding_handle_item_selectimg=(ImageView) helper.getView(R.id.biding_handle_item_selectimg);
                biding_handle_item_selectimg.setImageResource(item.isSelect()?R.drawable.login_text_choose:R.drawable.swl_cicle_nor);
            }
        }else{
            convert(helper,item);
        }
    }

    /**
     * Call before the rebinds of an animated batch; the start row sets the stagger base, and the
     * range size (end - start + 1) is how many distinct rows must animate before the flags are
     * cleared.
     */
    public void startListRankMix(int startPosition,int endposition){

        animStartPosition=startPosition;
        animEndPosition=endposition;
        rankMixMap.clear();
        clearAnimLoca=false;
    }

    private void transAnimStart(final LinearLayout content,final RelativeLayout select,final boolean cancleOpen,final int position){

        // Opening animates from 0 to selectTransWidth, closing runs the same range backwards.
        ValueAnimator contentAnimToleft=ValueAnimator.ofInt(cancleOpen?0:selectTransWidth,
                cancleOpen?selectTransWidth:0);
        contentAnimToleft.setDuration(300);
        contentAnimToleft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Both views follow one value. With selectTransWidth 98 px and contentTransWidth
                // 62 px, a value of 49 puts content at x 31 and the checkbox at x -49.
                int changePix=(int)animation.getAnimatedValue();
                content.setX(contentTransWidth*((float)changePix/selectTransWidth));
                select.setX(-(selectTransWidth-changePix));
            }
        });
        contentAnimToleft.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The checkbox becomes visible at the start of an opening slide and is hidden only
                // at the end of a closing slide, so it stays visible while it moves.
                if(cancleOpen)select.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!cancleOpen)select.setVisibility(View.GONE);
            }
        });
        // Each row waits 50 ms per step after the start row, e.g. row 4 with start 1 waits 150 ms.
        contentAnimToleft.setStartDelay((position-animStartPosition)*50);
        contentAnimToleft.start();

        rankMixMap.put(position,"");

        // For a range 2 to 5, the flags are cleared once four distinct positions have started.
        if(rankMixMap.size()>=(animEndPosition-animStartPosition)+1){
            clearAnimFlag();
        }
    }

    private void clearAnimFlag(){

        if(!clearAnimLoca) {
            for (int i = 0; i < mData.size(); i++) {
                MyBiddingHusBean itemBean = mData.get(i);
                itemBean.setPlayAnim(false);
            }
        }
        clearAnimLoca=true;
    }

    public void setFunctionListener(FunctionListener functionListener) {
        this.functionListener = functionListener;
    }

    //接口回调函数
    public interface FunctionListener{
        void itemClick(int position);
        void itemPayMargin(int position);
    }
}
