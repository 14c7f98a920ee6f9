/*
 * Hosts a TiKuDetailFragment full screen and relays to it. Each touch-down broadcasts a
 * popup-dismiss event on the shared SelectTextEventBus, and the bus is unregistered on destroy.
 * Back presses and the collect/comment animation are forwarded to the fragment.
 */
package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.widget.text_select.SelectTextEvent
import com.lorlezo.lib_model.widget.text_select.SelectTextEventBus
import com.lorlezo.module_tiku_online.fragment.detail.TiKuDetailFragment

class TiKuQuestionDetailsActivity : BaseFragmentActivity() {

    /**
     * Null until initFragment runs, so every forwarding method uses a safe call and does nothing
     * before then.
     */
    private var mFragment: TiKuDetailFragment? = null

    override fun initFragment(): Fragment {
        mFragment = TiKuDetailFragment()
        return mFragment!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Sent on each ACTION_DOWN before normal dispatch, so listeners get it even when a child
        // view consumes the touch.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            SelectTextEventBus.getDefault().dispatch(SelectTextEvent("dismissAllPopDelayed"))
        }
        return super.dispatchTouchEvent(ev)
    }


    override fun onDestroy() {
        super.onDestroy()
        SelectTextEventBus.getDefault().unregister()
    }

    override fun onBackPressed() {
        // super is not called, so only the fragment decides whether back leaves this screen.
        mFragment?.onBackPressed()
    }

    /**
     * Public entry point for code holding this activity. It passes the view and the collected flag
     * straight to the fragment.
     */
    fun showCollCommentAnim(collView: View, isColl: Boolean) {
        mFragment?.showCollCommentAnim(collView, isColl)
    }
}
