/*
 * Downloads the tracks of one audio book, one after another, into the app's files directory, while
 * a bound client reads progress and receives callbacks. onStartCommand reads the book from the
 * intent, adds up the track sizes into max and starts a DownloadFileFromURL task. Each task
 * fetches or skips the file for the current position. Its onPostExecute then either moves to the
 * next position and starts a new task, or stops the service. The fields position, progress,
 * downloading, audioFile and the streams are shared by the background thread, the main thread and
 * the client. Callbacks reach the client only after setCallbacks is called on the bound instance.
 */
package com.garsarel.komarovskiy.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.NetworkOnMainThreadException;
import android.os.StatFs;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.data.AudioBook;
import com.garsarel.komarovskiy.data.AudioData;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.interfaces.DownloadServiceInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAudioService extends Service {
    /**
     * Cleared only when a track did not fit in free space; onPostExecute then asks the client to
     * show the free-space alert.
     */
    boolean isfreespace = true;
    /**
     * Set at start, and cleared on failure, lack of space, the end of the book or destroy; the
     * copy loop and onPostExecute read it to decide whether to keep writing and whether to go on.
     */
    volatile boolean downloading = false;
    AudioBook audioBook;
    /**
     * Index of the current track in the book's list; it also names the local file and indexes
     * Constants.audioSizes.
     */
    int position = 0;
    /**
     * Bytes written or already on disk, summed over all tracks; written on the background thread
     * and read by the client.
     */
    volatile int progress = 0;
    /**
     * Sum of getSize() over the book's tracks, added up in onStartCommand.
     */
    int max = 0;
    String final_link = "";
    File audioFile;
    /**
     * Streams of the track in progress, kept as fields so onDestroy can close them.
     */
    InputStream input;
    OutputStream output;
    DownloadFileFromURL downloadFileFromURL;
    private IBinder mBinder = new MyBinder();
    private DownloadServiceInterface downloadServiceInterface;
    DBManager dbManager;

    /**
     * Free space of the files directory, where the tracks are saved.
     */
    @SuppressLint("NewApi")
    private long getFreeSpace() {
        // StatFs.getAvailableBytes exists only from API 18; older versions use File.getFreeSpace
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StatFs stats = new StatFs(getFilesDir().getPath());
            return stats.getAvailableBytes();
        } else {
            return getFilesDir().getFreeSpace();
        }
    }

    /**
     * Forwards to the client only while one is registered; the other forwarding methods below use
     * the same null check.
     */
    public void alertspace(){
        if (downloadServiceInterface!=null)
            downloadServiceInterface.alertFreeSpace();
    }

    /**
     * stopSelf leads to onDestroy, which cancels any running task and closes the streams.
     */
    public void destroyDownload(){
        destryoydownload();
        stopSelf();
    }

    public void destryoydownload(){
        if (downloadServiceInterface!=null)
            downloadServiceInterface.destryoydownload();
    }

    /**
     * Valid only after onStartCommand has set audioBook.
     */
    public String getBookName(){
        return audioBook.getNameBook();
    }

    public int getBook_id(){
        return audioBook.getIdBook();
    }

    public int getPosition() {
        return position;
    }

    public int getmax(){
        return max;
    }

    public int getprogress(){
        return progress;
    }

    public boolean isDownloading(){
        return downloading;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients get this instance through MyBinder.getService, then poll it and call
        // setCallbacks.
        return mBinder;
    }

    /**
     * Clearing downloading first stops a running copy loop from writing, and cancel(true) makes
     * onCancelled delete the partial file. The streams are null if no track was opened, and
     * closing a network stream here can raise NetworkOnMainThreadException; the catch covers both
     * cases.
     */
    public void onDestroy(){
        downloading = false;
        if (downloadFileFromURL!=null)
            downloadFileFromURL.cancel(true);
        try {
            output.flush();
            output.close();
            input.close();
        }catch (IOException|NetworkOnMainThreadException|NullPointerException e){e.printStackTrace();}
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The extra must hold a parcelable AudioBook.
        audioBook = intent.getParcelableExtra("audioBook");
        for (int i = 0; i < audioBook.getAudioDatas().size(); i++)
            max += audioBook.getAudioDatas().get(i).getSize();
        // onPostExecute moves on to the next track only while this flag holds, so it is set before
        // the first task starts.
        downloading = true;
        updateDownloadStage(true);
        downloadFileFromURL = new DownloadFileFromURL();
        downloadFileFromURL.execute();
        // If the process is killed, the system does not recreate the service.
        return Service.START_NOT_STICKY;
    }

    public void setCallbacks(DownloadServiceInterface callbacks) {
        downloadServiceInterface = callbacks;
    }

    public void underlinedownloaded(int position){
        if (downloadServiceInterface!=null)
            downloadServiceInterface.underlinedownloaded(position);
    }

    public void updateDownloadStage(boolean isDownloading){
        if (downloadServiceInterface!=null)
            downloadServiceInterface.showloading(isDownloading);
    }

    /**
     * Handles one track per instance; an AsyncTask runs only once, so onPostExecute creates a new
     * one for each following track.
     */
    class DownloadFileFromURL extends AsyncTask<Void, Void, Void> {
        boolean stroageok = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            dbManager = DBManager.getInstance(DownloadAudioService.this);
            try {
                // A track with an empty duration is skipped by moving to the next index before the
                // file name is built; only one such track in a row is skipped.
                if (audioBook.getAudioDatas().get(position).getDuration().equals(""))
                    position++;
                String dirpath = getFilesDir().getAbsolutePath();
                File dir = new File(dirpath);

                if (!dir.exists()) {
                    dir.mkdirs();
                    dir.mkdirs();
                }
                // Each track is stored as index.mp3. A file that already exists counts as
                // downloaded and only adds its size to progress.
                audioFile = new File(dirpath + "/" + position + ".mp3");
                if (!audioFile.exists()) {
                    long availablestoragesize = getFreeSpace();
                    dbManager.open();
                    int size = Constants.audioSizes[position];
                    dbManager.close();
                    // The size needed comes from Constants.audioSizes at the same index. If free
                    // space is smaller, the task marks the lack of space and returns before any
                    // file is created.
                    if (availablestoragesize >= size) {
                        // track numbers are zero-padded to four digits
                        String link = position < 9 ? "http://media.example/uploads/audio/cbacb71b/00" + "0" : position < 99 ? "http://media.example/uploads/audio/cbacb71b/00" : "http://media.example/uploads/audio/cbacb71b/0";
                        // The remote number is position + 1, padded to four digits by the choice
                        // of prefix: position 4 gives 0005, position 41 gives 0042, position 120
                        // gives 0121.
                        final_link = link + (position + 1) + ".mp3";
                        URL finalurl = new URL(final_link);
                        URLConnection connection = finalurl.openConnection();
                        connection.connect();

                        // Reads through an 8 KB buffer, copied 1 KB at a time.
                        input = new BufferedInputStream(finalurl.openStream(), 8 * 1024);

                        output = new FileOutputStream(audioFile);

                        byte[] data = new byte[1024];
                        int count;
                        // Once downloading is cleared, the rest of the stream is still read but
                        // not written; onPostExecute, or onCancelled when the service is
                        // destroyed, then deletes the partial file.
                        while ((count = input.read(data)) != -1) {
                            if (downloading) {
                                output.write(data, 0, count);
                                progress += count;
                            }
                        }
                        output.flush();
                        output.close();
                        input.close();
                    } else {
                        stroageok = false;
                        downloading = false;
                        isfreespace = false;
                        return null;
                    }
                } else
                    progress += audioBook.getAudioDatas().get(position).getSize();
            } catch (Exception e) {
                // A failure stops the download: onPostExecute then deletes the partial file and
                // stops the service, which closes the streams.
                e.printStackTrace();
                downloading = false;
            }
            return null;
        }

        /**
         * Runs instead of onPostExecute when the service is destroyed mid-download, so this
         * track's partial file is deleted here. A task cancelled before it ran has not named its
         * file yet and deletes nothing.
         */
        @Override
        protected void onCancelled() {
            downloading = false;
            if (audioFile != null && audioFile.getName().equals(position + ".mp3"))
                audioFile.delete();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If the flag still holds, this track finished. The next task starts only when a next
            // track exists and is available; otherwise the download ends.
            if (downloading) {
                underlinedownloaded(position);
                if (position + 1 < audioBook.getAudioDatas().size())
                    if (audioBook.getAudioDatas().get(position + 1).isAvailable()) {
                        position += 1;
                        downloadFileFromURL = new DownloadFileFromURL();
                        downloadFileFromURL.execute();
                    } else {
                        downloading = false;
                        destroyDownload();
                    }
                else {
                    downloading = false;
                    destroyDownload();
                }
            } else {
                // Any stop before the end deletes the current track's file; files of earlier
                // tracks stay.
                if (audioFile.exists())
                    audioFile.delete();
                if (!isfreespace)
                    alertspace();
                destroyDownload();
            }
        }
    }

    /**
     * Local binder that hands clients in the same process this service instance.
     */
    public class MyBinder extends Binder {
        public DownloadAudioService getService() {
            return DownloadAudioService.this;
        }
    }
}
