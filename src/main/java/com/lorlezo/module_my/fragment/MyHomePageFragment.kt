package com.lorlezo.module_my.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.utils.UnreadMsgUtils
import com.google.gson.Gson
import com.lorlezo.lib_model.WebConstants
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.bean.app.UnlockBean
import com.lorlezo.lib_model.bean.app.UpdateAppBean
import com.lorlezo.lib_model.bean.fushi.ChuShiUnlockBean
import com.lorlezo.lib_model.bean.hospital.UserLoginCodeBean
import com.lorlezo.lib_model.bean.linetiku.EditUserBean
import com.lorlezo.lib_model.bean.personal.MySubjectToLessonVo
import com.lorlezo.lib_model.bean.personal.TimeDownData
import com.lorlezo.lib_model.bean.personal.UserMessageNumsVo
import com.lorlezo.lib_model.bean.tiku.TiKuMessage
import com.lorlezo.lib_model.extensions.applyClickScale
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.update.MyHomeCustomUpdateParser
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.MobileUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.Util
import com.lorlezo.lib_model.viewmodel.HomePageViewModel
import com.lorlezo.lib_model.widget.CustomItemDecoration
import com.lorlezo.lib_model.widget.CustomLayoutManager
import com.lorlezo.lib_model.widget.customlayout.CustomUserInfoView
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.module_my.R
import com.lorlezo.module_my.contract.MyHomePageContract
import com.lorlezo.module_my.presenter.MyHomePagePresenter
import com.lorlezo.module_my.adapter.CardAdapter
import com.tencent.mmkv.MMKV
import com.wind.me.xskinloader.SkinManager
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.listener.OnUpdateFailureListener
import java.util.Calendar
import java.util.TimeZone
import kotlinx.android.synthetic.main.fragment_my_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyHomePageFragment : RealVisibleHintBaseFragment<String, MyHomePageContract.View,
        MyHomePageContract.Presenter>(), MyHomePageContract.View {
    private var unlockHelper: UnlockHelper? = null
    var viewModel: HomePageViewModel?=null
    override fun initLayoutId(): Int {
        return R.layout.fragment_my_home
    }

    /**
     * The adapter is created on first use, when initView attaches it.
     */
    private val cardAdapter by lazy {
        CardAdapter()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tiKuChange(event: TiKuMessage) {
    }

    override fun initView() {
        val rl_title_layout = mView.findViewById<RelativeLayout>(R.id.rl_title_layout)
        // This pushes the title below the status bar.
        rl_title_layout.topNewMarginStatusBarHeight()
        unlockHelper=UnlockHelper(mActivity)
        // The ViewModel is scoped to the activity, so it is shared with other fragments of that
        // activity. It must be assigned before bindVM, which observes it.
        viewModel = ViewModelProvider(mActivity).get(HomePageViewModel::class.java)
        bindVM()
        TiKuOnLineHelper.getRightsIsShow()
        addListener()
        refreshNightIcon()
        mView.findViewById<TextView>(R.id.tv_change_tiku).text = TiKuOnLineHelper.getCurrentTiKuTabInfo()?.title ?: ""
        tv_new_version.applyNightMode()
        val recyclerView = mView.findViewById<RecyclerView>(R.id.my_home_recycleview)
        recyclerView.layoutManager = CustomLayoutManager(mActivity)
        recyclerView.adapter = cardAdapter
        // Fixed size lets the list skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true)
        val spacing = getResources().getDimensionPixelSize(R.dimen.alivc_common_font_10)
        recyclerView.addItemDecoration(CustomItemDecoration(spacing))
    }

    private fun refreshNightIcon(){
        if (NightModeUtil.isNightMode()) {
            select_model.setImageDrawable(SkinManager.get().getDrawable(R.drawable.my_home_night))
            tv_night_mode.text = "夜间"
        } else {
            select_model.setImageDrawable(SkinManager.get().getDrawable(R.drawable.my_home_light))
            tv_night_mode.text = "白天"
        }
        tv_level_back.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.white_ffffff))
    }
    private fun addListener() {
        my_home_updata.clickWithTrigger {
            // The failure listener is set on the global XUpdate instance on every click, before
            // the build is started.
            XUpdate.get().setOnUpdateFailureListener(OnUpdateFailureListener { error ->
                LogUtils.e(error.message)
            })
            XUpdate.newBuild(mActivity)
                .updateUrl(WebConstants.UPDATE_URL_PATH)
                .updateParser(MyHomeCustomUpdateParser()) //设置自定义的版本更新解析器
                .promptThemeColor(ColorUtils.getColor(R.color.color_3982f7))
                .promptTopResId(R.drawable.icon_progress_update_1)
                .promptBottomResId(R.drawable.icon_progress_update)
                .update()
        }
        ll_night_mode.applyClickScale().clickWithTrigger {
            DialogHelper.showThemeListDialog(mActivity)
        }
        feedBackLayout.clickWithTrigger {
            ARouter.getInstance().build("/my/FeedBackActivity").navigation(mActivity)
        }
        my_home_comment.clickWithTrigger {
            if (checkNetError()) return@clickWithTrigger
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/MyCommentActivity").withString("where_from", "1").navigation(mActivity)
            }
        }
        my_home_setting.clickWithTrigger {
            if (checkNetError()) return@clickWithTrigger
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/SettingActivity").navigation(mActivity)
            }
        }
        xll_level_layout.clickWithTrigger {
            ARouter.getInstance().build("/find/OrderUpgradeActivity").navigation(mActivity)
        }
        reward_center.clickWithTrigger {
            if (checkNetError()) return@clickWithTrigger
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/RewardCenterActivity")
                    .withString("app_id", "".detailAppId())
                    .withString("app_type", "".detailAppType())
                    .navigation(mActivity)
            }
        }
        my_tiku.clickWithTrigger {
            ARouter.getInstance().build("/online/NewItemBankSelectionActivity").withBoolean("is_home",false).navigation(mActivity)
        }
        my_user_num.clickWithTrigger {
            if (UserUtils.isLogin()) {
                val clipboardManager = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                var copyValue = ""
                // This copies the phone description when one is set. Otherwise it copies
                // MobileUtils.getMobileDesc of the raw phone number, and the same text is used as
                // the clip label.
                if (UserUtils.getUserPhoneDesc().isNotEmpty()){
                    copyValue = UserUtils.getUserPhoneDesc()
                }else{
                    copyValue = MobileUtils.getMobileDesc(UserUtils.getUserPhone())
                }
                val clipData = ClipData.newPlainText(copyValue, copyValue)
                clipboardManager.setPrimaryClip(clipData)
                ToastUtils.showShort("复制成功")
            }
        }
        my_cut_question.clickWithTrigger {
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/online/CutQuestionActivity").navigation(mActivity)
            }
        }
        my_invite_friends.clickWithTrigger {
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/InviteFriendsActivity")
                    .withString("app_id", "".detailAppId())
                    .withString("app_type", "".detailAppType())
                    .navigation(mActivity)
            }
        }
        my_all_order.clickWithTrigger {
            if (checkNetError()) return@clickWithTrigger
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/MyOrderNewActivity").withInt("pay_status",-1).navigation(mActivity)
            }
        }
        my_home_customer.clickWithTrigger {
            if (checkNetError()) return@clickWithTrigger
            if (UserUtils.isLogin()) {
                // For an agent flagged "1", this opens the performance web page keyed by the big
                // user id. Everyone else goes to the customer center with the current app id and
                // type, or "" when either is null.
                if (UserUtils.getUserInfo()?.is_agent == "1") {
                    ARouter.getInstance().build("/module_model/WebViewActivity")
                            .withString("web_view_title", "我的业绩")
                            .withString("web_view_url", String.format("https://m.tiku.example/app/achievement?sale_id=%s",UserUtils.getBigUserID()))
                            .navigation(mActivity)
                }else {
                    ARouter.getInstance().build("/my/CustomCenterActivity").withString("app_id", TiKuOnLineHelper.getCurrentAppId() ?: "")
                        .withString("app_type", TiKuOnLineHelper.getCurrentAppType() ?: "")
                        .navigation(mActivity)
                }
            }
        }
        convert_code.clickWithTrigger {
            if (checkNetError()) return@clickWithTrigger
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/ConvertCenterActivity").navigation(mActivity)
            }
        }
        my_home_message.clickWithTrigger {
            if (checkNetError()) return@clickWithTrigger
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/MessageActivity").navigation(mActivity)
            }
        }
        my_receive_comment.clickWithTrigger {
            if (checkNetError()) return@clickWithTrigger
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/ReceiveCommentForMyActivity").navigation(mActivity)
            }
        }
        my_receive_praise.clickWithTrigger {
            if (checkNetError()) return@clickWithTrigger
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/MyReceivedPraiseActivity").navigation(mActivity)
            }
        }
        my_home_follow.clickWithTrigger {
            if (checkNetError()) return@clickWithTrigger
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/AttentionAndFansActivity").withString("to_big_user_id",UserUtils.getBigUserID()).navigation(mActivity)
            }
        }
        my_exam_time.clickWithTrigger {
            if (checkNetError()) return@clickWithTrigger
            if (UserUtils.isLogin()) {
                showExamTimeDialog()
            }
        }
        reward_my_coupon.clickWithTrigger {
            if (checkNetError()) return@clickWithTrigger
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/my/MyCouponActivity").navigation(mActivity)
            }
        }
    }

    /**
     * Returns true, after showing a toast, when there is no connection. Callers return from the
     * click right away in that case.
     */
    private fun checkNetError(): Boolean {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("无网络，请检查网络设置")
            return true
        }
        return false
    }

    private val mPresenter = MyHomePagePresenter()

    override fun getPresenter(): MyHomePagePresenter = mPresenter

    override fun initData() {
        // The initial header and countdown follow the login state, and setUserVisibleHint repeats
        // this on each visible pass.
        if (UserUtils.isOnlyLogin()) {
            getLoginData()
        } else {
            getUnloginData()
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The update check runs only on the first real visibility, not on every resume.
        mPresenter.getUpdateVersion()
    }

    private fun fetchShowHospital() {
        mPresenter.getShowHospital()
    }

    fun setCustomUserInfo(userInfo: EditUserBean) {
        val identityType = UserUtils.getFinalIdentityType(userInfo.identity_type,
                userInfo.is_examine, userInfo.colleges_name, userInfo.hospital)
        mView.findViewById<CustomUserInfoView>(R.id.custom_user_info)
            .setHeaderLayout(isLogin = true, nickName = userInfo.nickname, avatar = userInfo.avatar,
                hospital = userInfo.hospital, colleges = userInfo.colleges_name,
                officialStr = userInfo.is_official, is_examine = userInfo.is_examine,
                identityType = identityType, nickNameColor = R.color.color_000000_66, clickListener = {
                    jumpPersonal()
            })
    }

    fun getLoginData() {
        // The header is filled only when user info is cached. Without it, the previous header
        // stays.
        UserUtils.getUserInfo()?.let {
             setCustomUserInfo(it)
        }
        my_home_customer.visible()
        calculateTime(UserUtils.getUserPostgraduateDateDown())
        // The agent flag decides whether this entry is labeled as performance or as customer
        // service, matching the click target in addListener.
        if (UserUtils.getUserInfo()?.is_agent == "1") {
            mView.findViewById<TextView>(R.id.tv_online_service_or_performance).setText(R.string.my_performance)
        }else {
            tv_online_service_or_performance.setText(R.string.personal_customer)
        }
    }

    fun jumpPersonal() {
        if (UserUtils.isLogin()) {
            ARouterUtils.goToPersonalHomePage(TiKuOnLineHelper.getCurrentAppId(),
                    TiKuOnLineHelper.getCurrentAppType(),
                    UserUtils.getBigUserID(),
                    UserUtils.getBigUserID(),
                    mActivity)
        }
    }

    fun getUnloginData() {
        mView.findViewById<CustomUserInfoView>(R.id.custom_user_info)
            .setHeaderLayout(isLogin = false, nickName = "点击登录",
                avatar = "", hospital = "",
                colleges = "", officialStr = "",
                is_examine = "", identityType = "2", nickNameColor = R.color.color_000000_66){
                jumpPersonal()
            }
        my_home_customer.visible()
        //引导登录状态，默认为0
        showStudyTime(0)
        tv_online_service_or_performance.setText(R.string.personal_customer)
        xll_level_layout.gone()
        msg_red.gone()
        msg_comment_red.gone()
        msg_like_red.gone()
        // Clearing the cached counts keeps the previous user's badges from reappearing when the
        // page resumes while logged out.
        MMKV.mmkvWithID("USER_MESSAGE_NUM").clearAll()
    }

    private fun calculateTime(timeDown: String?) {
        // timeDown is epoch seconds as a string and is compared with the current time in seconds.
        // Null or empty shows the prompt, and a past date shows 0. Exactly now still counts as 1
        // day, and a non-numeric string makes toLong throw.
        if (timeDown == null || timeDown.isEmpty()) {
            //引导状态
            showStudyTime(0)
        } else if (timeDown.toLong()<System.currentTimeMillis()/1000) {
            //剩余时间为0
            showStudyTime(0)
        } else if (timeDown.toLong()>(getYearEndTime()/1000)) {
            // Dates past this year's end get the same whole-day count as the branch below. For
            // example, 1.5 days ahead gives 129600 / 86400 = 1, plus 1, so 2 days are shown.
            showStudyTime((timeDown.toLong() - System.currentTimeMillis() / 1000)/(24 * 60 * 60) +1)
        }else {
            //实际剩余时间
            showStudyTime((timeDown.toLong() - System.currentTimeMillis()/1000)/(24 * 60 * 60)+1)
        }
    }

    private fun getYearEndTime(): Long {
        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getDefault()
        cal.timeInMillis = System.currentTimeMillis()
        val year = cal[Calendar.YEAR]

        cal.clear()
        cal[Calendar.YEAR] = year
        cal[Calendar.HOUR_OF_DAY] = 23
        cal[Calendar.MINUTE] = 59
        cal[Calendar.SECOND] = 59
        cal[Calendar.MILLISECOND] = 999
        // Clearing the calendar leaves day-of-year at the first day, and rolling it back by one
        // wraps within the same year without changing YEAR. The result is December 31,
        // 23:59:59.999 of the current year, in the default time zone.
        cal.roll(Calendar.DAY_OF_YEAR, -1)
        return cal.timeInMillis
    }

    private fun showStudyTime(intervals: Long) {
        // Zero or negative day counts show the prompt to add an exam time instead of a number.
        if (intervals > 0) {
            tv_exam_time.text = "$intervals"+"天"
        } else {
            tv_exam_time.text = "补充考试时间"
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The guard skips refreshes that arrive before the views exist. Otherwise the header and
        // countdown are redrawn for the current login state each time the page becomes visible.
        if (view != null && isVisibleToUser) {
            LogUtils.d("jdoe", "MyHomePageFragment.setUserVisibleHint", "刷新用户数据")
            if (UserUtils.isOnlyLogin()) {
                getLoginData()
            } else {
                getUnloginData()
            }
        }
    }

    override fun showUpdateApp(updateBean: UpdateAppBean?, canClose: Boolean) {
        my_home_current_version?.isSelected = true
        // A non-null bean means an update is available, so the new-version marker is shown. Null
        // shows the up-to-date text and hides the marker.
        if (updateBean != null) {
            my_home_current_version?.text = Util.getAppKey(mActivity, Util.APPKEYTYPE.UPDATE_APP_NAME) + " v" + AppUtils.getAppVersionName()
            tv_new_version?.visibility = View.VISIBLE
        } else {
            my_home_current_version?.text = Util.getAppKey(mActivity, Util.APPKEYTYPE.UPDATE_APP_NAME) + "  v" + AppUtils.getAppVersionName() +
                    " 已经是最新版本"
            tv_new_version?.visibility = View.GONE
        }
    }

    override fun setUnloginTime(data: TimeDownData) {
        calculateTime(data.ctime)
    }

    /**
     * Called back by the presenter to re-show the section that onFragmentResume hides.
     */
    override fun showLevelLayout() {
        xll_level_layout.visible()
    }

    override fun showNoLevelLayout() {
        xll_level_layout.gone()
    }

    override fun showRewardLayout() {
        reward_center.visible()
    }

    override fun hideRewardLayout() {
        reward_center.gone()
    }

    /**
     * The divider line is toggled together with the entry so that no stray separator is left
     * behind.
     */
    override fun showInviteFriendsLayout() {
        my_invite_friends.visible()
        mView.findViewById<View>(R.id.line_invite_friends_layout).visible()
    }

    override fun hideInviteFriendsLayout() {
        my_invite_friends.gone()
        mView.findViewById<View>(R.id.line_invite_friends_layout).gone()
    }

    override fun showMySubjectToLesson(subjectToLessonList: MutableList<MySubjectToLessonVo>) {
        // The list replaces the adapter's data as a whole.
        cardAdapter.setNewData(subjectToLessonList)
    }
    private fun bindVM() {
        viewModel?.run{
            // The observer is bound to this fragment's lifecycle, so it stops delivering once the
            // fragment is destroyed.
            userMessageNumbsVo?.observe(this@MyHomePageFragment, Observer<UserMessageNumsVo?> {
                if (it != null) {
                    showMessageNum(it)
                }else{
                    // A null count clears the cache so that setMessageNums does not redraw stale
                    // badges on the next resume.
                    MMKV.mmkvWithID("USER_MESSAGE_NUM").clearAll()
                }
            })
        }
    }
    override fun showMessageNum(messageVo: UserMessageNumsVo) {
        // A null count leaves its badge as it was. A count above zero shows the badge with that
        // number, and zero or below hides it.
        messageVo.message_num?.toInt()?.let {
            if (it > 0) {
                UnreadMsgUtils.show(msg_red, it)
            } else {
                msg_red.gone()
            }
        }
        messageVo.user_comment_num?.toInt()?.let {
            if (it > 0) {
                UnreadMsgUtils.show(msg_comment_red, it)
            } else {
                msg_comment_red.gone()
            }
        }
        messageVo.user_digg_num?.toInt()?.let {
            if (it > 0) {
                UnreadMsgUtils.show(msg_like_red, it)
            } else {
                msg_like_red.gone()
            }
        }
    }


    override fun showMessageState(visible: Boolean) {

    }

    override fun isShowHospitalLayout(userLoginCode: UserLoginCodeBean?) {
        // A null login code hides the hospital entry, and a non-null one shows it with the
        // hospital name.
        if (userLoginCode != null){
            mView.findViewById<XUILinearLayout>(R.id.xui_my_hospital)?.let {
                it.visible()
            }
            tv_hospital_name.text = userLoginCode.hospital_name + "考试系统"
        }else{
            mView.findViewById<XUILinearLayout>(R.id.xui_my_hospital)?.let {
                it.gone()
            }
        }
        xui_my_hospital.clickWithTrigger {
        }
    }

    override fun setUserInfo(userInfo: EditUserBean?) {
        // A response is applied only while still logged in, so a result arriving after logout does
        // not restore the logged-in header.
        if (userInfo != null && UserUtils.isOnlyLogin()) {
            setCustomUserInfo(userInfo)
            UserUtils.updateUserInfo(userInfo)
        }
    }

    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "night_mode_change" -> {
                // This reapplies the mode that NightModeUtil already reports, then updates the
                // icon and label to match.
                if (NightModeUtil.isNightMode()) {
                    NightModeUtil.setNightMode()
                } else {
                    NightModeUtil.setDayMode()
                }
                refreshNightIcon()
            }
            "login_success", "register_success","modify_user_info_success"-> {
                getLoginData()
            }
            "moify_postgraduate_time_success" -> {
                calculateTime(UserUtils.getUserPostgraduateDateDown())
            }
            "logout_success", "be_knocked_down" -> {
                getUnloginData()
            }
            "refresh_unread_message", "modify_user_nick_name", "modify_user_icon_success" -> {
                // 这些事件在此页面无需处理
            }

        }
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // The level and invite sections start hidden on every resume. They are shown again only
        // through showLevelLayout and showInviteFriendsLayout.
        showNoLevelLayout()
        hideInviteFriendsLayout()
        mPresenter.getRewardInfo()
        mPresenter.getMySubjectToLesson()
        mPresenter.getUserInfo()
        viewModel?.requestMessageNum()
        tv_change_tiku.text = TiKuOnLineHelper.getCurrentTiKuTabInfo()?.title ?: ""
        fetchShowHospital()
        // Badges are drawn from the cached counts here. The observer in bindVM redraws them when
        // requestMessageNum delivers a value.
        setMessageNums()
    }
    private fun setMessageNums(){
        // The cache read defaults to an empty string, for which Gson returns null, so with no
        // cached counts the badges are left unchanged.
        val json=MMKV.mmkvWithID("USER_MESSAGE_NUM").decodeString("messageVo","")
        val messageVo=Gson().fromJson(json,UserMessageNumsVo::class.java)
        messageVo?.run {
            messageVo.message_num?.toInt()?.let {
                if (it > 0) {
                    UnreadMsgUtils.show(msg_red, it)
                } else {
                    msg_red.gone()
                }
            }
            messageVo.user_comment_num?.toInt()?.let {
                if (it > 0) {
                    UnreadMsgUtils.show(msg_comment_red, it)
                } else {
                    msg_comment_red.gone()
                }
            }
            messageVo.user_digg_num?.toInt()?.let {
                if (it > 0) {
                    UnreadMsgUtils.show(msg_like_red, it)
                } else {
                    msg_like_red.gone()
                }
            }
        }

    }

    override fun showShareDialog(bean: ChuShiUnlockBean){
        // The bean is passed to the unlock helper as an UnlockBean, with the title set to the
        // share prompt.
        unlockHelper?.init(bean as UnlockBean)?.setHideTitle("分享至")?.showUnlock()
    }

    private fun showExamTimeDialog(){
        // Declared before the builder because the custom-layout button callbacks capture it. It is
        // assigned once build() returns, before any of those buttons can be clicked.
        var pvTime: TimePickerView? = null
        //设置公历开始日期
        val startDate = Calendar.getInstance()
        //设置公历的结束日期
        val endDate = Calendar.getInstance()
        //设置公历开始日期
        startDate.set(startDate.get(Calendar.YEAR),startDate.get(Calendar.MONTH),startDate.get(Calendar.DAY_OF_MONTH))
        //设置公历的结束日期
        endDate.set(startDate.get(Calendar.YEAR)+4,Calendar.DECEMBER,31)
        pvTime = TimePickerBuilder(
            mActivity
        ) { date, v ->                 //选中事件回调
            date?.let {
                // Formatting to "yyyy-MM-dd" and parsing it back drops the time of day, giving
                // local midnight of the picked date. Dividing by 1000 turns it into the epoch
                // seconds that calculateTime expects.
                val selectData=TimeUtils.string2Millis(TimeUtils.date2String(it,"yyyy-MM-dd"),
                    "yyyy-MM-dd")/1000
                UserUtils.modifyUserInfo(test_time = selectData.toString())
                calculateTime("$selectData")
            }
        }
            .setLayoutRes(R.layout.custom_pickview_layout) { v ->
                val btnCancel = v.findViewById<TextView>(R.id.btn_cancel)
                val btnOk = v.findViewById<TextView>(R.id.btn_ok)
                val closeIcon = v.findViewById<ImageView>(R.id.close_icon)
                val llBottom = v.findViewById<LinearLayout>(R.id.ll_bottom)
                // When the navigation bar is visible, the bottom margin lifts the buttons above it
                // so they stay tappable.
                if (BarUtils.isNavBarVisible(mActivity)) {
                    val linearParams = llBottom.layoutParams as LinearLayout.LayoutParams
                    linearParams.bottomMargin = BarUtils.getNavBarHeight()
                    llBottom.layoutParams = linearParams
                }
                btnCancel.clickWithTrigger {
                    pvTime?.dismiss()
                }
                btnOk.clickWithTrigger {
                    // returnData fires the select callback above, so the new date is saved before
                    // the picker closes.
                    pvTime?.returnData()
                    pvTime?.dismiss()
                }
                closeIcon.clickWithTrigger {
                    pvTime?.dismiss()
                }
            }
            .setRangDate(startDate, endDate)
            .isCyclic(false)
            .setTextColorCenter(if (NightModeUtil.isNightMode()) Color.parseColor("#4975CA") else mActivity.resources.getColor(R.color.blue_3982f7))
            .setTextColorOut(if (NightModeUtil.isNightMode()) Color.parseColor("#666666") else mActivity.resources.getColor(R.color.gray_cccccc))
            .setBgColor(Color.parseColor(if (NightModeUtil.isNightMode()) "#1A1A1A" else "#FFFFFF"))
            .setTitleBgColor(Color.parseColor(if (NightModeUtil.isNightMode()) "#000000" else "#F8F8F8"))
            .setOutSideCancelable(false)
            .build()
        pvTime?.show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The status bar height can differ after a configuration change, so the title margin is
        // applied again.
        super.onConfigurationChanged(newConfig)
        val rl_title_layout = mView.findViewById<RelativeLayout>(R.id.rl_title_layout)
        rl_title_layout.topNewMarginStatusBarHeight()
    }
}
