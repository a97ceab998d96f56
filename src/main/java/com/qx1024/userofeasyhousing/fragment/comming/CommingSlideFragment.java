/*
 * Shows one slide of an intro pager and, when the third slide is tapped, decides which screen the
 * user opens next. The "page" argument picks the slide image, and the screen's shape picks between
 * a tall and a normal version of it. On a tap the code reads the saved login flag, server host,
 * last login time, city and user type. From these it opens login, city selection, role selection
 * or the main screen. Every branch that starts an activity also finishes the host activity, so the
 * intro cannot be returned to.
 */
package com.qx1024.userofeasyhousing.fragment.comming;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.login.LoginActivity;
import com.qx1024.userofeasyhousing.activity.login.RoleActivity;
import com.qx1024.userofeasyhousing.activity.tools.CitySelectActivity;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.util.dateutils.Arith;
import com.qx1024.userofeasyhousing.util.dateutils.CleanCachUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.Date;

public class CommingSlideFragment extends BaseFragment {
    private View view;
    private ImageView comming_slide_img;

    private int page;

    /**
     * Both arrays are indexed by page, so page must be 0, 1 or 2. Any other value throws when the
     * image is set.
     */
    private int[] sRes = {R.mipmap.slide_s_0, R.mipmap.slide_s_1, R.mipmap.slide_s_2};
    private int[] lRes = {R.mipmap.slide_l_0, R.mipmap.slide_l_1, R.mipmap.slide_l_2};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comming_slide, container, false);
        initView();
        // initBundle must run after initView, because it sets the image on the ImageView that
        // initView looks up.
        initBundle();
        return view;
    }

    private void initView() {
        comming_slide_img = (ImageView) view.findViewById(R.id.comming_slide_img);

        comming_slide_img.setOnClickListener(this);
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        // With no arguments, page stays 0 and no image is set, so tapping does nothing because
        // only page 2 reacts.
        if (bundle != null) {
            page = bundle.getInt("page");
            if (isLargeScreen()) {
                comming_slide_img.setImageResource(lRes[page]);
            } else {
                comming_slide_img.setImageResource(sRes[page]);
            }
        }
    }

    /**
     * 判断是否为大屏幕手机
     */
    private boolean isLargeScreen() {
        double screenWidth = DisplayUtil.getWidth(getContext());
        double screenHeight = DisplayUtil.getHeight(getContext());
        // Compares height over width with 1.88. For example, 1080x2160 gives 2.0 and picks the
        // tall images, while 1080x1920 gives about 1.78 and picks the normal ones.
        double div = Arith.div(screenHeight, screenWidth);
        return div>1.88;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comming_slide_img:
                // Only the last slide (page 2) navigates; taps on slides 0 and 1 are ignored.
                if (page == 2) {
                    boolean loginSu = SharedPreferencesUtils.getInstance().getBoolean("easy_u_3_isLogin");
                    if (loginSu) {
                        String lastServerUrl = SharedPreferencesUtils.getInstance().getString("lastserverurl");
                        // An empty saved URL, such as on first run, skips this check. A non-empty
                        // URL that differs from the current base host wipes the session and forces
                        // a fresh login.
                        if (!TextUtils.isEmpty(lastServerUrl) && !TextUtils.equals(lastServerUrl, Urls.getBaseHost())) {
                            SharedPreferencesUtils.getInstance().clearAllUserData();
                            CleanCachUtil.clearAllCache(getContext());
                            startActivity(new Intent(getContext(), LoginActivity.class));
                            getActivity().finish();
                            return;
                        }
                        long lastLoginTime = SharedPreferencesUtils.getInstance().getLong("easy_u_3_lastlogintime");
                        long userLoginNum = SharedPreferencesUtils.getInstance().getSysCofig().getUserLoginNum();
                        // A configured login window of 1 day or less (including 0 or negative
                        // values) falls back to 90 days.
                        if (userLoginNum <= 1) {
                            userLoginNum = 90;
                        }
                        long nowDate = new Date().getTime();
                        // The int day length of 86,400,000 ms is multiplied by the long
                        // userLoginNum, so the product is computed as a long. With 90 days it is
                        // 7,776,000,000 ms, which would overflow an int. The branch is taken when
                        // the last login is older than that window.
                        if (nowDate - (1000 * 60 * 60 * 24 * userLoginNum) > lastLoginTime) {
                            SharedPreferencesUtils.getInstance().clearAllUserData();
                            CleanCachUtil.clearAllCache(getContext());

                            startActivity(new Intent(getContext(), LoginActivity.class));
                            getActivity().finish();
                        } else {
                            /**
                             * 设置地址
                             */

                            String city = SharedPreferencesUtils.getInstance().getString("easy_u_3_city");
                            // With no saved city, the user picks one before any role or main
                            // screen check runs.
                            if (TextUtils.isEmpty(city)) {
                                Intent intent = new Intent(getContext(), CitySelectActivity.class);
                                intent.putExtra("intentAction", 10);
                                startActivity(intent);
                                getActivity().finish();
                                return;
                            }

                            int userType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
                            // A stored type of 0 sends the user to role selection; any other value
                            // goes straight to the main screen.
                            if (userType == 0) {
                                startActivity(new Intent(getContext(), RoleActivity.class));
                                getActivity().finish();
                            } else {
                                startActivity(new Intent(getContext(), MainActivity.class));
                                getActivity().finish();
                            }
                        }
                    } else {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                        getActivity().finish();
                    }
                }
                break;
        }
    }
}
