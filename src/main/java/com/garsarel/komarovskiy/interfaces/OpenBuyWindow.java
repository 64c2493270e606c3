package com.garsarel.komarovskiy.interfaces;

/**
 * Opens the "buy all books" flow of the host activity.
 */
public interface OpenBuyWindow {
    void buyWindow();
}
