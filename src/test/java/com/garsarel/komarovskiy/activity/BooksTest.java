/*
 * Robolectric tests of the books section read the books RecyclerView by child index; the class
 * config asks for a tall screen so all 11 rows are laid out as children. Purchases are written
 * straight into the DBManager database through buy. In the full-access test they come instead
 * through a dynamic proxy implementing IInAppBillingService, which the Checkout Billing of PaidApp
 * binds to. Book screens are built with DownloadService declared unbindable. The download test
 * starts that service by hand and waits for its progress to reach the screen. Started activities
 * and services are read back from the application's shadow queues.
 */
package com.garsarel.komarovskiy.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;
import com.garsarel.komarovskiy.AppStart;
import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.data.BookData;
import com.garsarel.komarovskiy.data.ChapterData;
import com.garsarel.komarovskiy.fragments.FragmentBooks;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.helpers.DataManager;
import com.garsarel.komarovskiy.services.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.PurchaseVerifier;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // tall enough for every row of the books list
public class BooksTest {
    private static final String FULL = "com.garsarel.komarovskiy.fullaccess";
    /**
     * The purchase JSON for the full-access sku. It is used both as the store's getPurchases
     * answer and as the data in the purchase result, so the two agree.
     */
    private static final String PURCHASE = "{\"productId\":\"" + FULL + "\",\"purchaseTime\":1000}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void booksSectionShowsGuideBooksAndBuyFooter() throws Exception {
        // Book 3035 is marked bought before the list is built, so its row 3 shows the "bought"
        // block and no price.
        buy("com.garsarel.komarovskiy.b3035");
        RecyclerView list = openBooks(AppStart.launch());
        // 11 children: the guide row at 0, the buy-full footer at 10, and the books in between.
        assertEquals(11, list.getChildCount());
        assertEquals(R.id.choose, list.getChildAt(0).getId());
        assertEquals(R.id.buttonBuyFull, list.getChildAt(10).getId());
        // row, price, "bought": 1 = free book 3041, 2 = 3034, 3 = 3035 (bought)
        for (int[] row : new int[][]{{1, View.GONE, View.GONE}, {2, View.VISIBLE, View.GONE}, {3, View.GONE, View.VISIBLE}}) {
            assertEquals(row[1], shown(list, row[0], R.id.price1));
            assertEquals(row[2], shown(list, row[0], R.id.linear_buyed));
        }
        // Row 7 is the audio book 3039, which opens ActivityAudio rather than a book screen.
        list.getChildAt(7).performClick(); // the audio book
        Intent audio = next();
        assertEquals(ActivityAudio.class.getName() + " 3039", audio.getComponent().getClassName() + " " + audio.getIntExtra("book_id", 0));
    }

    @Test
    public void guideLinksOpenBookOrAudioBook() throws Exception {
        openBooks(AppStart.launch()).getChildAt(0).performClick();
        ActivityChooseBook guide = Robolectric.buildActivity(ActivityChooseBook.class, next()).setup().get();
        WebView web = guide.findViewById(R.id.webView1);
        for (String[] link : new String[][]{{"openbook://3036", ActivityShowArticles.class.getName()}, {"openaudio://3039", ActivityAudio.class.getName()}}) {
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("href=\"" + link[0] + "\""));
            // shouldOverrideUrlLoading returning true means the page's client handled the link
            // itself by starting an activity.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link[0]));
            Intent opened = next();
            assertEquals(link[1] + " " + link[0].substring(link[0].length() - 4), opened.getComponent().getClassName() + " " + opened.getIntExtra("book_id", 0));
        }
    }

    @Test
    public void bookShowsLockedChaptersAndOpensAdvices() throws Exception {
        openBooks(AppStart.launch()).getChildAt(2).performClick(); // 3034, not bought
        ActivityShowArticles book = book(next());
        ExpandableListView chapters = book.listExpand2;
        // Book 3034 is not bought, so its three collapsed chapters each show a lock and the
        // download button stays hidden.
        assertEquals(3, chapters.getChildCount());
        for (int i = 0; i < 3; i++) assertEquals(View.VISIBLE, chapters.getChildAt(i).findViewById(R.id.lock).getVisibility());
        assertEquals(View.GONE, book.download.getVisibility());
        chapters.expandGroup(0);
        assertTrue(AppStart.waitFor(() -> chapters.getChildCount() > 3));
        // After group 0 is expanded, flat position 0 is the group, 1 its first advice and 2 its
        // second, which is advice id 2.
        chapters.performItemClick(chapters.getChildAt(2), 2, 0); // the second advice of chapter 1
        Intent advice = next();
        assertEquals(ActivityAdvice.class.getName() + " 2", advice.getComponent().getClassName() + " " + advice.getIntExtra("advice_id", 0));
        shadowOf(book).receiveResult(advice, Activity.RESULT_OK, new Intent().putExtra("fav_upd", 2));
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        // Here a fav_upd answer sets RESULT_OK with set_book_navbar false and leaves the book
        // open; the default of true makes the check need that explicit false.
        assertFalse(shadowOf(book).getResultIntent().getBooleanExtra("set_book_navbar", true));
        assertFalse(book.isFinishing());
        shadowOf(book).receiveResult(advice, Activity.RESULT_OK, new Intent().putExtra("kroha", true));
        assertTrue(book.isFinishing());
    }

    @Test
    public void boughtBookDownloadsOpensAndDeletesItsEpub() throws Exception {
        // Book 3034 is marked bought, so its screen offers the download button.
        buy("com.garsarel.komarovskiy.b3034");
        openBooks(AppStart.launch()).getChildAt(2).performClick();
        ActivityShowArticles book = book(next());
        View download = book.download;
        assertEquals(View.VISIBLE, download.getVisibility());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the queue first makes the next started service the download, not the billing
        // bind.
        shadowOf(app).clearStartedServices(); // the billing bind is recorded there too
        download.performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("13f3cf8cb1", start.getStringExtra("url"));
        // Started by hand: the service controller would run the looper and miss the bar showing.
        Robolectric.buildService(DownloadService.class, start).create().get().onStartCommand(start, 0, 1);
        assertEquals(View.VISIBLE, book.progress_bar_ll.getVisibility());
        assertEquals(View.GONE, download.getVisibility());
        // waitFor polls until the service's work shows the download button again; by then the bar
        // reads 100 and the file exists.
        assertTrue(AppStart.waitFor(() -> download.getVisibility() == View.VISIBLE));
        assertEquals(100, book.progressBar.getProgress());
        assertTrue(book.file.exists());

        download.performClick(); // a reader answers
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.garsarel.komarovskiy.provider/books/13f3cf8cb1.epub", view.getData().toString());
        assertEquals("application/epub+zip", view.getType());
        // checkActivities(true) makes the shadow throw ActivityNotFoundException for an intent
        // nothing resolves; the screen answers with the reader_error toast.
        shadowOf(app).checkActivities(true); // no reader answers
        download.performClick();
        assertEquals(app.getString(R.string.reader_error), ShadowToast.getTextOfLatestToast());

        // A long click asks for confirmation; the positive button deletes, and idling the looper
        // lets the deletion and its toast finish.
        download.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(book.file.exists());
        assertEquals("EPUB файл удален", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingAnswersUnpaidAndChangesNothing() throws Exception {
        RecyclerView list = openBooks(AppStart.launch());
        // With the default application, the footer click starts nothing and shows no toast; the
        // list keeps 11 rows, and the database records no purchase.
        list.getChildAt(10).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(11, list.getChildCount());
        assertFalse(db().checkIsPurchasedBook("com.garsarel.komarovskiy.b3034"));
    }

    /** Its Billing takes the test store's purchases as verified (the app's key is a placeholder). */
    public static class PaidApp extends KomarovskiyApplication {
        /**
         * The verifier hands every purchase list straight to onSuccess, so any purchase the store
         * reports counts as verified.
         */
        private final Billing billing = new Billing(this, new Billing.DefaultConfiguration() {
            public String getPublicKey() { return "test"; }
            public PurchaseVerifier getPurchaseVerifier() { return (purchases, listener) -> listener.onSuccess(purchases); }
        });

        @Override public Billing getBilling() { return billing; }
    }

    @Test
    @Config(application = PaidApp.class)
    public void fullAccessBoughtMarksEveryBookAndChapter() throws Exception {
        boolean[] owned = {false}; // Google Play's billing service as a test stand-in: full access, owned once bought
        Binder store = new Binder();
        // The proxy answers by method name: SKU details for the full-access item, a buy intent
        // wrapping an empty PendingIntent, and purchases. Any other int method returns 0, the
        // billing OK code; other methods return null.
        store.attachInterface((IInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IInAppBillingService.class}, (proxy, m, a) -> {
            Bundle b = new Bundle();
            switch (m.getName()) {
                case "getSkuDetails":
                    list(b, "DETAILS_LIST", "{\"productId\":\"" + FULL + "\",\"price\":\"990 ₽\",\"title\":\"Все книги\"}");
                    return b;
                case "getBuyIntent":
                    b.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), 0));
                    return b;
                case "getPurchases":
                    // a[2] is the purchase type; only "inapp" queries get the purchase, and only
                    // after owned[0] is set, so other types always get empty lists.
                    boolean has = owned[0] && a[2].equals("inapp");
                    list(b, "INAPP_PURCHASE_DATA_LIST", has ? PURCHASE : null);
                    list(b, "INAPP_DATA_SIGNATURE_LIST", has ? "s" : null);
                    list(b, "INAPP_PURCHASE_ITEM_LIST", has ? FULL : null);
                    return b;
            }
            return m.getReturnType() == int.class ? 0 : null;
        }), "com.android.vending.billing.IInAppBillingService");
        // Maps the Play billing bind intent to the binder, so Checkout's bindService reaches the
        // proxy.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), store);

        ActivityMain main = AppStart.launch();
        RecyclerView list = openBooks(main);
        list.getChildAt(10).performClick();
        // Waits until the buy PendingIntent was sent for a result; its request code is reused to
        // deliver the purchase.
        assertTrue(AppStart.waitFor(() -> shadowOf(main).getLastIntentSenderRequest() != null));
        // The purchase is marked owned before the result arrives, so any later getPurchases call
        // reports it.
        owned[0] = true;
        main.onActivityResult(shadowOf(main).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "s"));
        // 9 rows is the 11 less the guide row and the buy footer.
        assertTrue(AppStart.waitFor(() -> list.getChildCount() == 9)); // no guide, no footer
        assertEquals(app.getString(R.string.buy_success), ShadowToast.getTextOfLatestToast());
        for (int i = 1; i < 9; i++) assertEquals(View.VISIBLE, shown(list, i, R.id.linear_buyed));
        // Every book and chapter in DataManager's main data must now have getKupil equal to 1.
        for (BookData book : DataManager.getInstance().getMainData().getBookArray().values()) {
            assertEquals(1, book.getKupil());
            for (ChapterData chapter : book.getChaptersBook().values()) assertEquals(1, chapter.getKupil());
        }
        assertTrue(db().checkAllBuyed());
    }

    @Test
    public void shortcut365OpensItsBookAndComesBackToBooks() throws Exception {
        // A book screen left before the books have loaded just closes.
        DataManager.getInstance().setMainData(null);
        // Declaring DownloadService unbindable makes the screen's bindService fail instead of
        // reaching a real service.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DownloadService.class));
        // Only create runs, with no intent and no main data, and finish must still close the
        // screen.
        ActivityShowArticles early = Robolectric.buildActivity(ActivityShowArticles.class).create().get();
        early.finish();
        assertTrue(early.isFinishing());

        ActivityMain main = AppStart.launch();
        openDrawer(main);
        ((ViewGroup) main.findViewById(R.id.footer).getParent()).getChildAt(0).performClick(); // in the drawer
        Intent intent = next();
        assertEquals(5124, intent.getIntExtra("book_id", 0));
        ActivityShowArticles book = book(intent);
        // The result is delivered straight to onActivityResult; its fav_upd of 2 is carried into
        // the book's own result when home is pressed.
        book.onActivityResult(2029, Activity.RESULT_OK, new Intent().putExtra("fav_upd", 2)); // an advice's answer
        shadowOf(book).clickMenuItem(android.R.id.home);
        assertTrue(book.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        assertEquals(2, shadowOf(book).getResultIntent().getIntExtra("fav_upd", -1));
        // Passing the book's result to main brings back FragmentBooks with the "Книги" title.
        shadowOf(main).receiveResult(intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertTrue(AppStart.waitFor(() -> section(main) instanceof FragmentBooks));
        assertEquals("Книги", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
    }

    private static Fragment section(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reads by child index, which works only because the tall screen lays out every row.
     */
    private static int shown(RecyclerView list, int row, int id) {
        return list.getChildAt(row).findViewById(id).getVisibility();
    }

    private static void list(Bundle bundle, String key, String value) {
        // A null value puts an empty list, so the store reports nothing for that key.
        bundle.putStringArrayList(key, value == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value)));
    }

    /**
     * Opens the shared DBManager before returning it; buy closes it again after writing.
     */
    private DBManager db() throws Exception {
        DBManager db = DBManager.getInstance(app);
        db.open();
        return db;
    }

    private void buy(String sku) throws Exception {
        DBManager db = db();
        db.buyBook(sku, true);
        db.close();
    }

    private ActivityShowArticles book(Intent intent) {
        // Binding DownloadService is made to fail, so the book screen is built without reaching a
        // real service.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DownloadService.class));
        return Robolectric.buildActivity(ActivityShowArticles.class, intent).setup().get();
    }

    private static DrawerLayout openDrawer(ActivityMain main) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation; waitFor still polls until it reports open.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(AppStart.waitFor(() -> drawer.isDrawerOpen(GravityCompat.START)));
        return drawer;
    }

    private static RecyclerView openBooks(ActivityMain main) throws Exception {
        AppStart.openSection(main, R.id.books, FragmentBooks.class);
        RecyclerView list = main.findViewById(R.id.books_recycler);
        // Polls until the adapter's rows are attached as children, since the helpers index
        // children directly.
        assertTrue(AppStart.waitFor(() -> list.getChildCount() > 0));
        return list;
    }
}
