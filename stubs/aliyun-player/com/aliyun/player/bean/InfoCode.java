// Stand-in for the Aliyun player SDK 5.x (com.aliyun.sdk.android:AliyunPlayer, not served): the
// kinds of info a player reports; only the played position is reported here.
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition
}
