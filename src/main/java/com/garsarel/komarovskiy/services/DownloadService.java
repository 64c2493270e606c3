package com.garsarel.komarovskiy.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.receivers.DownloadReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Started and bound service that downloads the EPUB file of one book into
 * getExternalFilesDir(null)/<key>.epub, where ActivityShowArticles looks for it. The key comes in
 * the "url" extra. Progress goes in percent (0..100, the progress bar's range) to the
 * ResultReceiver of the "receiver" extra; the service stops itself when the download ends.
 */
public class DownloadService extends Service {
    private IBinder mBinder = new MyBinder();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared by onDestroy, so a running read loop stops and drops the partial file.
     */
    private volatile boolean downloading = false;
    private String bookKey;
    private String bookName;
    private int bookId = -1;
    private ResultReceiver receiver;

    public String getBookName() {
        return bookName;
    }

    public int getBookId() {
        return bookId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        downloading = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One book at a time. ActivityShowArticles names the book being loaded instead of starting
        // another one, so a second start while downloading is ignored.
        if (intent == null || downloading) {
            return Service.START_NOT_STICKY;
        }
        bookKey = intent.getStringExtra("url");
        // Outside this process the extra arrives as a plain ResultReceiver that forwards to the
        // DownloadReceiver, so it is read as a ResultReceiver.
        receiver = intent.getParcelableExtra("receiver");
        bookId = intent.getIntExtra("bookid", -1);
        bookName = intent.getStringExtra("name");
        if (bookKey == null) {
            send(DownloadReceiver.STATUS_FINISH, null);
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        downloading = true;
        send(DownloadReceiver.STATUS_START, null);
        new Thread(new DownloadEpub(bookKey)).start();
        // START_NOT_STICKY keeps the system from restarting the service with a null intent.
        return Service.START_NOT_STICKY;
    }

    /**
     * Results are sent from the main thread, in the order they were made. The screen's receiver
     * runs them on its own Handler anyway; sending from the main thread keeps its callbacks off
     * the download thread also where send calls onReceiveResult directly.
     */
    private void send(final int resultCode, final Bundle resultData) {
        final ResultReceiver resultReceiver = receiver;
        if (resultReceiver == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            resultReceiver.send(resultCode, resultData);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resultReceiver.send(resultCode, resultData);
                }
            });
        }
    }

    private void sendProgress(int progress) {
        Bundle bundle = new Bundle();
        bundle.putInt(DownloadReceiver.PROGRESS, progress);
        send(DownloadReceiver.STATUS_PROGRESS, bundle);
    }

    /**
     * Reads the file into "<key>.epub.part" and renames it to "<key>.epub" only when it is
     * complete, so a broken download never looks like a downloaded book.
     */
    private class DownloadEpub implements Runnable {
        private String key;

        DownloadEpub(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            boolean success = false;
            int lastProgress = 0;
            File dir = getExternalFilesDir(null);
            File tempFile = null;
            HttpURLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                if (dir == null) {
                    throw new IOException("No external files dir");
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, key + ".epub");
                tempFile = new File(dir, key + ".epub.part");

                URL url = new URL(Constants.LINK_EPUB + key + ".epub");
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                // -1 when the server does not tell the size; the progress then stays at 0 until
                // the end.
                long length = connection.getContentLength();

                input = new BufferedInputStream(connection.getInputStream(), 8 * 1024);
                output = new FileOutputStream(tempFile);

                byte[] data = new byte[8 * 1024];
                long total = 0;
                int count;
                while (downloading && (count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                    total += count;
                    if (length > 0) {
                        int progress = (int) (total * 100 / length);
                        // Only changes are sent, at most 100 results per file.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            sendProgress(progress);
                        }
                    }
                }
                output.flush();
                output.close();
                output = null;

                // A stopped loop or a short body leaves the file incomplete.
                if (downloading && (length <= 0 || total == length)) {
                    if (file.exists()) {
                        file.delete();
                    }
                    success = tempFile.renameTo(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                if (!success && tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
            }

            // Without a size the bar has stayed at 0; a complete file ends at 100 in any case.
            if (success && lastProgress != 100) {
                sendProgress(100);
            }
            send(DownloadReceiver.STATUS_FINISH, null);
            // Stopped on the main thread, where onStartCommand runs, so a start cannot slip in
            // between clearing the flag and stopping.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    downloading = false;
                    stopSelf();
                }
            });
        }
    }

    /**
     * Hands bound clients the service instance for getBookName and getBookId.
     */
    public class MyBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
