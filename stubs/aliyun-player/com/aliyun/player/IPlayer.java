// Stand-in for the Aliyun player SDK 5.x (com.aliyun.sdk.android:AliyunPlayer, not served): the
// player interface, its listeners and its state codes, as the code and the aliyunplayer views use
// them.
package com.aliyun.player;

import android.view.SurfaceHolder;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidSts;

public interface IPlayer {
    int idle = 0;
    int initialized = 1;
    int prepared = 2;
    int started = 3;
    int paused = 4;
    int stopped = 5;
    int completion = 6;
    int error = 7;

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setCacheConfig(CacheConfig config);

    void setDisplay(SurfaceHolder holder);

    void surfaceChanged();

    void setDataSource(UrlSource source);

    void setDataSource(VidAuth source);

    void setDataSource(VidSts source);

    void prepare();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long position);

    /** Duration of the prepared media in milliseconds. */
    long getDuration();

    /** Null until the player is prepared. */
    MediaInfo getMediaInfo();
}
