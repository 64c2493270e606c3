package com.garsarel.komarovskiy.interfaces;

/**
 * Progress of an EPUB download, forwarded by DownloadReceiver.
 */
public interface DownloadEpubInterface {
    void setDownloadProgress(int progress);

    void showProgressBar(boolean show);
}
