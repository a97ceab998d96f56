/*
 * Dialog fragment for the startup notice, with tappable links and two buttons forwarded to an
 * OnItemClickListener. onCreateView inflates dialog_tips, wires both buttons to onClick, and
 * builds the enter_app_tips text with three blue link ranges. onStart then makes the window full
 * width, centered and transparent. The host decides what agreeing and disagreeing do.
 */
package com.qx1024.userofeasyhousing.activity.comming;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.login.AgreemnetActivity;

public class TipsDialog extends DialogFragment implements View.OnClickListener {
    private View btnOk;
    private View btnNo;
    private TextView tv_context;
    /**
     * Optional; when unset, button taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width, centered, with a transparent background so only the inflated layout is
        // visible.
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be removed before content is added, which is why this precedes
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_tips, container, false);
        btnNo = view.findViewById(R.id.btn_no);
        btnOk = view.findViewById(R.id.btn_ok);
        tv_context = (TextView) view.findViewById(R.id.tv_context);
        btnNo.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        //设置spanable
        String contentStr = getActivity().getString(R.string.enter_app_tips);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(contentStr);
        // Offsets 52–58, 96–103 and 105–111 are tied to the exact text of enter_app_tips; changing
        // that string means changing them, and setSpan throws if a range runs past the text's end.
        style.setSpan(new URLSpan("https://www.housing-app.example/privacy.html"), 52, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        style.setSpan(foregroundColorSpan1, 52, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The middle range opens AgreemnetActivity in user-agreement mode rather than a web
        // address.
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent2 = new Intent(getActivity(), AgreemnetActivity.class);
                intent2.putExtra("openType", AgreemnetActivity.OPEN_USER_AGREEMENT);
                startActivity(intent2);
            }
        };

        style.setSpan(clickableSpan2, 96, 103, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        style.setSpan(foregroundColorSpan2, 96, 103, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new URLSpan("https://www.housing-app.example/privacy.html"), 105, 111, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        style.setSpan(foregroundColorSpan3, 105, 111, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the URL and clickable spans respond to taps.
        tv_context.setMovementMethod(LinkMovementMethod.getInstance());
        tv_context.setText(style);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, null-checking the listener on each tap.
        if (v.getId() == R.id.btn_no) {
            if (onItemClickListener != null) {
                onItemClickListener.onDisagree(v);
            }
        } else if (v.getId() == R.id.btn_ok) {
            if (onItemClickListener != null) {
                onItemClickListener.onAgree(v);
            }
        }
    }

    /**
     * Neither callback dismisses the dialog; the host must call dismiss itself.
     */
    public interface OnItemClickListener {
        void onAgree(View v);

        void onDisagree(View v);
    }
}
