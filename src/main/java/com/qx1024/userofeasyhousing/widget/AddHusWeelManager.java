/*
 * Drives the pickers of an add-house form. Three cascading pickers (city region, street area,
 * community) each use a bottom wheel dialog that is built and shown on first call and toggled
 * later. A picker's data comes through prefer* (clear and mark not ready, so a spinner shows) and
 * then reset* (fill names and mark ready). The chosen PTCityBean goes back to the caller. A street
 * pick needs a prior city pick, and a community pick needs both. Fixed-option pickers use
 * DialogUtil.showWheelDlg, and the date picker is a reused TimePickerView.
 */
package com.qx1024.userofeasyhousing.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.PTCityBean;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.roalloading.RoalLoadingView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import q.pickerview.TimePickerView;
import q.pickerview.adapter.ArrayWheelAdapter;
import q.pickerview.lib.WheelView;

import qx1024.customeview.MyTextView;

public class AddHusWeelManager {
	private Context context;
	/**
	 * Each dialog stays null until its first call* and is then reused, so reset* and prefer* only
	 * touch a dialog that exists.
	 */
	private Dialog cityDialog,streetDialog,communityDialog;
	private TimePickerView pvTime;
	/**
	 * reset* replaces these with the caller's lists, so wheel index i maps to bean i of the latest
	 * list.
	 */
	private List<PTCityBean>cityList = new ArrayList<>();//城市列表
	private List<PTCityBean> streetList = new ArrayList<>();//街道列表
	private List<PTCityBean> commuList= new ArrayList<>();//社区列表
	/**
	 * These exact instances are the wheel adapters' data; they are cleared and refilled in place,
	 * never replaced.
	 */
	private ArrayList<String> cityRegionList = new ArrayList<>();//城市区域名
	private ArrayList<String>streetAreaList = new ArrayList<>();//商圈列表
	private ArrayList<String>communityList = new ArrayList<>();//小区列表
	private ArrayList<String> elevatorList = new ArrayList<>();//电梯情况表
	private ArrayList<String>decorateList = new ArrayList<>();//装修情况
	private ArrayList<String>towordList = new ArrayList<>();//朝向列表
	private ArrayList<String>rightsList = new ArrayList<>();//产权关系列表
	private ArrayList<String>usersList = new ArrayList<>();//使用情况列表
	/**
	 * Read in onShow through the 10/20/30 tag to choose between the spinner and the wheel.
	 */
	private boolean cityReReady;//是否城市区域控件可用
	private boolean streetArReady;//是否商圈控件可用
	private boolean communiReady;//是否小区控件可用
	/**
	 * Gate callStreetArea and callCommunity; set on a confirmed pick, cleared by the caller
	 * through the setters.
	 */
	private boolean cityReSel;//是否城市区域选择
	private boolean streetArSel;//是否商圈选择
	/**
	 * Set true when a cascading dialog is requested, and cleared when any of them is shown or
	 * dismissed.
	 */
	private boolean locak;
	/**
	 * 初始化各选择列表
	 */
	public AddHusWeelManager(Context context) {
		// The fixed option lists are filled once from Constant and never changed afterwards.
		this.context = context;
		for(String s:Constant.ELEVATOR){
			this.elevatorList.add(s);
		}
		for(String s:Constant.DECORATE){
			this.decorateList.add(s);
		}
		for(String s:Constant.SCRORI){
			this.towordList.add(s);
		}
		for(String s:Constant.HOUSERIGHTS){//产权关系
			this.rightsList.add(s);
		}
		for (String s:Constant.HOUSEUSES){
			this.usersList.add(s);
		}
	}
	/**
	 * Clears the current bean list, which after resetCityRegionList is the caller's own list, and
	 * then rebinds an existing dialog to the empty name list.
	 */
	public void preferCityRegion(){
		this.cityReReady = false;
		cityList.clear();
		cityRegionList.clear();
		resetDialogStatue(cityDialog, cityRegionList);
	}
	public void preferStreetArea() {
		this.streetArReady = false;
		streetList.clear();
		streetAreaList.clear();
		resetDialogStatue(streetDialog, streetAreaList);
	}

	public void preferCommunion() {
		this.communiReady = false;
		commuList.clear();
		communityList.clear();
		resetDialogStatue(communityDialog, communityList);
	}
	/**
	 * getWeelList refills the name list in order. Rebinding while the dialog is showing swaps a
	 * visible spinner for the wheel.
	 */
	public void resetCityRegionList(List<PTCityBean>region){
		this.cityList = region;
		this.getWeelList(cityRegionList, region);
		this.cityReReady = true;
		resetDialogStatue(cityDialog, cityRegionList);
	}
	public void resetStreetAreaList(List<PTCityBean>streetArea){
		this.streetList = streetArea;
		this.getWeelList(streetAreaList, streetArea);
		this.streetArReady = true;
		resetDialogStatue(streetDialog, streetAreaList);
	}
	public void resetCommunityList(List<PTCityBean>community){
		this.commuList = community;
		this.getWeelList(communityList, community);
		this.communiReady = true;
		resetDialogStatue(communityDialog, communityList);
	}
	/**
	 * The listener given on the first call is the only one kept, because the dialog and its
	 * callback are built once. The index check stops a pick when the list was emptied, for example
	 * when the wheel sits at item 0 and the size is 0.
	 */
	public void callCityRegion(final OnWheelSumbitListener onWheelSumbitListener){
		this.locak  = true;
		if(this.cityDialog == null){
			this.cityDialog = this.initWeelDialog(cityRegionList, new OnItemSumbitListener() {
				@Override
				public void click(int index) {
					if((index < cityList.size())){
						cityReSel = true;
						onWheelSumbitListener.sumbit(cityList.get(index));
					}
				}
			}, 10);
		}else{
			if(cityDialog.isShowing()){
				cityDialog.dismiss();
			}else{
				cityDialog.show();
			}
		}
	}
	/**
	 * Lets the caller reopen or close the street gate, for example after the city changes.
	 */
	public void serCityReselect(boolean isReset){
		this.cityReSel = isReset;
	}
	public void setStreetArSel(boolean isReset){
		this.streetArSel = isReset;
	}
	/**
	 * Without a confirmed city pick the dialog is not built or toggled, and only a toast is shown.
	 */
	public void callStreetArea(final OnWheelSumbitListener onWheelSumbitListener){
		if(cityReSel){
			this.locak  = true;
			if(this.streetDialog == null){
				this.streetDialog = this.initWeelDialog(streetAreaList, new OnItemSumbitListener() {
					@Override
					public void click(int index) {
						if((index < streetList.size())){
							streetArSel =true;
							onWheelSumbitListener.sumbit(streetList.get(index));
						}
					}
				}, 20);
			}else{
				if(streetDialog.isShowing()){
					streetDialog.dismiss();
				}else{
					streetDialog.show();
				}
			}

		}else{
			ToastUtil.showToast(context,"请先选择行政区",Toast.LENGTH_SHORT);
		}
	}
	/**
	 * The city check comes first, so with both gates closed the user sees the region message.
	 */
	public void callCommunity(final OnWheelSumbitListener onWheelSumbitListener){
		if(!cityReSel){
			ToastUtil.showToast(context,"请先选择行政区",Toast.LENGTH_SHORT);
		}else if(!streetArSel){
			ToastUtil.showToast(context,"请先选择片区",Toast.LENGTH_SHORT);
		}else{
			this.locak  = true;
			if(this.communityDialog == null){
				this.communityDialog = this.initWeelDialog(communityList, new OnItemSumbitListener() {
					@Override
					public void click(int index) {
						if(commuList!=null&&commuList.size()>0&&(index < commuList.size())){
							onWheelSumbitListener.sumbit(commuList.get(index));
						}
					}
				},30);
			}else{
				if(communityDialog.isShowing()){
					communityDialog.dismiss();
				}else{
					communityDialog.show();
				}
			}

		}
	}
	/**
	 * Same effect as setStreetArSel(false), which closes the community gate until the next street
	 * pick.
	 */
	public void resetStreetAr(){
		this.streetArSel = false;
	}
	/**
	 * Here and in the other fixed-option pickers, DialogUtil builds a new dialog on each call, and
	 * the chosen index is read back from the same list.
	 */
	public void callElevator(final OnWheelStringSelcttListener onWheelStringSelcttListener){
		DialogUtil.showWheelDlg(context, elevatorList, new DialogUtil.onClickListener() {
			@Override
			public void click(int index) {
				onWheelStringSelcttListener.sumbit(elevatorList.get(index));
			}
		});
	}
	public void callDecorate(final OnWheelStringSelcttListener onWheelStringSelcttListener){
		DialogUtil.showWheelDlg(context, decorateList, new DialogUtil.onClickListener() {
			@Override
			public void click(int index) {
				onWheelStringSelcttListener.sumbit(decorateList.get(index));
			}
		});
	}
	public void callToword(final OnWheelStringSelcttListener onWheelStringSelcttListener){
		DialogUtil.showWheelDlg(context, towordList, new DialogUtil.onClickListener() {
			@Override
			public void click(int index) {
				onWheelStringSelcttListener.sumbit(towordList.get(index));
			}
		});
	}
	/**
	 * The picker and its callback are built once, so the listener from the first call receives
	 * every later date, formatted by DateUtils.dateToString.
	 */
	public void callDownTme(final OnWheelStringSelcttListener onWheelStringSelcttListener){
		if(pvTime==null){
			pvTime = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
			pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					String time = DateUtils.dateToString(date);
					onWheelStringSelcttListener.sumbit(time);
				}
			});
			pvTime.setCancelable(true);
			pvTime.show();
		}else{
			pvTime.show();
		}
	}
	public void callRights(final OnWheelStringSelcttListener onWheelStringSelcttListener){
		DialogUtil.showWheelDlg(context, rightsList, new DialogUtil.onClickListener() {
			@Override
			public void click(int index) {
				onWheelStringSelcttListener.sumbit(rightsList.get(index));
			}
		});
	}

	public void callUsers(final OnWheelStringSelcttListener onWheelStringSelcttListener){
		DialogUtil.showWheelDlg(context, usersList, new DialogUtil.onClickListener() {
			@Override
			public void click(int index) {
				onWheelStringSelcttListener.sumbit(usersList.get(index));
			}
		});
	}


	/**
	 * Receives the bean whose position matches the confirmed wheel index.
	 */
	public interface OnWheelSumbitListener{
		public void sumbit(PTCityBean item);
	}
	/**
	 * Receives the chosen option text, or the formatted date.
	 */
	public interface OnWheelStringSelcttListener{
		public void sumbit(String value);
	}
	/**
	 * Builds a full-width bottom dialog whose wheel adapter is bound to the given name list.
	 * wheelClass 10, 20 or 30 picks which ready flag onShow reads. The dialog is shown before it
	 * is returned, so the first call* both builds and opens it.
	 */
	private Dialog initWeelDialog(final ArrayList<String> wheelDataList,final OnItemSumbitListener onItemSumbitListener,final int wheelClass){
		final Dialog dialog = new Dialog(context,R.style.MyDialogStyle);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dlganim);
		dialog.setCanceledOnTouchOutside(true);
		window.setContentView(R.layout.add_house_wheel);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = DisplayUtil.getWidth(context);
		window.setAttributes(lp);
		TextView tv_cancel = (TextView)window.findViewById(R.id.tv_cancel);
		TextView tv_commit = (TextView)window.findViewById(R.id.tv_commit);
		final MyTextView add_hus_dia_empty = (MyTextView)window.findViewById(R.id.add_hus_dia_empty);
		final WheelView wheelView = (WheelView)window.findViewById(R.id.wheelView);
		final RoalLoadingView add_hus_dia_roal = (RoalLoadingView)window.findViewById(R.id.add_hus_dia_roal);
		wheelView.setCyclic(false);
		wheelView.setAdapter(new ArrayWheelAdapter<>(wheelDataList));
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				boolean isUpDate = false;
				switch (wheelClass){
					case 10:
						isUpDate = cityReReady;
						break;
					case 20:
						isUpDate = streetArReady;
						break;
					case 30:
						isUpDate = communiReady;
						break;
				}
				// Not ready: show the spinner and keep the empty label hidden, since the spinner
				// is visible.
				if(!isUpDate){
					wheelView.setVisibility(View.GONE);
					add_hus_dia_roal.setVisibility(View.VISIBLE);
					if(wheelDataList==null||wheelDataList.size()==0){
						if(add_hus_dia_roal.getVisibility()==View.VISIBLE){
							add_hus_dia_empty.setVisibility(View.GONE);
						}else{
							add_hus_dia_empty.setVisibility(View.VISIBLE);
						}
					}else{
						add_hus_dia_empty.setVisibility(View.GONE);
					}
				}else{
					wheelView.setVisibility(View.VISIBLE);
					add_hus_dia_roal.setVisibility(View.GONE);
					if(wheelDataList==null||wheelDataList.size()==0){
						add_hus_dia_empty.setVisibility(View.VISIBLE);
					}else{
						add_hus_dia_empty.setVisibility(View.GONE);
					}
				}
				locak = false;
				// The final wheel visibility depends only on whether names exist and overrides the
				// branch above. For example, with the data not ready but 3 names still present,
				// the wheel shows next to the spinner.
				if(wheelDataList!=null&&wheelDataList.size()>0){
					wheelView.setVisibility(View.VISIBLE);
				}else{
					wheelView.setVisibility(View.GONE);
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				locak = false;
			}
		});
		// The handlers read the dialog, wheel and listener back from view tags instead of
		// capturing them.
		tv_cancel.setTag(dialog);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = (Dialog) v.getTag();
				dialog.dismiss();
			}
		});
		// Commit dismisses first and then reports the wheel's current index; the
		// OnItemSumbitListener turns that index into a bean.
		tv_commit.setTag(R.id.text1,onItemSumbitListener);
		tv_commit.setTag(R.id.text2,wheelView);
		tv_commit.setTag(R.id.text3,dialog);
		tv_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog mDialog = (Dialog) v.getTag(R.id.text3);
				OnItemSumbitListener listener = (OnItemSumbitListener)v.getTag(R.id.text1);
				WheelView wheelButton = (WheelView)v.getTag(R.id.text2);
				mDialog.dismiss();
				if(listener!=null){
					listener.click(wheelButton.getCurrentItem());
				}
			}
		});
		dialog.show();
		return dialog;
	}
	/**
	 * Clears first, so repeated resets never accumulate names. A null list throws on size(), and
	 * an empty list gives an empty wheel.
	 */
	private void  getWeelList(List<String>weel,List<PTCityBean>list){
		weel.clear();
        int len = list.size();
        for(int i = 0;i<len;i++){
            weel.add(list.get(i).getName());
        }
    }
	/**
	 * Does nothing before the dialog exists. Example: resetCityRegionList with 0 regions while the
	 * spinner shows hides the spinner, hides the wheel, and then shows the empty label because the
	 * spinner is now gone.
	 */
	private void resetDialogStatue(Dialog dialog,ArrayList<String>wheelList){
		if(dialog!=null){
			Window window = dialog.getWindow();
			WheelView wheelView = (WheelView)window.findViewById(R.id.wheelView);
			wheelView.setAdapter(new ArrayWheelAdapter<>(wheelList));
			MyTextView add_hus_dia_empty = (MyTextView)window.findViewById(R.id.add_hus_dia_empty);
			RoalLoadingView add_hus_dia_roal = (RoalLoadingView)window.findViewById(R.id.add_hus_dia_roal);
			if(dialog.isShowing()&&add_hus_dia_roal.getVisibility()==View.VISIBLE){
				add_hus_dia_roal.setVisibility(View.GONE);
				wheelView.setVisibility(View.VISIBLE);
			}
			if(wheelList!=null&&wheelList.size()>0){
				wheelView.setVisibility(View.VISIBLE);
				add_hus_dia_empty.setVisibility(View.GONE);
			}else{
				wheelView.setVisibility(View.GONE);
				if(add_hus_dia_roal.getVisibility()==View.VISIBLE){
					add_hus_dia_empty.setVisibility(View.GONE);
				}else{
					add_hus_dia_empty.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Internal bridge from the confirmed wheel index to the picker's bean lookup.
	 */
	private interface OnItemSumbitListener{
		public void click(int index);
	}

}
