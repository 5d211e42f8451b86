/*
 * Checks two dialogs MainActivity may show on start: a tip offered when SharedPreferences still
 * hold an old version's login, and a prompt for the notification permission. dialog() picks a
 * showing dialog by the text of its title view, so one dialog can be found among several, and
 * content() reads its body text.
 */
package com.renlebex.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;
import com.renlebex.network.activity.MainActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 21: the data-optimisation tip for an old version's data and the notification-permission prompt. */
public class TipsTest extends AppTest {
    /**
     * Used for the preferences, the clipboard and granting permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The showing dialog with this title, null when none. */
    private static Dialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.title);
            // ShadowDialog lists dialogs that were shown earlier, so isShowing excludes dismissed
            // ones; contentEquals compares the CharSequence title without converting it.
            if (d.isShowing() && t != null && title.contentEquals(t.getText())) {
                return d;
            }
        }
        return null;
    }

    private static String content(Dialog d) {
        return ((TextView) d.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void oldVersionDataTipCopiesAccountAndOpensAppSettings() {
        // Written with commit so all three preference files hold the old version's logged-in
        // account before the activity starts.
        app.getSharedPreferences("UserId", Context.MODE_PRIVATE).edit().putString("userid", "old-id").commit();
        app.getSharedPreferences("UserLogin", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", true).commit();
        app.getSharedPreferences("UserRegister", Context.MODE_PRIVATE).edit()
                .putString("is_register_account", "olduser").putString("is_register_password", "oldpw").commit();
        MainActivity activity = startMain();

        Dialog tip = dialog("数据优化提示");
        assertNotNull(tip);
        assertTrue(content(tip).endsWith("账号：olduser 密码：oldpw"));
        Button go = tip.findViewById(R.id.btn_right);
        assertEquals("复制信息并前往设置", go.getText().toString());
        go.performClick();

        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The copied text starts with two newlines and ends with the account line the tip
        // displays.
        assertEquals("\n\n账号：olduser 密码：oldpw", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast uses a custom view, so its text is read from message_text_view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message_text_view);
        assertEquals("账号信息已复制到剪贴板", toast.getText().toString());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's details page through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void notificationPromptRequestsPermissionUnlessGranted() {
        MainActivity activity = startMain();
        assertNull(dialog("数据优化提示")); // no data from an old version

        Dialog prompt = dialog("温馨提示");
        assertNotNull(prompt);
        assertTrue(content(prompt).contains("请授予通知权限"));
        Button grant = prompt.findViewById(R.id.btn_right);
        assertEquals("授权", grant.getText().toString());
        // The right button requests exactly POST_NOTIFICATIONS.
        grant.performClick();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Once the permission is granted, a fresh start shows no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        startMain();
        assertNull(dialog("温馨提示"));
    }
}
