/*
 * Runs the app once against a local StandInBackend so its screen can be inspected by eye. The
 * backend's app settings are copied into the default MMKV, MainActivity is built and started, and
 * the main looper is pumped for about five seconds so replies to its requests reach the UI. The
 * decor view is then drawn into a PNG, and the visible texts of the screen, and of the latest
 * dialog if one is showing, are printed.
 */
package com.renlebex.network;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.renlebex.network.activity.MainActivity;
import com.tencent.mmkv.MMKV;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import standin.backend.StandInBackend;

/**
 * Starts the app as its host would: the stand-in backend on 127.0.0.1, the app's server settings
 * pointed at it, then MainActivity with the real BlackApplication. After a few seconds it writes
 * target/screenshot.png and prints the texts on screen. Not a test: run with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi") // a common phone screen
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        StandInBackend backend = new StandInBackend().start();
        try {
            for (Map.Entry<String, String> e : backend.appSettings().entrySet()) {
                // The settings must be stored before the activity is built, since the app reads
                // them while it starts.
                MMKV.defaultMMKV().encode(e.getKey(), e.getValue());
            }
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // 50 passes of 100 ms give background requests about 5 s of wall time; each
            // idleMainLooper runs the main-thread work they posted meanwhile.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            View root = controller.get().getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File png = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
            printTexts(root);
            // Only the most recently shown dialog is printed; it is null when none was shown.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
        } finally {
            // In finally, so the backend stops even when the screenshot or printing throws.
            backend.shutdown();
        }
    }

    /**
     * Depth-first, children in index order; a view that is not VISIBLE is skipped together with
     * its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
