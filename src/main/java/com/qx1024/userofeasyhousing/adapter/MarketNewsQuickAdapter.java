/*
 * Fills news rows with a title, a short date, a cover image and a read count. A top line is shown
 * above the first row and a footer below the last. The payload overload lets the host refresh just
 * the read count with "onlyNum", and it falls back to a full bind when no payload is given.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseEstNews;
import com.qx1024.userofeasyhousing.util.croppicutil.util.BitmapUtil;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MarketNewsQuickAdapter extends BaseQuickAdapter<HouseEstNews, BaseViewHolder> {


    public MarketNewsQuickAdapter(@Nullable List<HouseEstNews> data) {
        super(R.layout.market_news_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseEstNews item) {

        // Adapter position drives both the first-row and last-row checks below.
        final int position = helper.getAdapterPosition() ;

        View market_news_footer = helper.getView(R.id.market_news_footer);
        View market_news_topline = helper.getView(R.id.market_news_topline);

        MyTextView news_title = helper.getView(R.id.news_title);
        MyTextView news_date = helper.getView(R.id.news_date);
        MyTextView news_readnum = helper.getView(R.id.news_readnum);

        ImageView news_cover = helper.getView(R.id.news_cover);

        news_title.setText(item.getTitle());
        news_date.setText(DateUtils.getSimpleMDTime(item.getUpdateTime()));

        int num = item.getNum() ;

        // A count of 12 shows "12次阅读", while zero or a negative count hides the view entirely.
        if(num > 0){
            news_readnum.setText(num + "次阅读");
            news_readnum.setVisibility(View.VISIBLE);

        }else{
            news_readnum.setVisibility(View.GONE);
        }

        BitmapUtil.loadCoverFromUrl(news_cover.getContext(), item.getCover(), news_cover);


        // Only the row at position 0 shows the top line. Every other row hides it explicitly,
        // which also resets recycled views.
        if(position == 0){
            market_news_topline.setVisibility(View.VISIBLE);
        }else{
            market_news_topline.setVisibility(View.GONE);
        }

        // Only the last data row shows the footer. For 4 news items, position 3 shows it and
        // positions 0 to 2 hide it.
        if(position == (mData.size() - 1)){
            market_news_footer.setVisibility(View.VISIBLE);
        }else{
            market_news_footer.setVisibility(View.GONE);
        }





    }

    @Override
    protected void convert(BaseViewHolder helper, HouseEstNews item, List<Object> payloads) {

        // A non-empty payload never reaches the full bind, and payloads other than "onlyNum" leave
        // the row untouched.
        if( payloads != null && payloads.size() > 0){

            if(payloads.get(0).equals("onlyNum")){

                int num = item.getNum() ;

                MyTextView news_readnum = helper.getView(R.id.news_readnum);

                if(num > 0){
                    news_readnum.setText(num + "次阅读");
                    news_readnum.setVisibility(View.VISIBLE);
                }else{
                    news_readnum.setVisibility(View.GONE);
                }

            }

        }else {
            // A null or empty payload list means a plain rebind, so the whole row is rebuilt
            // through the one-argument convert.
            this.convert(helper, item);
        }
    }
}
