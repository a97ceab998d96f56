/*
 * Runs a deposit payment screen for either a buyer (viewing deposit plus buyer trade margin) or a
 * seller (door-lock deposit per listing plus seller trade margin), with the mode taken from the
 * launching intent. initData reads the intent, starts network requests and applies any cached city
 * config; OnSuccessData then fills in the margin status, the seller's unpaid houses and the fresh
 * config, and sets the flags the submit button checks. Taps on plus, minus, the switch or a house
 * row change the unit counts, which flow into the two PayCountDetailView rows and the total on the
 * submit button. Submitting builds a PayChildTask, and the matching PayBaseSuccessEvent makes the
 * screen post a PayMarginResultSuccessEvent and close.
 */
package com.qx1024.userofeasyhousing.activity.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import org.devio.takephoto.uitl.ILog;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.login.AgreemnetActivity;
import com.qx1024.userofeasyhousing.activity.userdata.UserNameAndPassActivity;
import com.qx1024.userofeasyhousing.adapter.SellMarginHouseQuickAdapter;
import com.qx1024.userofeasyhousing.bean.CityConfigBean;
import com.qx1024.userofeasyhousing.bean.PayBaseSuccessEvent;
import com.qx1024.userofeasyhousing.bean.SellMarginHouseBean;
import com.qx1024.userofeasyhousing.bean.UserAmountBean;
import com.qx1024.userofeasyhousing.event.PayMarginResultSuccessEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.Arith;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.pay.PayCountDetailView;
import com.qx1024.userofeasyhousing.widget.roalloading.RoalLoadingView;
import com.zzhoujay.richtext.RichText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

/**
 * Screen for paying deposits and trade margins; the static checkPasswordForIntent helpers let
 * other screens ask for real-name details before they open a target intent.
 */
public class PayMarginActivity extends PayChildActivity {

    /**
     * Mode codes passed in the "intentAction" extra. The two buyer codes show the viewing deposit
     * and the two seller codes show the per-listing lock deposit.
     */
    public static final int MARGIN_BUYER_ALL = 10;
    public static final int MARGIN_BUYER_LOOK = 20;
    public static final int MARGIN_SELLER_ALL = 30;
    public static final int MARGIN_SELLER_LOCK = 40;
    /**
     * One of the four mode constants. It defaults to MARGIN_BUYER_ALL when the extra is missing.
     */
    private int intentAction;

    /**
     * Number of deposit units counted by pay_count_det1. In buyer modes it is set by the switch;
     * in seller modes it is the number of selected houses.
     */
    private int houseCaseNum = 1;
    /**
     * Number of trade margin units counted by pay_count_det2. The minus button never takes it
     * below minTradeLimit.
     */
    private int tradeCashNum = 0;
    /**
     * Unit prices read from the city config in resetConfig: the look price or lock price for the
     * first row, and the cash price for the second.
     */
    private double lookCashLevel = 0.00;
    private double tradeCashLevel = 0.00;
    private boolean lookCashSelect;
    /**
     * Set by the responses tagged 8 and 74, and by the tag-40 house list. Submit checks dataReady
     * and configReady, and seller modes also need houseReady.
     */
    private boolean dataReady = false;
    private boolean houseReady = false;

    /**
     * 卖方住房信息
     */
    private List<SellMarginHouseBean> houseBeans = new ArrayList<>();

    /**
     * 最低交易保证金限制
     */
    private static final int tradeMinLimit = 0;
    /**
     * Task from the latest createBuyMargin or createSellMargin call. It is kept so the success
     * event can pass it on to subscribers.
     */
    private PayChildTask payChildTaskForEv;

    private String remark, tips, page, staffCode;
    private boolean skip;

    /**
     * Copied from the tag-8 response. resetConfig hides the viewing deposit switch when it is 1,
     * so it only takes effect if the config is applied after this value arrives.
     */
    private int lookType = 0;

    /**
     * targetHouseId is set only in MARGIN_SELLER_LOCK and is used to preselect that house.
     * minTradeLimit is the floor for tradeCashNum.
     */
    private int ruleTipsRes, targetHouseId, minTradeLimit = tradeMinLimit;
    /**
     * Asset file with the rules text. It is rendered as HTML after its placeholders are replaced.
     */
    private String ruleTipsAss = "buyermarginrich.tet";
    private boolean configReady = false;


    private MyTextView buymar_cen_num;

    private ImageView buymar_cen_indes;

    private ImageView buymar_cen_plus;

    private ImageView buymar_lookcash_switch;

    private MyTextView buymar_cen_total;

    private RelativeLayout buymar_cen_loading;

    private LinearLayout buymar_cen_content;

    private RoalLoadingView pay_buyer_roal;

    private MyTextView buymar_lookcash_level;

    private MyTextView buymar_cen_tradelevel;

    private MyTextView buymar_lookcash_title;

    private MyTextView buymar_lookcash_unit;

    private PayCountDetailView pay_count_det1;

    private PayCountDetailView pay_count_det2;

    private MyTextView buymar_top_tips;

    private MyTextView buypay_bot_sumbit;

    private MyTextView buypay_skip_cancle;

    private RecyclerView sellbuy_cen_recycler;

    private LinearLayout sellbuy_cen_housell;

    private MyTextView paymargin_bot_confim;

    private MyTextView margin_text_conclu;

    private SellMarginHouseQuickAdapter houseQuickAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        // initView must run after setContentView and before initData, because initData writes to
        // the views it looks up.
        setContentView(R.layout.activity_pay_buyer_margin);
        initView();
        initData();
        // Registered after the views exist so a PayBaseSuccessEvent can always reach initialised
        // state. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        buymar_cen_num = (MyTextView) findViewById(R.id.buymar_cen_num);
        buymar_cen_indes = (ImageView) findViewById(R.id.buymar_cen_indes);
        buymar_cen_plus = (ImageView) findViewById(R.id.buymar_cen_plus);
        buymar_lookcash_switch = (ImageView) findViewById(R.id.buymar_lookcash_switch);
        buymar_cen_total = (MyTextView) findViewById(R.id.buymar_cen_total);
        buymar_cen_loading = (RelativeLayout) findViewById(R.id.buymar_cen_loading);
        buymar_cen_content = (LinearLayout) findViewById(R.id.buymar_cen_content);
        pay_buyer_roal = (RoalLoadingView) findViewById(R.id.pay_buyer_roal);
        buymar_lookcash_level = (MyTextView) findViewById(R.id.buymar_lookcash_level);
        buymar_cen_tradelevel = (MyTextView) findViewById(R.id.buymar_cen_tradelevel);
        buymar_lookcash_title = (MyTextView) findViewById(R.id.buymar_lookcash_title);
        buymar_lookcash_unit = (MyTextView) findViewById(R.id.buymar_lookcash_unit);
        pay_count_det1 = (PayCountDetailView) findViewById(R.id.pay_count_det1);
        pay_count_det2 = (PayCountDetailView) findViewById(R.id.pay_count_det2);
        buymar_top_tips = (MyTextView) findViewById(R.id.buymar_top_tips);
        buypay_bot_sumbit = (MyTextView) findViewById(R.id.buypay_bot_sumbit);
        buypay_skip_cancle = (MyTextView) findViewById(R.id.buypay_skip_cancle);
        sellbuy_cen_recycler = (RecyclerView) findViewById(R.id.sellbuy_cen_recycler);
        sellbuy_cen_housell = (LinearLayout) findViewById(R.id.sellbuy_cen_housell);
        paymargin_bot_confim = (MyTextView) findViewById(R.id.paymargin_bot_confim);
        margin_text_conclu = (MyTextView) findViewById(R.id.margin_text_conclu);
        // Every tappable control goes to this activity's onClick, which dispatches on the view id.
        buymar_lookcash_switch.setOnClickListener(this);
        buymar_cen_plus.setOnClickListener(this);
        buymar_cen_indes.setOnClickListener(this);
        buypay_bot_sumbit.setOnClickListener(this);
        buypay_skip_cancle.setOnClickListener(this);
        paymargin_bot_confim.setOnClickListener(this);
        // The content stays hidden until the tag-8 response shows it and hides the loading views.
        buymar_cen_content.setVisibility(View.GONE);
    }

    private void initData() {
        staffCode = getIntent().getStringExtra("staffCode");
        intentAction = getIntent().getIntExtra("intentAction", MARGIN_BUYER_ALL);
        remark = getIntent().getStringExtra("remark");
        skip = getIntent().getBooleanExtra("skip", false);
        tips = getIntent().getStringExtra("tips");
        page = getIntent().getStringExtra("page");
        // The result arrives later in OnSuccessData; until then dataReady is false and submit only
        // shows a wait message.
        WebServiceApi.getInstance().getUserMargin(this);

        ruleTipsRes = R.string.buy_margin_conclu;
        ruleTipsAss = "buyermarginrich.tet";

        if (intentAction == MARGIN_BUYER_ALL) {
            buymar_lookcash_unit.setText("/人");
            initTitleBar("缴纳看房押金和买方交易保证金");
            ruleTipsRes = R.string.buy_margin_conclu;
            ruleTipsAss = "buyermarginrich.tet";
        } else if (intentAction == MARGIN_BUYER_LOOK) {
            buymar_lookcash_unit.setText("/人");
            initTitleBar("缴纳看房押金和买方交易保证金");
            // In this mode the top tip is shown with its layout text, unless a "tips" extra
            // replaces it below.
            buymar_top_tips.setVisibility(View.VISIBLE);
            minTradeLimit = 0;
            ruleTipsRes = R.string.buy_margin_conclu;
            ruleTipsAss = "buyermarginrich.tet";
        } else if (intentAction == MARGIN_SELLER_ALL) {
            initTitleBar("缴纳门锁押金和卖方交易保证金");
            buymar_lookcash_title.setText("门锁押金");
            buymar_lookcash_unit.setText("/房源");
            sellbuy_cen_housell.setVisibility(View.VISIBLE);
            // The adapter must exist before the house request returns, because the tag-40 handler
            // calls houseQuickAdapter.notifyDataSetChanged.
            initRecycler();
            WebServiceApi.getInstance().getAllUnpayHouse(this);
            ruleTipsRes = R.string.sell_margin_conclu;
            ruleTipsAss = "sellermarginrich.tet";
        } else if (intentAction == MARGIN_SELLER_LOCK) {
            // A houseId of 0 (the default) means no house is preselected, since the tag-40 handler
            // only matches when targetHouseId > 0.
            targetHouseId = getIntent().getIntExtra("houseId", 0);
            initTitleBar("缴纳门锁押金和卖方交易保证金");
            buymar_top_tips.setText("很抱歉，请先缴纳门锁押金");
            buymar_top_tips.setVisibility(View.VISIBLE);
            buymar_lookcash_title.setText("门锁押金");
            buymar_lookcash_unit.setText("/房源");
            sellbuy_cen_housell.setVisibility(View.VISIBLE);
            initRecycler();
            WebServiceApi.getInstance().getAllUnpayHouse(this);
            ruleTipsRes = R.string.sell_margin_conclu;
            ruleTipsAss = "sellermarginrich.tet";
        }

        // First render of the rules text, using whatever config is cached. It is rendered again
        // when the tag-74 response stores a fresh config.
        RichText.fromHtml(replaceFixText(ruleTipsAss)).into(margin_text_conclu);
        // Runs after the mode switch, so a non-empty "tips" extra overrides the seller-lock
        // message and shows the tip in any mode.
        if (!TextUtils.isEmpty(tips)) {
            buymar_top_tips.setText(tips);
            buymar_top_tips.setVisibility(View.VISIBLE);
        }
        if (skip) {
            // When the screen can be skipped, the submit button shrinks to 36dp to make room for
            // the cancel button that closes the screen.
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) buypay_bot_sumbit.getLayoutParams();
            par.height = DisplayUtil.dip2px(this, 36);
            buypay_bot_sumbit.setLayoutParams(par);
            buypay_skip_cancle.setVisibility(View.VISIBLE);
        }

        // A cached config gives prices at once. configReady is still false, though, so submit
        // waits for the fresh config requested next.
        CityConfigBean configBean = SharedPreferencesUtils.getInstance().getCityCofig();
        if (configBean != null) {
            resetConfig(configBean);
        }
        WebServiceApi.getInstance().getCityConfig(this);
    }

    /**
     * Loads a string resource and fills in its price and time placeholders through transStr.
     */
    private String replaceFixText(int strRes) {
        String ss = getString(strRes);
        return transStr(ss);
    }

    private String replaceFixText(String strAss) {
        String ss = getAssString(strAss);
        return transStr(ss);
    }

    /**
     * Replaces each placeholder token with a value from the stored city or system config. A value
     * of zero or less falls back to the default given here; for example, a look price of 0 fills
     * /plopricep/ from 500.
     */
    private String transStr(String ss) {
        ss = ss.replace("/plopricep/", getFormNum(SharedPreferencesUtils.getInstance().getCityCofig().getLookPrice(), 500))
                .replace("/ptpricep/", getFormNum(SharedPreferencesUtils.getInstance().getCityCofig().getCashPrice(), 2000))
                .replace("/plcpricep/", getFormNum(SharedPreferencesUtils.getInstance().getCityCofig().getLockPrice(), 1000))
                .replace("/plinpricep/", getFormNum(SharedPreferencesUtils.getInstance().getCityCofig().getLockNnloadPrice(), 200))
                .replace("/plrepricep/", getFormNum(SharedPreferencesUtils.getInstance().getCityCofig().getLockRentPrice(), 1))
                .replace("/potimep/", getFormNum(SharedPreferencesUtils.getInstance().getSysCofig().getExceedTime(), 30))
                .replace("/popricep/", getFormNum(SharedPreferencesUtils.getInstance().getSysCofig().getExceedPrice(), 1));
        return ss;
    }

    /**
     * 读取assets本地txt文件内容
     *
     * @param fileName 文件名
     * @return 返回文件内容
     */
    private String getAssString(String fileName) {
        //拼接文件内容
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = getResources().getAssets();
            //通过管理器打开文件并读取
            InputStream inputStream = assetManager.open(fileName);
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader bf = new BufferedReader(isr);
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
            isr.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Picks target when it is positive, otherwise the fallback, turns the double into a string and
     * passes it to TextTagUtils.clearDoubleDot for display.
     */
    private String getFormNum(double target, double formet) {
        return TextTagUtils.clearDoubleDot((target <= 0.0 ? (formet + "") : (target + "")) + "");
    }

    /**
     * The adapter shares the houseBeans list itself, so clearing or filling houseBeans and then
     * notifying the adapter is how the rows change.
     */
    private void initRecycler() {
        houseQuickAdapter = new SellMarginHouseQuickAdapter(houseBeans);
        sellbuy_cen_recycler.setLayoutManager(new LinearLayoutManager(this));
        sellbuy_cen_recycler.setHasFixedSize(true);
        sellbuy_cen_recycler.setNestedScrollingEnabled(false);
        sellbuy_cen_recycler.setAdapter(houseQuickAdapter);
        // Tapping a row toggles that house's selection, redraws only that row and recounts the
        // selected houses into the lock deposit total.
        houseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                boolean selected = houseBeans.get(position).isSelect();
                houseBeans.get(position).setSelect(!selected);
                houseQuickAdapter.notifyItemChanged(position);
                drawSellHusPrice();
            }
        });

    }

    /**
     * Resets houseCaseNum to the number of selected houses. In buyer modes the list stays empty,
     * so this sets the count to 0.
     */
    private void drawSellHusPrice() {
        houseCaseNum = 0;
        for (int i = 0, size = houseBeans.size(); i < size; i++) {
            if (houseBeans.get(i).isSelect()) {
                ++houseCaseNum;
            }
        }
        calculateHousePrice();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buymar_cen_plus:
                // No upper bound is applied here. Each tap adds one unit and refreshes the count
                // label, the second detail row and the total.
                ++tradeCashNum;
                calculateTradePrice();
                break;
            case R.id.buymar_cen_indes:
                // Decrements only while above minTradeLimit, so at 0 a tap leaves the count at 0
                // but still redraws.
                if (tradeCashNum > minTradeLimit) {
                    --tradeCashNum;
                }
                calculateTradePrice();
                break;
            case R.id.buymar_lookcash_switch:
                // Toggles the viewing deposit between one unit and none, and swaps the check image
                // to match.
                lookCashSelect = !lookCashSelect;
                if (lookCashSelect) {
                    houseCaseNum = 1;
                    buymar_lookcash_switch.setImageResource(R.drawable.login_text_choose);
                } else {
                    houseCaseNum = 0;
                    buymar_lookcash_switch.setImageResource(R.drawable.swl_cicle_nor);
                }
                calculateHousePrice();
                break;
            case R.id.paymargin_bot_confim:
                TextTagUtils.lockViewEnable(paymargin_bot_confim);
                Intent intent = new Intent(this, AgreemnetActivity.class);
                intent.putExtra("openType", AgreemnetActivity.OPEN_USER_AGREEMENT);
                startActivity(intent);
                break;
            case R.id.buypay_bot_sumbit:
                ILog.e5("1 buypay_bot_sumbit --   dataReady : " + dataReady + " ; configReady : " + configReady);
                TextTagUtils.lockViewEnable(buypay_bot_sumbit);
                // Both the user margin data and the fresh city config must have arrived; otherwise
                // only a wait toast is shown.
                if (dataReady && configReady) {
                    // Amounts are read back from the two detail rows, so they match what the
                    // screen shows.
                    double houseCash = TextTagUtils.getPayMoney(pay_count_det1.getTotal()), tradeCash = TextTagUtils.getPayMoney(pay_count_det2.getTotal());
                    // Allows a payment where only one row is non-zero, except in the two modes
                    // that require the first deposit. For example, MARGIN_BUYER_ALL with deposit
                    // 500 and trade 0 passes; MARGIN_BUYER_LOOK with deposit 0 shows the viewing
                    // deposit toast; both zero shows the trade margin toast.
                    if (houseCash <= 0 || tradeCash <= 0) {
                        if (intentAction == MARGIN_BUYER_LOOK && (houseCash <= 0)) {
                            ToastUtil.showToast(this, "您还未选择看房押金", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (intentAction == MARGIN_SELLER_LOCK && (houseCash <= 0)) {
                            ToastUtil.showToast(this, "您还未选择门锁押金", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (houseCash <= 0 && tradeCash <= 0) {
                            ToastUtil.showToast(this, "您还未选择交易保证金", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    // Deposits already paid, as stored locally, decide whether the user must
                    // confirm paying again.
                    final UserAmountBean amountBean = SharedPreferencesUtils.getInstance().getAmount();

                    switch (intentAction) {
                        case MARGIN_BUYER_ALL:
                        case MARGIN_BUYER_LOOK:
                            // If either the buyer deposit or the buyer margin already paid is
                            // above zero, the order is created only when the user confirms in the
                            // dialog; otherwise it is created at once.
                            if ((amountBean.getBuyLookPrice() > 0) || (amountBean.getBuyCashDeposit() > 0)) {
                                DialogUtil.initTipsLineDialog(PayMarginActivity.this, "你已交押金" + TextTagUtils.clearDoubleDot("" + amountBean.getBuyLookPrice())
                                        + "元、保证金" + TextTagUtils.clearDoubleDot("" + amountBean.getBuyCashDeposit()) + "元，您还要交吗？", new DialogUtil.DialogSumbitListener() {
                                    @Override
                                    public void onPositive() {
                                        createBuyMargin(houseCash, tradeCashNum, tradeCash);
                                    }
                                });
                            } else {
                                createBuyMargin(houseCash, tradeCashNum, tradeCash);
                            }
                            break;
                        case MARGIN_SELLER_ALL:
                        case MARGIN_SELLER_LOCK:
                            // Seller orders need the house list, because the selected house ids go
                            // into the request.
                            if (!houseReady) {
                                ToastUtil.showToast(this, "请等候房源加载完成", Toast.LENGTH_SHORT);
                                return;
                            }
                            // Collects the ids of selected houses in list order. It can be empty
                            // when only a trade margin is being paid.
                            int size = houseBeans.size();
                            final List<Integer> temp = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                if (houseBeans.get(i).isSelect()) {
                                    temp.add(houseBeans.get(i).getHouseId());
                                }
                            }

                            if ((amountBean.getSellLookPrice() > 0) || (amountBean.getSellCashDeposit() > 0)) {
                                DialogUtil.initTipsLineDialog(this, "你已交押金" + TextTagUtils.clearDoubleDot("" + amountBean.getSellLookPrice())
                                        + "元、保证金" + TextTagUtils.clearDoubleDot("" + amountBean.getSellCashDeposit()) + "元，您还要交吗？", new DialogUtil.DialogSumbitListener() {
                                    @Override
                                    public void onPositive() {
                                        createSellMargin(houseCash, temp, tradeCashNum, tradeCash);
                                    }
                                });
                            } else {
                                createSellMargin(houseCash, temp, tradeCashNum, tradeCash);
                            }
                            break;
                    }
                } else {
                    ToastUtil.showToast(this, "请等候数据加载完成", Toast.LENGTH_SHORT);
                }
                break;

            case R.id.buypay_skip_cancle:
                finish();
                break;
        }
    }

    /**
     * Builds and starts a buyer payment task. The deposit is added only when positive, the unit
     * count and unit price only when at least one unit is chosen, and staffCode and remark only
     * when non-empty. The type is always "10", and userId goes in with putInt rather than as a
     * string.
     */
    private void createBuyMargin(double price, int cashNum, double cashPrice) {
        PayChildTask task = createPay(getName());
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        int userType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        task.putInt("userId", userId);
        if (price > 0) {
            task.putValue("price", price + "");
        }
        if (cashNum > 0) {
            task.putValue("cashNum", cashNum + "");
            task.putValue("cashPrice", cashPrice + "");
        }
        if (!TextUtils.isEmpty(staffCode)) {
            task.putValue("staffCode", staffCode);
        }
        if (!TextUtils.isEmpty(remark)) {
            task.putValue("remark", remark);
        }
        task.putValue("type", "10");
        task.putValue("userType", userType + "");
        // Kept so that getPayBaseSuccessEvent can attach this task to the result event.
        payChildTaskForEv = task;
        task.start();
    }

    /**
     * Seller counterpart of createBuyMargin with type "30". The selected house ids are sent as a
     * Gson JSON array along with their count; for example, ids 5 and 9 give houseIdList "[5,9]"
     * and num "2". Both are left out when the list is null or empty.
     */
    public void createSellMargin(double price, List<Integer> houseIdList, int cashNum, double cashPrice) {
        ILog.e5("2 构造卖方保证金参数  cashPrice : "+cashPrice);
        PayChildTask task = createPay(getName());
        int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        int userType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        task.putValue("userId", userId + "");
        if (price > 0) {
            task.putValue("price", price + "");
        }
        if ((houseIdList != null) && (houseIdList.size() > 0)) {
            task.putValue("houseIdList", new Gson().toJson(houseIdList));
            task.putValue("num", houseIdList.size() + "");
        }
        if (cashNum > 0) {
            task.putValue("cashNum", cashNum + "");
            task.putValue("cashPrice", cashPrice + "");
        }
        if (!TextUtils.isEmpty(staffCode)) {
            task.putValue("staffCode", staffCode);
        }
        if (!TextUtils.isEmpty(remark)) {
            task.putValue("remark", remark);
        }
        task.putValue("type", "30");
        task.putValue("userType", userType + "");
        payChildTaskForEv = task;
        task.start();
    }


    @Subscribe
    public void getPayBaseSuccessEvent(PayBaseSuccessEvent event) {
        // Only payment results whose request page equals this screen's name are handled, so
        // results from other pay screens are ignored.
        if ((event != null) && TextUtils.equals(event.getRequestPage(), getName())) {
            PayMarginResultSuccessEvent successEvent = new PayMarginResultSuccessEvent(intentAction);
            // Only the lock mode passes the calling page and target house back, so the caller can
            // continue with that house.
            if (intentAction == MARGIN_SELLER_LOCK) {
                successEvent.setPage(page);
                successEvent.setHouseId(targetHouseId);
            }
            successEvent.setPayChildTask(payChildTaskForEv);
            EventBus.getDefault().post(successEvent);
            // The screen closes after posting the result, so a result is acted on once per screen
            // instance.
            finish();
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            case 8:
                buymar_cen_loading.setVisibility(View.GONE);
                buymar_cen_content.setVisibility(View.VISIBLE);
                pay_buyer_roal.setVisibility(View.GONE);
                // The buyer look type from this response is saved for resetConfig, which hides the
                // switch when it is 1.
                lookType = apiResponse.data.buyLookType;
                dataReady = true;
                break;
            case 40:
                // houseReady is set even when the list is empty or null, so a seller can still
                // submit a trade margin with no houses.
                houseReady = true;
                List<SellMarginHouseBean> marginHouseBeans = apiResponse.data.list;
                houseBeans.clear();
                if ((marginHouseBeans != null) && (marginHouseBeans.size() > 0)) {
                    // Only the first house whose id matches the target is preselected; the loop
                    // stops at the first match.
                    if (targetHouseId > 0) {
                        for (SellMarginHouseBean item : marginHouseBeans) {
                            if (item.getHouseId() == targetHouseId) {
                                item.setSelect(true);
                                break;
                            }
                        }
                    }
                    houseBeans.addAll(marginHouseBeans);
                }
                houseQuickAdapter.notifyDataSetChanged();
                // Recounts selections so a preselected house is added to the lock deposit total
                // right away.
                drawSellHusPrice();
                break;
            case 74:
                configReady = true;
                CityConfigBean cityConfig = apiResponse.data.cityConfig;
                // The config is stored before it is used because transStr reads it back from
                // SharedPreferencesUtils rather than from this local value.
                SharedPreferencesUtils.getInstance().putCityCofig(cityConfig);
                resetConfig(cityConfig);
                RichText.fromHtml(replaceFixText(ruleTipsAss)).into(margin_text_conclu);
                break;
        }
    }

    /**
     * Applies unit prices for the current mode and resets the counts. In buyer modes the first
     * count starts at 1, or at 0 with the switch hidden when lookType is 1. Seller modes use the
     * lock price and always hide the switch. drawSellHusPrice then replaces houseCaseNum with the
     * number of selected houses, and calculateTradePrice restores the trade row from tradeCashNum.
     */
    private void resetConfig(CityConfigBean cityConfig) {
        houseCaseNum = 0;
        switch (intentAction) {
            case MARGIN_BUYER_ALL:
            case MARGIN_BUYER_LOOK:
                houseCaseNum = 1;
                if (lookType == 1) {
                    buymar_lookcash_switch.setVisibility(View.GONE);
                    houseCaseNum = 0;
                }
                lookCashLevel = cityConfig.getLookPrice();
                tradeCashLevel = cityConfig.getCashPrice();
                break;
            case MARGIN_SELLER_ALL:
            case MARGIN_SELLER_LOCK:
                lookCashLevel = cityConfig.getLockPrice();
                tradeCashLevel = cityConfig.getCashPrice();
                buymar_lookcash_switch.setVisibility(View.GONE);
                break;
        }

        pay_count_det1.setLevel(lookCashLevel);
        pay_count_det1.count(houseCaseNum);
        pay_count_det2.setLevel(tradeCashLevel);
        // Temporarily clears the trade row; calculateTradePrice at the end counts it again from
        // tradeCashNum, so a count chosen before a config refresh is kept.
        pay_count_det2.count(0);

        buymar_lookcash_level.setText("¥" + TextTagUtils.clearDoubleDot("" + lookCashLevel));
        buymar_cen_tradelevel.setText("¥" + TextTagUtils.clearDoubleDot("" + tradeCashLevel));

        drawSellHusPrice();
        calculateTradePrice();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every change to houseCaseNum must go through here so that the first row and the total stay
     * in sync.
     */
    private void calculateHousePrice() {
        pay_count_det1.count(houseCaseNum);
        calculateTotalPrice();
    }

    private void calculateTradePrice() {
        buymar_cen_num.setText(tradeCashNum + "");

        pay_count_det2.count(tradeCashNum);
        calculateTotalPrice();
    }

    /**
     * The total is the sum of both rows' totals using Arith.add. When it is positive the button
     * shows "agree, pay" with that amount; at zero or below it turns grey and asks the user to
     * choose an item.
     */
    private void calculateTotalPrice() {
        buymar_cen_total.setText("¥" + TextTagUtils.clearDoubleDot("" + Arith.add(pay_count_det1.getTotal(), pay_count_det2.getTotal())));
        double price = Arith.add(pay_count_det1.getTotal(), pay_count_det2.getTotal());
        if (price > 0) {
            buypay_bot_sumbit.setTextColor(Color.WHITE);
            buypay_bot_sumbit.setBackgroundResource(R.drawable.login_sumbit_bg);
            buypay_bot_sumbit.setText("同意，去支付¥" + TextTagUtils.clearDoubleDot("" + price));
        } else {
            buypay_bot_sumbit.setTextColor(ContextCompat.getColor(this, R.color.base_tegray));
            buypay_bot_sumbit.setBackgroundResource(R.drawable.pay_margin_dis_bg);
            buypay_bot_sumbit.setText("请选择或填写支付项目");
        }
    }

    /**
     * Opens the intent directly when the stored password flag is non-zero. When it is 0, a dialog
     * offers to open UserNameAndPassActivity first, carrying the target intent in the "intent"
     * extra. Only the positive choice is handled here, and this overload never finishes the
     * caller.
     */
    public static void checkPasswordForIntent(final Context context, final Intent intent) {
        int isPassword = SharedPreferencesUtils.getInstance().getInt("easy_u_3_isPassword");
        if (isPassword == 0) {
            DialogUtil.initTipsLineDialog(
                    context,
                    "需要实名信息",
                    "需要完成您的实名信息，点击继续，则引导您填写信息",
                    "取消", "继续",
                    new DialogUtil.DialogSumbitListener() {
                        @Override
                        public void onPositive() {
                            Intent intent1 = new Intent(context, UserNameAndPassActivity.class);
                            intent1.putExtra("intent", intent);
                            context.startActivity(intent1);
                        }
                    }
            );
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same check as the Context overload, but with string resources for the dialog text, and the
     * activity is finished after either path starts its intent.
     */
    public static void checkPasswordForIntent(final Activity activity, final Intent intent) {
        int isPassword = SharedPreferencesUtils.getInstance().getInt("easy_u_3_isPassword");
        if (isPassword == 0) {
            DialogUtil.initTipsLineDialog(
                    activity,
                    activity.getString(R.string.pass_ensure_titel),
                    activity.getString(R.string.pass_ensure_tips),
                    "取消", "继续",
                    new DialogUtil.DialogSumbitListener() {
                        @Override
                        public void onPositive() {
                            Intent intent1 = new Intent(activity, UserNameAndPassActivity.class);
                            intent1.putExtra("intent", intent);
                            activity.startActivity(intent1);
                            activity.finish();
                        }
                    }
            );
        } else {
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Same as the Activity overload, except that the caller is finished only when desThis is true.
     */
    public static void checkPasswordForIntent(final Activity activity, final Intent intent, boolean desThis) {
        int isPassword = SharedPreferencesUtils.getInstance().getInt("easy_u_3_isPassword");
        if (isPassword == 0) {
            DialogUtil.initTipsLineDialog(
                    activity,
                    activity.getString(R.string.pass_ensure_titel),
                    activity.getString(R.string.pass_ensure_tips),
                    "取消", "继续",
                    new DialogUtil.DialogSumbitListener() {
                        @Override
                        public void onPositive() {
                            Intent intent1 = new Intent(activity, UserNameAndPassActivity.class);
                            intent1.putExtra("intent", intent);
                            activity.startActivity(intent1);
                            if (desThis) {
                                activity.finish();
                            }
                        }
                    }
            );
        } else {
            activity.startActivity(intent);
            if (desThis) {
                activity.finish();
            }
        }
    }

}
