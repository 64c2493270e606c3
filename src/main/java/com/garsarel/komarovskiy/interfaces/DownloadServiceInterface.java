package com.garsarel.komarovskiy.interfaces;

/**
 * Callbacks from DownloadAudioService to the player screen.
 */
public interface DownloadServiceInterface {
    void alertFreeSpace();

    void destryoydownload();

    void underlinedownloaded(int position);

    void showloading(boolean isDownloading);
}
