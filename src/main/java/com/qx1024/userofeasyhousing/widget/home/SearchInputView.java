/*
 * Provides a search box made of an edit field, a clear icon and a search icon. The constructor
 * inflates the layout, applies an optional hint and background colour from styleable attributes,
 * then calls init to wire the listeners. The keyboard search action and the search icon run the
 * same steps: trim the text, call SearchFunction.onSearch, use the returned Activity to hide the
 * soft keyboard, move focus down, and hide the cursor. Touching the field shows the cursor again.
 * Every text change is passed to TextChangeFunction when one is set.
 */
package com.qx1024.userofeasyhousing.widget.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import qx1024.customeview.MyEditText;

public class SearchInputView extends RelativeLayout {

    private Context mContext;

    private MyEditText search_view_input;
    private ImageView search_view_del;
    private ImageView search_view_step;

    /**
     * The returned Activity must not be null, because its input method service is fetched right
     * after the call.
     */
    public interface SearchFunction {
        Activity onSearch(String key);
    }

    public interface TextChangeFunction {
        void change(String str);
    }

    private TextChangeFunction textChangeFunction;

    private SearchFunction searchFunction;

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_input_view_layout, this, true);
        mContext = context;
        search_view_input = findViewById(R.id.search_view_input);
        search_view_del = findViewById(R.id.search_view_del);
        search_view_step = findViewById(R.id.search_view_step);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchInputView);
        if (typedArray != null) {
            // Index 0 is the hint. An empty or missing value keeps the layout's own hint.
            String hinttxt = typedArray.getString(0);
            if (!TextUtils.isEmpty(hinttxt)) {
                search_view_input.setHint(hinttxt);
            }
            // -23 marks an unset colour. Any other value builds a solid background with 3dp
            // rounded corners that replaces the view's background.
            int bgcolor = typedArray.getColor(1, -23);
            if (bgcolor != -23) {
                GradientDrawable b = new GradientDrawable();
                b.setColor(bgcolor);   //纯色
                b.setCornerRadius(DisplayUtil.dip2px(mContext, 3.0F));//弧度
                setBackground(b);//设置背景
            }

            typedArray.recycle();
        }

        init();
    }

    public void setCursorVisible(boolean visible) {
        search_view_input.setCursorVisible(visible);
    }

    public String getInputContent() {
        return search_view_input.getText().toString();
    }

    public void setTextChangeFunction(TextChangeFunction textChangeFunction) {
        this.textChangeFunction = textChangeFunction;
    }

    public void setInputContent(String str) {
        search_view_input.setText(str);
    }

    public void setSearchFunction(SearchFunction function) {
        this.searchFunction = function;
    }

    public void printEditFocus() {
    }

    /**
     * Clears focus on the inner field only; the superclass method is not called.
     */
    @Override
    public void clearFocus() {
        search_view_input.clearFocus();
    }

    /**
     * Acts only on IME_ACTION_SEARCH when a SearchFunction is set, and returns true to consume
     * that action. Every other action returns false, so the field's default handling still runs.
     */
    private class SearchInputActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (actionId == EditorInfo.IME_ACTION_SEARCH && searchFunction != null) {
                String key = v.getText().toString().trim();
                Activity activity = searchFunction.onSearch(key);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // Moving focus to the next view below takes it off the field once the search is
                // done.
                View view = v.focusSearch(View.FOCUS_DOWN);
                if (view != null) {
                    view.requestFocus(View.FOCUS_DOWN);
                }

                setCursorVisible(false);

                return true;
            }

            return false;
        }
    }

    private void init() {

        // afterTextChanged passes on the full current text. That includes the empty string
        // produced by the clear icon and any text set through setInputContent.
        search_view_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (textChangeFunction != null) {
                    textChangeFunction.change(str);
                }
            }
        });

        search_view_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search_view_input.setText("");
            }
        });

        search_view_input.setOnEditorActionListener(new SearchInputActionListener());

        // Returns false so the edit field still handles the touch itself, for focus and cursor
        // placement, after the cursor is made visible.
        search_view_input.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setCursorVisible(true);
                }
                return false;
            }
        });

        // Repeats the editor-action steps, but here v is the search icon. The window token and the
        // downward focus search therefore start from the icon rather than the field.
        search_view_step.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchFunction == null) {
                    return;
                }
                String key = search_view_input.getText().toString().trim();
                Activity activity = searchFunction.onSearch(key);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                View view = v.focusSearch(View.FOCUS_DOWN);
                if (view != null) {
                    view.requestFocus(View.FOCUS_DOWN);
                }
                setCursorVisible(false);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = r - l;
    }
}
