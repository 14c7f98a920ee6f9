/*
 * Wraps a lazily created AliPlayer in a black FrameLayout with a controller drawn on top. The
 * first setUp creates the player through player(), which wires an auto-start prepared listener and
 * a state listener and adds a SurfaceView at index 0 beneath the controller. release drops the
 * player; the next setUp builds a new one, and because the SurfaceView survives, it attaches the
 * new player to the held surface holder. State changes are mirrored in mState for onResume and
 * forwarded to the controller.
 */
package com.lorlezo.aliyunplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
    /**
     * Null before the first setUp and again after release; pause and onResume do nothing while it
     * is null.
     */
    private AliPlayer mPlayer;
    private SurfaceView mSurfaceView;
    /**
     * Holds the surface between surfaceCreated and surfaceDestroyed, so a player created later can
     * be attached to an existing surface.
     */
    private SurfaceHolder mSurfaceHolder;
    private VideoPlayerController mController;
    /**
     * The last state from the player's listener; onResume checks it.
     */
    private int mState = IPlayer.idle;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setController(VideoPlayerController controller) {
        // Only one controller overlay is kept; the previous one is removed first.
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        // A view that already has a parent cannot be added to another, so the controller is
        // detached from its old parent first.
        if (controller.getParent() != null) {
            ((ViewGroup) controller.getParent()).removeView(controller);
        }
        // With no index, the controller is added after the surface view and is drawn above the
        // video.
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(VidAuth vidAuth) {
        if (vidAuth == null) {
            // A null VidAuth is ignored: no player is created and nothing is prepared.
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
            // Reads the mPlayer field when the callback fires, so it starts whichever player
            // currently owns the field.
            mPlayer.setOnPreparedListener(() -> mPlayer.start());
            mPlayer.setOnStateChangedListener(state -> {
                mState = state;
                if (mController != null) {
                    mController.onStateChanged(state);
                }
            });
            // The surface view is created only once; players created after a release reuse it.
            if (mSurfaceView == null) {
                mSurfaceView = new SurfaceView(getContext());
                mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        mSurfaceHolder = holder;
                        // Surface callbacks can arrive while no player exists, for example after
                        // release, hence the null checks.
                        if (mPlayer != null) {
                            mPlayer.setDisplay(holder);
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        if (mPlayer != null) {
                            mPlayer.surfaceChanged();
                        }
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        mSurfaceHolder = null;
                        if (mPlayer != null) {
                            mPlayer.setDisplay(null);
                        }
                    }
                });
                addView(mSurfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else if (mSurfaceHolder != null) {
                // The surface already exists, so surfaceCreated will not fire again, and the new
                // player must be attached here.
                mPlayer.setDisplay(mSurfaceHolder);
            }
        }
        return mPlayer;
    }

    /**
     * Stops and clears the current source; the player can be set up again afterwards.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            // Cleared so that the next setUp creates a fresh player through player().
            mPlayer = null;
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void onResume() {
        // Resumes only when the last reported state was paused.
        if (mPlayer != null && mState == IPlayer.paused) {
            mPlayer.start();
        }
    }

    /**
     * Sizes the player to the given box, e.g. the full-screen container.
     */
    public void setChangeConfiguration(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view is attached there are no layout params, and the call changes nothing.
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }
}
