package com.selvabex.osce;

import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.DesCipher;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Rules the jobs rest on: the request cipher and the server time formats. */
public class RulesTest {
    @Test
    public void requestCipherRoundTripsOnlyWithItsKey() {
        String sealed = DesCipher.encrypt("张三,13800000002", "short-key");
        assertEquals("张三,13800000002", DesCipher.decrypt(sealed, "short-key"));
        assertNotEquals("张三,13800000002", DesCipher.decrypt(sealed, "other-key"));
        // an empty key is padded like any other, so a request made before the key is known still decodes
        assertEquals("x", DesCipher.decrypt(DesCipher.encrypt("x", ""), "000000000000000000000000"));
    }

    @Test
    public void serverTimesParseInEachFormAndCountdownsCarryDays() {
        long seconds = DateUtils.parse("2026-12-16 08:30:00");
        assertEquals(seconds, DateUtils.parse("2026-12-16 08:30"));
        assertEquals(seconds, DateUtils.parse(String.valueOf(seconds / 1000)));
        assertEquals(seconds, DateUtils.parse(String.valueOf(seconds)));
        assertEquals("12-16 08:30", DateUtils.formatShortDateTime("2026-12-16 08:30:00"));
        assertFalse(DateUtils.isTimeSet("0000-00-00 00:00:00"));
        assertTrue(DateUtils.isTimeSet("2026-12-16"));
        assertEquals("未知", DateUtils.formatDate("未知"));
        assertEquals("1天01:01:01", DateUtils.formatDuration((86400 + 3661) * 1000L));
        assertEquals("00:00:00", DateUtils.formatDuration(-5));
    }
}
