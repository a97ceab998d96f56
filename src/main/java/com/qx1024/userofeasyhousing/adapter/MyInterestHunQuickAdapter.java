/*
 * Binds each ConcernHouseBean to a row whose content can slide right to reveal a selection area
 * with a check icon. Each bean's isCancleOpen says whether the area is revealed, and isPlayAnim
 * says whether to get there by animation or by placing the views directly. Callers set the
 * animated range with startListRankMix before refreshing. transAnimStart counts the rows that have
 * started animating and, once every row in that range has started, clears isPlayAnim on all beans,
 * so later rebinds snap instead of replaying the slide. The "onlyselect" payload swaps just the
 * selection icon.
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
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.ConcernHouseBean;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.widget.home.HouseItemMuitView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInterestHunQuickAdapter extends BaseQuickAdapter<ConcernHouseBean, BaseViewHolder> {
    /**
     * First and last adapter positions of the current animated batch. The first sets each row's
     * start delay, and together they set how many rows must start before the play flags are
     * cleared.
     */
    private int animStartPosition;
    private int animEndPosition;
    /**
     * Open offsets in pixels: the content moves to 31dp, and the selection area travels 49dp, from
     * -49dp to 0.
     */
    private int contentTransWidth = 0;
    private int selectTransWidth = 0;

    /**
     * Records positions that have started an animation in the current batch. Only the keys matter;
     * the values are empty strings, so a repeated position is counted once.
     */
    private Map<Integer,String> rankMixMap = new HashMap<>();
    /**
     * Set once the play flags are cleared, so clearing happens at most once per batch until
     * startListRankMix resets it.
     */
    private boolean clearAnimLoca = false;

    public MyInterestHunQuickAdapter(Context context, @Nullable List<ConcernHouseBean> data) {
        super(R.layout.my_interest_hus_item_view_layout, data);
        this.mContext = context;
        contentTransWidth = DisplayUtil.dip2px(mContext,31);
        selectTransWidth = DisplayUtil.dip2px(mContext,49);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConcernHouseBean item) {
        final int position = helper.getAdapterPosition();
        HouseItemMuitView interest_hus_item_content = helper.getView(R.id.interest_hus_item_content);
        RelativeLayout interest_hus_item_select = helper.getView(R.id.interest_hus_item_select);
        View interest_hus_item_footer = helper.getView(R.id.interest_hus_item_footer);
        ImageView interest_hus_item_selectimg = helper.getView(R.id.interest_hus_item_selectimg);

        interest_hus_item_content.setHouseBean(item.getHouse());
        interest_hus_item_content.setClickFunction(new HouseItemMuitView.ClickFunction() {

            @Override
            public void onClick() {
                if(functionListener != null){
                    functionListener.itemClick(position);
                }
            }

            @Override
            public void competeBuy() {
                if(functionListener != null){
                    functionListener.competeBuy(position);
                }
            }

		});

       if(item.isCancleOpen()){//展开
           if(item.isPlayAnim()){
               transAnimStart(interest_hus_item_content,interest_hus_item_select,true,position);
           }else{
               // Without animation, the open state is placed directly at the end values the
               // animation would reach: content at 31dp and the selection area visible at x 0.
               interest_hus_item_content.setX(contentTransWidth);

               interest_hus_item_select.setVisibility(View.VISIBLE);
               interest_hus_item_select.setX(0);
           }

       }else{
		   //收起
           if(item.isPlayAnim()){
               transAnimStart(interest_hus_item_content,interest_hus_item_select,false,position);
           }else{
               interest_hus_item_content.setX(0);

               interest_hus_item_select.setVisibility(View.GONE);
               interest_hus_item_select.setX(-selectTransWidth);
           }
       }

       interest_hus_item_selectimg.setImageResource(item.isSelect() ? R.drawable.login_text_choose : R.drawable.swl_cicle_nor);

       // The footer shows only on the last row, judged by the position captured at bind time.
       if(position == (getData().size() - 1)){
           interest_hus_item_footer.setVisibility(View.VISIBLE);
       }else{
           interest_hus_item_footer.setVisibility(View.GONE);
       }
    }

    /*****
     * 局部刷新：有payload时只更新选中状态
     *****/
    @Override
    protected void convert(BaseViewHolder helper, ConcernHouseBean item, @NonNull List<Object> payloads) {
        super.convert(helper, item, payloads);
        if(payloads == null || payloads.size() <= 0){
            convert(helper, item);
        }else{
            //非列表刷新状态
            if(payloads.get(0).equals("onlyselect")){
				ImageView interest_hus_item_selectimg = helper.getView(R.id.interest_hus_item_selectimg);
				interest_hus_item_selectimg.setImageResource(item.isSelect() ? R.drawable.login_text_choose : R.drawable.swl_cicle_nor);
            }
        }
    }

    /**
     * Starts a new animated batch covering start to end inclusive. Call this before refreshing
     * rows whose beans have playAnim set; otherwise the count and the flag carried over from the
     * previous batch decide when the flags are cleared.
     */
    public void startListRankMix(int start,int end){
        this.animStartPosition = start;
        this.animEndPosition = end;
        rankMixMap.clear();
        clearAnimLoca = false;
    }

    private void transAnimStart(final HouseItemMuitView content, final RelativeLayout select, final boolean cancleOpen, final int position){

        // Opening runs from 0 to 49dp and closing runs the reverse. The animated value is the
        // selection area's travel, and both x positions are derived from it.
        int start = (cancleOpen ? 0 : selectTransWidth);
        int end = (cancleOpen ? selectTransWidth : 0);
        ValueAnimator contentAnimToleft = ValueAnimator.ofInt(start,end);
        contentAnimToleft.setDuration(300);
        contentAnimToleft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int)animation.getAnimatedValue();
                // Content moves at 31/49 of the travel. For example, at half travel (about 24.5dp)
                // the content sits near 15.5dp and the selection area at -24.5dp.
                content.setX(contentTransWidth*((float)currentValue/selectTransWidth));
                select.setX(-(selectTransWidth - currentValue));
            }
        });

        contentAnimToleft.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // When opening, the area is shown before it slides in; when closing, it is hidden
                // only after it has slid out, so it stays visible for the whole slide.
                if(cancleOpen){
                    select.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!cancleOpen){
                    select.setVisibility(View.GONE);
                }
            }
        });

        // Rows are staggered by 50 ms per step from the batch start; e.g. position start+3 waits
        // 150 ms.
        contentAnimToleft.setStartDelay((position-animStartPosition)*50);
        contentAnimToleft.start();
        rankMixMap.put(position,"");
        // The batch counts as done once as many distinct positions as the inclusive range holds
        // have started; e.g. start 2 and end 6 need 5.
        if(rankMixMap.size() >= (1 +(animEndPosition - animStartPosition))){
            clearAnimFlag();
        }
    }

    /**
     * Clears playAnim on every bean in the data list, not only those in the batch, and does so at
     * most once per batch.
     */
    private void clearAnimFlag(){
        if(!clearAnimLoca){
            for (int i = 0;i < getData().size();i++){
                ConcernHouseBean itemBean = getData().get(i);
                itemBean.setPlayAnim(false);
            }
        }
        clearAnimLoca = true;
    }

    private FunctionListener functionListener;

    public void setFunctionListener(FunctionListener functionListener) {
        this.functionListener = functionListener;
    }

    public interface FunctionListener{
        void itemClick(int position);

        void competeBuy(int position);
    }
}
