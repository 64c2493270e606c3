package com.garsarel.komarovskiy.interfaces;

/**
 * Called on the main thread once UpdateDataASync has stored the main data.
 */
public interface ResumeActivityLoad {
    void resumeActivity();
}
