package qx1024.customeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text: drawn in its own font once QXUtil has loaded it (the bold face, tag 3, for
 * bold text; the regular, tag 2, otherwise).
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
        initTypeface(this);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(this);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface(this);
    }

    /** Also MyEditText's. */
    static void initTypeface(TextView view) {
        if (QXUtil.isTypeFaceInit()) {
            Typeface current = view.getTypeface();
            view.setTypeface(QXUtil.getTypeface(current != null && current.isBold() ? 3 : 2));
        }
    }
}
