/*
 * Labelled input row. Its title, hint and input type come from MineDataInputView XML attributes
 * read once in the constructor. Callers read and replace the typed text with getInputContent and
 * setInputContent. Taps anywhere on the row go to an optional ClickFunction.
 */
package com.qx1024.userofeasyhousing.widget.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class MineDataInputView extends RelativeLayout {
    private Context mContext;
    private MyTextView mine_data_title;
    private MyEditText mine_data_input;
    private ClickFunction clickFunction;


    public MineDataInputView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.mine_data_input_view_layout,this,true);
        mContext=context;
        mine_data_title = (MyTextView) findViewById(R.id.mine_data_title);
        mine_data_input=(MyEditText) findViewById(R.id.mine_data_input);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MineDataInputView);
        if (typedArray!=null){
            // Attributes are read by index, in the order the styleable declares them: 0 title, 1
            // hint, 2 edit type.
            String title = typedArray.getString(0);

            mine_data_title.setText(title);

            String hint = typedArray.getString(1);

            mine_data_input.setHint(hint);

            // -23 marks an unset edit type
            int editType = typedArray.getInt(2, -23);

             // Type 1 gives plain text, 2 limits entry to digits and X or x through a key
             // listener, and 3 a masked password field. Any other value keeps the input type set
             // in the layout.
             if (editType!=-23){
                 switch (editType){
                     case 1:
                         mine_data_input.setInputType(InputType.TYPE_CLASS_TEXT);
                         break;
                     case 2:
                         mine_data_input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                         mine_data_input.setKeyListener(DigitsKeyListener
                                 .getInstance("0123456789Xx"));
                         break;
                     case 3:
                         mine_data_input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                         break;
                         default:
                 }
             }

            // Recycled only after all three attributes are read; the TypedArray must not be used
            // after this.
            typedArray.recycle();
        }

        // The listener sits on the whole row and is looked up on each tap, so setClickFunction can
        // be called after construction.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickFunction!=null){
                    clickFunction.onClick();
                }
            }
        });
    }

    /**
     * Reads the field's current text on each call, so it includes edits the user has just typed.
     */
    public String getInputContent(){
       return mine_data_input.getText().toString();
    }

    public void setInputContent(String content){
        mine_data_input.setText(content);
    }


    public void setClickFunction(ClickFunction clickFunction) {
        this.clickFunction = clickFunction;
    }

    public interface ClickFunction {
        void onClick();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int w = right-left;

    }
}
