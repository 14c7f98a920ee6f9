/*
 * Drives the fragment's text-to-speech playback UI. onStart spins the audio icon. onDone waits 300
 * ms and then either plays the next entry of the presenter's voicePlayList or resets the play
 * button. onError stops audio and shows a toast. It mutates shared fragment state, namely
 * audioRotateAnimator and the presenter's playTempTime and currentPlayIndex. UI work is posted
 * through runOnUiThread or observed on the main scheduler.
 */
package com.lorlezo.module_tiku_online.fragment.test_center

import android.animation.ObjectAnimator
import android.speech.tts.UtteranceProgressListener
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.widget.AttachButton
import com.lorlezo.module_tiku_online.R
import com.wind.me.xskinloader.SkinManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 文字转语音进度
 */
internal class AudioProgressListener(private val fragment: QuestionTestCenterFragment) : UtteranceProgressListener() {
    override fun onStart(utteranceId: String?) {
        fragment.mActivity.runOnUiThread {
            // The spin runs only while the floating audio button is visible.
            if(fragment.requireView().findViewById<AttachButton>(R.id.ab_audio).visibility==View.VISIBLE){
                // isRunning != true also covers a null animator. A spin that is already running is
                // left alone, so a new utterance does not restart it.
                if(fragment.audioRotateAnimator?.isRunning!=true){
                    fragment.audioRotateAnimator?.cancel()
                    // Rotates from the current angle to that angle plus 360, so a restarted spin
                    // continues from where the cancelled one stopped.
                    fragment.audioRotateAnimator = ObjectAnimator.ofFloat(
                            fragment.requireView().findViewById<TextView>(R.id.tv_audio_type_1),
                            "rotation",
                            fragment.requireView().findViewById<TextView>(R.id.tv_audio_type_1).rotation,
                            fragment.requireView().findViewById<TextView>(R.id.tv_audio_type_1).rotation + 360f)
                    // One turn takes 12 seconds at constant speed. A repeat count of -1 means it
                    // repeats indefinitely until cancelled.
                    fragment.audioRotateAnimator?.duration = 12000L
                    fragment.audioRotateAnimator?.interpolator = LinearInterpolator()
                    fragment.audioRotateAnimator?.repeatCount = -1
                    fragment.audioRotateAnimator?.start()
                }
            }
        }
    }

    override fun onDone(utteranceId: String?) {
        // Does nothing if mTts is null. Inside this block, isSpeaking refers to mTts.
        fragment.mTts?.apply {
            if(fragment.requireView().findViewById<AttachButton>(R.id.ab_audio).visibility==View.VISIBLE){
                fragment.mActivity.runOnUiThread {
                    // The spin stops after each utterance, and the next onStart starts it again.
                    fragment.audioRotateAnimator?.cancel()
                    val disposable = Observable.timer(300, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // Advances only if more than 300 ms have passed since the last
                                // advance and the engine is silent. For example, if playTempTime
                                // is 1000 and now is 1250, the call does nothing, which prevents
                                // close onDone calls from skipping entries.
                                if (TimeUtils.getNowMills() - fragment.mPresenter.playTempTime > 300&&!isSpeaking) {
                                    fragment.mPresenter.playTempTime = TimeUtils.getNowMills()
                                    // Example: with 3 entries and the index at 1, 3 > 2 holds, so
                                    // the index becomes 2 and the last entry plays. At index 2, 3
                                    // > 3 fails and playback ends.
                                    if (fragment.mPresenter.voicePlayList.size > fragment.mPresenter.currentPlayIndex + 1) {
                                        fragment.mPresenter.currentPlayIndex++
                                        fragment.viewModel?.playTCAllIndexChange?.postValue(fragment.mPresenter.currentPlayIndex)
                                        val sb = fragment.mPresenter.voicePlayList[fragment.mPresenter.currentPlayIndex]
                                        fragment.playText(sb)
                                    } else {
                                        // -1 tells observers that no entry is playing. Tag 2 and
                                        // the start icon put the play button back in its idle
                                        // state.
                                        fragment.viewModel?.playTCAllIndexChange?.postValue(-1)
                                        fragment.requireView().findViewById<ImageView>(R.id.iv_play_audio).setTag(2)
                                        fragment.requireView().findViewById<ImageView>(R.id.iv_play_audio).setImageDrawable(SkinManager.get().getDrawable(R.drawable.icon_start_3))


                                    }
                                }
                            }
                    // Registered with the fragment's disposables.
                    fragment.addDispose(disposable)
                }
            }
        }

    }

    override fun onError(utteranceId: String?) {
        fragment.mActivity.runOnUiThread {
            // Posted to the UI thread because stopAudio touches views.
            fragment.stopAudio()
        }
        ToastUtils.showShort("当前设备不支持文字转语音")
    }
}
