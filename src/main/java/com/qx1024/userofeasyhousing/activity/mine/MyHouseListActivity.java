/*
 * Shows two house listings as ViewPager pages, on-sale houses at index 0 and historical ones at
 * index 1, synced with a SwitchMenuView in both directions. When the launching Intent carries a
 * non-empty staffCode, both fragments receive staffCode and remark as arguments; otherwise they
 * get none. The bottom add-house button first requests camera and storage permission and opens
 * AddHouseActivity once it is granted.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.add.AddHouseActivity;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.FragmentAdapter;
import com.qx1024.userofeasyhousing.fragment.hus.MyHusHistoListFragment;
import com.qx1024.userofeasyhousing.fragment.hus.MyHusSellingListFragment;
import com.qx1024.userofeasyhousing.widget.switchmenu.SwitchMenuView;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class MyHouseListActivity extends BaseActivity {

    private SwitchMenuView myhus_act_switch;
    private ViewPager myhus_cen_vp;
    private MyTextView my_hus_bot_addhus;
    /**
     * Both come from Intent extras and may be null; remark is passed on only together with a
     * non-empty staffCode.
     */
    private String staffCode,remark;//员工id用来辅助查询
    //vp添加fragment适配器
    private FragmentAdapter adapter;
    private List<Fragment> fragmentsList = new ArrayList<>();
    /**
     * Request code that links the requestPermissionUp call in onClick to the matching case in
     * onPermissionsResult.
     */
    private final int REQUEST_DCIM_STORGE_ADDHUS=0x10D;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_my_house_list);
        initView();
        initData();
    }

    private void initView() {
        initTitleBar("我的房源");
        //初始化在售房源和历史房源视图
        myhus_cen_vp= (ViewPager) findViewById(R.id.myhus_cen_vp);
        myhus_act_switch= (SwitchMenuView) findViewById(R.id.myhus_act_switch);
        my_hus_bot_addhus= (MyTextView)findViewById(R.id.my_hus_bot_addhus);
        myhus_act_switch.setMenuSelectListener(new MenuSelListener());
        my_hus_bot_addhus.setOnClickListener(this);
    }

    private void initData() {

        staffCode=getIntent().getStringExtra("staffCode");
        remark=getIntent().getStringExtra("remark");
        //我的上架房源列表
        MyHusSellingListFragment mySellingFragment=new MyHusSellingListFragment();
        // An empty or missing staffCode leaves the fragment with no arguments Bundle, so
        // getArguments() there returns null; each fragment gets its own Bundle.
        if(!TextUtils.isEmpty(staffCode)){//如果是经济人查询其他人信息
            Bundle bundle=new Bundle();
            bundle.putString("staffCode",staffCode);
            bundle.putString("remark",remark);
            mySellingFragment.setArguments(bundle);
        }
        fragmentsList.add(mySellingFragment);
        //历史房源列表
        MyHusHistoListFragment myHistoFragment=new MyHusHistoListFragment();
        if(!TextUtils.isEmpty(staffCode)){//如果是经济人查询其他人信息
            Bundle bundle=new Bundle();
            bundle.putString("staffCode",staffCode);
            bundle.putString("remark",remark);
            myHistoFragment.setArguments(bundle);
        }
        fragmentsList.add(myHistoFragment);
        //绑定适配器
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentsList);
        myhus_cen_vp.setAdapter(adapter);
        // A limit of 2 keeps both list fragments alive across page switches.
        myhus_cen_vp.setOffscreenPageLimit(2);//预加载页数
        myhus_cen_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                myhus_act_switch.switchMenuMode(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            //跳转到添加房源界面
            case R.id.my_hus_bot_addhus:
                // AddHouseActivity is opened from two places: the RequestCallback passed here, and
                // onPermissionsResult when this request code is granted.
                requestPermissionUp(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        REQUEST_DCIM_STORGE_ADDHUS,new RequestCallback() {
                            @Override
                            public void permissionGet() {
                                startActivity(new Intent(MyHouseListActivity.this,AddHouseActivity.class));
                            }
                        });
                break;
        }
    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean isGet) {
        super.onPermissionsResult(requestCode, isGet);
        // A denied request of any code only prints to standard output; granted results for other
        // codes fall through the switch with no action.
        if(isGet){
            switch (requestCode){
                case REQUEST_DCIM_STORGE_ADDHUS://已获取权限
                    Intent intent = new Intent(MyHouseListActivity.this, AddHouseActivity.class);
                    startActivity(intent);
                    break;
            }
        }else{
            System.out.println("为添加房源获取摄像头权限失败");
        }
    }

    /**
     * Menu taps move the pager; onPageSelected then calls switchMenuMode, so the menu highlight
     * follows swipes as well.
     */
    private class MenuSelListener implements SwitchMenuView.MenuSelectListener {
        @Override
        public void itemSelect(int position) {
            myhus_cen_vp.setCurrentItem(position);
        }
    }

}
