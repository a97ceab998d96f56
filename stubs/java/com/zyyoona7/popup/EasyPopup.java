// Stand-in for EasyPopup 1.1.x (com.zyyoona7.popup): a PopupWindow built in a chain and shown against an anchor view.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * create().setContentView(...)...apply() builds the window; showAtAnchorView places it against the
 * anchor by a YGravity and an x gravity (0 centre, 1 left of, 2 right of, 3 left edges aligned,
 * 4 right edges aligned) plus offsets.
 */
public class EasyPopup {

    private final PopupWindow popupWindow = new PopupWindow();
    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int animationStyle = -1;
    private boolean focusAndOutsideEnable = true;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, @LayoutRes int layoutId) {
        // A parent gives the layout's root its own layout_* sizes.
        contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Unlike EasyPopup, this stub has no setHeight and no background dimming
     * (setBackgroundDimEnable, setDimValue), so the window always stays WRAP_CONTENT high and
     * nothing behind it is darkened.
     */
    public EasyPopup apply() {
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        // Outside touches reach the window only when it has a background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        return contentView == null ? null : (T) contentView.findViewById(viewId);
    }

    public EasyPopup setSoftInputMode(int mode) {
        popupWindow.setSoftInputMode(mode);
        return this;
    }

    public EasyPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
        return this;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        contentView.measure(makeSpec(width), makeSpec(height));
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        int dx;
        switch (xGravity) {
            case 1:
                dx = -w;
                break;
            case 2:
                dx = anchor.getWidth();
                break;
            case 3:
                dx = 0;
                break;
            case 4:
                dx = anchor.getWidth() - w;
                break;
            default:
                dx = (anchor.getWidth() - w) / 2;
                break;
        }
        // showAsDropDown measures from the anchor's bottom edge.
        int dy;
        switch (yGravity) {
            case YGravity.ABOVE:
                dy = -anchor.getHeight() - h;
                break;
            case YGravity.BELOW:
                dy = 0;
                break;
            case YGravity.ALIGN_TOP:
                dy = -anchor.getHeight();
                break;
            case YGravity.ALIGN_BOTTOM:
                dy = -h;
                break;
            default:
                dy = -(anchor.getHeight() + h) / 2;
                break;
        }
        popupWindow.showAsDropDown(anchor, dx + x, dy + y);
    }

    private static int makeSpec(int size) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
