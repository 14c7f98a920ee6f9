/*
 * Shows a check-in calendar screen: a RecyclerView of weekly entries under a header that holds a
 * month calendar, check-in totals and a clock-number setting, plus a share sheet that snapshots
 * the list. The presenter drives the screen through the View callbacks, and each callback writes
 * into either the adapter or the lazily inflated headerView. initView must run before those
 * callbacks so that the header is attached and its month view is set. Sharing first renders up to
 * six list rows into images inside nsv_share_layout, then opens a bottom dialog; closing the
 * dialog hides that layout again.
 */
package com.lorlezo.module_tiku.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.haibin.calendarview.CalendarView
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.UserItemClockBean
import com.lorlezo.lib_model.bean.tiku.DaKaItemBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.lib_model.util.ShareUtils
import com.lorlezo.lib_model.widget.DailyStudyTimePopWindow
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku.R
import com.lorlezo.module_tiku.adapter.DaKaDetailAdapter
import com.lorlezo.module_tiku.contract.DaKaRiLiContract
import com.lorlezo.module_tiku.presenter.DaKaRiLiPresenter
import com.lorlezo.module_tiku.widget.DakaMonthView
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.fragment_dakarili.*
import kotlinx.android.synthetic.main.header_daka_rili.view.*
import java.util.Calendar

/**
 * 打卡日历
 */
class DaKaRiLiFragment :
    BasePresenterFragment<String, DaKaRiLiContract.View, DaKaRiLiContract.Presenter>(),
    DaKaRiLiContract.View {
    /**
     * Held as the concrete presenter type so dakaNum and changeClockNum can be used directly;
     * getPresenter hands out this same instance.
     */
    var mPresenter: DaKaRiLiPresenter = DaKaRiLiPresenter()
    override fun getPresenter(): IPresenter<DaKaRiLiContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_dakarili
    }

    /**
     * Shared by initView, the click handlers, showWeeks and makeShareImage, which binds its rows
     * again off-screen.
     */
    var mAdapter = DaKaDetailAdapter()
    override fun initView() {
        rl_bar_layout.topNewMarginStatusBarHeight()
        rv_calendar.linear().adapter(mAdapter)
        // This is the first access to headerView, so the header is inflated here against
        // rv_calendar, which must already exist; the month view is configured only after the
        // header is attached.
        mAdapter.addHeaderView(headerView)
        headerView.calendar_view.setMonthView(DakaMonthView::class.java)
        setClickListener()
    }

    private fun setClickListener() {
        rl_right.clickWithTrigger {
            showShareDialog()
        }
        // Only entries whose itemType is 3 react to a tap; getOrNull returns null for a position
        // outside data, so such a tap does nothing.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data.getOrNull(position)
            // type 3: weekly study item
            if (item?.itemType == 3) {
                // The cast assumes that every type-3 entry is a DaKaItemBean; the entry's start
                // and end times travel to the week screen as long extras.
                ARouter.getInstance().build("/module_tiku/StudyInWeekActivity")
                    .withLong("start_time", (item as DaKaItemBean).startTime)
                    .withLong("end_time", item.endTime)
                    .navigation()
            }
        }
        rl_back.clickWithTrigger {
            finishActivity()
        }
        headerView.iv_month_pro.clickWithTrigger {
            headerView.calendar_view.scrollToPre()
        }
        headerView.iv_month_next.clickWithTrigger {
            headerView.calendar_view.scrollToNext()
        }
        headerView.tv_change_clock_num.clickWithTrigger {
            // The dialog opens with the presenter's current dakaNum, and the entered value goes
            // back through changeClockNum; this handler does not rewrite tv_clock_num itself.
            DialogHelper.showInputDakaNumDialog(
                getMActivity(),
                mPresenter.dakaNum
            ) {
                mPresenter.changeClockNum(it)
            }
        }
        // Keeps the title in step when the month changes by swiping or through the two arrow
        // buttons.
        headerView.calendar_view.setOnMonthChangeListener { year, month ->
            headerView.tv_year_month.text = "${year}年${month}月"
        }
        // All three popup triggers share timePop and toggle it: a tap while the popup is showing
        // only closes it, even if the new trigger would show different text.
        headerView.tv_h_time_des.clickWithTrigger {
            if (timePop.isShowing()) {
                timePop.dismiss()
            } else {
                timePop.showPopupWindow(it, "连续每天完成任务的天数")
            }
        }
        headerView.tv_h_continuously_day.clickWithTrigger {
            if (timePop.isShowing()) {
                timePop.dismiss()
            } else {
                // The popup is anchored to tv_h_time_des rather than to the tapped view, so both
                // header triggers place it at the same spot.
                timePop.showPopupWindow(headerView.tv_h_time_des, "连续每天完成任务的天数")
            }
        }
        // The adapter calls this with the view to anchor to; it shows a different explanation text
        // from the header triggers.
        mAdapter.showTimeDesPop = {
            if (timePop.isShowing()) {
                timePop.dismiss()
            } else {
                timePop.showPopupWindow(it, "包括做题和看课时长")
            }
        }
    }

    /**
     * Built lazily on first use, with the activity as its context.
     */
    val timePop: DailyStudyTimePopWindow by lazy {
        DailyStudyTimePopWindow(getMActivity())
    }

    override fun showWeeks(list: List<DaKaItemBean>) {
        mAdapter.setNewData(list)
    }

    /**
     * Only the number span is coloured, because SpanUtils applies the colour to the append that
     * comes just before it.
     */
    override fun showClockNum(num: String) {
        val span = SpanUtils()
            .append("做完").append(num).setForegroundColor(
                SkinManager.get().getColor(R.color.blue_3982f7)
            )
            .append("题自动打卡")
        headerView.tv_clock_num.text = span.create()
    }

    /**
     * Marks each check-in date on the calendar. Marks are only added, so earlier marks stay unless
     * the calendar clears them elsewhere.
     */
    override fun showClockList(list: List<UserItemClockBean>) {
        val ca = Calendar.getInstance()
        for (item in list) {
            // ctime is read as seconds, so "86400" becomes 86400000 ms. A non-numeric string makes
            // toInt throw, and the value must fit in an Int before it is widened.
            ca.timeInMillis = (item.ctime.checkNullOrEmptyReturn0().toInt()) * 1000L
            val calendar = com.haibin.calendarview.Calendar()
            calendar.year = ca.get(Calendar.YEAR)
            // java.util.Calendar months start at 0, so adding 1 turns January's 0 into 1.
            calendar.month = ca.get(Calendar.MONTH) + 1
            calendar.day = ca.get(Calendar.DAY_OF_MONTH)
            calendar.addScheme(0xFF0000, "已打卡")

            // One java Calendar is reused for reading, but a new library Calendar is created for
            // each item before it is added.
            headerView.calendar_view.addSchemeDate(calendar)
        }
    }

    override fun setMaxMinTime(
        maxYear: Int,
        maxMonth: Int,
        maxDay: Int,
        minYear: Int,
        minMonth: Int,
        minDay: Int
    ) {
        // setRange takes the minimum date first, so the arguments are reordered from this method's
        // max-first parameters.
        headerView.calendar_view.setRange(
            minYear, minMonth,
            minDay, maxYear,
            maxMonth, maxDay
        )
        // The calendar opens on the latest allowed date, and the title is written here because
        // otherwise it changes only in the month change listener.
        headerView.calendar_view.scrollToCalendar(maxYear, maxMonth, maxDay)
        headerView.tv_year_month.text = "${maxYear}年${maxMonth}月"
    }

    override fun showDakaTime(totalDay: String, continuouslyDay: String) {
        // In both chains the colour and the 14dp size, converted to pixels, follow the number's
        // append, so they style only the number; for example, a totalDay of "12" is shown larger
        // and in blue.
        headerView.tv_h_total_day.text = SpanUtils()
            .append("累计打卡")
            .append(totalDay)
            .setForegroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
            .setFontSize(SizeUtils.dp2px(14f))
            .append("天")
            .create()
        headerView.tv_h_continuously_day.text = SpanUtils()
            .append("连续打卡")
            .append(continuouslyDay)
            .setForegroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
            .setFontSize(SizeUtils.dp2px(14f))
            .append("天")
            .create()
    }


    /**
     * Inflated with rv_calendar as the parent only to get layout params, since attachToRoot is
     * false; the adapter then holds it as a header view.
     */
    private val headerView: View by lazy {
        LayoutInflater.from(getMActivity())
            .inflate(R.layout.header_daka_rili, rv_calendar, false)
    }

    /**
     * This callback is empty and is used only for the ll_xhs target, so sharing there never
     * dismisses the dialog on its own.
     */
    private val mShareListener: ShareUtils.ShareListener = object : ShareUtils.ShareListener {
        override fun onCallback(code: Int) {
        }
    }

    /**
     * makeShareImage runs before the dialog is built, so the snapshot rows already exist when any
     * share option is tapped.
     */
    private fun showShareDialog() {
        makeShareImage()
        CustomDialog.show(
            getMActivity(), R.layout.dialog_share_study_in_week
        ) { dialog: CustomDialog, rootView: View ->
            rootView.findViewById<View>(R.id.ll_wx_friend).clickWithTrigger {
                // Each of these targets dismisses the dialog only when the callback reports
                // ShareUtils.SUCCESS; any other code leaves the dialog open for another try.
                ShareUtils.shareImage(rl_study_in_week, getMActivity(),
                    ShareUtils.TO_WX_FRIEND ,
                    object : ShareUtils.ShareListener {
                        override fun onCallback(code: Int) {
                            if (code == ShareUtils.SUCCESS) {
                                dialog.doDismiss()
                            }
                        }
                    })
            }
            rootView.findViewById<View>(R.id.ll_wx_around).clickWithTrigger {
                ShareUtils.shareImage(rl_study_in_week, getMActivity(),
                    ShareUtils.TO_WX_AROUND ,
                    object : ShareUtils.ShareListener {
                        override fun onCallback(code: Int) {
                            if (code == ShareUtils.SUCCESS) {
                                dialog.doDismiss()
                            }
                        }
                    })
            }
            rootView.findViewById<View>(R.id.ll_xhs).clickWithTrigger {
                ShareUtils.shareImage(rl_study_in_week, getMActivity(),
                    ShareUtils.TO_XHS, mShareListener)
            }
            rootView.findViewById<View>(R.id.ll_weibo).clickWithTrigger {
                ShareUtils.shareImage(rl_study_in_week, getMActivity(),
                    ShareUtils.TO_SINA, object : ShareUtils.ShareListener {
                        override fun onCallback(code: Int) {
                            if (code == ShareUtils.SUCCESS) {
                                dialog.doDismiss()
                            }
                        }
                    })
            }
            rootView.findViewById<View>(R.id.ll_qq).clickWithTrigger {
                ShareUtils.shareImage(rl_study_in_week, getMActivity(),
                    ShareUtils.TO_QQ, object : ShareUtils.ShareListener {
                        override fun onCallback(code: Int) {
                            if (code == ShareUtils.SUCCESS) {
                                dialog.doDismiss()
                            }
                        }
                    })
            }
            rootView.findViewById<View>(R.id.ll_down_img).clickWithTrigger {
                ShareUtils.shareImage(rl_study_in_week, getMActivity(),
                    ShareUtils.TO_SAVE, object : ShareUtils.ShareListener {
                        override fun onCallback(code: Int) {
                            if (code == ShareUtils.SUCCESS) {
                                dialog.doDismiss()
                            }
                        }
                    })
            }
            rootView.findViewById<View>(R.id.tv_cancel).clickWithTrigger {
                dialog.doDismiss()
            }
            // Hides the snapshot layout whenever the dialog closes, whether through cancel, a tap
            // outside (setCancelable is true) or a successful share.
            dialog.setOnDismissListener {
                nsv_share_layout.gone()
            }
        }.setCancelable(true)
            .setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            )
    }

    /**
     * Builds static images of the list rows for sharing. Each call first empties ll_share_layout,
     * so repeated shares do not stack copies.
     */
    private fun makeShareImage() {
        nsv_share_layout.visible()
        ll_share_layout.removeAllViews()
        for (i in 0 until mAdapter.itemCount) {
            // Caps the snapshot at six positions, i from 0 to 5; a shorter adapter simply yields
            // fewer images.
            if (i >= 6) {
                break
            }
            // Creates and binds a fresh holder instead of reading a child of the list, so rows
            // that are scrolled off screen can still be drawn.
            val holder = mAdapter.createViewHolder(
                rv_calendar,
                mAdapter.getItemViewType(i)
            )
            mAdapter.onBindViewHolder(holder, i)
            // The width is fixed to the list width and the height is UNSPECIFIED, so each row
            // measures to its natural height at that width.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(
                rv_calendar.width,
                View.MeasureSpec.EXACTLY
            )
            val heightSpect = View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
            val itemView = holder.itemView
            itemView.measure(widthSpec, heightSpect)
            val imageView = ImageView(getMActivity())
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The first image gets no margins. Later images copy the left, right and bottom
            // margins from the row's layout params, or use 0 when those params are not
            // MarginLayoutParams.
            if (i > 0) {
                lp.leftMargin = (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                    ?: 0
                lp.rightMargin =
                    (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                        ?: 0
                lp.bottomMargin =
                    (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                        ?: 0
            }
            imageView.layoutParams = lp
            ll_share_layout.addView(imageView)
            // The measured row is turned into a bitmap and shown through Glide, rather than adding
            // the row view itself.
            GlideApp.with(imageView)
                .load(ImageShowUtils.view2Bitmap(itemView))
                .into(imageView)
        }
    }
}
