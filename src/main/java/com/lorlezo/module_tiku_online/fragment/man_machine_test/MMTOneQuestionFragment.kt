/*
 * Runs a timed machine-style test over the question list from QuestionConstants, showing one
 * question per page in a ViewPager with scrolling turned off. Page moves go through the presenter.
 * The previous and next buttons ask it to check the move, and it calls back previousQuestion or
 * nextQuestion. Those post flags to the activity-scoped MMTQuestionViewModel, and the observers in
 * bindData turn the flags into page changes. Each selected page writes currentPosition back, which
 * drives the progress bar and counter. A one-second timer counts left_time down and hands the
 * paper to the presenter when it reaches zero.
 */
package com.lorlezo.module_tiku_online.fragment.man_machine_test

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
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
import com.lorlezo.module_tiku_online.contract.MMTOneQuestionContract
import com.lorlezo.module_tiku_online.helper.DetailUtils
import com.lorlezo.module_tiku_online.presenter.MMTOneQuestionPresenter
import com.lorlezo.module_tiku_online.viewmodel.MMTQuestionViewModel
import com.wind.me.xskinloader.SkinManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_mmtone_question.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MMTOneQuestionFragment :
    BasePresenterFragment<String, MMTOneQuestionContract.View, MMTOneQuestionContract.Presenter>(),
    MMTOneQuestionContract.View {
    /**
     * Paper title, read from the arguments and forwarded to the result screen.
     */
    var title: String? = null
    private var timerDisposable: Disposable? = null
    var mPresenter: MMTOneQuestionPresenter = MMTOneQuestionPresenter()
    private var mAdapter: MMTQuestionFragmentAdapter? = null
    /**
     * Page index to open first, read from the arguments; a nonzero value jumps there once the
     * adapter is set.
     */
    var position: Int = 0
    var tab_type: String = ""
    var tab_key: String = ""
    private var viewModel: MMTQuestionViewModel? = null
    override fun getPresenter(): IPresenter<MMTOneQuestionContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_mmtone_question
    }

    override fun initView() {
        viewPager.setNoScroll(true)
        // Scoped to the host activity, so other fragments of that activity get the same instance
        // with the same list, position and flags.
        viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(MMTQuestionViewModel::class.java)
        arguments?.let {
            title = it.getString("title", "")
            app_id = it.getString("app_id", "")
            app_type = it.getString("app_type", "")
            position = it.getInt("position", 0)
            tab_type = it.getString("tab_type", "8")
            tab_key = it.getString("tab_key", "man_machine")
            sheet_id = it.getString("sheet_id", "")
            sheet_type_id = it.getString("sheet_type", "")
            // Total exam length in seconds; without the argument it is 60 * 60 = 3600, one hour.
            total_time = it.getLong("total_time", 60 * 60)
        }
        user_id = UserUtils.getUserIDByAppId(app_id)
        // The saved scale defaults to 1.0f and is pushed into the view model's change value below.
        val fontSize: Float = SharedPreferencesUtil.getInstance().getValue("fontSize",1.0f) as Float
        // Observers are bound before the values are set, and the adapter must be attached before
        // gotoPage, which does nothing while the pager has no adapter.
        viewModel?.apply {
            bindData(this)
            list = QuestionConstants.getQuestionList()
            tv_total_count.text = "总题数：" + list.size + "题"
            progress_position.max = list.size
            change.value = fontSize
            currentPosition.value = position
            mAdapter = MMTQuestionFragmentAdapter(1, list, childFragmentManager)
            viewPager.adapter = mAdapter
            initExamMode(this)
            // Page 0 is already shown once the adapter is set, so only a nonzero start position
            // needs a jump.
            if (position != 0) {
                gotoPage(position, true)
            }
            addListener()
        }
        // The opening dialog is type 1: no branch of the confirm handler matches it, so confirming
        // triggers nothing here, while cancelling finishes the activity.
        showMMTDialog(1, "")
        progress_position.progressBackgroundColor =
            SkinManager.get().getColor(R.color.white_ffffff)
        progress_position.progressColor =
            SkinManager.get().getColor(R.color.color_b1cfff)
    }

    private fun bindData(vm: MMTQuestionViewModel) {
        vm.currentPosition.observe(this, Observer {
            setBottomState(it)
        })
        vm.previous.observe(this, Observer {
            if (it) {
                // A missing position counts as 0, and on the first page the flag is ignored.
                val position = vm.currentPosition.value ?: 0
                if (position > 0) {
                    gotoPage(position - 1, false)
                }
            }
        })
        vm.next.observe(this, Observer {
            if (it) {
                // With 20 questions at position 19, this gives 20, equal to the size, so the pager
                // stays on the last page.
                val position = (vm.currentPosition.value ?: 0) + 1
                if (position < vm.list.size) {
                    gotoPage(position, false)
                } else if (position == vm.list.size) {
                    isBackClick = false
                }
            }
        })
    }

    override fun nextQuestion() {
        viewModel?.next?.postValue(true)
    }

    override fun previousQuestion() {
        viewModel?.previous?.postValue(true)
    }

    /**
     * The second callback finishes the activity whatever the type.
     */
    override fun showMMTDialog(type: Int, questionIds: String) {
        DialogHelper.showMMTDialog(
            mActivity,
            false,
            type,
            questionIds,
            {
                // Confirming hands the paper in (4), enters the next part (3) or leaves (6)
                when (type) {
                    4 -> commitPaper()
                    3 -> nextQuestion()
                    6 -> finishActivity()
                }
            },
            { finishActivity() })
    }

    /**
     * Reuses the type-3 dialog but confirms by jumping to index instead of calling nextQuestion;
     * cancelling leaves the page as it is.
     */
    override fun showChangeTypeMMTDialog(index: Int) {
        DialogHelper.showMMTDialog(mActivity,
            false,
            3,
            "",
            { changeQuestion(index) },
            { })
    }

    override fun changeQuestion(index: Int) {
        gotoPage(index, false)
    }

    /**
     * Indices at or past the adapter's count are ignored, so out-of-range requests from the card
     * or the presenter change nothing.
     */
    private fun gotoPage(position: Int, smooth: Boolean) {
        viewPager.adapter?.let {
            if (it.count > position) {
                viewPager.setCurrentItem(position, smooth)
            }
        }
    }

    private var isBackClick = false

    /**
     * While true, timer ticks leave left_time unchanged.
     */
    private var isPause = false
    private fun setBottomState(position: Int) {
        // Skips positions beyond the list; for example, position 4 of 20 questions sets the bar to
        // 5 and shows "5/" beside "20".
        if (viewModel != null && viewModel!!.list.size > position) {
            progress_position.progress = (position + 1).toFloat()
            tv_progress.text = "${(position + 1)}" + "/"
            tv_progress_right.text = viewModel!!.list.size.toString() + ""
        }
    }

    /**
     * Seconds remaining, reset to total_time in initExamMode and lowered once per timer tick.
     */
    var left_time: Long = 0
    private fun addListener() {
        // Opens the answer card screen, passing the current page index.
        xll_go_card.clickWithTrigger {
            ARouter.getInstance()
                .build("/online/MMTOneCardActivity")
                .withInt("position", viewModel?.currentPosition?.value ?: 0)
                .withTransition(R.anim.activity_anim_in_right, R.anim.activity_anim_out_right)
                .navigation(mActivity)
        }
        xll_previous.clickWithTrigger {
            mPresenter.checkPreviousQuestion(
                viewModel?.list ?: mutableListOf(), viewModel?.currentPosition?.value ?: 0
            )
        }
        xll_next.clickWithTrigger {
            mPresenter.checkNextQuestion(
                viewModel?.list ?: mutableListOf(), viewModel?.currentPosition?.value ?: 0
            )
        }
        xll_commit.clickWithTrigger {
            // Keeps the questions whose answer, built from their options by DetailUtils.getAnswer,
            // passes checkEmpty. It joins their s_num values with a full-width comma, for example
            // "3，7", to show in the commit dialog.
            val list = viewModel?.list?.filter {
                checkEmpty(DetailUtils.getAnswer(it.option))
            }
            val sb = StringBuilder()
            list?.forEachIndexed { index, questionBean ->
                if (index == list.lastIndex) {
                    sb.append(questionBean.s_num)
                } else {
                    sb.append(questionBean.s_num)
                    sb.append("，")
                }
            }
            showMMTDialog(4, sb.toString())
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                //滑动停留时记录当前页
                viewModel?.currentPosition?.postValue(position)
            }
        })
        rl_back.clickWithTrigger {
            onBack()
        }
    }


    private fun onBack() {
        showMMTDialog(6, "")
    }

    var app_id: String = ""
    var app_type: String = ""
    var user_id: String = ""
    var sheet_id: String = ""
    var sheet_type_id: String = ""

    //总时长
    var total_time: Long = 60 * 60

    override fun commitPaperSuccess(score: String) {
        ToastUtils.showShort("交卷成功")
        // A plain string event is posted before navigating, so subscribers learn the paper was
        // handed in.
        EventBus.getDefault().post("commit_mmt_success")
        ARouter.getInstance()
            .build("/online/MMTOneResultActivity")
            .withString("sheet_id", sheet_id)
            .withString("sheet_type", sheet_type_id)
            .withString("title", title)
            .withString("exam_score", score)
            .withString("app_id", app_id)
            .withString("app_type", app_type)
            .withString("tab_type", tab_type)
            .withString("tab_key", tab_key)
            .navigation(mActivity, object : com.alibaba.android.arouter.facade.callback.NavCallback() {
                // The activity is finished only after the result screen has been reached.
                override fun onArrival(postcard: Postcard) {
                    finishActivity()
                }
            })
    }

    override fun commitPaperFailed() {
        // The retry dialog appears only once time has run out, that is, after the automatic
        // commit; a failed commit with time still left shows nothing here.
        if (left_time <= 0) {
            DialogHelper.showDialog(mActivity, "网络异常无法交卷，请检查网络设置",
                "放弃本次成绩", "重新交卷", false) {
                if (it) {
                    commitPaper()
                } else {
                    //放弃本次成绩
                    finishActivity()
                }
            }
        }
    }

    private fun initExamMode(vm: MMTQuestionViewModel) {
        left_time = total_time
        tv_total_time.text = "考试总时长：" + (left_time / 60) + "分钟"
        // Ticks start after one second and are delivered on the main thread, where the text views
        // can be updated.
        timerDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (!isPause) {
                        left_time--
                        refreshExamTime()
                    }
                    // Checked on every tick, paused or not; disposing first stops later ticks from
                    // committing again.
                    if (left_time <= 0) {
                        timerDisposable?.dispose()
                        //自动交卷
                        commitPaper()
                    }
                }, {
                    it.printStackTrace()
                })
        // Registers the subscription with the base fragment through addDispose.
        addDispose(timerDisposable!!)
    }

    internal fun commitPaper() {
        // Sends the ids read from the arguments and the whole question list, or an empty list when
        // the view model is missing.
        mPresenter.commitSheetExamAnswer(
            app_id,
            app_type,
            user_id,
            sheet_id,
            sheet_type_id,
            viewModel?.list ?: mutableListOf()
        )
    }

    private fun refreshExamTime() {
        // For example, left_time 125 is passed as the string "125" to DateHelper.secMinuteToTime.
        tv_remain_time.text = "剩余：" + DateHelper.secMinuteToTime(left_time.toString() + "")
    }

    /**
     * Index chosen on the answer card, or -1 when the event value is not an Int.
     */
    private var selectIndex = -1

    /**
     * Lets the host activity route the back key to the same leave dialog as rl_back.
     */
    fun onBackPressed() {
        onBack()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEnumEvent(event: EventEnum) {
        when (event) {
            EventEnum.DETAIL_EXAM_CARD_SELECT -> {
                selectIndex = event.getValue() as? Int ?: -1
                postEventResume()
            }
            else -> {}
        }
    }
    override fun onEventResume() {
        // Gives the presenter the list, the current position and the card's selectIndex, so it can
        // decide whether to move there.
        mPresenter.checkQuestionCanChange(viewModel?.list ?: mutableListOf(), viewModel?.currentPosition?.value ?: 0, selectIndex)
    }
}
