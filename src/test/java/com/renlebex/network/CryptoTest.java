package com.renlebex.network;

import static org.junit.Assert.assertEquals;

import com.renlebex.network.util.AESCrypto;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Rule: AESCrypto round trips by content type. */
public class CryptoTest extends AppTest {
    @Test
    public void aesRoundTripGivesObjectArrayOrText() throws Exception {
        JSONObject object = (JSONObject) AESCrypto.decrypt(AESCrypto.encrypt("{\"token\":\"t1\",\"n\":2}"));
        assertEquals("t1", object.getString("token"));
        JSONArray array = (JSONArray) AESCrypto.decrypt(AESCrypto.encrypt("[{\"language\":\"美国\"}]"));
        assertEquals("美国", array.getJSONObject(0).getString("language"));
        assertEquals("纯文本 text", AESCrypto.decrypt(AESCrypto.encrypt("纯文本 text")));
    }
}
