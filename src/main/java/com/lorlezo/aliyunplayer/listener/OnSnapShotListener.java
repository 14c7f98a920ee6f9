package com.lorlezo.aliyunplayer.listener;

import android.graphics.Bitmap;

/**
 * A snapshot of the current video frame was taken.
 */
public interface OnSnapShotListener {
    void onSnapShot(Bitmap bitmap, int width, int height);
}
