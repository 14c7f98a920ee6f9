package com.lorlezo.aliyunplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.lorlezo.aliyunplayer.controller.VideoPlayerController;

/**
 * An inline video player: an Aliyun player under a {@link VideoPlayerController}. A source given
 * to setUp is prepared and starts by itself.
 */
public class VideoPlayer extends FrameLayout {
    private AliPlayer mPlayer;
    private VideoPlayerController mController;
    private int mState = IPlayer.idle;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setController(VideoPlayerController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        if (controller.getParent() != null) {
            ((ViewGroup) controller.getParent()).removeView(controller);
        }
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(VidAuth vidAuth) {
        if (vidAuth == null) {
            return;
        }
        player().setDataSource(vidAuth);
        mPlayer.prepare();
    }

    public void setUp(UrlSource source) {
        player().setDataSource(source);
        mPlayer.prepare();
    }

    private AliPlayer player() {
        if (mPlayer == null) {
            mPlayer = AliPlayerFactory.createAliPlayer(getContext());
            mPlayer.setOnPreparedListener(() -> mPlayer.start());
            mPlayer.setOnStateChangedListener(state -> {
                mState = state;
                if (mController != null) {
                    mController.onStateChanged(state);
                }
            });
        }
        return mPlayer;
    }

    /**
     * Stops and clears the current source; the player can be set up again afterwards.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.reset();
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void onResume() {
        if (mPlayer != null && mState == IPlayer.paused) {
            mPlayer.start();
        }
    }

    /**
     * Sizes the player to the given box, e.g. the full-screen container.
     */
    public void setChangeConfiguration(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }
}
