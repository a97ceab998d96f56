/*
 * Checks the installed version against the server's recommended and minimum versions each time the
 * service is started. The getVersionInfo callback does nothing when the current version is at
 * least the recommended one. It shows a reminder toast when the version is below recommended but
 * at least the minimum. Otherwise it shows a mandatory-update toast, opens the APK download URL
 * from the current activity and finishes every activity; compare orders the dotted version
 * strings.
 */
package com.qx1024.userofeasyhousing.activity.component.uploadhus;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import org.devio.takephoto.uitl.ILog;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.download.AppInfoUtils;
import com.qx1024.userofeasyhousing.http.APICallback;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.UpdateServiceApi;
import com.qx1024.userofeasyhousing.util.appmanager.AppManager;

public class UpdateVersionService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        UpdateServiceApi.getInstance().getVersionInfo(new APICallback.OnResposeListener() {
            @Override
            public void OnSuccessData(APIResponse apiResponse, Integer tag) {

                ILog.e("UPDATEVERSION onResponse ===== " + apiResponse.data.minimum);
                ILog.e("UPDATEVERSION onResponse ===== " + apiResponse.data.recommended);

                String mini = apiResponse.data.minimum;
                String latest = apiResponse.data.recommended;

                String currentVersionName = AppInfoUtils.getVersionName(getApplicationContext());
                // Example: current "1.3", recommended "1.4", minimum "1.2". Compare with latest
                // gives -1 and compare with mini gives 1, so only the reminder toast appears.
                if (compare(currentVersionName, latest) >= 0) return;
                //version1 >= version2
                if (compare(currentVersionName, mini) >= 0) {
                    Toast.makeText(getApplicationContext(), "发布新版本了，请尽快下载安装新版本", Toast.LENGTH_LONG).show();
                    return;
                }
                //version1 < version2
                Toast.makeText(getApplicationContext(), "您的版本需要立即更新，请下载安装最新版本", Toast.LENGTH_LONG).show();
                // The VIEW intent hands the download URL to whichever app handles it, before all
                // of this app's activities are finished.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(Urls.BASE_URL_APK));
                AppManager.getAppManager().currentActivity().startActivity(intent);
                AppManager.getAppManager().finishAllActivity();
            }

            @Override
            public void OnErrorData(String msg, int statue, Integer tag) {

            }

            @Override
            public void OnFailureData(String error, Integer requestType) {

            }

            @Override
            public void onFinishData(Integer requestType, int responseType) {

            }
        });

        // START_REDELIVER_INTENT makes the system restart the service with the same intent if the
        // process is killed, so the check runs again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Compares segment by segment as integers, so "1.10" ranks above "1.9". Once one string runs
     * out, the other's remaining segments count only if non-zero, so "1.2" equals "1.2.0" and
     * "1.2.1" ranks above "1.2". Returns 1, -1 or 0, and a non-numeric segment makes
     * Integer.parseInt throw NumberFormatException.
     */
    private int compare(String version1, String version2) {
        String[] s1 = version1.split("\\.");
        String[] s2 = version2.split("\\.");
        int len1 = s1.length;
        int len2 = s2.length;
        int i = 0, j = 0;
        for (; i < len1 && j < len2; ) {
            if (Integer.parseInt(s1[i]) > Integer.parseInt(s2[j]))
                return 1;
            else if (Integer.parseInt(s1[i]) < Integer.parseInt(s2[j]))
                return -1;
            ++i;
            ++j;
        }
        for (; i < len1; ++i) {
            if (Integer.parseInt(s1[i]) != 0)
                return 1;
        }
        for (; j < len2; ++j) {
            if (Integer.parseInt(s2[j]) != 0) {
                return -1;
            }
        }
        return 0;
    }
}
