/*
 * Shows the full description of a shop pack together with a horizontal list of its products and a
 * buy button that opens an order page in a Custom Tab. The name, description, page text, price,
 * cover and product list come from the Intent on first start and from the saved state afterwards,
 * using the same keys that onSaveInstanceState writes. The description is cut to seven lines after
 * its first layout, and a "more" link restores the full text.
 */
package com.garsarel.komarovskiy.activity;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.adapter.ProductListAdapter;
import com.garsarel.komarovskiy.custom.DTextView;
import com.garsarel.komarovskiy.data.ShopDataItem;

import java.util.ArrayList;

public class ActivityShopItemInfo extends AppCompatActivity {
    Typeface ubuntuMedium;
    Typeface ubuntuRegular;
    DTextView textView;
    TextView textContent, textMore;
    ImageView cover2;
    TextView textBookName;
    TextView textItemCount;
    Button button;
    RecyclerView recyclerView;
    ProductListAdapter productListAdapter;
    String bookName;
    String descript;
    String pages;
    String price;
    /**
     * Drawable resource id of the cover image, 0 when the Intent has no "cover" extra.
     */
    int cover;
    /**
     * Replaced by the Serializable list from the Intent or saved state and handed to
     * ProductListAdapter.
     */
    ArrayList<ShopDataItem> products = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_item_full_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ubuntuMedium = Typeface.createFromAsset(getAssets(), "Ubuntu-M.ttf");
        ubuntuRegular = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");
        // A restored state takes priority over the Intent, so values saved by onSaveInstanceState
        // survive recreation.
        if (savedInstanceState != null) {
            bookName = savedInstanceState.getString("bookname");
            descript = savedInstanceState.getString("descript");
            pages = savedInstanceState.getString("pages");
            price = savedInstanceState.getString("price");
            cover = savedInstanceState.getInt("cover");
            products = (ArrayList<ShopDataItem>) savedInstanceState.getSerializable("products");
        } else {
            bookName = getIntent().getStringExtra("bookname");
            descript = getIntent().getStringExtra("descript");
            pages = getIntent().getStringExtra("pages");
            price = getIntent().getStringExtra("price");
            cover = getIntent().getIntExtra("cover", 0);
            products = (ArrayList<ShopDataItem>) getIntent().getSerializableExtra("products");
        }
        button = findViewById(R.id.buttonBuyFull);
        // The pack name is mapped to a product id, and that id to the pack number appended to the
        // order URL. For example "MiniPack" gives id 0, which appends "1", and "ThermoKid" gives
        // id 2, which appends "3". A name outside the four cases gives id -1 and adds nothing.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int shopProductID;
                switch (bookName) {
                    case "ThermoKid":
                        shopProductID = 2;
                        break;
                    case "MiniPack":
                        shopProductID = 0;
                        break;
                    case "MaxiPack":
                        shopProductID = 1;
                        break;
                    case "Первый зуб":
                        shopProductID = 3;
                        break;
                    default:
                        shopProductID = -1;
                        break;
                }
                // Unknown products open the order page without a pack id
                String urlToOpen = "https://store.example/#order_pack_id=";
                switch (shopProductID) {
                    case 0:
                        urlToOpen += "1";
                        break;
                    case 1:
                        urlToOpen += "2";
                        break;
                    case 2:
                        urlToOpen += "3";
                        break;
                    case 3:
                        urlToOpen += "4";
                        break;
                    default:
                        break;
                }
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(ActivityShopItemInfo.this, R.color.white));

                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(ActivityShopItemInfo.this, Uri.parse(urlToOpen));
            }
        });
        textView = findViewById(R.id.text);
        textMore = findViewById(R.id.more);
        // Removes the seven-line limit and hides the link; INVISIBLE keeps the link's space in the
        // layout.
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setMaxLines(Integer.MAX_VALUE);
                textMore.setVisibility(View.INVISIBLE);
            }
        });
        textBookName = findViewById(R.id.bookname);
        textItemCount = findViewById(R.id.page);
        textContent = findViewById(R.id.text_content);
        cover2 = findViewById(R.id.booklogo);
        recyclerView = findViewById(R.id.product_list);
        textBookName.setText(bookName);
        textItemCount.setText(pages);
        // With no price extra the button keeps the text set by the layout.
        if (price != null) button.setText("КУПИТЬ ЗА " + price);
        textView.setTypeface(ubuntuRegular);
        textView.setText(descript);
        textBookName.setTypeface(ubuntuMedium);
        textItemCount.setTypeface(ubuntuRegular);
        button.setTypeface(ubuntuRegular);
        textMore.setTypeface(ubuntuMedium);
        textContent.setTypeface(ubuntuMedium);
        cover2.setImageResource(cover);

        // Runs once, after the first layout, because the line count is only known once the text
        // has been laid out; the listener removes itself at the start.
        textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                textView.removeOnLayoutChangeListener(this);
                // Only descriptions longer than seven lines get the "more" link; shorter ones hide
                // it with GONE.
                if (textView.getLineCount() > 7) {
                    textMore.setVisibility(View.VISIBLE);
                    int lineEndIndex;
                    String text = "";
                    for (int j = 0; j < 7; j++) {
                        lineEndIndex = textView.getLayout().getLineEnd(j);
                        String line = textView.getText().toString().substring(textView.getLayout().getLineStart(j), lineEndIndex);
                        text = text.concat(line);
                    }
                    // The limit is posted to run after the current layout pass instead of being
                    // set inside the layout callback.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setMaxLines(7);
                        }
                    });
                } else {
                    textMore.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacesItemDecoration());
        productListAdapter = new ProductListAdapter(this, products, ubuntuRegular, ubuntuMedium);
        recyclerView.setAdapter(productListAdapter);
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
        outState.putString("price", price);
        outState.putInt("cover", cover);
        outState.putSerializable("products", products);
    }

    /**
     * Divides by xdpi / 160, the horizontal density relative to 160 dpi. For example, with an xdpi
     * of 320, 100 px gives 100 / 2.0 = 50.
     */
    public int pxToDp(int px) {
        return Math.round(px / (this.getResources().getDisplayMetrics().xdpi / 160F));
    }

    /**
     * Adds a right margin of 13.33 dp after each product. With a density of 3.0 this is 39.99,
     * cast down to 39 px.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = (int) (13.33f * getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Scrolls the product list forward through its items and starts again from 0 once count equals
     * the item count.
     */
    public void autoScroll() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            int count = 0;

            @Override
            public void run() {
                if (count == productListAdapter.getItemCount()) {
                    count = 0;
                }
                if (count < productListAdapter.getItemCount()) {
                    recyclerView.smoothScrollToPosition(++count);
                    handler.postDelayed(this, 0);
                }
            }
        }, 0);
    }
}
