/*
 * Shows a lecture in a WebView that has a JavaScript bridge, with four buttons that all delegate
 * to the presenter. The presenter answers through the show* methods, which fill the title, page
 * URL, collect label, comment count and 我的评论 visibility. initView must enable JavaScript and
 * register the bridge before showWebContent loads a page. Otherwise the page has no object named
 * "android" to reach the presenter through.
 */
package com.lorlezo.module_tiku.fragment

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.module_tiku.R
import com.lorlezo.module_tiku.contract.TiKuWebQuestionDetailsContract
import com.lorlezo.module_tiku.presenter.TiKuWebQuestionDetailsPresenter
import kotlinx.android.synthetic.main.fragment_tiku_web_question_details.*

/**
 * The view of [TiKuWebQuestionDetailsPresenter]: a lecture's page; the page's questions open
 * through its script (android.toQuestion). 收藏, 评论 (with their count), 我的评论 (once the user
 * has commented) and 纠错 act on the lecture.
 */
class TiKuWebQuestionDetailsFragment : BasePresenterFragment<String, TiKuWebQuestionDetailsContract.View, TiKuWebQuestionDetailsContract.Presenter>(),
    TiKuWebQuestionDetailsContract.View {

    private val mPresenter = TiKuWebQuestionDetailsPresenter()

    override fun getPresenter(): TiKuWebQuestionDetailsPresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_tiku_web_question_details

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initView() {
        wv_lecture.settings.javaScriptEnabled = true
        // Page script calls android.toQuestion(id). WebView runs such interface methods on a
        // background thread, not on the main thread.
        wv_lecture.addJavascriptInterface(InJavaScript(), "android")
        tv_lecture_coll.clickWithTrigger { mPresenter.collClick() }
        tv_lecture_comment.clickWithTrigger { mPresenter.goAllComment() }
        tv_lecture_my_comment.clickWithTrigger { mPresenter.goMyComment() }
        tv_lecture_correction.clickWithTrigger { mPresenter.toErrorCorrection() }
    }

    // The page can see only the methods marked @JavascriptInterface. toQuestion passes the id
    // straight to the presenter.
    inner class InJavaScript {
        @JavascriptInterface
        fun toQuestion(questionId: String) = mPresenter.toQuestion(questionId)
    }

    // Casts the host activity to BaseFragmentActivity. A null title sets an empty bar title.
    override fun showTitle(title: String?) {
        (mActivity as BaseFragmentActivity).setDefaultTitle(title ?: "")
    }

    override fun showWebContent(url: String?) {
        wv_lecture.loadUrl(url ?: "")
    }

    // isFirst is ignored here; only isColl picks the label.
    override fun showColl(isColl: Boolean, isFirst: Boolean) {
        tv_lecture_coll.text = if (isColl) "已收藏" else "收藏"
    }

    override fun showCommentCount(count: String) {
        // count is shown exactly as given, so "12" becomes 评论 12.
        tv_lecture_comment.text = "评论 $count"
    }

    override fun isComment(isComment: String) {
        // Only the exact string "1" shows 我的评论. Any other value, including an empty one, hides it.
        if (isComment == "1") tv_lecture_my_comment.visible() else tv_lecture_my_comment.gone()
    }
}
