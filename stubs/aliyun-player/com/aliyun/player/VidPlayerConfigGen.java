// Stand-in for the Aliyun player SDK 5.x (com.aliyun.sdk.android:AliyunPlayer, not served): the
// play config of a VidSts source.
package com.aliyun.player;

public class VidPlayerConfigGen {
    private int previewTime;

    /** Free preview length in seconds. */
    public void setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
    }
}
