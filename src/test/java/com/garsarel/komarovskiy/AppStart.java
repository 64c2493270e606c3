package com.garsarel.komarovskiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.activity.ActivitySplash;
import com.garsarel.komarovskiy.helpers.DataManager;
import com.google.android.material.navigation.NavigationView;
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

    /** Opens a drawer section as a user does and returns its fragment. */
    public static <T extends Fragment> T openSection(ActivityMain main, int item, Class<T> section) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(waitFor(() -> drawer.isDrawerOpen(GravityCompat.START)));
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        // The host draws no frames, so the drawer's closing slide is stepped here as a frame would.
        assertTrue(waitFor(() -> {
            drawer.computeScroll();
            return section.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        }));
        return section.cast(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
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
