/*
 * Hosts a DailyQuestionFragment full screen. Each touch-down broadcasts a popup-dismiss event on
 * the shared SelectTextEventBus, and the bus is unregistered when the activity is destroyed. Back
 * presses go only to the fragment.
 */
package com.lorlezo.module_tiku_online.activity.daily_practice

import android.os.Bundle
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.widget.text_select.SelectTextEvent
import com.lorlezo.lib_model.widget.text_select.SelectTextEventBus
import com.lorlezo.module_tiku_online.fragment.daily_practice.DailyQuestionFragment

class DailyQuestionActivity : BaseFragmentActivity() {

    /**
     * Set in initFragment, and null before that, so onBackPressed uses a safe call.
     */
    private var mFragment: DailyQuestionFragment? = null

    override fun initFragment(): Fragment {
        mFragment = DailyQuestionFragment()
        return mFragment!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs ahead of normal dispatch, so the event is sent even when a child view consumes the
        // touch.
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
        // super is not called, so back never finishes the activity unless the fragment does it.
        mFragment?.onBackPressed()
    }
}
