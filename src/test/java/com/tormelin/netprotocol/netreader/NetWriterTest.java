/*
 * Checks the request URLs that NetWriter builds: appended pairs in order after the server URL,
 * form-encoded values, the base parameters added after the action ID, and a trailing MD5 sign. It
 * then checks how urlSign rewrites a URL with or without an action.
 */
package com.tormelin.netprotocol.netreader;

import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetWriterTest {

    @Test
    public void urlCarriesParametersBaseParametersAndTheSignature() {
        NetWriter.setSessionID("s1");
        NetWriter writer = new NetWriter();
        writer.append("BookId", "a b&c");
        writer.append("Count", 3);
        String url = writer.url(1001);
        String prefix = AppConfig2.defaultServerUrl + "?";
        // A space becomes + and & becomes %26, so a value can't break the query.
        assertTrue(url.startsWith(prefix + "Sid=s1&St=&BookId=a+b%26c&Count=3&ActionID=1001&ver=125&mt=4&"));
        assertTrue(url.contains("&chl=" + ApplicationInit.deviceId + "&xguid=" + ApplicationInit.channel));
        // The signed data is the whole query between ? and &sign=, with the fixed suffix appended
        // before hashing.
        int sign = url.indexOf("&sign=");
        String data = url.substring(prefix.length(), sign);
        assertEquals(NetWriter.getMd5String(data + "com.tormelin"), url.substring(sign + "&sign=".length()));
    }

    @Test
    public void urlSignRenamesActAndResignsOrOnlyAddsBaseParameters() {
        String signed = NetWriter.urlSign("http://127.0.0.1:1/x?act=8001&id=5&sign=old");
        assertTrue(signed.startsWith("http://127.0.0.1:1/x?Sid="));
        // act is renamed actionID and the other pairs stay.
        assertTrue(signed.contains("&actionID=8001"));
        assertTrue(signed.contains("&id=5"));
        assertFalse(signed.contains("sign=old"));
        String plain = NetWriter.urlSign("http://127.0.0.1:1/page?id=5");
        assertTrue(plain.startsWith("http://127.0.0.1:1/page?id=5&Sid="));
        assertTrue(plain.contains("&ver=125") && !plain.contains("sign="));
        // A URL that already has Sid comes back unchanged.
        assertEquals("http://127.0.0.1:1/x?Sid=1", NetWriter.urlSign("http://127.0.0.1:1/x?Sid=1"));
    }
}
