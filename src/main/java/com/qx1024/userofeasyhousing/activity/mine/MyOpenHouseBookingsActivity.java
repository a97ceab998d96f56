/*
 * Shows the user's open-house bookings in a list that is fully reloaded on each refresh, with no
 * paging. onTrRefresh gives getOpenHouseBookings its own anonymous callback instead of the
 * activity. On success that callback swaps in the new list and toggles the empty view, and on
 * finish it stops the refresh animation. Tapping a row hands the booking's house number and the
 * fragment manager to a new OpenHouseBookingsHelper.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.MyOpenHouseBookingsAdapter;
import com.qx1024.userofeasyhousing.bean.OHHOptionsBean;
import com.qx1024.userofeasyhousing.http.APICallback;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;

import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.uitl.ILog;

/**
 * @describe 我的 开放看房预约
 */

public class MyOpenHouseBookingsActivity extends BaseActivity {

    private RecyclerView bookings_recy;
    private View bookings_empty;
    private MyOpenHouseBookingsAdapter recyclerAdapter;

    /**
     * Replaced by each response's list, so itemClick indexes the same list the adapter was last
     * given.
     */
    private List<OHHOptionsBean> bookingBeans=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,Color.TRANSPARENT);
        setContentView(R.layout.activity_mine_open_house_bookings);
        initView();
        initAdapter();
        setupTrickRefresh();
    }

    private void initView(){
        initTitleBar("开放看房预约");
        bookings_recy=findViewById(R.id.bookings_recy);
        // The empty view is looked up by the id myinves_hus_empty in this layout.
        bookings_empty=findViewById(R.id.myinves_hus_empty);
    }

    @Override
    public void onTrRefresh() {
        ILog.e1("myOpenHouse -- 5 ： ");
        super.onTrRefresh();
        WebServiceApi.getInstance().getOpenHouseBookings(new APICallback.OnResposeListener() {
            @Override
            public void OnFailureData(String error, Integer tag) {

            }

            @Override
            public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                // A null list becomes an empty list, so the adapter is cleared and the empty view
                // is shown.
                bookingBeans=apiResponse.data.list!=null?apiResponse.data.list:new ArrayList<OHHOptionsBean>();
                if(bookingBeans!=null&&bookingBeans.size()>=0){
                    recyclerAdapter.setNewData(bookingBeans);
                }
                bookings_empty.setVisibility((bookingBeans!=null&&bookingBeans.size()>0)?View.GONE:View.VISIBLE);
            }

            @Override
            public void OnErrorData(String msg, int statue, Integer tag) {

            }

            @Override
            public void onFinishData(Integer tag, int resultType) {
                // Stops the refresh animation; apart from success this is the only callback that
                // acts.
                refreshLayout.finishPoping();
            }
        });
    }

    private void initAdapter(){
        recyclerAdapter=new MyOpenHouseBookingsAdapter(this,bookingBeans);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bookings_recy.setLayoutManager(layoutManager);
        bookings_recy.setAdapter(recyclerAdapter);
        recyclerAdapter.setFunctionListener(new MyOpenHouseBookingsAdapter.FunctionListener() {
            @Override
            public void itemClick(int position) {
                OHHOptionsBean booking=bookingBeans.get(position);
                // A new helper is created for each tap and given the booking's house number.
                OpenHouseBookingsHelper openHouseBookingsHelper=new OpenHouseBookingsHelper();
                openHouseBookingsHelper.requestOpenHouseBookingsByHouseNo(MyOpenHouseBookingsActivity.this,
                        getSupportFragmentManager(),booking.getHouseNo());
            }
        });
    }
}
