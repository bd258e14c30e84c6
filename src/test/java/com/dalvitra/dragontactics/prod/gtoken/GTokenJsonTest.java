/*
 * Checks the gtoken JSON: toString on a request or profile writes its fields in order, leaving
 * null strings out but keeping numeric fields at 0, and MessageResp.getResp reads success and
 * message while ignoring unknown keys.
 */
package com.dalvitra.dragontactics.prod.gtoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvitra.dragontactics.prod.gtoken.request.ThirdPartyRegistrationRequest;
import com.dalvitra.dragontactics.prod.gtoken.response.MessageResp;
import com.dalvitra.dragontactics.prod.gtoken.response.NewGTokenProfile;

import org.junit.Test;

public class GTokenJsonTest {
    @Test
    public void requestsAndProfileWriteJsonWithoutNulls() {
        ThirdPartyRegistrationRequest request = new ThirdPartyRegistrationRequest();
        request.token = "t";
        // gid, Ttype and tstamp were never set, yet each is written as 0.
        assertEquals("{\"token\":\"t\",\"gid\":0,\"Ttype\":0,\"tstamp\":0}", request.toString());

        NewGTokenProfile profile = new NewGTokenProfile();
        profile.id = "1";
        profile.photo_url = "p";
        assertEquals("{\"id\":\"1\",\"photo_url\":\"p\"}", profile.toString());
    }

    @Test
    public void messageRespReadsKnownKeys() {
        MessageResp resp = MessageResp.getResp("{\"success\":true,\"message\":\"ok\",\"extra\":1}");
        assertTrue(resp.success);
        assertEquals("ok", resp.message);
        // With no success key, success stays false.
        assertFalse(MessageResp.getResp("{}").success);
    }
}
