/*
 * Collects a withdrawal reason and, when the "showLock" extra is set, an unlock choice, then
 * submits a withdrawal request for the HouseBean passed in the "house" extra. onCreate builds the
 * views, and initData reads the extras and preselects option 1. Clicks either change the selection
 * or validate the form and call userUndoHus. Replies come back through OnSuccessData and
 * onFinishData under tag 43. On success the screen posts HouseStatueUpdateEvent and closes. On
 * failure it re-enables the submit button so the user can try again.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.HouseStatueUpdateEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class UndoMyHusActivity extends BaseActivity {
    private LinearLayout undo_unlock_yes, undo_unlock_no;
    private ImageView undo_unlock_yes_icon, undo_unlock_no_icon;
    private MyEditText undo_cen_input;
    private MyTextView undohus_bot_sumbit;
    private HouseBean houseBean;
    /**
     * Holds -1 when nothing is chosen, 0 for unlock and 1 for no unlock. initData sets it to 1
     * before any click can arrive.
     */
    private int menuPosition=-1;
    private LinearLayout undo_cen_lockll;
    /**
     * Read once from the intent. It decides whether the unlock row is visible and whether the
     * unlock choice changes the request code sent at submit.
     */
    private boolean showLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_undo_my_hus);
        initView();
        initData();
    }

    private void initView() {
        initTitleBar("撤销房源");
        undo_unlock_yes = (LinearLayout) findViewById(R.id.undo_unlock_yes);
        undo_unlock_no = (LinearLayout) findViewById(R.id.undo_unlock_no);
        undo_unlock_yes_icon = (ImageView) findViewById(R.id.undo_unlock_yes_icon);
        undo_unlock_no_icon = (ImageView) findViewById(R.id.undo_unlock_no_icon);
        undo_cen_input = findViewById(R.id.undo_cen_input);
        undohus_bot_sumbit = findViewById(R.id.undohus_bot_sumbit);
        undo_cen_lockll = findViewById(R.id.undo_cen_lockll);
        // Hidden by default; initData shows it again only when showLock is true.
        undo_cen_lockll.setVisibility(View.GONE);
        // Each clickable view shares this activity's onClick, which tells them apart by view id.
        undo_unlock_yes.setOnClickListener(this);
        undohus_bot_sumbit.setOnClickListener(this);
        undo_unlock_no.setOnClickListener(this);
    }

    private void initData() {
        // The house id from this bean is sent at submit, so a missing "house" extra would fail
        // only when the user submits.
        houseBean = (HouseBean) getIntent().getSerializableExtra("house");
        showLock = getIntent().getBooleanExtra("showLock", false);
        if(showLock){
            undo_cen_lockll.setVisibility(View.VISIBLE);
        }else{
            undo_cen_lockll.setVisibility(View.GONE);
        }
        // Starts on option 1, so submitting without touching the choice sends the no-unlock code.
        switchMenu(1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.undo_unlock_yes:
                switchMenu(0);
                break;
            case R.id.undo_unlock_no:
                switchMenu(1);
                break;
            case R.id.undohus_bot_sumbit:
                // Trimming first means a reason made only of spaces counts as empty and is
                // rejected.
                String des = undo_cen_input.getText().toString().trim();
                if (TextUtils.isEmpty(des)) {
                    ToastUtil.showToast(this, "您还未填写撤销理由", Toast.LENGTH_SHORT);
                    return;
                }
                // menuPosition is negative only before initData has run, because every later path
                // through switchMenu sets it to 0 or 1.
                if(showLock && menuPosition<0){
                    ToastUtil.showToast(this, "请选择是否拆锁", Toast.LENGTH_SHORT);
                    return;
                }
                DialogUtil.showDlg("正在提交", this);
                // The button stays disabled while the request runs so a second tap cannot send a
                // duplicate. onFinishData re-enables it only for a non-zero result.
                undohus_bot_sumbit.setEnabled(false);
                WebServiceApi.getInstance().userUndoHus(this, houseBean.getId(), des,
                        (showLock && menuPosition==0)?10:20);
                break;
            default:
                break;
        }
    }

    /**
     * @param position
     *      0 拆锁，1 不拆锁
     */
    private void switchMenu(int position) {
        // Icons are repainted only when the selection changes. A position other than 0 or 1 would
        // still be stored without touching the icons.
        if (position != menuPosition) {
            if (position == 0) {
                undo_unlock_yes_icon.setImageResource(R.drawable.judge_top_service_sel);
                undo_unlock_no_icon.setImageResource(R.drawable.swl_cicle_nor);
            } else if (position == 1) {
                undo_unlock_no_icon.setImageResource(R.drawable.judge_top_service_sel);
                undo_unlock_yes_icon.setImageResource(R.drawable.swl_cicle_nor);
            }
        }
        this.menuPosition = position;
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            case 43:
                ToastUtil.showToast(this, "房源撤销成功,你可以在历史中继续对其操作", Toast.LENGTH_LONG);
                /**
                 * 房源状态更新
                 */
                HouseStatueUpdateEvent event = new HouseStatueUpdateEvent();
                // Lets any EventBus subscriber to HouseStatueUpdateEvent react to the new status
                // before this screen closes.
                EventBus.getDefault().post(event);
                finish();
                break;

        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag) {
            case 43:
                DialogUtil.cancelDlg();
                // With resultType 0 the button stays disabled, because the success path has
                // already finished the activity. Any other value re-enables it for a retry.
                if (resultType != 0) {
                    undohus_bot_sumbit.setEnabled(true);
                }
                break;
        }
    }
}
