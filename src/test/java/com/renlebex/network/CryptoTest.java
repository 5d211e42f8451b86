package com.renlebex.network;

import static org.junit.Assert.assertEquals;

import com.renlebex.network.util.AESCrypto;
import com.renlebex.network.util.HashSignUtil;
import com.renlebex.network.util.RequestUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Rules: AESCrypto round trips by content type; HashSignUtil's sign checked by the backend. */
public class CryptoTest extends AppTest {
    @Test
    public void aesRoundTripGivesObjectArrayOrText() throws Exception {
        JSONObject object = (JSONObject) AESCrypto.decrypt(AESCrypto.encrypt("{\"token\":\"t1\",\"n\":2}"));
        assertEquals("t1", object.getString("token"));
        JSONArray array = (JSONArray) AESCrypto.decrypt(AESCrypto.encrypt("[{\"language\":\"美国\"}]"));
        assertEquals("美国", array.getJSONObject(0).getString("language"));
        assertEquals("纯文本 text", AESCrypto.decrypt(AESCrypto.encrypt("纯文本 text")));
    }

    @Test
    public void signedQueryAcceptedAndTamperedOneRefused() throws Exception {
        String url = backend.baseUrl() + "api/v1/?";
        String signed = HashSignUtil.createSign("act=GetCountries");
        JSONObject accepted = new JSONObject(new RequestUtil().get(url + signed));
        assertEquals(1000, accepted.getInt("code"));
        assertEquals(4, accepted.getJSONArray("data").length());
        JSONObject refused = new JSONObject(new RequestUtil().get(url + signed.replace("GetCountries", "GetCountriez")));
        assertEquals("签名错误", refused.getString("msg"));
    }
}
