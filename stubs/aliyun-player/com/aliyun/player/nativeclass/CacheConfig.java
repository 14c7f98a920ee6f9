// Stand-in for the Aliyun player SDK 5.x (com.aliyun.sdk.android:AliyunPlayer, not served): the
// play cache switch. The no-media player caches nothing either way.
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable;
}
