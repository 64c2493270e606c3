package com.garsarel.komarovskiy.receivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.garsarel.komarovskiy.interfaces.DownloadEpubInterface;

/**
 * Carries the progress of DownloadService back to the screen. It travels to the service in the
 * "receiver" extra; results arrive on the thread of the Handler it was made with, and are passed
 * on to the DownloadEpubInterface set on it, if any.
 */
public class DownloadReceiver extends ResultReceiver {

    /**
     * Result codes sent by DownloadService: the download started, its progress changed (the
     * percent is under PROGRESS), or it ended, with or without the file.
     */
    public final static int STATUS_START = 1;
    public final static int STATUS_PROGRESS = 2;
    public final static int STATUS_FINISH = 3;
    public final static String PROGRESS = "progress";

    private DownloadEpubInterface downloadEpubInterface;

    public DownloadReceiver(Handler handler) {
        super(handler);
    }

    /**
     * null detaches the screen, so results that arrive later are dropped.
     */
    public void setDownloadEpubInterface(DownloadEpubInterface downloadEpubInterface) {
        this.downloadEpubInterface = downloadEpubInterface;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (downloadEpubInterface == null) {
            return;
        }
        switch (resultCode) {
            case STATUS_START:
                downloadEpubInterface.setDownloadProgress(0);
                downloadEpubInterface.showProgressBar(true);
                break;
            case STATUS_PROGRESS:
                if (resultData != null) {
                    downloadEpubInterface.setDownloadProgress(resultData.getInt(PROGRESS, 0));
                }
                break;
            case STATUS_FINISH:
                downloadEpubInterface.showProgressBar(false);
                break;
            default:
                break;
        }
    }
}
