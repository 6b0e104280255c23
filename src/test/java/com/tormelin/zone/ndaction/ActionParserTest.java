/*
 * Checks how NdAction.parse splits an ndaction link. A number before the first comma becomes the
 * type, and the rest becomes the percent-decoded url. Without such a number the type is null and
 * the whole parameter is the url, commas included. A name with no parentheses has an empty
 * parameter, and a link that is not an ndaction parses to null.
 */
package com.tormelin.zone.ndaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ActionParserTest {

    @Test
    public void aNumberBeforeTheCommaIsTheTypeAndTheRestTheDecodedUrl() {
        ActionParser.NdAction typed = ActionParser.NdAction.parse("ndaction:readajax(1,http%3A%2F%2Fa%2Fb%3Fc%3D1)");
        assertEquals("readajax", typed.getName());
        assertEquals("1", typed.getType());
        assertEquals("http://a/b?c=1", typed.getUrl());
        // The part before the comma here is not a number, so the comma stays inside the url.
        ActionParser.NdAction plain = ActionParser.NdAction.parse("ndaction:visit(http://a/b?c=1,2)");
        assertNull(plain.getType());
        assertEquals("http://a/b?c=1,2", plain.getUrl());
        assertEquals("", ActionParser.NdAction.parse("ndaction:turntoduiba").getParam());
        assertNull(ActionParser.NdAction.parse("http://a/b"));
    }
}
