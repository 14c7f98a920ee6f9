/*
 * Builds a black RelativeLayout with a full-size SurfaceView at the back and three white text
 * overlays: the title at the top, a scrolling marquee at the bottom and a centred tip. It drives
 * one AliPlayer created in the constructor. setVidSts and setLocalSource reset the cached
 * position, set the tip and prepare. The player's prepared, completion, state and info callbacks
 * update the tip and the cached fields, then forward to the listeners the screen set. The owning
 * screen must call onResume, onStop and onDestroy; after onDestroy the final player field cannot
 * be replaced.
 */
package com.lorlezo.aliyunplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;
import com.lorlezo.aliyunplayer.listener.OnCompletedListener;
import com.lorlezo.aliyunplayer.listener.OnSnapShotListener;

/**
 * The course video player view: an Aliyun player with a title, a marquee line and a status tip.
 * Sources are prepared when set; the screen starts playback from its prepared listener.
 */
public class AliyunVodPlayerView extends RelativeLayout {

    /**
     * setOnScreenBrightness accepts this type but never stores it, so implementations receive no
     * calls from this view.
     */
    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    private final AliPlayer mAliPlayer;
    private final TextView mTitle;
    private final TextView mMarquee;
    private final TextView mTip;
    /**
     * Read only when the player's own callbacks fire, so the screen may set these before or after
     * a source.
     */
    private IPlayer.OnPreparedListener mOnPreparedListener;
    private IPlayer.OnCompletionListener mOnCompletionListener;
    /**
     * The last state reported by the state-changed listener; it starts at idle and is what
     * onResume checks.
     */
    private int mState = IPlayer.idle;
    /** Milliseconds played, as the player last reported them. */
    private long mCurrentPosition;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mTitle = textView(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ALIGN_PARENT_TOP);
        addView(mTitle, titleParams);
        mMarquee = textView(context);
        mMarquee.setSingleLine(true);
        mMarquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee scroll without end.
        mMarquee.setMarqueeRepeatLimit(-1);
        // A TextView marquee only scrolls while the view is selected or focused, so the view is
        // selected up front.
        mMarquee.setSelected(true);
        LayoutParams marqueeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        marqueeParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mMarquee, marqueeParams);
        mTip = textView(context);
        mTip.setGravity(Gravity.CENTER);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(CENTER_IN_PARENT);
        addView(mTip, tipParams);

        // One player for the whole life of the view; every public method delegates to it.
        mAliPlayer = AliPlayerFactory.createAliPlayer(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player draws only while a surface exists; it is detached again in
                // surfaceDestroyed so it never holds a dead surface.
                mAliPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mAliPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mAliPlayer.setDisplay(null);
            }
        });
        // Index 0 places the video beneath the three text views added earlier, so they stay
        // visible over it.
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAliPlayer.setOnStateChangedListener(state -> mState = state);
        mAliPlayer.setOnInfoListener(info -> {
            // getCurrentPosition returns this cached value rather than asking the player, so it
            // only advances as position info events arrive.
            if (info.getCode() == InfoCode.CurrentPosition) {
                mCurrentPosition = info.getExtraValue();
            }
        });
        mAliPlayer.setOnPreparedListener(() -> {
            // Clears the loading tip set by setVidSts or setLocalSource, then hands control to the
            // screen, which is expected to start playback.
            mTip.setText("");
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
        });
        mAliPlayer.setOnCompletionListener(() -> {
            // The tip stays on the screen until the next source sets the loading text.
            mTip.setText("播放完成");
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        });
    }

    private static TextView textView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        // These are raw pixel values, not dp, so the padding looks smaller on denser screens.
        textView.setPadding(24, 12, 24, 12);
        return textView;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /** This view has no brightness gesture, so the listener is never called. */
    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
    }

    /** The window brightness is set by the screen; this view shows no brightness bar. */
    public void setScreenBrightness(int brightness) {
    }

    /** This view takes no snapshots, so the listener is never called. */
    public void setOnSnapShotListener(OnSnapShotListener listener) {
    }

    /** No advert plays before the video, so the listener is never called. */
    public void setAdvCompletedListener(OnCompletedListener listener) {
    }

    public void setVideoTitle(String title) {
        mTitle.setText(title);
    }

    public void setMarqueeText(String text) {
        mMarquee.setText(text);
    }

    public void setVidSts(VidSts vidSts) {
        // Reset so that, until the first info event of the new source, no position from the
        // previous video is reported.
        mCurrentPosition = 0;
        // Cleared again by the prepared callback.
        mTip.setText("加载中...");
        mAliPlayer.setDataSource(vidSts);
        mAliPlayer.prepare();
    }

    public void setLocalSource(UrlSource source) {
        mCurrentPosition = 0;
        mTip.setText("加载中...");
        mAliPlayer.setDataSource(source);
        mAliPlayer.prepare();
    }

    /** Null until a source is prepared. */
    public MediaInfo getMediaInfo() {
        return mAliPlayer.getMediaInfo();
    }

    /** Milliseconds played. */
    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    /** Milliseconds. */
    public int getDuration() {
        // Narrowed from long to int, which holds up to 2,147,483,647 ms, about 24.8 days.
        return (int) mAliPlayer.getDuration();
    }

    public void start() {
        mAliPlayer.start();
    }

    public void pause() {
        mAliPlayer.pause();
    }

    public void seekTo(int position) {
        mAliPlayer.seekTo(position);
    }

    public void onResume() {
        // Restarts only a player the state listener last saw as paused; an idle, completed or
        // stopped player is left alone.
        if (mState == IPlayer.paused) {
            mAliPlayer.start();
        }
    }

    public void onStop() {
        // Pauses whatever the current state is; onResume restarts it because the resulting paused
        // state is recorded in mState.
        mAliPlayer.pause();
    }

    public void onDestroy() {
        // mAliPlayer is final and set only in the constructor, so this view cannot play again
        // after this call.
        mAliPlayer.release();
    }
}
