/*
 * Input row pairing one edit field with a unit label, used by AddHusNumLinearView as one field per
 * unit. The unit and input type come from XML attributes 0 and 1, or from setUnit and setEditType.
 * setContent and getContent write and read the field, and getUnit reads the label.
 */
package com.qx1024.userofeasyhousing.widget.add;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

import org.devio.takephoto.uitl.ILog;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class AddHusNumItemView extends RelativeLayout {

    private Context mContext;

    /**
     * With no attributes, the unit label gets no text and edit type -23 leaves the input type
     * unchanged.
     */
    public AddHusNumItemView(Context context) {
        this(context,null);
    }

    private MyTextView add_hus_num_fete;
    private MyEditText add_hus_num_wei;

    public AddHusNumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.add_hus_num_item_layout,this,true);
        mContext = context;
        add_hus_num_wei = findViewById(R.id.add_hus_num_wei);
        add_hus_num_fete = findViewById(R.id.add_hus_num_fete);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.AddHusNumItemView);

        if(typedArray != null){

            String unit = typedArray.getString(0);
            add_hus_num_fete.setText(unit);


            int editType = typedArray.getInt(1,-23);
            setEditType(editType);

            typedArray.recycle();
        }
    }

    public void setUnit(String unit){

        add_hus_num_fete.setText(unit);
    }

    public void setHint(String hint){

        add_hus_num_wei.setHint(hint);
    }

    /**
     * 1 gives plain text. 2 gives numbers, with digits and '.' accepted. 3 gives the decimal flag
     * with digits only. Any other value leaves the field unchanged.
     */
    public void setEditType(int editType){

        switch (editType){
            case 1:
                add_hus_num_wei.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                add_hus_num_wei.setInputType(InputType.TYPE_CLASS_NUMBER);
                add_hus_num_wei.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                break;
            case 3:
                add_hus_num_wei.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                add_hus_num_wei.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

                break;
        }

    }

    public void setContent(String content){

        // Null becomes empty text, so the field is cleared.
        if(content == null){
            content = "";
        }
        add_hus_num_wei.setText(content);
    }

    public String getContent(){
        return add_hus_num_wei.getText().toString();
    }

    public String getUnit(){
        return add_hus_num_fete.getText().toString();
    }

    @Override
    public void clearFocus() {

        // Only the field loses focus after the log line; super.clearFocus is not called.
        ILog.e3(" closeKeyboard --  clearFocus () ");

        add_hus_num_wei.clearFocus();
    }

    /**
     * 基于该监听是点击定制
     */
    public interface ClickFunction{

        void onClick();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
        int width = r-l;

    }
}
