package com.renlebex.network;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.renlebex.network.activity.MainActivity;
import com.renlebex.network.handler.V2RayServiceManager;
import com.tencent.mmkv.MMKV;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.backend.StandInBackend;

/** Base of the app tests: the stand-in backend on 127.0.0.1 and the app's settings pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInBackend backend;
    protected final MMKV mmkv = MMKV.defaultMMKV();

    @Before
    public void startBackend() {
        backend = new StandInBackend().start();
        for (Map.Entry<String, String> e : backend.appSettings().entrySet()) {
            mmkv.encode(e.getKey(), e.getValue());
        }
    }

    @After
    public void stopBackend() {
        V2RayServiceManager.INSTANCE.stopVService(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        backend.shutdown();
    }

    /** Runs the main looper while background requests finish, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the visitor's remaining time", () -> !"00:00:00".equals(text(activity, R.id.frag_user_time))
                && text(activity, R.id.frag_user_time).length() > 0);
        return activity;
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All texts of the latest dialog, joined by newlines ("" when none is showing). */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
