// Stand-in for the Aliyun player SDK 5.x (com.aliyun.sdk.android:AliyunPlayer, not served): the
// player type AliPlayerFactory hands out.
package com.aliyun.player;

public interface AliPlayer extends IPlayer {
}
