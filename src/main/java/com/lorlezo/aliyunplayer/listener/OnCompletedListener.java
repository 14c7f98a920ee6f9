package com.lorlezo.aliyunplayer.listener;

/**
 * The advert before a video has finished.
 */
public interface OnCompletedListener {
    void onCompleted();
}
