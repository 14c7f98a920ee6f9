/*
 * Shows a daily practice review screen whose presenter pushes results into it through the show
 * methods. Those methods fill in rate, description, rule, statistics and week status, and can
 * reveal the redo button. When asked, it plays a rate animation and slides the rule in to replace
 * the description. The buttons open the calendar, start a review (built from the presenter's app
 * and config values) or ask the presenter to redo. Colors come from the skin manager at start and
 * again on night mode events.
 */
package com.lorlezo.module_tiku_online.fragment.daily_practice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.text.style.RelativeSizeSpan
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SpanUtils
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.DailyDayStatusBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.enter
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.grid
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.DailyReviewWeekAdapter
import com.lorlezo.module_tiku_online.contract.daily_practice.DailyReviewContract
import com.lorlezo.module_tiku_online.presenter.daily_practice.DailyReviewPresenter
import com.wind.me.xskinloader.SkinManager

class DailyReviewFragment: BasePresenterFragment<String, DailyReviewContract.View,
        DailyReviewContract.Presenter>() ,DailyReviewContract.View {

    /**
     * Created with the fragment and returned by getPresenter; click handlers read appId, appType
     * and dailyConfigBean from this same instance.
     */
    private var mPresenter =DailyReviewPresenter()
    override fun getPresenter(): IPresenter<DailyReviewContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_daily_review
    }

    /**
     * Holds the description's slide animator so onDestroyView can cancel it if it is still
     * running; the rule panel's animator is not kept here.
     */
    var tranAnimX:ObjectAnimator?=null

    override fun initView() {
        // Moves the back button down by the status bar height.
        requireView().findViewById<ImageView>(R.id.iv_back).topNewMarginStatusBarHeight()
        // Applies the skin colors when the view is built; receiveEvent calls the same method again
        // on a night mode change.
        nightChange()
        requireView().findViewById<ImageView>(R.id.iv_back).clickWithTrigger{
            finishActivity()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_to_daka_rili).clickWithTrigger {
            ARouter.getInstance().build("/tiku/DaKaRiLiActivity").navigation(getMActivity())
        }
        // Opens the review flow; the tab type and key come from the daily
        // config and are null when no config is loaded.
        requireView().findViewById<RoundButton>(R.id.rb_review).clickWithTrigger {
                ARouterUtils.getDetailRoute(
                    "",
                    null,
                    app_id = mPresenter.appId,
                    app_type =
                    mPresenter.appType,
                    0,
                    "",
                    "",
                    tab_type = mPresenter.dailyConfigBean?.tab_type,
                    tab_key = mPresenter.dailyConfigBean?.tab_key,
                    null,
                    wrong_type = "review",
                    "default",
                    is_from_daily = true
                ).navigation(getMActivity())
        }
        // The presenter decides what redoing means; this view only forwards the tap.
        requireView().findViewById<RoundButton>(R.id.rb_again).clickWithTrigger {
            mPresenter.doAgain()
        }
        // Sets up a seven-column grid with an empty week adapter, which showWeekStatus fills
        // later.
        requireView().findViewById<RecyclerView>(R.id.rv_week).grid(7).adapter(DailyReviewWeekAdapter())
    }

    /**
     * The redo button becomes visible only when the presenter calls this.
     */
    override fun showDoAgainBtn() {
        requireView().findViewById<RoundButton>(R.id.rb_again).visible()
    }

    /**
     * The three texts are always updated; the rate animation and the description slide run only
     * when isShowAnim is true.
     */
    override fun showRateAndDes(rate: String, des: String, qRule: String, isShowAnim: Boolean) {
        requireView().findViewById<TextView>(R.id.tv_top_des).setText(des)
        requireView().findViewById<TextView>(R.id.tv_rate).setText(rate)
        requireView().findViewById<TextView>(R.id.tv_rule).setText(qRule)
        if(isShowAnim)
        {
            showRateLottie()
            showDesAnim()
        }
    }

    override fun showDailyStatistics(dayCount: String, rightCount: String, answerCount: String) {
        // The day count is followed by a unit suffix drawn at 70% size, so "5" shows at full size
        // and the suffix smaller.
        requireView().findViewById<TextView>(R.id.tv_day_num).setText(SpanUtils().append("$dayCount")
                .append("天").setSpans(RelativeSizeSpan(0.7f)).create())
        requireView().findViewById<TextView>(R.id.tv_right_count).setText(rightCount)
        requireView().findViewById<TextView>(R.id.tv_answer_count).setText(answerCount)
    }

    override fun showWeekStatus(list: MutableList<DailyDayStatusBean>) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.rv_week).adapter
        // Data is applied only if the grid still has the adapter set in initView; otherwise the
        // list is dropped.
        if(adapter is DailyReviewWeekAdapter)
        {
            adapter.setNewData(list)
        }
    }

    private fun showRateLottie() {
        // The animation plays a single pass, and this hides it once that pass ends.
        requireView().findViewById<LottieAnimationView>(R.id.anim_rate).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view?.findViewById<LottieAnimationView>(R.id.anim_rate)?.gone()
            }
        })
        // The view is shown and reset to frame 0 with no repeats before the asset loads and plays,
        // so each call starts from the beginning.
        requireView().findViewById<LottieAnimationView>(R.id.anim_rate).visible()
        requireView().findViewById<LottieAnimationView>(R.id.anim_rate).setFrame(0)
        requireView().findViewById<LottieAnimationView>(R.id.anim_rate).repeatCount = 0
        requireView().findViewById<LottieAnimationView>(R.id.anim_rate).setAnimation("daily_rate.json")
        requireView().findViewById<LottieAnimationView>(R.id.anim_rate).playAnimation()
    }

    private fun showDesAnim()
    {
        // The description slides left by its own width, and when that ends the rule panel slides
        // in from the right by the same width; with a width of 300 the description moves 0 to -300
        // and the rule 300 to 0.
        val desView = requireView().findViewById<TextView>(R.id.tv_top_des)
        // Runs once the description is laid out, so its width is known
        val startAnim = {
            tranAnimX = desView.enter(0f,-desView.width*1f){ _, end->
                if(end)
                {
                    requireView().findViewById<LinearLayout>(R.id.ll_rule).visible()
                    requireView().findViewById<LinearLayout>(R.id.ll_rule).enter(desView.width.toFloat(),0f){ _, _->

                    }
                }
            }
        }
        val viewTreeObserver = desView.viewTreeObserver
        // A live observer waits for the next layout pass, removing its listener first so the
        // animation starts only once; otherwise the start is posted to the view's message queue.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    desView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    startAnim()
                }
            })
        } else {
            desView.post {
                uiThread { startAnim() }
            }
        }
    }

    override fun onDestroyView() {
        // Lottie playback is cancelled and its update listeners removed only when it is still
        // animating.
        requireView().findViewById<LottieAnimationView>(R.id.anim_rate)?.apply {
            if(this.isAnimating)
            {
                cancelAnimation()
                removeAllUpdateListeners()
            }
        }
        // The slide is cancelled before super.onDestroyView so its end callback does not run after
        // the view is torn down.
        if(tranAnimX!=null&& tranAnimX!!.isRunning)
        {
            tranAnimX?.cancel()
        }
        super.onDestroyView()
    }

    /**
     * Looks up the skin's current color for the blue resource on each call, so a theme switch
     * recolors the review outline, the redo fill and the calendar icon tint.
     */
    private fun nightChange()
    {
        requireView().findViewById<RoundButton>(R.id.rb_review).setStrokeColor(SkinManager.get().getColor(R.color.blue_3982f7))
        requireView().findViewById<RoundButton>(R.id.rb_again).setBtnSolidColor(SkinManager.get().getColor(R.color.blue_3982f7))
        requireView().findViewById<ImageView>(R.id.iv_to_daka_rili).backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.blue_3982f7))
    }

    override fun receiveEvent(selectTagEvent: String) {
        // Only the night mode string triggers work; any other event string is ignored.
        when (selectTagEvent) {
            "night_mode_change" -> {
                nightChange()
                }
        }
    }

}
