/*
 * Runs house viewings against the stub backend and a SmartLock that answers through Robolectric's
 * Bluetooth shadows. Each test scans a lock code, or starts from the house detail, and waits for
 * the unlock panel. lockNearby then brings the lock into range, and the test checks screen texts,
 * the lock's counters and the server's looks and report tables. BackendServer.ageLook moves a
 * viewing's start back to reach the over-time rules for viewer and owner. finishScanHus ends a
 * viewing behind the screen to reach its refusals. The private open() bundles scan, unlock and the
 * timer wait.
 */
package com.qx1024.userofeasyhousing.activity.scanhouse;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cytevex.fastble9clive.main.FreedomUnlock9Live;
import com.qx1024.locksim.SmartLock;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.activity.mine.MarginOverViewActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import q.pickerview.lib.WheelView;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Viewing a house: the QR scan, the look deposit, the Bluetooth unlock through the lock, the end. */
public class ScanHouseJobsTest extends LockTestBase {

    @Test
    public void aViewerWithADepositScansOpensTheLockOverBluetoothAndEndsTheViewing() {
        // Each test uses its own phone prefix and its own lock address number, so no two tests
        // share users or a device.
        Map<String, Object> lock = readyToView("1394100");
        SmartLock device = device(lock, 1);

        ScanHouseActivity screen = scan((String) lock.get("lockCode"));
        // The panel must be up first: lockNearby waits for the app's LE scan and only then
        // advertises the lock.
        waitFor("the unlock panel", () -> tips(screen).contains("正在为您开锁"));
        lockNearby(device);
        waitFor("the lock to open", () -> tips(screen).startsWith("门锁已打开"));
        assertEquals(1, device.openings());
        // One opening and no unacknowledged records mean the app read the lock's unlock record and
        // acknowledged it.
        assertEquals(0, device.unacknowledgedRecords());
        // The parsed unlock must be normal and made by Bluetooth.
        FreedomUnlock9Live.getInstance().getUnlockReport((normal, users, way, time) -> {
            assertTrue(normal);
            assertEquals(SmartLock.WAY_BLUETOOTH, way);
            // The four time bytes are little-endian Unix seconds; the top byte is widened to long
            // before the shift by 24 so a byte of 0x80 or more cannot turn the value negative. For
            // example 10 00 00 00 gives 16.
            long at = (time[0] & 0xFF) | (time[1] & 0xFF) << 8 | (time[2] & 0xFF) << 16 | (long) (time[3] & 0xFF) << 24;
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - at) < 60);
        });

        View timer = screen.findViewById(R.id.scan_hus_timmingll);
        waitFor("the viewing's timer", () -> timer.getVisibility() == View.VISIBLE);
        // By the time the timer shows, the server holds one viewing of the house, owned by the id
        // the app stored in prefs.
        List<Map<String, Object>> looks = looks(houseId(lock));
        assertEquals(1, looks.size());
        assertEquals(prefs().getInt("easy_u_3_id"), ((Number) looks.get(0).get("userId")).intValue());

        screen.findViewById(R.id.scan_hus_finish).performClick();
        waitFor("the end of the viewing", () -> dialogTexts().contains("您已成功结束看房"));
        tapInDialog("我知道了");
        assertTrue(screen.isFinishing());
        // Ending the viewing sets its server status to 20.
        assertEquals(20, ((Number) looks(houseId(lock)).get(0).get("status")).intValue());
    }

    @Test
    public void aLockFitAfterTheSeedHasACodeOfItsOwnAndItsScanOpensItsHouse() {
        user("1394109", 20);
        Map<String, Object> lock;
        // Installs locks until one has id 6 or more, then every lock code in the table must be
        // distinct.
        do {
            lock = lockedHouse();
        } while (((Number) lock.get("id")).intValue() < 6);
        List<Object> codes = new ArrayList<>();
        for (Map<String, Object> each : BackendServer.rows("locks")) {
            assertFalse("lock code given twice: " + each.get("lockCode"), codes.contains(each.get("lockCode")));
            codes.add(each.get("lockCode"));
        }
        // The title comes from the server's house row, so the screen must show this lock's own
        // house.
        String title = (String) row("houses", "id", houseId(lock)).get("houseTitle");
        user("1394109", 10);
        payLookDeposit();
        phoneReady();

        ScanHouseActivity screen = scan((String) lock.get("lockCode"));
        TextView shown = screen.findViewById(R.id.scan_hus_title);
        waitFor("the scanned lock's house", () -> shown.getText().length() > 0);
        assertEquals(title, shown.getText().toString());
    }

    @Test
    public void withoutALookDepositTheViewerIsSentToPayAndGoesOnOncePaid() {
        user("1394101", 20);
        Map<String, Object> lock = lockedHouse();
        user("1394101", 10);
        phoneReady();

        ScanHouseActivity screen = scan((String) lock.get("lockCode"));
        // Without a look deposit the scan is refused; 前往 starts PayMarginActivity with
        // intentAction 20 while the screen stays with its margin tips.
        waitFor("the deposit refusal", () -> dialogTexts().contains("看房前请先缴纳看房押金"));
        tapInDialog("前往");
        Intent pay = started(screen, PayMarginActivity.class);
        assertEquals(20, pay.getIntExtra("intentAction", 0));
        View margin = screen.findViewById(R.id.hus_owner_margintips);
        assertEquals(View.VISIBLE, margin.getVisibility());

        payLookDeposit();
        // The deposit is paid behind the screen; its confirm then carries on to the unlock panel
        // without finishing.
        margin.findViewById(R.id.confirm_sumbit).performClick();
        waitFor("the unlock panel", () -> tips(screen).contains("正在为您开锁"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void overstayingShowsTheChargeAndTheUnpaidChargeStopsTheNextViewing() {
        Map<String, Object> lock = readyToView("1394102");
        SmartLock device = device(lock, 2);
        ScanHouseActivity screen = open(lock, device);

        // The viewing started 35 minutes ago; with 超时5分钟 in the banner that leaves a 30-minute
        // limit, charged at 1.5 yuan per minute.
        assertTrue(BackendServer.ageLook(houseId(lock), 35));
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();
        prefs.putString("geoLat", "30.4931");
        prefs.putString("geoLng", "114.4102");
        // A place with a current time in prefs is what the screen sends to the server once past
        // the limit.
        prefs.putString("geoTime", DateUtils.dateToFullString(new Date()));
        // Reopening scans for the lock again, so lockNearby is called a second time.
        screen.findViewById(R.id.hus_scan_reopen).performClick();
        lockNearby(device);
        TextView warn = screen.findViewById(R.id.hus_scan_warm);
        waitFor("the over-time banner", () -> warn.getText().toString().contains("超时5分钟"));
        assertTrue(warn.getText().toString().startsWith("已经看房35分钟，超时5分钟，超时费率1.5元/分钟"));
        // The owner's over-time prompt stays hidden for a viewer.
        assertEquals(View.GONE, screen.findViewById(R.id.hus_owner_confirm).getVisibility());
        waitFor("the phone's place sent past the limit", () -> "30.4931".equals(String.valueOf(looks(houseId(lock)).get(0).get("latitude"))));

        screen.findViewById(R.id.scan_hus_finish).performClick();
        waitFor("the end of the viewing", () -> dialogTexts().contains("您已成功结束看房"));
        // The over-time charge was not paid, so the next scan is refused and sends the buyer role
        // (10) to page 1 of the margin overview.
        ScanHouseActivity next = scan((String) lock.get("lockCode"));
        waitFor("the unpaid-charge refusal", () -> dialogTexts().contains("您有未结清的看房费用"));
        tapInDialog("前往");
        Intent settle = started(next, MarginOverViewActivity.class);
        assertEquals(10, settle.getIntExtra("intentRole", 0));
        assertEquals(1, settle.getIntExtra("actionPage", 0));
    }

    @Test
    public void theOwnerPastTheLimitRestartsTheTimer() {
        // The owner views the own house, so no deposit is paid.
        user("1394103", 20);
        Map<String, Object> lock = lockedHouse();
        phoneReady();
        SmartLock device = device(lock, 3);
        ScanHouseActivity screen = open(lock, device);

        // The same 35 minutes gives the owner a prompt instead of a charge banner.
        BackendServer.ageLook(houseId(lock), 35);
        screen.findViewById(R.id.hus_scan_reopen).performClick();
        lockNearby(device);
        View prompt = screen.findViewById(R.id.hus_owner_confirm);
        waitFor("the owner's over-time prompt", () -> prompt.getVisibility() == View.VISIBLE);
        assertTrue(texts(prompt).contains("您已经看房35分钟"));
        TextView time = screen.findViewById(R.id.hus_scan_time);
        // The timer counts from the aged start, so it reads 00:35.
        assertTrue(time.getText().toString().startsWith("00:35:"));

        prompt.findViewById(R.id.confirm_sumbit).performClick();
        // Confirming restarts the viewing: the timer falls back to 00:00 and no charge banner
        // shows.
        waitFor("the restarted timer", () -> time.getText().toString().startsWith("00:00:"));
        assertEquals(View.GONE, screen.findViewById(R.id.hus_scan_warm).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theOwnersRestartOfAViewingEndedElsewhereClosesTheScreen() {
        user("1394104", 20);
        Map<String, Object> lock = lockedHouse();
        phoneReady();
        SmartLock device = device(lock, 4);
        ScanHouseActivity screen = open(lock, device);

        // 40 minutes puts the owner's screen past the 33-minute mark from which it rechecks the
        // server.
        BackendServer.ageLook(houseId(lock), 40);
        screen.findViewById(R.id.hus_scan_reopen).performClick();
        lockNearby(device);
        View prompt = screen.findViewById(R.id.hus_owner_confirm);
        waitFor("the owner's over-time prompt", () -> prompt.getVisibility() == View.VISIBLE);
        // the owner's screen asks the server again at each tenth second past 33 minutes and closes
        // when the viewing is gone: the viewing ends elsewhere just after that check has answered
        TextView time = screen.findViewById(R.id.hus_scan_time);
        // A seconds digit of 0, 1 or 2 with nothing in flight means a check has just answered, so
        // the finish lands between checks and only the confirm tap can find the viewing gone.
        waitFor("a check of the viewing", () -> time.getText().toString().matches(".*[012]$") && inFlight() == 0);
        call(l -> API.finishScanHus(l, houseId(lock), (String) lock.get("lockCode")));

        // The confirm is refused because no viewing is open, and the screen closes once the dialog
        // is dismissed.
        prompt.findViewById(R.id.confirm_sumbit).performClick();
        waitFor("the refusal", () -> dialogTexts().contains("当前没有进行中的看房"));
        tapInDialog("我知道了");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void endingAViewingThatIsNoLongerOpenClosesTheScreen() {
        Map<String, Object> lock = readyToView("1394105");
        SmartLock device = device(lock, 5);
        ScanHouseActivity screen = open(lock, device);
        // The server ends the viewing while the screen still shows it open.
        call(l -> API.finishScanHus(l, houseId(lock), (String) lock.get("lockCode")));

        screen.findViewById(R.id.scan_hus_finish).performClick();
        waitFor("the refusal", () -> dialogTexts().contains("当前没有进行中的看房"));
        tapInDialog("我知道了");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fromTheHouseDetailTheViewingOpensTheHousesLock() {
        Map<String, Object> lock = readyToView("1394106");
        SmartLock device = device(lock, 6);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HusDetailActivity.class).putExtra("houseId", houseId(lock));
        HusDetailActivity detail = Robolectric.buildActivity(HusDetailActivity.class, intent).setup().get();
        // The detail loads the house from its id alone; the report row shows once the house is
        // loaded.
        waitFor("the house's lock", () -> detail.findViewById(R.id.hus_det_msg_report).getVisibility() == View.VISIBLE);

        // This button starts the viewing screen for the house's lock without a QR scan.
        detail.findViewById(R.id.hus_det_msg_toscan).performClick();
        ScanHouseActivity screen = next(detail, ScanHouseActivity.class);
        waitFor("the unlock panel", () -> tips(screen).contains("正在为您开锁"));
        lockNearby(device);
        waitFor("the lock to open", () -> tips(screen).startsWith("门锁已打开"));
        assertEquals(1, device.openings());
        waitFor("the viewing on the server", () -> looks(houseId(lock)).size() == 1);
    }

    @Test
    public void theViewerReportsEachFittingAndARemark() {
        Map<String, Object> lock = readyToView("1394107");
        SmartLock device = device(lock, 7);
        ScanHouseActivity screen = open(lock, device);
        RecyclerView fittings = screen.findViewById(R.id.scan_hus_condition_recy);
        // The two fittings come from the garden house's equipAll list.
        waitFor("the house's fittings", () -> fittings.getChildCount() == 2);

        // A report with any fitting left unrated is refused.
        screen.findViewById(R.id.scan_hus_report_sumbit).performClick();
        waitFor("the refusal", () -> dialogTexts().contains("当前还有家具未确认损毁状况"));
        tapInDialog("我知道了");
        // Fitting 0 gets 外观无损 and fitting 1 明显损毁; the server stores them in that order.
        choose(fittings, 0, 0);
        choose(fittings, 1, 2);
        ((TextView) screen.findViewById(R.id.scan_hus_report_input)).setText("冰箱门把手松动");
        screen.findViewById(R.id.scan_hus_report_sumbit).performClick();
        waitFor("the report", () -> dialogTexts().contains("成功提交看房报告"));

        // Report rows are keyed by the viewing's id.
        int look = ((Number) looks(houseId(lock)).get(0).get("id")).intValue();
        assertEquals("冰箱门把手松动", of("lookReports", look).get(0).get("remark"));
        List<Map<String, Object>> reports = of("equipReports", look);
        assertEquals(2, reports.size());
        assertEquals("外观无损", reports.get(0).get("report"));
        assertEquals("明显损毁", reports.get(1).get("report"));
    }

    @Test
    public void theOwnersDamageReportNeedsAPhotoAndALossAndIsThenLocked() throws Exception {
        user("1394108", 20);
        Map<String, Object> lock = lockedHouse();
        phoneReady();
        SmartLock device = device(lock, 8);
        ScanHouseActivity screen = open(lock, device);
        GridView fittings = screen.findViewById(R.id.scan_husmyequip_grid);
        waitFor("the house's fittings", () -> fittings.getChildCount() == 2);
        // Tapping the second fitting puts it in the owner's report, which then needs a photo and a
        // loss.
        fittings.getChildAt(1).findViewById(R.id.equip_item_content_re).performClick();

        View submit = screen.findViewById(R.id.scan_hus_report_sumbit);
        submit.performClick();
        waitFor("the photo refusal", () -> dialogTexts().contains("请上传房屋状况照片"));
        tapInDialog("我知道了");
        // An 8×8 PNG in the cache dir serves as the photo; takeSuccess hands it to the screen as a
        // photo result whose compressed path is the same file.
        File photo = new File(screen.getCacheDir(), "damage.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TImage image = new TImage(photo.getPath());
        image.setCompressPath(photo.getPath());
        screen.takeSuccess(TResult.of(new ArrayList<>(Collections.singletonList(image))));
        // Running the main looper for a second lets posted work take up the photo before the next
        // submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        submit.performClick();
        waitFor("the loss refusal", () -> dialogTexts().contains("请填写预估损失"));
        tapInDialog("我知道了");

        ((TextView) screen.findViewById(R.id.scan_hus_dmginput)).setText("300");
        // The looper runs again after the loss is typed, before submitting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        submit.performClick();
        waitFor("the report", () -> dialogTexts().contains("成功提交看房报告"));
        // Once sent the button hides; the server row holds the 300 loss, one photo and the one
        // chosen fitting.
        assertEquals(View.GONE, submit.getVisibility());
        int look = ((Number) looks(houseId(lock)).get(0).get("id")).intValue();
        Map<String, Object> report = of("ownerReports", look).get(0);
        assertEquals(300.0, ((Number) report.get("price")).doubleValue(), 0);
        assertEquals(1, ((List<?>) report.get("imgs")).size());
        assertEquals(1, ((List<?>) report.get("equipList")).size());
    }

    /** Picks the fitting's condition from the wheel (0 外观无损, 1 没看见, 2 明显损毁). */
    private static void choose(RecyclerView fittings, int row, int condition) {
        // Tapping the condition cell opens the wheel dialog, taken as the latest dialog shown.
        fittings.getChildAt(row).findViewById(R.id.hus_cod_item).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheelView)).setCurrentItem(condition);
        wheel.findViewById(R.id.tv_commit).performClick();
        waitFor("the choice", () -> true);
    }

    /** The server's rows of a table for a viewing. */
    private static List<Map<String, Object>> of(String table, int look) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : BackendServer.rows(table)) {
            // Only rows whose lookId matches are kept; a viewing with none gives an empty list.
            if (((Number) r.get("lookId")).intValue() == look) {
                out.add(r);
            }
        }
        return out;
    }

    /** Scans the lock's code, opens it over Bluetooth and waits for the viewing's timer. */
    private static ScanHouseActivity open(Map<String, Object> lock, SmartLock device) {
        // The same steps as the first test, up to the viewing's timer, for tests that start with
        // the door open.
        ScanHouseActivity screen = scan((String) lock.get("lockCode"));
        waitFor("the unlock panel", () -> tips(screen).contains("正在为您开锁"));
        lockNearby(device);
        View timer = screen.findViewById(R.id.scan_hus_timmingll);
        waitFor("the viewing's timer", () -> timer.getVisibility() == View.VISIBLE);
        return screen;
    }
}
