/*
 * Shows three intro pages in a ViewPager, each a CommingSlideFragment given its index 0 to 2
 * through the "page" argument. Opening it sets isshowsplashpage, so CommingActivity skips it on
 * later launches.
 */
package com.qx1024.userofeasyhousing.activity.comming;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.FragmentAdapter;
import com.qx1024.userofeasyhousing.fragment.comming.CommingSlideFragment;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class CommingSlideActivity extends BaseActivity {

    private ViewPager comming_slide_vp;

    private List<Fragment> fragmentsList = new ArrayList<>();

    private FragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,2);
        setContentView(R.layout.activity_comming_slide);
        initView();
    }

    private void initView() {
        // Set as the pages are built, so leaving early still counts as having seen them.
        SharedPreferencesUtils.getInstance().putBoolean("isshowsplashpage",true);
        comming_slide_vp = (ViewPager) findViewById(R.id.comming_slide_vp);
        for(int i=0;i<3;i++){
            CommingSlideFragment fragment = new CommingSlideFragment();
            Bundle args = new Bundle();
            args.putSerializable("page",i);
            fragment.setArguments(args);
            fragmentsList.add(fragment);
        }
        adapter = new FragmentAdapter(getSupportFragmentManager(),fragmentsList);
        comming_slide_vp.setAdapter(adapter);

        // A limit of 3 keeps all three pages alive rather than recreating them while swiping.
        comming_slide_vp.setOffscreenPageLimit(3);
    }
}
