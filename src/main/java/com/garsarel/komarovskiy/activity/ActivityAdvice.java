/*
 * Finds the advice by the book, chapter and advice ids in the intent and shows its HTML text, or a
 * buy button when the chapter is not bought. If the main data is not loaded yet, UpdateDataASync
 * gets the DBManager and this activity as a ResumeActivityLoad; otherwise resumeActivity runs at
 * once. Checkout is started in onCreate and stopped in onDestroy. Purchase results reach
 * PurchaseListener through onActivityResult. Favourite changes, purchases and the Kroha choice all
 * add extras to the one result Intent.
 */
package com.garsarel.komarovskiy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.data.AdviceData;
import com.garsarel.komarovskiy.data.BookData;
import com.garsarel.komarovskiy.data.ChapterData;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.helpers.DataManager;
import com.garsarel.komarovskiy.helpers.UpdateDataASync;
import com.garsarel.komarovskiy.interfaces.ResumeActivityLoad;
import com.garsarel.komarovskiy.util.AppUtil;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One advice. Its text shows once its book is bought; otherwise the screen offers the book. The
 * caller gets back "fav_upd" (the advice id) after a favourites change, "skus" after a purchase
 * and "kroha" when the user goes on to the Kroha kit.
 */
public class ActivityAdvice extends AppCompatActivity implements ResumeActivityLoad {
    DBManager dbManager;
    ActivityCheckout mCheckout;
    BookData book;
    ChapterData chapter;
    AdviceData advice;
    WebView webView;
    Button buttonFav;
    Button buttonBuy;
    /**
     * A single Intent collects every extra set on this screen, so the caller can receive
     * "fav_upd", "skus" and "kroha" together in one result.
     */
    Intent resultData = new Intent();
    /**
     * SKUs bought while this screen is open, attached to the result in finish().
     */
    ArrayList<String> buyedSkus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        webView = findViewById(R.id.webView);
        buttonFav = findViewById(R.id.buttonFav);
        buttonBuy = findViewById(R.id.buttonBuy);

        mCheckout = Checkout.forActivity(this, KomarovskiyApplication.get().getBilling());
        mCheckout.start();
        // The purchase flow must exist before the buy button calls getPurchaseFlow(), and it is
        // what delivers results to PurchaseListener.
        mCheckout.createPurchaseFlow(new PurchaseListener());

        dbManager = DBManager.getInstance(this);
        if (DataManager.getInstance().getMainData() == null) {
            new UpdateDataASync(dbManager, this);
        } else resumeActivity();
    }

    @Override
    public void resumeActivity() {
        // Each missing id extra defaults to 0. A lookup that finds nothing leaves the rest of the
        // chain null, and the screen closes below.
        book = DataManager.getInstance().getMainData().getBookArray().get(getIntent().getIntExtra("book_id", 0));
        chapter = book == null ? null : book.getChaptersBook().get(getIntent().getIntExtra("chapter_id", 0));
        advice = chapter == null ? null : chapter.getCouncils().get(getIntent().getIntExtra("advice_id", 0));
        // Finishing here still goes through finish(), which adds "skus" only when something was
        // bought, so an unknown advice returns no result data.
        if (advice == null) {
            finish();
            return;
        }

        getSupportActionBar().setTitle(chapter.getName());
        TextView adviceName = findViewById(R.id.adviceName);
        adviceName.setText(advice.getNameString());
        adviceName.setTypeface(KomarovskiyApplication.get().getFontUbuntunM());

        buttonFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavourite(!advice.isInFavorites());
            }
        });
        buttonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // whenReady defers the request until the billing connection is set up. The
                // purchase is an in-app product with the book's SKU and no payload.
                mCheckout.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(BillingRequests requests) {
                        requests.purchase(ProductTypes.IN_APP, book.getSku(), null, mCheckout.getPurchaseFlow());
                    }
                });
            }
        });
        buttonBuy.setText("Купить книгу «" + book.getNameBook() + "»");

        View buttonKroha = findViewById(R.id.buttonKroha);
        // The Kroha button shows only when the caller passes showSoska as true; without the extra
        // it stays hidden.
        buttonKroha.setVisibility(getIntent().getBooleanExtra("showSoska", false) ? View.VISIBLE : View.GONE);
        buttonKroha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2030 is matched in onActivityResult to tell this result apart from
                // billing results.
                startActivityForResult(new Intent(ActivityAdvice.this, ActivityWhyKroha.class).putExtra("showButton", true), 2030);
            }
        });

        showAdvice();
    }

    /**
     * The text of a chapter that is not bought stays hidden behind the buy button.
     */
    public void showAdvice() {
        // A chapter counts as bought only when getKupil() is exactly 1.
        boolean bought = chapter.getKupil() == 1;
        webView.setVisibility(bought ? View.VISIBLE : View.GONE);
        buttonBuy.setVisibility(bought ? View.GONE : View.VISIBLE);
        if (bought) {
            // With the assets folder as base URL, relative links in the prepared HTML load from
            // the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", AppUtil.prepareWebViewText(advice.getDescriptionString()), "text/html", "utf-8", null);
        }
        buttonFav.setText(advice.isInFavorites() ? "Убрать из избранного" : "В избранное");
    }

    /**
     * The in-memory flag and the result extra change only after the database write returns. If it
     * throws IOException, the advice keeps its old state, and showAdvice still redraws the button
     * with the unchanged text.
     */
    public void setFavourite(boolean inFavorites) {
        try {
            dbManager.open();
            dbManager.setAdviceInFavorites(advice.getId(), inFavorites);
            advice.updateInFavorites(inFavorites);
            resultData.putExtra("fav_upd", advice.getId());
            setResult(Activity.RESULT_OK, resultData);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            dbManager.close();
        }
        showAdvice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2030) {
            // The Kroha kit screen answers "kroha" when the user wants the kit: the result goes up
            // to ActivityMain, which opens the shop section.
            if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("kroha", false)) {
                resultData.putExtra("kroha", true);
                setResult(Activity.RESULT_OK, resultData);
                finish();
            }
        } else mCheckout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the up arrow, finish() runs first so the bought SKUs are attached, and super is
        // still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Overriding finish() puts the SKUs into the result on every exit path: up arrow, back,
        // the Kroha path and the missing-advice case.
        if (buyedSkus.size() > 0) {
            resultData.putStringArrayListExtra("skus", buyedSkus);
            setResult(Activity.RESULT_OK, resultData);
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        if (mCheckout != null) {
            mCheckout.stop();
        }
        super.onDestroy();
    }

    /**
     * Runs when a purchase succeeds. It stores the SKU as bought in the database, marks the book
     * and every one of its chapters as bought in memory, records the SKU for the result and
     * redraws the screen, so the text appears without reloading.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {

        @Override
        public void onSuccess(Purchase purchase) {
            try {
                dbManager.open();
                dbManager.buyBook(purchase.sku, true);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                dbManager.close();
            }
            book.setKupil(true);
            for (ChapterData chapterData : book.getChaptersBook().values()) {
                chapterData.setKupil(true);
            }
            buyedSkus.add(purchase.sku);
            showAdvice();
        }
    }
}
