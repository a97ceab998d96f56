/*
 * Shows one house's detail page: a header with an image banner, price, descriptive rows, a remark
 * editor and a switchable content/map/surroundings section, followed by a list of recommended
 * houses. The house comes either as a bean in the arguments, which is rendered at once, or only as
 * an id, in which case the header stays hidden until the detail request answers. Network replies
 * arrive in OnSuccessData by tag, and each reply rewrites intentHouseBean and redraws through
 * initIntentData. Collect and concern changes are posted on EventBus, and the same events from
 * other screens are applied here. Location and camera permissions gate the self-viewing scan and
 * the lock report flows.
 */
package com.qx1024.userofeasyhousing.fragment.hus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.component.location.LocationService;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusRealCodeShowActivity;
import com.qx1024.userofeasyhousing.activity.husdet.ReportHusDemageActivity;
import com.qx1024.userofeasyhousing.activity.mine.OpenHouseBookingsHelper;
import com.qx1024.userofeasyhousing.activity.scanhouse.ScanHouseActivity;
import com.qx1024.userofeasyhousing.adapter.HomeLinkQuickAdapter;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.HouseRemarkBean;
import com.qx1024.userofeasyhousing.bean.RecommendHouseBean;
import com.qx1024.userofeasyhousing.event.AMapLocationSuccEvent;
import com.qx1024.userofeasyhousing.event.HouseCollectUpdateEvent;
import com.qx1024.userofeasyhousing.event.HouseConcernUpdateEvent;
import com.qx1024.userofeasyhousing.event.LockDemageReportSuccEvent;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.image.ImageShowUtil;
import com.qx1024.userofeasyhousing.util.map.MapUtil;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.widget.home.HomeBannerView;
import com.qx1024.userofeasyhousing.widget.husdescribe.HusDescribeItemView;
import com.qx1024.userofeasyhousing.widget.husdescribe.HusLocationView;
import com.qx1024.userofeasyhousing.widget.lock.LockReportCheckView;
import com.qx1024.userofeasyhousing.widget.switchmenu.SwitchMenuView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.uitl.ILog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class HusDetMsgFragment extends BaseFragment {
    /**
     * Request codes passed to the permission requests and told apart again in onPermissionsResult;
     * each must stay distinct from the other.
     */
    private static final int HUSDET_REQUEST_LOCATION_TOSCANHUS = 1231;
    private static final int HUSDET_REQUEST_CAMERA_TOREPORT = 1232;

    private View hus_det_recomm_footer;
    private LinearLayout hus_det_recomm_ll;
    private MyTextView hus_det_focus_te;
    private ImageView hus_det_focus_icon;
    /**
     * Together with collectReady and houseTipsReady, stays false until the first detail reply, so
     * clicks on the concern, collect and remark controls do nothing before the bean is complete.
     */
    private boolean concernReady;

    /**
     * The house being shown. It is null when only an id was passed and stays null until the detail
     * reply, so handlers that read it either check for null or run only from views shown after it
     * is set.
     */
    private HouseBean intentHouseBean;
    private int houseId;
    /**
     * True when the stored user id equals the house's user id. It chooses which bottom controls
     * initIntentData shows and whether the room number is masked.
     */
    private boolean isOwn;
    /**
     * The section selected in the switch menu (0 content, 1 map, 2 surroundings), used so that
     * selecting the current section again does nothing.
     */
    private int desMenuPosition = 0;


    private RecyclerView hus_det_recy;

    private List<HouseBean> sourceList = new ArrayList<>();
    /**
     * Never filled; it is handed to the adapter to hide the recommendation rows while the map or
     * surroundings section is shown, leaving only the header.
     */
    private List<HouseBean> emptyList = new ArrayList<>();
    private HomeLinkQuickAdapter linkQuickAdapter;
    private View header;
    /**
     * Cleared while a remark submission is in flight and set again by the tag 21 reply, so a
     * second edit cannot start before the first is stored.
     */
    private boolean houseTipsReady;


    private HomeBannerView hus_banner;
    private MyEditText hus_det_des_tips;
    private LinearLayout hus_det_des_insumbit;
    private LinearLayout hus_det_des_modify;
    private LinearLayout hus_det_des_content;
    private HusLocationView hus_det_des_map;
    private SwitchMenuView hus_det_des_switch;


    private MyTextView hus_det_hustitle;
    private LinearLayout hus_det_focus_ll;
    private MyTextView hus_det_sellprice;

    private HusDescribeItemView hus_det_item_roomno;
    private HusDescribeItemView hus_det_item_hustype;
    private HusDescribeItemView hus_det_item_region;
    private HusDescribeItemView hus_det_item_dero;
    private HusDescribeItemView hus_det_item_completetime;
    private HusDescribeItemView hus_det_item_purpose;
    private HusDescribeItemView hus_det_item_proprity;
    private HusDescribeItemView hus_det_item_husno;
    private HusDescribeItemView hus_det_item_communit;
    private HusDescribeItemView hus_det_item_area;
    private HusDescribeItemView hus_det_item_floor;
    private HusDescribeItemView hus_det_item_lift;
    private HusDescribeItemView hus_det_item_toword;
    private MyTextView hus_det_scannum;
    private MyTextView hus_det_ranknum;
    private LinearLayout hus_det_des_around_ll;
    private MyTextView hus_det_des_around_te;
    private View hus_det_item_realcode_place;
    private LinearLayout hus_det_item_realcode;
    private HusDescribeItemView hus_det_item_realcode_content;


    private LinearLayout hus_det_bot_collect_ll;
    private ImageView hus_det_bot_collect_icon;
    private View hus_det_bot_replace;
    private MyTextView hus_det_bot_deal;
    private LinearLayout hus_det_bot_oprea;
    private LinearLayout hus_det_bot_function;
    private MyTextView hus_det_msg_toscan;
    private MyTextView hus_det_msg_report;
    private View hus_det_bot_footer;
    private LockReportCheckView hus_det_report_cheek;


    /**
     * Gates the collect button; the button is also disabled per request and re-enabled by the tag
     * 22 reply.
     */
    private boolean collectReady;
    /**
     * Holds the remark text last submitted, so the tag 21 reply can copy it into the bean's
     * remark.
     */
    private String houseRemarkPrefer;
    /**
     * Set once the installed navigation apps have been scanned, so the scan runs only on the first
     * navigation request.
     */
    private boolean mapAppIntReady;
    /**
     * Filled only from a detail reply; before that it is null when the bookings helper is called.
     */
    private String houseCode;

    private View view;
    /**
     * Kept from onCreateView so the map view can be created later, when the map section is first
     * selected.
     */
    private Bundle mapInstanceState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The calls below depend on their order: the report view must exist before initData wires
        // it, the adapter before initHeader adds the header, and the bundle before initHeader and
        // initIntentData read intentHouseBean.
        view = inflater.inflate(R.layout.fragment_hus_det_msg, container, false);
        initView();
        initBundle();
        initData();
        initAdapter();
        initHeader();

        // Renders the passed bean at once; with only an id this does nothing and the page fills
        // after the detail reply.
        initIntentData(intentHouseBean);
        setupTrickRefresh(false);
        // Stored rather than used here, because the map is only set up when its section is
        // selected.
        mapInstanceState = savedInstanceState;

        // The check avoids registering twice if the view is created again while the fragment is
        // still registered; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Binds the bottom bar and report views. Until a house is rendered, only the scan entry is
     * visible and the collect, operation and report entries are hidden.
     */
    private void initView() {
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        hus_det_recy = (RecyclerView) view.findViewById(R.id.hus_det_recy);

        hus_det_msg_toscan = (MyTextView) view.findViewById(R.id.hus_det_msg_toscan);
        hus_det_msg_report = (MyTextView) view.findViewById(R.id.hus_det_msg_report);
        hus_det_bot_function = (LinearLayout) view.findViewById(R.id.hus_det_bot_function);
        hus_det_bot_collect_icon = (ImageView) view.findViewById(R.id.hus_det_bot_collect_icon);
        hus_det_bot_collect_ll = (LinearLayout) view.findViewById(R.id.hus_det_bot_collect_ll);


        hus_det_bot_replace = view.findViewById(R.id.hus_det_bot_replace);
        hus_det_bot_deal = (MyTextView) view.findViewById(R.id.hus_det_bot_deal);
        hus_det_bot_oprea = (LinearLayout) view.findViewById(R.id.hus_det_bot_oprea);
        hus_det_bot_footer = view.findViewById(R.id.hus_det_bot_footer);

        hus_det_report_cheek = (LockReportCheckView) view.findViewById(R.id.hus_det_report_cheek);

        hus_det_bot_oprea.setVisibility(View.GONE);
        hus_det_bot_collect_ll.setVisibility(View.GONE);
        hus_det_msg_report.setVisibility(View.GONE);
        hus_det_msg_toscan.setVisibility(View.VISIBLE);


        hus_det_bot_collect_ll.setOnClickListener(this);
        hus_det_msg_report.setOnClickListener(this);
        hus_det_msg_toscan.setOnClickListener(this);
    }

    /**
     * Without arguments, houseId keeps its default of 0 and intentHouseBean stays null.
     */
    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            intentHouseBean = (HouseBean) bundle.getSerializable("houseBean");
            if (intentHouseBean != null) {
                houseId = intentHouseBean.getId();
                // Ownership compares the stored user id with the house's user id. Without a bean,
                // isOwn is set when the detail response arrives.
                int easy_u_3_id = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
                isOwn = easy_u_3_id == intentHouseBean.getUserId();

            } else {
                // No bean was passed, so only the id is read here.
                houseId = bundle.getInt("houseId");
            }

        }
    }

    /**
     * Supplies the lock report view with the three steps it calls back: asking for permissions,
     * starting location, and testing whether the user is close to the house.
     */
    private void initData() {
        hus_det_report_cheek.setLockReportFunction(new LockReportCheckView.LockReportFunction() {
            @Override
            public void handlePermissions() {
                // Fine location is always requested; storage and camera are added only when
                // currently denied. The result comes back in onPermissionsResult under
                // HUSDET_REQUEST_CAMERA_TOREPORT.
                List<String> exterPermissionList = new ArrayList<>();
                exterPermissionList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    exterPermissionList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    exterPermissionList.add(android.Manifest.permission.CAMERA);

                }
                String[] exter_permission_list = new String[exterPermissionList.size()];
                requestPermissions(exterPermissionList.toArray(exter_permission_list), HUSDET_REQUEST_CAMERA_TOREPORT);
            }

            @Override
            public void startLocation() {
                // The position arrives later through AMapLocationSuccEvent, which calls
                // locationUpdate on the report view.
                getActivity().startService(new Intent(getContext(), LocationService.class));
            }

            @Override
            public boolean checkNearBy() {
                ILog.e6("3 checkNearBy");
                // Returns false, so the report does not open, when the house is unknown or no
                // position has been stored. A stored coordinate that is not a number makes
                // Double.valueOf throw.
                if (intentHouseBean != null) {
                    String lat = SharedPreferencesUtils.getInstance().getString("geoLat");
                    String lng = SharedPreferencesUtils.getInstance().getString("geoLng");
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                        LatLng houseLatLng = new LatLng(intentHouseBean.getLatitude(), intentHouseBean.getLongitude());
                        LatLng locationLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                        // Straight-line distance between the stored position and the house,
                        // compared with the configured house distance. For example, 80 against a
                        // limit of 100 closes the report view, opens the damage report and returns
                        // true, while 120 returns false.
                        float distance = AMapUtils.calculateLineDistance(houseLatLng, locationLatLng);
                        int closeDis = SharedPreferencesUtils.getInstance().getSysCofig().getHouseDistance();
                        if (distance < closeDis) {
                            hus_det_report_cheek.forceCallDown();
                            Intent intent = new Intent(getContext(), ReportHusDemageActivity.class);
                            intent.putExtra("houseId", intentHouseBean.getId());
                            intent.putExtra("startType", 10);
                            startActivity(intent);
                            return true;
                        }
                    }
                }
                return false;
            }
        });


    }


    /**
     * Each of the three listener callbacks opens the chosen recommended house in a new detail
     * activity. They differ only in the intentAction extra: none, 20 or 30.
     */
    private void initAdapter() {
        hus_det_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        linkQuickAdapter = new HomeLinkQuickAdapter(sourceList);
        linkQuickAdapter.setSellFunctionListener(new HomeLinkQuickAdapter.SellFunctionListener() {
            @Override
            public void competeBuy(int position) {
                Intent intent = new Intent(getContext(), HusDetailActivity.class);
                // The adapter position is offset by one from sourceList because the header view
                // added in initHeader sits ahead of the items.
                intent.putExtra("houseBean", (Serializable) sourceList.get(position - 1));
                intent.putExtra("intentAction", 20);
                // The intent is built either way, but the activity is started only when
                // isDoubleClick reports no repeated tap.
                if (!HusDetailActivity.isDoubleClick()) {
                    startActivity(intent);
                }

            }

            @Override
            public void itemClick(int position) {
                Intent intent = new Intent(getContext(), HusDetailActivity.class);
                intent.putExtra("houseBean", (Serializable) sourceList.get(position - 1));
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
        hus_det_recy.setAdapter(linkQuickAdapter);
    }

    /**
     * Inflates the detail header and binds its views, then adds it to the adapter, so the header
     * scrolls with the recommendation list.
     */
    private void initHeader() {
        header = getLayoutInflater().inflate(R.layout.hus_det_msg_header_layout, (ViewGroup) hus_det_recy.getParent(), false);
        hus_banner = (HomeBannerView) header.findViewById(R.id.hus_banner);
        hus_banner.setIndiType(20);


        hus_det_des_tips = (MyEditText) header.findViewById(R.id.hus_det_des_tips);
        hus_det_des_insumbit = (LinearLayout) header.findViewById(R.id.hus_det_des_insumbit);
        hus_det_des_modify = (LinearLayout) header.findViewById(R.id.hus_det_des_modify);
        hus_det_des_content = (LinearLayout) header.findViewById(R.id.hus_det_des_content);
        hus_det_des_map = (HusLocationView) header.findViewById(R.id.hus_det_des_map);
        hus_det_des_switch = (SwitchMenuView) header.findViewById(R.id.hus_det_des_switch);


        hus_det_hustitle = (MyTextView) header.findViewById(R.id.hus_det_hustitle);
        hus_det_focus_ll = (LinearLayout) header.findViewById(R.id.hus_det_focus_ll);
        hus_det_sellprice = (MyTextView) header.findViewById(R.id.hus_det_sellprice);

        hus_det_item_roomno = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_roomno);
        hus_det_item_hustype = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_hustype);
        hus_det_item_region = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_region);
        hus_det_item_dero = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_dero);
        hus_det_item_completetime = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_completetime);
        hus_det_item_purpose = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_purpose);
        hus_det_item_proprity = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_proprity);
        hus_det_item_realcode_content = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_realcode_content);
        hus_det_item_husno = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_husno);
        hus_det_item_communit = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_communit);
        hus_det_item_area = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_area);
        hus_det_item_floor = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_floor);
        hus_det_item_lift = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_lift);
        hus_det_item_toword = (HusDescribeItemView) header.findViewById(R.id.hus_det_item_toword);

        hus_det_scannum = (MyTextView) header.findViewById(R.id.hus_det_scannum);
        hus_det_ranknum = (MyTextView) header.findViewById(R.id.hus_det_ranknum);
        hus_det_des_around_ll = (LinearLayout) header.findViewById(R.id.hus_det_des_around_ll);
        hus_det_des_around_te = (MyTextView) header.findViewById(R.id.hus_det_des_around_te);


        hus_det_recomm_footer = header.findViewById(R.id.hus_det_recomm_footer);
        hus_det_recomm_ll = (LinearLayout) header.findViewById(R.id.hus_det_recomm_ll);
        hus_det_focus_te = (MyTextView) header.findViewById(R.id.hus_det_focus_te);
        hus_det_focus_icon = (ImageView) header.findViewById(R.id.hus_det_focus_icon);
        hus_det_item_realcode_place = header.findViewById(R.id.hus_det_item_realcode_place);
        hus_det_item_realcode = (LinearLayout) header.findViewById(R.id.hus_det_item_realcode);


        // Requires the adapter from initAdapter to exist already.
        linkQuickAdapter.addHeaderView(header);

        hus_det_des_modify.setOnClickListener(this);
        // Focusing the remark field enters edit mode through preEditTip, which does nothing until
        // houseTipsReady is set.
        hus_det_des_tips.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    preEditTip();
                }


            }
        });
        hus_det_des_insumbit.setOnClickListener(this);
        hus_det_focus_ll.setOnClickListener(this);
        hus_det_item_realcode.setOnClickListener(this);

        hus_det_des_map.setOnMapNaviListener(new OnMapNaviListener());
        hus_det_des_switch.setMenuSelectListener(new MenuSelectListener());

        // With no bean yet, the header stays hidden until the detail reply makes it visible.
        if (intentHouseBean == null) {
            header.setVisibility(View.GONE);
        }


    }

    /**
     * Fills every header row and sets the visibility of the bottom bar from the bean. It runs on
     * both the passed bean and each detail reply, so every branch sets its views both ways. A null
     * bean leaves the views as they are.
     */
    private void initIntentData(final HouseBean tempIntent) {
        if (tempIntent != null) {
            // Caps the banner at the configured image count. For example, with a limit of 5 and 8
            // images, subList keeps indices 0 to 4, as a view backed by the bean's list.
            int imgLimitNum = SharedPreferencesUtils.getInstance().getSysCofig().getImgNum();
            List<String> showImgs = tempIntent.getImgs();
            if (showImgs.size()>imgLimitNum)
            {
                showImgs = showImgs.subList(0, imgLimitNum);

            }

            hus_banner.setDatas(showImgs);
            // The final copy lets the click listener open the large-image viewer on the same
            // trimmed list the banner shows.
            final List<String> imgList = showImgs;
            hus_banner.setPageItemClickListener(new HomeBannerView.PageItemClickListener() {
                @Override
                public void itemClick(int position) {
                    new ImageShowUtil().showMultiBigImages(getActivity(), hus_banner, imgList, position);

                }
            });
            hus_det_hustitle.setText(tempIntent.getHouseTitle());
            hus_det_sellprice.setText(TextTagUtils.clearDoubleDot(tempIntent.getPrice() + "") + "万");
            int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
            // The room number is masked for viewers who are not the house's user while the status
            // is from 15 up to, but not including, 35. For example, status 20 for another user
            // shows the mask, and status 35 shows the real number.
            if (tempIntent.getStatus() >= 15 && tempIntent.getStatus() < 35 && tempIntent.getUserId() != userId) {
                hus_det_item_roomno.setText("*** ***");
            } else {
                hus_det_item_roomno.setText(tempIntent.getRoomNum());
            }
            hus_det_item_region.setText(tempIntent.getRegion());
            hus_det_item_hustype.setText(tempIntent.getLayout());
            hus_det_item_dero.setText(tempIntent.getRenovation());
            hus_det_item_completetime.setText(DateUtils.getSimpleTime(tempIntent.getYear()));
            hus_det_item_purpose.setText(tempIntent.getPurpose());
            hus_det_item_proprity.setText(tempIntent.getProperty());
            hus_det_item_husno.setText(tempIntent.getCode());
            hus_det_item_communit.setText(tempIntent.getCommunity());
            hus_det_item_area.setText(TextTagUtils.clearDoubleDot(tempIntent.getArea() + "") + "㎡");
            hus_det_item_floor.setText(tempIntent.getFloor() + "层" + "(共" + tempIntent.getTotalFloor() + "层" + ")");
            hus_det_item_lift.setText(tempIntent.getLift() + "");
            hus_det_item_toword.setText(tempIntent.getOrientation());

            // Shows the verification-code row, which can be clicked to open its site, when a code
            // exists; otherwise a placeholder view takes its place.
            String verifyCode = tempIntent.getVerifyCode();
            if (!TextUtils.isEmpty(verifyCode)) {
                hus_det_item_realcode.setVisibility(View.VISIBLE);
                hus_det_item_realcode_content.setText(verifyCode);
                hus_det_item_realcode_place.setVisibility(View.GONE);
            } else {
                hus_det_item_realcode.setVisibility(View.GONE);
                hus_det_item_realcode_place.setVisibility(View.VISIBLE);
            }

            // Each count is shown only when positive; a count of zero hides its label entirely
            // rather than showing 0.
            if (tempIntent.getLookNum() > 0) {
                hus_det_scannum.setText(tempIntent.getLookNum() + "人实地看房");
                hus_det_scannum.setVisibility(View.VISIBLE);
            } else {
                hus_det_scannum.setVisibility(View.GONE);
            }
            if (tempIntent.getCompeteNum() > 0) {
                hus_det_ranknum.setText(tempIntent.getCompeteNum() + "人次竞买");
                hus_det_ranknum.setVisibility(View.VISIBLE);

            } else {
                hus_det_ranknum.setVisibility(View.GONE);
            }

            String ambitus = tempIntent.getAmbitus();
            if (!TextUtils.isEmpty(ambitus)) {
                hus_det_des_around_te.setText("" + tempIntent.getAmbitus());
            } else {
                hus_det_des_around_te.setText("暂无周边情况介绍");
            }

            if (tempIntent.getIsCollect()) {
                hus_det_bot_collect_icon.setImageResource(R.drawable.hus_det_collected_icon);
            } else {
                hus_det_bot_collect_icon.setImageResource(R.drawable.hus_det_collect_icon);
            }
            boolean isConcern = tempIntent.getIsConcern();


            // Visitors get the collect and concern controls, while the owner's view hides collect,
            // concern and the deal label and shows only the operation bar.
            if (!isOwn) {
                // The chain splits the status into four bands: below 10, from 11 to 40, exactly 10
                // (the only value left that is at most 40), and above 40. For example, status 10
                // hides the label, 25 and 40 use the second text, and 41 uses the last.
                if (tempIntent.getStatus() < 10) {
                    hus_det_bot_deal.setText("待审核");
                    hus_det_bot_deal.setVisibility(View.VISIBLE);
                } else if (tempIntent.getStatus() > 10 && tempIntent.getStatus() <= 40) {
                    hus_det_bot_deal.setText("已成交");
                    hus_det_bot_deal.setVisibility(View.VISIBLE);
                } else if (tempIntent.getStatus() <= 40) {
                    hus_det_bot_deal.setVisibility(View.GONE);

                } else {
                    hus_det_bot_deal.setText("未生效");
                    hus_det_bot_deal.setVisibility(View.VISIBLE);
                }

                // Collect, operation and concern controls are offered to visitors only when the
                // status is exactly 10.
                if (tempIntent.getStatus() != 10) {
                    hus_det_bot_collect_ll.setVisibility(View.GONE);
                    hus_det_bot_oprea.setVisibility(View.GONE);
                    hus_det_focus_ll.setVisibility(View.GONE);
                } else {
                    hus_det_bot_collect_ll.setVisibility(View.VISIBLE);
                    hus_det_bot_oprea.setVisibility(View.VISIBLE);
                    hus_det_focus_ll.setVisibility(View.VISIBLE);
                }
                hus_det_bot_replace.setVisibility(View.VISIBLE);
                // A concerned house hides the plus icon and shows the followed text; OnSuccessData
                // and getConcernUpdate set the same two views the same way.
                if (isConcern) {
                    hus_det_focus_icon.setVisibility(View.GONE);
                    hus_det_focus_te.setText("已关注");
                } else {
                    hus_det_focus_icon.setVisibility(View.VISIBLE);
                    hus_det_focus_te.setText("关注");
                }

            } else {
                hus_det_bot_collect_ll.setVisibility(View.GONE);
                hus_det_bot_replace.setVisibility(View.GONE);
                hus_det_bot_oprea.setVisibility(View.VISIBLE);
                hus_det_bot_deal.setVisibility(View.GONE);
                hus_det_focus_ll.setVisibility(View.GONE);
            }


            // Lock status 30 shows both report and scan; any other value hides report. For the
            // owner it also hides the function bar, and for statuses 11 to 40 it brings back the
            // deal label and hides the operation bar, overriding what the owner branch above set.
            if (tempIntent.getLockStatus() == 30) {
                hus_det_msg_report.setVisibility(View.VISIBLE);
                hus_det_msg_toscan.setVisibility(View.VISIBLE);
            } else {
                hus_det_msg_report.setVisibility(View.GONE);
                hus_det_msg_toscan.setVisibility(View.VISIBLE);
                if (isOwn) {
                    if (tempIntent.getStatus() > 10 && tempIntent.getStatus() <= 40) {

                        hus_det_bot_function.setVisibility(View.GONE);
                        hus_det_bot_footer.setVisibility(View.GONE);
                        hus_det_bot_deal.setVisibility(View.VISIBLE);
                        hus_det_bot_oprea.setVisibility(View.GONE);
                    } else {
                        hus_det_bot_function.setVisibility(View.GONE);
                        hus_det_bot_footer.setVisibility(View.GONE);
                    }

                } else {
                    hus_det_bot_function.setVisibility(View.VISIBLE);
                    hus_det_bot_footer.setVisibility(View.VISIBLE);
                }

            }
            // The marker is placed only when the map view is already initialised; otherwise the
            // coordinates reach it through setUpMapView when the map section is selected.
            if (hus_det_des_map != null && hus_det_des_map.isInitReady()) {
                hus_det_des_map.addMarkersToMap(new LatLng(tempIntent.getLatitude(), tempIntent.getLongitude()));
            }

            // A null remark leaves the field unchanged. Detail replies always supply a remark
            // bean, even an empty one.
            HouseRemarkBean houseRemark = tempIntent.getHouseRemark();
            if (houseRemark != null) {
                hus_det_des_tips.setText(houseRemark.getRemark());
            }

        }
    }

    /**
     * A pull to refresh asks for the detail again. The reply lands in OnSuccessData, and
     * onFinishData ends the refresh animation.
     */
    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        WebServiceApi.getInstance().getHouseDetail(this, houseId);

    }

    /**
     * Switches the remark area into editing, with the cursor at the end of the text, and swaps the
     * modify button for the submit button.
     */
    private void preEditTip() {
        if (houseTipsReady) {
            hus_det_des_tips.requestFocus();
            hus_det_des_tips.setSelection(hus_det_des_tips.getText().length());
            hus_det_des_modify.setVisibility(View.GONE);
            hus_det_des_insumbit.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.hus_det_des_modify:
                // Opens the keyboard before entering edit mode, and only after the detail has
                // loaded and no remark submission is pending.
                if (houseTipsReady) {
                    openKeyboard();
                    preEditTip();
                }
                break;
            // Submitting hides the keyboard, restores the modify button, blocks further edits
            // until the tag 21 reply, and remembers the text so that reply can store it in the
            // bean.
            case R.id.hus_det_des_insumbit:
                if (houseTipsReady) {
                    String tips = hus_det_des_tips.getText().toString();
                    tips = tips == null ? "" : tips;
                    hus_det_des_tips.clearFocus();
                    ILog.e3("closeKeyboard ---- 6 ");
                    //关闭软键盘
                    closeKeyboard();
                    hus_det_des_insumbit.setVisibility(View.GONE);
                    hus_det_des_modify.setVisibility(View.VISIBLE);
                    houseTipsReady = false;
                    houseRemarkPrefer = tips;
                    WebServiceApi.getInstance().addHouseTips(this, houseId, tips, 0);
                }

                break;
            // Disabling the button stops repeated taps from sending overlapping toggles before the
            // tag 22 reply re-enables it.
            case R.id.hus_det_bot_collect_ll:
                if (collectReady) {
                    hus_det_bot_collect_ll.setEnabled(false);
                    WebServiceApi.getInstance().collectHouse(this, houseId);
                }
                break;
            // Same guard as collect; the tag 20 reply re-enables the button.
            case R.id.hus_det_focus_ll:
                if (concernReady) {
                    hus_det_focus_ll.setEnabled(false);
                    WebServiceApi.getInstance().concernHouse(this, houseId);
                }
                break;
            // The row is only made visible by initIntentData with a non-null bean, so
            // intentHouseBean is set whenever it can be clicked.
            case R.id.hus_det_item_realcode:
                String verifyWebsite = intentHouseBean.getVerifyWebsite();
                if (!TextUtils.isEmpty(verifyWebsite)) {
                    Intent intent = new Intent(getContext(), HusRealCodeShowActivity.class);
                    intent.putExtra("realCode", verifyWebsite);
                    startActivity(intent);
                }

                break;
            // Lock status 30 goes to the scan activity behind a location permission. Statuses 45
            // and 50 show a tip dialog instead, and any other status falls back to the bookings
            // helper keyed by houseCode.
            case R.id.hus_det_msg_toscan:
                if (intentHouseBean == null) {
                    break;
                }
                if (intentHouseBean.getLockStatus() != 30) {
                    if (intentHouseBean.getLockStatus() == 45 || intentHouseBean.getLockStatus() == 50) {
                        DialogUtil.initOnlyTipsDialog(getContext(), "抱歉", "门锁故障，暂时无法自助看房。");

                    } else {
                        new OpenHouseBookingsHelper().requestOpenHouseBookingsByHouseNo(getContext(), getChildFragmentManager(), houseCode);
                    }

                } else {
                    // If the permission is already held, the callback starts the scan. Otherwise
                    // the result returns through onPermissionsResult, which builds the same
                    // intent, so changes to these extras must be made in both places.
                    requestPermissionUp(android.Manifest.permission.ACCESS_FINE_LOCATION, HUSDET_REQUEST_LOCATION_TOSCANHUS, new BaseActivity.RequestCallback() {
                        @Override
                        public void permissionGet() {
                            Intent intent = new Intent(getContext(), ScanHouseActivity.class);
                            intent.putExtra("intentAction", 10);
                            intent.putExtra("houseId", intentHouseBean.getId());
                            intent.putExtra("type", 20);
                            startActivity(intent);
                        }
                    });

                }

                break;
            // With lock status 30 the report view opens and drives the permission, location and
            // distance steps wired in initData; otherwise a tip dialog explains that no report is
            // needed.
            case R.id.hus_det_msg_report:
                ILog.e6("1 - 点上报按钮 ");
                if (intentHouseBean.getLockStatus() == 30) {
                    hus_det_report_cheek.callUp();

                } else {
                    DialogUtil.initOnlyTipsDialog(getContext(), "提示", "当前房源还未安装智能门锁，无需报告");

                }


                break;

        }
    }

    /**
     * Display names of installed navigation apps, in a fixed order; the navigation dialog maps a
     * selected name back to its app by comparing the same strings.
     */
    private List<String> mapSelectList = new ArrayList<>();


    /**
     * Rebuilds the list in the order Gaode, Baidu, Tencent. Because it runs only once per
     * fragment, apps installed afterwards are not offered until the fragment is recreated.
     */
    private void initMapAppList() {
        mapSelectList.clear();
        if (MapUtil.isGdMapInstalled()) {
            mapSelectList.add(getString(R.string.gd_map_name));
        }
        if (MapUtil.isBaiduMapInstalled()) {
            mapSelectList.add(getString(R.string.baidu_map_name));
        }
        if (MapUtil.isTencentMapInstalled()) {
            mapSelectList.add(getString(R.string.tencent_map_name));
        }

    }

    /**
     * Replies are told apart by tag: 19 carries the full detail, 22 toggles collect, 20 toggles
     * concern, and 21 confirms a stored remark.
     */
    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            case 19:
                // The detail reply carries the concern, collect, view-count and surroundings
                // values beside the house, so they are copied into the bean before it is rendered.
                HouseBean houseBean = apiResponse.data.house;
                String ambitus = apiResponse.data.ambitus;
                boolean isConcern = apiResponse.data.isConcern;
                boolean isCollect = apiResponse.data.isCollect;
                int lookNum = apiResponse.data.lookNum;
                houseBean.setAmbitus(ambitus);
                houseBean.setIsConcern(isConcern);
                houseBean.setIsCollect(isCollect);
                houseBean.setLookNum(lookNum);

                HouseRemarkBean houseRemark = apiResponse.data.houseRemark;
                // An empty remark bean replaces null, so later code that writes the remark through
                // the bean finds a non-null object.
                houseRemark = houseRemark == null ? new HouseRemarkBean() : houseRemark;
                houseBean.setHouseRemark(houseRemark);


                // Reveals the header that initHeader hid when only an id was passed.
                if (header.getVisibility() == View.GONE) {
                    header.setVisibility(View.VISIBLE);
                }
                intentHouseBean = houseBean;
                houseCode = houseBean.getCode();
                // Ownership is recomputed from the reply, because without a passed bean initBundle
                // could not set it.
                isOwn = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id") == houseBean.getUserId();
                initIntentData(intentHouseBean);
                // The remark is sent back only as the server just answered it, never from a
                // list's older copy.
                WebServiceApi.getInstance().addHouseTips(this, houseId, hus_det_des_tips.getText().toString(), 0);
                // Only now are the collect, concern and remark controls allowed to act, since each
                // of them depends on intentHouseBean being set.
                collectReady = true;
                concernReady = true;
                houseTipsReady = true;

                // The recommended houses replace the previous ones. An empty or missing list shows
                // the footer and hides the recommendation area, and a non-empty one does the
                // opposite.
                RecommendHouseBean response_sourceList = apiResponse.data.recommendList;
                List<HouseBean> HouseBeanList = new ArrayList<>();
                if (response_sourceList != null) {
                    HouseBeanList = response_sourceList.getList();
                }
                sourceList.clear();
                if (HouseBeanList != null && HouseBeanList.size() > 0) {
                    sourceList.addAll(HouseBeanList);
                    hus_det_recomm_footer.setVisibility(View.GONE);
                    hus_det_recomm_ll.setVisibility(View.VISIBLE);
                } else {
                    hus_det_recomm_footer.setVisibility(View.VISIBLE);
                    hus_det_recomm_ll.setVisibility(View.GONE);
                }

                linkQuickAdapter.notifyDataSetChanged();


                // Broadcasts the loaded collect state so other screens showing this house can
                // update. getCollectUpdate ignores the event when this fragment receives its own
                // post.
                EventBus.getDefault().post(new HouseCollectUpdateEvent(intentHouseBean.getIsCollect(), houseId, getClass().getName(), getContext()));

                break;
            // Reply to a collect toggle. The icon is set to the opposite of the current flag, and
            // then the flag is flipped. For example, a flag of true shows the plain icon and
            // becomes false, and the broadcast carries false.
            case 22:
                if (intentHouseBean.getIsCollect()) {
                    hus_det_bot_collect_icon.setImageResource(R.drawable.hus_det_collect_icon);
                } else {
                    hus_det_bot_collect_icon.setImageResource(R.drawable.hus_det_collected_icon);
                }


                intentHouseBean.setIsCollect(!intentHouseBean.getIsCollect());
                hus_det_bot_collect_ll.setEnabled(true);
                EventBus.getDefault().post(new HouseCollectUpdateEvent(intentHouseBean.getIsCollect(), houseId, getClass().getName(), getContext()));

                break;
            // Reply to a concern toggle. The label is set to the opposite of the current flag
            // before the flag is flipped, and the new value is broadcast as
            // HouseConcernUpdateEvent.
            case 20:
                if (intentHouseBean.getIsConcern()) {
                    hus_det_focus_icon.setVisibility(View.VISIBLE);
                    hus_det_focus_te.setText("关注");
                } else {
                    hus_det_focus_icon.setVisibility(View.GONE);
                    hus_det_focus_te.setText("已关注");
                }

                intentHouseBean.setIsConcern(!intentHouseBean.getIsConcern());
                hus_det_focus_ll.setEnabled(true);

                EventBus.getDefault().post(new HouseConcernUpdateEvent(intentHouseBean.getIsConcern(), houseId, getClass().getName(), getContext()));

                break;

            // Reply to a remark submission. The empty bean guards houses rendered from a passed
            // bean whose remark was null.
            case 21:
                if (intentHouseBean.getHouseRemark() == null) {
                    intentHouseBean.setHouseRemark(new HouseRemarkBean());
                }
                // Stores the text submitted in onClick. A remark sent back with the detail's
                // answer does not update houseRemarkPrefer.
                intentHouseBean.getHouseRemark().setRemark(houseRemarkPrefer);
                // Re-enables remark editing, which the submit click disabled.
                houseTipsReady = true;
                break;

        }
    }

    /**
     * Stops the pull-to-refresh animation when the detail request finishes, whether or not it
     * succeeded.
     */
    @Override
    public void onFinishData(Integer tag, int page) {
        super.onFinishData(tag, page);
        switch (tag) {
            case 19:
                refreshLayout.finishPoping();
                break;
        }
    }

    /**
     * Applies collect changes made on other screens. An event is ignored when it was posted by
     * this class in this context, and also when it concerns another house.
     */
    @Subscribe
    public void getCollectUpdate(HouseCollectUpdateEvent event) {
        if (event.getClassName() != null && event.getClassName() == getClass().getName() && event.getContext() == getContext()) {
            return;
        }
        int houseId = event.getHouseId();
        if (houseId == this.houseId) {
            boolean isCollect = event.isCollect();
            if (isCollect) {
                hus_det_bot_collect_icon.setImageResource(R.drawable.hus_det_collected_icon);
            } else {
                hus_det_bot_collect_icon.setImageResource(R.drawable.hus_det_collect_icon);
            }
            if (intentHouseBean != null) {
                intentHouseBean.setIsCollect(isCollect);
            }

        }
    }

    /**
     * Forwards a new location fix to the report view, which started location through
     * startLocation.
     */
    @Subscribe
    public void getAmapLocationUpdate(AMapLocationSuccEvent event) {
        hus_det_report_cheek.locationUpdate();
    }

    /**
     * After a damage report succeeds, the detail is fetched again so the header and the
     * lock-related controls reflect the new state.
     */
    @Subscribe
    public void getLockDemageReportEvent(LockDemageReportSuccEvent event) {
        WebServiceApi.getInstance().getHouseDetail(this, houseId);

    }

    /**
     * Mirrors getCollectUpdate for concern. The self check runs only when the event carries a
     * context; an event without one is always applied when the house id matches.
     */
    @Subscribe
    public void getConcernUpdate(HouseConcernUpdateEvent event) {
        if (event.getContext() != null && event.isSelf(getClass().getName(), getContext())) {
            return;
        }
        int houseId = event.getHouseId();
        if (houseId == this.houseId) {
            boolean isConcern = event.isConcern();
            if (isConcern) {
                hus_det_focus_icon.setVisibility(View.GONE);
                hus_det_focus_te.setText("已关注");
            } else {
                hus_det_focus_icon.setVisibility(View.VISIBLE);
                hus_det_focus_te.setText("关注");
            }
            if (intentHouseBean != null) {
                intentHouseBean.setIsConcern(isConcern);
            }
        }
    }

    /**
     * Returns true when the back press was used to close a visible report view, and false when the
     * host should handle back itself.
     */
    public boolean interruptBack() {
        if (hus_det_report_cheek.getVisibility() == View.VISIBLE) {
            hus_det_report_cheek.callDown();
            return true;
        }
        return false;
    }

    /**
     * Switches the header between the content, map and surroundings sections. The content section
     * restores the recommendation rows, and the other two swap in emptyList so only the header
     * remains.
     */
    private class MenuSelectListener implements SwitchMenuView.MenuSelectListener {
        @Override
        public void itemSelect(int position) {
            switch (position) {
                case 0:
                    // Skips the work when the content section is already showing; desMenuPosition
                    // starts at 0, so tapping it first does nothing.
                    if (desMenuPosition != 0) {
                        hus_det_des_content.setVisibility(View.VISIBLE);
                        linkQuickAdapter.setDatas(sourceList);
                        desMenuPosition = 0;
                        hus_det_des_map.setVisibility(View.GONE);
                        hus_det_des_around_ll.setVisibility(View.GONE);


                    }
                    break;
                case 1:

                    if (desMenuPosition != 1) {
                        hus_det_des_content.setVisibility(View.GONE);
                        linkQuickAdapter.setDatas(emptyList);
                        hus_det_des_around_ll.setVisibility(View.GONE);
                        // The map is set up only once the house is known, using the state saved in
                        // onCreateView. The map's visibility is not changed here, unlike the other
                        // two cases.
                        if (intentHouseBean != null) {
                            LatLng latLng = new LatLng(intentHouseBean.getLatitude(), intentHouseBean.getLongitude());
                            hus_det_des_map.setUpMapView(mapInstanceState, latLng);

                        }
                        desMenuPosition = 1;


                    }
                    break;

                case 2:
                    if (desMenuPosition != 2) {
                        hus_det_des_around_ll.setVisibility(View.VISIBLE);
                        hus_det_des_map.setVisibility(View.GONE);
                        hus_det_des_content.setVisibility(View.GONE);
                        linkQuickAdapter.setDatas(emptyList);
                        desMenuPosition = 2;


                    }
                    break;

            }
        }
    }

    /**
     * Opens turn-by-turn navigation to the map marker in an installed app. With exactly one app it
     * opens that app directly, and with several it asks the user to choose one first.
     */
    private class OnMapNaviListener implements HusLocationView.OnMapNaviListener {
        /**
         * Name passed to the navigation app, built from the community and room number when the
         * house is known, or a fixed default label otherwise.
         */
        String targetName = "";

        @Override
        public void navi(final LatLng latLng) {

            if (!mapAppIntReady) {
                initMapAppList();
                mapAppIntReady = true;
            }
            if (mapSelectList != null && mapSelectList.size() > 0) {
                targetName = intentHouseBean != null ? (intentHouseBean.getCommunity() + intentHouseBean.getRoomNum()) : "房源";
                // With one entry in the list, the installed checks run again to find which app it
                // is, and that app is opened.
                if (mapSelectList.size() == 1) {
                    if (MapUtil.isGdMapInstalled()) {
                        MapUtil.openGaoDeNavi(getContext(), 0, 0, null, latLng.latitude, latLng.longitude, targetName);
                    }
                    if (MapUtil.isBaiduMapInstalled()) {
                        MapUtil.openBaiDuNavi(getContext(), 0, 0, null, latLng.latitude, latLng.longitude, targetName);
                    }
                    if (MapUtil.isTencentMapInstalled()) {
                        MapUtil.openTencentMap(getContext(), 0, 0, null, latLng.latitude, latLng.longitude, targetName);
                    }

                } else {
                    // The chosen entry is matched back to its app by comparing it with the same
                    // string resources that initMapAppList used to build the list.
                    DialogUtil.setLocationDia(getContext(), mapSelectList, new DialogUtil.onClickListener() {
                        @Override
                        public void click(int position) {
                            String mapName = mapSelectList.get(position);
                            if (mapName.equals(getString(R.string.gd_map_name))) {
                                MapUtil.openGaoDeNavi(getContext(), 0, 0, null, latLng.latitude, latLng.longitude, targetName);

                            } else if (mapName.equals(getString(R.string.baidu_map_name))) {
                                MapUtil.openBaiDuNavi(getContext(), 0, 0, null, latLng.latitude, latLng.longitude, targetName);
                            } else if (mapName.equals(getString(R.string.tencent_map_name))) {
                                MapUtil.openTencentMap(getContext(), 0, 0, null, latLng.latitude, latLng.longitude, targetName);
                            } else {
                                Toast.makeText(getContext(), getString(R.string.not_installed_map), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                }


            } else {

                // Reached when no supported navigation app was found.
                Toast.makeText(getContext(), getString(R.string.not_installed_map), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Handles permission results for the two request codes of this fragment. A denied permission
     * does nothing, and the user must start the action again.
     */
    @Override
    protected void onPermissionsResult(int requestCode, boolean hasgetionPermission) {

        if (requestCode == HUSDET_REQUEST_LOCATION_TOSCANHUS) {
            if (hasgetionPermission) {
                Intent intent = new Intent(getContext(), ScanHouseActivity.class);
                intent.putExtra("intentAction", 10);
                intent.putExtra("houseId", intentHouseBean.getId());
                intent.putExtra("type", 20);
                startActivity(intent);
            }


        } else if (requestCode == HUSDET_REQUEST_CAMERA_TOREPORT) {
            // Lets the report view continue its check now that the camera, storage and location
            // permissions it asked for are granted.
            if (hasgetionPermission) {
                hus_det_report_cheek.resumePerMissionCheck();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so that events stop reaching this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);

    }
}
