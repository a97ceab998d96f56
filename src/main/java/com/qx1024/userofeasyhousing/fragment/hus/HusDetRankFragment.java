/*
 * Shows a house's price ranking: the seller's asking prices in a list header, and the buyers'
 * bids, loaded page by page, below it. It also sends the user to the bid, deal, verification or
 * role-guide screens. A refresh requests both the rank detail (tag 23) and the house detail (tag
 * 19), and the two `OnSuccessData` branches keep the two adapters, the owner flag and the bottom
 * bar in step. Every deal action first passes `checkHouseSellingAcce` and then
 * `checkAndSwitchRole`. A role mismatch starts the tag 6 and tag 8 chain instead of the action, so
 * the user must tap again once the switch is done. Short Handler timers clear the lock flags so
 * that fast repeated taps are ignored.
 */
package com.qx1024.userofeasyhousing.fragment.hus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.deal.BiddingActivity;
import com.qx1024.userofeasyhousing.activity.deal.BuyerQuliActivity;
import com.qx1024.userofeasyhousing.activity.deal.DealActivity;
import com.qx1024.userofeasyhousing.activity.deal.DealVeryActivity;
import com.qx1024.userofeasyhousing.activity.login.RoleGuidActivity;
import com.qx1024.userofeasyhousing.adapter.HusPriceRankQuickAdapter;
import com.qx1024.userofeasyhousing.adapter.HusRankSellPriceQuickAdapter;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.HusDealRecodeBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.event.HouseCollectUpdateEvent;
import com.qx1024.userofeasyhousing.event.HouseDealUpdateEvent;
import com.qx1024.userofeasyhousing.event.HousePriceUpdateEvent;
import com.qx1024.userofeasyhousing.event.UserRoleSelectEvent;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

public class HusDetRankFragment extends BaseFragment {

    private View view;
    private ImageView hus_det_rank_collec_icon;
    private MyTextView hus_det_rank_addbuy,hus_det_rank_editbuy,hus_det_rank_delbuy,hus_rank_buy_num;
    private LinearLayout hus_det_rank_collec_ll,hus_det_rank_botll;
    private View header,hus_det_rank_shadow,hus_rank_sell_pub_line;
    private RecyclerView hus_det_recy,hus_rank_sell_recy;
    private MyTextView hus_rank_deal_with,hus_rank_sell_empty,hus_rank_buy_empty;
    private LinearLayout hus_det_rank_modibuyll,hus_rank_sell_pub_ll;
    private HusPriceRankQuickAdapter priceRankQuickAdapter;
    private HusRankSellPriceQuickAdapter sellPriceQuickAdapter;
    /**
     * The sell list is replaced on every rank response, while the buy list is cleared only on page
     * 1 and appended to on later pages.
     */
    private List<RankPriceBean> buyPriceList = new ArrayList<>(),sellPriceList = new ArrayList<>();
    /**
     * `actionLock` blocks deal screens for 500 ms after one opens. `collectReady` becomes true
     * only in `getCollectUpdate`, so the collect button does nothing until such an event has
     * arrived.
     */
    private boolean actionLock,collectReady;
    /**
     * The current user's own bid from the last rank response, or null when they have none. It
     * chooses between the add button and the edit/delete row.
     */
    private RankPriceBean myBiddingPrice;
    /**
     * False from the start of a refresh until a tag 23 response is fully applied. While it is
     * false, the add, edit, delete and publish buttons return at once.
     */
    private boolean rankDetailReady;
    private boolean isOwn;
    /**
     * `lastClickBuyPrice` holds an adapter position, not a list index: the header takes position
     * 0, so position 1 is `buyPriceList` index 0. The value -1 means no bid is selected.
     */
    private int lastClickBuyPrice = -1,houseId;
    /**
     * Keeps the role-switch dialog from opening more than once within 500 ms.
     */
    boolean checkRoleDiaLock;
    private HouseBean intentHouseBean;
    /**
     * `preferRole` is the role (10 buyer, 20 seller) that the last checked action needs, and the
     * tag 6 and tag 8 responses read it later. `maxSellPriceNum` starts at 2 but is overwritten
     * from the system config in `initData`.
     */
    private int preferRole,maxSellPriceNum = 2;
    /**
     * Set to false while a role switch is in flight, so no second switch dialog can start; the tag
     * 6 or tag 8 handling sets it back.
     */
    private boolean roleReady = true;
    /**
     * `pageNum` is taken from each rank response's current page. Load-more asks for `pageNum + 1`
     * and stops once `pageNum` reaches `totalPage`.
     */
    private int pageNum = 1,totalPage = 1;
    /**
     * Action codes sent as the `intentAction` extra. In `checkAndSwitchRole`, codes 10, 15 and 20
     * need the buyer role (10), and codes 30, 35 and 40 need the seller role (20).
     */
    public static final int DEAL_ACTION_BUYERBID = 10;
    public static final int DEAL_ACTION_BUYERDEAL = 20;
    public static final int DEAL_ACTION_DELETEBID = 15;
    public static final int DEAL_ACTION_DELETEBIDLIST = 16;
    public static final int DEAL_ACTION_SELLERADDPRI = 30;
    public static final int DEAL_ACTION_SELLERDELPRI = 35;
    public static final int DEAL_ACTION_SELLERDEAIL = 40;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The init order matters: views first; then the bundle, because both adapters take `isOwn`
        // and the house bean; then the config, because the header hands `maxSellPriceNum` to the
        // sell adapter. The header comes after the buy adapter because it is added to that adapter
        // as its header view.
        view = inflater.inflate(R.layout.fragment_hus_det_rank,container,false);
        initView();
        initBundle();
        initData();
        initAdapter();
        initHeader();
        initIntentData(intentHouseBean);
        setupTrickRefresh();
        // The guard avoids a second registration when the view is created again for the same
        // fragment instance; `onDestroy` unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    private void initView(){
        // `refreshLayout` is not declared in this class; it is assigned here to the layout's
        // refresh view and later used for refresh and load-more.
        refreshLayout = view.findViewById(R.id.refresh);
        hus_det_recy = view.findViewById(R.id.hus_det_recy);
        hus_det_rank_botll = view.findViewById(R.id.hus_det_rank_botll);
        hus_det_rank_collec_ll = view.findViewById(R.id.hus_det_rank_collec_ll);
        hus_det_rank_shadow = view.findViewById(R.id.hus_det_rank_shadow);
        hus_det_rank_collec_icon = view.findViewById(R.id.hus_det_rank_collec_icon);
        hus_det_rank_addbuy = view.findViewById(R.id.hus_det_rank_addbuy);
        hus_det_rank_modibuyll = view.findViewById(R.id.hus_det_rank_modibuyll);
        hus_det_rank_delbuy = view.findViewById(R.id.hus_det_rank_delbuy);
        hus_det_rank_editbuy = view.findViewById(R.id.hus_det_rank_editbuy);
        hus_det_rank_delbuy.setOnClickListener(this);
        hus_det_rank_editbuy.setOnClickListener(this);
        hus_det_rank_collec_ll.setOnClickListener(this);
        hus_det_rank_addbuy.setOnClickListener(this);
    }

    private void initBundle(){
        Bundle bundle = getArguments();
        // With no arguments, `houseId` stays 0 and `intentHouseBean` stays null.
        if (bundle!=null) {
            intentHouseBean = (HouseBean) bundle.getSerializable("houseBean");
            // With a full house bean, ownership is known at once by comparing the stored user id
            // with the house's user id. With only an id, `isOwn` stays false until the house
            // detail (tag 19) arrives.
            if (intentHouseBean!=null){
                houseId = intentHouseBean.getId();
                int uid = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
                isOwn = uid == intentHouseBean.getUserId();
            }else{
                houseId = bundle.getInt("houseId");
            }
        }
    }

    private void initData(){
        // Caps how many sell prices the owner may publish; `handleSellPriceStatue` compares the
        // sell list size with it.
        maxSellPriceNum = SharedPreferencesUtils.getInstance().getSysCofig().getSellTotalNum();
    }

    private void initAdapter(){
        hus_det_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        priceRankQuickAdapter = new HusPriceRankQuickAdapter(buyPriceList);
        priceRankQuickAdapter.setIsOwn(isOwn);
        priceRankQuickAdapter.setHouseBean(intentHouseBean);
        hus_det_recy.setAdapter(priceRankQuickAdapter);
        priceRankQuickAdapter.setHusRankPriceFunction(new HusPriceRankQuickAdapter.HusRankPriceFunction() {
            @Override
            public void itemClick(int position) {
                // Only the owner can select bids. A click on another row clears the earlier
                // selection first, then toggles the clicked one. For example, clicking position 2
                // and then position 3 deselects index 1 and selects index 2, while clicking
                // position 3 again deselects it.
                if (isOwn) {
                    if (lastClickBuyPrice != position) {
                        if (lastClickBuyPrice != -1) {
                            buyPriceList.get(lastClickBuyPrice-1).setSelect(false);
                            // The "onlySelect" payload tells the adapter to rebind just the
                            // selection state of that row.
                            priceRankQuickAdapter.notifyItemChanged(lastClickBuyPrice,"onlySelect");
                        }
                    }
                    buyPriceList.get(position-1).setSelect(!buyPriceList.get(position-1).isSelect());
                    priceRankQuickAdapter.notifyItemChanged(position,"onlySelect");
                    lastClickBuyPrice = position;
                    updateDealWithButtonState();
                }
            }

            @Override
            public void itemDeal(int position) {
                // The house state check runs before the role check, so a closed house never
                // triggers a role switch.
                if (!checkHouseSellingAcce())
                    return;
                if (!checkAndSwitchRole(DEAL_ACTION_SELLERDEAIL)||actionLock)
                    return;
                startActionLock();
                Intent intentq = new Intent(getContext(), DealActivity.class);
                intentq.putExtra("intentAction", DEAL_ACTION_SELLERDEAIL);
                intentq.putExtra("intentHouseBean", intentHouseBean);
                // The `position - 1` converts the adapter position to a list index because of the
                // header.
                intentq.putExtra("priceBean", (Serializable) buyPriceList.get(position-1));
                startActivity(intentq);
            }
        });
    }

    private void initHeader(){
        header = getLayoutInflater().inflate(R.layout.hus_det_rank_header_layout,(ViewGroup)hus_det_recy.getParent(),false);
        hus_rank_sell_recy = header.findViewById(R.id.hus_rank_sell_recy);
        hus_rank_sell_pub_ll = header.findViewById(R.id.hus_rank_sell_pub_ll);
        hus_rank_buy_num = header.findViewById(R.id.hus_rank_buy_num);
        hus_rank_deal_with = header.findViewById(R.id.hus_rank_deal_with);
        hus_rank_sell_empty = header.findViewById(R.id.hus_rank_sell_empty);
        hus_rank_buy_empty = header.findViewById(R.id.hus_rank_buy_empty);
        hus_rank_sell_pub_line = header.findViewById(R.id.hus_rank_sell_pub_line);
        hus_rank_sell_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        sellPriceQuickAdapter = new HusRankSellPriceQuickAdapter(sellPriceList);
        sellPriceQuickAdapter.setIsOwn(isOwn);
        sellPriceQuickAdapter.setMaxRankNum(maxSellPriceNum);
        sellPriceQuickAdapter.setHouseBean(intentHouseBean);
        hus_rank_sell_recy.setAdapter(sellPriceQuickAdapter);
        sellPriceQuickAdapter.setPriceFunctionListener(new HusRankSellPriceQuickAdapter.RankSellPriceFunctionListener() {
            @Override
            public void modiPrice(int position) {
                // This handler checks the lock first and starts it before the role check, so a tap
                // that only opens the role dialog still blocks further taps for 500 ms.
                if (actionLock)
                    return;
                if (!checkHouseSellingAcce())
                    return;
                startActionLock();
                if (!checkAndSwitchRole(DEAL_ACTION_SELLERADDPRI))
                    return;
                Intent intentz = new Intent(getContext(), BiddingActivity.class);
                intentz.putExtra("intentHouseBean", intentHouseBean);
                // The sell list sits in its own RecyclerView with no header, so its position is
                // used as the list index directly.
                intentz.putExtra("priceBean", (Serializable) sellPriceList.get(position));
                intentz.putExtra("intentAction", DEAL_ACTION_SELLERADDPRI);
                startActivity(intentz);
            }

            @Override
            public void buydeal(int position) {
                if (!checkHouseSellingAcce())
                    return;
                // Unlike `modiPrice`, the role check comes before the lock check, so a role dialog
                // here does not start the lock.
                if (!checkAndSwitchRole(DEAL_ACTION_BUYERDEAL)||actionLock)
                    return;
                startActionLock();
                Intent intentq = new Intent(getContext(), DealActivity.class);
                intentq.putExtra("intentAction", DEAL_ACTION_BUYERDEAL);
                intentq.putExtra("intentHouseBean", intentHouseBean);
                intentq.putExtra("priceBean", (Serializable) sellPriceList.get(position));
                startActivity(intentq);
            }

            // This debounce flag belongs to the listener object. It is set before the checks, so
            // even a tap that ends at a dialog blocks another within 500 ms.
            boolean delDiaLock;
            @Override
            public void deletePrice(int position) {
                if (delDiaLock)
                    return;
                delDiaLock = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delDiaLock = false;
                    }
                },500);
                if (!checkHouseSellingAcce())
                    return;
                if (!checkAndSwitchRole(DEAL_ACTION_SELLERDELPRI))
                    return;
                // Deleting a sell price goes through a confirm dialog and then the verification
                // screen, which carries the action code and the chosen price.
                DialogUtil.showPhoneEnsureDia(getContext(), "删除报价", "删除该条报价需要进行认证", new DialogUtil.PhoneEnsureListener() {
                    @Override
                    public void onPositive() {
                        Intent intente = new Intent(getContext(), DealVeryActivity.class);
                        intente.putExtra("intentHouseBean", intentHouseBean);
                        intente.putExtra("intentAction", DEAL_ACTION_SELLERDELPRI);
                        intente.putExtra("priceBean", (Serializable) sellPriceList.get(position));
                        startActivity(intente);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
        });
        // With the header added, every buy row's adapter position is one more than its index in
        // `buyPriceList`.
        priceRankQuickAdapter.addHeaderView(header);
        hus_rank_sell_pub_ll.setOnClickListener(this);
        // Without a house bean the header stays hidden until the house detail response makes it
        // visible.
        if (intentHouseBean==null)
            header.setVisibility(View.GONE);
    }



    /**
     * Returns true only when the stored user type already equals the role the action needs.
     * Otherwise it returns false and, unless a switch is running or the dialog was shown within
     * 500 ms, asks the user to switch. A confirmed switch sends `userChangeType`, handled as tag
     * 6. Action codes outside the switch leave `preferRole` as it was.
     */
    private boolean checkAndSwitchRole(int action){
        int preferType  = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        switch (action){
            case DEAL_ACTION_BUYERBID:
            case DEAL_ACTION_DELETEBID:
            case DEAL_ACTION_BUYERDEAL:
                preferRole = 10;
                break;
            case DEAL_ACTION_SELLERADDPRI:
            case DEAL_ACTION_SELLERDELPRI:
            case DEAL_ACTION_SELLERDEAIL:
                preferRole = 20;
                break;
        }
        boolean result = false;
        if (preferType!=preferRole) {
            if (!checkRoleDiaLock&&roleReady){
                checkRoleDiaLock = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkRoleDiaLock = false;
                    }
                },500);
                String meg = "当前操作需要切换到买方身份，是否继续";
                if (preferRole == 20)
                    meg =  "当前操作需要切换到卖方身份，是否继续";
                DialogUtil.showPhoneEnsureDia(getContext(), "切换身份", meg , new DialogUtil.PhoneEnsureListener() {
                    @Override
                    public void onPositive() {
                        // `roleReady` stays false until the tag 6 or tag 8 handling finishes,
                        // which blocks further switch dialogs meanwhile.
                        roleReady = false;
                        DialogUtil.showDlg("", getContext());
                        WebServiceApi.getInstance().userChangeType(HusDetRankFragment.this, preferRole);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
            // The caller always aborts in this case, even when the user confirms the switch, so
            // the action must be tapped again afterwards.
            return false;
        }else
            result = true;
        return result;
    }

    /**
     * Accepts only a loaded house whose status is outside the closed ranges. For example, status
     * 10 passes, status 50 (in 15–79) shows the "already dealt" dialog, 80 or 99 shows the
     * "invalid" dialog, and 90 shows the "revoked" dialog. A null house returns false with no
     * dialog.
     */
    private boolean checkHouseSellingAcce(){
        if (intentHouseBean!=null) {
            System.out.println("checkHouseSellingAcce statue is "+intentHouseBean.getStatus());
            if (intentHouseBean.getStatus()>=15&&intentHouseBean.getStatus()<80){
                DialogUtil.initOnlyTipsDialog(getContext(), "抱歉", "该房源已成交，无法继续操作", "我知道了");
                return false;
            }else if (intentHouseBean.getStatus()==80||intentHouseBean.getStatus()==99){
                DialogUtil.initOnlyTipsDialog(getContext(), "抱歉", "该房源已失效，无法继续操作", "我知道了");
                return false;
            }else if (intentHouseBean.getStatus()==90){
                DialogUtil.initOnlyTipsDialog(getContext(), "抱歉", "该房源已撤销，无法继续操作", "我知道了");
                return false;
            }
            return true;
        }
        System.out.println("checkHouseSellingAcce house is null");
        return false;
    }

    /**
     * Each call schedules its own 500 ms release; during that window handlers that read
     * `actionLock` ignore taps.
     */
    private void startActionLock(){
        actionLock = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                actionLock = false;
            }
        },500);
    }
    /**
     * The bottom bar holds the buyer's bid buttons, so it is hidden for the owner and shown to
     * others only while the house status is 10.
     */
    private void initIntentData(HouseBean house){
        if (isOwn){
            hus_det_rank_botll.setVisibility(View.GONE);
            hus_det_rank_shadow.setVisibility(View.GONE);
        }else{
            if (house!=null&&house.getStatus()==10){
                hus_det_rank_botll.setVisibility(View.VISIBLE);
                hus_det_rank_shadow.setVisibility(View.VISIBLE);
            }else{
                hus_det_rank_botll.setVisibility(View.GONE);
                hus_det_rank_shadow.setVisibility(View.GONE);
            }
        }
    }



    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        // Clearing the ready flag blocks the bid buttons until the fresh rank data lands. Page 1
        // is requested so that the buy list is rebuilt from the start.
        rankDetailReady = false;
        WebServiceApi.getInstance().houseRankDetail(HusDetRankFragment.this,houseId,1);
        WebServiceApi.getInstance().getHouseDetail(HusDetRankFragment.this,houseId);
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        // For example, with `pageNum` 1 and `totalPage` 3 this requests page 2, and the response
        // then sets `pageNum` to 2. At page 3 it only ends the load-more animation.
        if (pageNum>=totalPage){
            refreshLayout.finishPoping();
            return;
        }
        WebServiceApi.getInstance().houseRankDetail(HusDetRankFragment.this, houseId,pageNum+1);
    }

    @Subscribe
    public void getCollectUpdate(HouseCollectUpdateEvent event){
        // Skips events that this same fragment class posted from the same context, since tag 22
        // has already updated the icon before posting. Both checks use `==`, so they match only
        // the identical name string and the same Context object.
        if (!TextUtils.isEmpty(event.getClassName())){
            boolean sameClass = event.getClassName()==getClass().getName();
            boolean sameContext = event.getContext()==getContext();
            if (sameClass&&sameContext){
                return;
            }
        }
        int intentId = event.getHouseId();
        // Events for other houses are ignored. A matching event updates the icon and the bean and
        // re-applies the same bottom-bar visibility rule as `initIntentData`.
        if (intentId == houseId){
            boolean collect = event.isCollect();
            hus_det_rank_collec_icon.setImageResource(collect?R.drawable.hus_det_collected_icon:R.drawable.hus_det_collect_icon);
            if (intentHouseBean!=null)
                intentHouseBean.setIsCollect(collect);
            if (isOwn){
                hus_det_rank_botll.setVisibility(View.GONE);
                hus_det_rank_shadow.setVisibility(View.GONE);
            }else{
                if (intentHouseBean!=null&&intentHouseBean.getStatus() == 10){
                    hus_det_rank_botll.setVisibility(View.VISIBLE);
                    hus_det_rank_shadow.setVisibility(View.VISIBLE);
                }else{
                    hus_det_rank_botll.setVisibility(View.GONE);
                    hus_det_rank_shadow.setVisibility(View.GONE);
                }
            }
            collectReady = true;
        }
    }

    @Subscribe
    public void getHusPriceUpdate(HousePriceUpdateEvent event){
        // Another screen reported a price or deal change for a house, so the list is refreshed to
        // show the new ranking.
        if (event!=null)
            refreshLayout.startRefresh();
    }

    @Subscribe
    public void getHusDealUpdate(HouseDealUpdateEvent event){
        if (event!=null)
            refreshLayout.startRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()){
            case R.id.hus_det_rank_collec_ll:
                // `collectReady` is set only by a collect event, as noted at the field.
                if (!collectReady)
                    break;
                // The button is re-enabled when tag 22 finishes, whether the request succeeds or
                // fails.
                hus_det_rank_collec_ll.setEnabled(false);
                WebServiceApi.getInstance().collectHouse(this,houseId);
                break;
            case R.id.hus_det_rank_addbuy:
                // The add flow needs a loaded rank, an open house and the buyer role, in that
                // order. It then disables the button and shows a loading dialog until the pre-deal
                // check (tag 371) finishes.
                if (!rankDetailReady)
                    return;
                if (!checkHouseSellingAcce())
                    return;
                if (!checkAndSwitchRole(DEAL_ACTION_BUYERBID))
                    return;
                hus_det_rank_addbuy.setEnabled(false);
                DialogUtil.showDlg("", getContext());
                // This uses `intentHouseBean.getId()` rather than `houseId`; it is reached only
                // after `checkHouseSellingAcce` has confirmed the bean is not null.
                WebServiceApi.getInstance().checkBeforeDeal(HusDetRankFragment.this, intentHouseBean.getId(), 371);
                break;
            case R.id.hus_det_rank_delbuy:
                if (!rankDetailReady)
                    return;
                // Deleting needs an existing own bid, which is sent to the verification screen
                // after the confirm dialog.
                if (myBiddingPrice==null)
                    return;
                if (!checkHouseSellingAcce())
                    return;
                if (!checkAndSwitchRole(DEAL_ACTION_DELETEBID))
                    return;
                TextTagUtils.lockViewEnable(hus_det_rank_delbuy);
                DialogUtil.showPhoneEnsureDia(getContext(), "删除报价", "撤销报价需要进行认证", new DialogUtil.PhoneEnsureListener() {
                    @Override
                    public void onPositive() {
                        Intent intent = new Intent(getContext(), DealVeryActivity.class);
                        intent.putExtra("intentHouseBean", intentHouseBean);
                        intent.putExtra("intentAction", DEAL_ACTION_DELETEBID);
                        intent.putExtra("priceBean", myBiddingPrice);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
                break;
            case R.id.hus_det_rank_editbuy:
                if (!rankDetailReady)
                    return;
                if (!checkHouseSellingAcce())
                    return;
                if (!checkAndSwitchRole(DEAL_ACTION_BUYERBID))
                    return;
                TextTagUtils.lockViewEnable(hus_det_rank_editbuy);
                // Editing opens the qualification screen with the user's current bid as
                // `priceBean`.
                intent = new Intent(getContext(), BuyerQuliActivity.class);
                intent.putExtra("intentHouseBean",intentHouseBean);
                intent.putExtra("intentAction",DEAL_ACTION_BUYERBID);
                intent.putExtra("priceBean",myBiddingPrice);
                startActivity(intent);
                break;
            case R.id.hus_rank_sell_pub_ll:
                if (!rankDetailReady)
                    return;
                if (!checkHouseSellingAcce())
                    return;
                if (!checkAndSwitchRole(DEAL_ACTION_SELLERADDPRI))
                    return;
                TextTagUtils.lockViewEnable(hus_rank_sell_pub_ll);
                // Publishing a new sell price opens the bidding screen with no `priceBean`, unlike
                // `modiPrice`, which passes the price being changed.
                intent = new Intent(getContext(), BiddingActivity.class);
                intent.putExtra("intentHouseBean",intentHouseBean);
                intent.putExtra("intentAction",DEAL_ACTION_SELLERADDPRI);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        boolean containe;
        switch (tag){
            // collect state toggled
            case 22:
                // The icon is chosen from the state before the flip: a house that was collected
                // gets the uncollected icon. The flag is flipped next, and the event is posted
                // with the new value.
                hus_det_rank_collec_icon.setImageResource(intentHouseBean.getIsCollect()?R.drawable.hus_det_collect_icon:R.drawable.hus_det_collected_icon);
                intentHouseBean.setIsCollect(!intentHouseBean.getIsCollect());
                hus_det_rank_collec_ll.setEnabled(true);
                EventBus.getDefault().post(new HouseCollectUpdateEvent(intentHouseBean.getIsCollect(),houseId,getClass().getName(),getContext()));
                break;
            // rank detail: sell prices and buy bids
            case 23:
                try {
                    List<RankPriceBean>  s = apiResponse.data.houseSell;
                    HusDealRecodeBean husDealRecodeBean = apiResponse.data.userBuyHouseRecord;
                    pageNum = apiResponse.data.page.currentPage;
                    totalPage = apiResponse.data.page.totalPage;
                    // The sell list is rebuilt from every rank response, whatever the page,
                    // because that list arrives whole each time.
                    sellPriceList.clear();
                    if (s!=null&&s.size()>0)
                        sellPriceList.addAll(s);
                    int sellerStatue = apiResponse.data.sellCashType;
                    sellPriceQuickAdapter.setHasSellVeryCash(sellerStatue==1);
                    sellPriceQuickAdapter.setHouseBean(intentHouseBean);
                    sellPriceQuickAdapter.setRecodeBean(husDealRecodeBean);
                    sellPriceQuickAdapter.notifyDataSetChanged();
                    handleSellPriceStatue();
                    List<RankPriceBean> list = apiResponse.data.list;
                    // On page 1 the buy list is rebuilt, and the selection index is reset, so a
                    // stale position cannot point into the new list. Later pages only append rows.
                    if (pageNum==1) {
                        buyPriceList.clear();
                        lastClickBuyPrice = -1;
                        updateDealWithButtonState();
                    }
                    if (list!=null&&list.size()>0)
                        buyPriceList.addAll(list);
                    // Shows the total bid count from the server, which can be larger than the rows
                    // loaded so far.
                    hus_rank_buy_num.setText("共"+apiResponse.data.houseBuyCount+"人次");
                    priceRankQuickAdapter.setHouseBean(intentHouseBean);
                    priceRankQuickAdapter.setRecodeBean(husDealRecodeBean);
                    priceRankQuickAdapter.notifyDataSetChanged();
                    containe = buyPriceList.size()>0;
                    if (containe)
                        hus_rank_buy_empty.setVisibility(View.GONE);
                    else
                        hus_rank_buy_empty.setVisibility(View.VISIBLE);
                    myBiddingPrice = apiResponse.data.isBuy;
                    checkMyBiding();
                    // This is set only after every step above succeeds. If any field is missing,
                    // the exception is printed and the bid buttons stay blocked until a later
                    // refresh succeeds.
                    rankDetailReady = true;
                }catch (Exception e){
                    System.out.println("exce is "+e.getMessage());
                }
                break;
            // house detail
            case 19:
                // The server's house replaces the bean from the arguments, so later status checks
                // and intents use the fresh status.
                intentHouseBean = apiResponse.data.house;
                // Collect and follow come beside the house, as the overview page reads them.
                intentHouseBean.setIsCollect(apiResponse.data.isCollect);
                intentHouseBean.setIsConcern(apiResponse.data.isConcern);
                if (header.getVisibility()==View.GONE)
                    header.setVisibility(View.VISIBLE);
                int uid = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
                // Ownership is re-evaluated from the loaded house, which covers the case where the
                // fragment was opened with only a house id.
                containe = uid == intentHouseBean.getUserId();
                isOwn = containe;
                priceRankQuickAdapter.setIsOwn(containe);
                priceRankQuickAdapter.setHouseBean(intentHouseBean);
                priceRankQuickAdapter.notifyDataSetChanged();
                sellPriceQuickAdapter.setIsOwn(containe);
                sellPriceQuickAdapter.notifyDataSetChanged();
                // The sell section is laid out only if the sell list has already been loaded;
                // otherwise tag 23 does it later.
                if (rankDetailReady)
                    handleSellPriceStatue();
                initIntentData(intentHouseBean);
                updateDealWithButtonState();
                break;
            // check before bidding
            case 371:
                // A user with no booking (`isBook` false) goes to the qualification screen first;
                // one with a booking goes straight to bidding.
                boolean isBooked = apiResponse.data.isBook;
                Intent intent = new Intent();
                intent.putExtra("intentHouseBean",intentHouseBean);
                intent.putExtra("intentAction",DEAL_ACTION_BUYERBID);
                intent.setClass(getContext(),!isBooked?BuyerQuliActivity.class:BiddingActivity.class);
                startActivity(intent);

                break;
            // user role changed
            case 6:
                // The new type is stored locally and announced over the EventBus so other screens
                // can update the role.
                if (preferRole==10){
                    SharedPreferencesUtils.getInstance().putInt("easy_u_3_type",10);
                    EventBus.getDefault().post(new UserRoleSelectEvent(getContext()));
                }else if (preferRole==20){
                    SharedPreferencesUtils.getInstance().putInt("easy_u_3_type",20);
                    EventBus.getDefault().post(new UserRoleSelectEvent(getContext()));
                }
                containe = false;
                // If the user has already done the process for the new role, the switch is
                // complete. Otherwise the margin and training state is fetched (tag 8) before
                // deciding.
                if (preferRole==10)
                    containe = SharedPreferencesUtils.getInstance().getBoolean("buyeprocessrskip");
                else if (preferRole == 20)
                    containe = SharedPreferencesUtils.getInstance().getBoolean("sellerprocessrskip");
                if (containe) {
                    DialogUtil.cancelDlg();
                    roleReady = true;
                }else{
                    WebServiceApi.getInstance().getUserMargin(this);
                }
                break;
            // user margin / training state
            case 8:
                int buyTrain = apiResponse.data.buyTrainType;
                int sellTrain = apiResponse.data.sellTrainType;
                // Both training flags are cached, so a later switch to either role can skip this
                // request.
                SharedPreferencesUtils.getInstance().putBoolean("buyeprocessrskip",buyTrain==1);
                SharedPreferencesUtils.getInstance().putBoolean("sellerprocessrskip",sellTrain==1);
                containe = false;
                if (preferRole==10)
                    containe = buyTrain==1;
                else if (preferRole==20)
                    containe = sellTrain==1;
                if (containe)
                    DialogUtil.cancelDlg();
                else{
                    // An untrained user is sent to the role guide for the chosen role; the loading
                    // dialog stays open in that case.
                    Intent guideIntent = new Intent(getContext(), RoleGuidActivity.class);
                    guideIntent.putExtra("intentRole",preferRole);
                    guideIntent.putExtra("intentAction",20);
                    startActivity(guideIntent);
                }
                // `roleReady` is reset on both paths so that another switch can start.
                roleReady = true;
                break;
        }
    }


    @Override
    public void onFinishData(Integer tag, int status) {
        super.onFinishData(tag, status);
        switch (tag){
            case 23:
                // Ends the refresh or load-more animation whether the rank request succeeded or
                // failed.
                refreshLayout.finishPoping();
                break;
            case 22:
                hus_det_rank_collec_ll.setEnabled(true);
                break;
            case 371:
                // Re-enables the add button that was disabled before the pre-deal check and closes
                // its loading dialog.
                hus_det_rank_addbuy.setEnabled(true);
                DialogUtil.cancelDlg();
                break;
            case 6:
                // For status 0 the tag 6 success handling decides whether to close the dialog or
                // go on to tag 8. Any other status ends the switch here.
                if (status!=0){
                    DialogUtil.cancelDlg();
                    roleReady = true;
                }
                break;
            case 8:
                // Closes the loading dialog and releases the role lock after the margin request
                // finishes, whatever its outcome.
                DialogUtil.cancelDlg();
                roleReady = true;
                break;
        }
    }

    /**
     * A user with no bid of their own sees the add button; one with a bid sees the edit/delete row
     * instead.
     */
    private void checkMyBiding(){
        if (myBiddingPrice==null){
            hus_det_rank_addbuy.setVisibility(View.VISIBLE);
            hus_det_rank_modibuyll.setVisibility(View.GONE);
        }else{
            hus_det_rank_addbuy.setVisibility(View.GONE);
            hus_det_rank_modibuyll.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Lays out the sell section from the list size and `maxSellPriceNum`. For example, with a
     * maximum of 2 and one price, the list and the divider show, and an owner of a house with
     * status 10 or lower also sees the publish row. With two prices, the divider and the publish
     * row are hidden.
     */
    private void handleSellPriceStatue(){
        if (sellPriceList.size() > 0) {
            hus_rank_sell_recy.setVisibility(View.VISIBLE);
            hus_rank_sell_empty.setVisibility(View.GONE);
            if (sellPriceList.size() < maxSellPriceNum){
                hus_rank_sell_pub_line.setVisibility(View.VISIBLE);
            }else{
                hus_rank_sell_pub_line.setVisibility(View.GONE);
            }
        }else{
            hus_rank_sell_recy.setVisibility(View.GONE);
            hus_rank_sell_empty.setVisibility(View.VISIBLE);
            hus_rank_sell_pub_line.setVisibility(View.GONE);
            // An empty list shows a different message to the owner than to other users.
            if (isOwn)
                hus_rank_sell_empty.setText("您还没有报价");
            else
                hus_rank_sell_empty.setText("卖家还没有报价");
        }
        if (isOwn){
            if (sellPriceList.size() >= maxSellPriceNum){
                hus_rank_sell_pub_ll.setVisibility(View.GONE);
            }else {
                // This dereferences intentHouseBean, which is only reached after the owner flag is
                // set from a loaded house.
                if (intentHouseBean.getStatus() <= 10){
                    hus_rank_sell_pub_ll.setVisibility(View.VISIBLE);
                }
                else{
                    hus_rank_sell_pub_ll.setVisibility(View.GONE);
                }
            }
        }else{
            // Only the owner can publish sell prices, so the publish row is always hidden for
            // others.
            hus_rank_sell_pub_ll.setVisibility(View.GONE);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in `onCreateView`, so the EventBus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The "deal with" button shows only for the owner when the last clicked bid is still inside
     * the list and selected. Its text uses the bidder's name.
     */
    private void updateDealWithButtonState(){
        // The size check guards against a selection index left pointing past the end after the
        // list shrank. For example, `lastClickBuyPrice` 3 needs at least three loaded bids.
        if (isOwn&&lastClickBuyPrice!=-1&&lastClickBuyPrice-1 < buyPriceList.size()&&buyPriceList.get(lastClickBuyPrice-1).isSelect()){
            hus_rank_deal_with.setVisibility(View.VISIBLE);
            RankPriceBean selectPirceBean = buyPriceList.get(lastClickBuyPrice - 1);
            hus_rank_deal_with.setText("与" + selectPirceBean.getName() + "成交");
            // The listener is replaced on each update and reads `lastClickBuyPrice` when tapped,
            // so it uses the selection at click time. It runs the same checks and lock as
            // `itemDeal`.
            hus_rank_deal_with.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkHouseSellingAcce())
                        return;
                    if (!checkAndSwitchRole(DEAL_ACTION_SELLERDEAIL)||actionLock)
                        return;
                    startActionLock();
                    Intent intentq = new Intent(getContext(), DealActivity.class);
                    intentq.putExtra("intentAction", DEAL_ACTION_SELLERDEAIL);
                    intentq.putExtra("intentHouseBean", intentHouseBean);
                    intentq.putExtra("priceBean", (Serializable) buyPriceList.get(lastClickBuyPrice - 1));
                    startActivity(intentq);
                }
            });
        }else
            hus_rank_deal_with.setVisibility(View.GONE);
    }

}
