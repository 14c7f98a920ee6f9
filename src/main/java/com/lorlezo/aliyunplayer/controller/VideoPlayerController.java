/*
 * Builds a black FrameLayout of player controls in code and switches their visibility from player
 * state codes pushed into onStateChanged. Clicks are not handled here but forwarded to three
 * optional listeners: play, the unlock tip after a preview ends, and the full-screen toggle. State
 * shared between calls is the screen mode, the free length set by setFreeDuration and the
 * mPreviewEnded flag, which onStateChanged sets on a preview's completion and showLoadingTipView
 * clears.
 */
package com.lorlezo.aliyunplayer.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.bumptech.glide.Glide;
import com.lorlezo.aliyunplayer.util.AliyunScreenMode;

import java.util.Locale;

/**
 * The controls laid over a {@link com.lorlezo.aliyunplayer.widget.VideoPlayer}: cover image, play
 * button, tip text, length, speed label and a full-screen switch. The player reports its states
 * through {@link #onStateChanged}.
 */
public class VideoPlayerController extends FrameLayout {

    public interface OnPlayListener {
        void onPlay();
    }

    public interface OnOrientationChangeListener {
        void orientationChange(boolean fromPort, AliyunScreenMode currentMode);
    }

    public interface OnOpenNewClickListener {
        void onOpenNewClick();
    }

    /**
     * Public and toggled by the full-screen button; it starts Small, so the first press reports
     * fromPort true and switches to Full.
     */
    public AliyunScreenMode mCurrentScreenMode = AliyunScreenMode.Small;

    private final ImageView mCover;
    private final ImageView mPlay;
    private final TextView mTip;
    private final TextView mLength;
    private final TextView mSpeed;
    /**
     * Only its sign is read: above 0 makes completion show the unlock tip instead of the play
     * button.
     */
    private double mFreeDuration;
    /**
     * Set only on a preview's completion; until then the tip ignores clicks.
     */
    private boolean mPreviewEnded;
    private OnPlayListener mOnPlayListener;
    private OnOrientationChangeListener mOnOrientationChangeListener;
    private OnOpenNewClickListener mOnOpenNewClickListener;

    public VideoPlayerController(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mCover = new ImageView(context);
        mCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Children of a FrameLayout draw in the order added, so the cover goes first and every
        // control added after sits on top of it.
        addView(mCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlay = new ImageView(context);
        mPlay.setImageResource(android.R.drawable.ic_media_play);
        addView(mPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTip = textView(context);
        mTip.setVisibility(GONE);
        // The tip shares the center with the play button; showLoadingTipView hides the button
        // before showing the tip so the two do not overlap.
        addView(mTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLength = textView(context);
        addView(mLength, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        mSpeed = textView(context);
        mSpeed.setText("1.0X");
        mSpeed.setVisibility(GONE);
        // The speed label always reads 1.0X; setShowSpeed changes only its visibility.
        addView(mSpeed, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ImageView fullScreen = new ImageView(context);
        fullScreen.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        // Each listener is optional; a click with no listener set does nothing.
        mPlay.setOnClickListener(v -> {
            if (mOnPlayListener != null) {
                mOnPlayListener.onPlay();
            }
        });
        mTip.setOnClickListener(v -> {
            if (mPreviewEnded && mOnOpenNewClickListener != null) {
                mOnOpenNewClickListener.onOpenNewClick();
            }
        });
        fullScreen.setOnClickListener(v -> {
            boolean fromPort = mCurrentScreenMode == AliyunScreenMode.Small;
            // The mode flips before the listener runs, so the listener sees the new mode: from
            // Small, fromPort is true and currentMode is Full; from Full, fromPort is false and
            // currentMode is Small.
            mCurrentScreenMode = fromPort ? AliyunScreenMode.Full : AliyunScreenMode.Small;
            if (mOnOrientationChangeListener != null) {
                mOnOrientationChangeListener.orientationChange(fromPort, mCurrentScreenMode);
            }
        });
    }

    private static TextView textView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(16, 8, 16, 8);
        return textView;
    }

    public void setImage(String url) {
        Glide.with(mCover).load(url).into(mCover);
    }

    /** Video length in milliseconds, shown as m:ss. */
    public void setLength(long length) {
        // Integer division drops the leftover milliseconds: 125500 ms gives 125 s, shown as
        // "2:05"; Locale.US keeps the digits ASCII.
        long seconds = length / 1000;
        mLength.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    /**
     * Seconds that may be watched before unlocking; 0 means the whole video. When a preview ends,
     * the tip offers the unlock, which calls the open-new listener.
     */
    public void setFreeDuration(double freeDuration) {
        mFreeDuration = freeDuration;
    }

    public void setShowSpeed(boolean show) {
        mSpeed.setVisibility(show ? VISIBLE : GONE);
    }

    public void showLoadingTipView() {
        // Clearing the flag here makes the loading tip inert to clicks.
        mPreviewEnded = false;
        mPlay.setVisibility(GONE);
        mTip.setText("加载中...");
        mTip.setVisibility(VISIBLE);
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mOnPlayListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        mOnOrientationChangeListener = listener;
    }

    public void setOnOpenNewClicklistener(OnOpenNewClickListener listener) {
        mOnOpenNewClickListener = listener;
    }

    /**
     * Shows the controls that fit the player state (an {@link IPlayer} state code).
     */
    public void onStateChanged(int state) {
        // Prepared only hides the loading tip and keeps the cover; started hides cover, button and
        // tip; paused and stopped bring back only the play button, leaving the cover hidden.
        switch (state) {
            case IPlayer.prepared:
                mTip.setVisibility(GONE);
                break;
            case IPlayer.started:
                mCover.setVisibility(GONE);
                mPlay.setVisibility(GONE);
                mTip.setVisibility(GONE);
                break;
            case IPlayer.completion:
                mCover.setVisibility(VISIBLE);
                // In the preview branch the play button stays hidden as started left it, so the
                // tip is the only way on; otherwise replay goes through the play button.
                if (mFreeDuration > 0) {
                    mPreviewEnded = true;
                    mTip.setText("试看结束，开通后观看完整视频");
                    mTip.setVisibility(VISIBLE);
                } else {
                    mPlay.setVisibility(VISIBLE);
                }
                break;
            case IPlayer.idle:
                mCover.setVisibility(VISIBLE);
                mPlay.setVisibility(VISIBLE);
                mTip.setVisibility(GONE);
                break;
            case IPlayer.paused:
            case IPlayer.stopped:
                mPlay.setVisibility(VISIBLE);
                break;
            // Any other state code leaves the controls as they are.
            default:
                break;
        }
    }
}
