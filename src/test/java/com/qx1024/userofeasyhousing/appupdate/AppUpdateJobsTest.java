/*
 * Drives the update flow end to end against the stub backend. The server first reports a newer
 * version, and the Mine tab then shows an upgrade dialog. Confirming it asks for the download
 * service, which the test builds from that same intent. The test then checks the saved file, the
 * finished notice and the notice's later removal. The published versions are restored in the
 * finally block so that no pending upgrade carries over into other tests in the same JVM.
 */
package com.qx1024.userofeasyhousing.appupdate;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.application.InitializeProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer version found by the upgrade check is offered on the Mine tab and downloaded in the background. */
public class AppUpdateJobsTest extends AppTestBase {

    @Test
    public void aNewerVersionIsOfferedOnTheMineTabAndDownloadedWithNotices() throws Exception {
        signIn("13949100001", 10);
        // Makes the stub server report a version above the installed one. The finally block puts
        // back the equal pair.
        BackendServer.publishVersion("1.6.0", "1.7.0");
        try {
            Application app = RuntimeEnvironment.getApplication();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewPager) main.findViewById(R.id.main_vp)).setCurrentItem(4, false);
            new InitializeProvider().init(app);
            // Advances the main looper's clock by three seconds so that delayed work posted by the
            // start-up code can run before the dialog is looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            waitFor("the update dialog", () -> dialogTexts().contains("请升级APP至版本V1.7.0"));
            dialog().findViewById(R.id.tv_commit).performClick();

            // Robolectric records a service start instead of running it. The test reads the
            // recorded intent and builds the service from it by hand.
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
            // Flags 0 and start id 1, as a single first start would deliver them.
            ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
            NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor("the finished download", () -> {
                // 0x1a2b is the notification id the test expects the download notice under. The
                // wait ends only once that notice's title reads as finished.
                Notification n = shadowOf(notices).getNotification(0x1a2b);
                return n != null && "下载完成".equals(shadowOf(n).getContentTitle().toString());
            });
            // Uses the same directory choice the download is expected to make: the external cache
            // when it exists, else the internal cache.
            File apk = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "upgrade-1.7.0.apk");
            // 150 KiB, that is 153,600 bytes.
            assertEquals(150 * 1024, apk.length());
            assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("userofeasyhousing 1.7.0"));
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            // Three more simulated seconds pass before the finished notice must be gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(shadowOf(notices).getNotification(0x1a2b));
        } finally {
            BackendServer.publishVersion("1.6.0", "1.6.0");
        }
    }
}
