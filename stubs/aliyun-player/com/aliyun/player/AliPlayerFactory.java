// Stand-in for the Aliyun player SDK 5.x (com.aliyun.sdk.android:AliyunPlayer, not served). The
// player it makes has no media engine: it takes any source, reports it prepared (duration 0),
// and once started it stays at the start, as nothing plays. Callbacks come on the main
// thread after the call that causes them, as the SDK's do; stop/reset/release cancel pending ones.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidSts;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new NoMediaPlayer();
    }

    private static final class NoMediaPlayer implements AliPlayer {
        private final Handler main = new Handler(Looper.getMainLooper());
        private OnPreparedListener preparedListener;
        private OnCompletionListener completionListener;
        private OnStateChangedListener stateChangedListener;
        private Object source;
        private MediaInfo mediaInfo;
        private int state = idle;

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            preparedListener = listener;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            completionListener = listener;
        }

        @Override
        public void setOnStateChangedListener(OnStateChangedListener listener) {
            stateChangedListener = listener;
        }

        @Override
        public void setCacheConfig(CacheConfig config) {
        }

        @Override
        public void setDataSource(UrlSource source) {
            setSource(source);
        }

        @Override
        public void setDataSource(VidAuth source) {
            setSource(source);
        }

        @Override
        public void setDataSource(VidSts source) {
            setSource(source);
        }

        private void setSource(Object newSource) {
            main.removeCallbacksAndMessages(null);
            source = newSource;
            mediaInfo = null;
            setState(initialized);
        }

        @Override
        public void prepare() {
            if (source == null) {
                return;
            }
            main.post(() -> {
                if (state != initialized) {
                    return;
                }
                mediaInfo = new MediaInfo(0);
                setState(prepared);
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            });
        }

        @Override
        public void start() {
            if (state != prepared && state != paused && state != completion) {
                return;
            }
            // Nothing to play: it stays started at the start until paused or stopped.
            setState(started);
        }

        @Override
        public void pause() {
            if (state == started) {
                main.removeCallbacksAndMessages(null);
                setState(paused);
            }
        }

        @Override
        public void stop() {
            main.removeCallbacksAndMessages(null);
            if (state != idle) {
                setState(stopped);
            }
        }

        @Override
        public void reset() {
            main.removeCallbacksAndMessages(null);
            source = null;
            mediaInfo = null;
            setState(idle);
        }

        @Override
        public void release() {
            reset();
            preparedListener = null;
            completionListener = null;
            stateChangedListener = null;
        }

        /** No media, so there is nowhere to seek to. */
        @Override
        public void seekTo(long position) {
        }

        @Override
        public long getDuration() {
            return mediaInfo == null ? 0 : mediaInfo.getDuration();
        }

        @Override
        public MediaInfo getMediaInfo() {
            return mediaInfo;
        }

        private void setState(int newState) {
            if (state == newState) {
                return;
            }
            state = newState;
            if (stateChangedListener != null) {
                stateChangedListener.onStateChanged(newState);
            }
        }
    }
}
