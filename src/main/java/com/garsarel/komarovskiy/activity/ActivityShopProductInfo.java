/*
 * Shows the description, name, page text and cover of a single product, reusing the layout of the
 * pack info screen with its purchase parts hidden. The values come from the Intent on first start
 * and from saved state afterwards, under the same keys that onSaveInstanceState writes.
 */
package com.garsarel.komarovskiy.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garsarel.komarovskiy.R;

public class ActivityShopProductInfo extends AppCompatActivity {
    Typeface ubuntuRegular;
    TextView textView;
    ImageView cover2;
    TextView textBookName;
    TextView textItemCount;
    String bookName;
    String descript;
    String pages;
    int cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_item_full_info);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ubuntuRegular = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");
        // A restored state takes priority over the Intent, so the values survive recreation.
        if (savedInstanceState != null) {
            bookName = savedInstanceState.getString("bookname");
            descript = savedInstanceState.getString("descript");
            pages = savedInstanceState.getString("pages");
            cover = savedInstanceState.getInt("cover");
        } else {
            bookName = getIntent().getStringExtra("bookname");
            descript = getIntent().getStringExtra("descript");
            pages = getIntent().getStringExtra("pages");
            cover = getIntent().getIntExtra("cover", 0);
        }
        // The shared layout also holds the buy button, the "more" link, the contents heading, the
        // product list and a separator; this screen hides all of them with GONE, so they take no
        // space.
        findViewById(R.id.buttonBuyFull).setVisibility(View.GONE);
        findViewById(R.id.more).setVisibility(View.GONE);
        findViewById(R.id.text_content).setVisibility(View.GONE);
        findViewById(R.id.product_list).setVisibility(View.GONE);
        findViewById(R.id.horizontal_separator).setVisibility(View.GONE);
        textView = findViewById(R.id.text);
        textBookName = findViewById(R.id.bookname);
        textItemCount = findViewById(R.id.page);
        cover2 = findViewById(R.id.booklogo);
        textView.setText(descript);
        textView.setTypeface(ubuntuRegular);
        textBookName.setText(bookName);
        textBookName.setTypeface(ubuntuRegular);
        textItemCount.setText(pages);
        textItemCount.setTypeface(ubuntuRegular);
        // cover defaults to 0 when the Intent has no "cover" extra.
        cover2.setImageResource(cover);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes the screen and counts as handled.
        finish();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bookname", bookName);
        outState.putString("descript", descript);
        outState.putString("pages", pages);
        outState.putInt("cover", cover);
    }
}
