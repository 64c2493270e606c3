/*
 * Covers the shop section and the Kroha kit flow: the kit list with its prices, a kit's detail
 * screen and its purchase in a Custom Tab, a product page opened from a kit, and the path from a
 * popular advice through the why-Kroha screen back to the shop. The row, rows and text helpers
 * come from FragmentTestsTest. openShop opens the section and returns its list, and openKit clicks
 * a row and builds ActivityShopItemInfo from the started intent. Results between screens are
 * delivered by hand with receiveResult, passing each screen's result intent to the screen that
 * started it.
 */
package com.garsarel.komarovskiy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.garsarel.komarovskiy.fragments.FragmentTestsTest.row;
import static com.garsarel.komarovskiy.fragments.FragmentTestsTest.rows;
import static com.garsarel.komarovskiy.fragments.FragmentTestsTest.text;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.AppStart;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityAdvice;
import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.activity.ActivityShopItemInfo;
import com.garsarel.komarovskiy.activity.ActivityShopProductInfo;
import com.garsarel.komarovskiy.activity.ActivityWhyKroha;
import com.garsarel.komarovskiy.activity.ActivityYouTube;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FragmentShopTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shopShowsHeaderAndKitsWithTheirPrices() throws Exception {
        ActivityMain main = AppStart.launch();
        // Only MaxiPack gets a price in the main activity's map; MiniPack has no entry and is
        // still expected to show 990 ₽.
        main.getNaborPrices().put("MaxiPack", "2 990 ₽"); // the store's price, as the inventory would give it
        RecyclerView list = openShop(main);
        // Five items: the header row at position 0, then the kits, MiniPack at 1 and MaxiPack at
        // 2.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Наборы Кроха для малыша", text(row(list, 0), R.id.shopHeader));
        View mini = row(list, 1), maxi = row(list, 2);
        assertEquals("MiniPack", text(mini, R.id.shopName));
        assertEquals("3 предмета", text(mini, R.id.shopCount));
        assertEquals("990 ₽", text(mini, R.id.shopPrice));
        assertEquals(R.drawable.kit_mini, shadowOf(((ImageView) mini.findViewById(R.id.shopLogo)).getDrawable()).getCreatedFromResId());
        assertEquals("2 990 ₽", text(maxi, R.id.shopPrice));
    }

    /**
     * Native graphics mode makes text really measured, which the seven-line cap and the more
     * button checked below are judged on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void kitShowsItselfAndBuysInACustomTab() throws Exception {
        Activity kit = openKit(openShop(AppStart.launch()), 2);
        assertEquals(R.drawable.kit_maxi, shadowOf(((ImageView) kit.findViewById(R.id.booklogo)).getDrawable()).getCreatedFromResId());
        assertEquals("MaxiPack", text(kit, R.id.bookname));
        assertEquals("4 предмета", text(kit, R.id.page));
        assertEquals("КУПИТЬ ЗА 2490 ₽", text(kit, R.id.buttonBuyFull));
        TextView description = kit.findViewById(R.id.text);
        assertTrue(AppStart.waitFor(() -> kit.findViewById(R.id.more).getVisibility() == View.VISIBLE && description.getMaxLines() == 7));
        kit.findViewById(R.id.more).performClick();
        // Tapping more lifts the cap to Integer.MAX_VALUE, which means no line limit.
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        assertEquals(4, ((RecyclerView) kit.findViewById(R.id.product_list)).getAdapter().getItemCount());
        kit.findViewById(R.id.buttonBuyFull).performClick();
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // The order link carries order_pack_id=2 for MaxiPack.
        assertEquals("https://store.example/#order_pack_id=2", tab.getDataString());
        // This literal key is the same string as CustomTabsIntent.EXTRA_SESSION, so its presence
        // marks a Custom Tabs launch.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void productOpensFromTheKit() throws Exception {
        Activity kit = openKit(openShop(AppStart.launch()), 2);
        RecyclerView products = kit.findViewById(R.id.product_list);
        // The product rows are laid out after setup, so the test waits for at least one.
        assertTrue(AppStart.waitFor(() -> products.getChildCount() > 0));
        products.getChildAt(0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityShopProductInfo.class.getName(), intent.getComponent().getClassName());
        Activity product = Robolectric.buildActivity(ActivityShopProductInfo.class, intent).setup().get();
        assertEquals("Солевой раствор", text(product, R.id.bookname));
        assertEquals("2 шт.", text(product, R.id.page));
        assertEquals("Для промывания носа.", text(product, R.id.text));
        // The product page uses the same view ids as the kit page, but its buy button must be
        // hidden.
        assertEquals(View.GONE, product.findViewById(R.id.buttonBuyFull).getVisibility());
    }

    @Test
    public void whyKrohaPlaysItsVideoAndLeadsToTheShop() throws Exception {
        ActivityMain main = AppStart.launch();
        RecyclerView popular = main.findViewById(R.id.listExpand);
        assertTrue(AppStart.waitFor(() -> popular.getChildCount() > 0));
        // Clicking the first popular entry expands it, and the row at adapter position 1 is then
        // the advice with the Kroha button.
        popular.getChildAt(0).performClick();
        assertTrue(AppStart.waitFor(() -> popular.findViewHolderForAdapterPosition(1) != null));
        popular.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The advice is started for result from the main activity, so its intent comes from main's
        // for-result queue.
        Intent adviceIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity advice = Robolectric.buildActivity(ActivityAdvice.class, adviceIntent).setup().get();
        advice.findViewById(R.id.buttonKroha).performClick();
        Intent whyIntent = shadowOf(advice).getNextStartedActivityForResult().intent;
        assertEquals(ActivityWhyKroha.class.getName(), whyIntent.getComponent().getClassName());
        Activity why = Robolectric.buildActivity(ActivityWhyKroha.class, whyIntent).setup().get();
        why.findViewById(R.id.container_video).performClick();
        Intent video = shadowOf(why).getNextStartedActivity();
        assertEquals(ActivityYouTube.class.getName(), video.getComponent().getClassName());
        assertEquals("mgSTwel5hoU", video.getStringExtra("url"));
        assertEquals(View.VISIBLE, why.findViewById(R.id.goToKroha).getVisibility());
        why.findViewById(R.id.goToKroha).performClick();
        // The goToKroha click stores user_learned_kroha as true in the app's preferences file.
        assertTrue(app.getSharedPreferences("komarovskiy_preferences", Context.MODE_PRIVATE).getBoolean("user_learned_kroha", false));
        // Results go back innermost first: why-Kroha's result to the advice, then the advice's
        // result to main, which must then switch to the shop fragment.
        shadowOf(advice).receiveResult(whyIntent, Activity.RESULT_OK, shadowOf(why).getResultIntent());
        shadowOf(main).receiveResult(adviceIntent, Activity.RESULT_OK, shadowOf(advice).getResultIntent());
        assertTrue(AppStart.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FragmentShop));
        assertEquals("Набор Кроха", text(main, R.id.toolbar_title));
        // The shop item in the navigation menu must be checked along with the fragment switch.
        assertTrue(((NavigationView) main.findViewById(R.id.navigationView)).getMenu().findItem(R.id.shop).isChecked());
    }

    private Activity openKit(RecyclerView list, int position) {
        row(list, position).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityShopItemInfo.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityShopItemInfo.class, intent).setup().get();
    }

    private static RecyclerView openShop(ActivityMain main) throws Exception {
        return rows(AppStart.openSection(main, R.id.shop, FragmentShop.class).getView().findViewById(R.id.books_recycler));
    }
}
