package com.lorlezo.aliyunplayer.constants;

/**
 * Process-wide switches of the player screens.
 */
public class PlayParameter {
    /** Set by the course player screen (true) and the shop detail screen (false). */
    public static boolean IS_ORIENTATION = false;
    /** While true, a prepared course video waits instead of starting by itself. */
    public static boolean IS_VIDEO = false;
}
