package qx1024.customeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's input box, in the app's own font as MyTextView.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
        initTypeface();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }

    private void initTypeface() {
        if (QXUtil.isTypeFaceInit()) {
            Typeface current = getTypeface();
            setTypeface(QXUtil.getTypeface(current != null && current.isBold() ? 3 : 2));
        }
    }
}
