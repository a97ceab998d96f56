// Stand-in for ShareSDK (cn.sharesdk): a platform to share to, through its own app on the device.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mob.MobSDK;

import java.util.HashMap;

/**
 * share() hands the title, text and link to the platform's app with a send intent and reports
 * onComplete, on the main thread; it reports onError when the sharing service was not started
 * (MobSDK.init) or the platform's app is not installed.
 */
public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String name;
    /** The package of the platform's app. */
    private final String clientPackage;
    private PlatformActionListener listener;

    protected Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The title and the text reach the platform's app as a plain-text send intent, with the link
     * added to the text for SHARE_WEBPAGE. This stub never reads imageUrl, titleUrl, site or
     * siteUrl, whereas ShareSDK passes the image and link on through the platform's own SDK.
     */
    public void share(final ShareParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                Context context = MobSDK.getContext();
                try {
                    if (context == null) {
                        throw new IllegalStateException("MobSDK.init was not called");
                    }
                    try {
                        context.getPackageManager().getPackageInfo(clientPackage, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        throw new IllegalStateException(name + " client is not installed");
                    }
                    String text = params.getText() == null ? "" : params.getText();
                    if (params.getShareType() == SHARE_WEBPAGE && !TextUtils.isEmpty(params.getUrl())) {
                        text = text + " " + params.getUrl();
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(clientPackage)
                            .putExtra(Intent.EXTRA_SUBJECT, params.getTitle()).putExtra(Intent.EXTRA_TEXT, text)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (RuntimeException e) {
                    if (l != null) {
                        l.onError(Platform.this, ACTION_SHARE, e);
                    }
                    return;
                }
                // onComplete is reported as soon as the app's activity starts. onCancel is never
                // reported in this stub, unlike ShareSDK, which reports a share the user backs out
                // of.
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public static class ShareParams {

        private int shareType = SHARE_TEXT;
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private String site;
        private String siteUrl;

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
