/*
 * Builds a complaint screen with two modes: one tied to a house and one of its services, and one
 * for a standalone service. On creation it reads service names from an ACache entry and requests
 * the house and other-service lists. Answers arrive in OnSuccessData by tag, where the first item
 * is picked automatically and a chain of requests follows: house, then its services, then the
 * chosen service's saved evaluation, whose text fills the input box. Popup picks restart that
 * chain from the chosen level, and husServiceLoading blocks new popups until onFinishData clears
 * it. Submit checks the current mode's fields and sends editUserTaskEvaluate only once that mode's
 * ready flag is set.
 */
package com.qx1024.userofeasyhousing.fragment.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.mine.JudgeAnFeedbackActivity;
import com.qx1024.userofeasyhousing.bean.JudgeOverBean;
import com.qx1024.userofeasyhousing.bean.TaskConfigBean;
import com.qx1024.userofeasyhousing.bean.TaskEvaluateDetailBean;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.pop.JudgeSelectPopManager;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class FeedbackFragment extends BaseFragment {
	private View view;
	private LinearLayout feedback_menu_bussi,feedback_menu_other;
	private ImageView feedback_menu_bussi_icon,feedback_menu_other_icon;
	private LinearLayout feedback_sel_hus_ll;
	private LinearLayout feedback_cen_otherll;
	private MyTextView feedback_cen_otherser,feedback_cen_other_content;

	private LinearLayout feedback_sel_hus,feedback_sel_feed;
	private MyEditText feedback_bot_inout;

	private MyTextView feeback_cen_hus,feedback_cen_service,feedback_cen_service_content;
	private JudgeSelectPopManager judgeSelectPopManager;
	/**
	 * These three values double as popup tags, and the listener in callSelectPop switches on the
	 * same numbers written as literals 10, 20 and 30, so changing one here means changing it there
	 * too.
	 */
	private static final int SELECT_TYPE_HUS=10;
	private static final int SELECT_TYPE_HUSSER=20;
	private static final int SELECT_TYPE_OTHERSER=30;

	private MyTextView feedback_bot_sumbit;
	/**
	 * 0 is the house-bound mode and 1 the standalone-service mode; onClick, switchMenu and the
	 * 581/582 handlers all branch on it.
	 */
	private int menuPosition=0;
	private List<JudgeOverBean> husSelBans=new ArrayList<>();
	private List<JudgeOverBean> serviceSelBans=new ArrayList<>();
	private List<JudgeOverBean> otherSelBans=new ArrayList<>();
	/**
	 * The current picks at each level; a null husSerSelect after a house change is what lets
	 * onFinishData end the loading state when the house has no services.
	 */
	private JudgeOverBean husSelect;
	private JudgeOverBean otherSelect;
	private JudgeOverBean husSerSelect;
	private TaskEvaluateDetailBean othSerdetBean;
	/**
	 * The last evaluation loaded per mode, never null once loaded because an empty bean stands in;
	 * switchMenu uses these to refill the input when the user flips modes.
	 */
	private TaskEvaluateDetailBean preferOtherBean;
	private TaskEvaluateDetailBean husSerdetBean;
	private TaskEvaluateDetailBean preferSerdetBean;
	/**
	 * Set on every popup pick that starts a request and cleared in onFinishData, so popups cannot
	 * open while a dependent list or detail is still loading. The name covers the standalone mode
	 * too.
	 */
	private boolean husServiceLoading;
	private ACache aCache ;
	/**
	 * True only after the evaluation detail for the current pick has arrived; any new pick resets
	 * it, so submit cannot send a stale selection.
	 */
	private boolean husLoadReady;
	private boolean otherLoadReady;
	private List<TaskConfigBean> taskConfigBeans=new ArrayList<>();




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_feedback,container,false);
		initView();
		initData();
		return view;
	}

	private void initView() {

		feedback_menu_bussi=(LinearLayout)view.findViewById(R.id.feedback_menu_bussi);
		feedback_menu_other=(LinearLayout)view.findViewById(R.id.feedback_menu_other);
		feedback_menu_bussi_icon=(ImageView) view.findViewById(R.id.feedback_menu_bussi_icon);
		feedback_menu_other_icon=(ImageView)view.findViewById(R.id.feedback_menu_other_icon);
		feedback_sel_hus_ll=(LinearLayout)view.findViewById(R.id.feedback_sel_hus_ll);
		feedback_sel_hus=(LinearLayout)view.findViewById(R.id.feedback_sel_hus);
		feedback_sel_feed=(LinearLayout)view.findViewById(R.id.feedback_sel_feed);
		feedback_bot_inout=(MyEditText)view.findViewById(R.id.feedback_bot_inout);
		feeback_cen_hus=(MyTextView)view.findViewById(R.id.feeback_cen_hus);
		feedback_cen_service=(MyTextView)view.findViewById(R.id.feedback_cen_service);
		feedback_cen_service_content=(MyTextView)view.findViewById(R.id.feedback_cen_service_content);
		feedback_cen_other_content=(MyTextView)view.findViewById(R.id.feedback_cen_other_content);
		feedback_bot_sumbit=(MyTextView)view.findViewById(R.id.feedback_bot_sumbit);
		feedback_cen_otherll=(LinearLayout)view.findViewById(R.id.feedback_cen_otherll);
		feedback_cen_otherser=(MyTextView)view.findViewById(R.id.feedback_cen_otherser);
		feedback_menu_bussi.setOnClickListener(this);
		feedback_menu_other.setOnClickListener(this);
		feedback_sel_hus.setOnClickListener(this);
		feedback_cen_otherll.setOnClickListener(this);
		feedback_sel_feed.setOnClickListener(this);
		feedback_bot_sumbit.setOnClickListener(this);
	}

	private void initData() {
		aCache = ACache.get(getContext());
		// The cached list renames services in createTaskListName; it is read once here, so names
		// cached later are not seen by this fragment.
		taskConfigBeans = (List<TaskConfigBean>) aCache.getAsObject("citytaskcofiglist");
		if (taskConfigBeans == null) {
			// Nothing cached before MainActivity's start-up request answers: the services keep the server's titles.
			taskConfigBeans = new ArrayList<>();
		}
		// Both lists are requested at once with the same argument; their answers come back through
		// OnSuccessData, which picks the first entries and continues the chain.
		WebServiceApi.getInstance().getUserTaskHouses(FeedbackFragment.this, 20);
		WebServiceApi.getInstance().getUserTaskService(FeedbackFragment.this, 20);
		feedback_bot_inout.addTextChangedListener(new TextWatcher() {


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		TextTagUtils.lockViewEnable(v, 1000);
		switch (v.getId()){
			case R.id.feedback_menu_bussi:
			switchMenu(0);
			break;
			case R.id.feedback_menu_other:
			switchMenu(1);
			break;
			case R.id.feedback_sel_hus:
			callSelectPop(SELECT_TYPE_HUS);
			break;
			case R.id.feedback_sel_feed:
			callSelectPop(SELECT_TYPE_HUSSER);
			break;
			case R.id.feedback_cen_otherll:
			callSelectPop(SELECT_TYPE_OTHERSER);
			break;
			case R.id.feedback_bot_sumbit:
			String content=feedback_bot_inout.getText().toString();
			// House mode requires a house, then a service, then text. The service check fails only
			// when both the title and its content text are empty; for example, title "A" with
			// empty content passes.
			if(menuPosition==0){
				String hus=feeback_cen_hus.getText().toString();
				String husser=feedback_cen_service.getText().toString();
				String time=feedback_cen_service_content.getText().toString();
				if(TextUtils.isEmpty(hus)){
					ToastUtil.showToast(getContext(),"请选择房源",Toast.LENGTH_SHORT);
					return;
				}
				if(TextUtils.isEmpty(husser)&&TextUtils.isEmpty(time)){
					ToastUtil.showToast(getContext(),"请选择该房源下的服务",Toast.LENGTH_SHORT);
					return;
				}

				if(TextUtils.isEmpty(content)){
					ToastUtil.showToast(getContext(),"请输入投诉内容",Toast.LENGTH_SHORT);
					return;
				}
				// The house path sends 10 with the chosen house id, while the other path below
				// sends 20 with 0 for the house id. The button stays disabled until onFinishData
				// for tag 59 decides otherwise.
				if(husLoadReady) {
					feedback_bot_sumbit.setEnabled(false);
					DialogUtil.showDlg("正在提交",getContext());
					WebServiceApi.getInstance().
					editUserTaskEvaluate(FeedbackFragment.this,
							husSerSelect.getId(),
							husSerSelect.getTitle(),
							10,
							husSerSelect.getNumber(),
							husSelect.getHouseId(), 0, content, 20,
							husSerSelect.getUserType());
				return;
				}else{
					ToastUtil.showToast(getContext(),"请等候数据加载完成",Toast.LENGTH_SHORT);
				}
			}
			if(menuPosition==1){
				String ser=feedback_cen_otherser.getText().toString();
				String time=feedback_cen_other_content.getText().toString();
				if(TextUtils.isEmpty(ser)&&TextUtils.isEmpty(time)){
					ToastUtil.showToast(getContext(),"请选择服务",Toast.LENGTH_SHORT);
					return;
				}
				if(TextUtils.isEmpty(content)){
					ToastUtil.showToast(getContext(),"请输入投诉内容",Toast.LENGTH_SHORT);
					return;
				}
				if(otherLoadReady) {
					feedback_bot_sumbit.setEnabled(false);
					DialogUtil.showDlg("正在提交", getContext());
					WebServiceApi.getInstance().editUserTaskEvaluate(FeedbackFragment.this, otherSelect.getId(), otherSelect.getTitle(), 20,
							otherSelect.getNumber(), 0, 0, content, 20,
							otherSelect.getUserType());
					return;
				}else{
					ToastUtil.showToast(getContext(),"请等候数据加载完成",Toast.LENGTH_SHORT);
				}
			}
			break;
		}


	}

	/**
	 * Ignores taps while a request is in flight, then builds the popup once and reuses it, handing
	 * it the list for the tapped row together with a tag that tells the shared listener which
	 * level was picked.
	 */
	private void callSelectPop(int tag) {
		if(husServiceLoading){
			return;
		}
		if(judgeSelectPopManager==null){
			judgeSelectPopManager=new JudgeSelectPopManager(getContext(), new JudgeSelectPopManager.ItemFunctionListener() {
				@Override
				public void itemSelect(int position, int tag) {
				  switch (tag){
					  case 10:
						  // Choosing the entry that is already current returns early, so the input
						  // text is kept and nothing reloads.
						  if(husSelect!=null&&husSelect.equals(husSelBans.get(position))){
							  return;
						  }
						  // A new house invalidates the old service pick, its texts and the typed
						  // complaint before the new house's services are requested.
						  husSerSelect = null;
						  husLoadReady=false;
						  clearHouseContent();
						  husSelect=husSelBans.get(position);
						  feeback_cen_hus.setText(husSelect.getTitle());
						  husServiceLoading=true;
						  WebServiceApi.getInstance().getUserHusService(FeedbackFragment.this,husSelect.getHouseId());

						  break;
					  case 20:
						  if(husSerSelect!=null&&husSerSelect.equals(serviceSelBans.get(position))){
							  return;
						  }
						  // A new service only clears the typed text; the house stays, and its id
						  // is needed for the detail request below.
						  clearServiceContent();
						  husLoadReady=false;
						  husSerSelect=serviceSelBans.get(position);
						  feedback_cen_service.setText(husSerSelect.getTitle());
						  feedback_cen_service_content.setText(husSerSelect.getContent());
						  husServiceLoading=true;
						  WebServiceApi.getInstance().getUserHusJudgeDetail(FeedbackFragment.this, husSerSelect.getId(),
								  20, husSelect.getHouseId(), husSerSelect.getNumber(), husSerSelect.getUserType());
						  break;
					  case 30:
					  if(otherSelect!=null&&otherSelect.equals(otherSelBans.get(position))){
						  return;
					  }
					  clearOtherContent();
					  otherLoadReady=false;
					  otherSelect=otherSelBans.get(position);
					  feedback_cen_otherser.setText(otherSelect.getTitle());
					  feedback_cen_other_content.setText(otherSelect.getContent());
					  husServiceLoading=true;
					  WebServiceApi.getInstance().getUserJudgeDetail(FeedbackFragment.this,otherSelect.getId(),
							  20,otherSelect.getNumber(),otherSelect.getUserType());
					  break;
					}
				}
			});
		}
		switch (tag){
			case SELECT_TYPE_HUS:
			judgeSelectPopManager.setDatas(husSelBans,feedback_sel_hus,SELECT_TYPE_HUS);
			break;
			case SELECT_TYPE_HUSSER:
			judgeSelectPopManager.setDatas(serviceSelBans,feedback_sel_feed,SELECT_TYPE_HUSSER);
			break;
			case SELECT_TYPE_OTHERSER:
			judgeSelectPopManager.setDatas(otherSelBans,feedback_cen_otherll,SELECT_TYPE_OTHERSER);
			break;
		}

	}

	/**
	 * Repeated taps on the current mode do nothing. Otherwise the icons and rows swap, and the
	 * input is refilled from that mode's last loaded evaluation when one exists; before any has
	 * loaded, the input keeps whatever was typed.
	 */
	private void switchMenu(int i) {
		if(i==menuPosition){
			return;
		}
		menuPosition=i;
		switch (i){
			case 0:
			feedback_menu_bussi_icon.setImageResource(R.drawable.judge_top_service_sel);
			feedback_menu_other_icon.setImageResource(R.drawable.swl_cicle_nor);
			feedback_sel_hus_ll.setVisibility(View.VISIBLE);
			feedback_cen_otherll.setVisibility(View.GONE);
			feedback_sel_feed.setVisibility(View.VISIBLE);
				if(preferSerdetBean==null){
					return;
				}
		    resetSerDet(preferSerdetBean);
			break;
			case 1:
				feedback_menu_other_icon.setImageResource(R.drawable.judge_top_service_sel);
				feedback_menu_bussi_icon.setImageResource(R.drawable.swl_cicle_nor);
				feedback_sel_hus_ll.setVisibility(View.GONE);
				feedback_sel_feed.setVisibility(View.GONE);
				feedback_cen_otherll.setVisibility(View.VISIBLE);
				if(preferOtherBean==null){
					return;
				}
				resetSerDet(preferOtherBean);
			break;
		}
	}


	@Override
	public void OnSuccessData(APIResponse apiResponse, Integer tag) {
		super.OnSuccessData(apiResponse, tag);
		switch (tag){
			case 57:
			// The list is cleared before refilling, so an empty or null answer leaves no services
			// from the previous house.
			serviceSelBans.clear();
				List<JudgeOverBean> serviceList = apiResponse.data.list;
				if(serviceList!=null) {
					createTaskListName(serviceList);
					serviceSelBans.addAll(serviceList);
				}
				// Unlike the house and other lists, this always picks the first service, so each
				// house change auto-selects service one and requests its detail. Example: a house
				// with services S1 and S2 shows S1 and loads S1's evaluation.
				if(serviceSelBans.size()>0){
				   husSerSelect=serviceSelBans.get(0);
					feedback_cen_service.setText(husSerSelect.getTitle());
					feedback_cen_service_content.setText(husSerSelect.getContent());
					WebServiceApi.getInstance().getUserHusJudgeDetail(this, husSerSelect.getId(),
							20, husSelect.getHouseId(), husSerSelect.getNumber(), husSerSelect.getUserType());
				}
			break;
			case 551:
			husSelBans.clear();
			if(apiResponse.data.list!=null) {
				husSelBans.addAll(apiResponse.data.list);
			}
			// Only the first load auto-picks; later answers keep the user's existing pick.
			if(husSelect==null&&husSelBans.size()>0){
				husSelect=husSelBans.get(0);
				feeback_cen_hus.setText(husSelect.getTitle());
				WebServiceApi.getInstance().getUserHusService(FeedbackFragment.this,
						husSelect.getHouseId());
			}
			break;
			case 59:
			// A success on this tag shows a toast, then asks the hosting activity to close after a
			// delay.
			ToastUtil.showToast(getContext(),"成功提交反馈",Toast.LENGTH_SHORT);
			((JudgeAnFeedbackActivity)getActivity()).delayFinish();
			break;
			case 552:
			otherSelBans.clear();
				List<JudgeOverBean> otherList = apiResponse.data.list;
				if(otherList!=null) {
					createTaskListName(otherList);
					otherSelBans.addAll(otherList);
				}
				// As with houses, the standalone service is auto-picked only when none is chosen
				// yet.
				if(otherSelect==null&&otherSelBans.size()>0){
					otherSelect=otherSelBans.get(0);
					feedback_cen_otherser.setText(otherSelect.getTitle());
					feedback_cen_other_content.setText(otherSelect.getContent());
					WebServiceApi.getInstance().getUserJudgeDetail(this,otherSelect.getId(),
							20,otherSelect.getNumber(),otherSelect.getUserType());
				}
			break;
			case 581:
				husSerdetBean = apiResponse.data.taskEvaluate;
				// A missing evaluation is replaced by an empty bean, so switchMenu still refills
				// the input later. The input is written only when the answer belongs to the
				// visible mode.
				preferSerdetBean = husSerdetBean != null ? husSerdetBean
					: new TaskEvaluateDetailBean();
				if(menuPosition==0){
					resetSerDet(preferSerdetBean);
				}
			husLoadReady=true;
			break;
			case 582:
				othSerdetBean = apiResponse.data.taskEvaluate;
				preferOtherBean = othSerdetBean != null ? othSerdetBean
					: new TaskEvaluateDetailBean();
				if(menuPosition==1){
					resetSerDet(preferOtherBean);
				}
			otherLoadReady=true;
			break;
		}
	}

	/**
	 * Renames each item to the configured name whose number matches. Every config entry is
	 * checked, so with duplicate numbers the last match wins; items with no match, or an empty
	 * config list, keep the server's title.
	 */
	private void createTaskListName(List<JudgeOverBean> itemBeans) {
		for(JudgeOverBean item:itemBeans){
			for(TaskConfigBean configBean:taskConfigBeans){
				if(TextUtils.equals(configBean.getNumber(),item.getNumber())){
					item.setTitle(configBean.getName());
				}
			}
		}
	}

	@Override
	public void onFinishData(Integer tag, int resultType) {
		super.onFinishData(tag, resultType);
		// Runs after each request whether it succeeded or not, so the loading flags and dialog are
		// reset here rather than in OnSuccessData.
		switch (tag) {
			case 59:
				DialogUtil.cancelDlg();
				// For resultType 0 the button stays disabled while the activity closes; any other
				// result enables it again so the user can resubmit.
				if (resultType != 0) {
					feedback_bot_sumbit.setEnabled(true);
				}
				break;
			case 57:
				// No service was picked, so no detail request follows to clear the flag.
				if (husSerSelect == null) {
					husServiceLoading = false;
				}
				break;
			case 581:
				// Detail requests end each selection chain, so their completion always unlocks the
				// popups.
				husServiceLoading = false;
				break;
			case 582:
				husServiceLoading = false;
				break;
		}
	}
	/**
	 * Null beans are ignored. Otherwise the saved complaint text replaces the input, and the
	 * cursor is moved to the end so typing continues after it.
	 */
	private void  resetSerDet(TaskEvaluateDetailBean bean){
	if(bean!=null) {
		feedback_bot_inout.setText(bean.getContent());
		feedback_bot_inout.setSelection(feedback_bot_inout.getText().toString().length());
        }
	}

	/**
	 * Clearing a house also clears its service labels and the typed complaint through
	 * clearServiceContent.
	 */
	private void clearHouseContent() {
		feedback_cen_service.setText("");
		feedback_cen_service_content.setText("");
		clearServiceContent();
	}

	private void clearServiceContent() {
		feedback_bot_inout.setText("");
	}

	/**
	 * Mirrors clearHouseContent for the standalone mode, so switching service there also drops the
	 * typed text.
	 */
	private void clearOtherContent() {
		feedback_cen_otherser.setText("");
		feedback_cen_other_content.setText("");
		clearServiceContent();
	}

}
