/*
 * Shows one of two panels of tool shortcuts, for buying or selling, switched by setFunctionMode.
 * Each HomeToolItemView gets an ItemFunctionListener that carries a fixed string tag. A tap passes
 * that tag to the single ToolFunctionListener, so the host tells actions apart by tag alone. The
 * tags "buyFeCount", "sellFeCount" and "loanCount" are used in both panels, so those taps are
 * reported the same way whichever panel is showing.
 */
package com.qx1024.userofeasyhousing.widget.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

public class HomeToolFunctionView extends RelativeLayout {

    /**
     * setFunctionMode ignores any value other than these two.
     */
    public static final int FUNCTION_MODE_BUY = 10;
    public static final int FUNCTION_MODE_SELL = 21;

    private LinearLayout tool_function_buy, tool_function_sell;
    private HomeToolItemView tool_buy_scan, tool_buy_rank, tool_buy_loan, tool_buy_buycount, tool_buy_sellcount;
    private HomeToolItemView tool_sell_myhus, tool_sell_howpub, tool_sell_buycount, tool_sell_sellcount, tool_sell_loan;
    private Context mContext;
    private ToolFunctionListener toolFunctionListener;
    /**
     * Starts as the buy mode; which panel shows before the first setFunctionMode call depends only
     * on the layout.
     */
    private int functionMode = FUNCTION_MODE_BUY;

    public HomeToolFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.home_tool_function__layout, this,true);

        mContext = context;
        tool_function_buy = findViewById(R.id.tool_function_buy);
        tool_function_sell = findViewById(R.id.tool_function_sell);

        tool_buy_scan = findViewById(R.id.tool_buy_scan);
        tool_buy_rank = findViewById(R.id.tool_buy_rank);
        tool_buy_loan = findViewById(R.id.tool_buy_loan);
        tool_buy_buycount = findViewById(R.id.tool_buy_buycount);
        tool_buy_sellcount = findViewById(R.id.tool_buy_sellcount);

        tool_sell_myhus = findViewById(R.id.tool_sell_myhus);
        tool_sell_howpub = findViewById(R.id.tool_sell_howpub);
        tool_sell_buycount = findViewById(R.id.tool_sell_buycount);
        tool_sell_sellcount = findViewById(R.id.tool_sell_sellcount);
        tool_sell_loan = findViewById(R.id.tool_sell_loan);

        // Tags are bound once here; the host listener is looked up at click time, so it may be set
        // after construction.
        tool_buy_scan.setClickFunction(new ItemFunctionListener("howScan"));
        tool_buy_rank.setClickFunction(new ItemFunctionListener("myBiding"));
        tool_buy_loan.setClickFunction(new ItemFunctionListener("loanCount"));
        tool_buy_buycount.setClickFunction(new ItemFunctionListener("buyFeCount"));
        tool_buy_sellcount.setClickFunction(new ItemFunctionListener("sellFeCount"));

        tool_sell_myhus.setClickFunction(new ItemFunctionListener("myHouses"));
        tool_sell_howpub.setClickFunction(new ItemFunctionListener("howPub"));
        tool_sell_buycount.setClickFunction(new ItemFunctionListener("buyFeCount"));
        tool_sell_sellcount.setClickFunction(new ItemFunctionListener("sellFeCount"));
        tool_sell_loan.setClickFunction(new ItemFunctionListener("loanCount"));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeToolFunctionView);
        if(typedArray != null){
            typedArray.recycle();
        }
    }

    /**
     * An unknown mode leaves both the field and the panel visibility unchanged.
     */
    public void setFunctionMode(int functionMode){
        if(functionMode == FUNCTION_MODE_BUY){
            this.functionMode = functionMode;
            tool_function_buy.setVisibility(VISIBLE);
            tool_function_sell.setVisibility(GONE);
        }else if(functionMode == FUNCTION_MODE_SELL){
            this.functionMode = functionMode;
            tool_function_buy.setVisibility(GONE);
            tool_function_sell.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = r - l;

    }

    public ToolFunctionListener getToolFunctionListener() {
        return toolFunctionListener;
    }

    public void setToolFunctionListener(ToolFunctionListener toolFunctionListener) {
        this.toolFunctionListener = toolFunctionListener;
    }

    //- 点击功能的通用回调接口
    public interface ToolFunctionListener{
        void onFunctionClick(String tag);
    }

    //- 点击功能的通用传输类
    private class ItemFunctionListener implements HomeToolItemView.ClickFunction {

        private String function;

        /**
         * The tag is kept as given and sent unchanged on every click.
         */
        public ItemFunctionListener(String tag){
            function = tag;
        }

        @Override
        public void onClick() {
            // Clicks are dropped while no host listener is set.
            if(toolFunctionListener != null){
                toolFunctionListener.onFunctionClick(function);
            }
        }
    }
}
