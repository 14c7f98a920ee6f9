package com.lorlezo.module_tiku_online.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils

/**
 * Question pager. Swiping can be switched off (pages then change only in code), and in the trial
 * model ("试看", only the first 5 questions) the user can't swipe past the fifth page.
 */
class ViewPagerCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var canLeftRightMove = true
    private var isTestSeeModel = false
    private var downX = 0f

    fun setCanLeftRightMove(canMove: Boolean) {
        canLeftRightMove = canMove
    }

    fun setTestSeeModel(isTestSeeModel: Boolean) {
        this.isTestSeeModel = isTestSeeModel
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!canLeftRightMove) {
            return false
        }
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
        }
        // A drag towards the sixth page is kept from the pager in the trial model.
        if (isTestSeeModel && currentItem >= TEST_SEE_COUNT - 1 && ev.action == MotionEvent.ACTION_MOVE && ev.x < downX) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!canLeftRightMove) {
            return false
        }
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
        }
        if (isTestSeeModel && currentItem >= TEST_SEE_COUNT - 1 && ev.x < downX) {
            if (ev.action == MotionEvent.ACTION_MOVE) {
                return true
            }
            if (ev.action == MotionEvent.ACTION_UP) {
                ToastUtils.showShort("后面的题目还未解锁哦~")
            }
        }
        return super.onTouchEvent(ev)
    }

    companion object {
        private const val TEST_SEE_COUNT = 5
    }
}
