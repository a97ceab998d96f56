/*
 * Groups five consultation entry items and turns a click on any of them into one string key handed
 * to a single host listener. The constructor inflates the layout, looks up the items and gives
 * each an ItemFunctionListener holding a fixed key: question, qa, loanCount, buyFeCount or
 * sellFeCount. The host registers a ToolFunctionListener with setToolFunctionListener and branches
 * on that key. Clicks that arrive before a listener is set are dropped.
 */
package com.qx1024.userofeasyhousing.widget.consulte;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.widget.home.HomeToolItemView;

/**
 * 咨询工具界面，聚合一些功能入口
 **/
public class ConsulteToolFunctionView extends RelativeLayout {


    public static final int FUNCTION_MODE_SELL=21;
    public static final int FUNCTION_MODE_BUY=10;




    private Context mContext;



    private LinearLayout tool_function_buy,tool_function_sell;

    private HomeToolItemView tool_consu_ques,tool_consu_qa,tool_consu_loan,tool_consu_buycount,
                            tool_consu_sellcount;




    public ConsulteToolFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.consulte_tool_fun_view_layout, this, true);
        mContext=context;
        tool_function_buy =(LinearLayout)findViewById(R.id.tool_function_buy);
        tool_function_sell =(LinearLayout)findViewById(R.id.tool_function_sell);
        tool_consu_ques= (HomeToolItemView) findViewById(R.id.tool_consu_ques);
        tool_consu_qa= (HomeToolItemView) findViewById(R.id.tool_consu_qa);


        tool_consu_loan=(HomeToolItemView)findViewById(R.id.tool_consu_loan);
        tool_consu_buycount=(HomeToolItemView)findViewById(R.id.tool_consu_buycount);
        tool_consu_sellcount=(HomeToolItemView) findViewById(R.id.tool_consu_sellcount);




        tool_consu_ques.setClickFunction(new ItemFunctionListener("question"));
        tool_consu_qa.setClickFunction(new ItemFunctionListener("qa"));
        tool_consu_loan.setClickFunction(new ItemFunctionListener("loanCount"));
        tool_consu_buycount.setClickFunction(new ItemFunctionListener("buyFeCount"));
        tool_consu_sellcount.setClickFunction(new ItemFunctionListener("sellFeCount"));


        // The HomeToolFunctionView attribute set is obtained and recycled without reading any
        // value, so XML attributes do not change this view.
        TypedArray attribute = context.obtainStyledAttributes(
                attrs, R.styleable.HomeToolFunctionView);
        if (attribute != null) {
            attribute.recycle();
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = r - l;

    }


    public interface ToolFunctionListener{
        void onFunctionClick(String function);
    }

    /**
     * Adapts an item's no-argument click callback to the string-keyed listener. There is one
     * instance per item, so the key tells the host which item was tapped.
     */
    private class ItemFunctionListener implements HomeToolItemView.ClickFunction{
        private String function;
        public ItemFunctionListener(String functions){
            this.function=functions;
        }

        @Override
        public void onClick() {
            // Reads the outer field at click time, so a listener set or replaced after
            // construction still receives later clicks. While the listener is null, clicks are
            // silently ignored.
            if(toolFunctionListener!=null){
                toolFunctionListener.onFunctionClick(function);
            }
        }
    }

    private ToolFunctionListener toolFunctionListener;

    public ToolFunctionListener getToolFunctionListener() {
        return toolFunctionListener;
    }

    public void setToolFunctionListener(ToolFunctionListener toolFunctionListener) {
        this.toolFunctionListener = toolFunctionListener;
    }
}
