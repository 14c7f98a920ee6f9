/*
 * Settings screen for practice-related options: the rule for removing questions from the
 * wrong-answer set, the random-set sync switch, the theme label, clearing answer history and
 * clearing caches. initView reads the stored values into the views and wires the click handlers.
 * Most actions open a DialogHelper dialog, and only a confirmed choice is passed to
 * SettingPresenter. When the presenter reports a failure through changeFail, the label is restored
 * from storage. Cache clearing runs on an Rx io thread and then shows a completion tip on the main
 * thread, and a "night_mode_change" event refreshes the theme label.
 */
package com.lorlezo.module_my.fragment

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.TipDialog
import com.lorlezo.lib_common.PermissionManager
import com.lorlezo.lib_model.VideoGlobal
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.fushi.ChuShiUnlockBean
import com.lorlezo.lib_model.download.AliyunDownloadManager
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.greendao.gen.TiKuOnlineTabInfoDao
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.util.AppTypeUtil
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.SpMMKVDrawUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.R
import com.lorlezo.module_my.contract.SettingConstract
import com.lorlezo.module_my.presenter.SettingPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dialog_clear_cache.view.*
import kotlinx.android.synthetic.main.fragment_main_setting_working_set.*

class SettingWorkingSetFragment : BasePresenterFragment<String, SettingConstract.View, SettingConstract.Presenter>(),
    SettingConstract.View, View.OnClickListener {
    // The same instance is returned by getPresenter, so the base class and this fragment's direct
    // calls share one presenter.
    var presenter = SettingPresenter()
    override fun getPresenter(): com.lorlezo.lib_model.base.interfaces.IPresenter<SettingConstract.View> = presenter
    private lateinit var unlockHelper: UnlockHelper
    override fun initLayoutId(): Int {
        return R.layout.fragment_main_setting_working_set
    }

    override fun initView() {
        unlockHelper = UnlockHelper(mActivity as Context)
        setting_answer_remove.setOnClickListener(this)
        setting_day_night.setOnClickListener(this)
        setting_clear_answer_layout.setOnClickListener(this)
        switch_random_syn.applyNightMode()
        setting_clear_cache_layout.clickWithTrigger {
            // The dialog opens only after storage permission is granted; the denied callback does
            // nothing.
            PermissionManager.storage(mActivity, { showClearCacheDialog() }, { })
        }
        setAnswerRemoveState()
        setRandomSynState()
        refreshNightStatus()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.setting_answer_remove -> {
                // The label is updated right away with the chosen count, before the presenter
                // persists it; if persisting fails, changeFail rewinds the label.
                DialogHelper.showWrongRemoveDialog(mActivity as Context) { it ->
                    setRemoveWrongState(it)
                    presenter.changeRemoveWrongState(it)
                }
            }
            R.id.setting_clear_answer_layout -> {
                // Loads the stored question-bank rows that match the current app id and app type;
                // only the first row's title is used in the dialogs.
                val currentList = SqLiteHelper.getTiKuOnlineDao()
                    .queryBuilder()
                    .where(
                        TiKuOnlineTabInfoDao.Properties.App_id.eq(TiKuOnLineHelper.currentAppId),
                        TiKuOnlineTabInfoDao.Properties.App_type.eq(TiKuOnLineHelper.currentAppType)
                    ).list()
                if (currentList.size > 0) {
                    DialogHelper.showClearAllQuestionDialog(
                        mActivity as Context,
                        "${currentList[0].title}",true
                    ) { showConfirm, isClearWrong ->
                        if (showConfirm) {
                            DialogHelper.showDialog(
                                mActivity as Context,
                                "清空成功后，当前题库下全部题目的作答记录都将清空，且无法找回。当前题库${currentList[0].title}，确定要清空吗？",
                                confirm = "确定清空",
                                cancelEnable = true,
                                rightBtnColor = R.color.red
                            ) {
                                if (it) {
                                    // The wait dialog is opened here, so hiding it is left to
                                    // whatever handles the presenter's result.
                                    showWaitDialog("")
                                    presenter.clearAllQuestionHistory(isClearWrong)
                                }
                            }
                        }
                    }
                } else {
                    // No matching bank row means there is nothing to name in the dialog, so a
                    // "failed to get current question bank" toast is shown instead.
                    ToastUtils.showShort("获取当前题库失败")
                }
            }
            R.id.setting_day_night -> {
                DialogHelper.showThemeListDialog(mActivity as Context)
            }
        }
    }

    private fun refreshNightStatus() {
        // The system-follow check comes first, so a system-mode setting is labelled as following
        // the system even when night is active.
        if (NightModeUtil.isSystemMode()) {
            setting_tv_day_night.text = "跟随系统"
        } else if (NightModeUtil.isNightMode()) {
            setting_tv_day_night.text = "夜间"
        } else {
            setting_tv_day_night.text = "白天"
        }
    }

    private fun setAnswerRemoveState() {
        setRemoveWrongState(TiKuOnLineHelper.getWrongRemoveCount().toString())
    }

    private fun setRandomSynState() {
        // The stored value "2" means enabled; any other value leaves the switch off. isChecked is
        // set before the change listener is attached, so this initial state does not reach the
        // presenter.
        switch_random_syn.isChecked = TiKuOnLineHelper.getRDHistorySyn() == "2"
        // Returning true consumes the touch, so a user who is not logged in cannot toggle the
        // switch.
        switch_random_syn.setOnTouchListener { _, _ -> !UserUtils.isLogin() }
        switch_random_syn.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Turning the switch on first explains that custom sets will reuse the last range.
                // The presenter is called only if this dialog is confirmed; turning it off saves
                // at once.
                DialogHelper.showDialog(mActivity as Context,content = "打开后，每次进入自定义组题时，都会继续使用上一次的组题范围。",confirm = "确定",cancelEnable = false,listener = {
                    if (it) {
                        presenter.changeRandomSynState(isChecked)
                    }
                })
            } else {
                presenter.changeRandomSynState(isChecked)
            }
        }
    }

    // Called when a presenter change fails; it rewrites the label from the stored count so it
    // matches what is actually saved.
    override fun changeFail() {
        setRemoveWrongState(TiKuOnLineHelper.getWrongRemoveCount().toString())
    }

    private fun setRemoveWrongState(count: String) {
        // For example, "2" shows the consecutive-two-correct text; any value outside "1" to "3",
        // such as "0", shows the never-removed text.
        when (count) {
            "1" -> setting_tv_answer_remove.text = "做对 1 次移出"
            "2" -> setting_tv_answer_remove.text = "连续做对 2 次移出"
            "3" -> setting_tv_answer_remove.text = "连续做对 3 次移出"
            else -> setting_tv_answer_remove.text = "做对不移出"
        }
    }

    override fun showShareDialog(bean: ChuShiUnlockBean) {
    }

    fun showClearSuccessDialog() {
    }

    //点击清除缓存提示框
    fun showClearCacheDialog() {
        CustomDialog.show(
            mActivity as AppCompatActivity,
            R.layout.dialog_clear_cache
        ) { dialog, v ->
            val htmlClearVideoStr =
                if (NightModeUtil.isNightMode()) {
                    "同时清除已下载的课程视频 <font color= \"#9C4744\">（会删除此设备上所有已下载的星辰课程视频，稍后可重新下载，请慎重选择）</font>"
                } else {
                    "同时清除已下载的课程视频 <font color= \"#ED6B67\">（会删除此设备上所有已下载的星辰课程视频，稍后可重新下载，请慎重选择）</font>"
                }
            v.tv_des.text =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(htmlClearVideoStr, Html.FROM_HTML_MODE_LEGACY)
                else
                    Html.fromHtml(htmlClearVideoStr)

            v.tv_cancel.clickWithTrigger {
                dialog.doDismiss()
            }
            v.tv_sure_clear.clickWithTrigger {
                dialog.doDismiss()
                // The checkbox state is read when the sure button is tapped, and the dialog is
                // dismissed before clearing starts.
                clearCache(v.cb_clear_video.isChecked)
            }
        }.setAlign(BaseDialog.ALIGN.DEFAULT).show()
    }

    //点击清除缓存提示  子线程执行清除缓存操作

     fun clearCache(isClearVideo: Boolean) {
        showWaitDialog("正在清除,请稍等...")
        // Glide's clearMemory must run on the main thread, so it runs here; clearDiskCache must
        // run off the main thread, so it goes inside the io-thread observable.
        Glide.get(mActivity as Context).clearMemory()
        //同时把缓存的key-v清除
        SpMMKVDrawUtil.clear()
        val subscribe = Observable.create<Boolean> {
            Glide.get(mActivity as Context).clearDiskCache()
            FileUtils.delete(AppTypeUtil.getImageCutOutPath())
            // Downloaded videos are removed only when the checkbox is ticked and isOnlyLogin
            // holds. The download records are deleted, then the files, then the download manager
            // is released and the in-memory download list is emptied.
            if (isClearVideo && UserUtils.isOnlyLogin()) {
                SqLiteHelper.getCacheVideoBeanDao().deleteAll()
                FileUtils.deleteAllInDir(AppTypeUtil.getVideoDownLoadPath())
                AliyunDownloadManager.getInstance(mActivity.applicationContext).release()
                VideoGlobal.mDownloadMediaLists.clear()
            }
            // The one-second pause keeps the wait dialog visible for at least a second, even when
            // there is little to delete.
            SystemClock.sleep(1000)
            it.onNext(true)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //清除完成
                hideDialog()
                // The success and error paths both close the wait dialog and show the same
                // completion tip.
                showClearOverDialog()
            }, {
                //删除缓存失败
                hideDialog()
                showClearOverDialog()
            })
        // The subscription is passed to the base class's addDispose.
        addDispose(subscribe)
    }

    private fun showClearOverDialog() {
        // Shows the completion tip using the dialog_clear_over layout as a custom view.
        TipDialog.build(mActivity as AppCompatActivity)
            .setCustomView(
                LayoutInflater.from((mActivity as Context))
                    .inflate(R.layout.dialog_clear_over, null)
            ).show()
    }

    override fun receiveEvent(selectTagEvent: String) {
        // Only the night-mode change event is handled; all other event strings are ignored.
        if (selectTagEvent == "night_mode_change") {
            refreshNightStatus()
        }
    }

    override fun onDestroyView() {
        submitDisposable?.dispose()
        super.onDestroyView()
    }

    private var submitDisposable: CompositeDisposable? = null

}
