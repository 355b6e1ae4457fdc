// The start command's body (README: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false).
// Starts the backend stand-in (SupplierServer: the supplier backend and the version server) on a free port,
// or on -Dsupplier.port, points the app at it (system property supplier.server), launches the launcher
// activity SplashActivity in Robolectric, the app's host here, and prints the screen it reaches.
package com.peldevo.supplier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldevo.supplier.server.SupplierServer;
import com.peldevo.supplier.ui.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SupplierServer server = SupplierServer.start(Integer.getInteger("supplier.port", 0));
        System.setProperty("supplier.server", server.url());
        System.out.println("Backend stand-in at " + server.url());
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            Dialog dialog = null;
            // up to 5 s of app time (the splash waits 2 s before the main screen), in 100 ms steps
            for (int i = 0; i < 50 && next == null && dialog == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(splash).getNextStartedActivity();
                Dialog latest = ShadowDialog.getLatestDialog();
                dialog = latest != null && latest.isShowing() ? latest : null;
                Thread.sleep(20);
            }
            StringBuilder out = new StringBuilder();
            if (next != null) {
                out.append("Reached: ").append(next.getComponent().getClassName()).append(" (started by SplashActivity)\n");
            } else if (dialog != null) {
                out.append("Reached: a dialog over SplashActivity\n");
                texts(dialog.getWindow().getDecorView(), out);
            } else {
                out.append("Reached: SplashActivity\n");
                texts(splash.getWindow().getDecorView(), out);
            }
            System.out.print(out);
        } finally {
            server.stop();
        }
    }

    /** Appends the text of every visible TextView (buttons included) under v, one per line. */
    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView t && t.getText().length() > 0) out.append("  ").append(t.getText()).append('\n');
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
    }
}
