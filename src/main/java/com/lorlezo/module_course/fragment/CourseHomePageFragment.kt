/*
 * Shows the user's course videos in a pull-to-refresh list that gets its data from
 * CourseHomePagePresenter. A pull or the automatic first refresh calls getGratisClassList. The
 * presenter then answers through showGratisClassList or showNoCourseLayout, and both of these end
 * the refresh. Tapping a row passes the item to the presenter's toDetails. String events only
 * redraw the existing rows.
 */
package com.lorlezo.module_course.fragment

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.RecycleViewDivider
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.module_course.R
import com.lorlezo.module_course.adapter.CourseHomePageVideoAdapter
import com.lorlezo.module_course.contract.CourseHomePageContract
import com.lorlezo.module_course.presenter.CourseHomePagePresenter
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.fragment_course_home.*

class CourseHomePageFragment : BasePresenterFragment<String, CourseHomePageContract.View, CourseHomePageContract.Presenter>()
    , CourseHomePageContract.View {

    lateinit var mVideoAdapter: CourseHomePageVideoAdapter
    // Created when the fragment is built, so getPresenter returns the same instance that the
    // refresh and click listeners call.
    var mPresenter = CourseHomePagePresenter()

    override fun getPresenter(): IPresenter<CourseHomePageContract.View>? {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_course_home
    }


    // mVideoAdapter is lateinit, so it must be assigned here before any presenter callback or
    // event touches it.
    override fun initView() {
        super.initView()
        mVideoAdapter = CourseHomePageVideoAdapter()
        refreshLayout.setOnRefreshListener {
            mPresenter.getGratisClassList()
        }
        rv_video.layoutManager = LinearLayoutManager(mActivity)
        rv_video.adapter = mVideoAdapter
        rv_video.addItemDecoration(RecycleViewDivider(
                mActivity, LinearLayoutManager.VERTICAL,
                SizeUtils.dp2px(12f), R.color.transparent))
        rv_video.setHasFixedSize(true)
        mVideoAdapter.setItemClickListener {
            mPresenter.toDetails(it)
        }
    }

    override fun initData() {
        // autoRefresh fires the listener set in initView, so the first load takes the same path as
        // a manual pull.
        refreshLayout.autoRefresh()
    }

    // Safe calls allow for the synthetic view being null once the view is gone; load-more is
    // closed because each refresh replaces the whole list.
    private fun finishLoad() {
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMoreWithNoMoreData()
    }

    override fun isUseEmptyView(): Boolean {
        return true
    }

    override fun showNoCourseLayout() {
        val nullLayout = LayoutInflater.from(mActivity).inflate(R.layout.null_course, null)
        val tv_null_tips = nullLayout.findViewById<TextView>(R.id.tv_null_tips)
        tv_null_tips.gravity = Gravity.CENTER_HORIZONTAL
        tv_null_tips.text = "您还未加入过课程\n立即去“全部课程”中选择课程吧！"
        val tv_to_buy_course = nullLayout.findViewById<RoundButton>(R.id.tv_to_buy_course)
        tv_to_buy_course.setBtnSolidColor(SkinManager.get().getColor(R.color.white_ffffff))
        tv_to_buy_course.clickWithTrigger {
            finishActivity()
        }
        // The list is emptied before emptyView is set, so the adapter shows the empty layout
        // instead of old rows.
        mVideoAdapter.setNewData(ArrayList())
        mVideoAdapter.emptyView = nullLayout
        finishLoad()
    }

    override fun showGratisClassList(list: List<CourseClassBean>) {
        mVideoAdapter.setNewData(list)
        finishLoad()
    }

    // Both events only rebind visible rows, since the data itself has not changed.
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "night_mode_change" -> {
                mVideoAdapter.notifyDataSetChanged()
            }
            "update_video_history" -> {
                mVideoAdapter.notifyDataSetChanged()
            }
        }
    }

}
