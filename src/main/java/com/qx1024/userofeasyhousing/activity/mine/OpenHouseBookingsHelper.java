/*
 * Asks the server for open-house booking options by house number and shows them in an
 * OpenHouseBookingDialogFragment. The success callback walks every key of the response data.
 * "openHouseDuration" sets an integer duration, and any other key is parsed as a list of
 * OHHOptionsBean. The first two options become this week's and next week's choices in the dialog
 * arguments, along with the house number. Failure, error and finish callbacks do nothing, so no
 * dialog appears then.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qx1024.userofeasyhousing.bean.OHHOptionsBean;
import com.qx1024.userofeasyhousing.http.APICallback2;
import com.qx1024.userofeasyhousing.http.APIResponse2;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.OpenHouseBookingDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OpenHouseBookingsHelper {
    public OpenHouseBookingsHelper() {

    }

    public void requestOpenHouseBookingsByHouseNo(final Context context, final FragmentManager fragmentManager, final String houseNo) {
        WebServiceApi.getInstance().getOpenHouseBookingsByHouseNo(new APICallback2.OnResposeListener() {
            @Override
            public void OnSuccessData(APIResponse2 apiResponse, Integer tag) {
                // Default duration of 2, used when the response has no "openHouseDuration" key.
                int openHouseDuration = 2;
                List<OHHOptionsBean> ohhOptionsBeen = new ArrayList<OHHOptionsBean>();
                Set set = apiResponse.data.keySet();
                Iterator iter = set.iterator();
                String key = null;
                while (iter.hasNext()) {
                    key = (String) iter.next();
                    if ("openHouseDuration".equals(key)) {
                        openHouseDuration = apiResponse.data.get("openHouseDuration").getAsInt();
                    } else {
                        apiResponse.data.get(key).getAsJsonArray();
                        Gson gson = new Gson();
                        // Each non-duration key replaces the list, so when there are several such
                        // keys only the last one walked is kept.
                        ohhOptionsBeen = gson.fromJson(apiResponse.data.get(key).getAsJsonArray(), new TypeToken<List<OHHOptionsBean>>() {
                        }.getType());
                    }
                }

                OpenHouseBookingDialogFragment ohhDialog = new OpenHouseBookingDialogFragment();
                Bundle b = new Bundle();
                b.putInt("openHouseDuration", openHouseDuration);
                // An empty list adds neither option, a single option adds only "option_this_week",
                // and options after the second are ignored.
                if (ohhOptionsBeen.size() > 0) {
                    b.putSerializable("option_this_week", ohhOptionsBeen.get(0));
                    if (ohhOptionsBeen.size() > 1) {
                        b.putSerializable("option_next_week", ohhOptionsBeen.get(1));
                    }
                }
                b.putString("house_code", houseNo);
                ohhDialog.setArguments(b);
                // The "openhouse" tag names the dialog inside the given FragmentManager.
                ohhDialog.show(fragmentManager, "openhouse");
            }

            @Override
            public void OnFailureData(String content, Integer tag) {

            }

            @Override
            public void OnErrorData(String content, int status, Integer tag) {

            }

            @Override
            public void onFinishData(Integer tag, int isSuccess) {

            }
        }, houseNo);
    }
}
