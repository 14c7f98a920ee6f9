/*
 * Runs a timed exam screen that pages through a question list held in a ViewModel shared with the
 * host activity. The navigation buttons hand the list and the current index to the presenter. The
 * contract callbacks nextQuestion, previousQuestion, changeQuestion and showMMTDialog then move
 * the pager, either by posting to that ViewModel or by opening dialogs. Each page change flows
 * back as currentPosition, which relabels the uncertain button, and each gotoPage call recounts
 * unanswered questions. A one-second countdown started in initView submits the sheet through the
 * presenter when time runs out, and a successful submit opens the result screen and closes the
 * activity.
 */
package com.lorlezo.module_tiku_online.fragment.man_machine_test

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.Event.EventEnum
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.util.DateHelper
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.MMTQuestionFragmentAdapter
import com.lorlezo.module_tiku_online.contract.MMTTwoQuestionContract
import com.lorlezo.module_tiku_online.helper.DetailUtils
import com.lorlezo.module_tiku_online.presenter.MMTTwoQuestionPresenter
import com.lorlezo.module_tiku_online.viewmodel.MMTQuestionViewModel
import com.wind.me.xskinloader.SkinManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_mmttwo_question.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the View side of the contract; the presenter is created eagerly in mPresenter and
 * returned from getPresenter.
 */
class MMTTwoQuestionFragment : BasePresenterFragment<String, MMTTwoQuestionContract.View, MMTTwoQuestionContract.Presenter>(), MMTTwoQuestionContract.View {

    var position: Int = 0
    private var viewModel: MMTQuestionViewModel? = null
    private var mAdapter: MMTQuestionFragmentAdapter? = null
    var title: String? = null
    override fun getPresenter(): IPresenter<MMTTwoQuestionContract.View> {
        return mPresenter
    }

    var mPresenter: MMTTwoQuestionPresenter = MMTTwoQuestionPresenter()
    override fun initLayoutId(): Int {
        return R.layout.activity_mmttwo_question
    }

    var tab_type: String = ""
    var tab_key: String = ""
    /**
     * Exam length in seconds; 60 * 60 gives a default of 3600, which the total_time argument
     * overwrites.
     */
    var total_time: Long = 60 * 60
    /**
     * Seconds still remaining; set to total_time when the timer starts and decremented once per
     * tick.
     */
    var left_time: Long = 0
    private var examTimer: Disposable? = null
    var app_id = ""
    override fun initView() {
        viewPager.setNoScroll(true)
        // Scoped to the host activity, so other fragments of that activity get the same instance
        // and the same question list.
        viewModel =
                ViewModelProvider(mActivity as ViewModelStoreOwner).get(MMTQuestionViewModel::class.java)
        arguments?.let {

            title = it.getString("title", "")
            app_id = it.getString("app_id", "")
            app_type = it.getString("app_type", "")
            position = it.getInt("position", 0)
            tab_type = it.getString("tab_type", "8")
            tab_key = it.getString("tab_key", "man_machine")
            sheet_id = it.getString("sheet_id", "")
            sheet_type_id = it.getString("sheet_type", "")
            total_time = it.getLong("total_time", 60 * 60)
        }
        tv_title.text = title
        tv_exam_time.text = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        user_id = UserUtils.getUserIDByAppId(app_id)
        // The stored font size is pushed into change; the cast throws if the value under that key
        // is not a Float.
        val fontSize = SharedPreferencesUtil.getInstance().getValue("fontSize", 1f) as Float
        viewModel?.let { vm ->
            bindData(vm)
            // The first counter shows the full list size without checking answers; gotoPage later
            // replaces it with a filtered count.
            vm.setList(QuestionConstants.getQuestionList())
            tv_no_answer.text =
                    "未答题数:${vm.getList().size}"
            vm.change.value = fontSize
            vm.currentPosition.value = position
            mAdapter = MMTQuestionFragmentAdapter(
                2,
                vm.getList(),
                childFragmentManager
            )
            viewPager.adapter = mAdapter
            initExamMode(vm)
            // Index 0 is already the first page, so only a non-zero start needs a jump, done as a
            // smooth scroll.
            if (position != 0) {
                gotoPage(position, true)
            }
            addListener()
        }
        rb_uncertain.setBtnSolidColor(SkinManager.get().getColor(R.color.color_ffe384))
        // Opens a type 11 dialog as soon as the view is set up.
        showMMTDialog(11, "")
    }

    var sheet_id = ""
    var sheet_type_id = ""
    private fun bindData(vm: MMTQuestionViewModel) {
        vm.currentPosition.observe(this, Observer {
            setBottomState(it)
        })
        // A true value steps back one page and is ignored at index 0; a missing position counts as
        // 0.
        vm.previous.observe(this, Observer {
            if (it) {
                var i = vm.currentPosition.value ?: 0
                if (i > 0) {
                    i -= 1
                    gotoPage(i, false)
                }
            }
        })
        // Steps forward one page. For example, with 10 questions at index 9, i becomes 10, which
        // equals the size, so the page stays and only isBackClick is cleared.
        vm.next.observe(this, Observer {
            if (it) {
                var i = vm.currentPosition.value ?: 0
                i += 1
                if (i < vm.getList().size) {
                    gotoPage(i, false)
                } else if (i == vm.getList().size) {
                    isBackClick = false
                }
            }
        })
    }

    /**
     * postValue delivers the change on the main thread later, so the observers in bindData run
     * after this returns.
     */
    override fun nextQuestion() {
        viewModel?.next?.postValue(true)
    }

    override fun previousQuestion() {
        viewModel?.previous?.postValue(true)
    }

    /**
     * Type 14 clears any card pick first, so a later type 15 confirm falls back to the next
     * question.
     */
    override fun showMMTDialog(type: Int, questionIds: String) {
        if (type == 14) {
            selectIndex = -1
        }
        DialogHelper.showMMTDialog(
            mActivity,
            true,
            type,
            questionIds,
            {
                // Confirming hands the paper in (16), enters the next part, at the question picked
                // on the card if any (15), or leaves (6)
                when (type) {
                    16 -> commitPaper()
                    // With no card pick and a current index of 4 this goes to 5; a pick of 7 goes
                    // to 7.
                    15 -> changeQuestion(if (selectIndex >= 0) selectIndex else (viewModel?.currentPosition?.value ?: 0) + 1)
                    6 -> finishActivity()
                }
            },
            {
                // The second callback finishes the activity whatever the dialog type.
                finishActivity()
            }
        )
    }

    override fun changeQuestion(index: Int) {
        gotoPage(index, false)
    }

    /**
     * Recounts unanswered questions across the whole list on each call, even when the target index
     * is rejected below.
     */
    private fun gotoPage(position: Int, smooth: Boolean) {
        viewModel?.let { vm ->
            vm.getList()?.let { list ->
                val size = list.filter {
                    DetailUtils.getAnswer(it.option).checkEmpty()
                }.size
                tv_no_answer.text = "未答题数:${size}"

            }
        }
        // Elvis binds tighter than >, so a missing adapter counts as 0 pages and the jump is
        // skipped; selectIndex is cleared only when the jump happens.
        if (viewPager.adapter?.count ?: 0 > position) {
            viewPager.setCurrentItem(position, smooth)
            selectIndex = -1
        }

    }

    /**
     * Labels the button from the question's isUncertain flag; an index beyond the list leaves the
     * text unchanged.
     */
    private fun setBottomState(position: Int) {
        viewModel?.let { vm ->
            if (vm.getList().size > position) {
                if (vm.getList()[position].isUncertain) {
                    rb_uncertain.text = "取消标疑"
                } else {
                    rb_uncertain.text = "标疑"
                }
            }

        }
    }


    private fun addListener() {
        xll_go_card.clickWithTrigger {
            ARouter.getInstance().build("/online/MMTTwoCardActivity")
                .withInt("position", viewModel?.currentPosition?.value ?: 0)
                .withTransition(R.anim.activity_anim_in_bottom, R.anim.activity_anim_out_top)
                .navigation(mActivity)
        }
        // The presenter receives the list and index to check the move; the list falls back to an
        // empty one when the ViewModel is missing.
        xll_previous.clickWithTrigger {
            mPresenter.checkPreviousQuestion(viewModel?.getList() ?: arrayListOf(), viewModel?.currentPosition?.value?:0)
        }

        xll_next.clickWithTrigger {
            mPresenter.checkNextQuestion(viewModel?.getList() ?: arrayListOf(), viewModel?.currentPosition?.value?:0)
        }

        // Unanswered questions are counted first, so the submit dialog can show how many remain.
        xll_commit.clickWithTrigger {
            val notDoList =
                viewModel?.getList()?.filter { DetailUtils.getAnswer(it.option).checkEmpty() }
            // Elapsed seconds are total_time minus left_time. With 3600 total and 2000 left, 1600
            // is below 1800, so only the type 12 dialog appears, and its callbacks do nothing.
            // With 1700 left, 1900 seconds have elapsed, which opens the type 16 submit dialog.
            if (total_time - left_time < 30 * 60) {
                DialogHelper.showMMTDialog(
                    mActivity,
                    true,
                    12,
                    "",
                    {

                    },
                    {

                    }
                )
            } else {
                showMMTDialog(16, "${notDoList?.size ?: 0}")
            }

        }
        // Toggles the flag on the shared question object in place, then relabels the button
        // directly because currentPosition itself does not change.
        rb_uncertain.clickWithTrigger {
            viewModel?.let {
                if (it.getList().size > (it.currentPosition.value ?: 0)) {
                    it.getList()[(it.currentPosition.value ?: 0)].isUncertain =
                            !it.getList()[(it.currentPosition.value ?: 0)].isUncertain
                    setBottomState(it.currentPosition.value ?: 0)
                }
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // Feeds the selected page back into currentPosition, which calls setBottomState
            // through the observer in bindData.
            override fun onPageSelected(position: Int) {
                viewModel?.currentPosition?.postValue(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }
        })
        rl_back.clickWithTrigger {
            onBack()
        }
    }

    private var isBackClick = false
    private fun onBack() {
        showMMTDialog(6, "")
    }


    /**
     * Posts a plain string on the default EventBus before routing to the result screen with the
     * sheet and tab extras.
     */
    override fun commitPaperSuccess(score:String) {
        ToastUtils.showShort("交卷成功")
        EventBus.getDefault().post("commit_mmt_success")
        ARouter.getInstance().build("/online/MMTTwoResultActivity")
            .withString("sheet_id", sheet_id)
            .withString("sheet_type", sheet_type_id)
            .withString("title", title)
            .withString("exam_score", score)
            .withString("app_id", app_id)
            .withString("app_type", app_type)
            .withString("tab_type", tab_type)
            .withString("tab_key", tab_key)
            .navigation(mActivity, object : NavCallback() {
                // The activity is finished only after the router reports arrival at the result
                // screen.
                override fun onArrival(postcard: Postcard?) {
                    finishActivity()
                }
            })
    }

    /**
     * Acts only when time has run out; the dialog's boolean chooses between submitting again and
     * finishing the activity.
     */
    override fun commitPaperFailed() {
        if (left_time <= 0) {
            DialogHelper.showDialog(
                mActivity,
                "网络异常无法交卷，请检查网络设置",
                "放弃本次成绩",
                "重新交卷",
                false
            ) {
                if (it) {
                    commitPaper()
                } else {
                    finishActivity()
                }
            }
        }
    }

    private var isPause: Boolean = false

    /**
     * 考试倒计时，时间用完后自动交卷
     */
    private fun initExamMode(vm: MMTQuestionViewModel) {
        // left_time is reset to total_time before ticking starts.
        left_time = total_time
        // Ticks every second after a one-second delay on the io scheduler, and handles each tick
        // on the main thread where the views are updated.
        examTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // While isPause is true a tick neither decrements nor refreshes, but the
                    // expiry check below still runs.
                    if (!isPause) {
                        left_time--
                        refreshExamTime()
                    }
                    // At zero the subscription is disposed before submitting, so the timer stops
                    // ticking after this submit.
                    if (left_time <= 0) {
                        examTimer?.dispose()
                        commitPaper()
                    }
                },
                    {
                        it.printStackTrace()
                    })
        addDispose(examTimer!!)
    }

    var app_type = ""
    var user_id = ""
    /**
     * Called from the type 16 dialog, from the timer at zero, and from the retry in
     * commitPaperFailed; it sends the whole list, answered or not.
     */
    fun commitPaper() {
        mPresenter.commitSheetExamAnswer(
            app_id,
            app_type,
            user_id,
            sheet_id,
            sheet_type_id,
            viewModel?.getList() ?: arrayListOf()
        )
    }

    private fun refreshExamTime() {
        // left_time is passed as a decimal string of seconds.
        val chronometer = DateHelper.secMinuteToTime("" + left_time)
        tv_remain_time.text = chronometer
    }

    fun onBackPressed() {
        onBack()
    }

    /**
     * Index picked on the answer card, or -1 when none is pending; cleared by a successful
     * gotoPage jump and by a type 14 dialog.
     */
    private var selectIndex = -1

    /**
     * 答题卡选择题目后，记录选中位置并检查能否切换
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEnumEvent(event: EventEnum) {
        when (event) {
            EventEnum.DETAIL_EXAM_CARD_SELECT -> {
                // A value that is not an Int is stored as -1, meaning no selection.
                selectIndex = event.value as? Int ?: -1
                postEventResume()
            }
            else -> {
            }
        }
    }

    /**
     * Asks the presenter to check the move from the current index to the pending card pick in
     * selectIndex.
     */
    override fun onEventResume() {
        mPresenter.checkQuestionCanChange(viewModel?.getList() ?: arrayListOf(), viewModel?.currentPosition?.value ?: 0, selectIndex)
    }
}
