/*
 * Lists the tracks of one audiobook and lets the user play them through AudioService, save them
 * with DownloadAudioService, and buy them through the Checkout in-app billing library. setList
 * builds the track list from the Constants arrays and, while proba is true, limits it to the first
 * few tracks. check_downloaded then marks tracks whose files on disk have the expected size. Both
 * services are bound with flag 0, so the screen attaches only to services already started by
 * playerConfig or startDownload. The services call back through AudioPlayerInterface and
 * DownloadServiceInterface, and two Handler loops poll them once per second for playback and
 * download progress. Store inventory, loaded after the views exist, and a purchase started from
 * buyWindow can both flip proba and rebuild the list.
 */
package com.garsarel.komarovskiy.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.adapter.AudioAdapter;
import com.garsarel.komarovskiy.data.AudioBook;
import com.garsarel.komarovskiy.data.AudioData;
import com.garsarel.komarovskiy.data.BookData;
import com.garsarel.komarovskiy.data.ChapterData;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.helpers.DataManager;
import com.garsarel.komarovskiy.helpers.PreferencesManager;
import com.garsarel.komarovskiy.interfaces.AudioItemClickListener;
import com.garsarel.komarovskiy.interfaces.AudioPlayerInterface;
import com.garsarel.komarovskiy.interfaces.DownloadServiceInterface;
import com.garsarel.komarovskiy.services.AudioService;
import com.garsarel.komarovskiy.services.DownloadAudioService;
import com.garsarel.komarovskiy.util.AppUtil;
import com.ixdetro.apidemo.data.OwlyPanelProfile;
import com.ixdetro.apidemo.data.PurchaseData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

/**
 * Serves as the click listener for the buttons and as the callback target registered with both
 * services, so every service callback lands in this class.
 */
public class ActivityAudio extends AppCompatActivity implements View.OnClickListener, AudioPlayerInterface, DownloadServiceInterface, AudioItemClickListener{
    RecyclerView recyclerView;
    ArrayList<AudioData> data;
    AudioAdapter audioAdapter;
    AudioBook audioBook;
    AudioService audioService;
    ServiceConnection audioServiceConnection;
    DownloadAudioService downloadAudioService;
    ServiceConnection downloadServiceConnection;
    PreferencesManager preferenceManager;
    DBManager dbManager;
    ImageView button_play;
    ImageView button_forvard_track;
    ImageView button_back_track;
    ImageView button_forvard_sec;
    ImageView button_back_sec;
    Button download_music;
    Button delete;
    SeekBar seekbar;
    Handler audioHandler;
    Runnable audioRunnable;
    TextView left;
    TextView right;
    ProgressBar progressBar;
    /**
     * Track position held while the phone-state permission request is pending;
     * onRequestPermissionsResult starts playback from it.
     */
    int temp_pos;
    /**
     * Request codes passed to askForPermissionMarshmallow and requestPermissions;
     * onRequestPermissionsResult acts only on REQUEST_READ_CALL.
     */
    final int REQUEST_READ_CALL = 112;
    final int REQUEST_STORAGE = 113;
    final int REQUEST_DOWNLOAD = 114;
    /**
     * Number of leading tracks that may be played. setList sets it, and updatePlayerToPlayState
     * disables next-track at index availabe_size-1. With the starting 9999, that index is not
     * reached before setList runs.
     */
    int availabe_size = 9999;
    /**
     * Marker for the first audio service connection: -2 means the controls have not been synced to
     * the player yet, -1 means they have. onServiceDisconnected resets it to -2.
     */
    int openFirst = -2;
    /**
     * True from onServiceConnected until unbinding; every player* method and the polling loop
     * check it before touching audioService.
     */
    boolean audiobound=false;
    boolean downloadbound=false;
    Handler downloadHandler;
    Runnable downloadRunnable;
    /**
     * Directory where track i is stored as i.mp3; initViews sets it from getFilesDir.
     */
    String bookPath;
    int bookId;
    String avtor="";
    String kniga="";
    /**
     * Trial flag. It is true while the database has no purchase of the a1 SKU, and setList then
     * marks all but the first few tracks unavailable.
     */
    boolean proba=true;
    /**
     * Set once the user starts playback from this screen; passed to the adapter when it highlights
     * the playing track.
     */
    boolean ever_tapped = false;
    private ActivityCheckout mCheckout;
    Inventory mInventory;
    private Inventory.Request mInventoryRequest;
    /**
     * SKUs bought on this screen; finish returns them to the caller.
     */
    ArrayList<String>buyedSkus=new ArrayList<>();
    private InventoryCallback mInventoryCallback = new InventoryCallback();
    /**
     * SKU details keyed by code. InventoryCallback fills the map and PurchaseListener reads price,
     * currency and title from it.
     */
    private LinkedHashMap<String, Sku> skuDetails = new LinkedHashMap<>();
    /**
     * One-shot flags, so each profile field is saved at most once per activity instance.
     */
    private boolean novorozhdenny=false;
    private boolean beremennost=false;
    /**
     * Receives the store inventory requested in initPurchases and reconciles it with the local
     * database and the in-memory book data held by DataManager.
     */
    private class InventoryCallback implements Inventory.Callback {
        @Override
        public void onLoaded(Inventory.Products products) {
            // init products
            final Inventory.Product product = products.get(ProductTypes.IN_APP);
            // Caches every in-app SKU, so a later purchase can look up its price and title.
            for (Sku sku : product.getSkus()) {
                skuDetails.put(sku.id.code, sku);
            }
            // A full-access purchase marks every book and chapter as bought, both in DataManager
            // and, through buyAllBooks, in the database. Per-book SKUs are not examined in that
            // case.
            if (product.isPurchased("com.garsarel.komarovskiy.fullaccess")) {


                try {
                    // Each database access is wrapped in open and close, with close in finally, so
                    // the database is closed even when open throws IOException.
                    dbManager.open();

                    // Skipped when the database already records everything as bought, so the bulk
                    // update runs only once.
                    if (!dbManager.checkAllBuyed()) {//не был куплен, покупаем

                        for (BookData bookData : DataManager.getInstance().getMainData().getBookArray().values()) {
                            bookData.setKupil(true);
                            for (ChapterData chapterData : bookData.getChaptersBook().values()) {
                                chapterData.setKupil(true);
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

                // Without full access, each per-book SKU is reconciled both ways. A SKU bought in
                // the store but missing from the database is recorded, and one recorded but no
                // longer bought is reverted.
                for (Sku sku : product.getSkus()) {
                    if (!sku.id.code.equals("com.garsarel.komarovskiy.fullaccess")) {
                        if (product.isPurchased(sku)) {//проверяем купил ли - если да то переходим в дата менеджер



                            try {
                                dbManager.open();

                                if (!dbManager.checkIsPurchasedBook(sku.id.code)) {//не был куплен, покупаем
                                    dbManager.buyBook(sku.id.code, true);//покупаем

                                    // The in-memory book is found by the book id that the database
                                    // maps to this SKU.
                                    BookData bookData = DataManager.getInstance().getMainData().getBookArray().get(dbManager.getBookIdBySku(sku.id.code));
                                    bookData.setKupil(true);
                                    for (ChapterData chapterData : bookData.getChaptersBook().values()) {
                                        chapterData.setKupil(true);
                                    }

                                    // For the book with id 3039 the trial flag changes, so any
                                    // player is destroyed and the list is rebuilt with the new
                                    // availability.
                                    if (bookData.getIdBook() == 3039) {
                                        if (audioService != null)
                                            audioService.destroyPlayer();
                                        proba = false;
                                        setList();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                dbManager.close();
                            }

                        } else {//не куплено - снимаем отметку о покупке


                            try {
                                dbManager.open();

                                // Reverse case: the store no longer reports this SKU as purchased,
                                // so the database flag and every in-memory flag for the book are
                                // cleared.
                                if (dbManager.checkIsPurchasedBook(sku.id.code)) {//был куплен, отменяем покупку

                                    dbManager.buyBook(sku.id.code, false);//отменяем покупку

                                    BookData bookData = DataManager.getInstance().getMainData().getBookArray().get(dbManager.getBookIdBySku(sku.id.code));
                                    bookData.setKupil(false);
                                    for (ChapterData chapterData : bookData.getChaptersBook().values()) {
                                        chapterData.setKupil(false);
                                    }
                                    // Same handling as the purchase branch, but proba is set back
                                    // to true, so setList limits the list again.
                                    if (bookData.getIdBook() == 3039) {
                                        if (audioService != null)
                                            audioService.destroyPlayer();
                                        proba = true;
                                        setList();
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

        }
    }
    /**
     * Handles the result of the purchase flow that buyWindow starts.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {


        @Override
        public void onSuccess(Purchase purchase) {
            // Needs skuDetails to already hold purchase.sku, which InventoryCallback fills.
            // purchase.time is in milliseconds and is divided by 1000, so 5000 becomes "5".
            new PurchaseData.Builder()
                    .setAmount(skuDetails.get(purchase.sku).detailedPrice.amount)
                    .setCurrency(skuDetails.get(purchase.sku).detailedPrice.currency)
                    .setProductId(purchase.sku)
                    .setPurchaseType(ProductTypes.IN_APP)
                    .setTitle(skuDetails.get(purchase.sku).title)
                    .setTransactionId(purchase.orderId)
                    .setLocale(Locale.getDefault().toString())
                    .setTransactionDate(String.valueOf(purchase.time / 1000L))//время покупки в секундах
                    .getPurchaseData();


            // In memory only the book with id 3039 is flagged, whatever SKU was bought; the
            // database is updated for purchase.sku itself.
            DataManager.getInstance().getMainData().getBookArray().get(3039).setKupil(true);
            try {
                dbManager.open();
                dbManager.buyBook(purchase.sku, true);//покупаем

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                dbManager.close();
            }
            // Recorded so finish can hand it back to the calling activity.
            buyedSkus.add(purchase.sku);
            // Leaves trial mode: the player is destroyed and setList makes every track available.
            proba=false;
            if (audioService != null) audioService.destroyPlayer();
            setList();
        }
        @Override
        public void onError(int response, Exception e) {
        }
    }

    /**
     * Called by the adapter with the tapped row. An available track either switches the bound
     * player to it or, on API level M and above, goes through the phone-state permission step
     * before playerConfig starts the service. An unavailable track opens the purchase flow.
     */
    @Override
    public void audioItemClicked(int position) {
        if (audioBook.getAudioDatas().get(position).isAvailable()) { //куплено и тд
            if(audiobound){
                audioService.setAnotherTrackFromList(position);
            } else{
                //config player
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    askForPermissionMarshmallow(REQUEST_READ_CALL,position);
                } else {
                    playerConfig(position);
                }
            }
        }else {
            buyWindow();
        }

    }

    /**
     * Enables the transport buttons and seekbar when status is true and disables them when false;
     * called by the audio service.
     */
    @Override
    public void blockallbuttons(boolean status) {
        button_play.setClickable(status);
        button_back_sec.setClickable(status);
        button_forvard_sec.setClickable(status);
        button_back_track.setClickable(status);
        button_forvard_track.setClickable(status);
        seekbar.setEnabled(status);

    }

    /**
     * Service callback after play or pause. If the service is playing a different book, that
     * player is destroyed and the selection cleared instead of showing its state.
     */
    @Override
    public void updatePlayerToPlayState(boolean state) {
        if(bookId!=audioService.getBookId()){//притвориться что не играет
            audioService.destroyPlayer();
            audioAdapter.deleteSelected();

        } else{
            seekbar.setEnabled(true);
            // The tag mirrors the icon: "play" means the next tap resumes and anything else means
            // it pauses. onClick reads this tag.
            button_play.setImageResource(state ? R.drawable.pause_48dp : R.drawable.play_48dp);
            button_play.setTag(state ? "notplay" : "play");

        // Restarts the once-per-second polling, which keeps running only while the player is
        // playing.
        startStopSeekBarProgress();

            // Previous-track is dimmed and disabled on the first track.
            if (audioService.checkLeftId()) {//если уже самый первый трекзакрашиваем левую кнопку

                button_back_track.setAlpha((float) 0.5);
                button_back_track.setClickable(false);
                button_back_track.setEnabled(false);
            } else {
                button_back_track.setAlpha((float) 1);
                button_back_track.setClickable(true);
                button_back_track.setEnabled(true);
            }

            // Next-track is disabled on the last playable track. In trial mode with 10 tracks
            // availabe_size is 3, so the button turns off at position 2.
            if (availabe_size-1 == audioService.getPositionInList()) {//если номер элемента больше надо закрасить

                button_forvard_track.setAlpha((float) 0.5);
                button_forvard_track.setClickable(false);
                button_forvard_track.setEnabled(false);


            } else {
                button_forvard_track.setAlpha((float) 1);
                button_forvard_track.setClickable(true);
                button_forvard_track.setEnabled(true);
            }

            button_back_sec.setAlpha((float) 1);
            button_forvard_sec.setAlpha((float) 1);
            button_back_sec.setClickable(true);
            button_forvard_sec.setClickable(true);


            // If getTrackDuration throws NullPointerException, the max falls back to 100.
            try{
                seekbar.setMax(audioService.getTrackDuration());//для перемотки
            }catch (NullPointerException e){
                seekbar.setMax(100);
            }

            // The adapter is updated only when its selection differs from the player's position.
            if (audioAdapter.getSelected() != audioService.getPositionInList()) {//ставим надпись
                audioAdapter.setSelected(audioService.getPositionInList(), ever_tapped);
            }



        }

    }

    /**
     * Service callback that moves the seekbar to the player's current position.
     */
    @Override
    public void changeScroll() {
        seekbar.setProgress(audioService.getCurrentTrackProgress());
    }

    /**
     * Marks a track as downloaded in the list, but only when the download is for this book; a
     * position of -1 is ignored.
     */
    @Override
    public void underlinedownloaded(int position) {
        if(bookId==downloadAudioService.getBook_id()) {
            if (position != -1)
                audioAdapter.setDownloaded(position);
        }
    }

    /**
     * Shows download progress and starts the polling loop, but only for a download of this book.
     * The label "Отмена" (Cancel) switches startDownload into its cancel branch.
     */
    @Override
    public void showloading(boolean isDownloading) {
        if(bookId==downloadAudioService.getBook_id()){
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(downloadAudioService.getmax());
            progressBar.setProgress(downloadAudioService.getprogress());

            download_music.setText("Отмена");
            delete.setVisibility(View.GONE);
            startDownloadProgress();
        }else{
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Service callback when a download ends. It unbinds if bound, restores the "Загрузить"
     * (Download) label that startDownload tests for, and rechecks the files to set the buttons.
     */
    @Override
    public void destryoydownload(){
        if(downloadbound)
        unbindService(downloadServiceConnection);
        downloadbound=false;
        download_music.setText("Загрузить");

        check_downloaded();

    }

    /**
     * Secondary progress is the buffered part of the track. Duration is divided by 100 before
     * multiplying, so 600000 ms at 50% gives 300000 and the product never exceeds duration;
     * remainders below 100 ms are dropped.
     */
    @Override
    public void setBufferPosition(int duration,int bufferPercent){
        seekbar.setSecondaryProgress(((duration/100)*bufferPercent));
    }

    /**
     * Non-cancelable dialog that the download service shows when storage is full; its only button
     * dismisses it.
     */
    @Override
    public void alertFreeSpace(){
        new AlertDialog.Builder(ActivityAudio.this)
                .setCancelable(false)
                .setTitle("Память устройства заполнена")
                .setMessage("Освободите внутреннюю память вашего устройства, чтобы продолжить загрузку аудиокниги")
                .setNegativeButton("Закрыть", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Service callback when playback stops. It unbinds and returns every control to the state
     * initViews sets, with the time labels zeroed.
     */
    @Override
    public void stopPlayerinActivity() {
        audiobound=false;
        unbindService(audioServiceConnection);
        // audioHandler stays null until startStopSeekBarProgress first runs, hence the
        // NullPointerException catch.
        try
        {audioHandler.removeCallbacks(audioRunnable);}catch (NullPointerException e){
            e.printStackTrace();
        }
        audioAdapter.deleteSelected();
        button_play.setClickable(true);
        button_play.setImageResource(R.drawable.play_48dp);
        button_play.setTag("play");
        button_back_sec.setClickable(false);
        button_forvard_sec.setClickable(false);
        button_back_track.setClickable(false);
        button_forvard_track.setClickable(false);
        button_back_sec.setAlpha((float) 0.5);
        button_forvard_sec.setAlpha((float) 0.5);
        button_back_track.setAlpha((float) 0.5);
        button_forvard_track.setAlpha((float) 0.5);
        seekbar.setEnabled(false);
        seekbar.setSecondaryProgress(0);
        seekbar.setProgress(0);
        seekbar.setMax(100);
        left.setText("0:00:00");
        right.setText("-0:00:00");
    }

    /**
     * Looks for a file at bookPath/i.mp3 for each playable track. A file whose length equals
     * Constants.audioSizes[i] marks the track downloaded; a file of any other length is deleted so
     * it can be fetched again. The counts then choose the buttons: with none downloaded only
     * Download is shown, when complete only Delete, and when partial both.
     */
    public void check_downloaded(){
        int zagruzheno=0;
        int without_time=0;
        for (int i = 0; i < audioBook.getAudioDatas().size(); i++) {
            AudioData audioData = audioBook.getAudioDatas().get(i);
            // Unavailable, trial-locked tracks are not checked at all.
            if(audioData.isAvailable()) {//цикл начался

                // Tracks with an empty duration string count toward completion even without a
                // file.
                if (audioData.getDuration().equals(""))
                    without_time++;

                File myNewFile = new File(bookPath + "/" + i + ".mp3");//сделали путь

                if (myNewFile.exists()) {//проверили существование по пути
                    try {
                        dbManager.open();

                        if (myNewFile.length() == Constants.audioSizes[i]) {//если совпадают по размеру то
                            audioData.setDownloaded(true);
                            zagruzheno++;
                        } else {//иначе удаляем
                            myNewFile.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        dbManager.close();
                    }

                }
            }
        }
        if (zagruzheno==0) {//если ничего не загрузил
            delete.setVisibility(View.GONE);
            download_music.setVisibility(View.VISIBLE);
        } else{//если что то загрузил
            // The book counts as complete when downloaded plus empty-duration tracks equals the
            // list size. For example, 10 tracks with 7 matching files and 3 empty durations count
            // as complete.
            if(zagruzheno+without_time==audioBook.getAudioDatas().size()) {//полностью загрузил
                delete.setVisibility(View.VISIBLE);
                download_music.setVisibility(View.GONE);
                downloadbound = false;
                progressBar.setVisibility(View.INVISIBLE);
                download_music.setText("Загрузить");

            }else{
                delete.setVisibility(View.VISIBLE);
                download_music.setVisibility(View.VISIBLE);
            }

        }
        // The adapter is still null on the first call, which comes from setList before the adapter
        // is created.
        if(audioAdapter!=null)
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * preferenceManager and dbManager must be set before initViews, which reads the database for
     * the trial flag and builds the list. Billing is started last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);

        preferenceManager = new PreferencesManager(ActivityAudio.this);
        dbManager = DBManager.getInstance(ActivityAudio.this);
        //тут заполняется массив исходя из доступность каждой книги
        initViews();
        // mCheckout is null on a fresh instance, so billing is set up once per activity.
        if(mCheckout == null)
            initPurchases();
    }

    /**
     * Starts billing and registers PurchaseListener as the purchase flow. It then requests all
     * purchases plus details for the full-access SKU and for the book SKUs the database lists as
     * purchasable. The result arrives in InventoryCallback.onLoaded.
     */
    public void initPurchases() {
        mCheckout = Checkout.forActivity(this, KomarovskiyApplication.get().getBilling());
        mCheckout.start();
        mCheckout.createPurchaseFlow(new PurchaseListener());
        mInventory = mCheckout.makeInventory();
        mInventoryRequest = Inventory.Request.create();
        mInventoryRequest.loadAllPurchases();
        List<String> skus = new ArrayList<>();
        try {
            dbManager.open();
            // The SKUs are added only after open succeeds; if open throws, the request goes out
            // with an empty SKU list.
            skus.add("com.garsarel.komarovskiy.fullaccess");
            skus.addAll(dbManager.getBookSkusAvailableForPurchase());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            dbManager.close();
        }
        mInventoryRequest.loadSkus(ProductTypes.IN_APP, skus);
        reloadInventory();
    }

    /**
     * Sets up, in this order: the storage path, the trial flag, the controls, the list and both
     * service connections. setList must run before the adapter is attached, and the binds come
     * last.
     */
    public void initViews(){
        bookPath=getFilesDir().getAbsolutePath();
        recyclerView = (RecyclerView)findViewById(R.id.listview_audio);

        //тут в книгу что то вписано
        bookId=Constants.ID_AUDIO_BOOK;
        avtor="Доктор Петров";
        kniga="Начало жизни вашего ребенка";

        try {
            dbManager.open();

            // proba is true unless the database records the a1 SKU as bought; if the database
            // throws, it keeps its starting value of true.
            proba = !dbManager.checkIsPurchasedBook("com.garsarel.komarovskiy.a1");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            dbManager.close();
        }


        seekbar = (SeekBar)findViewById(R.id.seekBar);
        // Seekbar changes affect playback only while the audio service is bound.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last position dragged by the user, applied in onStopTrackingTouch.
            public int progress=0;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(audiobound) {
                    // A user drag previews the time at the thumb; any other change shows the
                    // player's own position.
                    if (fromUser) {
                        updateTimeTextViews(true, progress);

                        this.progress = progress;
                    } else {

                        updateTimeTextViews(false, 0);
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                if(audiobound) {
                    // Playback pauses while the thumb is held and resumes at the dragged position
                    // when it is released.
                    playerPause();
                    startStopSeekBarProgress();

                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                if(audiobound) {
                    playerscroll(progress);
                    playerResume();
                    startStopSeekBarProgress();
                }

            }
        });


        ((ImageButton) findViewById(R.id.close)).setOnClickListener(this);
        left = (TextView)findViewById(R.id.left);
        right = (TextView)findViewById(R.id.right);
        button_forvard_sec = (ImageView) findViewById(R.id.button_forvard_sec);
        button_forvard_sec.setOnClickListener(this);
        button_back_sec = (ImageView) findViewById(R.id.button_back_sec);
        button_back_sec.setOnClickListener(this);
        button_forvard_track = (ImageView) findViewById(R.id.button_forvard_track);
        button_forvard_track.setOnClickListener(this);
        button_play = (ImageView) findViewById(R.id.button_play);
        button_play.setTag("play");
        button_play.setOnClickListener(this);
        button_back_track = (ImageView) findViewById(R.id.button_back_track);
        button_back_track.setOnClickListener(this);
        download_music = (Button) findViewById(R.id.download_music);
        download_music.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        delete = (Button) findViewById(R.id.delete_button);
        delete.setOnClickListener(this);

        // The transport controls start disabled; updatePlayerToPlayState enables them once a
        // player is bound.
        seekbar.setEnabled(false);
        button_back_sec.setClickable(false);
        button_forvard_track.setClickable(false);
        button_back_track.setClickable(false);
        button_forvard_sec.setClickable(false);

        // setList creates audioAdapter, so it must run before setAdapter.
        setList();

        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(audioAdapter);

        // Registers this activity for player callbacks. On the first connection after creation or
        // after a disconnect, the controls are synced to whether the player is already playing.
        audioServiceConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName name, IBinder binder) {

                audiobound = true;
                AudioService.MyBinder b = (AudioService.MyBinder) binder;
                audioService = b.getService();
                audioService.setCallbacks(ActivityAudio.this);
                if(openFirst==-2){
                    openFirst=-1;
                    updatePlayerToPlayState(audioService.checkifPlayerisPlayingNow());
                }


            }


            public void onServiceDisconnected(ComponentName name) {
                openFirst=-2;
                audiobound = false;
                audioService.setCallbacks(null); // unregister
            }

        };
        // Flag 0 omits BIND_AUTO_CREATE, so this binds only if the service is already running, for
        // example when playback is still going.
        bindService(new Intent(this, AudioService.class), audioServiceConnection, 0);

        downloadServiceConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName name, IBinder binder) {

                downloadbound = true;
                DownloadAudioService.MyBinder b = (DownloadAudioService.MyBinder) binder;
                downloadAudioService = b.getService();
                downloadAudioService.setCallbacks(ActivityAudio.this);
                // Progress is shown only if the running download is for this book.
                if(downloadAudioService.getBook_id()==bookId)
                showloading(downloadAudioService.isDownloading());

            }

            public void onServiceDisconnected(ComponentName name) {
                downloadbound = false;
                downloadAudioService.setCallbacks(null); // unregister
            }

        };
        // Also flag 0, so the screen attaches only to a download service that is already running.
        bindService(new Intent(this, DownloadAudioService.class), downloadServiceConnection, 0);



    }

    /**
     * Rebuilds the track list from the Constants arrays and applies the trial limit. While proba
     * is set, the first availabe_size tracks stay as built and the rest are marked unavailable. 30
     * tracks give (int)(0.15*30+0.5)=5 and 21 give (int)3.65=3; 7 to 20 tracks give 3, 4 to 6 give
     * 2, 2 or 3 give 1, and a single track gives 0. An empty list matches no branch, so
     * availabe_size keeps its earlier value.
     */
    public void setList(){

        if(data==null)
            data=new ArrayList<>();
        // The same list object is reused, so it is cleared before refilling to avoid duplicates.
        data.clear();
            try {
                dbManager.open();

                for (int i = 0; i < Constants.audioNames.length; i++) {//тут массив изменяется, в дате true или фалс
                    data.add(new AudioData(i, Constants.audioNames[i], Constants.audioDurations[i], Constants.audioSizes[i]));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                dbManager.close();
            }

        //если не куплено
        if (proba){
            if(data.size()>20){
                availabe_size = (int)((0.15*data.size())+0.5);
                for (int i = availabe_size; i < data.size(); i++) {
                    data.get(i).setAvailable(false);
                }

            } else if(data.size()>=7 && data.size() <=20) {
                availabe_size =  3;
                for (int i = 3; i < data.size(); i++) {
                    data.get(i).setAvailable(false);
                }

            }else if(data.size()>=4 && data.size() <=6) {
                availabe_size = 2;
                for (int i = 2; i < data.size(); i++) {
                    data.get(i).setAvailable(false);
                }
            }else if(data.size()==3 || data.size()==2) {
                availabe_size = 1;
                for (int i = 1; i < data.size(); i++) {
                    data.get(i).setAvailable(false);
                }
            }else if(data.size()==1) {
                availabe_size = 0;
                data.get(0).setAvailable(false);
            }

        }else{//Это если куплено
            availabe_size = data.size();
        }

        // A new AudioBook replaces the old one; playerConfig and startDownload pass this object to
        // the services.
        audioBook= new AudioBook(bookId, kniga, avtor, data);
        check_downloaded();
        if (audioAdapter == null) {
            audioAdapter = new AudioAdapter(ActivityAudio.this, audioBook);
        } else {
            audioAdapter.updateStateList(audioBook);
        }
    }

    /**
     * Acts only on REQUEST_READ_CALL. Playback starts at temp_pos whether or not the permission
     * was granted. After a denial with no rationale to show, the preference is set to "passed", so
     * askForPermissionMarshmallow stops asking and plays directly.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_CALL:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(ActivityAudio.this, "Вы отказались от этой функции", Toast.LENGTH_LONG).show();
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(ActivityAudio.this,Manifest.permission.READ_PHONE_STATE)){
                        preferenceManager.setASK_Permission_CALL("passed");

                    }


                }
                playerConfig(temp_pos);

                break;

        }

    }

    /**
     * Routes a permission check to playback or to the download. For the phone-state permission,
     * the explanatory dialog appears only while the stored preference is empty; otherwise playback
     * starts at once, even without the permission.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void askForPermissionMarshmallow(int REQUEST_PERMISSION,int pos){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            switch (REQUEST_PERMISSION){
                case REQUEST_READ_CALL:
                    boolean READ_permission = (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED);
                    if (!READ_permission) {

                        if(preferenceManager.getASK_Permission_CALL().equals("")) {

                            // Saved for onRequestPermissionsResult, which receives only the
                            // request code.
                            temp_pos=pos;

                            new AlertDialog.Builder(this,R.style.YourDialogStyle)
                                    .setCancelable(false)
                                    .setMessage(
                                            "Для приостановки и возобновления проигрывания аудиокниги при входящем звонке, пожалуйста подтвердите разрешение")
                                    .setPositiveButton(android.R.string.yes,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ActivityCompat.requestPermissions(ActivityAudio.this,
                                                            new String[] { Manifest.permission.READ_PHONE_STATE },
                                                            REQUEST_READ_CALL);
                                                }
                                            })
                                    .show();
                        }else{
                            playerConfig(pos);
                        }




                    }else {
                        playerConfig(pos);
                    }
                    break;

                case REQUEST_STORAGE:

                    // The storage branches start playback or the download directly when write
                    // access is already granted; otherwise they only show the dialog and request
                    // the permission.
                    boolean WRITE_permission = (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED);

                    if (!WRITE_permission) {

                        new AlertDialog.Builder(this,R.style.YourDialogStyle)
                                .setCancelable(false)
                                .setMessage(
                                        "Для хранения книг/аудиокниг и защиты данных при переустановке приложения, пожалуйста разрешите запись временных файлов во внутреннюю память устройства.")
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ActivityCompat.requestPermissions(ActivityAudio.this,
                                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                        REQUEST_STORAGE);
                                            }
                                        })
                                .show();
                    }else{
                        playerConfig(pos);
                    }
                    break;

                case REQUEST_DOWNLOAD:
                    WRITE_permission = (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED);

                    if (!WRITE_permission) {

                        new AlertDialog.Builder(this,R.style.YourDialogStyle)
                                .setCancelable(false)
                                .setMessage(
                                        "Для хранения книг/аудиокниг и защиты данных при переустановке приложения, пожалуйста разрешите запись временных файлов во внутреннюю память устройства.")
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ActivityCompat.requestPermissions(ActivityAudio.this,
                                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                        REQUEST_DOWNLOAD);
                                            }
                                        })
                                .show();
                    }else{
                        startDownload();
                    }
                    break;

            }



        }
    }
    /**
     * Forwards activity results to Checkout, so the purchase flow can complete and reach
     * PurchaseListener.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCheckout.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Waits until billing is ready, then starts buying the a1 SKU. Success reaches
     * PurchaseListener through the flow created in initPurchases.
     */
    public void buyWindow() {

        mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests billingRequests) {

                //просто покупка книги и по этой причине меняется ее статус

                billingRequests.purchase(ProductTypes.IN_APP, "com.garsarel.komarovskiy.a1", null, mCheckout.getPurchaseFlow());

            }
        });
    }

    /**
     * Hands the bought SKUs back to the calling activity with RESULT_OK; when none were bought, no
     * result is set.
     */
    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        if (buyedSkus.size() > 0) {
            returnIntent.putStringArrayListExtra("skus",buyedSkus);
            setResult(Activity.RESULT_OK, returnIntent);
        }
        super.finish();
    }

    /**
     * Callbacks are cleared and connections unbound only while bound, since unbindService throws
     * IllegalArgumentException for a connection that is not bound. Services started with
     * startService keep running; only the binding ends.
     */
    @Override
    public void onDestroy() {
        if (audiobound) audioService.setCallbacks(null);
        if (audiobound) unbindService(audioServiceConnection);
        if (downloadbound) downloadAudioService.setCallbacks(null);
        if(downloadbound) unbindService(downloadServiceConnection);
        if (mCheckout != null) {
            mCheckout.stop();
        }
        super.onDestroy();
    }
    /**
     * Loads the request built in initPurchases; the result arrives in mInventoryCallback.
     */
    private void reloadInventory() {

        mInventory.load(mInventoryRequest, mInventoryCallback);
    }
    /**
     * Dispatches by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            // Callbacks are detached before finish, so the services stop calling into the closing
            // screen.
            if (audiobound) audioService.setCallbacks(null);
            if(downloadbound) downloadAudioService.setCallbacks(null);
            finish();

        } else if (id == R.id.button_play) {
            // When no player is bound, tapping play starts playback from track 0.
            if (v.getTag().equals("play")) {
                if (audiobound) {
                    playerResume();
                } else {
                    //config player
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        askForPermissionMarshmallow(REQUEST_READ_CALL, 0);
                    } else {
                        playerConfig(0);
                    }
                }
            } else {
                playerPause();
            }
        } else if (id == R.id.button_back_track) {
            playerbacktrack();
        } else if (id == R.id.button_forvard_track) {//next
            playernexttrack();

        } else if (id == R.id.button_forvard_sec) {
            playeradd15sec();
        } else if (id == R.id.button_back_sec) {
            playerminus15sec();
        } else if (id == R.id.download_music) {
            // startDownload chooses between starting and cancelling from the button label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startDownload();
            } else {
                startDownload();
            }


        } else if (id == R.id.delete_button) {

            // After confirmation, every i.mp3 file for this book is deleted and the list drops its
            // downloaded marks.
            new AlertDialog.Builder(this)
                    .setMessage("Вы действительно хотите удалить аудиокнигу «"+kniga+"»?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // continue with delete

                            for (int i = 0; i < audioBook.getAudioDatas().size(); i++) {
                                File myNewFile = new File(bookPath + "/" + i + ".mp3");//сделали путь
                                if (myNewFile.exists()) {
                                    myNewFile.delete();
                                }

                            }
                            delete.setVisibility(View.GONE);
                            download_music.setVisibility(View.VISIBLE);
                            audioAdapter.deleteDownloaded();


                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();


        }

    }

    /**
     * Starts the audio service in the foreground with the whole book and the start position, then
     * binds if not yet bound. startService comes first because the bind uses flag 0 and would not
     * create the service.
     */
    public void playerConfig(int position) {

        ever_tapped = true;

        Intent playIntent = new Intent(ActivityAudio.this, AudioService.class);
        playIntent.putExtra("audioBook", audioBook);
        playIntent.putExtra("position", position);
        playIntent.setAction("com.garsarel.komarovskiy.action.startforeground");//ЭТО ТО КАК БЫ СТАРТ СЕРВИСА

        startService(playIntent);
        if (!audiobound)
            bindService(playIntent, audioServiceConnection, 0);
    }
    /**
     * Each player* method forwards to the service only while bound, so a call made before the
     * connection does nothing.
     */
    public void playerscroll(int progress){
        if (audiobound) {
            audioService.playerSetScrollTo(progress);
        }
    }
    public void playernexttrack() {
        if (audiobound) {
            audioService.goToNextTrack();
        }
    }
    public void playerbacktrack() {
        if (audiobound) {
            audioService.goToBackTrack();
        }
    }
    public void playerResume() {
        if (audiobound) {
            audioService.setPlay();
        }
    }
    public void playeradd15sec() {
        if (audiobound) {
            audioService.add15sec();
        }
    }
    public void playerminus15sec() {
        if (audiobound) {
            audioService.minus15sec();
        }
    }
    public void playerPause() {
        if (audiobound) {
            audioService.setPause();
        }
    }
    /**
     * Formats the elapsed and remaining time as h:mm:ss. When fb is false, the player's position
     * replaces progress. For example, 3723000 ms gives 1:02:03, and with a 4000000 ms track the
     * right label reads -0:04:37.
     */
    public void updateTimeTextViews(boolean fb,int progress ) {

        if(!fb){
            progress= audioService.getCurrentTrackProgress();
        }
        int milliseconds_Right= audioService.getTrackDuration()- progress;

        left.setText(String.format(Locale.getDefault(),
                "%d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(progress),
                TimeUnit.MILLISECONDS.toMinutes(progress) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(progress)),
                TimeUnit.MILLISECONDS.toSeconds(progress) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(progress)))
        );

        right.setText(String.format(Locale.getDefault(),
                "-%d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliseconds_Right),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds_Right) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds_Right)),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds_Right) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds_Right))));

    }

    /**
     * Does nothing when offline. The button label holds the state. "Загрузить" (Download) starts
     * the service for this book, unless a download for another book is bound, in which case that
     * book's name is shown. Any other label cancels the running download.
     */
    public void startDownload(){
        if(AppUtil.deviseIsOnline(ActivityAudio.this)) {
            if (download_music.getText().toString().equals("Загрузить")) {

                if(downloadbound){
                    // A bound download for this same book is left as it is.
                    if(bookId!=downloadAudioService.getBook_id()) {

                        new AlertDialog.Builder(ActivityAudio.this)
                                .setCancelable(false)
                                .setMessage("В данный момент загружется аудиокнига \"" + downloadAudioService.getBookName()+"\"")
                                .setNegativeButton("Закрыть", null)
                                .show();
                    }

                }else {
                    Intent intent = new Intent(ActivityAudio.this, DownloadAudioService.class);
                    intent.putExtra("audioBook", audioBook);
                    startService(intent);
                    download_music.setText("Отмена");
                    progressBar.setVisibility(View.VISIBLE);
                    // Binding with flag 0 works here because startService has just started the
                    // service.
                    bindService(intent, downloadServiceConnection, 0);
                }
            } else {
                // The cancel branch unbinds first, then tells the service to stop and resets the
                // button and the progress bar.
                if(downloadbound) unbindService(downloadServiceConnection);
                downloadbound=false;
                downloadAudioService.destroyDownload();
                download_music.setText("Загрузить");
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Polls the bound download service once per second and copies max and progress to the bar.
     * When progress reaches max, it swaps Download for Delete, unbinds and stops. When unbound or
     * not downloading, it hides the bar and stops.
     */
    public void startDownloadProgress() {//тут начинается отсчет загрузки
        if (downloadHandler != null)//теоретически тут удаляется если существует предыдущий процесс загрузки
            if(downloadbound){
                downloadHandler.removeCallbacks(downloadRunnable);
            }


        downloadHandler = new Handler();
        downloadRunnable = new Runnable() {
            public void run() {
                if (downloadbound) {
                    if (downloadAudioService.isDownloading()) {//если хэндлер  существует и загружает в данный момент
                        try {
                            progressBar.setMax(downloadAudioService.getmax());
                            progressBar.setProgress(downloadAudioService.getprogress());

                            if (downloadAudioService.getprogress() == downloadAudioService.getmax()) {//если загрузило то прекращаем

                                progressBar.setVisibility(View.INVISIBLE);
                                delete.setVisibility(View.VISIBLE);
                                delete.setEnabled(true);
                                download_music.setVisibility(View.GONE);
                                download_music.setText("Загрузить");
                                unbindService(downloadServiceConnection);
                                downloadbound = false;


                                // This does not end the loop on its own: postDelayed below queues
                                // the runnable again, and the next run sees downloadbound false
                                // and stops.
                                downloadHandler.removeCallbacks(this);
                            } else {
                                progressBar.setVisibility(View.VISIBLE);
                            }


                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        downloadHandler.postDelayed(this, 1000);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                            downloadHandler.removeCallbacks(this);
                    }
                }else{
                    progressBar.setVisibility(View.INVISIBLE);
                    downloadHandler.removeCallbacks(this);
                }

            }
        };
        // The first run is posted only when a bound service is downloading.
        if(downloadbound) {
            if (downloadAudioService.isDownloading()) {
                downloadHandler.post(downloadRunnable);

            } else {
                downloadHandler.removeCallbacks(downloadRunnable);
            }
        }else{
            downloadHandler.removeCallbacks(downloadRunnable);
        }
    }


    /**
     * Polls the bound player once per second while it plays, moving the seekbar and updating the
     * time labels. The loop ends itself when playback stops or the service is unbound.
     */
    public void startStopSeekBarProgress() {//тут начинается отсчет проигрывания

        // The loop of the previous call is stopped before a new one is made, so only one runs.
        if (audioHandler != null) audioHandler.removeCallbacks(audioRunnable);
        audioHandler = new Handler();

        audioRunnable = new Runnable() {

            public void run() {
                if (audiobound) {
                    if (audioService.checkifPlayerisPlayingNow()) {//если хэндлер  существует и плей
                        try {
                            seekbar.setProgress(audioService.getCurrentTrackProgress());
                            // Each profile field is saved once, after 15 seconds into a track.
                            // Positions 5 and up set the first field, positions 1 to 4 set the
                            // second, and position 0 sets neither. For example, position 2 at
                            // 16000 ms is 16 seconds, so the second field is saved.
                            if(audioService.getPositionInList()>=5 && ((audioService.getCurrentTrackProgress()/1000)>=15) && !novorozhdenny){
                                new OwlyPanelProfile.Builder()
                                        .addCustomField("Novorozhdenny", "Yes")
                                        .save();
                                novorozhdenny=true;

                            }
                            else if(audioService.getPositionInList()>=1 && audioService.getPositionInList()<5 && ((audioService.getCurrentTrackProgress()/1000)>=15) && !beremennost){
                                new OwlyPanelProfile.Builder()
                                        .addCustomField("Beremennost", "Yes")
                                        .save();
                                beremennost=true;
                            }

                            updateTimeTextViews(false,0);
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                        audioHandler.postDelayed(this, 1000);

                    } else {
                        audioHandler.removeCallbacks(this);

                    }
                }else{
                    audioHandler.removeCallbacks(this);
                }

            }
        };
        // Nothing is posted unless the player is playing, so a call after a pause leaves the loop
        // stopped.
        if (audiobound) {
            if (audioService.checkifPlayerisPlayingNow()) {
                audioHandler.post(audioRunnable);
            }
        }else{
            audioHandler.removeCallbacks(audioRunnable);
        }
    }
}
