/*
 * Takes the title and url from the intent and loads the url only when it is non-empty, so with no
 * url the page stays blank. The chrome client resizes a bar view to the load progress and hides it
 * when loading is done. Back steps through the web history until none is left. onDestroy destroys
 * the web view before the activity itself is torn down.
 */
package com.qx1024.userofeasyhousing.activity.tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.widget.webview.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页: shows the page of the "url" extra under the "title" extra. A load bar grows with the page;
 * back steps through the page's own history before it closes the screen.
 */
public class X5WebViewActivity extends BaseActivity {

    private X5WebView x5_web_view;
    private View x5_web_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_x5_web_view);
        initTitleBar(getIntent().getStringExtra("title"));
        x5_web_progress = findViewById(R.id.x5_web_progress);
        x5_web_view = findViewById(R.id.x5_web_view);
        x5_web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                ViewGroup.LayoutParams params = x5_web_progress.getLayoutParams();
                // The bar's width is the same share of screenWidth as the load progress, so
                // progress 40 on a 1080 px screen gives 432 px.
                params.width = screenWidth * progress / 100;
                x5_web_progress.setLayoutParams(params);
                // The bar is shown while progress is below 100 and hidden at 100.
                x5_web_progress.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            x5_web_view.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (x5_web_view.canGoBack()) {
            x5_web_view.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed first, while the activity is still alive.
        x5_web_view.destroy();
        super.onDestroy();
    }
}
