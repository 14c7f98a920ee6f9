// Stand-in for the Aliyun player SDK 5.x (com.aliyun.sdk.android:AliyunPlayer, not served): the
// error codes the code compares. The values only need to differ from each other here.
package com.aliyun.player.bean;

public enum ErrorCode {
    DOWNLOAD_ERROR_AUTH_SOURCE_NULL(1),
    ERROR_SERVER_POP_UNKNOWN(2);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
