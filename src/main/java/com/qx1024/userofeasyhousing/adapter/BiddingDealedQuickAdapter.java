/*
 * Binds UserDealedHouseBean records into rows describing closed house deals: signing time,
 * address, layout, area, total price and how that price splits into cash and loan. A
 * transaction-process row is shown only when the house status is above 10 and at most 40. Its text
 * is the task name when there is one, and otherwise depends on coordinateBoolean. Taps on the
 * process row and on the whole row go to the DealItemFunctionListener set through
 * setItemFunctionListener, with the row's position; while no listener is set, taps do nothing.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.UserDealedHouseBean;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;

import java.util.List;

import qx1024.customeview.MyTextView;

public class BiddingDealedQuickAdapter extends BaseQuickAdapter<UserDealedHouseBean, BaseViewHolder> {

    /**
     * Optional; while null, both click handlers return without doing anything.
     */
    private DealItemFunctionListener itemFunctionListener;

    public BiddingDealedQuickAdapter(Context context, @Nullable List<UserDealedHouseBean> data) {
        super(R.layout.bidding_dealed_item_layout, data);
        // Stores the given context in the base adapter's mContext field.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserDealedHouseBean item) {
        // Captured at bind time and used by both click listeners below, so it is the position the
        // row had when it was last bound.
        final int position = helper.getLayoutPosition();
        MyTextView biding_dealed_time = (MyTextView) helper.getView(R.id.biding_dealed_time);//签约时间
        MyTextView biding_dealed_address = (MyTextView) helper.getView(R.id.biding_dealed_address);//地址
        MyTextView biding_dealed_layout = (MyTextView) helper.getView(R.id.biding_dealed_layout);//户型
        MyTextView biding_dealed_area = (MyTextView) helper.getView(R.id.biding_dealed_area);//面积
        MyTextView biding_dealed_ranknum = (MyTextView) helper.getView(R.id.biding_dealed_ranknum);//排名
        MyTextView biding_dealed_total = (MyTextView) helper.getView(R.id.biding_dealed_total);//成交总额
        MyTextView biding_dealed_cash = (MyTextView) helper.getView(R.id.biding_dealed_cash);//现金
        LinearLayout biding_dealed_process_ll = (LinearLayout) helper.getView(R.id.biding_dealed_process_ll);//交易流程
        MyTextView biding_dealed_process = (MyTextView) helper.getView(R.id.biding_dealed_process);//交易流程
        ImageView biding_dealed_arr = (ImageView) helper.getView(R.id.biding_dealed_arr);//交易流程箭头

        biding_dealed_time.setText(DateUtils.getSimpleTime(item.getFinishTime()));//签约时间
        biding_dealed_address.setText(item.getAddress());//地址
        biding_dealed_layout.setText(item.getLayout());//户型
        // The area is turned into text and passed through TextTagUtils.clearDoubleDot before the
        // square-metre unit is appended.
        biding_dealed_area.setText(TextTagUtils.clearDoubleDot(item.getArea() + "") + "㎡");//面积
        // The rank view is always hidden in this list.
        biding_dealed_ranknum.setVisibility(View.GONE);//排名

        double total = item.getTotal();
        double cash = item.getCash();
        double loan = item.getLoan();
        biding_dealed_total.setText(TextTagUtils.getFormatHusPrice(total) + "万");//成交总额
        // The full-payment wording appears only when cash equals total exactly and loan is 0.
        // Total 300, cash 300, loan 0 gives full payment 300; total 300, cash 100, loan 200 lists
        // cash 100 and loan 200.
        biding_dealed_cash.setText((total == cash && loan == 0) ? "全款" + TextTagUtils.getFormatHusPrice(cash) + "万" : "其中：现金" + TextTagUtils.getFormatHusPrice(cash) + "万，贷款" + TextTagUtils.getFormatHusPrice(loan) + "万");//现金

        int statue = item.getHouse().getStatus();
        // Example: status 10 hides the row, 11 through 40 show it, and 41 hides it again.
        biding_dealed_process_ll.setVisibility((statue > 10 && statue <= 40) ? View.VISIBLE : View.GONE);//交易流程
        String taskName = item.getTaskName();
        int coordinateBoolean = item.getCoordinateBoolean();
        // The row is enabled and shows its arrow only when there is a task name; otherwise it is
        // disabled and shows a fixed label.
        if (!TextUtils.isEmpty(taskName)) {
            biding_dealed_process_ll.setEnabled(true);
            biding_dealed_arr.setVisibility(View.VISIBLE);
            biding_dealed_process.setText(taskName);
        } else {
            biding_dealed_process_ll.setEnabled(false);
            biding_dealed_arr.setVisibility(View.INVISIBLE);
            // coordinateBoolean values 20 and 30 pick two fixed labels; any other value falls
            // through to the default label.
            if (coordinateBoolean == 20) {
                biding_dealed_process.setText("待签约");
            } else if (coordinateBoolean == 30) {
                biding_dealed_process.setText("已签约");
            } else {
                biding_dealed_process.setText("签约");
                biding_dealed_arr.setVisibility(View.INVISIBLE);
            }
        }
        // The listener is attached whether or not the row is enabled; while the row is disabled,
        // Android does not pass a tap to the click listener.
        biding_dealed_process_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFunctionListener != null) {
                    itemFunctionListener.overProcess(position);
                }
            }
        });
        // Whole-row tap, handled separately from the process-row tap but passing the same captured
        // position.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFunctionListener != null) {
                    itemFunctionListener.itemClick(position);
                }
            }
        });
    }

    public void setItemFunctionListener(DealItemFunctionListener itemFunctionListener) {
        this.itemFunctionListener = itemFunctionListener;
    }

    /**
     * Callback for the two tappable areas of a row; both methods receive the row's layout position
     * from its last bind.
     */
    public interface DealItemFunctionListener {
        //点击交易流程
        void overProcess(int position);

        //点击条目
        void itemClick(int position);
    }

}
