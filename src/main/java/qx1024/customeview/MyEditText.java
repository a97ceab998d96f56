/*
 * Each of the three constructors calls MyTextView.initTypeface after super, so a bold face set
 * from XML attributes is already in place and picks the bold font.
 */
package qx1024.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's input box, in the app's own font as MyTextView.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
        MyTextView.initTypeface(this);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        MyTextView.initTypeface(this);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MyTextView.initTypeface(this);
    }
}
