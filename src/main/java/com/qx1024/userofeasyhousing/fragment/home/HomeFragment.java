/*
 * Builds the home screen: a pull-to-refresh house list whose adapter carries one header (ad
 * banner, filter menu, search box, tool shortcuts) and one footer (empty view), with title-bar
 * widgets and a pinned copy of the filter menu over it. A refresh fires several WebServiceApi
 * requests with this fragment as the callback, and OnSuccessData and onFinishData dispatch the
 * replies by integer tag to update the list, banner, city selector, stored user data and role.
 * sourceList is the adapter's backing list and the header sits at adapter position 0, so adapter
 * position equals list index plus one throughout. Role switching sets preferRole, sends a
 * role-change request and finishes in the tag 6 and tag 8 replies, which also release the progress
 * dialog and the switch. EventBus events from other screens (city, role, user data, deal status)
 * are subscribed between onCreateView and onDestroy.
 */
package com.qx1024.userofeasyhousing.fragment.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.add.AddHouseActivity;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.activity.login.RoleActivity;
import com.qx1024.userofeasyhousing.activity.login.RoleGuidActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyBiddingActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyHouseListActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.activity.search.HouseSearchActivity;
import com.qx1024.userofeasyhousing.activity.tools.CitySelectActivity;
import com.qx1024.userofeasyhousing.activity.tools.JzVideoPlayActivity;
import com.qx1024.userofeasyhousing.activity.tools.MapHosingActivity;
import com.qx1024.userofeasyhousing.activity.tools.ScannerActivity;
import com.qx1024.userofeasyhousing.activity.tools.X5WebViewActivity;
import com.qx1024.userofeasyhousing.adapter.HomeLinkQuickAdapter;
import com.qx1024.userofeasyhousing.bean.HomeAdBeans;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.PTCityBean;
import com.qx1024.userofeasyhousing.bean.UserAmountBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.event.CitySelectEvent;
import com.qx1024.userofeasyhousing.event.HouseDealUpdateEvent;
import com.qx1024.userofeasyhousing.event.UserDataUpdateEvent;
import com.qx1024.userofeasyhousing.event.UserRoleSelectEvent;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.widget.home.HomeBannerView;
import com.qx1024.userofeasyhousing.widget.home.HomeHeaderMenuView;
import com.qx1024.userofeasyhousing.widget.home.HomeMenuPopManager;
import com.qx1024.userofeasyhousing.widget.home.HomeToolFunctionView;
import com.qx1024.userofeasyhousing.widget.home.SearchInputView;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;
import com.qx1024.userofeasyhousing.widget.switchmenu.SwitchMenuView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

/**
 * Screen state lives in fields, and listeners, animators and network callbacks read and write
 * them, so all of it runs on the UI thread.
 */
public class HomeFragment extends BaseFragment {
    private View view;
    /**
     * The same list instance is handed to the adapter, so it is mutated in place and then the
     * adapter is notified; replacing the reference would detach it from the adapter.
     */
    private List<HouseBean> sourceList = new ArrayList<>();
    private RecyclerView home_fra_recy;
    /**
     * Pixel sizes filled in initData; they drive the footer height, the menu pinning threshold and
     * the scroll delay.
     */
    private int screenHeight;
    private int itemHeight;
    private int menuHeight;
    private int statueBarHeight;
    /**
     * Set to status-bar allowance plus menu height; a header-menu screen Y below this counts as
     * scrolled under the title bar.
     */
    private int overMinHeight;
    private ImageView home_top_scan;
    private ImageView home_top_scan2;
    private ImageView home_sell_addhus;
    private HomeHeaderMenuView home_fra_menu;
    private LinearLayout home_top_city;
    private MyTextView homt_top_city;
    private ImageView homt_top_cityarr;
    private View home_menu_base;
    private View home_fra_replace;
    private LinearLayout home_top_locate;
    private LinearLayout home_top_trans_search;
    private RelativeLayout home_top_trans_role;
    /**
     * Distance in pixels the title role bar slides up and the search bar slides into its place.
     */
    private int titleTransHeight;
    private SwitchMenuView home_fra_switch;

    private View footer;
    private MineListEmptyView home_fra_empty;

    private HomeHeaderMenuView home_header_menu;
    private HomeBannerView head_banner;
    private LinearLayout home_header_locate;
    private LinearLayout home_header_banner_scanhouse;
    private MyTextView home_header_locate_te;
    private SearchInputView home_header_searchv;
    private HomeToolFunctionView home_header_toolfunction;
    private SearchInputView home_title_search;
    private LinearLayout home_bot_veryll;
    private MyTextView home_bot_veryte;

    /**
     * Created lazily on first use and reused; each one cancels the other when it starts.
     */
    private ValueAnimator valueAnimUp;
    private ValueAnimator valueAnimDown;

    //菜单选择
    private HomeMenuPopManager homeMenuPopManager;
    //    适配器
    private HomeLinkQuickAdapter linkQuickAdapter;
    //权限请求
    private final int REQUEST_DCIM_STORGE_SCANNER = 202;
    /**
     * Request codes for the camera and storage permission request, matched again in
     * onPermissionsResult.
     */
    private final int REQUEST_DCIM_STORGE_ADDHUS = 204;
    //用户模式 0 购房者 1房东
    private int userMode = 0;
    /**
     * Scroll distance treated as the full 350 ms delay when opening a filter menu after
     * auto-scrolling.
     */
    private int smoothMaxHeight;
    /**
     * Becomes true when the slide-up animation starts and false when the slide-down starts, so
     * onMove does not restart an animation already in effect.
     */
    private boolean titleIsClose = false;
    //额外参数
    private HashMap<String, String> extrePar = new HashMap<>();
    //首选角色（角色变更逻辑控制）
    private int preferRole = 0;
    /**
     * Current and last page as reported by the last list reply; load-more compares them before
     * asking for pageNum + 1.
     */
    private int pageNum = 1;
    private int totalPage = 1;
    /**
     * While false, each refresh also requests the list of service cities.
     */
    private boolean netCityReady = false;
    private List<HomeAdBeans> homeAdBeans = new ArrayList<>();
    /**
     * Disk cache holding the last ad list under "homeadbeans" so the banner has content before the
     * network answers.
     */
    private ACache aCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Order matters: initData creates aCache that initHeader reads, initAdapter must exist
        // before initHeader adds the header and footer, and resetFooterNotify needs the footer
        // created in initHeader.
        initView();
        initData();
        initAdapter();
        initHeader();
        checkUserRole();
        resetFooterNotify();
        setupTrickRefresh();
        initRefreshListener();
        // onCreateView can run again for the same instance when its view is recreated, and
        // EventBus refuses a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initView() {
        home_fra_recy = view.findViewById(R.id.home_fra_recy);
        refreshLayout = view.findViewById(R.id.refresh);
        home_top_scan = view.findViewById(R.id.home_top_scan);
        home_top_scan2 = view.findViewById(R.id.home_top_scan2);
        home_fra_menu = view.findViewById(R.id.home_fra_menu);
        home_top_city = view.findViewById(R.id.home_top_city);
        homt_top_city = view.findViewById(R.id.homt_top_city);
        home_menu_base = view.findViewById(R.id.home_menu_base);
        home_top_locate = view.findViewById(R.id.home_top_locate);
        home_top_trans_role = view.findViewById(R.id.home_top_trans_role);
        home_top_trans_search = view.findViewById(R.id.home_top_trans_search);
        home_fra_switch = view.findViewById(R.id.home_fra_switch);
        home_sell_addhus = view.findViewById(R.id.home_sell_addhus);
        home_title_search = view.findViewById(R.id.home_title_search);
        home_bot_veryll = view.findViewById(R.id.home_bot_veryll);
        home_fra_replace = view.findViewById(R.id.home_fra_replace);
        homt_top_cityarr = view.findViewById(R.id.homt_top_cityarr);
        home_bot_veryte = view.findViewById(R.id.home_bot_veryte);

        // Both the pinned menu and the header menu route selections through
        // ScreenMenuSelectListener, so either one opens the same pop-up.
        home_fra_menu.setMenuSelectListener(new ScreenMenuSelectListener());
        home_title_search.setSearchFunction(new SearchInputFunctionListener());

        home_top_city.setOnClickListener(this);
        // The city picker starts disabled and is enabled only when the tag 48 reply lists more
        // than one region.
        home_top_city.setEnabled(false);
        home_top_scan.setOnClickListener(this);
        home_top_scan2.setOnClickListener(this);
        home_top_locate.setOnClickListener(this);
        home_sell_addhus.setOnClickListener(this);
        home_fra_replace.setOnClickListener(this);
        home_bot_veryll.setOnClickListener(this);
    }

    private void initData() {
        screenHeight = DisplayUtil.getHeight(getContext());
        // Worked numbers at density 3: status allowance 30dp = 90px, menu 45dp = 135px, so
        // overMinHeight = 225px; row height 94dp = 282px.
        statueBarHeight = DisplayUtil.dip2px(getContext(), 30);
        itemHeight = DisplayUtil.dip2px(getContext(), 94);
        menuHeight = DisplayUtil.dip2px(getContext(), 45);
        smoothMaxHeight = DisplayUtil.dip2px(getContext(), 288);
        overMinHeight = statueBarHeight + menuHeight;
        titleTransHeight = DisplayUtil.dip2px(getContext(), 45);
        home_fra_switch.setMenuSelectListener(new SwitchMenuListener());
        // Initial city text from the location cache; the tag 10 reply later overwrites it with the
        // user's stored city.
        String cityName = LocationManager.getLocationManager().getNetCityName();
        homt_top_city.setText(cityName);
        checkVeryMarginTips();
        // Must be set before initHeader runs, which reads the cached ad list from it.
        aCache = ACache.get(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTrRefresh() {
        // Sends user detail, ads and page 1 of the house list with the current filters together;
        // the replies can arrive in any order and are handled by tag.
        super.onTrRefresh();
        WebServiceApi.getInstance().getUserDetail(this);
        WebServiceApi.getInstance().getHomeADs(this);
        WebServiceApi.getInstance().getHomeAllHouseList(this, 1, extrePar);
        if (!netCityReady) {
            WebServiceApi.getInstance().getAllServiceCity(this);
        }
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        // When the last reported page has been reached, the loading state is ended at once, e.g.
        // pageNum 3 of totalPage 3 sends nothing.
        if (pageNum >= totalPage) {
            refreshLayout.finishPoping();
            return;
        }
        // pageNum itself advances only when the tag 18 reply arrives with its currentPage.
        WebServiceApi.getInstance().getHomeAllHouseList(this, pageNum + 1, extrePar);
    }

    private void initAdapter() {
        home_fra_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        linkQuickAdapter = new HomeLinkQuickAdapter(sourceList);
        linkQuickAdapter.setAbleTopShow(true);
        home_fra_recy.setAdapter(linkQuickAdapter);

        linkQuickAdapter.setSellFunctionListener(new HomeLinkQuickAdapter.SellFunctionListener() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent(getContext(), HusDetailActivity.class);
                intent.putExtra("houseBean", (Serializable) sourceList.get(position - 1));
                if (!HusDetailActivity.isDoubleClick()) {
                    startActivity(intent);
                }
            }

            @Override
            public void competeBuy(int position) {
                Intent intent = new Intent(getContext(), HusDetailActivity.class);
                intent.putExtra("houseBean", (Serializable) sourceList.get(position - 1));
                // Same detail screen as a plain click, but with intentAction 20 for the buy action
                // here and 30 for the sell action below.
                intent.putExtra("intentAction", 20);
                if (!HusDetailActivity.isDoubleClick()) {
                    startActivity(intent);
                }
            }

            @Override
            public void competeSell(int position) {
                Intent intent = new Intent(getContext(), HusDetailActivity.class);
                intent.putExtra("houseBean", (Serializable) sourceList.get(position - 1));
                intent.putExtra("intentAction", 30);
                if (!HusDetailActivity.isDoubleClick()) {
                    startActivity(intent);
                }
            }
        });
    }

    private void initHeader() {
        // Inflated against the list's parent for layout params but not attached, because the
        // adapter adds it as its header view.
        View header = getLayoutInflater().inflate(R.layout.home_link_header_layout, (ViewGroup) home_fra_recy.getParent(), false);

        head_banner = header.findViewById(R.id.head_banner);
        home_header_menu = header.findViewById(R.id.home_header_menu);
        home_header_banner_scanhouse = header.findViewById(R.id.home_header_banner_scanhouse);
        home_header_locate_te = header.findViewById(R.id.home_header_locate_te);

        home_header_menu.setMenuSelectListener(new ScreenMenuSelectListener());

        // Adding the header shifts every data row down by one adapter position, which the position
        // - 1 and i + 1 arithmetic elsewhere relies on.
        linkQuickAdapter.addHeaderView(header);

        home_header_locate = header.findViewById(R.id.home_header_locate);
        home_header_searchv = header.findViewById(R.id.home_header_searchv);
        home_header_searchv.setSearchFunction(new SearchInputFunctionListener());

        home_header_toolfunction = header.findViewById(R.id.home_header_toolfunction);
        home_header_toolfunction.setToolFunctionListener(new ToolFunctionListener());

        // The footer's height is recalculated in resetFooterNotify whenever the list changes.
        footer = getLayoutInflater().inflate(R.layout.home_line_footer_layout, (ViewGroup) home_fra_recy.getParent(), false);
        home_fra_empty = footer.findViewById(R.id.home_fra_empty);
        linkQuickAdapter.addFooterView(footer);

        // Cached ads are shown immediately; a missing cache entry yields null, replaced by an
        // empty list so later clear and addAll calls work.
        homeAdBeans = (List<HomeAdBeans>) aCache.getAsObject("homeadbeans");
        if(homeAdBeans == null)homeAdBeans = new ArrayList<>();
        head_banner.addDatas(homeAdBeans);
        head_banner.setPageItemClickListener(new HomeBannerView.PageItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Ignores taps on a page index past the current ad list, e.g. a stale page after
                // the list shrank.
                if (homeAdBeans.size() <= position) return;
                HomeAdBeans homeAdBeans1 = homeAdBeans.get(position);
                String value = homeAdBeans1.getValue();
                Intent intent = new Intent();
                // Type 10 opens a house by id, 20 plays a video, 30 opens a web page, 40 opens the
                // map; any other type does nothing.
                switch (homeAdBeans1.getType()) {
                    case 10://房源
                        intent.setClass(getContext(), HusDetailActivity.class);
                        intent.putExtra("houseId", homeAdBeans1.getHouseId());
                        if (!HusDetailActivity.isDoubleClick()) {
                            startActivity(intent);
                        }
                        return;
                    case 20: //视频
                        intent.setClass(getContext(), JzVideoPlayActivity.class);
                        intent.putExtra("videoCover", homeAdBeans1.getCover());
                        intent.putExtra("videoUrl", value);
                        startActivity(intent);
                        return;
                    case 30://链接
                        intent.setClass(getContext(), X5WebViewActivity.class);
                        intent.putExtra("url", value);
                        intent.putExtra("title", Constant.getAppName());
                        startActivity(intent);
                        return;
                    case 40://地图
                        startActivity(new Intent(getContext(), MapHosingActivity.class));
                        return;
                }
            }
        });
        // The scan-code banner stays hidden once "kownscancode" was stored as true by a tag 10
        // reply.
        boolean knowScanCode = SharedPreferencesUtils.getInstance().getBoolean("kownscancode");
        home_header_banner_scanhouse.setVisibility(knowScanCode ? View.GONE : View.VISIBLE);
        home_header_locate.setOnClickListener(this);
        home_header_banner_scanhouse.setOnClickListener(this);

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        home_title_search.clearFocus();
        home_header_searchv.clearFocus();
    }

    private void checkUserRole() {
        // Stored role 10 selects buyer mode 0; any other stored value selects seller mode 1 with
        // the add-house button shown.
        int roleType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        if (roleType == 10) {
            home_header_toolfunction.setFunctionMode(HomeToolFunctionView.FUNCTION_MODE_BUY);
            home_sell_addhus.setVisibility(View.GONE);
            home_fra_switch.switchMenuMode(0);
            userMode = 0;
        } else {
            home_header_toolfunction.setFunctionMode(HomeToolFunctionView.FUNCTION_MODE_SELL);
            home_sell_addhus.setVisibility(View.VISIBLE);
            home_fra_switch.switchMenuMode(1);
            userMode = 1;
        }
    }

    private void initRefreshListener() {
        refreshLayout.setOnMoveListener(new TwinklingRefreshLayout.OnMoveListener() {
            @Override
            public void onMove() {
                // Reads the header menu's on-screen Y after each move of the refresh layout to
                // decide pinning and title state.
                int[] location = new int[2];
                home_header_menu.getLocationOnScreen(location);
                int headerTop = location[1];
                // The pinned copy of the menu is shown exactly while the header menu is above
                // overMinHeight, so one menu always appears at the top.
                home_fra_menu.setVisibility(headerTop < overMinHeight ? View.VISIBLE : View.GONE);
                // A 1% margin separates the up and down triggers, e.g. with overMinHeight 225 the
                // title slides up below 222.75 and back down at 222.75 or more.
                if (headerTop < overMinHeight * 0.99 && !titleIsClose) {
                    titleTransUp();
                } else if (headerTop >= overMinHeight * 0.99 && titleIsClose) {
                    titleTransDown();
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }

    private void resetFooterNotify() {
        // Footer height is the screen height minus all rows and fixed bars; at density 3 on a
        // 1920px screen with 3 rows: 1920 - 846 - 135 - 150 - 90 = 699px.
        int dataSize = sourceList.size();
        int heigth = dataSize * itemHeight;
        int neetHeight = screenHeight - heigth -
                DisplayUtil.dip2px(getContext(), 45) - DisplayUtil.dip2px(getContext(), 50)
                - statueBarHeight;
        ViewGroup.LayoutParams params = footer.getLayoutParams();
        params.height = neetHeight;
        footer.setLayoutParams(params);
        linkQuickAdapter.notifyDataSetChanged();
    }

    private void titleTransUp() {
        if (valueAnimUp == null) {
            // Role bar moves from 0 to -titleTransHeight while the search bar moves from
            // titleTransHeight to 0, e.g. 135 to 0 at density 3, so the search bar takes the role
            // bar's place.
            valueAnimUp = ValueAnimator.ofInt(0, -titleTransHeight);
            valueAnimUp.setDuration(200);
            valueAnimUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int y = (Integer) animation.getAnimatedValue();
                    home_top_trans_role.setY(y);
                    home_top_trans_search.setY(titleTransHeight + y);
                }
            });
            valueAnimUp.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Cancelling the opposite animation first stops two animators from writing Y
                    // values to the same views at once.
                    if (valueAnimDown != null) {
                        valueAnimDown.cancel();
                    }
                    titleIsClose = true;
                }
            });
        }
        // The search bar is made visible before it slides in; the slide-down path does not hide it
        // again.
        home_top_trans_search.setVisibility(View.VISIBLE);
        valueAnimUp.start();
    }

    private void titleTransDown() {
        if (valueAnimDown == null) {
            valueAnimDown = ValueAnimator.ofInt(-titleTransHeight, 0);
            valueAnimDown.setDuration(200);
            valueAnimDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int y = (Integer) animation.getAnimatedValue();
                    home_top_trans_role.setY(y);
                    home_top_trans_search.setY(titleTransHeight + y);
                }
            });
            valueAnimDown.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (valueAnimUp != null) {
                        valueAnimUp.cancel();
                    }
                    titleIsClose = false;
                }
            });
        }
        valueAnimDown.start();
    }

    @Subscribe
    public void getUserRoleChange(UserRoleSelectEvent roleSelectEvent) {
        // Events posted by this fragment carry its own context and are skipped, since the tag 6
        // reply already updated the screen before posting.
        Context context = roleSelectEvent.getContext();
        if (context != null && context == getContext()) {
            System.out.println("本地激发");
            return;
        }
        // A role change from another screen only resyncs the switch menu and userMode from the
        // stored role.
        int roleType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        if (roleType == 10) {
            home_fra_switch.switchMenuMode(0);
            userMode = 0;
        } else {
            home_fra_switch.switchMenuMode(1);
            userMode = 1;
        }
    }

    private void callMenu(int position, int time) {
        // The overlay stays visible while the list scrolls, then hides when the pop-up opens after
        // the delay.
        home_fra_replace.setVisibility(View.VISIBLE);
        // The menu manager is built once and bound to both the pinned and the header menu so they
        // share one pop-up.
        if (homeMenuPopManager == null) {
            homeMenuPopManager = new HomeMenuPopManager(getContext());
            homeMenuPopManager.setBaseView(home_menu_base);
            homeMenuPopManager.bindMune(home_fra_menu, home_header_menu);
            homeMenuPopManager.setFunctionListener(new HomeMenuPopManager.MenuFunctionListener() {
                @Override
                public void closeSoftPan(View view) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                @Override
                public void createPostParma(HashMap<String, String> par) {
                    // New filters replace the old map, and startRefresh triggers onTrRefresh,
                    // which requests page 1 with them.
                    extrePar = par;
                    refreshLayout.startRefresh();
                }
            });
        }
        // The delay equals the estimated auto-scroll time, so the pop-up opens after the menu has
        // reached the top; with time 0 it still waits one message-queue turn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                home_fra_replace.setVisibility(View.GONE);
                homeMenuPopManager.callMenuPop(position);
            }
        }, time);
    }


    /**
     * Called from outside this class when the keyboard changes; hiding the keyboard hides the
     * cursor in both search boxes.
     */
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        if (!visible) {
            home_title_search.setCursorVisible(false);
            home_header_searchv.setCursorVisible(false);
        }
    }

    @Subscribe
    public void getHouseDealUpdate(HouseDealUpdateEvent event) {
        // Only deal updates of type 15 are handled; the first list entry with the same id gets
        // status 15 and only its row is redrawn.
        if (event == null || event.getType() != 15) return;
        HouseBean houseBean = event.getHouseBean();
        int id = houseBean.getId();
        int size = sourceList.size();
        for (int i = 0; i < size; i++) {
            if (sourceList.get(i).getId() == id) {
                sourceList.get(i).setStatus(15);
                // i + 1 converts the list index to the adapter position behind the header.
                linkQuickAdapter.notifyItemChanged(i + 1);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the click listeners set in initView and initHeader.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.home_top_city:
                startActivity(new Intent(getContext(), CitySelectActivity.class));
                break;
            case R.id.home_top_locate:
            case R.id.home_header_locate:
                startActivity(new Intent(getContext(), MapHosingActivity.class));
                break;
            case R.id.home_top_scan:
            case R.id.home_top_scan2:
            case R.id.home_header_banner_scanhouse:
                requestPermissionUp(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        REQUEST_DCIM_STORGE_SCANNER, new BaseActivity.RequestCallback() {
                            @Override
                            public void permissionGet() {
                                Intent intent = new Intent(getContext(), ScannerActivity.class);
                                // Scans from either title-bar button send scanEntran 2, and the
                                // header banner sends 1.
                                intent.putExtra("scanEntran", v.getId() == R.id.home_top_scan || v.getId() == R.id.home_top_scan2 ? 2 : 1);
                                startActivity(intent);
                            }
                        });
                break;
            case R.id.home_bot_veryll:
                Intent intent = new Intent(getContext(), PayMarginActivity.class);
                // Role 10 sends intentAction 10 and any other role 30; the intent is handed to
                // checkPasswordForIntent instead of being started here.
                int roleType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
                if (roleType == 10) {
                    intent.putExtra("intentAction", 10);
                } else {
                    intent.putExtra("intentAction", 30);
                }
                PayMarginActivity.checkPasswordForIntent(getContext(), intent);
                break;
            case R.id.home_sell_addhus:
                // The add button is locked before the permission request, while onClick and the
                // permission callback run.
                TextTagUtils.lockViewEnable(home_sell_addhus);
                requestPermissionUp(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        REQUEST_DCIM_STORGE_ADDHUS, new BaseActivity.RequestCallback() {
                            @Override
                            public void permissionGet() {
                                startActivity(new Intent(getContext(), AddHouseActivity.class));
                            }
                        });
                break;
        }
    }

    private class ToolFunctionListener implements HomeToolFunctionView.ToolFunctionListener {
        @Override
        public void onFunctionClick(String function) {
            Intent intent = new Intent();
            // "howScan" and "howPub" open the role guide as buyer or seller; the three calculator
            // cases open a web page under BASE_H5URL and return after starting it themselves.
            switch (function) {
                case "howScan":
                    intent.setClass(getContext(), RoleGuidActivity.class);
                    intent.putExtra("intentRole", RoleGuidActivity.ROLE_BUYER);
                    intent.putExtra("intentAction", RoleActivity.INTENT_ACTION_SELECT);
                    break;
                case "howPub":
                    intent.setClass(getContext(), RoleGuidActivity.class);
                    intent.putExtra("intentRole", RoleGuidActivity.ROLE_SELLER);
                    intent.putExtra("intentAction", RoleActivity.INTENT_ACTION_SELECT);
                    break;
                case "loanCount":
                    intent.setClass(getContext(), X5WebViewActivity.class);
                    intent.putExtra("url", Urls.BASE_H5URL + "calculator");
                    intent.putExtra("title", "贷款计算器");
                    startActivity(intent);
                    return;
                case "buyFeCount":
                    intent.setClass(getContext(), X5WebViewActivity.class);
                    intent.putExtra("url", Urls.BASE_H5URL + "buyhouse");
                    intent.putExtra("title", "买房税费计算");
                    startActivity(intent);
                    return;
                case "sellFeCount":
                    intent.setClass(getContext(), X5WebViewActivity.class);
                    intent.putExtra("url", Urls.BASE_H5URL + "sellhouse");
                    intent.putExtra("title", "卖房税费计算");
                    startActivity(intent);
                    return;
                case "myBiding":
                    intent.setClass(getContext(), MyBiddingActivity.class);
                    break;
                case "myHouses":
                    intent.setClass(getContext(), MyHouseListActivity.class);
                    break;
            }
            // Common launch for the guide and the "myBiding" and "myHouses" screens.
            startActivity(intent);
        }
    }

    private class SearchInputFunctionListener implements SearchInputView.SearchFunction {
        @Override
        public Activity onSearch(String searchContent) {
            // Empty input starts nothing; the host activity is returned in both paths.
            if (TextUtils.isEmpty(searchContent))
                return getActivity();
            // Both search boxes are cleared so the header and title copies stay in step.
            home_title_search.setInputContent("");
            home_header_searchv.setInputContent("");
            Intent intent = new Intent(getContext(), HouseSearchActivity.class);
            intent.putExtra("key", searchContent);
            startActivity(intent);
            return getActivity();
        }
    }

    private class ScreenMenuSelectListener implements HomeHeaderMenuView.MenuSelectListener {
        @Override
        public void itemSelect(int position) {
            int[] location = new int[2];
            home_header_menu.getLocationOnScreen(location);
            int headerTop = location[1];
            // diff is how far the header menu sits below the spot just under the title bar; e.g.
            // headerTop 900 with menu 135 and status 90 gives 675px.
            int diff = headerTop - menuHeight - statueBarHeight;
            int timeAdd = 0;
            if (diff > 0) {
                home_fra_recy.smoothScrollBy(0, diff);
                // Delay scales with distance: 675 / 864 × 350 = 273 ms at density 3; when diff is
                // zero or negative the menu opens with no scroll and no delay.
                float scal = ((float) diff) / smoothMaxHeight;
                timeAdd = (int) (scal * 350);
            }
            callMenu(position, timeAdd);
        }
    }

    private class SwitchMenuListener implements SwitchMenuView.MenuSelectListener {

        @Override
        public void itemSelect(int position) {
            // Reselecting the current mode is ignored; otherwise userMode changes at once, before
            // the server confirms.
            if (userMode == position) return;
            userMode = position;
            if (userMode == 0) {
                // Disabling the switch and showing the dialog blocks a second change until
                // onFinishData or the tag 6 skip path re-enables it.
                home_fra_switch.setEnabled(false);
                DialogUtil.showDlg("", getContext());
                preferRole = 10;
                WebServiceApi.getInstance().userChangeType(HomeFragment.this, 10);
            } else {
                home_fra_switch.setEnabled(false);
                DialogUtil.showDlg("", getContext());
                preferRole = 20;
                WebServiceApi.getInstance().userChangeType(HomeFragment.this, 20);
            }
        }
    }

    private void checkVeryMarginTips() {
        // Reads the stored amount and role; role 10 uses the buy deposit and any other role the
        // sell deposit, and a missing amount goes straight to the else branch.
        UserAmountBean userAmountBean = SharedPreferencesUtils.getInstance().getAmount();
        int roleType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        if (userAmountBean != null) {
            double cashDeposit;
            if (roleType == 10) {//看房者
                cashDeposit = userAmountBean.getBuyCashDeposit();
            } else {
                cashDeposit = userAmountBean.getSellCashDeposit();
            }
            if (cashDeposit > 0) {
                home_bot_veryll.setVisibility(View.GONE);
            } else {
                home_bot_veryll.setVisibility(View.GONE);
            }
        } else {
            home_bot_veryll.setVisibility(View.GONE);
        }

    }

    @Override
    public void OnSuccessData(APIResponse response, Integer tag) {
        super.OnSuccessData(response, tag);
        // Any exception inside, such as a missing field in the reply, is caught and only the tag
        // printed, leaving state as far as it got.
        try {
            switch (tag) {
                case 18:
                    // Page info is taken first so load-more can use it even if the list is empty.
                    pageNum = response.data.page.currentPage;
                    totalPage = response.data.page.totalPage;
                    List<HouseBean> temp = response.data.list;
                    List<HouseBean> reHouseList = new ArrayList<>();
                    if (response.data.reHouseList != null) {
                        reHouseList = response.data.reHouseList.getList();
                    }
                    // Page 1 clears the list and puts the recommended houses first; later pages
                    // append, e.g. 2 recommended + 10 on page 1 gives 12 rows, and page 2 adds 10
                    // more for 22.
                    if (pageNum == 1) {
                        sourceList.clear();
                        if (reHouseList != null && reHouseList.size() > 0) {
                            sourceList.addAll(reHouseList);
                        }
                    }
                    if (temp != null && temp.size() > 0) {
                        sourceList.addAll(temp);
                    }
                    if (sourceList.size() > 0) {
                        home_fra_empty.setVisibility(View.GONE);
                    } else {
                        home_fra_empty.setVisibility(View.VISIBLE);
                    }
                    // The reply can arrive after the fragment left its activity; resetFooterNotify
                    // needs a context for its dp conversion, so it runs only while one is present.
                    if (getContext() != null
                            && getActivity() != null
                            && !getActivity().isFinishing()) {
                        resetFooterNotify();
                    }
                    linkQuickAdapter.notifyDataSetChanged();
                    break;
                case 78://首页广告
                    // The list is refilled in place because the banner click listener reads this
                    // field to map a page index to an ad.
                    homeAdBeans.clear();
                    List<HomeAdBeans> beans = response.data.list;
                    if (beans == null) beans = new ArrayList<>();
                    homeAdBeans.addAll(beans);
                    head_banner.addDatas(homeAdBeans);
                    // The locate text is white over ads and orange when there are none.
                    home_header_locate_te.setTextColor(beans.size() > 0 ?
                            ContextCompat.getColor(getContext(), R.color.white) : ContextCompat.getColor(getContext(), R.color.easy_orange));
                    // The fresh list is cached for the next onCreateView, even when empty.
                    aCache.put("homeadbeans", (Serializable) beans);
                    break;
                case 48://所有放开服务的地区
                    List<PTCityBean> regionList = response.data.regionList;
                    // The city arrow and picker are enabled only for two or more regions; none or
                    // one disables them.
                    if (regionList != null && regionList.size() > 1) {
                        homt_top_cityarr.setVisibility(View.VISIBLE);
                        home_top_city.setEnabled(true);
                    } else {
                        homt_top_cityarr.setVisibility(View.GONE);
                        home_top_city.setEnabled(false);
                    }
                    break;
                case 10: //刷新用户信息
                    int isPassword = response.data.isPassword;
                    int scanCountType = response.data.scanCountType;
                    // scanCountType 20 hides the scan banner and stores "kownscancode" as true, so
                    // initHeader keeps it hidden on later launches.
                    if (scanCountType == 20) {
                        if (home_header_banner_scanhouse != null) {
                            home_header_banner_scanhouse.setVisibility(View.GONE);
                        }
                    } else {
                        if (home_header_banner_scanhouse != null) {
                            home_header_banner_scanhouse.setVisibility(View.VISIBLE);
                        }
                    }
                    SharedPreferencesUtils.getInstance().putBoolean("kownscancode", scanCountType == 20);
                    SharedPreferencesUtils.getInstance().putInt("easy_u_3_isPassword", isPassword);
                    UserBean userBean = response.data.user;
                    UserAmountBean userAmountBean = response.data.amount;
                    // A missing amount is stored as a new empty object so later reads of the
                    // stored amount have something to use.
                    if (userAmountBean == null) {
                        userAmountBean = new UserAmountBean();
                    }
                    SharedPreferencesUtils.getInstance().putUser(userBean);
                    SharedPreferencesUtils.getInstance().putAmount(userAmountBean);
                    checkVeryMarginTips();
                    // The event carries this fragment's name, so its own subscriber at
                    // getUserDetUpdate skips it.
                    EventBus.getDefault().post(new UserDataUpdateEvent(getName()));
                    homt_top_city.setText(userBean.getCity());
                    // The location cache is updated only for a non-empty city.
                    if (!TextUtils.isEmpty(userBean.getCity())) {
                        LocationManager.getLocationManager().updateUserLcaCache(userBean.getCity());
                    }
                    break;
                case 6:
                    // Role change confirmed: applies the requested role's tool mode, add button,
                    // stored role and switch position, then notifies other screens.
                    if (preferRole == 10) {
                        home_header_toolfunction.setFunctionMode(HomeToolFunctionView.FUNCTION_MODE_BUY);
                        home_sell_addhus.setVisibility(View.GONE);
                        SharedPreferencesUtils.getInstance().putInt("easy_u_3_type", 10);
                        EventBus.getDefault().post(new UserRoleSelectEvent(getContext()));
                        home_fra_switch.switchMenuMode(0);
                        checkVeryMarginTips();
                    } else if (preferRole == 20) {
                        home_header_toolfunction.setFunctionMode(HomeToolFunctionView.FUNCTION_MODE_SELL);
                        home_sell_addhus.setVisibility(View.VISIBLE);
                        SharedPreferencesUtils.getInstance().putInt("easy_u_3_type", 20);
                        EventBus.getDefault().post(new UserRoleSelectEvent(getContext()));
                        home_fra_switch.switchMenuMode(1);
                        checkVeryMarginTips();
                    }
                    // The skip flag comes from an earlier tag 8 reply; when set, the dialog and
                    // switch are released here and no further request is made.
                    boolean skip = false;
                    if (preferRole == 10) {
                        skip = SharedPreferencesUtils.getInstance().getBoolean("buyeprocessrskip");
                    } else if (preferRole == 20) {
                        skip = SharedPreferencesUtils.getInstance().getBoolean("sellerprocessrskip");
                    }
                    if (skip) {
                        DialogUtil.cancelDlg();
                        home_fra_switch.setEnabled(true);
                        break;
                    }
                    WebServiceApi.getInstance().getUserMargin(this);
                    break;
                case 42:
                    WebServiceApi.getInstance().getUserDetail(this);
                    break;
                case 8://模式切换是否跳过
                    boolean buyeprocessrskip = false;
                    boolean sellerprocessrskip = false;
                    int buyrskip = response.data.buyTrainType;
                    int sellerrskip = response.data.sellTrainType;
                    // Both flags are stored for later role changes, but only the flag of the
                    // requested role decides this time.
                    SharedPreferencesUtils.getInstance().putBoolean("buyeprocessrskip", buyrskip == 1);
                    SharedPreferencesUtils.getInstance().putBoolean("sellerprocessrskip", sellerrskip == 1);
                    if (preferRole == 10) {
                        buyeprocessrskip = buyrskip == 1;
                    } else if (preferRole == 20) {
                        sellerprocessrskip = sellerrskip == 1;
                    }
                    // With the requested role's flag set the dialog closes and no guide opens;
                    // otherwise the role guide opens for preferRole with intentAction 20.
                    if (buyeprocessrskip || sellerprocessrskip) {
                        DialogUtil.cancelDlg();
                        return;
                    }
                    Intent intent = new Intent(getContext(), RoleGuidActivity.class);
                    intent.putExtra("intentRole", preferRole);
                    intent.putExtra("intentAction", 20);
                    startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            System.out.println("tag is " + tag);
        }
    }


    @Override
    public void OnFailureData(String errMsg, Integer tag) {
        super.OnFailureData(errMsg, tag);
        System.out.println("OnFailureData tag is " + tag);
    }

    @Override
    public void OnErrorData(String errMsg, int errTo, Integer tag) {
        super.OnErrorData(errMsg, errTo, tag);
        System.out.println("OnErrorData tag is " + tag);
    }


    @Override
    public void onFinishData(Integer tag, int code) {
        super.onFinishData(tag, code);
        // Runs after the reply for a tag; tag 18 ends the refresh or load-more indicator.
        switch (tag) {
            case 18:
                refreshLayout.finishPoping();
                break;
            case 6:
                // For a role change a nonzero code releases the dialog and switch; code 0 leaves
                // them to the success path.
                if (code != 0) {
                    DialogUtil.cancelDlg();
                    home_fra_switch.setEnabled(true);
                }
                break;
            case 8:
                // Tag 8 always releases the dialog and the switch.
                DialogUtil.cancelDlg();
                home_fra_switch.setEnabled(true);
                break;
        }
    }

    @Subscribe
    public void getCitySelectEvent(CitySelectEvent cityinfo) {
        if (cityinfo == null) return;
        String name = cityinfo.getCity();
        // A new city updates the title, resets the menu's region data if the menu exists, and
        // reloads the list by starting a refresh.
        homt_top_city.setText(name);
        if (homeMenuPopManager != null) {
            homeMenuPopManager.initDataRegionData();
        }
        refreshLayout.startRefresh();
    }

    @Subscribe
    public void getUserDetUpdate(UserDataUpdateEvent event) {
        if (event == null) return;
        // Skips updates this fragment posted itself, since it already ran checkVeryMarginTips.
        if (TextUtils.equals(event.getClassName(), getName())) return;
        checkVeryMarginTips();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean result) {
        super.onPermissionsResult(requestCode, result);
        // A denied permission does nothing; the scanner launched here carries no scanEntran extra,
        // unlike the launch from onClick.
        if (!result) return;
        switch (requestCode) {
            case REQUEST_DCIM_STORGE_SCANNER:
                Intent intent = new Intent(getContext(), ScannerActivity.class);
                startActivity(intent);
                break;
            case REQUEST_DCIM_STORGE_ADDHUS:
                Intent addhus = new Intent(getContext(), AddHouseActivity.class);
                startActivity(addhus);
                break;
        }
    }
}
