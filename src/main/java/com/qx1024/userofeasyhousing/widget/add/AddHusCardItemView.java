/*
 * Two-slot image picker card in which each slot shows either a sample placeholder or a chosen
 * picture with a delete button. Taps go through onClick to a HusCardFunctionListener, which the
 * host uses to pick a picture for a slot or to preview the chosen ones. The host hands results
 * back through one of the setPic overloads. The stored paths leftPic and rightPic are the shared
 * state. setLeftPic, setRightPic and the delete taps keep them in step with whether the sample or
 * the picture is visible.
 */
package com.qx1024.userofeasyhousing.widget.add;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.ImageBean;
import com.qx1024.userofeasyhousing.util.croppicutil.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class AddHusCardItemView extends RelativeLayout implements View.OnClickListener{


    private Context mContext;

    /**
     * Every call site checks this for null, so before setCardFunctionListener is called only the
     * two delete taps have any effect.
     */
    private HusCardFunctionListener titleFunctionListener;
    private RelativeLayout add_hus_card_leftimg_re,add_hus_card_rightimg_re;
    private ImageView add_hus_card_leftsimple,add_hus_card_rightsimple;
    private ImageView add_hus_card_img1,add_hus_card_img2;
    private MyTextView add_hus_card_te1,add_hus_card_te2,add_hus_card_title;
    private LinearLayout add_hus_card_2;
    private ImageView add_hus_card_left_del,add_hus_card_right_del;

    /**
     * Paths of the chosen pictures: null until first set, and an empty string after a delete tap.
     */
    private String leftPic,rightPic;
    private int requestPermissionCode = 9231;



    public AddHusCardItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        // Attaching to this view makes the inflated views its children, so the findViewById calls
        // below can reach them.
        LayoutInflater.from(context).inflate(R.layout.add_hus_card_item_layout,this,true);

        add_hus_card_title = findViewById(R.id.add_hus_card_title);
        add_hus_card_img1 = findViewById(R.id.add_hus_card_img1);
        add_hus_card_img2 = findViewById(R.id.add_hus_card_img2);
        add_hus_card_te1 = findViewById(R.id.add_hus_card_te1);
        add_hus_card_2 = findViewById(R.id.add_hus_card_2);
        add_hus_card_te2 = findViewById(R.id.add_hus_card_te2);
        add_hus_card_leftimg_re = findViewById(R.id.add_hus_card_leftimg_re);
        add_hus_card_rightimg_re = findViewById(R.id.add_hus_card_rightimg_re);
        add_hus_card_leftsimple = findViewById(R.id.add_hus_card_leftsimple);
        add_hus_card_rightsimple = findViewById(R.id.add_hus_card_rightsimple);
        add_hus_card_left_del = findViewById(R.id.add_hus_card_left_del);
        add_hus_card_right_del = findViewById(R.id.add_hus_card_right_del);

        // This view handles all six taps itself and tells them apart by id in onClick.
        add_hus_card_img1.setOnClickListener(this);
        add_hus_card_img2.setOnClickListener(this);
        add_hus_card_leftsimple.setOnClickListener(this);
        add_hus_card_rightsimple.setOnClickListener(this);
        add_hus_card_left_del.setOnClickListener(this);
        add_hus_card_right_del.setOnClickListener(this);


        TypedArray attrbute = context.obtainStyledAttributes(attrs, R.styleable.AddHusCardItemView);

        if(attrbute != null){

            String title = attrbute.getString(0);
            add_hus_card_title.setText(title);

            // Index 2 is a sample resource for both slots; -23 is the fallback returned when the
            // attribute is absent.
            int simple2 = attrbute.getResourceId(2,-23);

            // With index 2 set, both slots show that sample and both labels are hidden. Otherwise,
            // with index 1 set, the second slot and the first label are hidden and the sample goes
            // on the left only. Otherwise both slots stay as the layout has them.
            if(simple2 != -23){
                add_hus_card_2.setVisibility(View.VISIBLE);
                add_hus_card_te1.setVisibility(GONE);
                add_hus_card_te2.setVisibility(GONE);
                BitmapUtil.loadCoverFromResouse(mContext,simple2,add_hus_card_leftsimple);
                BitmapUtil.loadCoverFromResouse(mContext,simple2,add_hus_card_rightsimple);

            }else {
                int onesimple = attrbute.getResourceId(1,-23);
                if(onesimple != -23){
                    add_hus_card_2.setVisibility(View.GONE);
                    add_hus_card_te1.setVisibility(GONE);
                    BitmapUtil.loadCoverFromResouse(mContext,onesimple,add_hus_card_leftsimple);
                }else {
                    add_hus_card_2.setVisibility(View.VISIBLE);
                }
            }



            attrbute.recycle();
        }
    }


    /**
     * Returns null if this slot was never set, and an empty string after it was deleted.
     */
    public String getLeftPic(){

        return leftPic;
    }

    public String getRightPic(){
        return rightPic;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
        int width = r-l;

    }

    /**
     * 基于该监听是点击定制
     */
    public interface HusCardFunctionListener{

        void selectPic(List<ImageBean> pics, int index, int[] location);
        void selectLeftPic();

        void selectRightPic();


    }

    public void setCardFunctionListener(HusCardFunctionListener listener){

        this.titleFunctionListener = listener;
    }




    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.add_hus_card_leftsimple:
                if(titleFunctionListener != null){
                    titleFunctionListener.selectLeftPic();
                }
                break;
            case R.id.add_hus_card_img1:

                // The preview list holds only slots that have a picture, left before right, so
                // list indices do not always match slot positions.
                List<ImageBean> datas = new ArrayList<>();
                if(!TextUtils.isEmpty(leftPic)){
                    datas.add(new ImageBean(leftPic));
                }
                if(!TextUtils.isEmpty(rightPic)){
                    datas.add(new ImageBean(rightPic));
                }
                int[] location = new int[2];
                // The listener gets the tapped image's screen x at index 0 and y at index 1.
                add_hus_card_img1.getLocationOnScreen(location);

                if(titleFunctionListener != null){
                    titleFunctionListener.selectPic(datas,0,location);
                }
                break;
            case R.id.add_hus_card_left_del:
                // Resets the slot to its empty look: the path is emptied, the image is set to the
                // transparent colour, the container is hidden and the sample is shown again. The
                // listener is not told.
                leftPic = "";
                add_hus_card_img1.setImageResource(R.color.trans);
                add_hus_card_leftimg_re.setVisibility(View.GONE);
                add_hus_card_leftsimple.setVisibility(View.VISIBLE);
                break;
            case R.id.add_hus_card_rightsimple:
                if(titleFunctionListener != null){
                    titleFunctionListener.selectRightPic();
                }
                break;
            case R.id.add_hus_card_img2:
                List<ImageBean> data = new ArrayList<>();
                if(!TextUtils.isEmpty(leftPic)){
                    data.add(new ImageBean(leftPic));
                }
                if(!TextUtils.isEmpty(rightPic)){
                    data.add(new ImageBean(rightPic));
                }

                int[] location2 = new int[2];
                add_hus_card_img2.getLocationOnScreen(location2);

                if(titleFunctionListener != null){
                    // Points at the last list item: with both pictures set it is 1 (the right
                    // one); with only the right set, the list holds just that picture and the
                    // index is 0.
                    titleFunctionListener.selectPic(data,data.size()-1,location2);
                }
                break;
            case R.id.add_hus_card_right_del:
                rightPic = "";
                add_hus_card_img2.setImageResource(R.color.trans);
                add_hus_card_rightimg_re.setVisibility(View.GONE);
                add_hus_card_rightsimple.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Both codes are 0 until their setters are called.
     */
    private int leftRequestCode,rightRequestCode;
    public void setLeftRequestCode(int code){
        leftRequestCode = code;
    }

    public void setRightRequestCode(int code){
        rightRequestCode = code;
    }

    /**
     * The left code is checked first, so if both codes are equal the left slot wins, and a code
     * matching neither is ignored; with no setter called, code 0 goes to the left slot.
     */
    public void setPic(String path,int requestCode){
        if(requestCode == leftRequestCode){
            setLeftPic(path);
        }else if(requestCode == rightRequestCode){
            setRightPic(path);
        }

    }

    /**
     * One path fills only the left slot and leaves the right as it was; with two or more, the
     * first two are used and the rest ignored.
     */
    public void setPic(List<String> pics){
        if(pics == null || pics.size() <= 0){
            return ;
        }

        if(pics.size() == 1){
            setLeftPic(pics.get(0));
        }else if(pics.size() >= 2){
            setLeftPic(pics.get(0));
            setRightPic(pics.get(1));
        }
    }

    /**
     * A non-empty path hides the sample, shows the picture container and loads the path into the
     * left image; null or empty shows the sample again.
     */
    private void setLeftPic(String leftPath){

        leftPic = leftPath;
        if(!TextUtils.isEmpty(leftPic)){

            add_hus_card_leftsimple.setVisibility(View.GONE);
            add_hus_card_leftimg_re.setVisibility(View.VISIBLE);
            BitmapUtil.loadCoverFromUrl(getContext(),leftPic,add_hus_card_img1);
        }else {

            add_hus_card_leftsimple.setVisibility(View.VISIBLE);
            add_hus_card_leftimg_re.setVisibility(View.GONE);
        }


    }

    /**
     * Same as setLeftPic, for the right slot and the second image.
     */
    private void setRightPic(String rightPath){

        rightPic = rightPath;

        if(!TextUtils.isEmpty(rightPic)){

            add_hus_card_rightsimple.setVisibility(View.GONE);
            add_hus_card_rightimg_re.setVisibility(View.VISIBLE);
            BitmapUtil.loadCoverFromUrl(getContext(),rightPic,add_hus_card_img2);
        }else {

            add_hus_card_rightsimple.setVisibility(View.VISIBLE);
            add_hus_card_rightimg_re.setVisibility(View.GONE);
        }

    }


}
