/*
 * Shows the HTML passed in the "text" extra in a WebView, with the app's assets as the base URL.
 * Every link tap goes to webViewLinkEvent, which opens either the book screen or the audio screen
 * for the number in the link. Both are started with REQUEST_OPEN_ADVICE, and any OK result they
 * return is passed on to this screen's own caller.
 */
package com.garsarel.komarovskiy.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.R;

public class ActivityShowText extends AppCompatActivity {

    WebView webView;
    Toolbar toolbar;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both screens started from links use this one request code, so a single check covers book
        // and audio results.
        if (requestCode == Constants.REQUEST_OPEN_ADVICE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_text);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Typeface.createFromAsset(getAssets(),
                "cambriab.ttf");
        webView = findViewById(R.id.webView1);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Both overloads are overridden because WebViews on newer and older versions call
        // different ones, and both lead to the same handler.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
                return webViewLinkEvent(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                return webViewLinkEvent(url);
            }
        });
        String webViewString = getIntent().getStringExtra("text");
        webView.loadDataWithBaseURL("file:///android_asset/", webViewString, "text/html", "UTF-8", "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The id is every digit in the url joined together, so "openbook/12" gives 12. A url with no
     * digits, or more than an int holds, opens nothing. URLs with neither keyword are still
     * consumed.
     */
    public boolean webViewLinkEvent(String url) {
        int bookId;
        try {
            bookId = Integer.parseInt(url.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return true;
        }
        // "openbook" is tested first, so a URL containing both words opens the book screen.
        if (url.contains("openbook")) {
            Intent intent = new Intent(this, ActivityShowArticles.class);
            intent.putExtra("book_id", bookId);
            startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
        } else if (url.contains("openaudio")) {
            Intent intent = new Intent(this, ActivityAudio.class);
            intent.putExtra("book_id", bookId);
            startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
        }
        // Returning true tells the WebView not to load the URL itself, so the displayed text never
        // navigates away.
        return true;
    }


}
