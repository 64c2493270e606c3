package com.garsarel.komarovskiy.interfaces;

/**
 * Callbacks from AudioService to the player screen.
 */
public interface AudioPlayerInterface {
    void blockallbuttons(boolean block);

    void updatePlayerToPlayState(boolean playing);

    void changeScroll();

    void stopPlayerinActivity();

    /**
     * AudioService passes (duration, percent) in that order.
     */
    void setBufferPosition(int duration, int percent);
}
