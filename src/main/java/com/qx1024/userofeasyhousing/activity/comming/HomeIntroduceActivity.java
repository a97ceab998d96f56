/*
 * Shows a static introduction layout under a title bar, applying status bar style 0 before the
 * content view is set.
 */
package com.qx1024.userofeasyhousing.activity.comming;

import android.os.Bundle;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;

public class HomeIntroduceActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_home_introduce);
        initView();
    }

    private void initView() {
        initTitleBar("公司介绍");
    }
}
