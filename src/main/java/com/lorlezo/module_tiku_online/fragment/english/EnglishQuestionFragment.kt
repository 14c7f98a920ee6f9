/*
 * Runs an English question session as a fragment: a non-swipeable pager shows one question per
 * page, and bottom buttons record right or wrong answers or move to the next page. State shared
 * with other components lives in an activity-scoped view model: the question list, current
 * position, the hint toggle `isSee`, the `next` trigger and an image-pick callback. The fragment
 * reacts to those LiveData values, while the presenter saves each answer and submits the whole
 * session. Submit results come back through addUserAnswerSuccess or addUserAnswerFailed, which
 * either finish the activity (possibly opening a result screen) or offer a retry.
 */
package com.lorlezo.module_tiku_online.fragment.english

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.extensions.waitMillsUI
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.english.EnglishQFAdapter
import com.lorlezo.module_tiku_online.contract.english.EnglishQuestionContract
import com.lorlezo.module_tiku_online.presenter.english.EnglishQuestionPresenter
import com.lorlezo.module_tiku_online.viewmodel.TiKuEnQuestionViewModel
import com.lorlezo.module_tiku_online.widget.ViewPagerCompat
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse
import org.greenrobot.eventbus.EventBus

/**
 * 英语做题
 */
class EnglishQuestionFragment : BasePresenterFragment<String, EnglishQuestionContract.View, EnglishQuestionContract.Presenter>(),EnglishQuestionContract.View {

    /**
     * Built once in initView from the view model's list; it also becomes the pager's adapter.
     */
    private var mAdapter: EnglishQFAdapter? = null
    /**
     * Scroll animation for the tips strip, created on the first showTips call and reused on later
     * calls.
     */
    private var vValue: ObjectAnimator? = null
    private var viewModel: TiKuEnQuestionViewModel? = null
    var mPresenter = EnglishQuestionPresenter()
    /**
     * Page to restore in onEventResume; -1 means no restore, and nothing here assigns any other
     * value.
     */
    private var selectIndex = -1


    override fun getPresenter(): IPresenter<EnglishQuestionContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int = R.layout.fragment_english_question

    /**
     * The view model comes from the host activity's store, so every component using that
     * activity's store shares this instance. Observers are bound before the list and position are
     * filled in.
     */
    override fun initView() {
        this.viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(TiKuEnQuestionViewModel::class.java)
        this.initTitleBar()
        view!!.findViewById<TextView>(R.id.tv_en_username).text = UserUtils.userName
        val viewPager = view!!.findViewById<ViewPagerCompat>(R.id.viewPager)
        // Swiping is disabled, so pages change only through gotoPage calls.
        viewPager.setCanLeftRightMove(false)

        // The bottom answer bar is shown only when the presenter is in answer mode.
        if (this.mPresenter.isAnswer) {
            view!!.findViewById<LinearLayout>(R.id.ll_bottom_all).visible()
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_bottom_all).gone()
        }
        viewModel?.run {
            this@EnglishQuestionFragment.bindData(this)
            list = QuestionConstants.getEnQuestionList()
            currentPosition.value = this@EnglishQuestionFragment.mPresenter.position
            sheetID = this@EnglishQuestionFragment.mPresenter.sheet_id
            appType = this@EnglishQuestionFragment.mPresenter.app_type
            appID = this@EnglishQuestionFragment.mPresenter.app_id
            this@EnglishQuestionFragment.mAdapter = EnglishQFAdapter(this.list, childFragmentManager)
            this@EnglishQuestionFragment.view!!.findViewById<ViewPagerCompat>(R.id.viewPager).adapter = this@EnglishQuestionFragment.mAdapter
            // Page 0 is the pager's default, so a jump is needed only for a non-zero start
            // position.
            if (this@EnglishQuestionFragment.mPresenter.position != 0) {
                gotoPage(this@EnglishQuestionFragment.mPresenter.position, true)
            }
            this@EnglishQuestionFragment.setBottomState(this@EnglishQuestionFragment.mPresenter.position)
        }
        this.addListener()
        arguments?.let {
            // An `is_en_see` argument turns the hint on from the start by posting true to isSee,
            // which refreshes the bottom state.
            if (it.getBoolean("is_en_see")) {
                this.viewModel?.run {
                    isSee?.postValue(true)
                }
            }
        }
    }

    private fun initTitleBar() {
        view!!.findViewById<RelativeLayout>(R.id.rl_e_q_title_bar).run {
            this.topMarginStatusBarHeight()
        }
    }

    /**
     * 绑定数据
     */
    private fun bindData(vm: TiKuEnQuestionViewModel) {
        // Any change to isSee, including reposting the same value from showNextBtn, refreshes the
        // title and hint icon for the current page.
        vm.isSee.observe(this, Observer {
            this.setBottomState(this.viewModel?.currentPosition?.value
                    ?: 0)
        })
        // The next page is current + 1. For example, with 10 questions and current 3, i = 4
        // restores the right/wrong buttons and moves to page 4. With current 9, i = 10 equals the
        // size, so the end-of-list branch runs instead.
        vm.next.observe(this, Observer {
            if (it) {
                val i = (vm.currentPosition.value ?: 0) + 1
                if (i < vm.list.size) {
                    view!!.findViewById<RoundButton>(R.id.rb_answer_right).visible()
                    view!!.findViewById<RoundButton>(R.id.rb_answer_wrong).visible()
                    view!!.findViewById<RoundButton>(R.id.rb_next).gone()
                    this.gotoPage(i, true)
                } else if (i == vm.list.size) {
                    val equalsUserAnswer = this.viewModel?.list?.count { it.user_answer.isEmpty() }
                            ?: 0
                    // At the end, a restart submit happens only in restart mode when no question
                    // has an empty user_answer. Otherwise the user is told there is nothing after
                    // this page.
                    if (mPresenter.isRestart && equalsUserAnswer <= 0) {
                        mPresenter.addUserAnswer(true)
                    } else {
                        ToastUtils.showShort("后面没有了~")
                    }
                }
            }
        })
    }


    /**
     * 跳到指定的位置
     */
    private fun gotoPage(position: Int, smooth: Boolean) {
        val viewPager = view!!.findViewById<ViewPagerCompat>(R.id.viewPager)
        // The elvis operator binds tighter than the comparison, so this reads as (count ?: -1) >
        // position. With 20 pages, position 25 is ignored instead of being passed to the pager.
        if (viewPager?.adapter?.count != null && viewPager.adapter?.count ?: -1 > position) {
            view!!.findViewById<ViewPagerCompat>(R.id.viewPager).setCurrentItem(position, smooth)
        }
    }


    private fun addListener() {
        //设置viewPager和按钮的监听
        view!!.findViewById<ViewPagerCompat>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Posts the new position to the view model, refreshes the bottom bar and stops the
            // shared player, so audio from the previous page does not keep playing.
            override fun onPageSelected(position: Int) {
                this@EnglishQuestionFragment.viewModel?.run {
                    this.currentPosition?.run {
                        postValue(position)
                    }
                }
                this@EnglishQuestionFragment.setBottomState(position)
                BaseApplication.mp3MediaPlayer.stop()
            }
        })
        // Back from the title bar submits the answers without the restart flag; see onBack.
        view!!.findViewById<ImageView>(R.id.iv_e_q_back).clickWithTrigger {
            this@EnglishQuestionFragment.onBack()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_e_q_show).clickWithTrigger {
            this@EnglishQuestionFragment.giveACue()
        }
        // The wrong button is the only button that shows the word-book toast before saving.
        view!!.findViewById<RoundButton>(R.id.rb_answer_wrong).clickWithTrigger {
            ToastUtils.showShort("已加入生词本")
            this@EnglishQuestionFragment.saveCurrentQuestionAnswer(false)
        }
        view!!.findViewById<RoundButton>(R.id.rb_answer_right).clickWithTrigger {
            this@EnglishQuestionFragment.saveCurrentQuestionAnswer(true)
        }
        view!!.findViewById<RoundButton>(R.id.rb_next).clickWithTrigger {
            this@EnglishQuestionFragment.viewModel?.next?.postValue(true)
        }

        // Colours are taken from the skin manager so the buttons follow the active skin.
        view!!.findViewById<RoundButton>(R.id.rb_answer_right).setBtnSolidColor(SkinManager.get().getColor(R.color.color_53bc8c))
        view!!.findViewById<RoundButton>(R.id.rb_answer_wrong).setBtnSolidColor(SkinManager.get().getColor(R.color.color_e85f5a))
        view!!.findViewById<RoundButton>(R.id.rb_next).setBtnSolidColor(SkinManager.get().getColor(R.color.color_53bc8c))
        ClickUtils.applyPressedViewScale(view!!.findViewById<RoundButton>(R.id.rb_answer_right),-0.7f)
        ClickUtils.applyPressedViewScale(view!!.findViewById<RoundButton>(R.id.rb_answer_wrong),-0.7f)
        ClickUtils.applyPressedViewScale(view!!.findViewById<RoundButton>(R.id.rb_next),-0.7f)
    }


    /**
     * Refreshes the bottom state only when questionId matches at least one question in the list.
     */
    override fun refreshCollectState(questionId: String, isCollect: Boolean) {
        viewModel?.run {

            list.count {
                it.question_id == questionId
            }.run {
                if (this > 0) {
                    this@EnglishQuestionFragment.setBottomState(viewModel?.currentPosition?.value ?: 0)
                }
            }
        }
    }

    /**
     * Sets the title to the chapter of the question at position, or blanks it when there is no
     * such question. The hint icon is then chosen from isSee, so this must run again after a skin
     * or night-mode change.
     */
    fun setBottomState(position: Int) {
        this.viewModel?.getCurrentQuestion(position)?.let {
            view!!.findViewById<TextView>(R.id.tv_e_q_title).text = it.chapter_title
        }
                ?: let {
                    view!!.findViewById<TextView>(R.id.tv_e_q_title).text = ""
                }
        if (viewModel?.isSee?.value == true) {
            view!!.findViewById<ImageView>(R.id.iv_e_q_show).background = SkinManager.get().getDrawable(R.drawable.ic_learn_on)
        } else {
            view!!.findViewById<ImageView>(R.id.iv_e_q_show).background = SkinManager.get().getDrawable(R.drawable.ic_learn_off)
        }
    }

    //保存当前题目的做题信息
    private fun saveCurrentQuestionAnswer(isRight: Boolean) {
        this.viewModel?.run {
            val position = this.currentPosition?.value
                    ?: 0
            // Guards the index: with 10 questions, any position up to 9 is saved. The presenter
            // also receives whether the hint was on.
            if (this.list.size - 1 >= position) {
                this@EnglishQuestionFragment.mPresenter.saveUserAnswer(this.list[position], isRight, this.isSee?.value
                        ?: false)
            }
        }
    }


    /**
     * 显示提示
     */
    override fun showTips() {
        view!!.findViewById<LinearLayout>(R.id.ll_en_tips).visible()
        // Waits for layout so the strip's width is known. The listener removes itself, so it runs
        // only once per call.
        view!!.findViewById<LinearLayout>(R.id.ll_en_tips).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view!!.findViewById<LinearLayout>(R.id.ll_en_tips).viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (vValue == null) {
                    // Slides the strip from the right screen edge until it is fully off the left
                    // edge, over 10 seconds.
                    vValue = ObjectAnimator.ofFloat(view!!.findViewById<LinearLayout>(R.id.ll_en_tips), "translationX", ScreenUtils.getAppScreenWidth().toFloat(), -view!!.findViewById<LinearLayout>(R.id.ll_en_tips).width.toFloat())
                    vValue?.duration = 10000
                } else {
                    // Later calls cancel the existing animator and reverse it before starting it
                    // again.
                    vValue?.cancel()
                    vValue?.reverse()
                }
                vValue?.start()
            }
        })
    }

    //点击下一步
    override fun checkNext() {
        // After a 50 ms delay on the UI thread: in answer mode, the next button stays hidden while
        // the current question has no user_answer.
        addDispose(waitMillsUI(50L) {
            uiThread {
                this.viewModel?.run {
                    if (this@EnglishQuestionFragment.mPresenter.isAnswer) {
                        list[currentPosition?.value ?: 0].let {
                            if (it.user_answer.isEmpty()) {
                                return@uiThread
                            }
                        }
                    }
                    this@EnglishQuestionFragment.showNextBtn()
                }
            }
        })
    }

    //显示下一步按钮
    override fun showNextBtn() {
        // Reposting the current isSee value fires its observer, which refreshes the title and hint
        // icon. A null value becomes false.
        this@EnglishQuestionFragment.viewModel?.isSee?.postValue(this@EnglishQuestionFragment.viewModel?.isSee?.value
                ?: false)
        view!!.findViewById<RoundButton>(R.id.rb_answer_right).gone()
        view!!.findViewById<RoundButton>(R.id.rb_answer_wrong).gone()
        view!!.findViewById<RoundButton>(R.id.rb_next).visible()
    }


    override fun onStop() {
        super.onStop()
        BaseApplication.mp3MediaPlayer.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (vValue?.isRunning == true) {
            vValue?.cancel()
        }
        // The view is gone here, so the player is reset rather than only stopped as in onStop.
        BaseApplication.mp3MediaPlayer.reset()
    }

    /**
     * 添加成功
     */
    override fun addUserAnswerSuccess(isToRestart: Boolean) {
        // A restart posts an event and opens the result route with the same sheet, app and chapter
        // parameters. Success is then always announced and the activity finished.
        if (isToRestart) {
            EventBus.getDefault().post("en_to_restart")
            ARouter.getInstance().build("/on/ERSActivity")
                    .withString("sheet_id", this.mPresenter.sheet_id)
                    .withString("app_id", this.mPresenter.app_id)
                    .withString("app_type", this.mPresenter.app_type)
                    .withBoolean("chapter_level", this.mPresenter.haveChapter)
                    .navigation(this.mActivity)
        }
        EventBus.getDefault().post("ADD_EN_USER_ANSWER_SUCCESS")
        this.finishActivity()
    }

    /**
     * 添加失败
     */
    override fun addUserAnswerFailed(isToRestart: Boolean) {
        // The dialog appears only while the activity is alive. Retry resubmits with the same
        // restart flag, and quit finishes without saving.
        if (!this.mActivity.isFinishing) {
            DialogHelper.showDialog(this.mActivity, "提交答题记录失败，是否重试？", "退出", "重试") {
                if (it) {
                    this.mPresenter.addUserAnswer(isToRestart)
                } else {
                    this.finishActivity()
                }
            }
        }
    }

    /**
     * 点击后切换提示的显示
     */
    private fun giveACue() {
        this.viewModel?.run {
            // Toggles the hint; a missing value counts as false, so the first tap turns it on.
            isSee.postValue(!(isSee?.value ?: false))
        }
    }

    fun onBackPressed() {
        // When isTakeView() is true, back submits the answers through onBack; otherwise the
        // activity finishes without submitting.
        if(isTakeView()) {
            onBack()
        }else{
            finishActivity()
        }
    }

    override fun onEventResume() {
        if (selectIndex != -1) {
            this.gotoPage(selectIndex, false)
        }
    }


    override fun receiveEvent(selectTagEvent: String) {
        // A night-mode change re-applies the skin drawables through setBottomState.
        if (selectTagEvent == "night_mode_change") {
            this.setBottomState(this.viewModel?.currentPosition?.value
                    ?: 0)
        }
    }

    /**
     * 返回键
     */
    private fun onBack() {
        mPresenter.addUserAnswer(false)
    }

    /**
     * Re-applies the title bar's status-bar margin after a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        view!!.findViewById<RelativeLayout>(R.id.rl_e_q_title_bar).run {
            this.topNewMarginStatusBarHeight()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 1202 with RESULT_OK, the picked paths go to the view model's callback.
        // The callback is then cleared in every case, so a later result cannot reach it.
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainPathResult(data)
            if (mSelected.size > 0) {
                this.viewModel?.run {
                    imgResult?.invoke(mSelected)
                }
            } else {
                ToastUtils.showShort("图片选择失败")
            }
            this.viewModel?.imgResult = null
        }
    }
}
