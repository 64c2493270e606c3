/*
 * Drives the audio book screen end to end under Robolectric: open() launches the app and goes
 * through the books section to ActivityAudio, and each test then taps views and checks the playing
 * service, the notification, downloaded files or the analytics profile. Robolectric records the
 * services the screen starts without running them, so runServices creates AudioService and
 * DownloadAudioService from those intents, connects them to the screen and destroys them once they
 * stop themselves. Time moves only when the test advances the main looper through tap, idle and
 * await, and ShadowMediaPlayer supplies each stream's length and preparation delay.
 */
package com.garsarel.komarovskiy.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.AppStart;
import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.fragments.FragmentBooks;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.services.AudioService;
import com.garsarel.komarovskiy.services.DownloadAudioService;
import com.ixdetro.apidemo.data.OwlyPanelProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Logger;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ActivityAudioTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One shadow for each MediaPlayer the app creates, in creation order, filled by open()'s
     * create listener; assertPlaying treats the last one as current.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityAudio audio;
    /**
     * Set by runServices when the screen starts the audio service and reset to null once the
     * service stops itself, so null means nothing is playing.
     */
    private AudioService player;
    /**
     * Download service in the same way; null once a download has finished or been cancelled.
     */
    private DownloadAudioService loader;

    @Test
    public void listShowsTheChaptersAndALockedOneOffersThePurchase() throws Exception {
        List<String> checkout = new ArrayList<>();
        // Each checkout log call adds the text of its second argument to checkout, so the test can
        // wait for the purchase request's failure message.
        Billing.setLogger((Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[]{Logger.class},
                (proxy, method, args) -> checkout.add(String.valueOf(args[1]))));
        try {
            RecyclerView list = open();
            assertEquals(22, list.getAdapter().getItemCount());
            for (int i = 0; i < 22; i++) {
                TextView name = row(list, i).findViewById(R.id.name);
                assertEquals(Constants.audioNames[i], name.getText().toString());
                assertEquals(Constants.audioDurations[i], text(row(list, i), R.id.duration));
                // The first three chapters are free: rows 0 to 2 get the dark colour and rows 3 to
                // 21 the grey of a locked chapter.
                assertEquals(i < 3 ? 0xFF363639 : 0xFFAAAAAA, name.getCurrentTextColor());
            }
            // Google Play's billing service is absent, so checkout answers the purchase unpaid.
            row(list, 3).performClick();
            assertTrue(await(() -> checkout.contains("Error response: SERVICE_NOT_CONNECTED in PurchaseRequest request")));
            // A locked chapter starts no playback, so await's runServices never created a player.
            assertNull(player);
        } finally {
            // Puts back a fresh logger so later tests do not write into this test's list.
            Billing.setLogger(Billing.newLogger());
        }
    }

    @Test
    public void playButtonOnAFreshScreenPlaysAndEveryControlActs() throws Exception {
        // Each stream lasts 60 s and prepares in 100 ms; tap idles 500 ms, so a started chapter is
        // already playing when tap returns.
        for (int n = 1; n <= 3; n++) ShadowMediaPlayer.addMediaInfo(stream(n), new MediaInfo(60_000, 100));
        RecyclerView list = open();
        View play = view(R.id.button_play);
        tap(play);
        assertPlaying(0, stream(1));
        assertEquals(101, shadowOf(player).getLastForegroundNotificationId()); // kept playing once the app is left
        assertEquals(Constants.audioNames[0], text(notification(), R.id.chapter));
        tap(play);
        assertFalse(player.checkifPlayerisPlayingNow());
        tap(play);
        int at = player.getCurrentTrackProgress();
        tap(view(R.id.button_forvard_sec));
        // The tap's 500 ms idle plus a 15 s jump forward gives at + 15 500, within 100 ms.
        assertEquals(at + 15_500, player.getCurrentTrackProgress(), 100);
        tap(view(R.id.button_back_sec));
        // 15 500 + 500 ms idle − 15 000 gives at + 1 000, so the back button also jumps 15 s.
        assertEquals(at + 1_000, player.getCurrentTrackProgress(), 100);
        SeekBar seekBar = view(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // The listener is called as a touch would call it: start, move to 30 s, stop; idle(0) then
        // runs the posted work without moving the clock.
        drag.onProgressChanged(seekBar, 30_000, true);
        drag.onStopTrackingTouch(seekBar);
        idle(0);
        assertEquals(30_000, player.getCurrentTrackProgress(), 100);
        tap(view(R.id.button_forvard_track));
        assertPlaying(1, stream(2));
        tap(view(R.id.button_back_track));
        assertPlaying(0, stream(1));

        tap(notification().findViewById(R.id.player_forvard));
        assertPlaying(1, stream(2));
        assertEquals(Constants.audioNames[1], text(notification(), R.id.chapter));
        tap(notification().findViewById(R.id.player_pause));
        assertFalse(player.checkifPlayerisPlayingNow());
        // Pausing from the notification also sets the screen's play button tag, so both controls
        // show the same state.
        assertEquals("play", play.getTag());
        tap(notification().findViewById(R.id.player_pause));
        assertTrue(player.checkifPlayerisPlayingNow());

        // At a chapter's end the next one plays; after the last trial chapter the player stops.
        idle(60_000);
        assertPlaying(2, stream(3));
        idle(60_000);
        // Once the third chapter ends the service stops itself; runServices then destroys it and
        // clears player.
        runServices();
        assertNull(player);
        tap(row(list, 2)); // the chapter that played last is chosen again
        assertPlaying(2, stream(3));
        idle(60_000);
        runServices();
        assertNull(player);
        tap(play);
        // With nothing playing, the play button starts again from the first chapter.
        assertPlaying(0, stream(1));
    }

    @Test
    public void downloadFetchesTheTrialChaptersThatPlayThenDeleteAndCancel() throws Exception {
        // The files directory reports 1 000 000 total, free and available blocks, so a space query
        // on it finds room.
        ShadowStatFs.registerStats(app.getFilesDir(), 1_000_000, 1_000_000, 1_000_000);
        RecyclerView list = open();
        TextView download = view(R.id.download_music);
        View delete = view(R.id.delete_button);
        File first = new File(app.getFilesDir(), "0.mp3");

        tap(download);
        assertEquals("Отмена", download.getText().toString());
        // Waits in real time: the download writes on its own thread while the main looper stays
        // paused.
        assertTrue(bytesArrive(loader));
        // Advancing the looper lets the screen read the service's progress into its bar.
        idle(1_000);
        assertTrue(audio.progressBar.getProgress() > 0);
        assertTrue(await(() -> loader == null));
        for (int i = 0; i < 4; i++) {
            // Only the three free chapters are fetched; File.length gives 0 for the missing 3.mp3.
            assertEquals(i < 3 ? Constants.audioSizes[i] : 0, new File(app.getFilesDir(), i + ".mp3").length());
            assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, row(list, i).findViewById(R.id.downloaded).getVisibility());
        }
        assertEquals(View.VISIBLE, delete.getVisibility());
        DataSource file = DataSource.toDataSource(first.getAbsolutePath());
        // A downloaded chapter plays from its local file, so the shadow needs info for that path,
        // here with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(file, new MediaInfo(60_000, 0));
        tap(row(list, 0));
        assertPlaying(0, file);

        tap(delete);
        // Delete asks for confirmation first; its positive button removes all three files.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        for (int i = 0; i < 3; i++) {
            assertFalse(new File(app.getFilesDir(), i + ".mp3").exists());
            assertEquals(View.INVISIBLE, row(list, i).findViewById(R.id.downloaded).getVisibility());
        }
        assertEquals(View.GONE, delete.getVisibility());

        tap(download);
        assertTrue(bytesArrive(loader));
        tap(download);
        // Cancelling makes the service stop itself, so tap's runServices has already destroyed it
        // and cleared loader.
        assertNull(loader);
        assertEquals("Загрузить", download.getText().toString());
        Thread.sleep(500);
        idle(1_000);
        // After the real sleep and the looper run, 0.mp3 is either absent or complete, never
        // partial.
        assertTrue(!first.exists() || first.length() == Constants.audioSizes[0]);

        // Destroyed mid-download with no screen to check the files, the service deletes the part.
        Intent start = new Intent(app, DownloadAudioService.class).putExtra("audioBook", audio.audioBook);
        // Started directly, with no onServiceConnected call, so no screen is connected to this
        // service.
        ServiceController<DownloadAudioService> unwatched = Robolectric.buildService(DownloadAudioService.class, start).create().startCommand(0, 1);
        assertTrue(bytesArrive(unwatched.get()));
        unwatched.destroy();
        assertTrue(AppStart.waitFor(() -> !first.exists()));
        // The download never got past the first file, so 1.mp3 was never created.
        assertFalse(new File(app.getFilesDir(), "1.mp3").exists());
    }

    @Test
    public void fifteenSecondsIntoChapterTwoToFiveOrSixOnRecordsTheProfileField() throws Exception {
        // Only test code may make the audio book appear bought, so that chapter 6 plays.
        DBManager db = DBManager.getInstance(app);
        db.open();
        db.buyBook("com.garsarel.komarovskiy.a1", true);
        db.close();
        // save() with no fields returns the shared app profile, and customFields is its live map,
        // so fields the app records later show up here; clearing it leaves only this test's
        // fields.
        Map<String, String> profile = new OwlyPanelProfile.Builder().save().customFields;
        profile.clear();
        // Chapter six lies past the three free ones and plays only because the book is marked
        // bought.
        for (int n : new int[]{1, 2, 6}) ShadowMediaPlayer.addMediaInfo(stream(n), new MediaInfo(60_000, 100));
        RecyclerView list = open();
        tap(row(list, 0));
        // Chapter one has played 16 s yet records nothing.
        idle(16_000);
        assertTrue(profile.isEmpty());
        tap(row(list, 1));
        // With the tap's 500 ms, chapter two has played 14 s here and nothing is recorded; 2 s
        // more makes 16 s and the field appears.
        idle(13_500);
        assertTrue(profile.isEmpty());
        idle(2_000);
        assertEquals(Map.of("Beremennost", "Yes"), profile);
        // Row 5 is chapter six; after 16 s it adds a second field and the first one stays.
        tap(row(list, 5));
        idle(16_000);
        assertPlaying(5, stream(6));
        assertEquals(Map.of("Beremennost", "Yes", "Novorozhdenny", "Yes"), profile);
    }

    /**
     * Checks the service's chapter index, that it is playing, and that the newest MediaPlayer was
     * given the expected source.
     */
    private void assertPlaying(int position, DataSource source) {
        assertEquals(position, player.getPositionInList());
        assertTrue(player.checkifPlayerisPlayingNow());
        assertEquals(source, players.get(players.size() - 1).getDataSource());
    }

    private static DataSource stream(int number) {
        // Zero-pads the number to four digits, so 2 gives .../0002.mp3.
        return DataSource.toDataSource(String.format("http://media.example/uploads/audio/cbacb71b/%04d.mp3", number));
    }

    private View notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the RemoteViews of foreground notification 101 into a view with no parent, so
        // its text can be read and its buttons clicked.
        return shadowOf(manager).getNotification(101).contentView.apply(app, null);
    }

    private <T extends View> T view(int id) {
        return audio.findViewById(id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void tap(View view) {
        // After the click, services it started are run and the clock moves 500 ms, more than the
        // 100 ms a stream takes to prepare.
        view.performClick();
        runServices();
        idle(500);
    }

    private static void idle(long millis) {
        // Runs the main-looper tasks due within the period and moves the clock by it; with 0 only
        // tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits, without the main looper so the download stays on it, for the service to count its
     * first bytes; it counts them just after writing them to the file.
     */
    private static boolean bytesArrive(DownloadAudioService service) throws InterruptedException {
        // At most 30 000 polls, 1 ms apart.
        for (int i = 0; i < 30_000 && service.getprogress() == 0; i++) Thread.sleep(1);
        return service.getprogress() > 0;
    }

    /** AppStart.waitFor running the services too, for up to a minute. */
    private boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            idle(100);
            runServices();
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * Robolectric records started services without running them, so this plays Android's part: it
     * runs those the screen started, connects the screen to them and destroys them once stopped.
     */
    private void runServices() {
        // Drains every recorded start in order; an intent with no component gets an empty name and
        // matches neither service.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName name = intent.getComponent();
            String service = name == null ? "" : name.getClassName();
            if (service.equals(AudioService.class.getName())) {
                // AudioService is created once and reused: later starts, such as control actions,
                // go to onStartCommand on the same instance, and the screen is connected only when
                // it is created.
                boolean fresh = player == null;
                if (fresh) player = Robolectric.buildService(AudioService.class, intent).create().get();
                player.onStartCommand(intent, 0, 1);
                if (fresh) audio.audioServiceConnection.onServiceConnected(name, player.onBind(intent));
            } else if (service.equals(DownloadAudioService.class.getName())) {
                // Each download start builds a new service and connects it, replacing any earlier
                // loader.
                loader = Robolectric.buildService(DownloadAudioService.class, intent).create().startCommand(0, 1).get();
                audio.downloadServiceConnection.onServiceConnected(name, loader.onBind(intent));
            }
        }
        // Destroyed once it has stopped itself, as Android would, and forgotten so the next start
        // creates a new one.
        if (player != null && shadowOf(player).isStoppedBySelf()) {
            player.onDestroy();
            player = null;
        }
        if (loader != null && shadowOf(loader).isStoppedBySelf()) {
            loader.onDestroy();
            loader = null;
        }
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // Only rows on screen have views, so the list scrolls first and then waits for layout to
        // place the row.
        list.scrollToPosition(position);
        AppStart.waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Opens the audio book from its row in the books section; returns its chapter list. */
    private RecyclerView open() throws Exception {
        // Registered before launch so every player the screen creates is captured.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        // The user has allowed the phone state, so playing starts without the explanation dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityMain main = AppStart.launch();
        AppStart.openSection(main, R.id.books, FragmentBooks.class);
        RecyclerView books = main.findViewById(R.id.books_recycler);
        // Finds the first row whose view type is 2, the row whose listen button is checked below.
        int audioRow = 0;
        while (books.getAdapter().getItemViewType(audioRow) != 2) audioRow++;
        TextView listen = row(books, audioRow).findViewById(R.id.but1);
        assertEquals(main.getString(R.string.listen), listen.getText().toString());
        listen.performClick();
        // The click only records the start; the test builds the activity itself from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityAudio.class.getName(), intent.getComponent().getClassName());
        // Neither service runs yet, so the screen's bindings (flag 0) stay unconnected as on Android.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DownloadAudioService.class));
        audio = Robolectric.buildActivity(ActivityAudio.class, intent).setup().get();
        // Drops services started during setup, so runServices sees only those that the test's taps
        // start.
        shadowOf(app).clearStartedServices();
        return view(R.id.listview_audio);
    }
}
