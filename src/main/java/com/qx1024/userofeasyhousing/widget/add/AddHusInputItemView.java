/*
 * Form row with a title and one value area, set up from XML attributes in one of three modes: an
 * editable field, a field that cannot be typed into and forwards taps to a ClickFunction, or a
 * fixed tip text shown in place of the field. The constructor reads the attributes once and sets
 * visibility, input type, key filter and alignment. Afterwards setContent and getContent work on
 * the edit field, while setOnlyContent and getOnlyContent switch to and read a plain text view.
 * Edits reach the host through TextChnageListener and taps through ClickFunction.
 */
package com.qx1024.userofeasyhousing.widget.add;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class AddHusInputItemView extends RelativeLayout {

    private Context mContext;

    /**
     * Both the function row and the arrow area forward their taps here; while this is null, taps
     * do nothing.
     */
    private ClickFunction clickFunction;

    private TextChnageListener textChnageListener;
    /**
     * 数字缩放
     */
    private int scaleNum;

    private MyEditText add_hus_input;
    private MyTextView add_hus_title,add_hus_content,add_hus_tips,add_hus_unit;
    private ImageView add_hus_arr;
    private LinearLayout add_hus_function_ll;
    private LinearLayout add_hus_arr_function;

    private View add_hus_arr_place;

    public AddHusInputItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.add_husinput_item_layout,this);
        mContext = context;

        add_hus_title = findViewById(R.id.add_hus_title);
        add_hus_input = findViewById(R.id.add_hus_input);
        add_hus_arr = findViewById(R.id.add_hus_arr);
        add_hus_arr_place = findViewById(R.id.add_hus_arr_place);
        add_hus_function_ll = findViewById(R.id.add_hus_function_ll);
        add_hus_unit = findViewById(R.id.add_hus_unit);
        add_hus_arr_function = findViewById(R.id.add_hus_arr_function);
        add_hus_content = findViewById(R.id.add_hus_content);
        add_hus_tips = findViewById(R.id.add_hus_tips);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.AddHusInputItemView);
        if(null != typedArray){

            String title = typedArray.getString(0);
            add_hus_title.setText(title);

            /*
            设置其他提示  需要隐藏 其他文本框
             */
            String atips = typedArray.getString(2);
            if(!TextUtils.isEmpty(atips)){
                /*
                如果这里设置了其他提示，上面的两个子项就没有了，
                测试的提示用作替代其他。
                 */
                add_hus_input.setVisibility(GONE);
                add_hus_content.setVisibility(GONE);
                add_hus_arr_function.setVisibility(GONE);

                add_hus_tips.setVisibility(VISIBLE);
                add_hus_tips.setText(atips);
            }else {
                // Without a tip, the edit field and arrow area are shown, and the plain content
                // view stays hidden until setOnlyContent is called.
                add_hus_input.setVisibility(VISIBLE);
                add_hus_content.setVisibility(GONE);
                add_hus_arr_function.setVisibility(VISIBLE);

                add_hus_tips.setVisibility(GONE);
            }

            // If index 3 is false, the field is disabled and the function row is shown to take
            // taps. If it is true, the field stays enabled but the null key listener blocks
            // typing, and long text ends in an ellipsis.
            boolean ispoppable = typedArray.getBoolean(3,false);
            if(!ispoppable){
                add_hus_input.setEnabled(ispoppable);
                add_hus_function_ll.setVisibility(VISIBLE);
            }else {
                add_hus_input.setKeyListener(null);
                add_hus_input.setEllipsize(TextUtils.TruncateAt.END);
            }

            // Index 5 is the text length above which setContent shrinks the font; the fallback of
            // -1 turns shrinking off.
            scaleNum = typedArray.getInt(5,-1);

            /*
            箭头的问题可以设置
             */
            boolean showARR = typedArray.getBoolean(4,false);
            if(showARR){
                add_hus_arr_place.setVisibility(VISIBLE);
            }else {
                add_hus_arr_place.setVisibility(GONE);
            }

            String unit = typedArray.getString(1);
            // A unit text replaces the arrow icon; with no unit, the arrow is left as the layout
            // has it.
            if(!TextUtils.isEmpty(unit)){
                add_hus_arr.setVisibility(GONE);
                add_hus_unit.setVisibility(VISIBLE);
                add_hus_unit.setText(unit);
            }

            /*
            设置键盘输入类型
             */
            int inpuType = typedArray.getInt(6,-23);
            switch (inpuType){
                case 1:
                    add_hus_input.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case 2:
                    add_hus_input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    add_hus_input.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                    break;
                case 3:
                    add_hus_input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    add_hus_input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    break;

            }

            /*
            设置输入框对齐方式
             */
            int pos = typedArray.getInt(7,-23);
            // 1 aligns left, 2 centres and 3 aligns right, each centred vertically; other values
            // keep the layout's gravity.
            switch (pos){
                case 1:
                    add_hus_input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;
                case 2:
                    add_hus_input.setGravity(Gravity.CENTER);
                    break;
                case 3:
                    add_hus_input.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;

            }

            typedArray.recycle();

        }

        add_hus_function_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickFunction != null) {
                    clickFunction.onClick();
                }
            }
        });
        add_hus_arr_function.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickFunction != null) {
                    clickFunction.onClick();
                }
            }
        });

        add_hus_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(textChnageListener != null){
                    textChnageListener.onTextChange(s.toString());
                }
            }
        });
    }

    @Override
    public void clearFocus() {

        // Only the edit field loses focus; super.clearFocus is not called.
        add_hus_input.clearFocus();
    }

    public interface TextChnageListener{

        void onTextChange(String content);
    }

    public void setTextChnageListener(TextChnageListener textChnageListener){

        this.textChnageListener = textChnageListener;
    }

    public void setHint(String hint){
        add_hus_input.setHint(hint);
    }

    /**
     * Null becomes empty text. When scaleNum is positive, text longer than scaleNum gets size 12
     * and shorter text 14; for example, with scaleNum 8 a 10-character value gets 12 and an
     * 8-character one gets 14. The cursor moves to the end only if the field is enabled.
     */
    public void setContent(String content){

        System.out.println("content is " + content);

        if(content == null){
            content="";
        }
        add_hus_input.setText(content);
        if(scaleNum > 0){
            if(content.length() > scaleNum){
                add_hus_input.setTextSize(12);
            }else {
                add_hus_input.setTextSize(14);
            }
        }
        if(add_hus_input.isEnabled()){
            add_hus_input.setSelection(add_hus_input.getText().length());
        }
    }

    /**
     * Switches to display mode by hiding the edit field and showing the text in the plain view;
     * getContent still reads the hidden field.
     */
    public void setOnlyContent(String content){

        add_hus_input.setVisibility(GONE);
        add_hus_content.setVisibility(VISIBLE);

        add_hus_content.setText(content);

    }

    public String getContent(){
        return add_hus_input.getText().toString();
    }

    public String getOnlyContent(){

        return add_hus_content.getText().toString();
    }

    /**
     * 基于该监听是点击定制
     */
    public interface ClickFunction{

        void onClick();
    }

    public void setClickFunction(ClickFunction clickFunction){

        this.clickFunction = clickFunction;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
        int width = r-l;

    }

}
