package com.lorlezo.module_tiku_online.fragment.detail

import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TiKuDetailFragmentAdapter
import com.lorlezo.module_tiku_online.contract.TiKuDetailContract
import com.lorlezo.module_tiku_online.fragment.detail.child.TiKuDetailCaseStudiesFragment
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import com.lorlezo.module_tiku_online.widget.ViewPagerCompat
import com.lorlezo.module_tiku_online.widget.detail.DraftPopupWindow
import com.lorlezo.module_tiku_online.widget.detail.SystemSettingPopupWindow2
import com.wind.me.xskinloader.SkinManager

class TiKuDetailFragment : BasePresenterFragment<String, TiKuDetailContract.View, TiKuDetailContract.Presenter>(),
        TiKuDetailContract.View {

    private var mAdapter: TiKuDetailFragmentAdapter? = null
    private var haveAnswerModel = false
    private var drawingPop: DraftPopupWindow? = null
    private var systemSettingPopupWindow: SystemSettingPopupWindow2? = null

    private var viewModel: TiKuQuestionDetailViewModel? = null

    /**
     * 显示底部对错详情
     */
    private fun showBottomRightWrong(questionBean: QuestionBean?) {
        // Only the first two options are used. Each half is set only when its option exists, and a
        // null question leaves the bar as it was.
        questionBean?.let { bean ->
            bean.option?.getOrNull(0)?.let {
                // A null key never counts as correct. With answer "A", a first option keyed "A"
                // gets the right-answer color and icon, and a second option keyed "B" gets the
                // wrong-answer ones.
                if (it.key != null && bean.answer == it.key) {
                    SkinManager.get().setViewBackground(requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_left), R.color.color_62C598)
                    SkinManager.get().setViewBackground(requireView().findViewById<ImageView>(R.id.iv_bottom_left), R.drawable.icon_right_5)
                } else {
                    SkinManager.get().setViewBackground(requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_left), R.color.color_F16E69)
                    SkinManager.get().setViewBackground(requireView().findViewById<ImageView>(R.id.iv_bottom_left), R.drawable.icon_close_10)
                }
                requireView().findViewById<TextView>(R.id.tv_bottom_left).text = it.value
                requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_left).visible()
            }
            bean.option?.getOrNull(1)?.let {
                if (it.key != null && bean.answer == it.key) {
                    SkinManager.get().setViewBackground(requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_right), R.color.color_62C598)
                    SkinManager.get().setViewBackground(requireView().findViewById<ImageView>(R.id.iv_bottom_right), R.drawable.icon_right_5)
                } else {
                    SkinManager.get().setViewBackground(requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_right), R.color.color_F16E69)
                    SkinManager.get().setViewBackground(requireView().findViewById<ImageView>(R.id.iv_bottom_right), R.drawable.icon_close_10)
                }
                requireView().findViewById<TextView>(R.id.tv_bottom_right).text = it.value
                requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_right).visible()
            }
            requireView().findViewById<LinearLayout>(R.id.ll_bottom_right_wrong).visible()
        }
    }

    private fun commitRightWrongAnswer(index: Int) {
        // postValue can be called from any thread. Several posts before the main thread runs
        // deliver only the last index.
        viewModel?.commitBottomRightWrong?.postValue(index)
    }

    /**
     * 判断底部对错
     */
    private fun checkBottomRightWrongStatus() {
        // With no current question nothing changes, so the bar keeps its previous state.
        viewModel?.currentQuestion?.value?.let { bean ->
            if (bean.type in listOf("4", "5", "6", "7", "10", "20")) {
                // This check must stay first: with all four conditions true the bar is hidden,
                // even when an exam answer is recorded for the question.
                if (viewModel?.isExam == true && bean.is_chop == "1" && viewModel?.tabType == "5" && viewModel?.examOutChopQ == true) {
                    hideBottomRightWrong()
                    return
                }
                // Branch order sets priority. A recorded exam answer shows the bar first, then the
                // random-exam case, which keys on user_answer, then the answer-model test, which
                // keys on examCacheAnswerList. Anything else hides it.
                if (viewModel?.examAnswerList?.get(bean.question_id)?.answer?.isNotEmpty() == true && viewModel?.isExam == true) {
                    showBottomRightWrong(bean)
                } else if (viewModel?.isFromRandom == true && viewModel?.isExam == true) {
                    if (bean.user_answer?.isNotEmpty() == true) {
                        showBottomRightWrong(bean)
                    } else {
                        hideBottomRightWrong()
                    }
                } else if (haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel) {
                    if (viewModel?.examCacheAnswerList?.contains(bean.question_id) == true) {
                        showBottomRightWrong(bean)
                    } else {
                        hideBottomRightWrong()
                    }
                } else {
                    hideBottomRightWrong()
                }
            } else {
                hideBottomRightWrong()
            }
        }
    }

    private fun hideBottomRightWrong() {
        requireView().findViewById<LinearLayout>(R.id.ll_bottom_right_wrong).gone()
        requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_left).gone()
        requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_right).gone()
    }

    fun showChildTitleView() {
        // This only shows the title when it is flagged and currently gone. An invisible title is
        // left as is.
        if (viewModel?.isHaveChildTitle == true &&
                requireView().findViewById<TextView>(R.id.tv_child_title).visibility == View.GONE) {
            requireView().findViewById<TextView>(R.id.tv_child_title).visible()
        }
    }

    fun hideChildTitleView() {
        if (requireView().findViewById<TextView>(R.id.tv_child_title).visibility == View.VISIBLE) {
            requireView().findViewById<TextView>(R.id.tv_child_title).gone()
        }
    }

    fun showCollCommentAnim(collView: View, isColl: Boolean) {
        if (isColl) {
            getCollUtils().showCollView(collView, getTv_comment_my(), "收藏评论成功")
        } else {
            getCollUtils().showCollView(collView, "取消收藏评论", isColl)
        }
    }

    // 看题模式：手动开启查看答案，或背题模式下有答案
    private fun isSeeModel(): Boolean {
        // An unset isSee counts as false.
        return (viewModel?.isSee?.value ?: false) || (TiKuOnLineHelper.isSeeAnswerModel && haveAnswerModel)
    }

    fun getCurrentFragment(): Fragment? {
        // The first child that matches the visible page wins. Comment pages match on the mapped
        // question index, and case-study pages match on case id against the current question's
        // parent id. Returns null when nothing matches.
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is BaseTiKuDetailCommentFragment) {
                if (fragment.position == mAdapter?.getCurrentQuestionIndex(requireView().findViewById<ViewPagerCompat>(R.id.viewPager).currentItem)) {
                    return fragment
                }
            }
            if (fragment is TiKuDetailCaseStudiesFragment) {
                if (fragment.getCaseId() == (mAdapter?.getCurrentAdapterQuestion(requireView().findViewById<ViewPagerCompat>(R.id.viewPager).currentItem)
                                ?.getQuestionParentId())) {
                    return fragment
                }
            }
        }
        return null
    }

    fun onBackPressed() {
        // A taken-over view is closed through onBack instead of finishing the activity.
        if (isTakeView()) {
            onBack()
        } else {
            finishActivity()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The popups are dismissed so they are not left sized for the old configuration. The
        // title's top margin is then reapplied for the status bar.
        super.onConfigurationChanged(newConfig)
        systemSettingPopupWindow?.dismiss()
        drawingPop?.dismiss()
        val layout = requireView().findViewById<RelativeLayout>(R.id.rl_title)
        if (layout != null) {
            layout.topNewMarginStatusBarHeight()
        }
    }

    override fun onDestroyView() {
        // A running cut animation is cancelled before the view goes away. Its update listeners are
        // removed only in that case.
        val cutImage = requireView().findViewById<LottieAnimationView>(R.id.anim_cut_q)
        if (cutImage?.isAnimating == true) {
            cutImage.cancelAnimation()
            cutImage.removeAllUpdateListeners()
        }
        // These locally kept input strings are cleared with the view, before super.onDestroyView
        // runs.
        SpMMKVUtil.getInstance().removeValueForKey("note_local_str")
        SpMMKVUtil.getInstance().removeValueForKey("comment_local_str")
        SpMMKVUtil.getInstance().removeValueForKey("ENTER_ANSWER_LOCAL_STR")
        super.onDestroyView()
    }

}
