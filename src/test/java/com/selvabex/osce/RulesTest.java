package com.selvabex.osce;

import com.selvabex.osce.util.DesCipher;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Rules the jobs rest on: the request cipher. */
public class RulesTest {
    @Test
    public void requestCipherRoundTripsOnlyWithItsKey() {
        String sealed = DesCipher.encrypt("张三,13800000002", "short-key");
        assertEquals("张三,13800000002", DesCipher.decrypt(sealed, "short-key"));
        assertNotEquals("张三,13800000002", DesCipher.decrypt(sealed, "other-key"));
        // an empty key is padded like any other, so a request made before the key is known still decodes
        assertEquals("x", DesCipher.decrypt(DesCipher.encrypt("x", ""), "000000000000000000000000"));
    }
}
