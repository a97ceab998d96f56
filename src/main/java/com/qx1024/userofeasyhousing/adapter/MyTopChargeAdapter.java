/*
 * Binds each MyTopHisItemBean into a ledger row with its creation date, its amount and an
 * operation label chosen from the item's status code. A header view shows only on the first row.
 * The amount passes through TextTagUtils.clearDoubleDot, then gets a sign and one of two colors
 * resolved once in the constructor.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MyTopHisItemBean;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MyTopChargeAdapter extends BaseQuickAdapter<MyTopHisItemBean, BaseViewHolder> {


    /**
     * The green and orange text colors are read from resources at construction, so convert needs
     * no Context.
     */
    private int colorGre;
    private int colorOran;

    public MyTopChargeAdapter(@Nullable List<MyTopHisItemBean> data, Context context) {
        super(R.layout.my_top_charge_item_layout, data);
        colorGre = ContextCompat.getColor(context,R.color.base_fegreen);
        colorOran = ContextCompat.getColor(context,R.color.easy_orange);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyTopHisItemBean item) {
        final int position = helper.getAdapterPosition();
        MyTextView my_top_date = helper.getView(R.id.my_top_date);
        MyTextView my_top_charge = helper.getView(R.id.my_top_charge);
        MyTextView my_top_operation = helper.getView(R.id.my_top_operation);
        View my_top_header = helper.getView(R.id.my_top_header);
        View my_top_footer = helper.getView(R.id.my_top_footer);
        // Only position 0 shows the header. Both branches set the visibility, so recycled rows are
        // reset.
        if (position==0){
            my_top_header.setVisibility(View.VISIBLE);
        }else{
            my_top_header.setVisibility(View.GONE);
        }

        if (position==mData.size()){
            my_top_footer.setVisibility(View.VISIBLE);
        }else{
            my_top_footer.setVisibility(View.GONE);
        }
        // Each ledger row is dated by its creation time.
        my_top_date.setText(DateUtils.getSimpleTime(item.getCreateTime()));
        // An unsigned amount. Every branch of the switch below, default included, sets this text
        // again with its own sign.
        my_top_charge.setText(TextTagUtils.clearDoubleDot(item.getPrice()+""));
        // Statuses 95, 98 and 1 show a minus in orange, and 96 shows a plus in green. Any unlisted
        // status shows the unsigned amount in green and clears the operation label.
        switch (item.getStatus()){
            case 95: //  线下结清，余额冲销
                my_top_operation.setText("线下结清，余额冲销");
                my_top_charge.setText("-"+TextTagUtils.clearDoubleDot(item.getPrice()+""));
                my_top_charge.setTextColor(colorOran);
                break;
            case 96: // 充值
                my_top_operation.setText("充值");
                my_top_charge.setText("+"+ TextTagUtils.clearDoubleDot(item.getPrice()+""));
                my_top_charge.setTextColor(colorGre);
                break;
            case 97: // 扣除，消费，
                // Status 97 splits on expenditureStatus. Only 10 gives 扣除 with a minus in orange,
                // and any other value gives 已豁免 with a plus in green. For price 20,
                // expenditureStatus 10 shows -20 (after clearDoubleDot), and any other value shows
                // +20.
                if (item.getExpenditureStatus()==10){
                    my_top_operation.setText("扣除");
                    my_top_charge.setText("-"+TextTagUtils.clearDoubleDot(item.getPrice()+""));
                    my_top_charge.setTextColor(colorOran);
                }else{
                    my_top_operation.setText("已豁免");
                    my_top_charge.setText("+"+TextTagUtils.clearDoubleDot(item.getPrice()+""));
                    my_top_charge.setTextColor(colorGre);
                }
                break;
            case 98: // 退款
                my_top_operation.setText("退款");
                my_top_charge.setText("-"+TextTagUtils.clearDoubleDot(item.getPrice()+""));
                my_top_charge.setTextColor(colorOran);
                break;
            case 1: // 退款中
                my_top_operation.setText("退款中");
                my_top_charge.setText("-"+TextTagUtils.clearDoubleDot(item.getPrice()+""));
                my_top_charge.setTextColor(colorOran);
                break;
            default:
                // Emptying the label keeps a recycled row from showing the previous item's
                // operation text.
                my_top_operation.setText("");
                my_top_charge.setText(TextTagUtils.clearDoubleDot(item.getPrice()+""));
                my_top_charge.setTextColor(colorGre);
                break;
        }

    }
}
