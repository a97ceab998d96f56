/*
 * Loads a house's open-house time slots for two weekends from the web service and shows them in
 * sixteen slot views: Saturday and Sunday of this week and next week, four slots per day. Each
 * week keeps at most one selected slot view, and submitting sends one request per week: add the
 * chosen start time, or delete the week's open house when nothing is chosen. initData's response
 * fills thisWeek, nextWeek and the two option lists through refreshView, and submit does nothing
 * until that has happened. Network callbacks report back through mHandler messages, which show a
 * toast and, on success, close the screen.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.bean.OHHOptionsBean;
import com.qx1024.userofeasyhousing.http.APICallback;
import com.qx1024.userofeasyhousing.http.APICallback2;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.APIResponse2;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.devio.takephoto.uitl.ILog;

/**
 * 开放日时间段设置
 */

public class OpenHouseHoursActivity extends BaseActivity {
    /**
     * Message codes for mHandler: a request succeeded, or a request failed with its error text in
     * msg.obj.
     */
    private static final int MODIFY_OHH_SUCESS = 100;
    private static final int REQUEST_FAILD = 101;

    private String house_code;  //房源编码
    /**
     * Slot length in hours, shown in the title; the response's "openHouseDuration" value replaces
     * this default of 2.
     */
    private int openHouseDuration = 2;

    private TextView tv_this_saturday;
    private TextView tv_this_sunday;
    private TextView tv_next_saturday;
    private TextView tv_next_sunday;

    private TextView tv_this_saturday_hour_1;
    private TextView tv_this_saturday_hour_2;
    private TextView tv_this_saturday_hour_3;
    private TextView tv_this_saturday_hour_4;
    private TextView tv_this_sunday_hour_1;
    private TextView tv_this_sunday_hour_2;
    private TextView tv_this_sunday_hour_3;
    private TextView tv_this_sunday_hour_4;

    private TextView tv_next_saturday_hour_1;
    private TextView tv_next_saturday_hour_2;
    private TextView tv_next_saturday_hour_3;
    private TextView tv_next_saturday_hour_4;
    private TextView tv_next_sunday_hour_1;
    private TextView tv_next_sunday_hour_2;
    private TextView tv_next_sunday_hour_3;
    private TextView tv_next_sunday_hour_4;

    private View open_house_hours_submit;

    /**
     * Week keys taken from the response, with the smaller numeric suffix assigned to thisWeek;
     * both stay null until refreshView succeeds.
     */
    String thisWeek;
    String nextWeek;
    /**
     * Eight options per week as the code indexes them: 0 to 3 are Saturday's slots and 4 to 7 are
     * Sunday's, in view order.
     */
    List<OHHOptionsBean> thisWeekOptions;
    List<OHHOptionsBean> nextWeekOptions;
    /**
     * The one selected slot view of each week, or null when the week has none, which makes submit
     * send a delete for that week.
     */
    private View thisWeekSelectedHour;
    private View nextWeekSelectedHour;

    /**
     * Created with the default constructor, so it uses the looper of the thread that builds the
     * activity. Callback results are handled there, including toasts and finish(). Each week's
     * success posts its own message, so whichever success arrives first closes the screen.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MODIFY_OHH_SUCESS:
                    ToastUtil.showToast(OpenHouseHoursActivity.this, "提交成功", Toast.LENGTH_SHORT);
                    finish();
                    break;
                case REQUEST_FAILD:
                    String errMsg = (String) msg.obj;
                    ToastUtil.showToast(OpenHouseHoursActivity.this, errMsg, Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_open_house_hours);
        // The house code is read from the launching intent and used in every web service call on
        // this screen.
        house_code = getIntent().getStringExtra("house_code");

        // initView must run before initData, because the response handler writes into the views
        // that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        initTitleBar("开放日时段");

        tv_this_saturday = (TextView) findViewById(R.id.tv_this_saturday);
        tv_this_sunday = (TextView) findViewById(R.id.tv_this_sunday);
        tv_next_saturday = (TextView) findViewById(R.id.tv_next_saturday);
        tv_next_sunday = (TextView) findViewById(R.id.tv_next_sunday);

        tv_this_saturday_hour_1 = (TextView) findViewById(R.id.tv_this_saturday_hour_1);
        tv_this_saturday_hour_2 = (TextView) findViewById(R.id.tv_this_saturday_hour_2);
        tv_this_saturday_hour_3 = (TextView) findViewById(R.id.tv_this_saturday_hour_3);
        tv_this_saturday_hour_4 = (TextView) findViewById(R.id.tv_this_saturday_hour_4);

        tv_this_sunday_hour_1 = (TextView) findViewById(R.id.tv_this_sunday_hour_1);
        tv_this_sunday_hour_2 = (TextView) findViewById(R.id.tv_this_sunday_hour_2);
        tv_this_sunday_hour_3 = (TextView) findViewById(R.id.tv_this_sunday_hour_3);
        tv_this_sunday_hour_4 = (TextView) findViewById(R.id.tv_this_sunday_hour_4);

        tv_next_saturday_hour_1 = (TextView) findViewById(R.id.tv_next_saturday_hour_1);
        tv_next_saturday_hour_2 = (TextView) findViewById(R.id.tv_next_saturday_hour_2);
        tv_next_saturday_hour_3 = (TextView) findViewById(R.id.tv_next_saturday_hour_3);
        tv_next_saturday_hour_4 = (TextView) findViewById(R.id.tv_next_saturday_hour_4);

        tv_next_sunday_hour_1 = (TextView) findViewById(R.id.tv_next_sunday_hour_1);
        tv_next_sunday_hour_2 = (TextView) findViewById(R.id.tv_next_sunday_hour_2);
        tv_next_sunday_hour_3 = (TextView) findViewById(R.id.tv_next_sunday_hour_3);
        tv_next_sunday_hour_4 = (TextView) findViewById(R.id.tv_next_sunday_hour_4);

        open_house_hours_submit = findViewById(R.id.open_house_hours_submit);

        // true binds a slot to this week's selection and false to next week's, so each week keeps
        // its own single choice.
        setOnClickListener(tv_this_saturday_hour_1, true);
        setOnClickListener(tv_this_saturday_hour_2, true);
        setOnClickListener(tv_this_saturday_hour_3, true);
        setOnClickListener(tv_this_saturday_hour_4, true);

        setOnClickListener(tv_this_sunday_hour_1, true);
        setOnClickListener(tv_this_sunday_hour_2, true);
        setOnClickListener(tv_this_sunday_hour_3, true);
        setOnClickListener(tv_this_sunday_hour_4, true);

        setOnClickListener(tv_next_saturday_hour_1, false);
        setOnClickListener(tv_next_saturday_hour_2, false);
        setOnClickListener(tv_next_saturday_hour_3, false);
        setOnClickListener(tv_next_saturday_hour_4, false);

        setOnClickListener(tv_next_sunday_hour_1, false);
        setOnClickListener(tv_next_sunday_hour_2, false);
        setOnClickListener(tv_next_sunday_hour_3, false);
        setOnClickListener(tv_next_sunday_hour_4, false);

        open_house_hours_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a response has been laid out there are no week keys to send, so the tap is
                // ignored.
                if (thisWeek == null || nextWeek == null) {
                    return;
                }
                // A request goes out for both weeks on every submit, whether or not that week's
                // choice changed.
                requestWeekHours(thisWeekSelectedHour, thisWeek, getStartTimeByView(thisWeekSelectedHour, thisWeekOptions));
                requestWeekHours(nextWeekSelectedHour, nextWeek, getStartTimeByView(nextWeekSelectedHour, nextWeekOptions));
            }
        });
    }

    /**
     * A null selection deletes the week's open house, and any other selection adds it with the
     * given start time. Failure and error callbacks both post REQUEST_FAILD with the message to
     * show, and onFinishData does nothing.
     */
    private void requestWeekHours(View selectedHourView, String weekName, String selectedStartTime) {
        if (selectedHourView == null) {  //取消开放日
            WebServiceApi.getInstance().deleteOpenHouseHours(new APICallback.OnResposeListener() {
                @Override
                public void OnFailureData(String errMsg, Integer code) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = REQUEST_FAILD;
                    msg.obj = errMsg;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void OnSuccessData(APIResponse response, Integer code) {
                    mHandler.sendEmptyMessage(MODIFY_OHH_SUCESS);
                }

                @Override
                public void OnErrorData(String errorMsg, int errorCode, Integer code) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = REQUEST_FAILD;
                    msg.obj = errorMsg;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFinishData(Integer code, int fromHttp) {

                }
            }, house_code, weekName);
        } else {
            WebServiceApi.getInstance().addOpenHouseHours(new APICallback.OnResposeListener() {
                @Override
                public void OnFailureData(String errMsg, Integer code) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = REQUEST_FAILD;
                    msg.obj = errMsg;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void OnSuccessData(APIResponse response, Integer code) {
                    mHandler.sendEmptyMessage(MODIFY_OHH_SUCESS);
                }

                @Override
                public void OnErrorData(String errorMsg, int errorCode, Integer code) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = REQUEST_FAILD;
                    msg.obj = errorMsg;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFinishData(Integer code, int fromHttp) {

                }
            }, house_code, weekName, selectedStartTime);
        }
    }

    /**
     * Finds the option index from the view id. This week's and next week's views share the same
     * indexes, so the list passed in decides which week's start time is read. For example,
     * tv_next_sunday_hour_2 gives index 5 of optionsList. A null view or any other id returns "".
     */
    private String getStartTimeByView(View selectedHourView, List<OHHOptionsBean> optionsList) {
        String startTime = "";
        if (selectedHourView == null) {
            return startTime;
        }
        switch (selectedHourView.getId()) {
            case R.id.tv_this_saturday_hour_1:
            case R.id.tv_next_saturday_hour_1:
                startTime = optionsList.get(0).getStartTime();
                break;
            case R.id.tv_this_saturday_hour_2:
            case R.id.tv_next_saturday_hour_2:
                startTime = optionsList.get(1).getStartTime();
                break;
            case R.id.tv_this_saturday_hour_3:
            case R.id.tv_next_saturday_hour_3:
                startTime = optionsList.get(2).getStartTime();
                break;
            case R.id.tv_this_saturday_hour_4:
            case R.id.tv_next_saturday_hour_4:
                startTime = optionsList.get(3).getStartTime();
                break;
            case R.id.tv_this_sunday_hour_1:
            case R.id.tv_next_sunday_hour_1:
                startTime = optionsList.get(4).getStartTime();
                break;
            case R.id.tv_this_sunday_hour_2:
            case R.id.tv_next_sunday_hour_2:
                startTime = optionsList.get(5).getStartTime();
                break;
            case R.id.tv_this_sunday_hour_3:
            case R.id.tv_next_sunday_hour_3:
                startTime = optionsList.get(6).getStartTime();
                break;
            case R.id.tv_this_sunday_hour_4:
            case R.id.tv_next_sunday_hour_4:
                startTime = optionsList.get(7).getStartTime();
                break;
        }
        return startTime;
    }

    /**
     * Maps only next-week slot ids to indexes 0 to 7, but reads the start time from
     * thisWeekOptions. A null view or any other id returns "".
     */
    private String getNextWeekStartTimeByView(View thisWeekSelectedHour) {
        String startTime = "";
        if (thisWeekSelectedHour == null) {
            return startTime;
        }

        switch (thisWeekSelectedHour.getId()) {
            case R.id.tv_next_saturday_hour_1:
                startTime = thisWeekOptions.get(0).getStartTime();
                break;
            case R.id.tv_next_saturday_hour_2:
                startTime = thisWeekOptions.get(1).getStartTime();
                break;
            case R.id.tv_next_saturday_hour_3:
                startTime = thisWeekOptions.get(2).getStartTime();
                break;
            case R.id.tv_next_saturday_hour_4:
                startTime = thisWeekOptions.get(3).getStartTime();
                break;
            case R.id.tv_next_sunday_hour_1:
                startTime = thisWeekOptions.get(4).getStartTime();
                break;
            case R.id.tv_next_sunday_hour_2:
                startTime = thisWeekOptions.get(5).getStartTime();
                break;
            case R.id.tv_next_sunday_hour_3:
                startTime = thisWeekOptions.get(6).getStartTime();
                break;
            case R.id.tv_next_sunday_hour_4:
                startTime = thisWeekOptions.get(7).getStartTime();
                break;
        }
        return startTime;
    }

    private void initData() {
        // Success hands response.data to the parser. Failure, error and finish only log, which
        // leaves the views empty and thisWeek null, so submit stays a no-op.
        WebServiceApi.getInstance().getOpenHouseHours(new APICallback2.OnResposeListener() {
            @Override
            public void OnFailureData(String errMsg, Integer code) {
                ILog.e1(" houser -- onFailureDate ");
            }

            @Override
            public void OnSuccessData(APIResponse2 response, Integer code) {
                ILog.e1(" houser -- OnSuccessData ");
                HashMap<String, List<OHHOptionsBean>> hours = new HashMap<>();
                Set<String> weekOpenHours = response.data.keySet();
                Iterator<String> it = weekOpenHours.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    // Every key except "openHouseDuration" is treated as a week whose value is a
                    // JSON array of options, parsed with Gson into OHHOptionsBean objects.
                    if ("openHouseDuration".equals(key)) {
                        openHouseDuration = response.data.get("openHouseDuration").getAsInt();
                    } else {
                        response.data.get(key).getAsJsonArray();
                        Gson gson = new Gson();
                        List<OHHOptionsBean> optionList = gson.fromJson(response.data.get(key).getAsJsonArray(), new TypeToken<List<OHHOptionsBean>>() {
                        }.getType());
                        hours.put(key, optionList);
                    }
                }
                // The title is rebuilt after the loop so it shows the duration read from the
                // response.
                refreshView(hours);
                refreshTitle();
            }

            @Override
            public void OnErrorData(String errorMsg, int errorCode, Integer code) {
                ILog.e1(" houser -- OnErrorData ");
            }

            @Override
            public void onFinishData(Integer code, int fromHttp) {
                ILog.e1(" houser -- onFinishData ");
            }
        }, house_code);
    }

    private void refreshTitle() {
        // This replaces the plain title set in initView, adding the slot length in hours.
        initTitleBar("开放日时间段 - 时长" + openHouseDuration + "小时");
    }

    private void refreshView(HashMap<String, List<OHHOptionsBean>> hours) {
        if (hours == null || hours.size() == 0) {
            return;
        }
        Set<String> weeks = hours.keySet();
        // With more than two week keys, toArray allocates a larger array and the length check
        // returns. With one key, toArray sets the second slot to null, which the null check below
        // rejects.
        String[] weeksArray = new String[2];
        weeks.toArray(weeksArray);
        if (weeksArray == null || weeksArray.length != 2) {
            return;
        } else if (weeksArray.length == 1) {
            return;
        }
        // Both keys need at least eight characters, because the order comparison parses everything
        // from index 6 onward.
        if (weeksArray[0] == null || weeksArray[0].length() < 8 || weeksArray[1] == null || weeksArray[1].length() < 8) {
            return;
        }

        // HashMap key order is not fixed, so the numeric suffixes decide which week comes first.
        // For suffixes "03" and "04", 3 < 4 makes the first key thisWeek. A suffix that is not all
        // digits throws NumberFormatException.
        if (Integer.valueOf(weeksArray[0].substring(6)) < Integer.valueOf(weeksArray[1].substring(6))) {
            thisWeek = weeksArray[0];
            nextWeek = weeksArray[1];
        } else {
            thisWeek = weeksArray[1];
            nextWeek = weeksArray[0];
        }
        thisWeekOptions = hours.get(thisWeek);
        nextWeekOptions = hours.get(nextWeek);

        // Day headings take the month and day from each day's first slot: index 0 for Saturday and
        // index 4 for Sunday. A shorter list leaves the date part empty.
        String thisSaturday = "";
        if (thisWeekOptions != null && thisWeekOptions.size() > 0) {
            thisSaturday = DateUtils.getMD(thisWeekOptions.get(0).getStartTime());
        }

        String thisSunday = "";
        if (thisWeekOptions != null && thisWeekOptions.size() > 4) {
            thisSunday = DateUtils.getMD(thisWeekOptions.get(4).getStartTime());
        }

        String nextSaturday = "";
        if (nextWeekOptions != null && nextWeekOptions.size() > 0) {
            nextSaturday = DateUtils.getMD(nextWeekOptions.get(0).getStartTime());
        }

        String nextSunday = "";
        if (nextWeekOptions != null && nextWeekOptions.size() > 4) {
            nextSunday = DateUtils.getMD(nextWeekOptions.get(4).getStartTime());
        }

        tv_this_saturday.setText("星期六" + thisSaturday);
        tv_this_sunday.setText("星期日" + thisSunday);
        tv_next_saturday.setText("星期六" + nextSaturday);
        tv_next_sunday.setText("星期日" + nextSunday);

        // The slot lookups below have no size guard, so each week list must hold at least eight
        // options, or get throws IndexOutOfBoundsException.
        refreshOption(tv_this_saturday_hour_1, thisWeekOptions.get(0), true);
        refreshOption(tv_this_saturday_hour_2, thisWeekOptions.get(1), true);
        refreshOption(tv_this_saturday_hour_3, thisWeekOptions.get(2), true);
        refreshOption(tv_this_saturday_hour_4, thisWeekOptions.get(3), true);

        refreshOption(tv_this_sunday_hour_1, thisWeekOptions.get(4), true);
        refreshOption(tv_this_sunday_hour_2, thisWeekOptions.get(5), true);
        refreshOption(tv_this_sunday_hour_3, thisWeekOptions.get(6), true);
        refreshOption(tv_this_sunday_hour_4, thisWeekOptions.get(7), true);

        refreshOption(tv_next_saturday_hour_1, nextWeekOptions.get(0), false);
        refreshOption(tv_next_saturday_hour_2, nextWeekOptions.get(1), false);
        refreshOption(tv_next_saturday_hour_3, nextWeekOptions.get(2), false);
        refreshOption(tv_next_saturday_hour_4, nextWeekOptions.get(3), false);

        refreshOption(tv_next_sunday_hour_1, nextWeekOptions.get(4), false);
        refreshOption(tv_next_sunday_hour_2, nextWeekOptions.get(5), false);
        refreshOption(tv_next_sunday_hour_3, nextWeekOptions.get(6), false);
        refreshOption(tv_next_sunday_hour_4, nextWeekOptions.get(7), false);
    }

    /**
     * The slot text is the start's hour-minute string followed by the booking count in
     * parentheses. A disabled option is shown unclickable and never selected.
     */
    private void refreshOption(TextView view, OHHOptionsBean optionsBean, boolean isThisWeek) {
        view.setText(DateUtils.getHM(optionsBean.getStartTime()) + "(" + optionsBean.getBookingsCount() + ")");
        view.setEnabled(!optionsBean.isDisabled());
        view.setSelected(!optionsBean.isDisabled() && optionsBean.isSelected());
        // An enabled option marked selected becomes its week's selection and clears the previous
        // one. If the server marks several, the last one in refreshView's call order, the highest
        // index, wins.
        if (!optionsBean.isDisabled() && optionsBean.isSelected()) {
            if (isThisWeek) {
                if (thisWeekSelectedHour != null) {
                    thisWeekSelectedHour.setSelected(false);
                }
                thisWeekSelectedHour = view;
            } else {
                if (nextWeekSelectedHour != null) {
                    nextWeekSelectedHour.setSelected(false);
                }
                nextWeekSelectedHour = view;
            }
        }
    }

    private void setOnClickListener(final View view, final boolean isThisWeek) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping flips the view's own state, so tapping the selected slot again clears it
                // and leaves the week's selection null.
                view.setSelected(!view.isSelected());
                if (isThisWeek) {
                    // Any other selected slot in the same week is cleared, so each week never
                    // shows more than one selected slot.
                    if (thisWeekSelectedHour != null && thisWeekSelectedHour != view) {
                        thisWeekSelectedHour.setSelected(false);
                    }
                    thisWeekSelectedHour = view.isSelected() ? view : null;
                } else {
                    if (nextWeekSelectedHour != null && nextWeekSelectedHour != view) {
                        nextWeekSelectedHour.setSelected(false);
                    }
                    nextWeekSelectedHour = view.isSelected() ? view : null;
                }
            }
        });
    }

    /**
     * Tests only whether startTime begins with the string DateUtils gives for next Saturday. A
     * null startTime throws NullPointerException.
     */
    private boolean isNextSaturday(String startTime) {
        String nextSaturday = DateUtils.getNextSaturday();
        ILog.e("nextSaturday : " + nextSaturday);
        return startTime.startsWith(nextSaturday);
    }
}
