/*
 * Hosts the app's main screen: a navigation drawer that swaps the content fragment, a collapsing
 * app bar with an auto-advancing image slider, and the in-app billing state. On first start it
 * waits for the main data to be ready, then resumeActivity runs the slider timer setup, shows the
 * first fragment, schedules a daily notification and loads purchases. Drawer selections only
 * record the next fragment id, and the swap happens when the drawer closes. Inventory results are
 * written both to the database and to the in-memory book data from DataManager, then the visible
 * fragment is refreshed. The slider timer, handler and runnable are static, so every instance
 * shares one timer.
 */
package com.garsarel.komarovskiy.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.adapter.SliderImagesPagerAdapter;
import com.garsarel.komarovskiy.adapter.SlidersViewPager;
import com.garsarel.komarovskiy.custom.CustomAppBarLayoutBehavior;
import com.garsarel.komarovskiy.custom.NavBarFontHelper;
import com.garsarel.komarovskiy.custom.ProgressIndicator;
import com.garsarel.komarovskiy.data.BookData;
import com.garsarel.komarovskiy.data.ChapterData;
import com.garsarel.komarovskiy.data.LibraryMainListData;
import com.garsarel.komarovskiy.data.Slider;
import com.garsarel.komarovskiy.fragments.FragmentAid;
import com.garsarel.komarovskiy.fragments.FragmentBooks;
import com.garsarel.komarovskiy.fragments.FragmentMain;
import com.garsarel.komarovskiy.fragments.FragmentSettings;
import com.garsarel.komarovskiy.fragments.FragmentShop;
import com.garsarel.komarovskiy.fragments.FragmentTests;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.helpers.DataManager;
import com.garsarel.komarovskiy.helpers.PreferencesManager;
import com.garsarel.komarovskiy.helpers.UpdateDataASync;
import com.garsarel.komarovskiy.interfaces.OpenBuyWindow;
import com.garsarel.komarovskiy.interfaces.ResumeActivityLoad;
import com.garsarel.komarovskiy.loaders.LibraryMainListDataLoader;
import com.garsarel.komarovskiy.receivers.AlarmReceiver;
import com.garsarel.komarovskiy.util.AppUtil;
import com.ixdetro.apidemo.data.PurchaseData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

public class ActivityMain extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        LoaderManager.LoaderCallbacks<LibraryMainListData>,
        OpenBuyWindow, ResumeActivityLoad, FragmentSettings.ReloadPurchases {

    /**
     * Shared by resetTimer and the page-change listener. Only one timer is live at a time because
     * it is cancelled before each replacement.
     */
    public static Timer mTimer;
    private SlidersViewPager mSliderImages;
    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Id of the drawer entry whose fragment is shown. mNextFragmentId holds the requested one, and
     * the two differ only until the drawer closes.
     */
    private int mCurrentFragmentId;
    /**
     * True between onCreateLoader and onLoadFinished. restartLoaderIfNeed uses it to reattach to a
     * running load instead of starting another.
     */
    private boolean mLoaderIsRunning;
    private ProgressIndicator mProgressIndicator;
    /**
     * Number of real slides, at least 1 after a load. Pager positions are reduced modulo this
     * value to pick the indicator dot.
     */
    private int mRealViewPagerCountFragments;
    RelativeLayout bunner_layout;
    int heightT;

    CoordinatorLayout.LayoutParams appBarLayoutParams;
    CollapsingToolbarLayout.LayoutParams toolbarLayoutParams;
    Toolbar toolbar;
    TextView toolbarTitle;
    /**
     * Set once the first load has finished, so the server refresh of slider data is tried at most
     * once per activity instance.
     */
    public boolean updatedSlider = false;
    TextView doSearch;
    CollapsingToolbarLayout collapsingToolbar;
    CardView searchBox;
    /**
     * Posted to mHandler by the timer thread, so the pager is moved on the handler's thread and
     * not on the timer thread.
     */
    public static Runnable mUpdateRunnable;
    AppBarLayout appBar;
    AppBarLayout.OnOffsetChangedListener statusBarIconColorListener;
    AppBarLayout.OnOffsetChangedListener toolbarAnimateListener;
    TypedValue tv = new TypedValue();
    /**
     * Maps a pack's display title to its price with the fraction removed. Filled by
     * InventoryCallback and exposed through getNaborPrices.
     */
    LinkedHashMap<String,String> pricesNabor = new LinkedHashMap<>();
    DBManager dbManager;
    private InventoryCallback mInventoryCallback = new InventoryCallback();
    /**
     * Bound to this activity and the application's billing object. It is started in initPurchases
     * and stopped in onDestroy.
     */
    private ActivityCheckout mCheckout = Checkout.forActivity(this, KomarovskiyApplication.get().getBilling());
    public static Handler mHandler;
    private Inventory.Request mInventoryRequest;
    Inventory mInventory;
    private final static String BUY_FULL_ACCESS = "com.garsarel.komarovskiy.fullaccess";
    /**
     * Starts at the articles entry, so the first replaceCurrentFragment shows FragmentMain.
     */
    private int mNextFragmentId = R.id.advices;
    Fragment fragment;
    PendingIntent pendingIntent;
    /**
     * Only read in initViews. While false, the window-inset listener is installed.
     */
    boolean toolbar_fixed = false;
    boolean animateBooks = true;
    /**
     * Tracks whether toolbarAnimateListener is registered, so addOrRemoveToolbarAnimation never
     * adds or removes it twice.
     */
    boolean toolbar_animation_enabled = false;

    Typeface typeFaceUbuntuR;

    /**
     * SKU code to full SKU details, filled on each inventory load. PurchaseListener reads price,
     * currency and title from it.
     */
    private LinkedHashMap<String, Sku> skuDetails = new LinkedHashMap<>();

    Typeface typeFaceUbuntuM;

    /**
     * Replaces the item title with a spannable copy covering the whole text with a
     * NavBarFontHelper span that carries the medium typeface.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new NavBarFontHelper("", typeFaceUbuntuM), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Cancels any previous timer first so only one auto-advance timer ticks. The first tick and
     * every later one come SLIDER_PERIOD ms apart.
     */
    public static void resetTimer() {
        // Requires initSliderTimer to have run first, because the task posts mUpdateRunnable
        // through mHandler.
        if (mTimer != null) {
            mTimer.cancel();
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(mUpdateRunnable);
            }
        }, Constants.SLIDER_PERIOD, Constants.SLIDER_PERIOD);
    }

    /**
     * The fade listener is wanted only on the articles screen, where the app bar can expand. Other
     * screens drop it so the toolbar stays as setBunnerOpened leaves it.
     */
    public void addOrRemoveToolbarAnimation() {
        if (mCurrentFragmentId == R.id.advices) {
            if (!toolbar_animation_enabled) {
                appBar.addOnOffsetChangedListener(toolbarAnimateListener);
                toolbar_animation_enabled = true;
            }
        } else {
            if (toolbar_animation_enabled) {
                appBar.removeOnOffsetChangedListener(toolbarAnimateListener);
                toolbar_animation_enabled = false;
            }
        }
    }

    @Override
    public void buyWindow() {
        // The purchase is queued until billing is ready. Its result returns through
        // onActivityResult, where mCheckout passes it to PurchaseListener.
        mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests requests) {
                requests.purchase(ProductTypes.IN_APP, BUY_FULL_ACCESS, null, mCheckout.getPurchaseFlow());
            }
        });
    }

    public LinkedHashMap<String, String> getNaborPrices() {
        return pricesNabor;
    }

    public Typeface getTypeFaceUbuntuM() {
        return typeFaceUbuntuM;
    }

    public Typeface getTypeFaceUbuntuR() {
        return typeFaceUbuntuR;
    }

    /**
     * Acts only when the tapped view is visible. It opens the articles screen for a fixed book id,
     * and the result comes back under REQUEST_OPEN_ADVICE.
     */
    public void goTo365(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(this, ActivityShowArticles.class);
            intent.putExtra("book_id", 5124);
            intent.putExtra("set_book_navbar", true);

            startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
        }
    }

    public void initNotifications() {
        // Schedules a repeating daily broadcast to AlarmReceiver at 10:40 local time.
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        if (alarmMgr != null) {
            // Clears any earlier schedule for the same broadcast, so repeated calls leave a single
            // alarm.
            alarmMgr.cancel(pendingIntent);
            Calendar currentTime = Calendar.getInstance();
            Calendar notyTime = (Calendar) currentTime.clone();
            notyTime.set(Calendar.HOUR_OF_DAY, 10);
            notyTime.set(Calendar.MINUTE, 40);
            notyTime.set(Calendar.SECOND, 0);
            notyTime.set(Calendar.MILLISECOND, 0);
            // If today's 10:40 has passed, the first alarm moves to tomorrow. For example, at
            // 11:00 it fires at 10:40 the next day, and at 09:00 it fires at 10:40 today.
            if (notyTime.getTimeInMillis() <= currentTime.getTimeInMillis())
                notyTime.add(Calendar.DAY_OF_MONTH, 1);

            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, notyTime.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);

        }
    }

    /**
     * Must run before reloadPurchases or buyWindow can work, because it creates mInventory, the
     * purchase flow and the request they use.
     */
    public void initPurchases() {
        mCheckout.start();
        mCheckout.createPurchaseFlow(new PurchaseListener());

        mInventory = mCheckout.makeInventory();
        mInventoryRequest = Inventory.Request.create();
        // The request asks for all owned purchases plus details of the SKUs listed below. The
        // results reach InventoryCallback.onLoaded.
        mInventoryRequest.loadAllPurchases();
        List<String> moreSkus = new ArrayList<>();
        try {
            dbManager.open();
            moreSkus.addAll(dbManager.getBookSkusAvailableForPurchase());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            dbManager.close();
            // The fixed SKUs are appended in the finally block, so they are requested even when
            // reading book SKUs from the database throws.
            moreSkus.add(BUY_FULL_ACCESS);
            moreSkus.add("com.garsarel.komarovskiy.packmini");
            moreSkus.add("com.garsarel.komarovskiy.packmaxi");
            moreSkus.add("com.garsarel.komarovskiy.packthermokid");
            moreSkus.add("com.garsarel.komarovskiy.packfirsttooth");
        }

        mInventoryRequest.loadSkus(ProductTypes.IN_APP, moreSkus);
        reloadPurchases();
    }

    /**
     * The Handler binds to the calling thread's looper, so this must run on the UI thread before
     * resetTimer.
     */
    public void initSliderTimer() {
            mHandler = new Handler();
            mUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        int pos = mSliderImages.getCurrentItem();
                        // The pager counts towards Integer.MAX_VALUE to look endless. Near the end
                        // it wraps to position 0 and then advances to 1.
                        if (pos == Integer.MAX_VALUE-1) pos = 0;
                        mSliderImages.setCurrentItem(pos+1, true);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            };
    }

    public void initViews() {
        // Fonts
        typeFaceUbuntuM = Typeface.createFromAsset(getAssets(), "Ubuntu-M.ttf");
        typeFaceUbuntuR = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");

        mSliderImages = (SlidersViewPager) findViewById(R.id.sliderViewPager);

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        searchBox = (CardView) findViewById(R.id.searchBox);

        // When the app bar receives window insets, the toolbar and search box are pushed down by
        // the status bar height. Consuming the insets stops them being applied again further down
        // the hierarchy.
        if (!toolbar_fixed) {
            ViewTreeObserver viewTreeObserver = mSliderImages.getViewTreeObserver();

            // OnApplyWindowInsetsListener exists only from API 20, so older devices keep the
            // layout margins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                appBar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                        ((CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams()).topMargin = windowInsets.getSystemWindowInsetTop();
                        ((CollapsingToolbarLayout.LayoutParams) searchBox.getLayoutParams()).topMargin = windowInsets.getSystemWindowInsetTop();
                        return windowInsets.consumeSystemWindowInsets();
                    }
                });
            }
        }

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeFaceUbuntuR);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The custom toggle also swaps fragments once the drawer has closed.
        DrawerToggle toggle = new DrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setItemIconTintList(null); // отключение tint иконки navigation view
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the articles entry as checked, matching the default mNextFragmentId.
        navigationView.setCheckedItem(R.id.advices);

        Menu m = navigationView.getMenu();
        // Applies the medium font to every top-level menu item and to each item of its submenu.
        for (int i=0;i<m.size();i++) {
            MenuItem mi = m.getItem(i);

            //for aapplying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu!=null && subMenu.size() >0 ) {
                for (int j=0; j <subMenu.size();j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }

            //the method we have create in activity
            applyFontToMenuItem(mi);
        }

        bunner_layout = (RelativeLayout) findViewById(R.id.magicrelative);

        mProgressIndicator = (ProgressIndicator) findViewById(R.id.progressView);
        mSliderImages.addOnPageChangeListener(new OnSliderPageChangeListener());

        // Starts or reattaches the slider data loader. Its result arrives in onLoadFinished.
        restartLoaderIfNeed();

        doSearch = (TextView) findViewById(R.id.do_search);
        doSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ActivityMain.this, ActivitySearch.class), Constants.REQUEST_OPEN_ADVICE);
            }
        });

        doSearch.setTypeface(typeFaceUbuntuR);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitleEnabled(false);

        // At full collapse, clearing the flags gives light status bar icons. At full expansion,
        // dark icons are requested, except on FragmentAid. Offsets between the two extremes change
        // nothing.
        statusBarIconColorListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if(Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange())  // появление статус бара при скролле
                {
                    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
                else if(verticalOffset == 0) // возвращение прозрачной статус строки
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (fragment instanceof FragmentAid) getWindow().getDecorView().setSystemUiVisibility(0);
                        else getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        };

        // Fades the toolbar in over 500 ms when the app bar fully collapses, and out over 200 ms
        // when it is fully expanded. The alpha checks stop an animation starting again once the
        // toolbar already shows the target state.
        toolbarAnimateListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if(Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange())  // появление toolbar при скролле
                {
                    if (toolbar.getAlpha() == 0) {
                        toolbar.animate().alpha(1).setDuration(500);
                    }
                }
                else if(verticalOffset == 0) // скрытие toolbar в развёрнутом состоянии
                {
                    if (toolbar.getAlpha() == 1) {
                        toolbar.animate().alpha(0).setDuration(200);
                    }
                }
            }
        };

        // The status bar listener stays attached on every screen. The toolbar fade is attached per
        // screen in addOrRemoveToolbarAnimation.
        appBar.addOnOffsetChangedListener(statusBarIconColorListener);

        ((TextView) findViewById(R.id.footer)).setText(String.format(getString(R.string.app_version), "3.0"));
        ((TextView) findViewById(R.id.footer)).setTypeface(typeFaceUbuntuR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Billing results are handled by mCheckout, which returns true when it consumed them.
        // Every other result falls through to the app's own handling.
        if (mCheckout == null || data == null || !mCheckout.onActivityResult(requestCode, resultCode, data)) {
            // REQUEST_OPEN_ADVICE is shared by the 365 shortcut, the search box and the search menu
            // item. A "skus" list refreshes book state, and "fav_upd" refreshes favourites on the
            // articles screen.
            if (requestCode == Constants.REQUEST_OPEN_ADVICE && resultCode == RESULT_OK) {
                if (fragment instanceof FragmentMain) {
                    if (data.getStringArrayListExtra("skus") != null) {
                        ((FragmentMain) fragment).updateBook();
                    } else if (data.getIntExtra("fav_upd", -1) != -1) {
                        ((FragmentMain) fragment).updateFav();
                    }
                } else if (fragment instanceof FragmentBooks) {
                    if (data.getStringArrayListExtra("skus") != null) {
                        ((FragmentBooks) fragment).updateBooks();
                    }
                }
            }

            // A "kroha" flag switches to the shop screen. Otherwise a "set_book_navbar" flag
            // switches to books without animating the app bar and resets the status bar icons.
            if (data != null) {
                if (data.getBooleanExtra("kroha", false)) {
                    setKroha();
                } else if (data.getBooleanExtra("set_book_navbar", false)) {
                    animateBooks = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                    setBookNavBar();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity. It closes an open drawer, and otherwise sends the
        // whole task to the background.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferencesManager pm = new PreferencesManager(this);
        // The checkNoty result is not used here, so it runs only for its effects in
        // PreferencesManager.
        pm.checkNoty();

        dbManager = DBManager.getInstance(this);

        setContentView(R.layout.activity_main);
        initViews();

        // If DataManager has no main data yet, UpdateDataASync is given this activity, which
        // implements ResumeActivityLoad. Otherwise resumeActivity runs at once.
        if (DataManager.getInstance().getMainData() == null) {
            new UpdateDataASync(dbManager, this);
        } else resumeActivity();

    }

    @Override
    public Loader<LibraryMainListData> onCreateLoader(int i, Bundle bundle) {
        mLoaderIsRunning = true;
        return new LibraryMainListDataLoader(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The search item is hidden when settings is the requested screen. invalidateOptionsMenu
        // in the navigation handler makes this run again.
        menu.findItem(R.id.search).setVisible(!(mNextFragmentId == R.id.settings));

        return true;
    }

    @Override
    public void onDestroy() {
        if (mCheckout != null) {
            // Stops the checkout started in initPurchases.
            mCheckout.stop();
        }

        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader<LibraryMainListData> loader, LibraryMainListData data) {
        mLoaderIsRunning = false;
        ArrayList<Slider> sliderImages = data.getSliders();

        // An empty result gets a placeholder slide, so the adapter and the modulo in
        // onPageSelected never see zero pages.
        if (sliderImages.size() == 0) sliderImages.add(new Slider(0,"" , ",", 0, 0));

        mRealViewPagerCountFragments = sliderImages.size();
        SliderImagesPagerAdapter sliderImagesPagerAdapter = new SliderImagesPagerAdapter(getSupportFragmentManager(), sliderImages);
        mSliderImages.setAdapter(sliderImagesPagerAdapter);
        mProgressIndicator.changeCurrentDisplayIndex(0);
        mProgressIndicator.changeCountPoints(mRealViewPagerCountFragments);

        // A single slide, including the placeholder, hides the dot indicator.
        if (sliderImages.size() == 1) {
            mProgressIndicator.setVisibility(View.GONE);
        } else mProgressIndicator.setVisibility(View.VISIBLE);

        // After the server data is stored, restartLoaderIfNeed reloads the slides and this method
        // runs again. updatedSlider is already true by then, so no second request is made.
        if (!updatedSlider) {
            if (AppUtil.deviseIsOnline(this)){
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        return AppUtil.sendGetRequest("https://app.example/api4/data?app_id=YOUR_APP_ID&date=0&device=0");
                    }

                    @Override
                    protected void onPostExecute(String string) {
                        // A null or empty response leaves the stored slides and the loader
                        // untouched.
                        if(string != null && !string.equals("")) {
                            try {
                                dbManager.open();
                                ArrayList<Slider> sliders = Slider.parseSliders(string);
                                dbManager.updateSliders(sliders);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                dbManager.close();
                            }

                            restartLoaderIfNeed();
                        }
                    }
                }.execute();
            }

            updatedSlider = true;
        }
    }


    @Override
    public void onLoaderReset(Loader<LibraryMainListData> loader) {

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only records the requested screen. The fragment is swapped in
        // DrawerToggle.onDrawerClosed after the drawer finishes closing.
        mNextFragmentId = item.getItemId();
        item.setCheckable(true);
        item.setChecked(true);
        item.setEnabled(true);

        // The title changes as soon as an item is picked, and only once a fragment exists and the
        // choice differs from the current screen.
        if (fragment != null) {
            if (mNextFragmentId != mCurrentFragmentId) {
                if (mNextFragmentId == R.id.advices) {
                    toolbarTitle.setText(getString(R.string.articles));
                } else {
                    invalidateOptionsMenu();
                    toolbarTitle.setText(mNextFragmentId == R.id.books
                            ? getString(R.string.books)
                            : (mNextFragmentId == R.id.settings
                            ? getString(R.string.settings)
                            : (mNextFragmentId == R.id.aid
                            ? "Что беспокоит?"
                            : "Тесты"
                    ))
                    );
                }
            }
        }

        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer. Any other toolbar item opens search.
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
        }else {
            startActivityForResult(new Intent(ActivityMain.this, ActivitySearch.class), Constants.REQUEST_OPEN_ADVICE);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores whether a load was in flight when the state was saved.
        outState.putBoolean(LibraryMainListDataLoader.LOADER_IS_RUNNING_TAG, mLoaderIsRunning);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void reloadPurchases() {
        // Runs the inventory request built in initPurchases. Its result goes to
        // mInventoryCallback.
        mInventory.load(mInventoryRequest, mInventoryCallback);
    }

    public void replaceCurrentFragment() {
        // The id is committed first, because addOrRemoveToolbarAnimation and the branch below both
        // read mCurrentFragmentId.
        mCurrentFragmentId = mNextFragmentId;


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        addOrRemoveToolbarAnimation();

        // The slider timer runs only on the articles screen, where the slider is visible. Every
        // other screen cancels it.
        if(mCurrentFragmentId == R.id.advices) {
            invalidateOptionsMenu();
            toolbarTitle.setText("Статьи");
            fragment = new FragmentMain();
            resetTimer();
        } else if (mCurrentFragmentId == R.id.books) {
            toolbarTitle.setText("Книги");
            if (mTimer != null) mTimer.cancel();
            fragment = new FragmentBooks();
        } else if(mCurrentFragmentId == R.id.settings) {
            toolbarTitle.setText("Настройки");
            if (mTimer != null) mTimer.cancel();
            fragment = new FragmentSettings();
        } else if (mCurrentFragmentId == R.id.test) {
            toolbarTitle.setText("Тесты");
            if (mTimer != null) mTimer.cancel();
            fragment = new FragmentTests();
        } else if (mCurrentFragmentId == R.id.shop) {
            toolbarTitle.setText("Набор Кроха");
            if (mTimer != null) mTimer.cancel();
            fragment = new FragmentShop();
        } else if (mCurrentFragmentId == R.id.aid) {
            toolbarTitle.setText("Что беспокоит?");
            if (mTimer != null) mTimer.cancel();
            fragment = new FragmentAid();
        }

        ft.disallowAddToBackStack();
        ft.replace(R.id.fragmentContainer, fragment);
        // commitAllowingStateLoss avoids the exception a plain commit throws if the state was
        // already saved, for example when called from onActivityResult.
        ft.commitAllowingStateLoss();

        // The app bar is expanded, with the search box showing, only for articles. Every other
        // screen gets it collapsed.
        setBunnerOpened(mCurrentFragmentId == R.id.advices);
    }

    public void restartLoaderIfNeed() {
        LoaderManager loaderManager = getSupportLoaderManager();
        Loader<LibraryMainListData> loader = loaderManager.getLoader(7);

        // A loader that is still running is reattached with initLoader, so its pending result
        // still arrives. Otherwise the data is loaded again and forceLoad starts it immediately.
        if (loader != null && mLoaderIsRunning) {
            loaderManager.initLoader(7, null, this);
        } else {
            loaderManager.restartLoader(7, null, this).forceLoad();
        }
    }

    @Override
    public void resumeActivity() {
        initSliderTimer();
        replaceCurrentFragment();
        initNotifications();
        initPurchases();
    }

    public void setBookNavBar() {
        mNextFragmentId = R.id.books;
        // Depends on books being the second drawer menu item.
        navigationView.getMenu().getItem(1).setChecked(true);
        replaceCurrentFragment();
    }

    public void setBunnerOpened(boolean opened) {
        ((CustomAppBarLayoutBehavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior()).setScrollBehavior(opened);
        searchBox.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
        // Animates unless animateBooks was cleared. It is reset right after, so only the next call
        // skips the animation.
        appBar.setExpanded(opened, animateBooks);
        animateBooks = true;
        // Restores full toolbar opacity in case toolbarAnimateListener had faded it out.
        toolbar.setAlpha(1);
    }

    public void setKroha() {
        mNextFragmentId = R.id.shop;
        // Depends on the shop being the fourth drawer menu item.
        navigationView.getMenu().getItem(3).setChecked(true);
        replaceCurrentFragment();
    }

    private class DrawerToggle extends ActionBarDrawerToggle {

        DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolBar, int openDrawerResId, int closeDrawerResId) {
            super(activity, drawerLayout, toolBar, openDrawerResId, closeDrawerResId);
        }

        // Called when a drawer has settled in a completely closed state.
        public void onDrawerClosed(View view) {
            super.onDrawerClosed(view);

            // The fragment is swapped only if the drawer selection changed. Reopening and closing
            // the drawer on the same entry leaves the screen as it is.
            if(mNextFragmentId != mCurrentFragmentId){
                replaceCurrentFragment();
            }
        }

    }

    private class OnSliderPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps the pager's unbounded position to a dot. For example, with 3 slides, position 7
            // gives dot 1.
            int indexPoint = position % mRealViewPagerCountFragments;
            mProgressIndicator.changeCurrentDisplayIndex(indexPoint);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Auto-advance pauses while the user drags and restarts with a full 5 s delay once the
            // pager settles.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                if (mTimer != null) mTimer.cancel();
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                resetTimer();
            }
        }
    }

    /**
     * Syncs store data into the app: it caches SKU details, stores pack prices, updates book
     * prices and aligns purchase flags in both the database and memory. The current fragment is
     * refreshed only if some purchase state changed.
     */
    private class InventoryCallback implements Inventory.Callback {
        @Override
        public void onLoaded(Inventory.Products products) {
            final Inventory.Product product = products.get(ProductTypes.IN_APP);

            // Every IN_APP SKU is cached first, so PurchaseListener can look up price and title
            // later.
            for (Sku sku : product.getSkus()) {
                skuDetails.put(sku.id.code, sku);
            }

            boolean is_change = false;

            for (Sku sku : product.getSkus()) {
                if (sku.id.code.contains("pack")) {
                    // Prices are stored without their fractional part by joining the text before
                    // the comma with the text from three characters after it. For example, "199,00
                    // ₽" becomes "199" plus " ₽", giving "199 ₽".
                    if (sku.price.contains(",")) {
                        try {
                            pricesNabor.put(sku.getDisplayTitle(), sku.price.split(",")[0] + sku.price.substring(sku.price.indexOf(",") + 3));
                        } catch (ArrayIndexOutOfBoundsException e) {
                            pricesNabor.put(sku.getDisplayTitle(), sku.price);
                        }
                    } else if (sku.price.contains(".")) {
                        try {
                            pricesNabor.put(sku.getDisplayTitle(), sku.price.split(".")[0] + sku.price.substring(sku.price.indexOf(".") + 3));
                        } catch (ArrayIndexOutOfBoundsException e) {
                            pricesNabor.put(sku.getDisplayTitle(), sku.price);
                        }
                    } else {
                        pricesNabor.put(sku.getDisplayTitle(), sku.price);
                    }
                }
            }

            // Full access marks every book and chapter as bought, in memory and through
            // buyAllBooks. It is skipped when the database already reports every book bought.
            if (product.isPurchased(BUY_FULL_ACCESS)) {
                try {
                    dbManager.open();
                    if (!dbManager.checkAllBuyed()) {
                        is_change = true;
                        for(BookData book : DataManager.getInstance().getMainData().getBookArray().values()) {
                            book.setKupil(true);
                            for (ChapterData chapter : book.getChaptersBook().values()) {
                                chapter.setKupil(true);
                            }
                        }
                        dbManager.buyAllBooks();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    dbManager.close();
                }
            } else {
                // Without full access, each non-pack SKU sets the matching book's price. Its
                // purchase flag is then synced in both directions: owned SKUs missing from the
                // database are marked bought, and database-bought books the store no longer
                // reports are marked unbought.
                for (Sku sku : product.getSkus()) {
                    if (!sku.id.code.equals(BUY_FULL_ACCESS) && !sku.title.contains("pack")) {
                        for (BookData book : DataManager.getInstance().getMainData().getBookArray().values()) {
                            if(sku.id.code.equals(book.getSku())) {
                                if (sku.price.contains(",")) {
                                    try {
                                        book.setPrice(sku.price.split(",")[0] + sku.price.substring(sku.price.indexOf(",") + 3));
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        book.setPrice(sku.price);
                                    }
                                } else if (sku.price.contains(".")) {
                                    try {
                                        book.setPrice(sku.price.split(".")[0] + sku.price.substring(sku.price.indexOf(".") + 3));
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        book.setPrice(sku.price);
                                    }
                                } else {
                                    book.setPrice(sku.price);
                                }
                            }
                        }
                        if (product.isPurchased(sku)) {
                            try {
                                dbManager.open();
                                if (!dbManager.checkIsPurchasedBook(sku.id.code)) {
                                    is_change = true;
                                    dbManager.buyBook(sku.id.code, true);
                                    BookData book = DataManager.getInstance().getMainData().getBookArray().get((dbManager.getBookIdBySku(sku.id.code)));
                                    book.setKupil(true);
                                    for (ChapterData chapter : book.getChaptersBook().values()) {
                                        chapter.setKupil(true);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                dbManager.close();
                            }
                        } else {
                            try {
                                dbManager.open();
                                if (dbManager.checkIsPurchasedBook(sku.id.code)) {
                                    is_change = true;
                                    dbManager.buyBook(sku.id.code, false);
                                    BookData book = DataManager.getInstance().getMainData().getBookArray().get((dbManager.getBookIdBySku(sku.id.code)));
                                    book.setKupil(false);
                                    for (ChapterData chapter : book.getChaptersBook().values()) {
                                        chapter.setKupil(false);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                dbManager.close();
                            }
                        }
                    }
                }
            }

            // Only the two screens that list books need refreshing after a purchase-state change.
            if (is_change) {
                if (fragment instanceof FragmentMain) {
                   ((FragmentMain) fragment).updateBook();
                } else if (fragment instanceof FragmentBooks) {
                    ((FragmentBooks) fragment).updateBooks();
                }
            }
        }
    }

    private class PurchaseListener extends EmptyRequestListener<Purchase> {

        @Override
        public void onSuccess(Purchase purchase) {
            // Reloading the inventory makes InventoryCallback write the new purchase to the
            // database and refresh the screen.
            reloadPurchases();

            // Expects skuDetails to already hold the purchased SKU from an earlier inventory load.
            new PurchaseData.Builder()
                    .setAmount(skuDetails.get(purchase.sku).detailedPrice.amount)
                    .setCurrency(skuDetails.get(purchase.sku).detailedPrice.currency)
                    .setProductId(purchase.sku)
                    .setPurchaseType(ProductTypes.IN_APP)
                    .setTitle(skuDetails.get(purchase.sku).title)
                    .setTransactionId(purchase.orderId)
                    .setLocale(Locale.getDefault().toString())
                    .setTransactionDate(String.valueOf(purchase.time / 1000))
                    .getPurchaseData();

            if (purchase.sku.equals(BUY_FULL_ACCESS)) {
            }

            Toast.makeText(ActivityMain.this, getString(R.string.buy_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(int response, Exception e) {
            e.printStackTrace();
        }
    }
}
