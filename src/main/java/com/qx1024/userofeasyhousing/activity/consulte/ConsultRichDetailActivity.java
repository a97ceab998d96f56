/*
 * Shows one piece of rich text content of one of three kinds, picked by the consultType extra,
 * which defaults to CONSULT_TYPE_DOCM. initData reads the ids, title and optional content from the
 * intent, sets the title bar, then requests the detail for that kind using the matching id.
 * Replies arrive in OnSuccessData by tag and are rendered as HTML into consult_det_rich. Only the
 * tag 95 reply fills the title, time and read-count block, which initView hides at start.
 */
package com.qx1024.userofeasyhousing.activity.consulte;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.bean.ConsultationInfoBean;
import com.qx1024.userofeasyhousing.bean.HouseEstNews;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.zzhoujay.richtext.RichText;

import qx1024.customeview.MyTextView;

/**
 * 资询信息
 * 功能：咨询详情，常见问题，易间房
 */
public class ConsultRichDetailActivity extends BaseActivity {

    /**
     * One of the three CONSULT_TYPE values below; any other value sets no title and requests
     * nothing.
     */
    private int consultType;//资讯类型

    public static final int CONSULT_TYPE_DOCM = 10;//资询信息
    public static final int CONSULT_TYPE_COMQUESTION = 20;//常见问题
    public static final int CONSULT_TYPE_SHOWHUSNEWS = 30;//易间房

    /**
     * These ids default to 0 when the intent lacks them; only the one matching consultType is
     * sent.
     */
    private int consultationId;//资询id
    private int qaId;//问题id
    private int quotationId;//易间房资讯id

    private String title;//标题

    /**
     * HTML passed in by the caller for the CONSULT_TYPE_SHOWHUSNEWS kind, shown before the request
     * returns.
     */
    private String content;//易间房

    private MyTextView consult_det_rich;
    private MyTextView tv_content_title; //标题
    private MyTextView tv_content_time;//时间
    private MyTextView tv_content_num;//阅读次数
    private LinearLayout tv_content_title_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_consult_rich_detail);
        initView();
        initData();
    }

    private void initView(){
        consult_det_rich = findViewById(R.id.consult_det_rich);

        tv_content_title = findViewById(R.id.tv_content_title);
        tv_content_time = findViewById(R.id.tv_content_time);
        tv_content_num = findViewById(R.id.tv_content_num);
        tv_content_title_ll = findViewById(R.id.tv_content_title_ll);
        // Hidden until resetNewsDet finds a non-empty title, so the other two kinds never show
        // this block.
        tv_content_title_ll.setVisibility(View.GONE);
    }

    private void initData(){
        consultType = getIntent().getIntExtra("consultType",CONSULT_TYPE_DOCM);

        consultationId = getIntent().getIntExtra("consultationId",0);
        qaId = getIntent().getIntExtra("qaId",0);
        quotationId = getIntent().getIntExtra("quotationId",0);

        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");

        // A passed title wins over the per-kind default; CommonQuestionActivity passes the
        // question text, so "常见问题" is used only when that text is empty. For the news kind without
        // a title, no title bar is set.
        if(!TextUtils.isEmpty(title)){
            initTitleBar(title);
        }else if(consultType==CONSULT_TYPE_DOCM){
            initTitleBar("咨询详情");
        }else if(consultType==CONSULT_TYPE_COMQUESTION){
            initTitleBar("常见问题");
        }else if(consultType==CONSULT_TYPE_SHOWHUSNEWS){
            System.out.println("易间房");
        }

        if(consultType==CONSULT_TYPE_DOCM){
            //咨询详情
            WebServiceApi.getInstance().getConcluDetail(this,consultationId);
        }else if(consultType==CONSULT_TYPE_COMQUESTION){
            //问题详情
            WebServiceApi.getInstance().getCommquesDet(this,qaId);
        }else if(consultType==CONSULT_TYPE_SHOWHUSNEWS){
            //易间房
            if(!TextUtils.isEmpty(content)){
                // Renders the passed content at once; the later tag 95 reply may replace it.
                RichText.fromHtml(content).into(consult_det_rich);
            }
            WebServiceApi.getInstance().getHusNewsDet(this,quotationId);
        }
    }

    @Override
    public void OnSuccessData(APIResponse result, Integer tag) {
        super.OnSuccessData(result, tag);
        switch (tag){
            case 80:
                ConsultationInfoBean consultationInfo = result.data.consultationInfo;
                // With a null consultationInfo, the rich view keeps whatever it already held.
                if(consultationInfo!=null)
                RichText.fromHtml(consultationInfo.getContent()).into(consult_det_rich);
                break;
            case 83:
                // This local shadows the content field, and the field is not updated.
                String content = result.data.content;
                RichText.fromHtml(content).into(consult_det_rich);
                break;
            case 95:
                HouseEstNews quotation = result.data.quotation;
                resetNewsDet(quotation);
                break;
        }
    }

    //显示易间房咨询详情
    private void resetNewsDet(HouseEstNews quotation) {
        // A null quotation or an empty title hides the header block and leaves the rich view as it
        // was, including any content shown from the intent.
        if(quotation!=null){
            if(!TextUtils.isEmpty(quotation.getTitle())){
                tv_content_title_ll.setVisibility(View.VISIBLE);
                tv_content_title.setText(quotation.getTitle());
                tv_content_time.setText(DateUtils.getSimpleMonth(quotation.getCreateTime()));
                // A count of 12 shows "12次阅读"; 0 or less hides the count view.
                if(quotation.getNum()>0){
                    tv_content_num.setVisibility(View.VISIBLE);
                    tv_content_num.setText(quotation.getNum()+"次阅读");
                }else {
                    tv_content_num.setVisibility(View.GONE);
                }
                String content = quotation.getContent();
                // Empty content hides the rich view rather than leaving a blank area.
                if(!TextUtils.isEmpty(content)){
                    consult_det_rich.setVisibility(View.VISIBLE);
                    RichText.fromHtml(content).into(consult_det_rich);
                }else {
                    consult_det_rich.setVisibility(View.GONE);
                }
            }else{
                tv_content_title_ll.setVisibility(View.GONE);
            }
        }else {
            tv_content_title_ll.setVisibility(View.GONE);
        }
    }
}
