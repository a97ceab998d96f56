/*
 * Renders the user's profile screen: nickname, app version, buyer or seller panels, deposit totals
 * and shortcuts to the account pages. On creation it draws from values cached in
 * SharedPreferencesUtils and then calls WebServiceApi.getUserDetail. OnSuccessData writes the
 * returned user and amount back into that cache, redraws the totals and broadcasts a
 * UserDataUpdateEvent. Role changes, margin payments, app updates and detail updates from other
 * screens arrive through EventBus subscriptions, registered in onCreateView and unregistered in
 * onDestroy. The integer stored under "easy_u_3_type" drives the layout; the code's own comments
 * mark 10 as the buyer branch and 20 as the seller branch.
 */
package com.qx1024.userofeasyhousing.fragment.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.application.QxApplication;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.mine.AboutActivity;
import com.qx1024.userofeasyhousing.activity.mine.CommissionCountActivity;
import com.qx1024.userofeasyhousing.activity.mine.JudgeAnFeedbackActivity;
import com.qx1024.userofeasyhousing.activity.mine.MarginOverViewActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyBiddingActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyHouseListActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyInterestHusActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyInvesHusActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyOpenHouseBookingsActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyScanHusActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyTopShowActivityV2;
import com.qx1024.userofeasyhousing.activity.mine.ShareQrActivity;
import com.qx1024.userofeasyhousing.activity.userdata.UserDataOverviewActivity;
import com.qx1024.userofeasyhousing.bean.UserAmountBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.download.DownLoadUtil;
import com.qx1024.userofeasyhousing.event.AppUpdateEvent;
import com.qx1024.userofeasyhousing.event.PayMarginResultSuccessEvent;
import com.qx1024.userofeasyhousing.event.UserDataUpdateEvent;
import com.qx1024.userofeasyhousing.event.UserRoleSelectEvent;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.Arith;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.mine.MineFunctionItemView;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

/**
 * Relies on BaseFragment to route view clicks to onClick, network results to OnSuccessData and
 * onFinishData, and visibility changes to onFragmentVisibleChange.
 */
public class MineFragment extends BaseFragment {
    /**
     * Root of the inflated layout; initView looks up every child widget through it, so it must be
     * set before initView runs.
     */
    private View view;
    private ImageView mine_top_data;
    private MineFunctionItemView mine_item_bidding;
    private MineFunctionItemView mine_item_bookings;
    private MineFunctionItemView mine_item_myinves;
    private MineFunctionItemView mine_item_myfocus;
    private MineFunctionItemView mine_item_hustotop;
    private MineFunctionItemView mine_item_mycollect;
    private MineFunctionItemView mine_item_myscan;
    private ImageView mine_top_qrshare;
    private MineFunctionItemView mine_item_feedback;
    private MineFunctionItemView mine_item_checkupdate;
    private MineFunctionItemView mine_item_myhouses;
    private MineFunctionItemView mine_item_commission;
    private MineFunctionItemView mine_item_aboutus;
    private MineFunctionItemView mine_item_remove_account;
    private LinearLayout mine_seller_self;
    private LinearLayout mine_buyer_self;
    private LinearLayout mine_data_buymargin_ll;
    private LinearLayout mine_data_sellmargin_ll;
    private LinearLayout mine_top_buyer_margin;
    private MyTextView mine_data_buymargin_price;
    private MyTextView mine_data_sellmargin_price;
    private LinearLayout mine_top_seller_margin;
    private LinearLayout mine_data_buyclick;
    private LinearLayout mine_data_sellclick;
    private MyTextView mine_top_nick;
    private MyTextView test_version_code;
    private ImageView mine_buy_margin_arr;
    private ImageView mine_sell_margin_arr;
    /**
     * Gates opening the user data overview page. It is set to true when a tag 10 response succeeds
     * or finishes, and reset to false only after a margin payment event.
     */
    private boolean userDetReady=false;

    /**
     * initView must run before initData, because initData writes into widgets that initView looks
     * up. The isRegistered check stops EventBus from throwing on a second register if the view is
     * created again while this instance is still registered.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_mine, container, false);
        initView();
        initData();
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return view;
    }



    //打开各功能项对应的页面
    private class ItemClickFunctionListener implements MineFunctionItemView.ClickFunction{
        /**
         * Key chosen in initView; it must match one of the case labels below, or the tap silently
         * does nothing.
         */
        private String function;
        public ItemClickFunctionListener(String function) {
            this.function = function;
        }

        @Override
        public void onClick() {
            // "focus" and "collect" open the same MyInterestHusActivity and differ only in the
            // "interestType" extra they pass, so that screen picks its list from the extra.
            switch (function){
                case "bidding":
                    startActivity(new Intent(getContext(), MyBiddingActivity.class));
                    break;
                case "bookings":
                    startActivity(new Intent(getContext(), MyOpenHouseBookingsActivity.class));
                    break;
                case "inves":
                    startActivity(new Intent(getContext(), MyInvesHusActivity.class));
                    break;
                case "focus":
                    Intent intentFocus=new Intent(getContext(),MyInterestHusActivity.class);
                    intentFocus.putExtra("interestType",MyInterestHusActivity.INTEREST_TYPE_FOCUS);
                    startActivity(intentFocus);
                    break;
                case "collect":
                    Intent intentcollect=new Intent(getContext(),MyInterestHusActivity.class);
                    intentcollect.putExtra("interestType",MyInterestHusActivity.INTEREST_TYPE_COLLECT);
                    startActivity(intentcollect);
                    break;
                case "scan":
                    startActivity(new Intent(getContext(),MyScanHusActivity.class));
                    break;
                case "feedback":
                    startActivity(new Intent(getContext(), JudgeAnFeedbackActivity.class));
                    break;
                case "myhus":
                    startActivity(new Intent(getContext(),MyHouseListActivity.class));
                    break;
                case "showtop":
                    startActivity(new Intent(getContext(),MyTopShowActivityV2.class));
                    break;
                case "commiss":
                    startActivity(new Intent(getContext(),CommissionCountActivity.class));
                    break;
            }
        }
    }

    /**
     * findViewById results are cast straight to their widget types, so each id in fragment_mine
     * must exist and have the matching class, or this throws.
     */
    private void initView() {
        mine_top_data = (ImageView) view.findViewById(R.id.mine_top_data);
        test_version_code = (MyTextView) view.findViewById(R.id.test_version_code);
        mine_item_bidding = (MineFunctionItemView) view.findViewById(R.id.mine_item_bidding);
        mine_item_bookings = (MineFunctionItemView) view.findViewById(R.id.mine_item_bookings);
        mine_item_myinves = (MineFunctionItemView) view.findViewById(R.id.mine_item_myinves);
        mine_item_myfocus = (MineFunctionItemView) view.findViewById(R.id.mine_item_myfocus);
        mine_item_mycollect = (MineFunctionItemView) view.findViewById(R.id.mine_item_mycollect);
        mine_item_myscan = (MineFunctionItemView) view.findViewById(R.id.mine_item_myscan);
        mine_top_qrshare = (ImageView) view.findViewById(R.id.mine_top_qrshare);
        mine_item_feedback = (MineFunctionItemView) view.findViewById(R.id.mine_item_feedback);
        mine_item_myhouses = (MineFunctionItemView) view.findViewById(R.id.mine_item_myhouses);
        mine_seller_self = (LinearLayout) view.findViewById(R.id.mine_seller_self);
        mine_buyer_self = (LinearLayout) view.findViewById(R.id.mine_buyer_self);
        mine_data_buymargin_ll = (LinearLayout) view.findViewById(R.id.mine_data_buymargin_ll);
        mine_data_sellmargin_ll = (LinearLayout) view.findViewById(R.id.mine_data_sellmargin_ll);
        mine_top_buyer_margin = (LinearLayout) view.findViewById(R.id.mine_top_buyer_margin);
        mine_data_buymargin_price = (MyTextView) view.findViewById(R.id.mine_data_buymargin_price);
        mine_data_sellmargin_price = (MyTextView) view.findViewById(R.id.mine_data_sellmargin_price);
        mine_top_seller_margin = (LinearLayout) view.findViewById(R.id.mine_top_seller_margin);
        mine_data_buyclick = (LinearLayout) view.findViewById(R.id.mine_data_buyclick);
        mine_data_sellclick = (LinearLayout) view.findViewById(R.id.mine_data_sellclick);
        mine_item_hustotop = (MineFunctionItemView) view.findViewById(R.id.mine_item_hustotop);
        mine_item_checkupdate = (MineFunctionItemView) view.findViewById(R.id.mine_item_checkupdate);
        mine_top_nick = (MyTextView) view.findViewById(R.id.mine_top_nick);
        mine_item_commission = (MineFunctionItemView) view.findViewById(R.id.mine_item_commission);
        mine_buy_margin_arr = (ImageView) view.findViewById(R.id.mine_buy_margin_arr);
        mine_sell_margin_arr = (ImageView) view.findViewById(R.id.mine_sell_margin_arr);
        mine_item_aboutus = (MineFunctionItemView) view.findViewById(R.id.mine_item_aboutus);
        mine_item_remove_account = (MineFunctionItemView) view.findViewById(R.id.mine_item_remove_account);


        // Each function item gets its own listener object carrying a string key. The listener's
        // switch maps the key to the target page, so adding an item means adding both a call here
        // and a case there.
        mine_item_bidding.setClickFunction(new ItemClickFunctionListener("bidding"));
        mine_item_bookings.setClickFunction(new ItemClickFunctionListener("bookings"));
        mine_item_myinves.setClickFunction(new ItemClickFunctionListener("inves"));
        mine_item_myfocus.setClickFunction(new ItemClickFunctionListener("focus"));
        mine_item_mycollect.setClickFunction(new ItemClickFunctionListener("collect"));
        mine_item_myscan.setClickFunction(new ItemClickFunctionListener("scan"));
        mine_item_feedback.setClickFunction(new ItemClickFunctionListener("feedback"));
        mine_item_myhouses.setClickFunction(new ItemClickFunctionListener("myhus"));
        mine_item_hustotop.setClickFunction(new ItemClickFunctionListener("showtop"));
        mine_item_commission.setClickFunction(new ItemClickFunctionListener("commiss"));

        // These plain views pass this fragment as their listener, and onClick dispatches on the
        // view id. Buyer and seller entries each have two ids that lead to the same page.
        mine_top_qrshare.setOnClickListener(this);
        mine_top_data.setOnClickListener(this);
        mine_top_buyer_margin.setOnClickListener(this);
        mine_top_seller_margin.setOnClickListener(this);
        mine_item_checkupdate.setOnClickListener(this);
        mine_data_buyclick.setOnClickListener(this);
        mine_item_aboutus.setOnClickListener(this);
        mine_data_sellclick.setOnClickListener(this);
        mine_item_remove_account.setOnClickListener(this);

        // Sets the initial vertical offsets of the two deposit blocks from the cached role before
        // any network data arrives.
        changeMarginDoorLevel();

    }

    /**
     * Each time the fragment becomes visible again, the layout is realigned to the current role
     * and fresh details are requested, so a role switched elsewhere shows here.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible){
            changeMarginDoorLevel();
            WebServiceApi.getInstance().getUserDetail(this);
        }
    }

    /**
     * Also refreshes on resume. This can overlap the visibility refresh, so a detail request may
     * go out twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        changeMarginDoorLevel();
        WebServiceApi.getInstance().getUserDetail(this);
    }

    /**
     * Swaps the top margins of the buyer and seller deposit blocks. For role 10 the buy block gets
     * 0dp and the sell block 30dp; any other role gets the reverse. The active role's block
     * therefore sits higher.
     */
    private void changeMarginDoorLevel() {
        if (SharedPreferencesUtils.getInstance().getInt("easy_u_3_type")==10){
            // The cast requires both blocks to sit inside a RelativeLayout; if the parent type
            // changes in the layout XML, this throws ClassCastException.
            RelativeLayout.LayoutParams buypa=(RelativeLayout.LayoutParams) mine_data_buymargin_ll.getLayoutParams();
            buypa.setMargins(0, DisplayUtil.dip2px(getContext(),0.0f),0,0);
            mine_data_buymargin_ll.setLayoutParams(buypa);

            RelativeLayout.LayoutParams sellpa=(RelativeLayout.LayoutParams) mine_data_sellmargin_ll.getLayoutParams();
            sellpa.setMargins(0, DisplayUtil.dip2px(getContext(),30.0f),0,0);
            mine_data_sellmargin_ll.setLayoutParams(sellpa);
        }else{
            RelativeLayout.LayoutParams buypa=(RelativeLayout.LayoutParams) mine_data_buymargin_ll.getLayoutParams();
            buypa.setMargins(0, DisplayUtil.dip2px(getContext(),30.0f),0,0);
            mine_data_buymargin_ll.setLayoutParams(buypa);

            RelativeLayout.LayoutParams sellpa=(RelativeLayout.LayoutParams) mine_data_sellmargin_ll.getLayoutParams();
            sellpa.setMargins(0, DisplayUtil.dip2px(getContext(),0.0f),0,0);
            mine_data_sellmargin_ll.setLayoutParams(sellpa);
        }
    }

    /**
     * Fills the header from the cache first so the screen is not blank, then asks the server for
     * fresh details. The server reply later overwrites the same fields.
     */
    private void initData() {
        test_version_code.setText(QxApplication.getInstance().getVersionName());
        String nick=SharedPreferencesUtils.getInstance().getString("easy_u_3_nickname");
        // A missing cached nickname is shown as an empty label rather than being passed as null.
        if (nick==null){
            nick="";
        }
        mine_top_nick.setText(nick);
        int role=SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        // Also redraws the deposit totals from the cached amount, through switchUserRoleDisplay.
        switchUserRoleDisplay(role);
        WebServiceApi.getInstance().getUserDetail(this);
    }



    /**
     * The parent's handler runs first, then the click is dispatched on the view id; ids without a
     * case are ignored here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.mine_top_qrshare:
                startActivity(new Intent(getContext(), ShareQrActivity.class));
                break;
            case R.id.mine_top_data:
                // Blocks the overview page until a detail request has finished, because that page
                // reads user data that only a completed request stores.
                if (userDetReady){
                    startActivity(new Intent(getContext(), UserDataOverviewActivity.class));
                }else {
                    ToastUtil.showToast(getContext(),"请等候数据加载完成",Toast.LENGTH_SHORT);
                }
                break;
            // Both the top buyer entry and the buyer data row open the margin page in buyer mode;
            // the seller pair below does the same in seller mode.
            case R.id.mine_top_buyer_margin:
            case R.id.mine_data_buyclick:
                Intent intentMB=new Intent(getContext(), MarginOverViewActivity.class);
                intentMB.putExtra("intentRole",MarginOverViewActivity.INTENT_ROLE_BUYER);
                startActivity(intentMB);
                break;
            case R.id.mine_top_seller_margin:
            case R.id.mine_data_sellclick:
                Intent intentMS=new Intent(getContext(), MarginOverViewActivity.class);
                intentMS.putExtra("intentRole",MarginOverViewActivity.INTENT_ROLE_SELLER);
                startActivity(intentMS);
                break;
            case R.id.mine_item_checkupdate:
                // The upgrade check runs only when storage write permission is not denied. If it
                // is denied, the tap shows nothing and requests nothing.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_DENIED){
                    Beta.checkUpgrade(true, false);
                }
                break;
            case R.id.mine_item_aboutus:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.mine_item_remove_account:
                // Only shows an information dialog with a single acknowledge button; no account
                // action is taken from this screen.
                DialogUtil.initOnlyTipsDialog(getContext(), "注销账号", "电话联系客服(010-55501234)，我们将在15个工作日内核查您的账号状态，确保无资金盈余、欠款、或者扣押。如果核查通过，我们将即时在示例平台注销您的账号并清除您的个人信息。","我知道了");
                break;
        }

    }

    /**
     * Redraws both deposit blocks for the cached role. Each total is the look price plus the cash
     * deposit, summed through Arith.add. For example, a look price of 200 and a deposit of 1000
     * give 1200.0; its string form goes through TextTagUtils.clearDoubleDot and is suffixed with
     * 元. Roles other than 10 and 20 leave every view unchanged.
     */
    private void resetUserAmount(UserAmountBean amountBean) {
        int role=SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        // Only the active role's two entry points stay clickable. The other role's block is shown
        // read-only, and only when it holds a positive total.
        if (role==10){
            /*购买者*/
            mine_data_sellclick.setEnabled(false);
            mine_top_seller_margin.setEnabled(false);
            mine_top_buyer_margin.setEnabled(true);
            mine_data_buyclick.setEnabled(true);
            mine_data_buymargin_ll.setVisibility(View.VISIBLE);
            mine_top_seller_margin.setVisibility(View.GONE);
            mine_sell_margin_arr.setVisibility(View.GONE);
            double buyCashDeposit = amountBean.getBuyCashDeposit();
            double buyLookPrice = amountBean.getBuyLookPrice();
            // Deposit and look price are summed before any check, so a total of exactly 0 counts
            // as having no balance.
            double buyPrice= Arith.add(buyLookPrice,buyCashDeposit);
            mine_top_buyer_margin.setVisibility(View.VISIBLE);
            // With a positive balance, the amount and its arrow replace the top buyer entry. With
            // none, the entry stays visible and the amount and arrow are hidden.
            if (buyPrice>0){
                mine_data_buymargin_price.setVisibility(View.VISIBLE);
                mine_data_buymargin_price.setText((TextTagUtils.clearDoubleDot(""+buyPrice))+"元");
                mine_top_buyer_margin.setVisibility(View.GONE);
                mine_buy_margin_arr.setVisibility(View.VISIBLE);
            }else {
                mine_buy_margin_arr.setVisibility(View.GONE);
                mine_data_buymargin_price.setVisibility(View.GONE);
            }

            double sellCashDeposit = amountBean.getSellCashDeposit();
            double sellLookPrice = amountBean.getSellLookPrice();
            double sellPrice= Arith.add(sellLookPrice,sellCashDeposit);

            // The seller block shows up for a buyer only as information, and only when the seller
            // total is above 0; otherwise the whole block is hidden.
            if (sellPrice>0){
                mine_data_sellmargin_ll.setVisibility(View.VISIBLE);
                mine_data_sellmargin_price.setText((TextTagUtils.clearDoubleDot(""+sellPrice))+"元");
                mine_data_sellmargin_price.setVisibility(View.VISIBLE);
            }else {
                mine_data_sellmargin_ll.setVisibility(View.GONE);
            }
        }else if (role==20){
            /*出卖者*/
            mine_data_sellclick.setEnabled(true);
            mine_top_seller_margin.setEnabled(true);
            mine_top_buyer_margin.setEnabled(false);
            mine_data_buyclick.setEnabled(false);
            mine_data_sellmargin_ll.setVisibility(View.VISIBLE);
            mine_top_buyer_margin.setVisibility(View.GONE);
            mine_buy_margin_arr.setVisibility(View.GONE);
            double sellCashDeposit = amountBean.getSellCashDeposit();
            double sellLookPrice = amountBean.getSellLookPrice();
            double sellPrice= Arith.add(sellLookPrice,sellCashDeposit);
            mine_top_seller_margin.setVisibility(View.VISIBLE);
            // With a positive seller balance, the amount and arrow replace the top seller entry;
            // otherwise the entry remains and the amount is hidden.
            if (sellPrice > 0) {
                mine_data_sellmargin_price.setVisibility(View.VISIBLE);
                mine_data_sellmargin_price.setText((TextTagUtils.clearDoubleDot("" + sellPrice)) + "元");
                mine_top_seller_margin.setVisibility(View.GONE);
                mine_sell_margin_arr.setVisibility(View.VISIBLE);
            }else {
                mine_sell_margin_arr.setVisibility(View.GONE);
                mine_data_sellmargin_price.setVisibility(View.GONE);
            }

            double buyCashDeposit = amountBean.getBuyCashDeposit();
            double buyLookPrice = amountBean.getBuyLookPrice();
            double buyPrice= Arith.add(buyLookPrice,buyCashDeposit);
            // The buyer block is shown to a seller only when the buyer total is above 0; otherwise
            // both the amount and its block are hidden.
            if (buyPrice>0){
                mine_data_buymargin_ll.setVisibility(View.VISIBLE);
                mine_data_buymargin_price.setVisibility(View.VISIBLE);
                mine_data_buymargin_price.setText((TextTagUtils.clearDoubleDot(""+buyPrice))+"元");
            }else {
                mine_data_buymargin_price.setVisibility(View.GONE);
                mine_data_buymargin_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据当前的切换角色的值，调整该角色的视图用以显示
     * @param role
     */
    private void switchUserRoleDisplay(int role) {
        // Role 10 shows the buyer panel. Every other value, including an unset one, falls through
        // to the seller panel.
        if (role== 10){
            mine_buyer_self.setVisibility(View.VISIBLE);
            mine_seller_self.setVisibility(View.GONE);
        }else {
            mine_buyer_self.setVisibility(View.GONE);
            mine_seller_self.setVisibility(View.VISIBLE);
        }
        // Amounts come from the last cached copy, not the network, so the panels can be switched
        // at once without waiting for a request.
        UserAmountBean amountBean = SharedPreferencesUtils.getInstance().getAmount();
        resetUserAmount(amountBean);
    }

    /**
     * Handles a role switch made elsewhere: it re-reads the role, moves the blocks, swaps the
     * panels and then redraws the totals from the cache.
     */
    @Subscribe
    public void getUserRoleChange(UserRoleSelectEvent event){
        int role=SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        changeMarginDoorLevel();
        switchUserRoleDisplay(role);
        UserAmountBean amountBean = SharedPreferencesUtils.getInstance().getAmount();
        resetUserAmount(amountBean);
    }

    /**
     * After a margin payment, the data page is locked and details are refetched, so the new
     * deposit totals replace the cached ones.
     */
    @Subscribe
    public void getTradeCashUpdate(PayMarginResultSuccessEvent event){
        userDetReady=false;
        WebServiceApi.getInstance().getUserDetail(this);
    }

    /**
     * Unregisters in onDestroy rather than onDestroyView, so events keep reaching the fragment,
     * and touching its widgets, while it is retained without a view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only tag 10 is handled here; responses under other tags reach only the parent class.
     */
    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            case 10:
                // Marked ready before the fields are read, so the overview page unlocks even if
                // later steps in this case fail.
                userDetReady=true;
                int isPassword = apiResponse.data.isPassword;
                SharedPreferencesUtils.getInstance().putInt("easy_u_3_isPassword", isPassword);
                UserBean userBean = apiResponse.data.user;
                String nick=userBean.getNickname();
                if (nick==null){
                    nick="";
                }
                mine_top_nick.setText(nick);
                UserAmountBean amountBean = apiResponse.data.amount;
                // A missing amount is replaced with a new empty bean, so the cache and
                // resetUserAmount always get an object.
                if (amountBean == null) {
                    amountBean = new UserAmountBean();
                }
                // User and amount are stored before the redraw and before the event is posted, so
                // subscribers that read getAmount see the new values.
                SharedPreferencesUtils.getInstance().putUser(userBean);
                SharedPreferencesUtils.getInstance().putAmount(amountBean);
                resetUserAmount(amountBean);
                // Carries this fragment's name, letting getUserDetUpdate here skip the event this
                // fragment posted itself.
                EventBus.getDefault().post(new UserDataUpdateEvent(getName()));
                break;
        }
    }

    /**
     * Whatever the resultType, finishing a tag 10 request unlocks the overview page, so a failed
     * request does not leave it blocked.
     */
    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag){
            case 10:
                userDetReady=true;
                break;
        }
    }

    /**
     * Shows the download dialog only when BaseActivity.isForeground reports true for this context
     * and name. The version name, APK URL and feature notes come from the upgrade info carried by
     * the event.
     */
    @Subscribe
    public void getAppUpdate(AppUpdateEvent updateEvent){
        if (BaseActivity.isForeground(getContext(),getName())){
            UpgradeInfo upgradeInfo = updateEvent.getStrategy();
            //弹框查看更新详情：


            DownLoadUtil downLoadUtil=new DownLoadUtil();
            downLoadUtil.showDlg(getContext(),upgradeInfo.versionName,upgradeInfo.apkUrl,upgradeInfo.newFeature);

        }

    }

    /**
     * Redraws the totals from the cache when another screen posts an update. Events named after
     * this fragment are skipped, because OnSuccessData has already redrawn them.
     */
    @Subscribe
    public void getUserDetUpdate(UserDataUpdateEvent event){
        if (event!=null){
            if (!TextUtils.equals(event.getClassName(),getName())){
                UserAmountBean amountBean = SharedPreferencesUtils.getInstance().getAmount();
                resetUserAmount(amountBean);
            }
        }

    }







}
