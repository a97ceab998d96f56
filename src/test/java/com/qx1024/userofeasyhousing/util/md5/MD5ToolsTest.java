/*
 * Checks the password helpers: the double MD5 sent for a password against a known digest, and the
 * rule of 6 to 16 characters of two kinds, which rejects strings of one kind, spaces and non-Latin
 * characters.
 */
package com.qx1024.userofeasyhousing.util.md5;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MD5ToolsTest {

    @Test
    public void passwordsTravelDoubleHashedAndNeedSixToSixteenCharactersOfTwoKinds() {
        // md5(md5("abc123")) in lower-case hex
        assertEquals("57b2e21f6f1a72d1657d445ccb39d68f", MD5Tools.getPasswordDoubleMd5("abc123"));

        for (String good : new String[]{"abc123", "abc!!!", "abcdefgh12345678"}) {
            assertTrue(good, MD5Tools.isPasswordRegex(good));
        }
        for (String bad : new String[]{"abc12", "abcdefgh123456789", "123456", "abcdef", "!!!!!!", "abc 123", "密码abc123"}) {
            assertFalse(bad, MD5Tools.isPasswordRegex(bad));
        }
    }
}
