// Stand-in for the Aliyun player SDK 5.x (com.aliyun.sdk.android:AliyunPlayer, not served). The
// player it makes has no media engine: it takes any source as a silent clip of CLIP_MS, reports
// it prepared, and while started its clock runs (reported each second as CurrentPosition info)
// until the clip ends. Callbacks come on the main thread after the call that causes them, as the
// SDK's do; stop/reset/release cancel pending ones.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidSts;

/**
 * setDataSource clears pending callbacks, rewinds the clock and moves to initialized; prepare
 * posts the move to prepared with a MediaInfo of CLIP_MS; start records the uptime and posts a
 * tick one second later that reports the position and re-posts itself until the clip ends. The
 * current position is the stored position plus the uptime elapsed since startedAt while started,
 * and pause, stop and seekTo fold that back into position.
 */
public class AliPlayerFactory {

    /**
     * The context is ignored here, unlike the SDK, whose player is built on it.
     */
    public static AliPlayer createAliPlayer(Context context) {
        return new NoMediaPlayer();
    }

    /** The length every source plays for, in milliseconds. */
    static final int CLIP_MS = 10 * 60 * 1000;

    private static final class NoMediaPlayer implements AliPlayer {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Runnable tick = this::tick;
        private OnInfoListener infoListener;
        /** The position when the clock last stopped or jumped, and the uptime it ran from. */
        private long position;
        private long startedAt;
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
        public void setOnInfoListener(OnInfoListener listener) {
            infoListener = listener;
        }

        @Override
        public void setCacheConfig(CacheConfig config) {
        }

        /**
         * Ignored here, so nothing is drawn on the surface, unlike the SDK, which renders the
         * video onto it.
         */
        @Override
        public void setDisplay(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged() {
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
            position = 0;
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
                mediaInfo = new MediaInfo(CLIP_MS);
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
            if (state == completion) {
                position = 0;
            }
            startedAt = SystemClock.uptimeMillis();
            setState(started);
            main.postDelayed(tick, 1000);
        }

        /** Reports the position each second while started, and completes at the clip's end. */
        private void tick() {
            long now = currentPosition();
            report(now);
            if (now >= CLIP_MS) {
                position = CLIP_MS;
                setState(completion);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            } else {
                main.postDelayed(tick, 1000);
            }
        }

        private long currentPosition() {
            return state == started ? Math.min(CLIP_MS, position + SystemClock.uptimeMillis() - startedAt) : position;
        }

        private void report(long now) {
            if (infoListener != null) {
                infoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, now));
            }
        }

        @Override
        public void pause() {
            if (state == started) {
                main.removeCallbacksAndMessages(null);
                position = currentPosition();
                setState(paused);
            }
        }

        @Override
        public void stop() {
            main.removeCallbacksAndMessages(null);
            position = currentPosition();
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
            infoListener = null;
        }

        /** Moves the clock to [position] (within the clip) and reports it. */
        @Override
        public void seekTo(long position) {
            if (mediaInfo == null) {
                return;
            }
            this.position = Math.max(0, Math.min(CLIP_MS, position));
            startedAt = SystemClock.uptimeMillis();
            report(this.position);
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
