/*
 * Launches the app through AppStart and checks that the first screen is the articles section with
 * its banner pager and popular list filled. It then renders the whole window to a PNG.
 */
package com.garsarel.komarovskiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.adapter.SlidersViewPager;
import com.garsarel.komarovskiy.fragments.FragmentMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under its host: README's start command runs this test, which writes the screen
 * that the app reaches to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void startShowsTheArticlesWithBannersAndPopular() throws Exception {
        ActivityMain main = AppStart.launch();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(fragment instanceof FragmentMain);
        assertEquals("Статьи", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        SlidersViewPager banners = main.findViewById(R.id.sliderViewPager);
        // Banners and popular items are filled in after loading, so each is polled through
        // AppStart.waitFor instead of being checked once.
        assertTrue(AppStart.waitFor(() -> banners.getAdapter() != null && banners.getChildCount() > 0));
        RecyclerView popular = main.findViewById(R.id.listExpand);
        assertTrue(AppStart.waitFor(() -> popular.getAdapter() != null && popular.getAdapter().getItemCount() > 0));

        View root = main.getWindow().getDecorView();
        // Nothing draws frames here, so the window is measured and laid out by hand at 720×1280
        // px, which is 360×640 dp at xhdpi's factor of 2 from @Config.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // ARGB_8888 keeps full colour and alpha; PNG is lossless, so the quality argument of 100
        // does not change the output.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; if target does not exist,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
