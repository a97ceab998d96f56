/*
 * Drives the form for publishing or editing a housing listing: a cover photo, a grid of extra
 * photos, a district, street and community chain picked from wheels, a room number, the layout,
 * area and floors, and several wheel-picked attributes. onCreateView binds the views, builds the
 * photo adapter, prefills from any HouseBean in the arguments, loads districts from ACache and
 * then the network, and registers on EventBus for location picks. Region picks chain requests: a
 * district requests its streets and a street requests its communities, and OnSuccessData refills
 * the wheels and communityList by response tag. checkValueValid validates the fields and, on
 * success, fills postParm and preferDataBean, which getPreferDatas returns. saveHouseInfo and
 * recoveryLastHouseInfo keep a draft in shared preferences and replay it through setRegionData.
 */
package com.qx1024.userofeasyhousing.fragment.addhus;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.pic.DragPhotoActivityV2;
import com.qx1024.userofeasyhousing.activity.tools.LocationSelectActivity;
import com.qx1024.userofeasyhousing.adapter.DynaImgPubGridAdapter;
import com.qx1024.userofeasyhousing.bean.AddHusMsgPreferDataBean;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.ImageBean;
import com.qx1024.userofeasyhousing.bean.LocationSelectBean;
import com.qx1024.userofeasyhousing.bean.PTCityBean;
import com.qx1024.userofeasyhousing.event.LocationSelectEvent;
import com.qx1024.userofeasyhousing.fragment.BasePhotoFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.http.WebServiceCallback;
import com.qx1024.userofeasyhousing.util.croppicutil.util.BitmapUtil;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.AddHusWeelManager;
import com.qx1024.userofeasyhousing.widget.add.AddHusInputItemView;
import com.qx1024.userofeasyhousing.widget.add.AddHusNumItemView;
import com.qx1024.userofeasyhousing.widget.add.AddHusNumLinearView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.ILog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.internal.StringUtil;

import qx1024.customeview.MyTextView;

/**
 * 添加房源信息
 * 操作方法:点击相应子item,选择弹出滚轮,实现子item的添加;
 * 实现思路:地区 - 小区 - 门牌号;选择小区后按该小区的门牌号规则提示填写
 */
public class AddHusMsgFragment extends BasePhotoFragment {

	/**
	 * Built over datas in initAdapter. Code that replaces the datas list object also calls
	 * setDatas on the adapter, while in-place edits to datas only call notifyDataSetChanged.
	 */
	private DynaImgPubGridAdapter pubGridAdapter;
	/**
	 * Grid photos, not the cover. takeSuccess and pickDcim keep additions within maxSize, and the
	 * list is written to saved state and to the draft.
	 */
	private List<ImageBean> datas = new ArrayList<>();
	private AddHusWeelManager addHusWeelManager;
	/**
	 * Both defaults are overwritten in initAdapter from the system config: maxSize is the grid
	 * photo limit, and maxCache is passed as the picker's maxSize option when picking from the
	 * gallery.
	 */
	private int maxSize = 10;
	private int maxCache = 200;

	//需要隐藏焦点的item
	private List<AddHusInputItemView> inputItemList = new ArrayList<>();
	/**
	 * REQUEST_FROM_STYLE and REQUEST_FROM_HUS tell takeSuccess whether a result is for the single
	 * cover or for the grid. The other two are permission request codes handed to
	 * requestPermissionUp.
	 */
	private final int REQUEST_FROM_STYLE = 10;
	private final int REQUEST_FROM_HUS = 20;
	private final int REQUEST_CAMER_STORGE_PIC = 2643;
	private final int REQUEST_DCIM_STORGE_PIC = 2644;

	private GridView hus_demage_grid;
	private ImageView add_hus_style_add;//添加房源头像
	private ImageView add_hus_style_del;//删除房源头像
	private RelativeLayout add_hus_style_img_re;
	private ImageView add_hus_style_img;
	private LinearLayout add_hus_locate_ll;
	private AddHusInputItemView add_hus_item_officarea;//行政区
	private AddHusInputItemView add_hus_item_livearea;//片区
	private AddHusInputItemView add_hus_item_community;//小区
	private AddHusInputItemView add_hus_item_no;//房间号
	private AddHusNumLinearView add_hus_no_auto;//是否自动生成
	private AddHusNumItemView add_hus_item_shi;//室
	private AddHusNumItemView add_hus_item_ting;//厅
	private AddHusNumItemView add_hus_item_wei;//卫
	private AddHusInputItemView add_hus_item_squar;//面积
	private AddHusNumItemView add_hus_item_floor;//楼层
	private AddHusNumItemView add_hus_item_totalfloor;//整体楼层
	private AddHusInputItemView add_hus_item_eleva;//电梯
	private AddHusInputItemView add_hus_item_decor;//装修
	private AddHusInputItemView add_hus_item_toward;//朝向
	private AddHusInputItemView add_hus_item_comple;//竣工
	private AddHusInputItemView add_hus_item_rights;//产权
	private AddHusInputItemView add_hus_item_uses;//房源用途
	private MyTextView add_hus_locate_tips;
	private LinearLayout add_hus_item_pricetips;

	/**
	 * Set only from the "houseBean" argument. When its id is positive, checkValueValid adds "id"
	 * to postParm.
	 */
	private HouseBean houseBean;

	private View view;
	/**
	 * Communities of the chosen street, filled from the community response.
	 * CommunityChangeListener, getExistPtBean and getCommunityId all match the community text
	 * against these names exactly, so a typed name that is not in the list gets no id, no
	 * door-number hint and no bean for the location picker.
	 */
	private List<PTCityBean> communityList = new ArrayList<>();
	/**
	 * Numeric items whose focus clearAllFocus drops together with inputItemList.
	 */
	private List<AddHusNumItemView> numItemList = new ArrayList<>();

	/**
	 * 坐标数据
	 */
	private LocationSelectBean locationSelectBean;

	/**
	 * 房源缓存数据
	 */
	private AddHusMsgPreferDataBean preferDataBean;

	/**
	 * The order matters. initView must run first because every later step uses its views.
	 * initAdapter must precede initBundle because initPublishData calls notifyDataSetChanged on
	 * pubGridAdapter. The isRegistered check keeps a recreated view from registering twice, and
	 * onDestroy unregisters.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_add_hus_msg, container, false);
		initView();
		initAdapter();
		initBundle();
		initData();
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		return view;
	}

	/**
	 * Each wheel-backed item gets a MsgItemFunctionListener keyed by a string that its onClick
	 * switches on. The room number and area items get no click function here.
	 */
	private void initView() {
		hus_demage_grid = (GridView) view.findViewById(R.id.hus_demage_grid);
		add_hus_style_add = (ImageView) view.findViewById(R.id.add_hus_style_add);
		add_hus_style_img = (ImageView) view.findViewById(R.id.add_hus_style_img);
		add_hus_style_img_re = (RelativeLayout) view.findViewById(R.id.add_hus_style_img_re);
		add_hus_style_del = (ImageView) view.findViewById(R.id.add_hus_style_del);
		add_hus_locate_ll = (LinearLayout) view.findViewById(R.id.add_hus_locate_ll);

		add_hus_item_officarea = (AddHusInputItemView) view.findViewById(R.id.add_hus_item_officarea);
		add_hus_item_livearea = (AddHusInputItemView) view.findViewById(R.id.add_hus_item_livearea);
		add_hus_item_community = (AddHusInputItemView) view.findViewById(R.id.add_hus_item_community);
		add_hus_item_eleva = (AddHusInputItemView) view.findViewById(R.id.add_hus_item_eleva);
		add_hus_item_decor = (AddHusInputItemView) view.findViewById(R.id.add_hus_item_decor);
		add_hus_item_toward = (AddHusInputItemView) view.findViewById(R.id.add_hus_item_toward);
		add_hus_item_comple = (AddHusInputItemView) view.findViewById(R.id.add_hus_item_comple);
		add_hus_item_rights = (AddHusInputItemView) view.findViewById(R.id.add_hus_item_rights);
		add_hus_item_uses = (AddHusInputItemView) view.findViewById(R.id.add_hus_item_uses);

		add_hus_locate_tips = (MyTextView) view.findViewById(R.id.add_hus_locate_tips);
		add_hus_item_no = (AddHusInputItemView) view.findViewById(R.id.add_hus_item_no);
		add_hus_no_auto = (AddHusNumLinearView) view.findViewById(R.id.add_hus_no_auto);
		add_hus_item_shi = (AddHusNumItemView) view.findViewById(R.id.add_hus_item_shi);
		add_hus_item_ting = (AddHusNumItemView) view.findViewById(R.id.add_hus_item_ting);
		add_hus_item_wei = (AddHusNumItemView) view.findViewById(R.id.add_hus_item_wei);
		add_hus_item_squar = (AddHusInputItemView) view.findViewById(R.id.add_hus_item_squar);
		add_hus_item_floor = (AddHusNumItemView) view.findViewById(R.id.add_hus_item_floor);
		add_hus_item_pricetips = (LinearLayout) view.findViewById(R.id.add_hus_item_pricetips);
		add_hus_item_totalfloor = (AddHusNumItemView) view.findViewById(R.id.add_hus_item_totalfloor);

		add_hus_item_officarea.setClickFunction(new MsgItemFunctionListener("cityRegion"));
		add_hus_item_livearea.setClickFunction(new MsgItemFunctionListener("street"));
		add_hus_item_community.setClickFunction(new MsgItemFunctionListener("community"));
		add_hus_item_eleva.setClickFunction(new MsgItemFunctionListener("elevator"));
		add_hus_item_decor.setClickFunction(new MsgItemFunctionListener("decorate"));
		add_hus_item_toward.setClickFunction(new MsgItemFunctionListener("toward"));
		add_hus_item_comple.setClickFunction(new MsgItemFunctionListener("complete"));
		add_hus_item_rights.setClickFunction(new MsgItemFunctionListener("rights"));
		add_hus_item_uses.setClickFunction(new MsgItemFunctionListener("uses"));

		// These four views are handled in onClick below, by view id.
		add_hus_style_del.setOnClickListener(this);
		add_hus_locate_ll.setOnClickListener(this);
		add_hus_style_add.setOnClickListener(this);
		add_hus_style_img.setOnClickListener(this);

		// These lists drive clearAllFocus. A new form item must be added here as well, or its
		// focus survives activity launches and photo picks.
		inputItemList.add(add_hus_item_officarea);
		inputItemList.add(add_hus_item_livearea);
		inputItemList.add(add_hus_item_community);
		inputItemList.add(add_hus_item_eleva);
		inputItemList.add(add_hus_item_decor);
		inputItemList.add(add_hus_item_toward);
		inputItemList.add(add_hus_item_comple);
		inputItemList.add(add_hus_item_rights);
		inputItemList.add(add_hus_item_uses);
		inputItemList.add(add_hus_item_no);
		inputItemList.add(add_hus_item_squar);
		numItemList.add(add_hus_item_shi);
		numItemList.add(add_hus_item_ting);
		numItemList.add(add_hus_item_wei);
		numItemList.add(add_hus_item_floor);
		numItemList.add(add_hus_item_totalfloor);
	}

	/**
	 * Only a non-null "houseBean" argument prefills the form and hides the price tip. A bundle
	 * without the bean shows the tip, and with no arguments at all the tip keeps the visibility
	 * the layout gives it.
	 */
	private void initBundle() {
		Bundle bundle = getArguments();
		if(bundle !=null) {//将对象进行绑定
			houseBean = (HouseBean) bundle.getSerializable("houseBean");
			if(houseBean !=null) {
				initPublishData(houseBean);
				add_hus_item_pricetips.setVisibility(View.GONE);
			}else
				add_hus_item_pricetips.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 将对象数据初始化到视图
	 */
	private void initPublishData(HouseBean houseBean) {
		if(houseBean !=null) {
			// getLayoutItem splits the layout into the three count items. For example, "3室2厅1卫"
			// gives "3", "2" and "1".
			String layout = houseBean.getLayout();
			if(!TextUtils.isEmpty(layout)) {
				add_hus_item_shi.setContent(getLayoutItem(layout,0));
				add_hus_item_ting.setContent(getLayoutItem(layout,1));
				add_hus_item_wei.setContent(getLayoutItem(layout,2));
			}
			if(!TextUtils.isEmpty(houseBean.getRoomNum()))
				add_hus_item_no.setContent(houseBean.getRoomNum());
			// A zero or negative area, floor or total floor counts as unset and leaves the item
			// empty.
			if(houseBean.getArea() >0)
				add_hus_item_squar.setContent(TextTagUtils.clearDoubleDot(houseBean.getArea() + ""));
			// A zero latitude or longitude counts as no location. Otherwise the coordinates become
			// locationSelectBean, and the tip switches to the located text in orange.
			if(houseBean.getLatitude() !=0 && houseBean.getLongitude() !=0){
				locationSelectBean = new LocationSelectBean(houseBean.getLatitude(),houseBean.getLongitude());
				add_hus_locate_tips.setText("已定位");
				add_hus_locate_tips.setTextColor(ContextCompat.getColor(getContext(), R.color.easy_orange));
			}
			if(houseBean.getFloor() > 0)
				add_hus_item_floor.setContent(houseBean.getFloor() + "");
			if(houseBean.getTotalFloor() > 0)
				add_hus_item_totalfloor.setContent(houseBean.getTotalFloor() + "");
			// Unlike the other numbers, a lift count of 0 is still shown, as "0部". checkValueValid
			// strips the "部" suffix again before parsing.
			if(houseBean.getLift() >= 0)
				add_hus_item_eleva.setContent(houseBean.getLift() + "部");
			if(!TextUtils.isEmpty(houseBean.getRenovation()))
				add_hus_item_decor.setContent(houseBean.getRenovation());
			if(!TextUtils.isEmpty(houseBean.getOrientation()))
				add_hus_item_toward.setContent(houseBean.getOrientation());
			// compleTime keeps the full string from DateUtils.getSimpleTime, and the item shows it
			// without its first two characters. checkValueValid posts the full value as "year".
			if(!TextUtils.isEmpty(houseBean.getYear()))
				compleTime = DateUtils.getSimpleTime(houseBean.getYear());
			if(!TextUtils.isEmpty(compleTime))
				add_hus_item_comple.setContent(compleTime.substring(2));
			if(!TextUtils.isEmpty(houseBean.getProperty()))
				add_hus_item_rights.setContent(houseBean.getProperty());
			if(!TextUtils.isEmpty(houseBean.getPurpose()))
				add_hus_item_uses.setContent(houseBean.getPurpose());
			// Only a non-empty cover swaps the add button for the image frame.
			husStylePath = houseBean.getCover();
			if(!TextUtils.isEmpty(husStylePath)){
				BitmapUtil.loadCoverFromUrl(getContext(), husStylePath, add_hus_style_img);
				add_hus_style_img_re.setVisibility(View.VISIBLE);
				add_hus_style_add.setVisibility(View.GONE);
			}
			// Grid photos come from getImgs. When that is null or empty they come from
			// getUserImgs, and if that is null as well, from an empty list. Each URL becomes an
			// ImageBean appended to datas.
			List<String> imgs = houseBean.getImgs();
			if(imgs == null || imgs.size() == 0){
				imgs = houseBean.getUserImgs();
				if(imgs == null){
					imgs = new ArrayList<>();
				}
			}
			for (int i = 0; i < imgs.size(); i++){
				ImageBean data = new ImageBean();
				data.setPicUrl(imgs.get(i));
				datas.add(data);
			}
			pubGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the digits between the unit characters of a layout such as "3室2厅1卫". Index 0 takes
	 * what is before 室, index 1 what is between 室 and 厅, and index 2 what is between 厅 and 卫. A
	 * missing end marker forces end to 0. Any other index leaves start and end at 0 and returns an
	 * empty string.
	 */
	private String getLayoutItem(String layout,int index) {
		int start = 0;
		int end = 0;
		switch (index){
			case 0:
				start = 0;
				end = layout.indexOf("室");
				break;
			case 1:
				start = layout.indexOf("室") + 1;
				end = layout.indexOf("厅");
				break;
			case 2:
				start = layout.indexOf("厅") + 1;
				end = layout.indexOf("卫");
				break;
			default:
				break;
		}
		if(end < 0)
			end = 0;
		return layout.substring(start,end);
	}

	/**
	 * The cache holds one district list per city, stored under cityCacheKey followed by the city
	 * name.
	 */
	private ACache aCache;//缓存对象
	private String cityCacheKey = "cityCacheKey";
	/**
	 * Fills the district wheel from the cache at once, then asks the server for fresh districts of
	 * the user's profile city. setRegionData calls this again, which rereads the cache, repeats
	 * the request and sets the community text listener again. The wheel manager is created only on
	 * the first call.
	 */
	private void initData() {
		if(addHusWeelManager == null)
			addHusWeelManager = new AddHusWeelManager(getContext());
		aCache = ACache.get(getActivity());
		String city = SharedPreferencesUtils.getInstance().getUser().getCity();
		// A null or empty cached list leaves the wheel untouched until the network answer arrives.
		final List<PTCityBean> cityBeanList = (List<PTCityBean>) aCache.getAsObject(cityCacheKey+city);
		if(cityBeanList !=null && cityBeanList.size() > 0) addHusWeelManager.resetCityRegionList(cityBeanList);
		// The city goes both to the callback and to the request. The cache key this callback
		// writes uses the callback's getVar2() as its suffix.
		WebServiceApi.getInstance().getAllCityRegion(new WebServiceCallback(city) {
			@Override
			public void OnSuccessData(APIResponse apiResponse, Integer tag) {
				super.OnSuccessData(apiResponse, tag);
				List<PTCityBean> temp1 = apiResponse.data.list;//保存网络数据
				// The wheel and the cache are updated only for a non-empty result.
				if(temp1 !=null && temp1.size() > 0) {
					addHusWeelManager.resetCityRegionList(temp1);
					aCache.put(cityCacheKey+getVar2(), (Serializable) temp1);
				}
			}
		},city);
		// Community text changes reported by the item run CommunityChangeListener, which updates
		// the room number hint.
		add_hus_item_community.setTextChnageListener(new CommunityChangeListener());
	}
	/**
	 * On each change, an exact name match in communityList applies that community's door-number
	 * rule as the room number hint. No match clears the room number and its hint and makes the
	 * item visible. With an empty list nothing happens, so text entered before the communities
	 * load leaves the room number as it was.
	 */
	private class CommunityChangeListener implements AddHusInputItemView.TextChnageListener {//小区添加文本改变监听器
		@Override
		public void onTextChange(String text) {
			if(communityList ==null || communityList.size() <= 0) return;
				int size = communityList.size();
				boolean chenck = false;
				for(int i=0;i<size;i++){
					String name = communityList.get(i).getName();
					if(TextUtils.equals(text,name)){
						chenck = true;
						callFormHouseNo(communityList.get(i).getStandard(),communityList.get(i).getDoorNumEg());
						break;
					}
				}
				if(!chenck) {
					add_hus_item_no.setContent("");
					add_hus_item_no.setHint("");
					add_hus_item_no.setVisibility(View.VISIBLE);
				}
		}
	}
	/**
	 * Both limits are read before the adapter is built, so setMaxCount receives the configured
	 * count and not the default 10.
	 */
	private void initAdapter() {
		maxSize = SharedPreferencesUtils.getInstance().getSysCofig().getUserImgNum();
		maxCache = SharedPreferencesUtils.getInstance().getSysCofig().getImgSize();
		ILog.e1("Fragment datas ----- 52 - pubGridAdapter init : " + datas);
		pubGridAdapter = new DynaImgPubGridAdapter(getActivity(), new OnGridFunctionListener(),datas);
		pubGridAdapter.setMaxCount(maxSize);
		hus_demage_grid.setAdapter(pubGridAdapter);
	}

	/**
	 * Replays a region chain into the form, as recoveryLastHouseInfo does. Each non-null level
	 * sets its text and id, tells the wheel manager to prefer that level, and requests the next
	 * level's list. The district branch also refetches the districts of its parent id. A community
	 * shows its door-number hint only when its status is 10. Coordinates are applied only when
	 * both are non-zero, and only then is the room number restored.
	 */
	public void setRegionData(PTCityBean cityBean,PTCityBean streetArea,PTCityBean community,HouseBean husbean) {
		initData();
		if(cityBean !=null) {
			String newReg = cityBean.getName();
			add_hus_item_officarea.setContent(newReg);
			cityAreaId = cityBean.getId();
			addHusWeelManager.preferStreetArea();
			addHusWeelManager.serCityReselect(true);
			// Both answers arrive in OnSuccessData, under the street tag and the district tag.
			WebServiceApi.getInstance().getStreetRegion(this,cityBean.getId());
			int pid = cityBean.getpId();
			WebServiceApi.getInstance().getCityRegion(this,pid);
		}
		if(streetArea != null){
			add_hus_item_livearea.setContent(streetArea.getName());
			activeAreaId = streetArea.getId();
			addHusWeelManager.preferCommunion();
			addHusWeelManager.setStreetArSel(true);
			WebServiceApi.getInstance().getCommunitRegion(this,streetArea.getId());
		}
		if(community !=null) {
			add_hus_item_community.setContent(community.getName());
			if(community.getStatus() == 10)
				callFormHouseNo(community.getStandard(),community.getDoorNumEg());
		}
		if(husbean !=null) {
			if(husbean.getLatitude() !=0 && husbean.getLongitude() !=0){
				add_hus_item_no.setContent(husbean.getRoomNum());
				locationSelectBean = new LocationSelectBean(husbean.getLatitude(),husbean.getLongitude());
				add_hus_locate_tips.setText("已定位");
				add_hus_locate_tips.setTextColor(ContextCompat.getColor(getContext(), R.color.easy_orange));
			}
		}
	}
	/**
	 * Full completion value as the wheel returned it or as DateUtils formatted it. This field, not
	 * the shortened display text, is what is posted and saved in state.
	 */
	private String compleTime = "";
	/**
	 * Local path or URL of the cover. Empty means there is no cover.
	 */
	private String husStylePath = "";//房源头像
	/**
	 * Every launch from this fragment, including the viewer and the location picker, is followed
	 * by clearAllFocus.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		clearAllFocus();
	}

	/**
	 * Keys written here must match those read in onViewStateRestored. The saved ids and
	 * communityList let a recreated view rebuild the region chain and name lookups without waiting
	 * for new responses.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		ILog.e1("Fragment datas ----- 53-1 - onSaveInstanceState : " + datas);
		super.onSaveInstanceState(outState);
		outState.putString("husStylePath",husStylePath);
		outState.putSerializable("imgDatas", (Serializable) datas);
		outState.putString("offica",add_hus_item_officarea.getContent());
		outState.putString("area",add_hus_item_livearea.getContent());
		outState.putString("community",add_hus_item_community.getContent());
		outState.putString("husno",add_hus_item_no.getContent());
		outState.putString("shi",add_hus_item_shi.getContent());
		outState.putString("ting",add_hus_item_ting.getContent());
		outState.putString("wei",add_hus_item_wei.getContent());
		outState.putString("squar",add_hus_item_squar.getContent());
		outState.putString("floor",add_hus_item_floor.getContent());
		outState.putString("totalfloor",add_hus_item_totalfloor.getContent());
		outState.putString("eleva",add_hus_item_eleva.getContent());
		outState.putString("decor",add_hus_item_decor.getContent());
		outState.putString("toward",add_hus_item_toward.getContent());
		outState.putString("comple",add_hus_item_comple.getContent());
		outState.putString("compleTime",compleTime);
		outState.putString("right",add_hus_item_rights.getContent());
		outState.putString("uses",add_hus_item_uses.getContent());

		outState.putInt("cityAreaId",cityAreaId);
		outState.putInt("activeAreaId",activeAreaId);
		outState.putSerializable("communityList",(Serializable) communityList);
	}

	/**
	 * Runs after onCreateView, so saved values overwrite anything initBundle put into the fields.
	 * communityList is replaced by the saved list object.
	 */
	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if(savedInstanceState != null) {
			String stylePath = savedInstanceState.getString("husStylePath");
			List<ImageBean> temp = (List<ImageBean>) savedInstanceState.getSerializable("imgDatas");
			if(!TextUtils.isEmpty(stylePath)){
				husStylePath = stylePath;
				BitmapUtil.loadCoverFromUrl(getContext(), husStylePath, add_hus_style_img);
				add_hus_style_img_re.setVisibility(View.VISIBLE);
				add_hus_style_add.setVisibility(View.GONE);
			}
			// Photos are copied into the existing datas list instead of replacing it, and the
			// adapter is given the list again.
			if (temp != null && temp.size() >= 0) {
				if (datas == null) {//一般不会是空,但是为防止一些bug产生,进行一次保护.
					datas = new ArrayList<>();
					ILog.e1("Fragment datas ----- 53-2 - onViewStateRestored : " + datas);
				}
				datas.clear();
				datas.addAll(temp);
				ILog.e1("Fragment datas ----- 54 - addAll : " + datas);
				if (pubGridAdapter != null) {
					pubGridAdapter.setDatas(datas);
					pubGridAdapter.notifyDataSetChanged();
				}
			}
			add_hus_item_officarea.setContent(savedInstanceState.getString("offica"));
			add_hus_item_livearea.setContent(savedInstanceState.getString("area"));
			add_hus_item_community.setContent(savedInstanceState.getString("community"));
			add_hus_item_no.setContent(savedInstanceState.getString("husno"));
			add_hus_item_shi.setContent(savedInstanceState.getString("shi"));
			add_hus_item_ting.setContent(savedInstanceState.getString("ting"));
			add_hus_item_wei.setContent(savedInstanceState.getString("wei"));
			add_hus_item_squar.setContent(savedInstanceState.getString("squar"));
			add_hus_item_floor.setContent(savedInstanceState.getString("floor"));
			add_hus_item_totalfloor.setContent(savedInstanceState.getString("totalfloor"));
			add_hus_item_eleva.setContent(savedInstanceState.getString("eleva"));
			add_hus_item_decor.setContent(savedInstanceState.getString("decor"));
			add_hus_item_toward.setContent(savedInstanceState.getString("toward"));
			add_hus_item_comple.setContent(savedInstanceState.getString("comple"));
			compleTime = savedInstanceState.getString("compleTime", "");
			add_hus_item_rights.setContent(savedInstanceState.getString("right"));
			add_hus_item_uses.setContent(savedInstanceState.getString("uses"));

			cityAreaId = savedInstanceState.getInt("cityAreaId");
			activeAreaId = savedInstanceState.getInt("activeAreaId");
			communityList = (List<PTCityBean>) savedInstanceState.getSerializable("communityList");
		}
	}

	/**
	 * Called before any activity launch and before the camera or gallery opens.
	 */
	private void clearAllFocus() {
		for (AddHusInputItemView itemView : inputItemList) {
			itemView.clearFocus();
		}
		for (AddHusNumItemView itemView : numItemList) {
			itemView.clearFocus();
		}
	}

	/**
	 * Returns the first community whose name equals the community text exactly. It returns null
	 * when nothing matches or the list is empty. onClick passes the result to the location picker.
	 */
	private PTCityBean getExistPtBean() {
		PTCityBean ptCityBean = null;
		int size = communityList.size();
		String str = add_hus_item_community.getContent();
		for (int i = 0; i < size; i++) {
			String name = communityList.get(i).getName();
			if(TextUtils.equals(str,name)) {
				ptCityBean = communityList.get(i);
				break;
			}
		}
		return ptCityBean;
	}

	/**
	 * 调用门牌号要求字段
	 * @param standard 描述标准
	 * @param example 描述的例子
	 */
	private void callFormHouseNo(String standard, String example) {
		// Both branches target the room number item. A non-empty standard sets the hint to a fixed
		// prefix followed by the example, and an empty standard clears the hint. The standard text
		// itself is never shown.
		AddHusInputItemView view = null;
		String hint = "";
		if(!TextUtils.isEmpty(standard)) {
			view = add_hus_item_no;
			hint = "例如：" + example;
		}else
			view = add_hus_item_no;
		view.setHint(hint);
	}

	/**
	 * Handles the four views registered in initView. Any other id falls through without action.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
			// Deleting the cover clears the path, blanks the image and swaps the frame back to the
			// add button.
			case R.id.add_hus_style_del:
				husStylePath = "";
				add_hus_style_img.setImageResource(R.color.trans);
				add_hus_style_img_re.setVisibility(View.GONE);
				add_hus_style_add.setVisibility(View.VISIBLE);
				break;
			// The location picker gets the matching community and the current coordinates when
			// they exist. This fragment receives coordinates through the LocationSelectEvent
			// subscriber below, and nothing here reads an activity result.
			case R.id.add_hus_locate_ll:
				intent = new Intent(getContext(), LocationSelectActivity.class);
				PTCityBean ptCityBean = getExistPtBean();
				if(ptCityBean !=null)//添加经纬度
					intent.putExtra("ptCityBean",ptCityBean);
				if(locationSelectBean !=null)
					intent.putExtra("locationSelectBean",locationSelectBean);
				startActivity(intent);
				break;
			case R.id.add_hus_style_add:
				DialogUtil.showUserPicDialog(getContext(),new PicPickListener(REQUEST_FROM_STYLE));
				break;
			// Opens the viewer on a one-item list holding the cover, together with the tapped
			// view's screen position and a 100dp box. The local list named datas hides the field,
			// so the grid photos are not sent.
			case R.id.add_hus_style_img:
				intent = new Intent(getContext(), DragPhotoActivityV2.class);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				List<ImageBean> datas = new ArrayList<>();
				datas.add(new ImageBean(husStylePath));
				intent.putExtra("IMAGELIST", (Serializable) datas);//需要的参数
				intent.putExtra("ONCLICKPOS",0);
				intent.putExtra("left", location[0]);
				intent.putExtra("top", location[1]);
				intent.putExtra("height", DisplayUtil.dip2px(getContext(), 100));
				intent.putExtra("width", DisplayUtil.dip2px(getContext(), 100));
				// This call goes through the startActivity override, which also clears focus. The
				// zero transition that follows suppresses the default animation.
				startActivity(intent);
				//添加动画
				if (Build.VERSION.SDK_INT >= 5)
					getActivity().overridePendingTransition(0, 0);
				break;
		}
	}
	/**
	 * Any LocationSelectEvent delivered while the fragment is registered replaces the coordinates
	 * and marks the tip as located.
	 */
	@Subscribe
	public void getLocationSelect(LocationSelectEvent event) {
		locationSelectBean = event.getLocationSelectBean();
		add_hus_locate_tips.setText("已定位");
		add_hus_locate_tips.setTextColor(ContextCompat.getColor(getContext(), R.color.easy_orange));
	}
	/**
	 * Pairs with the register call in onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Grid callbacks. Scan opens the viewer over all of datas, starting at pos. Delete removes an
	 * index that is in range. Add opens the picture source dialog for grid photos.
	 */
	private class OnGridFunctionListener implements DynaImgPubGridAdapter.OnItemFaClickListener {
		@Override
		public void onItemScan(int pos,int[] location) {
			Intent intent = new Intent(getContext(), DragPhotoActivityV2.class);
			intent.putExtra("IMAGELIST", (Serializable) datas);//需要的参数
			intent.putExtra("ONCLICKPOS",pos);
			intent.putExtra("left", location[0]);
			intent.putExtra("top", location[1]);
			intent.putExtra("height", DisplayUtil.dip2px(getContext(), 100));
			intent.putExtra("width", DisplayUtil.dip2px(getContext(), 100));
			startActivity(intent);
			//添加动画
			if (Build.VERSION.SDK_INT >= 5)
				getActivity().overridePendingTransition(0, 0);
		}

		@Override
		public void onItemDelete(int pos) {
			// A position at or past the end of datas is ignored.
			if(datas.size() > pos) {
				datas.remove(pos);
				pubGridAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onItemAdd(int pos) {
			DialogUtil.showUserPicDialog(getContext(),new PicPickListener(REQUEST_FROM_HUS));
		}
	}
	/**
	 * Cover results use the single image's compressed path. husStylePath takes that path before
	 * the emptiness check, and only a non-empty path updates the image.
	 */
	@Override
	public void takeSuccess(TResult result,int requestCode) {
		if(requestCode == REQUEST_FROM_STYLE) {
			husStylePath = result.getImage().getCompressPath();
			if(!TextUtils.isEmpty(husStylePath)) {
				BitmapUtil.loadCoverFromUrl(getContext(), husStylePath, add_hus_style_img);
				add_hus_style_img_re.setVisibility(View.VISIBLE);
				add_hus_style_add.setVisibility(View.GONE);
			}
		}else if(requestCode == REQUEST_FROM_HUS) {
			// Grid results are trimmed to the free slots. With maxSize 9, 7 photos held and 4
			// picked, limit is 2 and only the first 2 are added. When no slot is free, nothing is
			// added, but the grid is still refreshed.
			int size = datas.size();
			int limit = maxSize - size;
			if (limit > 0) {
				ArrayList<TImage> imgs = result.getImages();
				if(imgs.size() > limit){
					imgs = new ArrayList<>(imgs.subList(0,limit));
				}
				for (int i = 0; i < imgs.size(); i++) {
					String path = imgs.get(i).getCompressPath();
					ImageBean data = new ImageBean(path);
					datas.add(data);
				}
			}
			pubGridAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Carries the target, cover or grid, into the photo request code so that takeSuccess can route
	 * the result.
	 */
	class PicPickListener implements DialogUtil.OnPicChooseListener {
		private int requestCode;

		public PicPickListener(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void takePhoto() {
			// The camera needs both camera and storage permission. Focus is cleared and the
			// capture starts only once permission is granted.
			requestPermissionUp(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,REQUEST_CAMER_STORGE_PIC, new BaseActivity.RequestCallback() {
				@Override
				public void permissionGet() {
					clearAllFocus();
					callTakePhoto(false).requestCode(requestCode).start();
				}
			});
		}

		@Override
		public void pickDcim() {
			requestPermissionUp(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_DCIM_STORGE_PIC, new BaseActivity.RequestCallback() {
				@Override
				public void permissionGet() {
					clearAllFocus();
					// The gallery limit is 1 for the cover and the number of free slots for the
					// grid. For example, maxSize 9 with 9 photos gives 0, so a toast is shown and
					// the gallery is not opened.
					int limit ;
					if(requestCode == REQUEST_FROM_STYLE)
						limit = 1;
					else
						limit = maxSize - datas.size();
					if(limit > 0)
						callTakePhoto(true).requestCode(requestCode).maxSize(maxCache).limit(limit).start();
					else
						Toast.makeText(getActivity(),"图片数量已达到上限",Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Shared handler for requests issued with this fragment as their callback. The tag tells which
	 * region level came back. Other tags are ignored.
	 */
	@Override
	public void OnSuccessData(APIResponse apiResponse, Integer tag) {
		super.OnSuccessData(apiResponse, tag);
		switch (tag) {
			case 1401://获取行政区
				List<PTCityBean> cityBeanList1 = apiResponse.data.list;
					addHusWeelManager.resetCityRegionList(cityBeanList1);
				break;
			case 1402://获取街道
				List<PTCityBean> streetList = apiResponse.data.list;
				addHusWeelManager.resetStreetAreaList(streetList);
				break;
			case 1403://获取小区
				// Only the community case keeps a copy, and it clears the list first, so a later
				// empty response also empties communityList.
				communityList.clear();
				List<PTCityBean> commList = apiResponse.data.list;
				if(commList !=null && commList.size() > 0) communityList.addAll(commList);
				addHusWeelManager.resetCommunityList(commList);
				break;
		}
	}

	/**
	 * Cleared and rebuilt on each checkValueValid call, then handed to preferDataBean on success.
	 */
	private Map<String,String> postParm = new HashMap<>();//web服务的发布房源信息
	/**
	 * Ids of the chosen district and street. A value of 0 means none was chosen and keeps regionId
	 * or districtId out of postParm.
	 */
	private int cityAreaId = 0;
	private int activeAreaId = 0;

	/**
	 * 数据验证
	 * @return 返回false 添加流程不能继续  true :可以继续
	 */
	public boolean checkValueValid() {
		// Checks run in order: district, street, community, room number, then layout. The first
		// empty one sets s and falls through to the toast at the end. The layout rule accepts all
		// three parts filled or all three empty, and a partial layout fails with its own toast.
		String s = null;
		postParm.clear();
		String city = LocationManager.getLocationManager().getNetCityName();
		String cityArea = add_hus_item_officarea.getContent();
		String activeArea = add_hus_item_livearea.getContent();
		String community = add_hus_item_community.getContent();
		String husNo = add_hus_item_no.getContent();
		String shi = add_hus_item_shi.getContent();
		String ting = add_hus_item_ting.getContent();
		String wei = add_hus_item_wei.getContent();
		String squar = add_hus_item_squar.getContent();
		String floor = add_hus_item_floor.getContent();
		String totafloor = add_hus_item_totalfloor.getContent();
		String elevator = add_hus_item_eleva.getContent();
		String decro = add_hus_item_decor.getContent();
		String toword = add_hus_item_toward.getContent();
		String rights = add_hus_item_rights.getContent();
		String usea = add_hus_item_uses.getContent();
		if(TextUtils.isEmpty(cityArea)) {
			s = "请选择行政区";
		}else if(TextUtils.isEmpty(activeArea)) {
			s = "请选择片区";
		}else if(TextUtils.isEmpty(community)){
			s = "请选择或输入小区";
		}else if(TextUtils.isEmpty(husNo)){
			s = "请输入门牌号";
		}else if((!TextUtils.isEmpty(shi) && !TextUtils.isEmpty(ting) && !TextUtils.isEmpty(wei)) ||
				(TextUtils.isEmpty(shi) && TextUtils.isEmpty(ting) && TextUtils.isEmpty(wei))){
			// Too many photos fail the check here, before any parameter is written.
			if(datas !=null && datas.size() > maxSize) {
				return threaFailToast("最多允许上传" + maxSize + "张图片，请删除过多的图片");
			}
			// The user id is read from shared preferences under "easy_u_3_id". The city is the
			// network-located city name, not the profile city that initData uses.
			postParm.put("userId",SharedPreferencesUtils.getInstance().getInt("easy_u_3_id")+"");
			postParm.put("city",city);
			if(!TextUtils.isEmpty(cityArea) && !TextUtils.isEmpty(activeArea))
				postParm.put("region",cityArea + "-" + activeArea);
			if(cityAreaId > 0)
				postParm.put("regionId", cityAreaId+"");
			if(activeAreaId > 0)
				postParm.put("districtId",activeAreaId+"");
			postParm.put("community",community);
			// The community id is found by exact name. A name that is not in communityList is
			// posted without an id.
			int communityId = getCommunityId(community);
			if(communityId >0)
				postParm.put("communityId",communityId + "");
			if(!TextUtils.isEmpty(husNo))
				postParm.put("roomNum",husNo);
			if(locationSelectBean != null){
				postParm.put("latitude",locationSelectBean.getLatitude()+"");
				postParm.put("longitude",locationSelectBean.getLongitude()+"");
			}
			// The layout is posted only when all three parts are filled. Integer.valueOf
			// normalises them, so "03", "2" and "1" become "3室2厅1卫". A parse failure shows a toast
			// and fails the check.
			if(!TextUtils.isEmpty(shi) && !TextUtils.isEmpty(ting) && !TextUtils.isEmpty(wei)) {//户型data
				try {
					postParm.put("layout", Integer.valueOf(shi) + "室" + Integer.valueOf(ting) + "厅" + Integer.valueOf(wei) + "卫");
				} catch (Exception e) {
					return threaFailToast("请输入正确的户型数据");
				}
			}
			// The area must parse as a double and is re-formatted through
			// TextTagUtils.clearDoubleDot. A non-numeric value fails the whole check with its
			// toast.
			if(!TextUtils.isEmpty(squar)) {
				try {
					postParm.put("area",TextTagUtils.clearDoubleDot((Double.valueOf(squar))+""));
				} catch (Exception e) {
					return threaFailToast("请输入正确的面积数据");
				}
			}
			if(!TextUtils.isEmpty(floor)) {
				try {
					postParm.put("floor",Integer.valueOf(floor)+"");
				} catch (Exception e) {
					return threaFailToast("请输入正确的楼层数据");
				}
			}
			if(!TextUtils.isEmpty(totafloor)){
				try {
					postParm.put("totalFloor",Integer.valueOf(totafloor)+"");
				} catch (Exception e) {
					return threaFailToast("请输入正确的总楼层数据");
				}
			}
			// The elevator item shows values such as "2部". The suffix is removed before parsing,
			// so "2部" posts lift as "2".
			if(!TextUtils.isEmpty(elevator)){
				try {
					postParm.put("lift",Integer.valueOf(elevator.replace("部",""))+"");
				} catch (Exception e) {
					return threaFailToast("请输入正确的电梯数据");
				}
			}
			if(!TextUtils.isEmpty(decro))
				postParm.put("renovation",decro);
			if(!TextUtils.isEmpty(toword))
				postParm.put("orientation",toword);
			// compleTime is posted, not the shortened text shown in the completion item.
			if(!TextUtils.isEmpty(compleTime))  postParm.put("year",compleTime);
			if(!TextUtils.isEmpty(rights))  postParm.put("property",rights);
			if(!TextUtils.isEmpty(usea))  postParm.put("purpose",usea);
			if(houseBean !=null && houseBean.getId() >0) postParm.put("id",houseBean.getId() + ""); //意味着是修改,而不是发布

			// preferDataBean is created on the first successful check and refilled on each later
			// one.
			if(preferDataBean == null)
				preferDataBean = new AddHusMsgPreferDataBean();
			preferDataBean.setHusStylePath(husStylePath);
			preferDataBean.setImgDatas(datas);
			preferDataBean.setPostParm(postParm);
			return true;
		}else{
			return threaFailToast("请输入完整的户型信息");
		}
		return threaFailToast(s);
	}
	/**
	 * Returns null until checkValueValid has succeeded at least once.
	 */
	public AddHusMsgPreferDataBean getPreferDatas() {
		return preferDataBean;
	}

	/**
	 * 根据小区名称查找小区id
	 * @param community 小区名称
	 * @return 小区id,未找到时为0
	 */
	private int getCommunityId(String community) {
		int communityId = 0;
		int size = communityList.size();
		for (int i = 0; i < size; i++) {
			String name = communityList.get(i).getName();
			if(TextUtils.equals(community,name)) {
				communityId = communityList.get(i).getId();
				break;
			}
		}
		return communityId;
	}

	/**
	 * Shows the message as a short toast and returns false, so a validation branch can fail in one
	 * statement.
	 */
	private boolean threaFailToast(String s) {
		ToastUtil.showToast(getContext(),s,Toast.LENGTH_SHORT);
		return false;
	}
	/**
	 * Result of the completion-time wheel. The full string goes into compleTime, and the item
	 * shows it from the third character on, the same trimming initPublishData applies.
	 */
	private AddHusWeelManager.OnWheelStringSelcttListener onWheelStringSelcttListener = new AddHusWeelManager.OnWheelStringSelcttListener() {
		@Override
		public void sumbit(String citys) {
			compleTime = citys;
			add_hus_item_comple.setContent(citys.substring(2));
		}
	};
	//----------------------------------------------------------------------
	/*
	*
	* 新增的功能:
	* 1.保存当前编辑的房源信息
	*
	* ----------
	* 2.恢复上次编辑的房源信息
	* */
	/**
	 * 保存房源信息
	 */
	public void saveHouseInfo() {
		// No draft is written when the host's title reads the edit title, so editing an existing
		// listing never overwrites the saved draft.
		TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
		if(tv_title != null && "修改房源信息".equals(tv_title.getText())) {
			return;
		}
		String city = LocationManager.getLocationManager().getNetCityName();
		String cityArea = add_hus_item_officarea.getContent();
		String activeArea = add_hus_item_livearea.getContent();
		String community = add_hus_item_community.getContent();
		String husNo = add_hus_item_no.getContent();
		String autoCreat = add_hus_no_auto.getContent();
		String shi = add_hus_item_shi.getContent();
		String ting = add_hus_item_ting.getContent();
		String wei = add_hus_item_wei.getContent();
		String squar = add_hus_item_squar.getContent();
		String floor = add_hus_item_floor.getContent();
		String totafloor = add_hus_item_totalfloor.getContent();
		String elevator = add_hus_item_eleva.getContent();
		String decro = add_hus_item_decor.getContent();
		String toword = add_hus_item_toward.getContent();
		String rights = add_hus_item_rights.getContent();
		String usea = add_hus_item_uses.getContent();
		// The draft flag is cleared only when the cover, the photos, communityList and all the
		// listed fields are empty. A non-empty communityList on its own, for example after a
		// street is picked, counts as something to save.
		if(StringUtil.isBlank(husStylePath) && (datas == null || datas.size() == 0) && (communityList==null || communityList.size()==0)
				&& StringUtil.isBlank(cityArea) && StringUtil.isBlank(activeArea) && StringUtil.isBlank(husNo) && StringUtil.isBlank(shi)
				&& StringUtil.isBlank(ting) && StringUtil.isBlank(wei) && StringUtil.isBlank(squar) && StringUtil.isBlank(floor)
				&& StringUtil.isBlank(totafloor) && StringUtil.isBlank(elevator) && StringUtil.isBlank(decro) && StringUtil.isBlank(toword)
				&& StringUtil.isBlank(rights) && StringUtil.isBlank(usea)) {
			SharedPreferencesUtils.getInstance().putBoolean("have_last_add_hus_info",false);
		} else {
			SharedPreferencesUtils.getInstance().putBoolean("have_last_add_hus_info",true);
			ILog.e2("save husStylePath = " + husStylePath + "; datas = " + datas + "; communityList = " + communityList
					+"; cityName = " + city + "; cityArea = " + cityArea + "; activeArea = " + activeArea + "; husNo = " + husNo + "; shi = " + shi
					+ "; ting = " + ting + "; wei = " + wei
					+ "; squar = " + squar + "; floor = " + floor + "; totafloor = " + totafloor + "; elevator = " + elevator + "; decro = " + decro
					+ "; toword = " + toword + "; rights = " + rights + "; usea = " + usea);
			// Region picks are stored as bean JSON so that recoveryLastHouseInfo can feed them
			// back through setRegionData. The room number is stored twice: as the community bean's
			// door-number example and as the house bean's room number.
			PTCityBean cityBean = new PTCityBean();
			PTCityBean streetArea = new PTCityBean();
			PTCityBean communityBean = new PTCityBean();
			HouseBean houseBean = new HouseBean();
			cityBean.setName(cityArea);
			cityBean.setId(cityAreaId);
			streetArea.setName(activeArea);
			streetArea.setId(activeAreaId);
			communityBean.setName(community);
			communityBean.setDoorNumEg(husNo);
			houseBean.setRoomNum(husNo);
			// Coordinates are stored only when a location was chosen. Otherwise the house bean
			// keeps zero coordinates, which setRegionData treats as none.
			if(locationSelectBean !=null){
				houseBean.setLongitude(locationSelectBean.getLongitude());
				houseBean.setLatitude(locationSelectBean.getLatitude());
			}
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_husStylePath",husStylePath);
			// datas is stored as Gson JSON and read back as List<ImageBean> in
			// recoveryLastHouseInfo.
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_imageDatas",new Gson().toJson(datas));
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_shi",shi);
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_ting",ting);
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_wei",wei);
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_squar",squar);
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_floor",floor);
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_totafloor",totafloor);
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_elevator",elevator);
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_decro",decro);
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_toword",toword);
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_rights",rights);
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_usea",usea);
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_city",new Gson().toJson(cityBean));
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_area",new Gson().toJson(streetArea));
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_community",new Gson().toJson(communityBean));
			SharedPreferencesUtils.getInstance().putString("last_add_hus_info_houseBean",new Gson().toJson(houseBean));
		}
	}

	/**
	 * 恢复上一次添加房源的信息
	 */
	public void recoveryLastHouseInfo() {
		// Each key is read with an empty default. Gson returns null for an empty string, and
		// setRegionData skips null levels one by one.
		PTCityBean cityBean = new Gson().fromJson(SharedPreferencesUtils.getInstance().getString("last_add_hus_info_city",""),
				new TypeToken<PTCityBean>(){}.getType());
		PTCityBean streetArea = new Gson().fromJson(SharedPreferencesUtils.getInstance().getString("last_add_hus_info_area",""),
				new TypeToken<PTCityBean>(){}.getType());
		PTCityBean community = new Gson().fromJson(SharedPreferencesUtils.getInstance().getString("last_add_hus_info_community",""),
				new TypeToken<PTCityBean>(){}.getType());
		HouseBean houseBean = new Gson().fromJson(SharedPreferencesUtils.getInstance().getString("last_add_hus_info_houseBean",""),
				new TypeToken<HouseBean>(){}.getType());
		// setRegionData reruns initData and issues the street, district and community requests, so
		// the wheels fill in asynchronously after this call returns.
		setRegionData(cityBean, streetArea,
				community, houseBean);

		husStylePath = SharedPreferencesUtils.getInstance().getString("last_add_hus_info_husStylePath","");
		if(!TextUtils.isEmpty(husStylePath)){
			BitmapUtil.loadCoverFromUrl(getContext(), husStylePath, add_hus_style_img);
			add_hus_style_img_re.setVisibility(View.VISIBLE);
			add_hus_style_add.setVisibility(View.GONE);
		}

		// datas is replaced by a new list object here, so the adapter is given it again with
		// setDatas.
		datas = new Gson().fromJson(SharedPreferencesUtils.getInstance().getString("last_add_hus_info_imageDatas",""),
				new TypeToken<List<ImageBean>>() {}.getType());
		if (pubGridAdapter != null) {
			pubGridAdapter.setDatas(datas);
			pubGridAdapter.notifyDataSetChanged();
		}

		// Plain fields are restored as saved text. They are not parsed until checkValueValid runs.
		String shi = SharedPreferencesUtils.getInstance().getString("last_add_hus_info_shi","");
		add_hus_item_shi.setContent(shi);
		String ting = SharedPreferencesUtils.getInstance().getString("last_add_hus_info_ting","");
		add_hus_item_ting.setContent(ting);
		String wei = SharedPreferencesUtils.getInstance().getString("last_add_hus_info_wei","");
		add_hus_item_wei.setContent(wei);
		String squar = SharedPreferencesUtils.getInstance().getString("last_add_hus_info_squar","");
		add_hus_item_squar.setContent(squar);
		String floor = SharedPreferencesUtils.getInstance().getString("last_add_hus_info_floor","");
		add_hus_item_floor.setContent(floor);
		String totafloor = SharedPreferencesUtils.getInstance().getString("last_add_hus_info_totafloor","");
		add_hus_item_totalfloor.setContent(totafloor);
		String elevator = SharedPreferencesUtils.getInstance().getString("last_add_hus_info_elevator","");
		add_hus_item_eleva.setContent(elevator);
		String decro = SharedPreferencesUtils.getInstance().getString("last_add_hus_info_decro","");
		add_hus_item_decor.setContent(decro);
		String toword = SharedPreferencesUtils.getInstance().getString("last_add_hus_info_toword","");
		add_hus_item_toward.setContent(toword);
		String rights = SharedPreferencesUtils.getInstance().getString("last_add_hus_info_rights","");
		add_hus_item_rights.setContent(rights);
		String usea = SharedPreferencesUtils.getInstance().getString("last_add_hus_info_usea","");
		add_hus_item_uses.setContent(usea);
	}
	/**
	 * Opens the wheel that matches the key set in initView and writes the choice back. The region
	 * levels cascade: a changed district clears the street and community, a changed street clears
	 * the community, and each submit requests the next level's list.
	 */
	private class MsgItemFunctionListener implements AddHusInputItemView.ClickFunction {
		private String function;
		public MsgItemFunctionListener(String function) {
			this.function = function;
		}
		@Override
		public void onClick() {
			switch (function) {
				case "cityRegion":
					addHusWeelManager.callCityRegion(new AddHusWeelManager.OnWheelSumbitListener() {
						@Override
						public void sumbit(PTCityBean cityBean) {
							String oldReg = add_hus_item_officarea.getContent();
							String newReg = cityBean.getName();
							add_hus_item_officarea.setContent(newReg);
							// An unchanged district keeps the street and community, but its street
							// list is still requested again.
							if(!TextUtils.equals(oldReg,newReg)){//如果有变化
								add_hus_item_livearea.setContent("");
								addHusWeelManager.resetStreetAr();
								add_hus_item_community.setContent("");
							}
							cityAreaId = cityBean.getId();
							addHusWeelManager.preferStreetArea();
							WebServiceApi.getInstance().getStreetRegion(AddHusMsgFragment.this,cityBean.getId());
						}
					});
					break;
				case "street":
					addHusWeelManager.callStreetArea(new AddHusWeelManager.OnWheelSumbitListener() {
						@Override
						public void sumbit(PTCityBean streetArea) {
							String oldReg = add_hus_item_livearea.getContent();
							String newReg = streetArea.getName();
							add_hus_item_livearea.setContent(newReg);
							if(!TextUtils.equals(oldReg,newReg))//如果有变化
								add_hus_item_community.setContent("");
							activeAreaId = streetArea.getId();
							addHusWeelManager.preferCommunion();
							WebServiceApi.getInstance().getCommunitRegion(AddHusMsgFragment.this,streetArea.getId());
						}
					});
					break;
				case "community":
					addHusWeelManager.callCommunity(new AddHusWeelManager.OnWheelSumbitListener() {
						@Override
						public void sumbit(PTCityBean community) {
							// A null pick changes nothing. A different community clears the chosen
							// coordinates and resets the tip to the unlocated text in grey. The
							// room number hint then follows the new community's rule.
							boolean selOk = community != null;
							if(selOk){
								String oldcom = add_hus_item_community.getContent();
								if(!TextUtils.equals(oldcom,community.getName())){//如果有变化则定位失效
									locationSelectBean = null;
									add_hus_locate_tips.setText("未定位");
									add_hus_locate_tips.setTextColor(ContextCompat.getColor(getContext(), R.color.base_tecontent));
								}
								add_hus_item_community.setContent(community.getName());
								callFormHouseNo(community.getStandard(),community.getDoorNumEg());
							}
						}
					});
					break;
				case "elevator":
					addHusWeelManager.callElevator(new AddHusWeelManager.OnWheelStringSelcttListener() {
						@Override
						public void sumbit(String citys) {
							add_hus_item_eleva.setContent(citys);
						}
					});
					break;
				case "decorate":
					addHusWeelManager.callDecorate(new AddHusWeelManager.OnWheelStringSelcttListener() {
						@Override
						public void sumbit(String citys) {
							add_hus_item_decor.setContent(citys);
						}
					});
					break;
				case "toward":
					addHusWeelManager.callToword(new AddHusWeelManager.OnWheelStringSelcttListener() {
						@Override
						public void sumbit(String citys) {
							add_hus_item_toward.setContent(citys);
						}
					});
					break;
				case "complete":
					// Completion time uses the shared onWheelStringSelcttListener, which also
					// updates compleTime.
					addHusWeelManager.callDownTme(onWheelStringSelcttListener);
					break;
				case "rights":
					addHusWeelManager.callRights(new AddHusWeelManager.OnWheelStringSelcttListener() {
						@Override
						public void sumbit(String citys) {
							add_hus_item_rights.setContent(citys);
						}
					});
					break;
				case "uses":
					addHusWeelManager.callUsers(new AddHusWeelManager.OnWheelStringSelcttListener() {
						@Override
						public void sumbit(String citys) {
							add_hus_item_uses.setContent(citys);
						}
					});
					break;
			}
		}
	}
}
