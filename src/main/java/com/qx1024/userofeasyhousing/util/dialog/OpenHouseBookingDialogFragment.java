/*
 * Shows a dialog where the user selects or clears one of up to two open-house weeks for a house,
 * then sends add or delete booking requests through WebServiceApi. Arguments or saved state supply
 * the house code, the two week options and the visit length. initWeekOption fills each row and
 * seeds the selection flags from each option's stored selection, and the row click handlers toggle
 * those flags. On submit the flags are compared with the stored state, and only weeks that differ
 * trigger a request; a successful request closes the dialog.
 */
package com.qx1024.userofeasyhousing.util.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.OHHOptionsBean;
import com.qx1024.userofeasyhousing.bean.OpenHouseHoursBean;
import com.qx1024.userofeasyhousing.http.APICallback;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class OpenHouseBookingDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    HashMap<String,OpenHouseHoursBean> hours = new HashMap<>();
    private String house_code;
    private OHHOptionsBean thisWeekOption;
    private OHHOptionsBean nextWeekOption;
    private int openHouseDuration = 2;

    /**
     * These hold the user's pending choice for each week, while each option's own isSelected stays
     * as the state that submit compares against.
     */
    private boolean isThisWeekOptionSelected;
    private boolean isNextWeekOptionSelected;

    private ImageView iv_ohh_option_this_week;
    private ImageView iv_ohh_option_next_week;

    /**
     * Reads the arguments as soon as they are set, under the same keys onSaveInstanceState uses.
     * getInt returns 0 for a missing key, and that 0 replaces the initial duration of 2.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        house_code = args.getString("house_code");
        thisWeekOption = (OHHOptionsBean) args.getSerializable("option_this_week");
        nextWeekOption = (OHHOptionsBean) args.getSerializable("option_next_week");
        openHouseDuration = args.getInt("openHouseDuration");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is discarded; a custom AppCompatDialog holding the inflated layout is
        // returned below.
        super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_open_house_booking,null);
        View ohh_option_this_week = view.findViewById(R.id.ohh_option_this_week);
        iv_ohh_option_this_week = view.findViewById(R.id.iv_ohh_option_this_week);
        TextView tv_ohh_option_this_week = view.findViewById(R.id.tv_ohh_option_this_week);

        View ohh_option_next_week = view.findViewById(R.id.ohh_option_next_week);
        iv_ohh_option_next_week = view.findViewById(R.id.iv_ohh_option_next_week);
        TextView tv_ohh_option_next_week = view.findViewById(R.id.tv_ohh_option_next_week);

        View btn_cancel = view.findViewById(R.id.btn_cancel);
        View btn_submit = view.findViewById(R.id.btn_submit);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One listener serves every request this click sends. A tag of 105 shows the
                // booking-success text and any other tag shows the change-success text, and the
                // first success dismisses the dialog.
                APICallback.OnResposeListener onResponse = new APICallback.OnResposeListener() {
                    @Override
                    public void OnFailureData(String error, Integer tag) {
                        ToastUtil.showToast(getContext(),error,Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                        ToastUtil.showToast(getContext(),tag==105?"预约成功":"修改成功",Toast.LENGTH_SHORT);
                        dismiss();
                    }

                    @Override
                    public void onFinishData(Integer tag, int resultType) {

                    }

                    @Override
                    public void OnErrorData(String msg, int statue, Integer tag) {
                        ToastUtil.showToast(getContext(),msg,Toast.LENGTH_SHORT);
                    }
                };


                // Only a week whose flag differs from its stored state sends a request: a newly
                // picked week is added, a newly cleared week is deleted, and an unchanged week
                // sends nothing. Example: if this week is stored as selected and the user taps
                // next week, the flags become false and true, so this week is deleted and next
                // week is added in two separate requests.
                if (thisWeekOption != null){
                    if (!thisWeekOption.isSelected() && isThisWeekOptionSelected){
                        WebServiceApi.getInstance().addOpenHouseBooking(onResponse,house_code,thisWeekOption.getWeek());
                    }else if (thisWeekOption.isSelected() && !isThisWeekOptionSelected){
                        WebServiceApi.getInstance().deleteOpenHouseBooking(onResponse,house_code,thisWeekOption.getWeek());

                    }
                }

                if (nextWeekOption != null){
                    if (!nextWeekOption.isSelected() && isNextWeekOptionSelected){
                        WebServiceApi.getInstance().addOpenHouseBooking(onResponse,house_code,nextWeekOption.getWeek());
                    }else if (nextWeekOption.isSelected() && !isNextWeekOptionSelected){
                        WebServiceApi.getInstance().deleteOpenHouseBooking(onResponse,house_code,nextWeekOption.getWeek());
                    }
                }
            }
        });

        // This restore runs after the listeners exist but before initWeekOption, so the rows are
        // built from the saved options. The selection flags are not saved and are reseeded from
        // the options.
        if (savedInstanceState!=null){
            house_code = savedInstanceState.getString("house_code");
            thisWeekOption = (OHHOptionsBean) savedInstanceState.getSerializable("option_this_week");
            nextWeekOption = (OHHOptionsBean) savedInstanceState.getSerializable("option_next_week");
            openHouseDuration = savedInstanceState.getInt("openHouseDuration");
        }

        initWeekOption(thisWeekOption,ohh_option_this_week,tv_ohh_option_this_week,iv_ohh_option_this_week,iv_ohh_option_next_week,true);
        initWeekOption(nextWeekOption,ohh_option_next_week,tv_ohh_option_next_week,iv_ohh_option_next_week,iv_ohh_option_this_week,false);

        AppCompatDialog dialog = new AppCompatDialog(getContext());
        dialog.setContentView(view);

        return dialog;
    }

    private void initWeekOption(OHHOptionsBean weekOption,View content,TextView label,ImageView imageView,ImageView otherImageView,boolean isThisWeek){

        // A null option or an empty start time hides the row and skips seeding its flag and its
        // click handler.
        if (weekOption == null || weekOption.getStartTime().length() == 0){
            content.setVisibility(View.GONE);
            return;
        }
        content.setVisibility(View.VISIBLE);
        label.setText(getShowTime(weekOption.getStartTime(),openHouseDuration));
        if (isThisWeek){
            isThisWeekOptionSelected = weekOption.isSelected();
        }else {
            isNextWeekOptionSelected = weekOption.isSelected();
        }

        // The icon first shows the stored selection; after that, the click handler redraws both
        // icons from the flags.
        imageView.setImageResource(weekOption.isSelected()? R.drawable.judge_top_service_sel : R.drawable.swl_cicle_nor);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one of the two weeks can be selected at a time
                if (isThisWeek){
                    // Example: with next week selected, tapping this week turns its flag true,
                    // which forces next week's flag to false. Tapping this week again turns it
                    // false and leaves next week false.
                    isThisWeekOptionSelected=!isThisWeekOptionSelected;
                    isNextWeekOptionSelected = isThisWeekOptionSelected?false:isNextWeekOptionSelected;
                }else {
                    isNextWeekOptionSelected=!isNextWeekOptionSelected;
                    isThisWeekOptionSelected = isNextWeekOptionSelected?false:isThisWeekOptionSelected;
                }
                iv_ohh_option_this_week.setImageResource(isThisWeekOptionSelected? R.drawable.judge_top_service_sel : R.drawable.swl_cicle_nor);
                iv_ohh_option_next_week.setImageResource(isNextWeekOptionSelected? R.drawable.judge_top_service_sel : R.drawable.swl_cicle_nor);
            }
        });
    }

    /**
     * When getHM gives five characters, the label is the date and weekday parts, a space, the
     * start time, then a dash and the end time. Any other length returns startTime untouched.
     */
    private String getShowTime(String startTime, int openHouseDuration){
        String ymdTime = DateUtils.getMD(startTime);
        String hmTime = DateUtils.getHM(startTime);
        String eeeeTime = DateUtils.getEEEE(startTime);
        String result ;
        if (hmTime.length() == 5){
            result = ymdTime + eeeeTime + " " + hmTime;
            Calendar cal1=Calendar.getInstance();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d = null;
            try {
                d = sdf1.parse(startTime);
                cal1.setTime(d);
                // Adds the visit length in hours, but only HH:mm is shown: 14:00 plus 2 shows as
                // 16:00, and 23:00 plus 2 wraps to 01:00.
                cal1.add(Calendar.HOUR, openHouseDuration);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String endTime = sdf.format(cal1.getTime());
                result +="-" + endTime;

            } catch (ParseException e) {
                // A parse failure leaves the label with no end time.
                e.printStackTrace();
            }
            return result;
        }else {
            return startTime;
        }
    }

    /**
     * Saves the four inputs so a recreated dialog rebuilds the same rows.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("house_code", house_code);
        outState.putSerializable("option_this_week", thisWeekOption);
        outState.putSerializable("option_next_week", nextWeekOption);
        outState.putInt("openHouseDuration", openHouseDuration);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
