package com.garsarel.komarovskiy.interfaces;

/**
 * Tap on a chapter row of the audio book, by its position in the list.
 */
public interface AudioItemClickListener {
    void audioItemClicked(int position);
}
