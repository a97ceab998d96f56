// Stand-in for RichText (com.zzhoujay.richtext): renders an HTML text into a TextView.
package com.zzhoujay.richtext;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * RichText.fromHtml(html).into(textView) shows the HTML's text with its styles and links through
 * android.text.Html; a null text shows nothing.
 */
public class RichText {

    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    public RichText into(TextView textView) {
        String source = html == null ? "" : html;
        textView.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(source));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }
}
