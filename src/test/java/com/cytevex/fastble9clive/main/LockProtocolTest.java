package com.cytevex.fastble9clive.main;

import android.content.Intent;

import com.cytevex.fastble9clive.fastble.utils.HexUtil;
import com.qx1024.locksim.SmartLock;
import com.qx1024.userofeasyhousing.activity.scanhouse.LockTestBase;
import com.qx1024.userofeasyhousing.activity.scanhouse.ScanHouseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock's frames as the app builds and reads them, and the first activation of a new lock. */
public class LockProtocolTest extends LockTestBase {

    private static final String KEY = "3f6c1a9e0b2d4c7f8e5a6b1c2d3e4f50";

    @Test
    public void aNewLocksActivationRequestIsCollectedAndHandedOnWithItsCode() {
        user("1394120", 20);
        Map<String, Object> lock = lockedHouse();
        phoneReady();
        SmartLock fresh = new SmartLock((String) lock.get("lockCode"), "A4:C1:38:94:02:01");

        ScanHouseActivity screen = scan((String) lock.get("lockCode"));
        waitFor("the unlock panel", () -> tips(screen).contains("正在为您开锁"));
        lockNearby(fresh);
        waitFor("the activation request", () -> activation() != null);
        Intent tip = activation();
        assertEquals(lock.get("lockCode"), tip.getStringExtra("deviceCode"));
        assertEquals("cf9c0100" + "0000000000000000" + "001a" + HexUtil.formatHexString(fresh.activationRequest()),
                tip.getStringExtra("0x9C"));
        assertEquals(0, fresh.openings());
    }

    private static Intent activation() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (FreedomUnlock9Live.TIP_PLEASE_DO_ACTIVATE_API.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void theAnswerToTheChallengeCarriesTheClockAndTheIdPlusOneUnderTheKey() {
        CryptoUtil.resetSecretKey(KEY);
        byte[] challenge = frame(0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0xFF, 0xFF, 0xFF, 0xFF);

        byte[] answer = CommondHandle.writeCommond0x01(challenge);
        assertArrayEquals(new byte[]{(byte) 0xCF, 0x01, 0x08}, Arrays.copyOf(answer, 3));
        byte[] d = CommondHandle.decrypt(answer);
        assertEquals(CommondHandle.checkSum(d, 0), answer[3]);
        long clock = (d[0] & 0xFF) | (d[1] & 0xFF) << 8 | (d[2] & 0xFF) << 16 | (long) (d[3] & 0xFF) << 24;
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - clock) < 5);
        assertArrayEquals("the id wraps to 0", new byte[4], Arrays.copyOfRange(d, 4, 8));

        byte[] unlock = CommondHandle.writeCommond0x2B();
        assertArrayEquals(new byte[]{(byte) 0xCF, 0x2B, 0x00, 0x02}, Arrays.copyOf(unlock, 4));
        assertArrayEquals(new byte[]{1, 1, 0, 0}, Arrays.copyOf(CommondHandle.decrypt(unlock), 4));
        assertFalse("the payload travels encrypted", unlock[4] == 1 && unlock[5] == 1);
    }

    @Test
    public void theLocksReportsAreReadFromTheirDecryptedPayload() {
        CryptoUtil.resetSecretKey(KEY);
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
        byte[] plain = new byte[20];
        plain[0] = (byte) 0xCF;
        plain[1] = (byte) command;
        plain[2] = 0x10;
        for (int i = 0; i < 16; i++) {
            plain[4 + i] = (byte) payload[i];
        }
        plain[3] = CommondHandle.checkSum(plain, 4);
        return CommondHandle.writeForTest(plain);
    }
}
