package com.lorlezo.module_my.fragment

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.module_my.R
import com.lorlezo.module_my.contract.FeedBackContract
import com.lorlezo.module_my.presenter.FeedBackPresenter
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_feed_back.*

/**
 * The view of [FeedBackPresenter] (no extras): the feedback's text, one picture picked from the
 * album, whether to attach the log files, and 提交; a sent feedback closes the screen.
 */
class FeedBackFragment : BasePresenterFragment<String, FeedBackContract.View, FeedBackContract.Presenter>(),
    FeedBackContract.View {

    private val mPresenter = FeedBackPresenter()

    /** The picked picture's path, "" while none is picked. */
    private var imgPath = ""

    override fun getPresenter(): FeedBackPresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_feed_back

    override val isUploadCheck: Boolean
        get() = cb_feedback_log.isChecked

    override fun initView() {
        iv_feedback_img.clickWithTrigger {
            ImageShowUtils.selectPhotos(mActivity, 1, false)
        }
        tv_feedback_submit.clickWithTrigger {
            mPresenter.send(et_feedback_content.text.toString(), imgPath)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            val list = Matisse.obtainPathResult(data)
            if (list.size > 0) {
                imgPath = list[0]
                Glide.with(this).load(imgPath).into(iv_feedback_img)
            } else {
                ToastUtils.showShort("图片选择失败")
            }
        }
    }

    /**
     * With the log files attached, the presenter calls this from its zipping thread: the dialog is
     * shown on the main thread.
     */
    override fun showWaitDialog(msg: String) {
        mActivity?.runOnUiThread { super.showWaitDialog(msg) }
    }

    override fun sendSuccess(msg: String) {
        showSuccess(msg)
        finishActivity()
    }

    override fun onDestroyView() {
        mPresenter.dropView()
        super.onDestroyView()
    }
}
