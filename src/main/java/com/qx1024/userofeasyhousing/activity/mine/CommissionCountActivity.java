/*
 * Shows how many users the current user has promoted, the commission discount tiers and the
 * discount that applies now, and lets the user share a promotion link. initData sends the count
 * request and builds the share links from a code kept in shared preferences. The reply arrives in
 * OnSuccessData, which refills the list the adapter shows and works out the current discount from
 * the tier string. The share button opens a platform chooser whose three choices all go through
 * callShare.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.UserCommissQuickAdapter;
import com.qx1024.userofeasyhousing.bean.CommissItemBean;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qx1024.customeview.MyTextView;

public class CommissionCountActivity extends BaseActivity {

    private MyTextView comm_count_num;
    private MyTextView comm_count_per;
    private MyTextView comm_count_share;
    private RecyclerView comm_count_recy;

    /**
     * The adapter holds this same list object. OnSuccessData clears and refills it before
     * notifying, so the reference must never be replaced.
     */
    private List<CommissItemBean> itemBeans=new ArrayList<>();

    private UserCommissQuickAdapter commissQuickAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,2);
        setContentView(R.layout.activity_commission_count);
        initView();
        initData();
        initAdapter();
    }

    private void initData(){
        WebServiceApi.getInstance().getCommisCount(this);

        // Each link has the form BASE_SHARE + code + "/cutCommission/" + channel, so every link
        // carries the stored code.
        String code=SharedPreferencesUtils.getInstance().getString("easy_u_3_code");
        qrLink= Urls.BASE_SHARE +code+"/cutCommission/qrcode";
        weichatLink= Urls.BASE_SHARE +code+"/cutCommission/weixin";
        weiboLink= Urls.BASE_SHARE +code+"/cutCommission/weibo";
    }

    private void initView(){
        comm_count_num= (MyTextView) findViewById(R.id.comm_count_num);
        comm_count_per= (MyTextView) findViewById(R.id.comm_count_per);
        comm_count_share= (MyTextView) findViewById(R.id.comm_count_share);
        comm_count_recy= (RecyclerView) findViewById(R.id.comm_count_recy);

        findViewById(R.id.iv_back).setOnClickListener(this);
        comm_count_share.setOnClickListener(this);
    }


    private void initAdapter(){
        commissQuickAdapter=new UserCommissQuickAdapter(itemBeans);
        comm_count_recy.setLayoutManager(new LinearLayoutManager(this));
        comm_count_recy.setAdapter(commissQuickAdapter);

    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag){
            // Handles the commission-count reply; other tags are left to the base class.
            case 73:
                int popuNum=apiResponse.data.popularizeNum;
                comm_count_num.setText("我已推广"+popuNum+"人:");

                double per=0;
                // assistDetail is a comma-separated list of range:discount entries, such as
                // "0-10:9.5,10-50:9". Every entry becomes a row, whether or not its range parses.
                String assistDetail=apiResponse.data.assistDetail;
                itemBeans.clear();
                if (!TextUtils.isEmpty(assistDetail)){
                    String items[]=assistDetail.split(",");
                    int len=items.length;
                    for (int i=0;i<len;i++){
                        String temp[]=items[i].split(":");
                        //佣金范围:折扣
                        CommissItemBean bean=new CommissItemBean(temp[0],temp[1]);
                        itemBeans.add(bean);

                        //判断当前是否在当前佣金区间内
                        String pers[]=temp[0].split("-");
                        // Only ranges made of two all-digit parts take part in the match. An entry
                        // with a negative or decimal bound is skipped here but still listed.
                        if (pers!=null&&pers.length==2){
                            if (TextUtils.isDigitsOnly(pers[0])&&TextUtils.isDigitsOnly(pers[1])){
                                int start=Integer.valueOf(pers[0]);
                                int end=Integer.valueOf(pers[1]);
                                // Both ends count as inside. With "0-10:9.5,10-50:9" and 10 people
                                // promoted, both entries match and the later one wins, giving 9;
                                // with 25 promoted, only the second matches. A range whose start
                                // is not below its end never matches.
                                if (start<end&&(start<popuNum&&popuNum<end||(start==popuNum)||(end==popuNum))){
                                    per=Double.valueOf(temp[1]);
                                }
                            }
                        }
                    }
                }
                // Zero means no tier matched, or a tier's discount was 0. It becomes 1, and a
                // discount of 1 is shown as "no discount".
                if (per==0){
                    per=1;
                }
                // Any other value is passed as text, for example "9.5" for 9.5, to getConcluteStr,
                // and "折" is appended.
                comm_count_per.setText(per==1?"暂无折扣":UserCommissQuickAdapter.getConcluteStr(String.valueOf(per))+"折");
                commissQuickAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.comm_count_share:
                // Each of the dialog's three buttons maps to one ShareSDK platform name.
                DialogUtil.shareDialog(this, new DialogUtil.ShareListener() {
                    @Override
                    public void onWeiChatClick() {
                        callShare(cn.sharesdk.wechat.friends.Wechat.NAME);
                    }

                    @Override
                    public void onFriendsClick() {
                        callShare(cn.sharesdk.wechat.moments.WechatMoments.NAME);
                    }

                    @Override
                    public void onWeiboClick() {
                        callShare(cn.sharesdk.sina.weibo.SinaWeibo.NAME);
                    }
                });
                break;
        }
    }

    /**
     * Set in initData during onCreate, so they are filled before any share button can be tapped.
     */
    private String qrLink;
    private String weichatLink;
    private String weiboLink;
    /**
     * 分享到指定平台：微信、微信朋友圈、新浪微博，其余平台按文本分享
     */
    private void callShare(String platName){
        String titleUrl="";
        String title="易间房，一个家";
        String shareImgUrl="http://img-cdn.example/image/cf7bb1cb5e5b878c52368dc4d920eb21.jpg";
        String content="一个可以自助看房、线上议价的房屋交易平台。";

        cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
        // Both WeChat targets use weichatLink as the page URL and only Weibo gets weiboLink. All
        // three send a web page with the same title, image and text.
        if(Wechat.NAME.equals(platName)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setImageUrl(shareImgUrl);
            sp.setTitle(title);
            sp.setUrl(weichatLink);
            sp.setSiteUrl(weichatLink);
            sp.setText(content);
        }else if(WechatMoments.NAME.equals(platName)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitleUrl(titleUrl);
            sp.setImageUrl(shareImgUrl);
            sp.setTitle(title);
            sp.setUrl(weichatLink);
            sp.setSiteUrl(weichatLink);
            sp.setText(content);
        }else if(SinaWeibo.NAME.equals(platName)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setImageUrl(shareImgUrl);
            sp.setTitle(title);
            sp.setUrl(weiboLink);
            sp.setSiteUrl(weiboLink);
            sp.setText(content);
        }else{
            //分享qq好友，空间等
            sp.setShareType(Platform.SHARE_TEXT);
            sp.setTitle(title);
            sp.setTitleUrl("imageUrl");
            sp.setText(title);
            sp.setImageUrl(weichatLink);
            sp.setSite(Constant.getAppName());
            sp.setSiteUrl(weichatLink);
            sp.setUrl(weichatLink);
            sp.setText(content);

        }

        Platform sharep = ShareSDK.getPlatform(platName);
        // The callbacks are empty, so success, error or cancel of a share gives no feedback on
        // this screen.
        sharep.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }
            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        sharep.share(sp);
    }
}
