package q.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import q.qxpickerview.R;

/**
 * 底部弹出的选择器: laid over the activity's content on a dimmed ground; subclasses inflate their
 * layout into contentContainer, which slides in from the bottom and out again.
 */
public class BasePickerView {
    protected ViewGroup contentContainer;
    private final ViewGroup decorView;
    private final ViewGroup rootView;
    private final Animation inAnim;
    private final Animation outAnim;
    private boolean dismissing;
    private final Runnable remove = new Runnable() {
        @Override
        public void run() {
            decorView.removeView(rootView);
            dismissing = false;
        }
    };

    public BasePickerView(Context context) {
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pickerview_base, decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        inAnim = AnimationUtils.loadAnimation(context, R.anim.in_from_en);
        outAnim = AnimationUtils.loadAnimation(context, R.anim.out_from_en);
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    /**
     * Shown again while it slides out, it stays.
     */
    public void show() {
        if (dismissing) {
            decorView.removeCallbacks(remove);
            dismissing = false;
        } else if (isShowing()) {
            return;
        } else {
            decorView.addView(rootView);
        }
        contentContainer.startAnimation(inAnim);
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    /**
     * The view leaves once the slide-out has run.
     */
    public void dismiss() {
        if (dismissing || !isShowing()) {
            return;
        }
        dismissing = true;
        contentContainer.startAnimation(outAnim);
        decorView.postDelayed(remove, outAnim.getDuration());
    }

    /**
     * Cancelable: a tap on the dimmed ground closes the picker.
     */
    public void setCancelable(boolean cancelable) {
        rootView.setOnClickListener(cancelable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);
    }
}
