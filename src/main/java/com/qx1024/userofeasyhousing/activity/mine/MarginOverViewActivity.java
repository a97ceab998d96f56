/*
 * Shows a user's three deposit categories as pages of a ViewPager, with three tappable menu blocks
 * above it that mirror the selected page. initData reads the role and starting page from the
 * launching Intent, builds the fragments in a fixed order (0 house-lock/viewing deposit, 1
 * balance, 2 trade) and wires the pager. The pager's onPageSelected is the only path that restyles
 * the menu; menu taps just move the pager. Menu amounts come from SharedPreferencesUtils and are
 * reloaded whenever a UserDataUpdateEvent arrives on EventBus, registered in onCreate and
 * unregistered in onDestroy.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.FragmentAdapter;
import com.qx1024.userofeasyhousing.bean.UserAmountBean;
import com.qx1024.userofeasyhousing.event.UserDataUpdateEvent;
import com.qx1024.userofeasyhousing.fragment.margin.BalanceMarginFragment;
import com.qx1024.userofeasyhousing.fragment.margin.HusLockMarginFragment;
import com.qx1024.userofeasyhousing.fragment.margin.TradeMarginFragment;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;
import qx1024.customeview.QXUtil;

/**
 * 保证金管理页面
 * 配合加载三个fragment显示
 */
public class MarginOverViewActivity extends BaseActivity {

    /**
     * Values expected in the "intentRole" extra, with buyer as the fallback when the extra is
     * absent; any other value sets neither a title nor a new label on the first menu block.
     */
    public static final int INTENT_ROLE_BUYER=10;
    public static final int INTENT_ROLE_SELLER=20;

    private int intentRole;
    private int actionPage;
    private LinearLayout margin_menu_balance,margin_menu_trade,margin_menu_huslock;
    private MyTextView margin_menu_huslock_te,margin_menu_huslock_content;
    private MyTextView margin_menu_balance_te,margin_menu_balance_content;
    private MyTextView margin_menu_trade_te,margin_menu_trade_content,margin_menu_trade_num;
    /**
     * Resolved once in initData: colorTeblack marks the selected menu block, colorTecontent all
     * others.
     */
    private int colorTeblack,colorTecontent;
    //当前选择哪个菜单
    private int menuPosition=0;

    private ViewPager margin_cen_vp;
    //vp添加fragment适配器
    private FragmentAdapter adapter;
    /**
     * Position in this list is the page index that switchMenuDisplay and onClick hard-code as 0, 1
     * and 2, so adding order matters.
     */
    private List<Fragment> fragmentsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_margin_over_view);
        initView();
        initData();
        // Registered only after initView and initData, so every delivered event finds the menu
        // views already bound.
        EventBus.getDefault().register(this);//注册事件
    }

    private void initView() {
        margin_menu_huslock=(LinearLayout)findViewById(R.id.margin_menu_huslock);
        margin_menu_balance=(LinearLayout)findViewById(R.id.margin_menu_balance);
        margin_menu_trade=(LinearLayout)findViewById(R.id.margin_menu_trade);
        margin_menu_huslock_te=(MyTextView)findViewById(R.id.margin_menu_huslock_te);
        margin_menu_huslock_content=(MyTextView)findViewById(R.id.margin_menu_huslock_content);
        margin_menu_balance_te=(MyTextView)findViewById(R.id.margin_menu_balance_te);
        margin_menu_balance_content=(MyTextView)findViewById(R.id.margin_menu_balance_content);
        margin_menu_trade_te=(MyTextView)findViewById(R.id.margin_menu_trade_te);
        margin_menu_trade_content=(MyTextView)findViewById(R.id.margin_menu_trade_content);
        margin_menu_trade_num=(MyTextView)findViewById(R.id.margin_menu_trade_num);
        margin_menu_huslock.setOnClickListener(this);
        margin_menu_balance.setOnClickListener(this);
        margin_menu_trade.setOnClickListener(this);
        //主页面显示
        margin_cen_vp = (ViewPager) findViewById(R.id.margin_cen_vp);
    }

    private void initData() {
        intentRole=getIntent().getIntExtra("intentRole",INTENT_ROLE_BUYER);
        actionPage=getIntent().getIntExtra("actionPage",0);
        if(intentRole==INTENT_ROLE_BUYER){
            initTitleBar("买方保证金");
            margin_menu_huslock_te.setText("看房押金");
        }else if(intentRole==INTENT_ROLE_SELLER){
            initTitleBar("卖方保证金");
            margin_menu_huslock_te.setText("门锁押金");
        }
        colorTeblack=ContextCompat.getColor(this,R.color.base_teblank);
        colorTecontent=ContextCompat.getColor(this,R.color.base_tecontent);

        //查看房源保证金***********************************************************
        HusLockMarginFragment husLockMarginFragment = new HusLockMarginFragment();
        // Each fragment gets its own Bundle carrying the same role, so all three pages work for
        // the side chosen by the Intent.
        Bundle bundle=new Bundle();
        bundle.putInt("role",intentRole);
        husLockMarginFragment.setArguments(bundle);
        fragmentsList.add(husLockMarginFragment);

        BalanceMarginFragment balanceMarginFragment=new BalanceMarginFragment();
        Bundle argsbalance=new Bundle();
        argsbalance.putInt("role",intentRole);
        balanceMarginFragment.setArguments(argsbalance);
        fragmentsList.add(balanceMarginFragment);

        TradeMarginFragment tradeMarginFragment=new TradeMarginFragment();
        Bundle argsTrade=new Bundle();
        argsTrade.putInt("role",intentRole);
        tradeMarginFragment.setArguments(argsTrade);
        fragmentsList.add(tradeMarginFragment);
        //绑定适配器
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentsList);
        margin_cen_vp.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every fragment attached once created, so
        // switching pages does not rebuild their views.
        margin_cen_vp.setOffscreenPageLimit(3);//预加载页数
        // Added before the initial setCurrentItem so that the first jump, as well as later swipes
        // and taps, goes through switchMenuDisplay.
        margin_cen_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //根据当前页面更新菜单显示
                switchMenuDisplay(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //初始化显示第几页
        if(actionPage>0&&actionPage<fragmentsList.size()){
            margin_cen_vp.setCurrentItem(actionPage);
        }
        //默认保证金会更新
        initUserAmount();
    }

    //默认加载保押金存储数据
    private void initUserAmount(){
        // readType is a separately stored flag, so whether buyer or seller amounts appear depends
        // on it, not on intentRole.
        UserAmountBean amountBean = SharedPreferencesUtils.getInstance().getAmount();
        int readType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        // 10 uses the buyer getters and 20 the seller getters; any other stored value leaves all
        // four texts unchanged.
        if(readType==10){
            if(margin_menu_huslock_content ==null){
                return;
            }else{
                // Each number becomes a string by appending "", passes through
                // TextTagUtils.clearDoubleDot, and gets a unit: 元 for money, 份 for the count; the
                // trade block shows the cash deposit and the balance block the trading revenue.
                margin_menu_huslock_content.setText(TextTagUtils.clearDoubleDot(amountBean.getBuyLookPrice()+"")+"元");
                margin_menu_trade_content.setText(TextTagUtils.clearDoubleDot(amountBean.getBuyCashDeposit()+"")+"元");
                margin_menu_balance_content.setText(TextTagUtils.clearDoubleDot(amountBean.getBuyTradingRevenue()+"")+"元");
                margin_menu_trade_num.setText(TextTagUtils.clearDoubleDot(amountBean.getBuyCashNum()+"")+"份");
            }
        }else if(readType==20){
            if(margin_menu_huslock_content ==null){
                return;
            }else{
                margin_menu_huslock_content.setText(TextTagUtils.clearDoubleDot(amountBean.getSellLookPrice()+"")+"元");
                margin_menu_trade_content.setText(TextTagUtils.clearDoubleDot(amountBean.getSellCashDeposit()+"")+"元");
                margin_menu_balance_content.setText(TextTagUtils.clearDoubleDot(amountBean.getSellTradingRevenue()+"")+"元");
                margin_menu_trade_num.setText(TextTagUtils.clearDoubleDot(amountBean.getSellCashNum()+"")+"份");
            }
        }
    }

    /**
     * 根据当前页面变化情况,更新菜单状态
     * @param position
     */
    private void switchMenuDisplay(int position){
        // menuPosition starts at 0, so selecting page 0 first changes nothing and that block keeps
        // its layout styling; on a real change all blocks are reset to unselected before the new
        // one is highlighted.
        if(menuPosition!=position){
            clearAllTextDisplay();
            switch(position){
                case 0:
                    margin_menu_huslock_te.setTextColor(colorTeblack);
                    margin_menu_huslock_te.setTypeface(QXUtil.getTypeface(3));
                    margin_menu_huslock_content.setTextColor(colorTeblack);
                    break;
                case 1:
                    margin_menu_balance_te.setTextColor(colorTeblack);
                    margin_menu_balance_te.setTypeface(QXUtil.getTypeface(3));
                    margin_menu_balance_content.setTextColor(colorTeblack);
                    break;
                case 2:
                    margin_menu_trade_te.setTextColor(colorTeblack);
                    margin_menu_trade_te.setTypeface(QXUtil.getTypeface(3));
                    margin_menu_trade_content.setTextColor(colorTeblack);
                    // The trade block also has a count text, highlighted together with it.
                    margin_menu_trade_num.setTextColor(colorTeblack);
                    break;
                default:
                    break;
            }
        }
        // Stored even when unchanged; onClick reads it to ignore taps on the block already shown.
        menuPosition=position;
    }

    /**
     * Unselected style for all three blocks: content colour and QXUtil typeface 2, where the
     * selected block uses typeface 3.
     */
    private void clearAllTextDisplay(){
        margin_menu_huslock_te.setTextColor(colorTecontent);
        margin_menu_huslock_te.setTypeface(QXUtil.getTypeface(2));
        margin_menu_huslock_content.setTextColor(colorTecontent);
        margin_menu_balance_te.setTextColor(colorTecontent);
        margin_menu_balance_te.setTypeface(QXUtil.getTypeface(2));
        margin_menu_balance_content.setTextColor(colorTecontent);
        margin_menu_trade_te.setTextColor(colorTecontent);
        margin_menu_trade_te.setTypeface(QXUtil.getTypeface(2));
        margin_menu_trade_content.setTextColor(colorTecontent);
        margin_menu_trade_num.setTextColor(colorTecontent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the current block does nothing; other taps only change the pager page, and the
        // page listener does the restyling.
        switch (v.getId()){
            case R.id.margin_menu_huslock:
                if(menuPosition!=0){
                    margin_cen_vp.setCurrentItem(0);
                }
                break;
            case R.id.margin_menu_balance:
                if(menuPosition!=1){
                    margin_cen_vp.setCurrentItem(1);
                }
                break;
            case R.id.margin_menu_trade:
                if(menuPosition!=2){
                    margin_cen_vp.setCurrentItem(2);
                }
                break;
        }
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread; the event's contents
     * are ignored and the stored amounts are simply reread.
     */
    @Subscribe
    public void getTradeCashUpdate(UserDataUpdateEvent event){
        initUserAmount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
