// Stand-in for the Aliyun player SDK 5.x (com.aliyun.sdk.android:AliyunPlayer, not served): a VOD
// source given by STS credentials, with its play config.
package com.aliyun.player.source;

import com.aliyun.player.VidPlayerConfigGen;

public class VidSts {
    private VidPlayerConfigGen playConfig;

    public void setPlayConfig(VidPlayerConfigGen playConfig) {
        this.playConfig = playConfig;
    }
}
