/*
 * A centered vertical LinearLayout with a loader square above a tip text that switches between two
 * states. In one state the loader shows and the tip is hidden; in the other the loader is gone and
 * the tip shows the given text. A tap anywhere on the view acts only while the tip shows and a
 * listener is set. It switches back to the loader before calling roalResume, so the caller's retry
 * starts from the loading state.
 */
package com.qx1024.userofeasyhousing.widget.roalloading;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import qx1024.customeview.MyLoadingView;
import qx1024.customeview.MyTextView;

/**
 * 加载视图: a turning loader while something loads; after setFailTips it shows the tip instead,
 * and a tap on it loads again (ResuFunListener.roalResume). Showing the view starts the loader.
 */
public class RoalLoadingView extends LinearLayout implements View.OnClickListener {

    private MyLoadingView loadingView;
    private MyTextView tipsView;
    private ResuFunListener funListener;

    public RoalLoadingView(Context context) {
        this(context, null);
    }

    public RoalLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 40 dp is converted to pixels so the loader keeps the same physical size at every screen
        // density.
        int size = DisplayUtil.dip2px(context, 40);
        loadingView = new MyLoadingView(context);
        addView(loadingView, new LayoutParams(size, size));
        tipsView = new MyTextView(context);
        tipsView.setTextColor(getResources().getColor(R.color.base_tecontent));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipsView.setGravity(Gravity.CENTER);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        // A new view starts loading, so it never shows an empty tip.
        showLoading();
    }

    private void showLoading() {
        loadingView.setVisibility(VISIBLE);
        tipsView.setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each switch to VISIBLE resets to the loader, so a view hidden while failed comes back
        // loading. GONE and INVISIBLE leave the current state as it is.
        if (visibility == VISIBLE && loadingView != null) {
            showLoading();
        }
    }

    /**
     * 加载失败: stop the loader and show the tip, which a tap retries.
     */
    public void setFailTips(String tips) {
        loadingView.setVisibility(GONE);
        tipsView.setText(tips);
        tipsView.setVisibility(VISIBLE);
    }

    public void setFunListener(ResuFunListener funListener) {
        this.funListener = funListener;
    }

    @Override
    public void onClick(View v) {
        // Taps while loading are ignored, and a failed view with no listener keeps its tip.
        if (tipsView.getVisibility() == VISIBLE && funListener != null) {
            // The loader comes back first, so a roalResume that fails again can call setFailTips
            // and have the tip win.
            showLoading();
            funListener.roalResume();
        }
    }

    public interface ResuFunListener {
        void roalResume();
    }
}
