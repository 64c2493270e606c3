/*
 * Plays an audiobook's tracks one after another from an Android service that is both started with
 * action intents (from the app and from the notification's buttons) and bound through MyBinder, so
 * an activity can call its public methods directly. A startforeground intent stores the book and
 * track index, then prepareFileToPlay plays a local file from the app's files directory or streams
 * the track, on a freshly created MediaPlayer. Its prepared callback starts playback, posts the
 * foreground notification and installs a completion listener that moves through the track list.
 * The fields position, audioBook, mediaPlayer, last_action and the notification views and builder
 * are shared by all of these paths; until a startforeground intent has set audioBook, the play,
 * pause, next and back actions only clear notifications. Changes are reported to the registered
 * AudioPlayerInterface when one is set, and destroyPlayer tears everything down and stops the
 * service.
 */
package com.garsarel.komarovskiy.services;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityAudio;
import com.garsarel.komarovskiy.data.AudioBook;
import com.garsarel.komarovskiy.helpers.PreferencesManager;
import com.garsarel.komarovskiy.interfaces.AudioPlayerInterface;
import com.garsarel.komarovskiy.util.AppUtil;

import java.io.File;
import java.io.IOException;

public class AudioService extends Service {

    AudioBook audioBook;
    /**
     * Zero-based index into audioBook.getAudioDatas() of the current track; it is also the name of
     * the local file, as position.mp3.
     */
    int position;
    int book_id;
    private AudioPlayerInterface audioPlayerInterface;
    private IBinder mBinder = new MyBinder();
    MediaPlayer mediaPlayer;
    File file;
    String bookPath;
    /**
     * Action string of the last start intent or track change; the completion listener reads it to
     * decide whether to advance on its own.
     */
    String last_action;
    String final_link;


    RemoteViews views;
    NotificationCompat.Builder builder;
    String avtor;
    String kniga;
    private NotificationManagerCompat mNotificationManager;
    PendingIntent stopIntent;
    PendingIntent pendingIntent;
    Intent notificationIntent;
    Intent closeintent;
    Intent backintent;
    PendingIntent pbackIntent;
    Intent forvardintent;
    PendingIntent pforvardIntent;
    Intent pauseintent;
    PendingIntent ppauseIntent;
    Intent playintent;
    PendingIntent pplayIntent;
    NotificationCompat notification;

    TelephonyManager mgr;
    PhoneStateListener phoneStateListener;
    /**
     * True only when the player was playing at the moment a call started ringing, so that a call
     * arriving while paused does not resume playback when it ends.
     */
    boolean musicstate = false;

    PreferencesManager mPreferencesManager;


    /**
     * Gives a bound client this service instance, which it needs to call setCallbacks and the
     * playback methods.
     */
    public class MyBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    public AudioService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Local tracks are looked up in this directory.
        bookPath = getFilesDir().getAbsolutePath();

                if (intent.getAction().equals("com.garsarel.komarovskiy.action.startforeground")) {

                    // Defaults to the first track when the intent has no position.
                    position = intent.getIntExtra("position", 0);
                    audioBook = intent.getParcelableExtra("audioBook");
                    kniga = audioBook.getNameBook();
                    avtor = audioBook.getAvtor();
                    book_id = audioBook.getIdBook();

                    // The manager must exist before any notification is posted or cancelled by the
                    // methods below.
                    mNotificationManager = NotificationManagerCompat.from(getApplicationContext());
                    prepareFileToPlay(position);

                    boolean permissionGranted = (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
                    if (permissionGranted) {

                        // The listener of an earlier start is unregistered before it is replaced.
                        if (mgr != null && phoneStateListener != null) {
                            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                        }
                        // pause on incoming call, resume when the call ends
                        phoneStateListener = new PhoneStateListener() {
                            @Override
                            public void onCallStateChanged(int state, String incomingNumber) {
                                // Only the idle state resumes playback; the off-hook state during
                                // a call falls into the else branch and does nothing.
                                if (state == TelephonyManager.CALL_STATE_RINGING) {
                                    if(mediaPlayer!=null){
                                        musicstate = mediaPlayer.isPlaying();
                                    }
                                    setPause();
                                } else {
                                    if ((state == TelephonyManager.CALL_STATE_IDLE) && musicstate) {
                                        setPlay();
                                        musicstate = false;
                                    }
                                }
                                super.onCallStateChanged(state, incomingNumber);
                            }
                        };
                        mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        if (mgr != null) {
                            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                        }

                    }

                }

                else if (intent.getAction().equals("com.garsarel.komarovskiy.action.newtrack")) {
                    // The notification's back, forward, play and pause buttons arrive here as
                    // these actions through the PendingIntents built in setPendings.
                    goToNextTrack();

                } else if (intent.getAction().equals("com.garsarel.komarovskiy.action.backtrack")) {
                    goToBackTrack();

                } else if (intent.getAction().equals("com.garsarel.komarovskiy.action.play")){
                    setPlay();

                } else if (intent.getAction().equals("com.garsarel.komarovskiy.action.pauseforeground")) {
                    setPause();

                } else if (intent.getAction().equals("com.garsarel.komarovskiy.action.stopforeground")) {
                    destroyPlayer();

                }else if (intent.getAction().equals("com.garsarel.komarovskiy.action.openPlayer")) {

                    // A tap on the notification opens the player screen only when no activity has
                    // registered callbacks; NEW_TASK is required to start an activity from a
                    // service context.
                    if(audioPlayerInterface==null) {
                        mPreferencesManager = new PreferencesManager(this);
                        Intent mIntent = new Intent(this, ActivityAudio.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(mIntent);
                    }
                }

        // Recorded after the handlers run, so after startforeground the completion listener will
        // advance automatically, while after backtrack it will not.
        last_action = intent.getAction();

        // If the process is killed, the system does not restart the service with a null intent.
        return START_NOT_STICKY;
    }


    /**
     * Called for a first start, for next and back, for a list selection and from the completion
     * listener; it disables the UI buttons until the prepared callback enables them again.
     */
    public void prepareFileToPlay(final int positionCurrentPlayTrack){

        setAllButtonsEnabled(false);

        // An empty duration marks a track to skip: goToNextTrack then moves from the shared
        // position to the next available track instead.
        if(audioBook.getAudioDatas().get(positionCurrentPlayTrack).getDuration().equals("")){
            goToNextTrack();
        }else {
            file = new File(bookPath + "/" + positionCurrentPlayTrack + ".mp3");

            // The previous player is released first, because a data source can only be set on a
            // player in its idle state.
            prepareMediaPlayer();

            if (file.exists()) {
                try {
                    mediaPlayer.setDataSource(bookPath + "/" + positionCurrentPlayTrack + ".mp3");
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A local file that fails to prepare ends the session instead of falling back
                    // to the network.
                    destroyPlayer();
                }
            } else if (AppUtil.deviseIsOnline(this)) {
                loadTrackFromInet();
            } else {
                // With no local file and no connection there is nothing to play, so the service
                // stops.
                destroyPlayer();
            }
        }
    }


    /**
     * Stop and release come before the replacement, so the old track stops and its resources are
     * freed; the listeners are attached only after onPrepared, so buffering and completion are
     * never reported for a player that has not been prepared.
     */
    public void prepareMediaPlayer(){
        if(mediaPlayer==null){
            mediaPlayer = new MediaPlayer();
        }else {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {

                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // percent is how much of the stream has been buffered; it goes to the UI
                        // together with the total duration in milliseconds.
                        updateBuffer(mp.getDuration(),percent);
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player only moves on by itself when the last action was not
                        // backtrack, so a track reached with the back button stops when it ends. A
                        // next track with an empty duration is skipped once, and the one after it
                        // plays only if it exists and yet another track follows it.
                        if((position+1)<audioBook.getAudioDatas().size()){
                            // Worked example with five tracks, at position 1, where track 2 has an
                            // empty duration: position becomes 3, track 3 is available and 4 is
                            // less than 5, so track 3 is prepared; from position 2 with track 3
                            // empty, position becomes 4 and, since 5 is not less than 5, the
                            // player is destroyed.
                            if(!getLastAction().equals("com.garsarel.komarovskiy.action.backtrack")) {
                                position++;
                                if(audioBook.getAudioDatas().get(position).isAvailable()) {

                                    if (audioBook.getAudioDatas().get(position).getDuration().equals("")) {
                                        position++;
                                        if (position < audioBook.getAudioDatas().size() && audioBook.getAudioDatas().get(position).isAvailable()) {
                                            if ((position + 1) < audioBook.getAudioDatas().size()) {
                                                prepareFileToPlay(position);
                                            } else {
                                                destroyPlayer();
                                            }
                                        } else {
                                            destroyPlayer();
                                        }
                                    } else {
                                        prepareFileToPlay(position);
                                    }
                                }else{
                                    destroyPlayer();
                                }
                            }
                        }else{
                            destroyPlayer();
                        }

                    }
                });

                // Starting playback before showNotification means the notification is first built
                // with the pause button; the buttons are enabled last.
                setPlay();
                showNotification();
                setAllButtonsEnabled(true);

            }
        });

        if(mediaPlayer!=null) {
            // The stream type has to be set before the player is prepared to take effect.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Notification channels exist only from Android O; the builder in showNotification must use
     * the same channel id.
     */
    public void initChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel("playerowly",
                "Аудиоплеер",
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Проигрывание музыки");
        // With no sound, the repeated notify calls on each play, pause and track change are
        // silent.
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * All six PendingIntents use request code 0 and the same service component, and they stay
     * distinct only because their actions differ; FLAG_UPDATE_CURRENT reuses an existing one
     * instead of creating a duplicate.
     */
    public void setPendings(){

        notificationIntent = new Intent(this, AudioService.class);
        notificationIntent.setAction("com.garsarel.komarovskiy.action.openPlayer");
        pendingIntent = PendingIntent.getService(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        closeintent = new Intent(this, AudioService.class);
        closeintent.setAction("com.garsarel.komarovskiy.action.stopforeground");
        stopIntent = PendingIntent.getService(this,0,closeintent, PendingIntent.FLAG_UPDATE_CURRENT);

        backintent = new Intent(this, AudioService.class);
        backintent.setAction("com.garsarel.komarovskiy.action.backtrack");
        pbackIntent = PendingIntent.getService(this,0,backintent, PendingIntent.FLAG_UPDATE_CURRENT);

        forvardintent = new Intent(this, AudioService.class);
        forvardintent.setAction("com.garsarel.komarovskiy.action.newtrack");
        pforvardIntent = PendingIntent.getService(this,0,forvardintent, PendingIntent.FLAG_UPDATE_CURRENT);

        pauseintent = new Intent(this, AudioService.class);
        pauseintent.setAction("com.garsarel.komarovskiy.action.pauseforeground");
        ppauseIntent = PendingIntent.getService(this,0,pauseintent, PendingIntent.FLAG_UPDATE_CURRENT);

        playintent = new Intent(this, AudioService.class);
        playintent.setAction("com.garsarel.komarovskiy.action.play");
        pplayIntent = PendingIntent.getService(this,0,playintent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Runs from onPrepared for every prepared track, so the views are rebuilt with the current
     * chapter name and fresh button intents, which also undoes lockStatusBar.
     */
    public void showNotification(){

        views = new RemoteViews(getPackageName(),
                R.layout.notification_player);

        setPendings();

        views.setOnClickPendingIntent(R.id.player_back,pbackIntent);
        views.setOnClickPendingIntent(R.id.player_forvard,pforvardIntent);
        // Starts on pause; changeNotificationPlayPause swaps this button's icon and intent between
        // pause and play.
        views.setOnClickPendingIntent(R.id.player_pause,ppauseIntent);


        views.setTextViewText(R.id.chapter, audioBook.getAudioDatas().get(position).getName());
        views.setTextViewText(R.id.author, avtor+ " - " +kniga);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            views.setBoolean(R.id.chapter,"setEnabled",true);
        }

        initChannels(this);

        builder = new NotificationCompat.Builder(this, "playerowly");
        // Where the system lets the notification be swiped away, the delete intent stops the
        // service.
        builder.setOngoing(false);
        builder.setDeleteIntent(stopIntent);
        builder.setContentIntent(pendingIntent);
        builder.setCustomContentView(views);
        builder.setSmallIcon(R.drawable.ic_headset_white_48dp);
        builder.setAutoCancel(false);


        // Posts the notification once through notify, then startForeground posts it again under
        // the same id.
        changeNotificationPlayPause(true);
        // Playing keeps the service in the foreground, so the system does not stop it once the
        // app is left.
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, builder.build());

    }

    //true - playing, shows the pause button; false - paused, shows the play button
    public void changeNotificationPlayPause(boolean ispause){
        // views stays null until the first track is prepared, so play and pause before that only
        // change the player.
        if(views!=null) {
            views.setImageViewResource(R.id.player_pause, (ispause)?R.drawable.widget_pause:R.drawable.widget_play);
            views.setOnClickPendingIntent(R.id.player_pause, (ispause)?ppauseIntent:pplayIntent);
            builder.setContent(views);
            mNotificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, builder.build());
        }
    }

    /**
     * Removes the back, forward and pause intents while the next track is being prepared, so
     * notification taps cannot start another change in between; before any notification exists,
     * views is null and the exception is only logged.
     */
    public void lockStatusBar(){
        try {
            views.setOnClickPendingIntent(R.id.player_back, null);
            views.setOnClickPendingIntent(R.id.player_forvard, null);
            views.setImageViewResource(R.id.player_pause, R.drawable.widget_play);
            views.setOnClickPendingIntent(R.id.player_pause, null);
            builder.setContent(views);
            mNotificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, builder.build());
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * With three tracks at position 2, 3 is not less than 3, so the player is destroyed; if the
     * next track has an empty duration, prepareFileToPlay calls this method again and steps past
     * it.
     */
    public void goToNextTrack(){
        if(audioBook==null){
            mNotificationManager = NotificationManagerCompat.from(getApplicationContext());
            mNotificationManager.cancelAll();
        }else {
            if((position+1)<audioBook.getAudioDatas().size()
                    && audioBook.getAudioDatas().get(position+1).isAvailable()) {
                // Setting last_action here means a next press after a back press lets the
                // completion listener advance on its own again.
                last_action = "com.garsarel.komarovskiy.action.newtrack";
                position = position + 1;
                lockStatusBar();
                prepareFileToPlay(position);
            }else{
                destroyPlayer();
            }
        }
    }

    /**
     * Does nothing at position 0; an empty-duration track is stepped over once. From position 2
     * with track 1 empty it lands on 0, while from 1 with track 0 empty position stays 0 and
     * prepareFileToPlay then moves forward to 1 through goToNextTrack.
     */
    public void goToBackTrack(){
        if(audioBook==null){
            mNotificationManager = NotificationManagerCompat.from(getApplicationContext());
            mNotificationManager.cancelAll();
        }else {
            if (position-1 != -1) {
                last_action = "com.garsarel.komarovskiy.action.backtrack";
                position = position - 1;
                if(audioBook.getAudioDatas().get(position).getDuration().equals("")) {
                    if (position-1 != -1) {
                        position = position - 1;
                    }
                }
                lockStatusBar();
                prepareFileToPlay(position);
            }
        }
    }

    public String getLastAction(){
        return last_action;
    }

    /**
     * Tells the activity first, then cancels the notification and releases the player; the caught
     * exceptions cover a manager or player that was never created. stopSelf ends the started
     * state, and a bound client still keeps the service alive until it unbinds.
     */
    public void destroyPlayer(){
        if(audioPlayerInterface!=null) {
            audioPlayerInterface.stopPlayerinActivity();
        }

        try {
            mNotificationManager.cancelAll();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if(mNotificationManager!=null) {
            mNotificationManager.cancelAll();
        }
    }

    @Override
    public void onDestroy() {

        // The call-state listener is unregistered here so that it no longer calls into the
        // destroyed service.
        mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            if(phoneStateListener!=null){
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }

        if(mNotificationManager!=null) {
            mNotificationManager.cancelAll();
        }
    }


    /**
     * Without a book there is nothing to pause, so only the notifications are cleared.
     */
    public void setPause(){
        if(audioBook==null){
            mNotificationManager = NotificationManagerCompat.from(getApplicationContext());
            mNotificationManager.cancelAll();
        }else {
            if(mediaPlayer!=null) {
                mediaPlayer.pause();
            }
            // false shows the play button and makes that button send the play action.
            changeNotificationPlayPause(false);

            if(audioPlayerInterface!=null) {
                audioPlayerInterface.updatePlayerToPlayState(false);
            }
        }

    }

    public void setPlay() {
        if(audioBook==null){
            mNotificationManager = NotificationManagerCompat.from(getApplicationContext());
            mNotificationManager.cancelAll();
        }else {
            // The activity is informed after the notification, so both show the playing state.
            if(mediaPlayer!=null) {
                mediaPlayer.start();
            }
            changeNotificationPlayPause(true);

            if(audioPlayerInterface!=null) {
                audioPlayerInterface.updatePlayerToPlayState(true);
            }
        }


    }


    public int getPositionInList(){
        return position;
    }

    /**
     * The player has already been reset by prepareFileToPlay; this method reads and can change the
     * shared position rather than taking the track as an argument.
     */
    void loadTrackFromInet(){
        String link;

        // A duration of "0" moves on to the following track, which also changes the chapter the
        // notification shows.
        if(audioBook.getAudioDatas().get(position).getDuration().equals("0")) {
            position = position+1;
        }

        // The remote file name is the 1-based track number padded to four digits. For example,
        // position 0 gives 0001.mp3, position 12 gives 0013.mp3 and position 99 gives 0100.mp3.
        // Local files use the 0-based position instead.
        if(position<9){
            link = "http://media.example/uploads/audio/cbacb71b/00"+"0";
        }else if(position<99){
            link = "http://media.example/uploads/audio/cbacb71b/00";
        }else{
            link = "http://media.example/uploads/audio/cbacb71b/0";
        }

        // position is incremented by one here because the remote files are numbered from one.
        final_link = link+(position+1)+ ".mp3";


        try {


            mediaPlayer.setDataSource(final_link);
            // Preparation finishes in the background, and playback then starts from the prepared
            // listener.
            mediaPlayer.prepareAsync();


        } catch (IOException e) {

            e.printStackTrace();
        }


    }

    /**
     * Passing null detaches the activity; every callback site checks for null first.
     */
    public void setCallbacks(AudioPlayerInterface callbacks) {
        audioPlayerInterface = callbacks;
    }

    /**
     * Milliseconds into the current track, or 0 when there is no player.
     */
    public int getCurrentTrackProgress(){
        int progress= 0;
        if(mediaPlayer!=null){
            progress = mediaPlayer.getCurrentPosition();
        }
        return progress;
    }

    /**
     * Milliseconds from the player, or 100 when there is no player.
     */
    public int getTrackDuration(){
        int duration = 100;
        if(mediaPlayer!=null){
            duration = mediaPlayer.getDuration();
        }
        return duration;
    }



    /**
     * The notification shows the paused state while the chosen track prepares, and setPlay
     * switches it back once it is ready.
     */
    public void setAnotherTrackFromList(int newPosition){
        changeNotificationPlayPause(false);
        position = newPosition;
        prepareFileToPlay(newPosition);
    }


    /**
     * True when there is no earlier playable track: at the first track, or at the second when the
     * first has an empty duration and goToBackTrack would have skipped it.
     */
    public boolean checkLeftId(){
        if(getPositionInList()==0) {
            return true;
        }else if((getPositionInList()==1)&&(audioBook.getAudioDatas().get(0).getDuration().equals(""))){
            return true;
        }else{
            return false;
        }
    }


    public int getBookId(){
        return book_id;
    }
    /**
     * Seeks in milliseconds relative to the current position, then asks the activity to refresh
     * its scroll position.
     */
    public void minus15sec(){
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 15000);
        setScrollDifference();
    }

    public void add15sec(){
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 15000);
        setScrollDifference();
    }

    public void setScrollDifference(){
        if(audioPlayerInterface!=null) {
            audioPlayerInterface.changeScroll();
        }
    }

    /**
     * position is an absolute offset in milliseconds, unlike the field of the same name.
     */
    public void playerSetScrollTo(int position){
        mediaPlayer.seekTo(position);
    }

    public void updateBuffer(int duration, int percent) {
        if(audioPlayerInterface!=null) {
                audioPlayerInterface.setBufferPosition(duration, percent);
        }
    }

    /**
     * prepareFileToPlay passes false while a track is loading, and the prepared callback passes
     * true.
     */
    public void setAllButtonsEnabled(boolean state){
        if(audioPlayerInterface!=null) {
            audioPlayerInterface.blockallbuttons(state);
        }
    }
    /**
     * false when no player exists.
     */
    public boolean checkifPlayerisPlayingNow(){
        boolean isPlaying=false;
        if(mediaPlayer!=null) {
            isPlaying = mediaPlayer.isPlaying();
        }
        return isPlaying;
    }

}
