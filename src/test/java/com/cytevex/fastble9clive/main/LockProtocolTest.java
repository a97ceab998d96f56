/*
 * Runs the app's lock library against SmartLock objects under Robolectric, using LockTestBase
 * helpers for setup and for polling with waitFor. Three tests run whole flows and check them
 * through the app's broadcasts, found by sent, and through the lock's recorded state; two build
 * and read frames directly with CommondHandle and frame. connect is the common start of the flow
 * tests (phone ready, key installed, scan by code, handshake) and must come before any maintenance
 * call. The key changes within one test, so each test installs its own.
 */
package com.cytevex.fastble9clive.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cytevex.fastble9clive.fastble.utils.HexUtil;
import com.qx1024.locksim.SmartLock;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.scanhouse.LockTestBase;
import com.qx1024.userofeasyhousing.activity.scanhouse.ScanHouseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock's frames as the app builds and reads them, the first activation of a new lock, and the
 * library's maintenance calls and firmware update, which no screen makes, on a connected lock.
 */
public class LockProtocolTest extends LockTestBase {

    /**
     * Installed with CryptoUtil.resetSecretKey before any connection or frame is built.
     */
    private static final String KEY = "3f6c1a9e0b2d4c7f8e5a6b1c2d3e4f50";

    @Test
    public void aNewLockScannedFromTheHomeTabHandsOnItsActivationRequestAndTheViewerIsToldAtOnce() {
        user("1394120", 20);
        Map<String, Object> lock = lockedHouse();
        phoneReady();
        // Built with no key, unlike the locks in the other flows, which the app finds not yet
        // activated.
        SmartLock fresh = new SmartLock((String) lock.get("lockCode"), "A4:C1:38:94:02:01");

        ScanHouseActivity screen = scanFromHome((String) lock.get("lockCode"));
        waitFor("the unlock panel", () -> tips(screen).contains("正在为您开锁"));
        // The lock appears only once the unlock panel shows, so the running scan is what finds it.
        lockNearby(fresh);
        waitFor("the activation request", () -> sent(FreedomUnlock9Live.TIP_PLEASE_DO_ACTIVATE_API) != null);
        assertTrue(tips(screen), tips(screen).startsWith("门锁尚未激活"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lock_process_pwdunlock).getVisibility());
        Intent tip = sent(FreedomUnlock9Live.TIP_PLEASE_DO_ACTIVATE_API);
        assertEquals(lock.get("lockCode"), tip.getStringExtra("deviceCode"));
        // A fixed prefix followed by the lock's own activation request as hex text, so the request
        // is passed on byte for byte.
        assertEquals("cf9c0100" + "0000000000000000" + "001a" + HexUtil.formatHexString(fresh.activationRequest()),
                tip.getStringExtra("0x9C"));
        assertEquals(0, fresh.openings());
    }

    @Test
    public void theMaintenanceCallsCompleteOnAConnectedLock() {
        SmartLock device = new SmartLock("LK94121", KEY, "A4:C1:38:94:02:02");
        Activity host = connect(device, "LK94121");
        FreedomUnlock9Live ble = FreedomUnlock9Live.getInstance();

        ble.selfCheck(host, (byte) 5);
        waitFor("the lock body's check", () -> sent(FreedomUnlock9Live.ACTION_CHECK_LOCK_SUCCESS) != null);
        ble.registerUser(host, SmartLock.WAY_PASSWORD, "246810");
        waitFor("the new user", () -> sent(FreedomUnlock9Live.ACTION_USER_REGISTER_SUCCESS) != null);
        // The 0x20 extra holds the new user's id as hex text.
        int id = Integer.parseInt(sent(FreedomUnlock9Live.ACTION_USER_REGISTER_SUCCESS).getStringExtra("0x20"), 16);
        assertEquals("246810", device.users().get(id));
        ble.deleteUser(host, (byte) (id >> 8), (byte) id);
        waitFor("the user's removal", () -> sent(FreedomUnlock9Live.ACTION_USER_DELETE_SUCCESS) != null);
        assertTrue(device.users().isEmpty());

        String key = "0f1e2d3c4b5a69788796a5b4c3d2e1f0";
        // Turns the 32 hex characters into 16 raw bytes, two characters per byte.
        byte[] raw = new byte[16];
        for (int i = 0; i < 16; i++) {
            raw[i] = (byte) Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
        }
        ble.updateAES(host, raw);
        waitFor("the new key", () -> sent(FreedomUnlock9Live.ACTION_AES_UPDATE_SUCCESS) != null);
        // The app side switches keys only after the lock confirms; the next command succeeds only
        // if both ends use the new key.
        CryptoUtil.resetSecretKey(key);
        ble.onOrOff(host, (byte) 1);
        waitFor("the switch, under the new key", () -> sent(FreedomUnlock9Live.ACTION_ONOROFF_OFF) != null);
        assertTrue(device.switchedOff());
        ble.rentTimeSet(host, 1700000000L, 1800000000L);
        waitFor("the rent time", () -> sent(FreedomUnlock9Live.ACTION_SET_RENT_SUCCESS) != null);
        assertArrayEquals(new long[]{1700000000L, 1800000000L}, device.rentTime());
        // The lock must hold a card before requestEid, or there is nothing to read.
        device.holdIdCard();
        ble.requestEid(host);
        waitFor("the ID card's read", () -> sent(FreedomUnlock9Live.ACTION_REQUEST_EID_SUCCESS) != null);

        // Kept last because the reset ends the connection, as the final assertion checks.
        ble.resetLock(host);
        waitFor("the reset", () -> sent(FreedomUnlock9Live.ACTION_RESET_LOCK_SUCCESS) != null);
        assertTrue(device.name().startsWith("*"));
        assertFalse(device.switchedOff());
        assertFalse(ble.isBleDeviceConnect());
    }

    @Test
    public void aFirmwareUpdateReachesTheConnectedLockInChunks() throws Exception {
        SmartLock device = new SmartLock("LK94122", KEY, "A4:C1:38:94:02:03");
        Activity host = connect(device, "LK94122");
        byte[] image = new byte[50];
        // A fixed seed makes the 50-byte image the same in every run.
        new java.util.Random(7).nextBytes(image);
        File file = new File(host.getCacheDir(), "lock.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }

        FreedomUnlock9Live.getInstance().otaRequestWrite(host, (byte) 0, file);
        waitFor("the lock's consent", () -> dialogTexts().contains("请求升级成功"));
        assertNotNull(sent(FreedomUnlock9Live.ACTION_OTA_REQUEST));
        // The update waits on the dialog; tapping its button sends the chunks.
        tapInDialog("升级");
        waitFor("the update's end", () -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        // An exact match shows that the chunks arrived complete, in order and with nothing extra.
        assertArrayEquals(image, device.firmware());
    }

    /** The lock joined through the library as a caller would: the key set, a scan by its code, the handshake. */
    private static Activity connect(SmartLock device, String lockCode) {
        phoneReady();
        CryptoUtil.resetSecretKey(KEY);
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Set from the library's callback and polled by waitFor.
        AtomicBoolean authed = new AtomicBoolean();
        FreedomUnlock9Live.getInstance().bleAutoCommond(host, lockCode, new FreedomUnlock9Live.OnCommondListener() {
            @Override
            public void authSuccess(byte[] deviceId, byte[] systemKey) {
                authed.set(true);
            }

            @Override
            public void selfCheckResponse(byte state, boolean isSuc) {
            }
        });
        lockNearby(device);
        waitFor("the handshake", authed::get);
        return host;
    }

    /** The first broadcast the app sent with an action, or null. */
    private static Intent sent(String action) {
        // Robolectric records every broadcast; the first match wins, so an action sent twice
        // returns the earlier one.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void theAnswerToTheChallengeCarriesTheClockAndTheIdPlusOneUnderTheKey() {
        CryptoUtil.resetSecretKey(KEY);
        // The only non-zero payload bytes are 0xFF, so an id of all 0xFF plus one wraps to zero,
        // as checked below.
        byte[] challenge = frame(0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0xFF, 0xFF, 0xFF, 0xFF);

        byte[] answer = CommondHandle.writeCommond0x01(challenge);
        assertArrayEquals(new byte[]{(byte) 0xCF, 0x01, 0x08}, Arrays.copyOf(answer, 3));
        byte[] d = CommondHandle.decrypt(answer);
        assertEquals(CommondHandle.checkSum(d, 0), answer[3]);
        // Little-endian seconds; the long cast on the top byte keeps a set high bit from going
        // negative.
        long clock = (d[0] & 0xFF) | (d[1] & 0xFF) << 8 | (d[2] & 0xFF) << 16 | (long) (d[3] & 0xFF) << 24;
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - clock) < 5);
        assertArrayEquals("the id wraps to 0", new byte[4], Arrays.copyOfRange(d, 4, 8));

        byte[] unlock = CommondHandle.writeCommond0x2B();
        // The checksum 0x02 is the sum of the plain payload bytes 1 and 1.
        assertArrayEquals(new byte[]{(byte) 0xCF, 0x2B, 0x00, 0x02}, Arrays.copyOf(unlock, 4));
        assertArrayEquals(new byte[]{1, 1, 0, 0}, Arrays.copyOf(CommondHandle.decrypt(unlock), 4));
        assertFalse("the payload travels encrypted", unlock[4] == 1 && unlock[5] == 1);
    }

    @Test
    public void theLocksReportsAreReadFromTheirDecryptedPayload() {
        CryptoUtil.resetSecretKey(KEY);
        // The reader hands back user and time bytes in frame order, without reinterpreting them.
        byte[] record = frame(0x2A, 1, 0x12, 0x34, 0, 0, SmartLock.WAY_BLUETOOTH, 0x78, 0x56, 0x34, 0x12, 0, 0, 0, 0, 0, 0);
        AtomicBoolean heard = new AtomicBoolean();
        CommondHandle.get2ALockStatus(record, (normal, users, way, time) -> {
            heard.set(true);
            assertTrue(normal);
            assertArrayEquals(new byte[]{0x12, 0x34}, users);
            assertEquals(SmartLock.WAY_BLUETOOTH, way);
            assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12}, time);
        });
        assertTrue(heard.get());

        byte[] auth = frame(0x2E, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 0, 0, 0, 0);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, CommondHandle.get2EDeviceId(auth));
        assertArrayEquals(new byte[]{9, 10, 11, 12}, CommondHandle.get2ESystemKey(auth));

        // One byte short of the 20-byte frame: each reader returns null, and the status reader
        // never calls back.
        byte[] cut = Arrays.copyOf(record, 19);
        assertNull(CommondHandle.decrypt(cut));
        assertNull(CommondHandle.writeCommond0x01(cut));
        assertNull(CommondHandle.get2EDeviceId(cut));
        CommondHandle.get2ALockStatus(cut, (normal, users, way, time) -> {
            throw new AssertionError("a short frame was read");
        });
    }

    /** A lock frame: header, the sum of the plain payload, the payload encrypted with the key. */
    private static byte[] frame(int command, int... payload) {
        // 4 header bytes and 16 payload bytes; at least 16 payload values are needed, and any
        // beyond 16 are ignored.
        byte[] plain = new byte[20];
        plain[0] = (byte) 0xCF;
        plain[1] = (byte) command;
        plain[2] = 0x10;
        for (int i = 0; i < 16; i++) {
            plain[4 + i] = (byte) payload[i];
        }
        // The sum covers the plain payload from index 4 and is taken before encryption.
        plain[3] = CommondHandle.checkSum(plain, 4);
        return CommondHandle.writeForTest(plain);
    }
}
