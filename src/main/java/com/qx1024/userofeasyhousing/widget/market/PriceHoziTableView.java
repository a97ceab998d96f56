/*
 * Wraps a PriceSimpleTableView curve with four Y-axis labels. refreshData hands the points and
 * date mode to the curve, widens the curve to suit the point count, and recomputes the price range
 * and label values. Label text comes from the largest price, while label positions are set in
 * onMeasure from the screen width, so values and placement are updated on separate paths. All the
 * width switches rewrite the curve's LinearLayout parameters, so the inflated layout must keep the
 * curve inside a LinearLayout.
 */
package com.qx1024.userofeasyhousing.widget.market;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.PriceTableItemBean;
import com.qx1024.userofeasyhousing.util.dateutils.Arith;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class PriceHoziTableView extends RelativeLayout implements View.OnClickListener {

    private PriceSimpleTableView main_item_regist_bezier;
    private Context mContext;

    private MyTextView bezier_text_1;
    private MyTextView bezier_text_2;
    private MyTextView bezier_text_3;
    private MyTextView bezier_text_4;
    //记录选中要显示的数据位置
    private int seekPosition=0;

    //Y轴数据；最大值，最小值
    private double rangMin=9999;
    private double rangMax=0;
    //校准Y数据
    private double[] yPixCal=new double[4];
    //Y轴每格间距
    private double calibarY;
    //数据长度
    private int pointCount=0;

    /**
     * Screen width in pixels, read at the end of the constructor. It feeds both the stacked width
     * and the label placement.
     */
    private int screenWidth=0;
    private int measuredWidth;
    private int measuredHeight;

    /**
     * Local copy of the last data set. The curve itself receives the caller's list.
     */
    private List<PriceTableItemBean> motionListBeans=new ArrayList<>();

    public PriceHoziTableView(Context context , AttributeSet attrs) {
        super(context , attrs);

        mContext=context;

        LayoutInflater.from(context).inflate(R.layout.regist_trend_hozi_bezier_layout,this , true);

        main_item_regist_bezier = (PriceSimpleTableView) findViewById(R.id.main_item_regist_bezier);
        bezier_text_1 = (MyTextView) findViewById(R.id.bezier_text_1);
        bezier_text_2 = (MyTextView) findViewById(R.id.bezier_text_2);
        bezier_text_3 = (MyTextView) findViewById(R.id.bezier_text_3);
        bezier_text_4 = (MyTextView) findViewById(R.id.bezier_text_4);

        TypedArray array = context.obtainStyledAttributes(attrs , R.styleable.regist_input_item);
        if(array != null){
            array.recycle();
        }
        // This runs before any data arrives, so calculRange returns at once and the labels are
        // built from the starting rangMax of 0.
        calculRange();
        createCalibra();

        screenWidth = DisplayUtil.getWidth(mContext);
    }


    /**
     * 控制滑动自适应
     */
    public void switchToSmoth(){
        if(main_item_regist_bezier!=null){
            // The cast throws unless the curve's parent lays it out with LinearLayout parameters.
            LinearLayout.LayoutParams linearParams= (LinearLayout.LayoutParams) main_item_regist_bezier.getLayoutParams();
            linearParams.width = DisplayUtil.dip2px(mContext,400);
            main_item_regist_bezier.setLayoutParams(linearParams);
        }
    }

    /**
     * 控制自适应滑动
     */
    public void switchToScorll(){
        if(main_item_regist_bezier!=null){
            LinearLayout.LayoutParams linearParams= (LinearLayout.LayoutParams) main_item_regist_bezier.getLayoutParams();
            linearParams.width = DisplayUtil.dip2px(mContext,600);
            main_item_regist_bezier.setLayoutParams(linearParams);
        }
    }

    /**
     * Gives each point 60dp, so eight points make the curve 480dp wide.
     */
    public void switchToDespri(int dismen){
        if(main_item_regist_bezier!=null){
            LinearLayout.LayoutParams linearParams= (LinearLayout.LayoutParams) main_item_regist_bezier.getLayoutParams();
            linearParams.width = DisplayUtil.dip2px(mContext,dismen*60);
            main_item_regist_bezier.setLayoutParams(linearParams);
        }
    }

    /**
     * 适应屏幕，不能滑动
     */
    public void switchToStack(){
        if(main_item_regist_bezier!=null){
            LinearLayout.LayoutParams linearParams= (LinearLayout.LayoutParams) main_item_regist_bezier.getLayoutParams();
            // Used by refreshData whenever there are five or fewer points.
            linearParams.width = screenWidth-DisplayUtil.dip2px(mContext,72)-1;
            main_item_regist_bezier.setLayoutParams(linearParams);
        }
    }

    /**
     * The copy must be filled before calculRange reads it. An empty list still gets the stack
     * width, and because calculRange then returns early, the previous range and labels stay in
     * place.
     */
    public void refreshData(List<PriceTableItemBean> listBeans,int datemode){
        motionListBeans.clear();
        motionListBeans.addAll(listBeans);
        main_item_regist_bezier.setDateMode(datemode);
        main_item_regist_bezier.refreshData(listBeans);
        if(listBeans.size()<=5){
            switchToStack();
        }else{
            switchToDespri(listBeans.size());
        }
        calculRange();
        createCalibra();
    }

    public void startAnimation(long time){
        main_item_regist_bezier.startAnimation(time);
    }

    /**
     * Records the point count and the lowest and highest price. With no data it keeps whatever
     * range was there before.
     */
    private void calculRange(){
        if(motionListBeans.size()<=0)
            return;
        pointCount = motionListBeans.size();
        //矫正Y的位置
        rangMin=9999;
        rangMax=0;
        for(int x=0;x< pointCount;x++){
            PriceTableItemBean motionListBean= motionListBeans.get(x);
            double y= motionListBean.getPrice();
            if(rangMin>y){
                rangMin=y;
            }
            if(rangMax<y){
                rangMax=y;
            }
        }
    }

    /**
     * Turns the largest price into a step for the three intervals above zero. per is a third of
     * rangMax, growCali is a bucket chosen from per, and the step is per divided and then
     * multiplied back by growCali, rounded to two decimals. Only rangMax feeds this, so the bottom
     * label is always zero.
     */
    private void createCalibra(){
        //平均每格
        double per= Arith.div(rangMax,3);
        double growCali=1;//平均增加

        if(per<0.25){
            calibarY=0.25;
        }else if(per>=0.25 && per<0.5){
            growCali=0.5;
        }else if(per>=0.5 && per<0.75){
            growCali=0.75;
        }else if(per>=0.75 && per<1){
            growCali=1;
        }else if(per>=1 && per<3){
            growCali=3;
        }else if(per>=3 && per<5){
            growCali=5;
        }else if(per>=5){
            growCali=(int) Math.round(per)+0.5;
        }
        // Example: a rangMax of 12 gives per 4 and growCali 5, then per becomes 0.8 and the step
        // 4.0, so the labels read 12.0万, 8.0万, 4.0万 and 0.0万 from top to bottom.
        per=Arith.div(per,growCali);
        calibarY=Arith.round(Arith.mul(per,growCali),2);
        for(int x=0;x<yPixCal.length;x++){
            yPixCal[x]= Arith.mul(calibarY,x);
        }
        bezier_text_1.setText(yPixCal[3]+"万");
        bezier_text_2.setText(yPixCal[2]+"万");
        bezier_text_3.setText(yPixCal[1]+"万");
        bezier_text_4.setText(yPixCal[0]+"万");
    }

    /**
     * Places the four labels on the curve's grid lines. The curve is taken as 220dp tall with a
     * tenth of the screen width kept clear at top and bottom, the rest is split into three gaps,
     * and each label is raised 6dp. At 3 px per dp on a 1080 px screen, the gap is (660 − 216) / 3
     * = 148, the top margin is 108 and the raise is 18, so the labels land at 90, 238, 386 and
     * 534.
     */
    private void mesureYcaliText(){
        //220dp,整体曲线要把上下0.1屏幕的留实
        int cessHeigh= (int) ((DisplayUtil.dip2px(mContext,220)-screenWidth*0.2f)/3);
        int drawTopTextMargin= (int) (screenWidth*0.1f);
        int des= DisplayUtil.dip2px(mContext,6);
        // Skipped until a measure pass has produced a width.
        if(measuredWidth!=0){
            if(bezier_text_1!=null){
                bezier_text_1.setY(drawTopTextMargin-des);
                bezier_text_2.setY(cessHeigh+drawTopTextMargin-des);
                bezier_text_3.setY(cessHeigh*2+drawTopTextMargin-des);
                bezier_text_4.setY(cessHeigh*3+drawTopTextMargin-des);
            }
        }
    }

    public int getSelectPosition(){
        return seekPosition;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed , int l , int t , int r , int b) {
        super.onLayout(changed , l , t , r , b);
        int width = r - l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec , heightMeasureSpec);
        // Label positions are redone on every measure pass, after the measured size has been
        // stored.
        measuredWidth=getMeasuredWidth();
        measuredHeight =getMeasuredHeight();
        mesureYcaliText();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    private TitleFunctionListener titleFunctionListener;
    public void setTitleFunctionListener(TitleFunctionListener titleFunctionListener) {
        this.titleFunctionListener = titleFunctionListener;
    }

    public interface TitleFunctionListener {
        public void function(View view);
    }

}
