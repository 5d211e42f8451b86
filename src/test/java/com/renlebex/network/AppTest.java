package com.renlebex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.renlebex.network.activity.MainActivity;
import com.renlebex.network.handler.V2RayServiceManager;
import com.renlebex.network.util.Utils;
import com.tencent.mmkv.MMKV;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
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
    public void stopBackend() throws ReflectiveOperationException {
        // screens of earlier tests stay registered on the app-wide bus: start each test with a new one
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        V2RayServiceManager.INSTANCE.stopVService(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        try {
            backend.shutdown();
        } catch (Exception e) {
            // the mock server's queue can be slow to stop on a loaded machine; its socket is closed
        }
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

    /** All texts of the dialogs showing, joined by newlines ("" when none is showing). */
    protected static String dialogText() {
        StringBuilder sb = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), sb);
            }
        }
        return sb.toString();
    }

    /** Whether any showing dialog has a text containing part. */
    protected static boolean dialogShown(String part) {
        return dialogText().contains(part);
    }

    /** Starts the app with this new backend account stored as logged in; the main screen's refresh logs it in. */
    protected MainActivity startMainAs(String name, String password) {
        backend.addAccount(name, password, System.currentTimeMillis() + 30 * StandInBackend.DAY);
        Utils.INSTANCE.setUsername(name);
        Utils.INSTANCE.setPassword(password);
        Utils.INSTANCE.setLoginStatus(true);
        MainActivity activity = startMain();
        waitFor("the account's token", () -> !Utils.INSTANCE.getToken().isEmpty());
        return activity;
    }

    /** The text of the latest CustomLongToast ("" when none). */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.message_text_view)).getText().toString();
    }

    /** Clicks a button (R.id.btn_left / btn_right) of the latest dialog. */
    protected static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The activity's next started intent, checked to open the given screen. */
    protected static Intent nextStarted(Activity from, Class<?> screen) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Lays the list out tall enough for every row and returns the row at position. */
    protected static View listRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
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
