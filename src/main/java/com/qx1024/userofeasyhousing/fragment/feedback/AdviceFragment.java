/*
 * Takes one free-text suggestion and submits it to the server. On a submit tap, empty text is
 * rejected with a toast. Otherwise the input is locked, a progress dialog is shown and
 * editUserAdvice is called, with its reply handled under tag 60. Success shows a toast and asks
 * the host to close after a delay. The host is cast to JudgeAnFeedbackActivity, so it must be that
 * activity. onFinishData always closes the dialog, and on failure it unlocks the input and the
 * button for another try.
 */
package com.qx1024.userofeasyhousing.fragment.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.mine.JudgeAnFeedbackActivity;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class AdviceFragment extends BaseFragment {
    private View view;
    private MyEditText advice_cen_input;
    private MyTextView advice_bot_sumbit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_advice, container, false);
        initView();
        return view;
    }

    private void initView() {
        advice_cen_input = (MyEditText) view.findViewById(R.id.advice_cen_input);
        advice_bot_sumbit = (MyTextView) view.findViewById(R.id.advice_bot_sumbit);

        advice_bot_sumbit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The tapped view is passed to TextTagUtils with 1000 ms. The submit button is re-enabled
        // directly in onFinishData when a request fails.
        TextTagUtils.lockViewEnable(v, 1000L);
        switch (v.getId()) {
            case R.id.advice_bot_sumbit:
                String input = advice_cen_input.getText().toString();
                // Only a completely empty string is rejected; text made only of spaces is still
                // submitted.
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.showToast(getContext(), "请输入内容", Toast.LENGTH_SHORT);
                    return;
                }
                advice_cen_input.setEnabled(false);
                DialogUtil.showDlg("正在提交", getContext());
                WebServiceApi.getInstance().editUserAdvice(this, input);
                break;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            case 60:
                // getActivity() is cast to JudgeAnFeedbackActivity, so a different host would
                // throw here.
                ToastUtil.showToast(getContext(), "提交成功", Toast.LENGTH_SHORT);
                ((JudgeAnFeedbackActivity) getActivity()).delayFinish();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag) {
            case 60:
                // The dialog closes whatever the result. After success the input stays disabled,
                // because the host is about to close.
                DialogUtil.cancelDlg();
                if (resultType != 0) {
                    advice_cen_input.setEnabled(true);
                    advice_bot_sumbit.setEnabled(true);
                }
                break;
        }
    }
}
