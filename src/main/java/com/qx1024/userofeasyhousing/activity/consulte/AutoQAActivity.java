/*
 * Shows a question-and-answer chat: typing fetches suggested questions, and tapping one adds the
 * question and its answer to the chat. afterTextChanged looks up suggestions for the trimmed text
 * in linkMap, or requests them from the server and caches each response by keyword. Tapping a
 * suggestion appends a request bean and an answer bean to chatData, and createDataTitleTime stamps
 * requests with a time label. The newest 50 entries are kept in ACache under "autoquestionlist",
 * and initData loads them back on the next visit. Tapping an answer opens its detail screen.
 */
package com.qx1024.userofeasyhousing.activity.consulte;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.AutoQuesChatQuickAdapter;
import com.qx1024.userofeasyhousing.adapter.AutoQuesLinkQuickAdapter;
import com.qx1024.userofeasyhousing.bean.CommonQuesBean;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.http.WebServiceCallback;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

//智能问答界面
public class AutoQAActivity extends BaseActivity {
    private RecyclerView autoques_chat_recy;//聊天列表
    private RecyclerView autoques_result_recy;//联想列表
    private MyTextView autoques_result_empty;//联想记录为空
    private MyEditText auto_bot_edit;//输入框

    private AutoQuesChatQuickAdapter chatQuickAdapter;
    private AutoQuesLinkQuickAdapter linkQuickAdapter;

    /**
     * Beans shown in the chat. It starts with the cached history and grows without limit during a
     * visit.
     */
    private List<CommonQuesBean> chatData = new ArrayList<>();
    /**
     * Suggestions for the current text. It is refilled in place because the adapter holds this
     * same list.
     */
    private List<CommonQuesBean> linkData = new ArrayList<>();

    /**
     * Suggestions by trimmed keyword. A keyword with a stored entry, even an empty list, is not
     * requested again while the screen is open.
     */
    private Map<String, List<CommonQuesBean>> linkMap = new HashMap<>();

    private ACache aCache;
    /**
     * The copy of the chat that is saved to the cache, capped at 50 entries.
     */
    private List<CommonQuesBean> historyData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_auto_qa);
        initView();
        initData();
    }

    private void initView() {
        initTitleBar("智能问答");

        autoques_chat_recy = (RecyclerView) findViewById(R.id.autoques_chat_recy);
        autoques_result_recy = (RecyclerView) findViewById(R.id.autoques_result_recy);
        autoques_result_empty = (MyTextView) findViewById(R.id.autoques_result_empty);
        auto_bot_edit = (MyEditText) findViewById(R.id.auto_bot_edit);

    }

    private void initData() {
        aCache = ACache.get(this);
        // The cache holds a serialized list; a missing or empty entry leaves the chat empty.
        List<CommonQuesBean> temp = (List<CommonQuesBean>) aCache.getAsObject("autoquestionlist");
        if (temp != null && temp.size() > 0) {
            historyData.addAll(temp);
            chatData.addAll(temp);
        }
        //聊天布局初始化
        chatQuickAdapter = new AutoQuesChatQuickAdapter(chatData);
        autoques_chat_recy.setLayoutManager(new LinearLayoutManager(this));
        autoques_chat_recy.setAdapter(chatQuickAdapter);
        // Opens the chat at its newest entry.
        autoques_chat_recy.scrollToPosition(chatData.size() - 1);

        auto_bot_edit.addTextChangedListener(new InputWatcher());
        auto_bot_edit.setOnEditorActionListener(new SearchInputActionListener());

        chatQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommonQuesBean item = chatData.get(position);
                // Only answer beans open a detail screen; the user's own questions do nothing when
                // tapped.
                if (!item.isMineRequest()) {
                    String title = item.getTitle();//请求标题
                    Intent intent = new Intent(AutoQAActivity.this, ConsultRichDetailActivity.class);
                    intent.putExtra("consultationId", item.getId());
                    intent.putExtra("title", title);
                    intent.putExtra("consultType", ConsultRichDetailActivity.CONSULT_TYPE_DOCM);
                    startActivity(intent);
                }
            }
        });

        //联想布局初始化
        linkQuickAdapter = new AutoQuesLinkQuickAdapter(linkData);
        autoques_result_recy.setLayoutManager(new LinearLayoutManager(this));
        autoques_result_recy.setAdapter(linkQuickAdapter);
        linkQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击添加到聊天里面区
                CommonQuesBean mine = linkData.get(position).createMineBean();
                chatData.add(mine);
                // Each pair is added as question then answer, so a time label is only considered
                // before the question.
                createDataTitleTime(mine);//创建聊天内容标题时间显示
                CommonQuesBean other = linkData.get(position).createOtherBean();
                chatData.add(other);
                createDataTitleTime(other);//创建聊天内容标题时间显示
                chatQuickAdapter.notifyDataSetChanged();
                autoques_chat_recy.scrollToPosition(chatData.size() - 1);

                //保存缓存
                historyData.add(mine);
                historyData.add(other);

                // Trims the oldest entries from the front. With 50 saved and 2 added, expSize is 2
                // and the first two entries are removed.
                int expSize = historyData.size() - 50;//保存50条记录
                if (expSize > 0) {
                    for (int i = 0; i < expSize; i++) {
                        historyData.remove(0);
                    }
                }
                aCache.put("autoquestionlist", (Serializable) historyData);
                // Clearing the box triggers afterTextChanged with empty text, which also empties
                // the suggestion list.
                auto_bot_edit.setText("");
                auto_bot_edit.setCursorVisible(false);
            }
        });
    }

    /**
     * Full time strings of the requests that received a visible time label, newest last. They are
     * not restored from the cache, so the first question in each visit is compared with an empty
     * previous time.
     */
    private List<String> pastTime = new ArrayList<>();
    /**
     * Answers always get an empty label. A question is labeled with getChatFormTime of the last
     * labeled time and now. When that returns empty, the question gets no label and its time is
     * not recorded, so the next question is still compared with the last labeled one.
     */
    private void createDataTitleTime(CommonQuesBean linkBean) {
        linkBean.setTitleTime("");
        if (linkBean.isMineRequest()) {//只要请求数据才会判断添加时间
            String time = DateUtils.dateToFullString(new Date());
            if (pastTime.size() == 0) {
                String formTime = DateUtils.getChatFormTime("", time);
                linkBean.setTitleTime(formTime);
                pastTime.add(time);
            } else {
                String formTime = DateUtils.getChatFormTime(pastTime.get(pastTime.size()-1), time);
                if (!TextUtils.isEmpty(formTime)) {
                    linkBean.setTitleTime(formTime);
                    pastTime.add(time);
                }
            }
        }
    }

    private class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            final String ss = s.toString().trim();
            // The adapter is given the key even when it is empty.
            linkQuickAdapter.setKey(ss);

            if (!TextUtils.isEmpty(ss)) {//关键词不为空
                // A cached keyword is shown at once, with no request.
                if (linkMap.containsKey(ss)) {
                    linkData.clear();
                    List<CommonQuesBean> temp = linkMap.get(ss);
                    linkData.addAll(temp);
                    autoques_result_empty.setVisibility(linkData.size() > 0 ? View.GONE : View.VISIBLE);
                    linkQuickAdapter.notifyDataSetChanged();
                } else {
                    // The keyword is passed into the callback, so getVar2 returns the text the
                    // request was made for, not the current text.
                    WebServiceApi.getInstance().getAutoQuesLink(new WebServiceCallback(ss) {
                        @Override
                        public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                            super.OnSuccessData(apiResponse, tag);
                            List<CommonQuesBean> temp = apiResponse.data.list;
                            // A null list is stored as empty, so the keyword counts as answered.
                            if (temp == null) {
                                temp = new ArrayList<>();
                            }
                            linkMap.put(getVar2(), temp);
                        }

                        @Override
                        public void onFinishData(Integer tag, int resultType) {
                            super.onFinishData(tag, resultType);
                            // Reads the box again because the user may have kept typing. A late
                            // response for an old keyword fills the list only if the current
                            // keyword is already cached; otherwise the list is emptied and the
                            // empty label shows until that keyword's own response arrives. A
                            // failed request stores nothing, so the same keyword is requested
                            // again next time.
                            String newKey = auto_bot_edit.getText().toString().trim();
                            linkData.clear();
                            if (linkMap.containsKey(newKey)) {
                                List<CommonQuesBean> temp = linkMap.get(newKey);
                                linkData.addAll(temp);
                            }
                            autoques_result_empty.setVisibility((linkData != null && linkData.size() > 0) ? View.GONE : View.VISIBLE);
                            linkQuickAdapter.notifyDataSetChanged();
                        }
                    }, ss);
                }
            } else {
                linkData.clear();
                // Empty input hides both the suggestions and the empty label.
                autoques_result_empty.setVisibility(View.GONE);
                linkQuickAdapter.notifyDataSetChanged();
            }
        }
    }

    private class SearchInputActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the search action is consumed: the keyboard is hidden and focus moves to the
            // next view below. Other actions return false and get default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                v.getText().toString().trim();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                View nextView = v.focusSearch(View.FOCUS_DOWN);
                if (nextView != null) {
                    nextView.requestFocus(View.FOCUS_DOWN);
                }
                handled = true;
            }
            return handled;
        }
    }
}
