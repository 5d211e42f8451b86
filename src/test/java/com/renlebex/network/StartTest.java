/*
 * Starts MainActivity as a fresh visitor and checks what start-up leaves behind: MMKV values later
 * screens read, a backend user for this device, one install report and the free-membership dialog.
 */
package com.renlebex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renlebex.network.activity.MainActivity;
import com.renlebex.network.util.Utils;
import org.junit.Test;

/** Job 1: the start signs a visitor in by device and stores what the screens read later. */
public class StartTest extends AppTest {
    @Test
    public void startSignsInVisitorAndStoresStartData() {
        MainActivity activity = startMain();
        // Checked by pattern because the seconds vary right after start.
        assertTrue(text(activity, R.id.frag_user_time).matches("23:59:\\d\\d"));
        waitFor("start-up values", () -> mmkv.decodeString("vip_list") != null
                && mmkv.decodeString("service_url") != null && mmkv.decodeBool("first_open", false));
        assertNotNull(backend.user(Utils.INSTANCE.getDeviceID()));
        assertTrue(mmkv.decodeString("play_url").startsWith(backend.baseUrl()));
        assertEquals(1, backend.getInstalls().size());
        assertTrue(dialogShown("恭喜获得免费会员"));
    }
}
