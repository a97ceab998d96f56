/*
 * Runs a two-tab rating screen: tab 0 rates a service tied to a chosen house, and tab 1 rates a
 * standalone service. onCreateView binds the views, reads an optional MsgJudgeParamBean argument,
 * then sends the list requests. Each list response picks an entry, preferring the passed house or
 * task id on first load, and chains a detail request whose result fills the star bar and text box.
 * Popup picks follow the same chain, with husServiceLoading blocking new popups until onFinishData
 * releases it. Star and text edits are written into the current tab's detail bean, and submit
 * checks the shown fields before sending.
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
import com.qx1024.userofeasyhousing.bean.MsgJudgeParamBean;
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
import com.qx1024.userofeasyhousing.widget.starbar.StarBar;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

/**
 * The fragment is passed as the click listener of its views and as the callback target of
 * WebServiceApi requests, whose results return through OnSuccessData and onFinishData with an
 * integer tag.
 */
public class JudgeFragment extends BaseFragment {
    private LinearLayout judge_menu_bussi;
    private ImageView judge_menu_bussic_icon;
    private LinearLayout judge_menu_other;
    private ImageView judge_menu_other_icon;
    private LinearLayout judge_cen_source;//房源输入
    private LinearLayout judge_sel_hus_ll;
    private LinearLayout judge_cen_servicell;//服务列表
    private MyTextView judge_cen_hus;//房源
    private MyTextView judge_cen_service;//服务
    private MyTextView judge_cen_service_content;//服务内容、
    private LinearLayout judge_cen_otherll;//其他选择
    private StarBar evalt_top_dristar;//评分
    private MyEditText judge_bot_inout;
    private MyTextView judge_cen_other_content;
    private MyTextView judge_cen_otherser;
    private MyTextView judge_bot_sumbit;//提交评价
    private View view;
    private List<JudgeOverBean> husSelBans = new ArrayList<>();//房屋列表
    private List<JudgeOverBean> serviceSelBans = new ArrayList<>();//服务列表
    private List<JudgeOverBean> otherSelBans = new ArrayList<>();//其他选择
    /**
     * The husSerdetBean and othSerdetBean pair hold the evaluate object exactly as the server
     * returned it, so they may be null; the prefer beans below replace a null with an empty bean
     * and are the objects the star and text listeners edit.
     */
    private TaskEvaluateDetailBean husSerdetBean;
    private TaskEvaluateDetailBean othSerdetBean;
    private TaskEvaluateDetailBean preferSerdetBean;
    private TaskEvaluateDetailBean preferOtherBean;
    private JudgeSelectPopManager judgeSelectPopManager;
    /**
     * These tags are passed to the popup and returned in itemSelect to tell the three lists apart;
     * SELECT_TYPE_HUS is also sent as the type argument of the detail requests and of the
     * house-tab submit.
     */
    private static final int SELECT_TYPE_HUS = 10;
    private static final int SELECT_TYPE_HUSSER = 20;
    private static final int SELECT_TYPE_OTHERSER = 30;
    /**
     * Value 0 shows the house-service tab and 1 the other-service tab; switchMenu is the only
     * place that changes it, and the listeners and submit branch on it.
     */
    private int menuPosition = 0;//菜单位置
    private JudgeOverBean husSelect;//房屋选择
    private JudgeOverBean husSerSelect;
    private JudgeOverBean otherSelect;//其他服务
    private List<TaskConfigBean> taskConfigBeans = new ArrayList<>();//任务编号和name
    private ACache aCache;//缓存
    /**
     * Set true when a popup pick starts a request chain and cleared in onFinishData; while true,
     * callSelectPop returns without opening, so a second pick cannot overlap an unfinished chain.
     */
    private boolean husServiceLoading;//是否房源服务获取
    /**
     * The two ready flags become true only when a detail response arrives and are cleared on each
     * new pick; submit refuses to send until the current tab's flag is true.
     */
    private boolean husLoadReady;//房源服务准备
    private boolean otherLoadReady;//其他准备
    private MsgJudgeParamBean paramBean;//是否有外界参数传入
    /**
     * These flags let the passed task id be matched only on the first service list of each kind,
     * so later house changes fall back to the first service.
     */
    private boolean firstLoadHusTsk=true;//首次加载房源服务
    private boolean firstLoadOtherTsk=true;//首次加载其他服务

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initData registers listeners on views found by initView, and the list
        // responses read paramBean, which initBundle must set before any request goes out.
        view = inflater.inflate(R.layout.fragment_judge, container, false);
        initView();
        initBundle();
        initData();
        return view;
    }

    /**
     * 初始化view
     */
    private void initView() {
        judge_cen_source = (LinearLayout) view.findViewById(R.id.judge_cen_source);//房源输入
        judge_menu_bussi = (LinearLayout) view.findViewById(R.id.judge_menu_bussi);
        judge_menu_other = (LinearLayout) view.findViewById(R.id.judge_menu_other);
        judge_menu_bussic_icon = (ImageView) view.findViewById(R.id.judge_menu_bussic_icon);
        judge_menu_other_icon = (ImageView) view.findViewById(R.id.judge_menu_other_icon);
        judge_cen_source = (LinearLayout) view.findViewById(R.id.judge_cen_source);
        judge_sel_hus_ll = (LinearLayout) view.findViewById(R.id.judge_sel_hus_ll);
        judge_cen_servicell = (LinearLayout) view.findViewById(R.id.judge_cen_servicell);
        judge_cen_hus = (MyTextView) view.findViewById(R.id.judge_cen_hus);
        judge_cen_service = (MyTextView) view.findViewById(R.id.judge_cen_service);
        judge_cen_service_content = (MyTextView) view.findViewById(R.id.judge_cen_service_content);
        judge_cen_otherll = (LinearLayout) view.findViewById(R.id.judge_cen_otherll);
        evalt_top_dristar = (StarBar) view.findViewById(R.id.evalt_top_dristar);
        judge_bot_inout = (MyEditText) view.findViewById(R.id.judge_bot_inout);
        judge_cen_other_content = (MyTextView) view.findViewById(R.id.judge_cen_other_content);
        judge_cen_otherser = (MyTextView) view.findViewById(R.id.judge_cen_otherser);
        judge_bot_sumbit = (MyTextView) view.findViewById(R.id.judge_bot_sumbit);
        evalt_top_dristar.setIntegerMark(true);
        judge_menu_bussi.setOnClickListener(this);
        judge_menu_other.setOnClickListener(this);
        judge_cen_source.setOnClickListener(this);
        judge_cen_servicell.setOnClickListener(this);
        judge_cen_otherll.setOnClickListener(this);
        judge_bot_sumbit.setOnClickListener(this);

    }

    /**
     * 获取外界传输值
     */
    private void initBundle() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            paramBean = (MsgJudgeParamBean) bundle.getSerializable("paramBean");
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        aCache = ACache.get(getContext());
        // The cached list maps service numbers to display names and is used by createTaskListName
        // to rename services in each list response.
        taskConfigBeans = (List<TaskConfigBean>) aCache.getAsObject("citytaskcofiglist");
        if (taskConfigBeans == null) {
            // Nothing cached before MainActivity's start-up request answers: the services keep the server's titles.
            taskConfigBeans = new ArrayList<>();
        }
        // Both list requests are sent at once, and their responses may arrive in either order,
        // since each tab keeps its own lists and selection.
        WebServiceApi.getInstance().getUserTaskHouses(this, 10);//获取房屋
        WebServiceApi.getInstance().getUserTaskService(this, 10);//获取所有服务
        evalt_top_dristar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                // The mark is stored in the bean of the visible tab, so switching away and back
                // restores it through resetSerDet. Before that tab's detail has arrived, the bean
                // is null and the change is not stored.
                if (menuPosition == 0) {
                    if (preferSerdetBean == null) {
                        return;
                    }
                    preferSerdetBean.setEvaluate(new Float(mark).intValue());
                } else if (menuPosition == 1) {
                    if (preferOtherBean == null) {
                        return;
                    }
                    preferOtherBean.setEvaluate(new Float(mark).intValue());
                }

            }
        });
        judge_bot_inout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same routing as the star listener: text typed on tab 0 goes into
                // preferSerdetBean and text on tab 1 into preferOtherBean, as the full current
                // string each time.
                if (menuPosition == 0) {
                    if (preferSerdetBean == null) {
                        return;
                    }
                    preferSerdetBean.setContent(s.toString());
                } else if (menuPosition == 1) {
                    if (preferOtherBean == null) {
                        return;
                    }
                    preferOtherBean.setContent(s.toString());
                }

            }
        });


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        TextTagUtils.lockViewEnable(v, 1000);
        switch (v.getId()) {
            case R.id.judge_menu_bussi:
                switchMenu(0);
                break;
            case R.id.judge_menu_other:
                switchMenu(1);
                break;
            case R.id.judge_cen_source://选择房源
                callSelectPop(SELECT_TYPE_HUS);
                break;
            case R.id.judge_cen_servicell://选择房源下对应服务
                callSelectPop(SELECT_TYPE_HUSSER);
                break;
            case R.id.judge_cen_otherll:
                callSelectPop(SELECT_TYPE_OTHERSER);
                break;
            case R.id.judge_bot_sumbit:
                // The mark is truncated to an int, so 3.5 stars are sent as 3, and 0.5 becomes 0
                // and fails the mark check below.
                int mark = new Float(evalt_top_dristar.getMark()).intValue();
                String content = judge_bot_inout.getText().toString();
                if (menuPosition == 0) {
                    String hustitle = judge_cen_hus.getText().toString();
                    String husser = judge_cen_service.getText().toString();
                    String husser_content = judge_cen_service_content.getText().toString();
                    // The checks run in order and the first failure shows its message and returns,
                    // so the user sees field errors before the loading message.
                    if (TextUtils.isEmpty(hustitle)) {
                        ToastUtil.showToast(getContext(), "请选择房源", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Picking a new house nulls husSerSelect and clears husLoadReady. This
                    // blank-text check, backed by clearHouseContent, asks for a service first.
                    if (TextUtils.isEmpty(husser) && TextUtils.isEmpty(husser_content)) {
                        ToastUtil.showToast(getContext(), "请选择该房源下的服务", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (mark <= 0) {
                        ToastUtil.showToast(getContext(), "请评分", Toast.LENGTH_SHORT);
                        return;
                    }

                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast(getContext(), "请输入评价内容", Toast.LENGTH_SHORT);
                        return;
                    }
                    // husLoadReady is only set by the detail response, which follows a service
                    // being chosen for a chosen house, so husSerSelect and husSelect are both set
                    // once this check passes.
                    if (!husLoadReady) {
                        ToastUtil.showToast(getContext(), "请等候数据加载完成", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Submit stays disabled while the request runs; onFinishData re-enables it
                    // only when the request fails, since success finishes the activity.
                    judge_bot_sumbit.setEnabled(false);
                    DialogUtil.showDlg("正在提交", getContext());
                    // The house tab sends the selected service's id, title, number and user type
                    // along with the house id, the truncated mark and the typed text.
                    WebServiceApi.getInstance().editUserTaskEvaluate(this, husSerSelect.getId(), husSerSelect.getTitle(), SELECT_TYPE_HUS, husSerSelect.getNumber(), husSelect.getHouseId(), mark, content, 10, husSerSelect.getUserType());
                } else if (menuPosition == 1) {
                    String othser = judge_cen_otherser.getText().toString();
                    String othercontnet = judge_cen_other_content.getText().toString();
                    // The other tab needs no house, so the house id argument below is 0 and the
                    // type argument is 20.
                    if (TextUtils.isEmpty(othser) && TextUtils.isEmpty(othercontnet)) {
                        ToastUtil.showToast(getContext(), "请选择服务", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (mark <= 0) {
                        ToastUtil.showToast(getContext(), "请评分", Toast.LENGTH_SHORT);
                        return;
                    }

                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast(getContext(), "请输入评价内容", Toast.LENGTH_SHORT);
                        return;
                    }
                    // otherLoadReady is only set once a service has been picked and its detail has
                    // arrived, so otherSelect is set once this check passes.
                    if (!otherLoadReady) {
                        ToastUtil.showToast(getContext(), "请等候数据加载完成", Toast.LENGTH_SHORT);
                        return;
                    }
                    judge_bot_sumbit.setEnabled(false);
                    DialogUtil.showDlg("正在提交", getContext());
                    WebServiceApi.getInstance().editUserTaskEvaluate(this, otherSelect.getId(), otherSelect.getTitle(), 20, otherSelect.getNumber(), 0, mark, content, 10, otherSelect.getUserType());

                }

                break;
            default:
                break;

        }
    }

    /**
     * 调用多功能列表
     */
    private void callSelectPop(final int tag) {
        // Returns quietly while a pick's request chain is still running, so the lists cannot
        // change under an open popup.
        if (husServiceLoading) {
            return;
        }
        // A single popup manager is created on first use; its listener switches on the tag passed
        // back, so one instance serves all three lists.
        if (judgeSelectPopManager == null) {
            judgeSelectPopManager = new JudgeSelectPopManager(getContext(), new JudgeSelectPopManager.ItemFunctionListener() {
                @Override
                public void itemSelect(int position, int tag) {
                    switch (tag) {
                        case SELECT_TYPE_HUS:
                            if (husSelect != null) {
                                // Choosing the entry already selected, as judged by
                                // JudgeOverBean.equals, returns at once and keeps the current
                                // service, mark and text.
                                if (husSelect.equals(husSelBans.get(position))) {//点击的是相同的房源
                                    return;
                                }
                            }
                            // The service choice and ready flag are reset before the new house is
                            // stored, so submit's blank-service check and ready check both fail
                            // until the new house's service list and detail arrive.
                            husSerSelect = null;
                            husLoadReady = false;
                            clearHouseContent();
                            husSelect = husSelBans.get(position);
                            judge_cen_hus.setText(husSelect.getTitle());
                            husServiceLoading = true;
                            // The service list response then selects a service itself and sends
                            // the detail request, so one house pick drives the whole chain.
                            WebServiceApi.getInstance().getUserHusService(JudgeFragment.this, husSelect.getHouseId());

                            break;
                        case SELECT_TYPE_HUSSER:
                            if (husSerSelect != null && husSerSelect.equals(serviceSelBans.get(position))) {
                                return;
                            }
                            // Picking a new service zeroes the mark and text and clears readiness
                            // until its saved evaluation arrives.
                            clearServiceContent();
                            husLoadReady = false;
                            husSerSelect = serviceSelBans.get(position);
                            judge_cen_service.setText(husSerSelect.getTitle());
                            judge_cen_service_content.setText(husSerSelect.getContent());
                            husServiceLoading = true;//防止过度点击
                            // The detail is looked up by service id, house id, service number and
                            // user type, and its saved mark and text then refill the form.
                            WebServiceApi.getInstance().getUserHusJudgeDetail(JudgeFragment.this, husSerSelect.getId(), SELECT_TYPE_HUS, husSelect.getHouseId(), husSerSelect.getNumber(), husSerSelect.getUserType());
                            break;
                        case SELECT_TYPE_OTHERSER:
                            if (otherSelect != null && otherSelect.equals(otherSelBans.get(position))) {
                                return;
                            }
                            // Same pattern as the house service: clear the labels, mark and text,
                            // drop readiness, show the new service, then load its saved
                            // evaluation.
                            clearOtherContent();
                            otherLoadReady = false;
                            otherSelect = otherSelBans.get(position);
                            judge_cen_otherser.setText(otherSelect.getTitle());
                            judge_cen_other_content.setText(otherSelect.getContent());
                            husServiceLoading = true;
                            WebServiceApi.getInstance().getUserJudgeDetail(JudgeFragment.this, otherSelect.getId(), SELECT_TYPE_HUS, otherSelect.getNumber(), otherSelect.getUserType());
                            break;

                    }
                }
            });
        }
        // setDatas receives the list, the row to anchor the popup to, and the tag that itemSelect
        // later receives back.
        switch (tag) {
            case SELECT_TYPE_HUS:
                judgeSelectPopManager.setDatas(husSelBans, judge_cen_source, SELECT_TYPE_HUS);
                break;
            case SELECT_TYPE_HUSSER:
                judgeSelectPopManager.setDatas(serviceSelBans, judge_cen_servicell, SELECT_TYPE_HUSSER);
                break;
            case SELECT_TYPE_OTHERSER://其他服务
                judgeSelectPopManager.setDatas(otherSelBans, judge_cen_otherll, SELECT_TYPE_OTHERSER);
                break;
        }
    }

    /**
     * 清空房源内容信息
     */
    private void clearHouseContent() {
        // The service labels are blanked so submit's blank-text check asks for a service until a
        // new one is shown.
        judge_cen_service.setText("");
        judge_cen_service_content.setText("");
        clearServiceContent();
    }

    /**
     * 清空服务内容
     */
    private void clearServiceContent() {
        // A mark of 0 and empty text leave submit failing its mark and content checks until the
        // user rates again or a saved evaluation is loaded.
        evalt_top_dristar.setStarMark(0);
        judge_bot_inout.setText("");
    }

    private void clearOtherContent() {
        judge_cen_otherser.setText("");
        judge_cen_other_content.setText("");
        clearServiceContent();
    }

    /**
     * 菜单切换
     *
     * @param position
     */
    private void switchMenu(int position) {
        // Tapping the current tab returns early, leaving the form untouched.
        if (position == menuPosition) {
            return;
        }
        menuPosition = position;
        switch (position) {
            case 0:
                judge_menu_bussic_icon.setImageResource(R.drawable.judge_top_service_sel);
                judge_menu_other_icon.setImageResource(R.drawable.swl_cicle_nor);
                judge_sel_hus_ll.setVisibility(View.VISIBLE);
                judge_cen_otherll.setVisibility(View.GONE);
                judge_cen_servicell.setVisibility(View.VISIBLE);
                // When this tab's detail has not arrived yet, the method returns before the
                // refill, leaving the star bar and text as they were.
                if (preferSerdetBean == null) {
                    return;
                }
                // Restores the mark and text the listeners have kept in step with the user's edits
                // on this tab.
                resetSerDet(preferSerdetBean);
                break;
            case 1:
                judge_menu_other_icon.setImageResource(R.drawable.judge_top_service_sel);
                judge_menu_bussic_icon.setImageResource(R.drawable.swl_cicle_nor);
                judge_sel_hus_ll.setVisibility(View.GONE);
                judge_cen_otherll.setVisibility(View.VISIBLE);
                judge_cen_servicell.setVisibility(View.GONE);
                if (preferOtherBean == null) {
                    return;
                }
                resetSerDet(preferOtherBean);
                break;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            case 551://房源获取
                // The house list is replaced, not appended, and a null list leaves it empty.
                husSelBans.clear();
                if (apiResponse.data.list != null) {
                    husSelBans.addAll(apiResponse.data.list);
                }
                // A house is picked only when none is chosen yet, so a later reload keeps the
                // user's pick. With a passed house id greater than 0 that appears in the list,
                // that house is chosen; otherwise the first one is. This auto-pick does not set
                // husServiceLoading.
                if (husSelect == null && husSelBans.size() > 0) {
                    boolean flag = false;
                    if (null != paramBean && paramBean.getHouseId() > 0) {
                        for (JudgeOverBean bean : husSelBans) {
                            if (bean.getHouseId() == paramBean.getHouseId()) {
                                flag = true;
                                husSelect = bean;
                                break;
                            }
                        }
                    }
                    if (!flag) {
                        husSelect = husSelBans.get(0);
                    }
                    judge_cen_hus.setText(husSelect.getTitle());
                    WebServiceApi.getInstance().getUserHusService(this, husSelect.getHouseId());
                }
                break;
            case 57://房源服务
                // Service titles are renamed from the cached config before being stored, so the
                // popup and labels show the config names.
                serviceSelBans.clear();
                List<JudgeOverBean> actual = apiResponse.data.list;
                if (actual != null) {
                    createTaskListName(actual);
                    serviceSelBans.addAll(actual);
                }
                // Unlike the house list, a service is picked on every non-empty response, because
                // each new house needs a fresh service. The passed task id is only tried on the
                // first response; a house picked later starts on its first service.
                if (serviceSelBans.size() > 0) {
                    boolean flag = false;
                    //获取服务
                    if (firstLoadHusTsk) {
                        firstLoadHusTsk=false;
                        if (null != paramBean &&paramBean.getTaskId()>0) {
                            for (JudgeOverBean bean : serviceSelBans) {
                                if (bean.getId() == paramBean.getTaskId()) {
                                    flag = true;
                                    husSerSelect = bean;
                                }
                            }
                        }
                    }
                    if (!flag) {
                        husSerSelect = serviceSelBans.get(0);
                    }
                    judge_cen_service.setText(husSerSelect.getTitle());
                    judge_cen_service_content.setText(husSerSelect.getContent());
                    // The chosen service's saved evaluation is requested next; readiness for
                    // submit waits on that response.
                    WebServiceApi.getInstance().getUserHusJudgeDetail(this, husSerSelect.getId(), SELECT_TYPE_HUS, husSelect.getHouseId(), husSerSelect.getNumber(), husSerSelect.getUserType());//房源
                }
                break;
            case 59:
                ToastUtil.showToast(getContext(), "成功提交评价", Toast.LENGTH_SHORT);
                // The host must be JudgeAnFeedbackActivity, or this cast throws
                // ClassCastException.
                JudgeAnFeedbackActivity act = (JudgeAnFeedbackActivity) getActivity();
                act.delayFinish();
                break;
            case 581:
                husSerdetBean = apiResponse.data.taskEvaluate;
                // A null evaluation becomes an empty bean, so the listeners always have a target
                // once this response is in.
                preferSerdetBean = (husSerdetBean == null) ? new TaskEvaluateDetailBean() : husSerdetBean;
                // The form is only refilled when tab 0 is showing; otherwise switchMenu(0) applies
                // this bean later.
                if (menuPosition == 0) {
                    resetSerDet(preferSerdetBean);
                }
                // Readiness is set last, after the bean and form are in place.
                husLoadReady = true;
                break;
            case 582://其他服务
                othSerdetBean = apiResponse.data.taskEvaluate;
                // Same as the house detail: an empty bean stands in when the server returned none,
                // and the form is refilled only if tab 1 is visible.
                preferOtherBean = (othSerdetBean == null) ? new TaskEvaluateDetailBean() : othSerdetBean;
                if (menuPosition == 1) {
                    resetSerDet(preferOtherBean);
                }
                otherLoadReady = true;
                break;
            case 552://其他服务
                // Handled like the service list: replaced, renamed from the config cache, then an
                // entry auto-picked.
                otherSelBans.clear();
                List<JudgeOverBean> result = apiResponse.data.list;
                if (result != null) {
                    createTaskListName(result);
                    otherSelBans.addAll(result);
                }
                // Picks only when nothing is chosen yet. If the passed task id is found here, the
                // screen switches to tab 1. preferOtherBean is still null at that point, so
                // switchMenu returns before refilling, and the detail response then fills the form
                // because menuPosition is already 1.
                if (otherSelect == null && otherSelBans.size() > 0) {
                    boolean flag = false;
                    //是否查找到传入的任务
                    if (firstLoadOtherTsk) {
                        firstLoadOtherTsk=false;
                        if (null != paramBean&&paramBean.getTaskId()>0) {
                            for (JudgeOverBean bean : otherSelBans) {
                                if (bean.getId() == paramBean.getTaskId()) {
                                    flag = true;
                                    otherSelect = bean;
                                    break;
                                }
                            }
                            if(flag){
                                switchMenu(1);
                            }
                        }
                    }
                    // Without a passed task id, or when it is not in this list, the first service
                    // is chosen.
                    if (!flag) {//未找到设置为第一个
                        otherSelect = otherSelBans.get(0);
                    }
                    judge_cen_otherser.setText(otherSelect.getTitle());
                    judge_cen_other_content.setText(otherSelect.getContent());
                    WebServiceApi.getInstance().getUserJudgeDetail(this, otherSelect.getId(), SELECT_TYPE_HUS, otherSelect.getNumber(), otherSelect.getUserType());
                }
                break;

        }
    }

    /**
     * 创建name
     *
     * @param itemBeans
     */
    private void createTaskListName(List<JudgeOverBean> itemBeans) {
        // Each item is checked against every config entry; an item whose number equals an entry's
        // number takes that entry's name as its title. TextUtils.equals also treats two null
        // numbers as equal. Items with no match keep the server's title, and with several matches
        // the last one wins.
        for (JudgeOverBean itemBean : itemBeans) {
            for (TaskConfigBean key : taskConfigBeans) {
                if (TextUtils.equals(key.getNumber(), itemBean.getNumber())) {
                    itemBean.setTitle(key.getName());
                }
            }
        }
    }

    @Override
    public void onFinishData(Integer tag, int onState) {
        super.onFinishData(tag, onState);
        switch (tag) {
            case 59:
                // The progress dialog is closed in both outcomes; only a failure re-enables submit
                // so the user can retry.
                DialogUtil.cancelDlg();
                if (onState != 0) {
                    judge_bot_sumbit.setEnabled(true);
                }
                break;
            // The detail responses release the popup lock. The house-service list response
            // releases it only when it failed or brought no services, since no detail follows.
            case 57:
                if (onState != 0 || serviceSelBans.isEmpty()) {
                    husServiceLoading = false;
                }
                break;
            case 581:
                // Each detail response ends a pick's request chain, so it releases the popup lock
                // whatever its outcome.
                husServiceLoading = false;
                break;
            case 582:
                husServiceLoading = false;
                break;


        }
    }

    /**
     * 填充评分和评价内容
     *
     * @param detailBean
     */
    private void resetSerDet(TaskEvaluateDetailBean detailBean) {
        // A null bean changes nothing. The cursor is moved to the end of the loaded text, so text
        // of 12 characters leaves it at position 12, ready for more typing.
        if (detailBean != null) {
            evalt_top_dristar.setStarMark(detailBean.getEvaluate());
            judge_bot_inout.setText(detailBean.getContent());
            judge_bot_inout.setSelection(judge_bot_inout.getText().toString().length());
        }
    }

}
