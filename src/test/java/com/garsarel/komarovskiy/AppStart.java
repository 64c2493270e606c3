package com.garsarel.komarovskiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.activity.ActivitySplash;
import com.garsarel.komarovskiy.helpers.DataManager;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does: the manifest's launcher intent opens ActivitySplash, which
 * loads the books and opens ActivityMain. The web server stand-in runs for the whole test run
 * (ServerStubListener).
 */
public class AppStart {

    public static ActivityMain launch() throws Exception {
        // Robolectric creates manifest providers only on request; Picasso needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.garsarel.komarovskiy.com.squareup.picasso");
        DataManager.getInstance().setMainData(null);

        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        Activity splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        Intent next = waitFor(() -> shadowOf(app).peekNextStartedActivity() != null) ? shadowOf(app).getNextStartedActivity() : null;
        assertNotNull("ActivitySplash opened nothing", next);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        waitFor(() -> splash.isFinishing() && main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null);
        return main;
    }

    /**
     * Runs the main looper and its clock, letting background work and animations finish, until
     * the condition holds (10 s at most).
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
