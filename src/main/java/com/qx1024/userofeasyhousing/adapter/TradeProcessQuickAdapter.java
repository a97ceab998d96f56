/*
 * Binds each trade progress step to a row of trade_process_item_layout, showing the step's name, a
 * status icon and styled text, plus header and footer views at the ends of the list. The name
 * comes from getTaskName, which searches the list passed to setTaskConfig and falls back to the
 * step's number. convert reads that list on every bind, so rows bound before setTaskConfig show
 * raw numbers until they are bound again. The three text colours are resolved once in the
 * two-argument constructor and shared by all rows. The three-argument constructor also derives
 * processMode from the transaction mode and a stored role.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HusingProgressBean;
import com.qx1024.userofeasyhousing.bean.TaskConfigBean;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qx1024.customeview.MyTextView;
import qx1024.customeview.QXUtil;

public class TradeProcessQuickAdapter extends BaseQuickAdapter<HusingProgressBean, BaseViewHolder> {

    /**
     * Colours shared by all rows: processCo for status 30, oudateco for status 40, and lastCo for
     * status 50 and every other status.
     */
    private int oudateco, processCo, lastCo;
    /**
     * Maps a step number to two labels, filled by initMap; by their text the first is the buying
     * side's wording and the second the selling side's.
     */
    private Map<Integer, String[]> processDescribe = new HashMap<>();
    /**
     * Stays null until setTaskConfig is called, in which case getTaskName returns the number
     * itself.
     */
    private List<TaskConfigBean> taskConfigBeans;
    private int processMode = 0;

    public TradeProcessQuickAdapter(Context context, @Nullable List<HusingProgressBean> data) {
        super(R.layout.trade_process_item_layout, data);
        this.mContext = context;
        oudateco = ContextCompat.getColor(context, R.color.base_tecontent);
        processCo = ContextCompat.getColor(context, R.color.base_teblank);
        lastCo = ContextCompat.getColor(context, R.color.base_tegray);
        processDescribe.clear();
    }

    public TradeProcessQuickAdapter(Context context, @Nullable List<HusingProgressBean> data, int transMode) {
        this(context, data);
        int role = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        // && binds tighter than ||, so this reads (transMode 0 and role 20) or (transMode 1 and
        // role 10); for example transMode 1 with role 20 gives processMode 0.
        if (transMode == 0 && role == 20 ||
                transMode == 1 && role == 10) {
            processMode = 1;
        } else {
            processMode = 0;
        }
    }

    public void setTaskConfig(List<TaskConfigBean> bs) {
        this.taskConfigBeans = bs;
    }

    /**
     * Linear search in which the first config with an equal number wins among duplicates; a null
     * or empty list, or no match, returns the input unchanged, and TextUtils.equals lets a null
     * number match a config whose number is null.
     */
    public String getTaskName(String number) {
        if (taskConfigBeans != null) {
            if (taskConfigBeans.size() > 0) {
                for (TaskConfigBean configBean : taskConfigBeans) {
                    if (TextUtils.equals(configBean.getNumber(), number)) {
                        return configBean.getName();
                    }
                }
            }
        }
        return number;
    }

    private void initMap() {
        processDescribe.put(10, new String[]{"收买房资料", "收卖方资料"});
        processDescribe.put(15, new String[]{"收买方中介费", "收卖方中介费"});
        processDescribe.put(20, new String[]{"签买房委托书", "签卖房委托书"});
        processDescribe.put(25, new String[]{"办理买房委托公证", "办理卖房委托公证"});
        processDescribe.put(30, new String[]{"申请房贷", "申请还款"});
        processDescribe.put(35, new String[]{"卖方还款", "卖方还款"});
        processDescribe.put(40, new String[]{"购房资格核查", "注销抵押"});
        processDescribe.put(45, new String[]{"结清物业水电", "结清物业水电"});
        processDescribe.put(50, new String[]{"核对买房资料清单", "核对卖房资料清单"});
        processDescribe.put(55, new String[]{"过户", "过户"});
        processDescribe.put(60, new String[]{"买方抵押", "提醒申请拆锁"});
        processDescribe.put(65, new String[]{"买方结算", "卖方结算"});
        processDescribe.put(70, new String[]{"买方划款", "卖方收款"});
        processDescribe.put(75, new String[]{"买方收房", "卖方交房"});
        processDescribe.put(80, new String[]{"买房具结", "卖房具结"});
    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, HusingProgressBean item) {
        // Layout position, compared with mData.size() below to decide which connector views the
        // row shows.
        int position = helper.getLayoutPosition();
        MyTextView trade_proce_te = helper.getView(R.id.trade_proce_te);
        String name = getTaskName(item.getNumber());
        trade_proce_te.setText(name);
        ImageView trade_proce_icon = helper.getView(R.id.trade_proce_icon);
        // Status 30 renders as the current step in larger text of size 15; 40, 50 and every other
        // value use size 13 with their own icon and colour.
        switch (item.getStatus()) {
            case 30:
                trade_proce_icon.setImageResource(R.drawable.trade_proce_nowbg);
                trade_proce_te.setTextColor(processCo);
                trade_proce_te.setTextSize(15);
                trade_proce_te.setTypeface(QXUtil.getTypeface(3));
                break;
            case 40:
                trade_proce_icon.setImageResource(R.drawable.login_text_choose);
                trade_proce_te.setTextColor(oudateco);
                trade_proce_te.setTextSize(13);
                trade_proce_te.setTypeface(QXUtil.getTypeface(2));
                break;
            case 50:
                trade_proce_icon.setImageResource(R.drawable.process_task_fail);
                trade_proce_te.setTextColor(lastCo);
                trade_proce_te.setTextSize(13);
                trade_proce_te.setTypeface(QXUtil.getTypeface(2));
                break;
            default:
                trade_proce_icon.setImageResource(R.drawable.trade_proce_lastbg);
                trade_proce_te.setTextColor(lastCo);
                trade_proce_te.setTextSize(13);
                trade_proce_te.setTypeface(QXUtil.getTypeface(2));
        }
        View trade_proce_header = helper.getView(R.id.trade_proce_header);
        View trade_proce_footer = helper.getView(R.id.trade_proce_footer);

        // Both views are set on every branch because recycled rows keep whatever visibility they
        // last had; one item shows both, the first row only the header, the last only the footer,
        // and middle rows neither.
        if (mData.size() == 1) {
            trade_proce_header.setVisibility(View.VISIBLE);
            trade_proce_footer.setVisibility(View.VISIBLE);
        } else {
            if (position == 0) {
                trade_proce_header.setVisibility(View.VISIBLE);
                trade_proce_footer.setVisibility(View.GONE);
            } else if (position == mData.size() - 1) {
                trade_proce_footer.setVisibility(View.VISIBLE);
                trade_proce_header.setVisibility(View.GONE);
            } else {
                trade_proce_header.setVisibility(View.GONE);
                trade_proce_footer.setVisibility(View.GONE);
            }
        }
    }
}
