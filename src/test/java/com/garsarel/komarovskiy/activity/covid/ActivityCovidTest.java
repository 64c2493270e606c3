/*
 * Drives the COVID screen end to end under Robolectric. Each test first walks the main screen's
 * banner pager to the banner with id 232 and taps it. It then builds ActivityCovid from the intent
 * that tap started and reads or clicks rows of its five-item list. Rows come from a helper that
 * scrolls and waits until the view holder exists. Clicks are checked through the intent each one
 * starts, and some of those intents are built into the next screen to check what it shows.
 */
package com.garsarel.komarovskiy.activity.covid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garsarel.komarovskiy.AppStart;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityAdvice;
import com.garsarel.komarovskiy.activity.ActivityAudio;
import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.activity.ActivityShowArticles;
import com.garsarel.komarovskiy.activity.ActivityShowText;
import com.garsarel.komarovskiy.activity.ActivityYouTube;
import com.garsarel.komarovskiy.data.covid.list.ListItemAbstract;
import com.garsarel.komarovskiy.data.covid.list.ListItemVideo;
import com.garsarel.komarovskiy.fragments.SliderItemFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActivityCovidTest {

    @Test
    public void banner232ShowsTheHeaderAndTheItemsHighestSortFirstWithTheirPictures() throws Exception {
        RecyclerView list = openCovid().findViewById(R.id.recyclerView);
        // Expected titles in list order: index 0 is the header row, which has a description
        // instead of a picture, and the other four are clickable items.
        String[] titles = {"Коронавирус: что важно знать родителям", "Видео: как объяснить ребёнку, зачем мыть руки",
                "Температура у ребёнка: что делать", "Официальные рекомендации", "Памятка для родителей"};
        for (int i = 0; i < titles.length; i++) {
            View row = row(list, i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            if (i == 0) {
                assertTrue(((TextView) row.findViewById(R.id.description)).getText().toString().startsWith("Короткие ответы"));
                continue;
            }
            ImageView picture = row.findViewById(R.id.imageView);
            // Row 1 is the video and rows 2 and 3 carry images, so row 4 must have both its play
            // button and its picture hidden.
            boolean video = i == 1, image = i == 2 || i == 3;
            assertEquals(titles[i], video, row.findViewById(R.id.button_play).getVisibility() == View.VISIBLE);
            assertEquals(titles[i], video || image, picture.getVisibility() == View.VISIBLE);
            // The picture is checked by drawable type: a ColorDrawable for the video row, a
            // BitmapDrawable for the image rows; waitFor polls because the picture may be set
            // after the row is bound.
            if (video || image)
                assertTrue(titles[i], AppStart.waitFor(() -> (video ? ColorDrawable.class : BitmapDrawable.class).isInstance(picture.getDrawable())));
        }
    }

    @Test
    public void aTapOpensTheVideoTheAdviceTheLinkOrTheText() throws Exception {
        ActivityCovid covid = openCovid();
        RecyclerView list = covid.findViewById(R.id.recyclerView);
        // Indexed by row so opened[i] belongs to row i; slot 0 stays null because the header row
        // is never clicked.
        Intent[] opened = new Intent[5];
        for (int i = 1; i < 5; i++) {
            row(list, i).performClick();
            // getNextStartedActivity removes the intent from the queue, so each click's intent is
            // taken before the next click and the queue cannot mix them up.
            opened[i] = shadowOf(covid).getNextStartedActivity();
            assertNotNull("row " + i, opened[i]);
        }
        assertEquals(ActivityYouTube.class.getName(), opened[1].getComponent().getClassName());
        assertEquals("mgSTwel5hoU", opened[1].getStringExtra("url"));

        // The advice intent is checked by building the activity it starts and reading the shown
        // advice name, not by inspecting its extras.
        ActivityAdvice advice = Robolectric.buildActivity(ActivityAdvice.class, opened[2]).setup().get();
        assertEquals("Когда нужны антибиотики", ((TextView) advice.findViewById(R.id.adviceName)).getText().toString());

        assertEquals(Intent.ACTION_VIEW, opened[3].getAction());
        assertEquals("https://www.vendor.example/covid", opened[3].getDataString());
        // The session extra shows the link went through a Custom Tabs intent rather than a plain
        // ACTION_VIEW.
        assertTrue(opened[3].hasExtra(CustomTabsIntent.EXTRA_SESSION));

        assertEquals(ActivityShowText.class.getName(), opened[4].getComponent().getClassName());
        assertTrue(opened[4].getStringExtra("text").startsWith("<h3>Памятка</h3>"));

        // An action that ends at the advice marker opens nothing.
        ArrayList<ListItemAbstract> data = ReflectionHelpers.getField(list.getAdapter(), "data");
        ((ListItemVideo) data.get(2)).itemData.action = "open advice_id:";
        // Row 2 is the advice row whose item data was just rewritten through the adapter's own
        // list.
        row(list, 2).performClick();
        assertNull(shadowOf(covid).getNextStartedActivity());
    }

    @Test
    public void theTextScreenShowsTheTextAndItsLinksOpenTheBookAndTheAudioBook() throws Exception {
        ActivityCovid covid = openCovid();
        row(covid.findViewById(R.id.recyclerView), 4).performClick();
        Intent intent = shadowOf(covid).getNextStartedActivity();
        ActivityShowText text = Robolectric.buildActivity(ActivityShowText.class, intent).setup().get();
        WebView webView = text.findViewById(R.id.webView1);
        ShadowWebView web = shadowOf(webView);
        // ShadowWebView records the last loadDataWithBaseURL call, so this compares what the
        // WebView loaded with what the intent carried.
        assertEquals(intent.getStringExtra("text"), web.getLastLoadDataWithBaseURL().data);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("href=\"openbook://3034\""));

        String[] links = {"openbook://3034", "openaudio://3039"};
        Class<?>[] screens = {ActivityShowArticles.class, ActivityAudio.class};
        for (int i = 0; i < links.length; i++) {
            // Calling shouldOverrideUrlLoading directly stands for a link tap; true means the
            // client handled the URL itself instead of letting the WebView load it.
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, links[i]));
            ShadowActivity.IntentForResult opened = shadowOf(text).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), opened.intent.getComponent().getClassName());
            assertEquals(links[i].replaceAll("\\D", ""), String.valueOf(opened.intent.getIntExtra("book_id", 0)));
            // Both the book screen and the audio screen are started for result with the same
            // request code.
            assertEquals(2029, opened.requestCode);
        }
        // A link with no number in it opens nothing.
        while (shadowOf(text).getNextStartedActivityForResult() != null) ;
        // The started-for-result queue was drained just above, so the null check below sees only
        // what this URL starts.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.vendor.example/covid"));
        assertNull(shadowOf(text).getNextStartedActivityForResult());
    }

    /** From the app's start, steps the banner pager as a swipe would to banner 232 of the server's list and taps it. */
    private static ActivityCovid openCovid() throws Exception {
        ActivityMain main = AppStart.launch();
        ViewPager pager = main.findViewById(R.id.sliderViewPager);
        // A one-element array lets the lambda hand back the fragment it found, since a lambda can
        // only capture effectively final locals.
        Fragment[] page = new Fragment[1];
        // waitFor calls the lambda again and again; each false return moves the pager one page on
        // without animation, so pages are walked until the resumed slider fragment has id 232 and
        // a banner_covid image.
        assertTrue("no banner 232", AppStart.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof SliderItemFragment && f.isResumed()) page[0] = f;
            if (page[0] != null && page[0].getArguments().getInt("id") == 232 && page[0].getArguments().getString("url_img").contains("banner_covid"))
                return true;
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            return false;
        }));
        page[0].getView().findViewById(R.id.image).performClick();
        // The intent started by the banner tap is read from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityCovid.class.getName(), next.getComponent().getClassName());
        ActivityCovid covid = Robolectric.buildActivity(ActivityCovid.class, next).setup().get();
        RecyclerView list = covid.findViewById(R.id.recyclerView);
        // The list fills after setup, so the test waits for the full five items, header included.
        assertTrue(AppStart.waitFor(() -> list.getAdapter().getItemCount() == 5));
        return covid;
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // Scrolling first makes the RecyclerView lay out the position, since a row that is off
        // screen has no view holder to find.
        list.scrollToPosition(position);
        assertTrue(AppStart.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
