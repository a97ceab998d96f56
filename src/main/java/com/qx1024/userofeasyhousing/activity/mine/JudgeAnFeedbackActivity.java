/*
 * Hosts three feedback pages (judge, advice and feedback) in a ViewPager tied to a SwitchMenuView
 * tab bar. Picking a tab moves the pager, and swiping the pager updates the tab. Both therefore
 * use positions 0 to 2, in the order the fragments are added. An optional serialized paramBean
 * from the launching intent is passed on to the judge page only.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.FragmentAdapter;
import com.qx1024.userofeasyhousing.bean.MsgJudgeParamBean;
import com.qx1024.userofeasyhousing.fragment.feedback.AdviceFragment;
import com.qx1024.userofeasyhousing.fragment.feedback.FeedbackFragment;
import com.qx1024.userofeasyhousing.fragment.feedback.JudgeFragment;
import com.qx1024.userofeasyhousing.widget.switchmenu.SwitchMenuView;

import java.util.ArrayList;
import java.util.List;

public class JudgeAnFeedbackActivity extends BaseActivity {

    private SwitchMenuView bid_act_switch;
    private ViewPager judge_feedback_vp;
    private MsgJudgeParamBean paramBean;
    private List<Fragment> fragmentsList = new ArrayList<>();
    private FragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_judge_an_feedback);
        initView();
        initDta();
    }

    private void initView(){
        bid_act_switch= (SwitchMenuView) findViewById(R.id.bid_act_switch);
        judge_feedback_vp= (ViewPager) findViewById(R.id.judge_feedback_vp);
        initTitleBar("评价与反馈");
    }

    private void initDta(){
        paramBean= (MsgJudgeParamBean) getIntent().getSerializableExtra("paramBean");

        bid_act_switch.setMenuSelectListener(new MenuSelListener());

        JudgeFragment judgeFragment=new JudgeFragment();
        // Without a paramBean extra, the judge fragment gets no arguments bundle at all, so its
        // arguments are null.
        if (paramBean!=null){
            Bundle bundle=new Bundle();
            bundle.putSerializable("paramBean", paramBean);
            judgeFragment.setArguments(bundle);
        }
        // The add order here fixes each page's position, which must line up with the tab order in
        // SwitchMenuView.
        fragmentsList.add(judgeFragment);
        AdviceFragment adviceFragment =new AdviceFragment();
        fragmentsList.add(adviceFragment);
        FeedbackFragment feedbackFragment=new FeedbackFragment();
        fragmentsList.add(feedbackFragment);

        adapter=new FragmentAdapter(getSupportFragmentManager(),fragmentsList);
        judge_feedback_vp.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page's fragment alive, so switching tabs does
        // not destroy and recreate their views.
        judge_feedback_vp.setOffscreenPageLimit(3);
        judge_feedback_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step when the user swipes between pages.
                bid_act_switch.switchMenuMode(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class MenuSelListener implements SwitchMenuView.MenuSelectListener{

        @Override
        public void itemSelect(int position) {
            // Moves the pager to the tab's position, which relies on tab indices matching the
            // fragment order.
            judge_feedback_vp.setCurrentItem(position);
        }
    }


}
