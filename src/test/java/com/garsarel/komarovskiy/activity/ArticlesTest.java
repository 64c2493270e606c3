/*
 * Robolectric tests of the articles section drive ActivityMain, ActivityAdvice, ActivitySearch and
 * ActivityWhyKroha by clicking real views, then read the Intent the application recorded as
 * started next. Each child activity is built separately from that recorded Intent. Its result is
 * handed back by hand through finish, which copies the result code and data into the caller's
 * receiveResult. The row helper scrolls a RecyclerView and polls through AppStart.waitFor until
 * the holder is laid out, so text and tap work only on adapter positions that exist. The banner
 * test changes the shared connectivity state and restores the saved network midway.
 */
package com.garsarel.komarovskiy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.AppStart;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.covid.ActivityCovid;
import com.garsarel.komarovskiy.adapter.HistoryAdapter;
import com.garsarel.komarovskiy.adapter.PopularListAdapter;
import com.garsarel.komarovskiy.adapter.SearchResultAdapter;
import com.garsarel.komarovskiy.adapter.SlidersViewPager;
import com.garsarel.komarovskiy.data.RecyclerViewCommonType;
import com.garsarel.komarovskiy.data.Slider;
import com.garsarel.komarovskiy.fragments.FragmentShop;
import com.garsarel.komarovskiy.fragments.SliderItemFragment;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.util.AppUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The articles section (banners, popular, favourites), the advice screen and search.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @Test
    public void bannersShowTheStoredOrFetchedListAdvanceAndOpenTheirTargets() throws Exception {
        // Nothing stored and offline: one placeholder page, no dots, a tap does nothing.
        Context app = RuntimeEnvironment.getApplication();
        // Opening the singleton, storing an empty slider list and closing it leaves no stored
        // banners, so offline the activity has nothing but a placeholder to show.
        DBManager.getInstance(app).open();
        DBManager.getInstance(app).updateSliders(new ArrayList<Slider>());
        DBManager.getInstance(app).close();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved here so the second half can go back online after it is
        // set to null.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityMain main = AppStart.launch();
        // waitFor polls until at least one banner fragment has a view; each placeholder has an
        // empty "url_img", and the null from started() afterwards shows no tap launched anything.
        assertTrue(AppStart.waitFor(() -> !banners(main).isEmpty()));
        for (SliderItemFragment banner : banners(main)) {
            assertEquals("", banner.getArguments().getString("url_img"));
            banner.getView().findViewById(R.id.image).performClick();
        }
        assertNull(started());
        assertEquals(View.GONE, main.findViewById(R.id.progressView).getVisibility());

        // Online: the server's list (230 advice, 231 link, 232 COVID) is stored and shown; it advances.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ActivityMain online = AppStart.launch();
        View dots = online.findViewById(R.id.progressView);
        // countPoints and currentIndex are private fields of the indicator view, read by
        // reflection; 3 points means three banners came from the server.
        assertTrue(AppStart.waitFor(() -> (int) ReflectionHelpers.getField(dots, "countPoints") == 3));
        SlidersViewPager pager = online.findViewById(R.id.sliderViewPager);
        // Reaching item 1 from the initial item 0 without any input shows the pager advances on
        // its own, and the indicator's currentIndex follows it.
        assertTrue(AppStart.waitFor(() -> pager.getCurrentItem() == 1));
        assertEquals(1, (int) ReflectionHelpers.getField(dots, "currentIndex"));

        // tap clicks the banner whose "id" argument is 230; it opens advice 19 of chapter 10 in
        // book 3038.
        assertAdvice(tap(online, 230), 19, 10, 3038);
        Intent link = tap(online, 231);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.vendor.example/", link.getDataString());
        assertEquals(ActivityCovid.class.getName(), tap(online, 232).getComponent().getClassName());
    }

    @Test
    public void popularListsRatedChaptersHighestFirstTogglesTheirAdvicesAndOpensOne() throws Exception {
        RecyclerView popular = AppStart.launch().findViewById(R.id.listExpand);
        assertTrue(AppStart.waitFor(() -> popular.getAdapter() != null));
        ArrayList<Integer> chapters = new ArrayList<>();
        // The adapter's generated rows are read directly, one chapter id per row, so the order is
        // checked without scrolling the list.
        for (RecyclerViewCommonType row : ((PopularListAdapter) popular.getAdapter()).getGeneratedData()) chapters.add(row.getChapterData().getId());
        assertEquals(Arrays.asList(12, 4, 10, 8, 1, 5, 2, 6, 13), chapters);
        // Row 0 (id 0 clicks the whole row) is tapped three times. The adviceName texts read after
        // the first two taps differ, showing each tap toggles what sits under the first chapter.
        // The third tap brings back the first state, where row 2 is an advice of chapter 12.
        tap(popular, 0, 0);
        assertEquals("Прогулки", text(popular, 2, R.id.adviceName));
        tap(popular, 0, 0);
        assertEquals("Насморк", text(popular, 1, R.id.adviceName));
        tap(popular, 0, 0);
        Intent advice = tap(popular, 2, 0);
        assertAdvice(advice, 24, 12, 3041);
        // The default of false makes this pass only if the intent sets showSoska to true.
        assertTrue(advice.getBooleanExtra("showSoska", false));
    }

    @Test
    public void theAdviceShowsItsTextKeepsTheFavouritesAndOffersTheBookAndTheKrohaKit() throws Exception {
        ActivityMain main = AppStart.launch();
        RecyclerView popular = main.findViewById(R.id.listExpand);
        tap(popular, 0, 0);
        Intent intent = tap(popular, 2, 0);
        // The advice screen is built from the very Intent the main screen started, so it gets the
        // same advice, chapter and book ids.
        ActivityAdvice advice = Robolectric.buildActivity(ActivityAdvice.class, intent).setup().get();
        // The WebView shadow records the last loadDataWithBaseURL call; its data must equal the
        // advice HTML passed through AppUtil.prepareWebViewText, with the assets folder as base.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) advice.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", page.baseUrl);
        assertEquals(AppUtil.prepareWebViewText("<p>Гулять с малышом можно каждый день, одевая его по погоде.</p>"), page.data);
        advice.findViewById(R.id.buttonFav).performClick();
        finish(advice, main, intent);
        RecyclerView favourites = main.findViewById(R.id.recyclerView);
        // The favourites list starts with one stored advice, as the favourites test shows; marking
        // this one and returning its result to main makes 2.
        assertTrue(AppStart.waitFor(() -> favourites.getAdapter().getItemCount() == 2));

        // A book not bought is offered; checkout sells nothing.
        tap(popular, 0, 0);
        // After row 0 is collapsed, the list holds one row per chapter in the order 12, 4, 10, 8,
        // 1. Row 4 is therefore chapter 1, and its first advice lands at row 5 once expanded.
        tap(popular, 4, 0);
        intent = tap(popular, 5, 0);
        ActivityAdvice locked = Robolectric.buildActivity(ActivityAdvice.class, intent).setup().get();
        assertEquals(View.GONE, locked.findViewById(R.id.webView).getVisibility());
        Button buy = locked.findViewById(R.id.buttonBuy);
        assertEquals("Купить книгу «Здоровье ребенка»", buy.getText().toString());
        buy.performClick();
        // Idling the main looper lets the checkout flow triggered by the click run; the buy button
        // staying visible shows nothing was bought.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, buy.getVisibility());

        // The Kroha kit screen, with its button, whose answer brings the app to the shop.
        locked.findViewById(R.id.buttonKroha).performClick();
        Intent kit = shadowOf(locked).getNextStartedActivity();
        assertTrue(kit.getBooleanExtra("showButton", false));
        ActivityWhyKroha why = Robolectric.buildActivity(ActivityWhyKroha.class, kit).setup().get();
        why.findViewById(R.id.goToKroha).performClick();
        // ActivityWhyKroha's result is handed to the locked advice as if it had returned, which
        // makes the advice finish. Its own result, passed on to main, switches the section to
        // FragmentShop.
        shadowOf(locked).receiveResult(kit, shadowOf(why).getResultCode(), shadowOf(why).getResultIntent());
        assertTrue(locked.isFinishing());
        finish(locked, main, intent);
        assertTrue(AppStart.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FragmentShop));
    }

    @Test
    public void favouritesListTheFavouriteAdvicesOrTheZeroCountRowAndOpenOne() throws Exception {
        ActivityMain main = AppStart.launch();
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(1).select();
        RecyclerView favourites = main.findViewById(R.id.recyclerView);
        assertEquals("Температура в детской комнате", text(favourites, 0, R.id.adviceName));
        assertEquals(1, favourites.getAdapter().getItemCount());
        // Passing itemParentLayout clicks that child view of the row rather than the row itself.
        Intent intent = tap(favourites, 0, R.id.itemParentLayout);
        assertAdvice(intent, 23, 12, 3041);
        // Taken out of the favourites on its screen, it leaves the page: the zero-count row.
        ActivityAdvice advice = Robolectric.buildActivity(ActivityAdvice.class, intent).setup().get();
        advice.findViewById(R.id.buttonFav).performClick();
        finish(advice, main, intent);
        // After the advice is unmarked and its result reaches main, the one favourite is gone and
        // row 0 is the zero-count row, read from text_for_tint.
        assertEquals("В избранном пока ничего нет", text(favourites, 0, R.id.text_for_tint));
    }

    @Test
    public void searchListsMatchingAdvicesKeepsItsHistoryAndPassesResultsBack() throws Exception {
        ActivityMain main = AppStart.launch();
        ActivitySearch search = openSearch(main);
        EditText field = search.findViewById(R.id.autoComplete);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        field.setText("на");
        // With two letters no query runs; idling flushes posted work, and the list still shows the
        // HistoryAdapter.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getAdapter() instanceof HistoryAdapter);
        field.setText("нас");
        // Dropping from three letters back to two while the query is running must leave the
        // progress bar hidden.
        field.setText("на"); // back below three letters while the query runs
        assertEquals(View.GONE, search.findViewById(R.id.progressBar).getVisibility());
        // Mixed case still finds the three "насморк" advices, so matching ignores letter case; the
        // expected order is fixed below.
        field.setText("нАсМоРк");
        assertTrue(AppStart.waitFor(() -> list.getAdapter() instanceof SearchResultAdapter));
        String[] names = {"Боль в ухе", "Насморк у грудного ребенка", "Можно ли прививаться при насморке"};
        for (int i = 0; i < 3; i++) assertEquals(names[i], text(list, i, R.id.adviceName));
        assertEquals(3, list.getAdapter().getItemCount());
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);

        Intent intent = tap(list, 1, 0);
        assertAdvice(intent, 7, 4, 3035);
        // Row 1 is advice 7 of book 3035 and shows its lock. A result whose "skus" list names
        // b3035 turns that lock INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, row(list, 1, R.id.Lock).getVisibility());
        shadowOf(search).receiveResult(intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("skus", new ArrayList<>(Arrays.asList("com.garsarel.komarovskiy.b3035"))));
        assertTrue(AppStart.waitFor(() -> list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.Lock).getVisibility() == View.INVISIBLE));
        ActivityAdvice advice = Robolectric.buildActivity(ActivityAdvice.class, intent).setup().get();
        advice.findViewById(R.id.buttonFav).performClick();
        finish(advice, search, intent);
        // fav_upd carries the id of the advice whose favourite state changed, 7 here; the default
        // of -1 fails the check if the extra is missing.
        assertEquals(7, shadowOf(search).getResultIntent().getIntExtra("fav_upd", -1));
        // A "kroha" answer from an advice makes search finish and forward the same flag in its own
        // result.
        shadowOf(search).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("kroha", true));
        assertTrue(search.isFinishing());
        assertTrue(shadowOf(search).getResultIntent().getBooleanExtra("kroha", false));

        // The next search shows the history; a tap on the entry searches it.
        ActivitySearch next = openSearch(main);
        RecyclerView history = next.findViewById(R.id.recyclerView);
        // The history entry keeps the query exactly as typed, mixed case included.
        assertEquals("нАсМоРк", text(history, 0, R.id.textHistorySearch));
        tap(history, 0, R.id.itemParentLayout);
        assertTrue(AppStart.waitFor(() -> history.getAdapter() instanceof SearchResultAdapter && history.getAdapter().getItemCount() == 3));

        // Cleared, the box brings the history back; another word then lists its own advices alone.
        EditText box = next.findViewById(R.id.autoComplete);
        box.setText("");
        // Emptying the box swaps back to the HistoryAdapter at once, with no wait needed.
        assertTrue(history.getAdapter() instanceof HistoryAdapter);
        box.setText("антибиотик");
        // The count of 2 shows the list now holds only the new word's matches, not the three from
        // the earlier query.
        assertTrue(AppStart.waitFor(() -> history.getAdapter() instanceof SearchResultAdapter && history.getAdapter().getItemCount() == 2));
        assertEquals("Когда нужны антибиотики", text(history, 0, R.id.adviceName));
        assertEquals("Полный курс лечения", text(history, 1, R.id.adviceName));
        assertAdvice(tap(history, 1, 0), 22, 11, 3038);
    }

    /**
     * Takes the next recorded started Intent off the application's shadow queue, or null when none
     * is waiting; the banner test relies on that null.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The extras are read with a default of 0, so a missing extra fails unless 0 is expected.
     */
    private static void assertAdvice(Intent intent, int adviceId, int chapterId, int bookId) {
        assertEquals(ActivityAdvice.class.getName(), intent.getComponent().getClassName());
        assertEquals(adviceId, intent.getIntExtra("advice_id", 0));
        assertEquals(chapterId, intent.getIntExtra("chapter_id", 0));
        assertEquals(bookId, intent.getIntExtra("book_id", 0));
    }

    /**
     * Delivers a result by hand: once the activity is finished, its result code and data go to the
     * caller's receiveResult under the original Intent, so they match the request that started it.
     */
    private static void finish(Activity activity, Activity caller, Intent intent) {
        activity.finish();
        shadowOf(caller).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    private static ActivitySearch openSearch(ActivityMain main) {
        main.findViewById(R.id.do_search).performClick();
        // The search button only records an Intent; the search activity is built from that Intent
        // and taken through setup.
        return Robolectric.buildActivity(ActivitySearch.class, started()).setup().get();
    }

    private static ArrayList<SliderItemFragment> banners(ActivityMain main) {
        ArrayList<SliderItemFragment> banners = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only fragments with a view are kept, so banner pages not yet created are skipped.
            if (fragment instanceof SliderItemFragment && fragment.getView() != null) banners.add((SliderItemFragment) fragment);
        }
        return banners;
    }

    /**
     * Clicks every shown banner whose "id" argument matches, then returns whatever was started, or
     * null if nothing was.
     */
    private static Intent tap(ActivityMain main, int bannerId) {
        for (SliderItemFragment banner : banners(main)) {
            if (banner.getArguments().getInt("id") == bannerId) banner.getView().findViewById(R.id.image).performClick();
        }
        return started();
    }

    private static Intent tap(RecyclerView list, int position, int id) throws InterruptedException {
        row(list, position, id).performClick();
        return started();
    }

    private static String text(RecyclerView list, int position, int id) throws InterruptedException {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /**
     * The row at the position (0) or its view with the id, once laid out.
     */
    private static View row(RecyclerView list, int position, int id) throws InterruptedException {
        // Scrolling first brings the position into the laid-out range; waitFor then polls for the
        // holder, and a false result fails the test. An id of 0 returns the whole row.
        list.scrollToPosition(position);
        assertTrue(AppStart.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }
}
