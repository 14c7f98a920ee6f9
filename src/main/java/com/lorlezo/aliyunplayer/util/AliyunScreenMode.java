package com.lorlezo.aliyunplayer.util;

/**
 * Inline (small) or full-screen player.
 */
public enum AliyunScreenMode {
    Small,
    Full
}
