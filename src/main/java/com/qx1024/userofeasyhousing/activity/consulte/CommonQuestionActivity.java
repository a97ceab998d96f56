/*
 * Lists common questions and lets the user filter them by search text. onCreate looks up the views
 * first, then hooks the search box, then attaches the adapter and requests the list with the empty
 * key. The search action and every text change both request the list again with the typed text.
 * The reply handled under tag 81 replaces mDatas and shows or hides the empty view. Tapping a row
 * opens ConsultRichDetailActivity with that row's id, its question as the title, and the
 * common-question type.
 */
package com.qx1024.userofeasyhousing.activity.consulte;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.CommonQusQuickAdapter;
import com.qx1024.userofeasyhousing.bean.AutoQuestionLinkBean;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.widget.home.SearchInputView;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

/**
 * 常见问题
 */
public class CommonQuestionActivity extends BaseActivity {


    private SearchInputView ques_top_searchv;
    private MineListEmptyView common_ques_empty;
    private RecyclerView common_ques_recy;
    private MyTextView common_ques_cancle;
    private CommonQusQuickAdapter commonQusQuickAdapter;

    /**
     * Backing rows for the adapter and for the click handler's position lookup; OnSuccessData
     * clears and refills it in place and never reassigns it.
     */
    private List<AutoQuestionLinkBean> mDatas = new ArrayList<>();
    /**
     * Query for the first load only; nothing shown changes it, so the screen opens with the list
     * requested for an empty string.
     */
    private String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_common_question);
        // initView must run first because initData and initAdapter use the views it looks up.
        initView();
        initData();
        initAdapter();
        initObserveSoftKeyboard();
    }

    private void initView(){
        initTitleBar("常见问题");
        common_ques_recy = findViewById(R.id.common_ques_recy);
        ques_top_searchv = findViewById(R.id.ques_top_searchv);
        common_ques_empty = findViewById(R.id.common_ques_empty);
        common_ques_cancle = findViewById(R.id.common_ques_cancle);
        common_ques_cancle.setOnClickListener(this);
    }

    private void initData(){
        ques_top_searchv.setSearchFunction(new SearchInputFunctionListener());
        ques_top_searchv.setTextChangeFunction(new TextChangeListener());
    }

    private void initAdapter(){
        commonQusQuickAdapter = new CommonQusQuickAdapter(mDatas);
        common_ques_recy.setLayoutManager(new LinearLayoutManager(this));
        common_ques_recy.setAdapter(commonQusQuickAdapter);
        commonQusQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CommonQuestionActivity.this,ConsultRichDetailActivity.class);
                intent.putExtra("qaId",mDatas.get(position).getId());
                intent.putExtra("title",mDatas.get(position).getQuestion());
                intent.putExtra("consultType",ConsultRichDetailActivity.CONSULT_TYPE_COMQUESTION);
                startActivity(intent);
            }
        });
        // Requested after the adapter is attached, so the reply always has an adapter to notify.
        WebServiceApi.getInstance().getCommonQuesList(this,key);
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        super.onSoftKeyBoardChange(softKeybardHeight, visible);
        // When the keyboard closes, the search cursor is hidden; the keyboard opening changes
        // nothing here.
        if(!visible)ques_top_searchv.setCursorVisible(false);
    }

    @Override
    public void OnSuccessData(APIResponse result, Integer tag) {
        super.OnSuccessData(result, tag);
        switch (tag){
            case 81:
                // Cleared before the reply is checked, so a null or empty list leaves no stale
                // rows and shows the empty view instead.
                mDatas.clear();
                List<AutoQuestionLinkBean> temp = result.data.list;
                if(temp!=null&&temp.size()>0){
                    mDatas.addAll(temp);
                    dismissEmptyTips();
                }else {
                    showEmptyTips();
                }
                // Runs in both branches so a cleared list is also redrawn.
                commonQusQuickAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void showEmptyTips(){
        common_ques_empty.setVisibility(View.VISIBLE);
    }

    private void dismissEmptyTips(){
        common_ques_empty.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The back icon and the cancel text both just close the screen.
            case R.id.iv_back:
                finish();
                break;
            case R.id.common_ques_cancle:
                finish();
                break;
        }
    }

    private class SearchInputFunctionListener implements SearchInputView.SearchFunction{

        @Override
        public Activity onSearch(String content) {
            WebServiceApi.getInstance().getCommonQuesList(CommonQuestionActivity.this,content);
            return CommonQuestionActivity.this;
        }

    }

    private class TextChangeListener implements SearchInputView.TextChangeFunction{

        @Override
        public void change(String content) {
            // Fires on every text change, so each keystroke issues a new request, and a cleared
            // box sends an empty query.
            WebServiceApi.getInstance().getCommonQuesList(CommonQuestionActivity.this,content);
        }
    }
}
