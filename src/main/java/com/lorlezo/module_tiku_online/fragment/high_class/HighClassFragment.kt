/*
 * Builds a class page whose sections each switch between a locked, an empty and a filled state
 * through the overridden contract View methods: ll_temp_3 for JH, ll_temp_4 for ZY, and
 * ll_temp_5/ll_temp_6 for JC. The presenter is held in this fragment and shared by every click
 * handler. Those handlers take its info, appId and appType for navigation, or hand clicks to it.
 * initView must run before any show method, refreshJHItem or jhEvent, because those later cast the
 * RecyclerView adapters installed there. String events and EventBus messages feed back in to
 * refresh the whole page or patch one JH item in place.
 */
package com.lorlezo.module_tiku_online.fragment.high_class

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.Event.EventMessage
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.tiku.HighClassAssignmentBean
import com.lorlezo.lib_model.bean.tiku.HighClassPanBean
import com.lorlezo.lib_model.bean.tiku.HighClassTestBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ADJumpUtils
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.library.adapter.base.ext.linearHor
import com.lorlezo.module_tiku_online.adapter.high_class.HighJCAdapter
import com.lorlezo.module_tiku_online.adapter.high_class.HighJHAdapter
import com.lorlezo.module_tiku_online.adapter.high_class.HighZYImgAdapter
import com.lorlezo.module_tiku_online.contract.high_class.HighClassContract
import com.lorlezo.module_tiku_online.presenter.high_class.HighClassPresenter
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.fragment_high_classl.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HighClassFragment : BasePresenterFragment<String, HighClassContract.View, HighClassContract.Presenter>(),
        HighClassContract.View {


    /**
     * Built lazily, once, and returned from getPresenter, so the base class and all the click
     * lambdas share this one instance and its state.
     */
    private val mPresenter: HighClassPresenter by lazy {
        HighClassPresenter()
    }

    /**
     * Holds rv_z_y_teacher_img's top margin from the layout, captured the first time showZY
     * overrides it. It lets a later call that has comment text put the margin back. It stays null
     * until that first override, so no restore happens before then.
     */
    private var zyTeacherImgTopMargin: Int? = null

    override fun getPresenter(): HighClassPresenter {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return com.lorlezo.module_tiku_online.R.layout.fragment_high_classl
    }

    /**
     * Each list gets its adapter here and later code casts rv_*.adapter back to these exact types.
     * Replacing an adapter class here breaks those casts with a ClassCastException.
     */
    override fun initView() {
        rb_top_add_teacher.setBtnSolidColor(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_E6F0FF))
        rb_to_test.setBtnSolidColor(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_E6F0FF))
        rb_to_history.setBtnSolidColor(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_E6F0FF))
        rb_to_zuoye.setBtnSolidColor(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_E6F0FF))
        rb_badd_teacher.setBtnSolidColor(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_E6F0FF))
        // The presenter is told about the click first, then the article opens only when and_url is
        // non-empty and status is not "1". For example, status "0" with a URL jumps, while status
        // "1" with the same URL does not.
        rv_j_h_list.linear().adapter(HighJHAdapter().also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                //点击日目标
                val data = adapter.data[position]
                mPresenter.jhClick(position,data)
                //跳转文章页面
                val bean = adapter.data[position] as HighClassPanBean
                val url = bean.and_url
                val status = bean.status
                if(!url.isNullOrEmpty() && status!="1"){
                    ADJumpUtils.jumpActivityNew(url?:"","1", mActivity)
                }
            }
        })
        // Opens the sheet detail for the tapped test, passing the bean's sheet_id and the
        // presenter's appId and appType.
        rv_j_c_list.linear().adapter(HighJCAdapter().also {
            it.setOnItemClickListener { adapter, _, position ->
                //点击测试
                val bean = adapter.data[position] as HighClassTestBean
                ARouterUtils.goSheetDetail(mActivity,bean.sheet_id,"50",mPresenter.appId,mPresenter.appType)
            }
        })
        // Only taps on the riv_z_y_img child react. The adapter's URLs are copied into a fresh
        // ArrayList and the preview opens at the tapped position, anchored to this RecyclerView.
        rv_z_y_answer_img.linearHor().adapter(HighZYImgAdapter().also { adapter ->
            adapter.setOnItemChildClickListener { _, view, position ->
                when(view.id){
                    com.lorlezo.module_tiku_online.R.id.riv_z_y_img -> {
                        val data = ArrayList<String>()
                        data.addAll(adapter.data)
                        ImageShowUtils.showPreviewImg(mActivity,rv_z_y_answer_img,data,position,false)
                    }
                }
            }
        })
        // Same preview behaviour as the answer strip, but over the comment images and anchored to
        // rv_z_y_teacher_img.
        rv_z_y_teacher_img.linearHor().adapter(HighZYImgAdapter().also { adapter ->
            adapter.setOnItemChildClickListener { _, view, position ->
                when(view.id){
                    com.lorlezo.module_tiku_online.R.id.riv_z_y_img -> {
                        val data = ArrayList<String>()
                        data.addAll(adapter.data)
                        ImageShowUtils.showPreviewImg(mActivity,rv_z_y_teacher_img,data,position,false)
                    }
                }
            }
        })

        addListener()
    }

    override fun initData() {
        // random() throws NoSuchElementException on an empty list, so this helper must return at
        // least one description line.
        val list = TiKuOnLineHelper.getHIGH_CLASS_TEXT()
        showClassDesc(list.random())
    }

    /**
     * The two add-teacher rows open the same dialog and differ only in the isTop flag, which picks
     * the dialog's wording. The other rows hand the click to the presenter.
     */
    private fun addListener() {
        ll_top_add_teacher.clickWithTrigger {
            showAddTeacherDialog(true)
        }

        ll_badd_teacher.clickWithTrigger {
            showAddTeacherDialog(false)
        }

        ll_to_test.clickWithTrigger {
            mPresenter.testClick()
        }

        ll_to_history.clickWithTrigger {
            mPresenter.toHistoryClick()
        }

        xll_j_h_all.clickWithTrigger {
            mPresenter.toJHAll()
        }
    }


    override fun showUserName(name: String) {
        // The avatar comes from UserUtils, not from the argument; name only fills the text view.
        GlideApp.with(mActivity)
                .load(UserUtils.userIcon)
                .apply(GlideHelp.userIconOptions())
                .into(civ_h_c_user_icon)
        tv_h_c_user_name.text = name
    }

    override fun showClassName(name: String) {
        tv_h_c_class_name.text = name
    }

    override fun showClassDesc(desc: String) {
        tv_h_c_desc.text = desc
    }

    /**
     * Hides the joined rows and shows the not-joined rows. xll_temp_1_content gets a 15dp bottom
     * margin when the test is finished and 0dp otherwise. The params are reassigned so the new
     * margin takes effect, and the change is skipped if the parent is not a LinearLayout.
     */
    override fun showUnJoinLayout(isTestFinish: Boolean) {
        gone(ll_temp_1_finish)
        gone(ll_temp_7_finish)
        val layoutParams = xll_temp_1_content.layoutParams
        if(layoutParams  is LinearLayout.LayoutParams){
            if(isTestFinish){
                layoutParams.bottomMargin = SizeUtils.dp2px(15f)
            }else{
                layoutParams.bottomMargin = SizeUtils.dp2px(0f)
            }
            xll_temp_1_content.layoutParams = layoutParams
        }
        visible(ll_temp_1)
        visible(ll_temp_7)
    }

    /**
     * Inverse of showUnJoinLayout: joined rows shown, not-joined rows hidden, and
     * tv_temp_6_bottom_line set to color_e0e0e0.
     */
    override fun showJoinLayout() {
        visible(ll_temp_1_finish)
        visible(ll_temp_7_finish)
        gone(ll_temp_1)
        gone(ll_temp_7)
        tv_temp_6_bottom_line.setBackgroundColor(
            SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_e0e0e0)
        )
    }

    override fun showTestFinishLayout() {
        visible(ll_temp_2_finish)
        gone(ll_temp_2)
        tv_temp_3_top_line.setBackgroundColor(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_e0e0e0))
        tv_temp_1_bottom_line.setBackgroundColor(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_e0e0e0))
    }

    /**
     * tv_temp_1_bottom_line is always set to color_FFCDC4 here. tv_temp_2_top_line gets
     * color_e0e0e0 when the class is joined and color_FFCDC4 when it is not.
     */
    override fun showTestUnFinishLayout(isJoinClass: Boolean) {
        gone(ll_temp_2_finish)
        visible(ll_temp_2)
        tv_temp_1_bottom_line.setBackgroundColor(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_FFCDC4))
        if(isJoinClass){
            tv_temp_2_top_line.setBackgroundColor(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_e0e0e0))
        }else{
            tv_temp_2_top_line.setBackgroundColor(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_FFCDC4))
        }
    }

    /**
     * The three JH state methods leave exactly one of the unlock text, the empty text and the list
     * visible. Each then writes the date and shows ll_temp_3.
     */
    override fun showJHUnlock(time: Long) {
        visible(tv_j_h_unlock)
        gone(tv_j_h_empty)
        gone(rv_j_h_list)
        setJHTime(time)
        visible(ll_temp_3)
    }

    override fun showJHEmpty(time: Long) {
        gone(tv_j_h_unlock)
        visible(tv_j_h_empty)
        gone(rv_j_h_list)
        setJHTime(time)
        visible(ll_temp_3)
    }

    override fun showJH(list: MutableList<HighClassPanBean>, time: Long) {
        gone(tv_j_h_unlock)
        gone(tv_j_h_empty)
        visible(rv_j_h_list)
        setJHTime(time)
        val adapter = rv_j_h_list.adapter as HighJHAdapter
        // setNewInstance makes the adapter use this list as its data, so later index lookups in
        // refreshJHItem and jhEvent refer to it.
        adapter.setNewInstance(list)
        visible(ll_temp_3)
    }

    private fun setJHTime(time:Long){
        // Formats the epoch-millisecond value with the yyyy.MM.dd pattern. The arrow tint is
        // reapplied from the skin colour on every call.
        tv_j_h_time.setText(TimeUtils.millis2String(time, TimeUtils.getSafeDateFormat("yyyy.MM.dd")))
        iv_j_h_arrow.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_2D549A))
    }

    override fun showZYUnlock() {
        visible(tv_z_y_unlock)
        gone(tv_z_y_empty)
        gone(ll_z_y_content)
        visible(ll_temp_4)
    }

    override fun showZYEmpty() {
        gone(tv_z_y_unlock)
        visible(tv_z_y_empty)
        gone(ll_z_y_content)
        visible(ll_temp_4)
    }

    /**
     * Status "1" shows the answer block and, when present, the teacher reply. Any other status
     * hides both and leaves only the title and its click target. The top row's click goes to the
     * presenter in both branches.
     */
    override fun showZY(isFinish: Boolean, bean: HighClassAssignmentBean) {
        gone(tv_z_y_unlock)
        gone(tv_z_y_empty)
        visible(ll_z_y_content)
        tv_z_y_content.text = bean.work_title.emptyWithDefault(bean.title?:"")
        if(bean.status == "1"){
            ll_z_y_top.clickWithTrigger {
                mPresenter.zyClick(bean,this)
            }
            visible(ll_z_y_answer)
            // The answer text is still assigned below even when its container is hidden for an
            // empty answer.
            if(bean.answer.isNullOrEmpty()){
                gone(ll_z_y_answer_content)
            }else{
                visible(ll_z_y_answer_content)
            }
            tv_z_y_answer.text = bean.answer
            val imgList = bean.img_url
            if(imgList.isNullOrEmpty()){
                gone(rv_z_y_answer_img)
            }else{
                //考虑要不要缩小图片
                visible(rv_z_y_answer_img)
                (rv_z_y_answer_img.adapter as HighZYImgAdapter).setNewInstance(imgList)
            }
            // The reply block is hidden only when both the comment text and the comment images are
            // empty; either one alone shows it.
            if(bean.comments.isNullOrEmpty() && bean.comments_img_url.isNullOrEmpty()){
                gone(ll_z_y_reply)
            }else{
                tv_z_y_reply.text = bean.comments
                // Image-only reply: the text box is hidden and the image strip's top margin is set
                // to 12dp. The original margin is saved first, and only once, so repeated calls
                // never record 12dp as the original.
                if(bean.comments.isNullOrEmpty()){
                    gone(xrl_z_y_reply)
                    val layoutParams = rv_z_y_teacher_img.layoutParams
                    if(layoutParams is LinearLayout.LayoutParams){
                        if(zyTeacherImgTopMargin == null) zyTeacherImgTopMargin = layoutParams.topMargin
                        layoutParams.topMargin = SizeUtils.dp2px(12f)
                    }

                }else{
                    visible(xrl_z_y_reply)
                    val layoutParams = rv_z_y_teacher_img.layoutParams
                    if(layoutParams is LinearLayout.LayoutParams){
                        // Restores the saved margin only if an earlier image-only call captured
                        // one; otherwise the layout's margin is left as is.
                        zyTeacherImgTopMargin?.let {
                            layoutParams.topMargin = it
                            rv_z_y_teacher_img.layoutParams = layoutParams
                        }
                    }
                }
                val imgList2 = bean.comments_img_url
                if(imgList2.isNullOrEmpty()){
                    gone(rv_z_y_teacher_img)
                }else{
                    visible(rv_z_y_teacher_img)
                    (rv_z_y_teacher_img.adapter as HighZYImgAdapter).setNewInstance(imgList2)
                }
                visible(ll_z_y_reply)
            }

        }else{
            ll_z_y_top.clickWithTrigger {
                mPresenter.zyClick(bean,this)
            }
            gone(ll_z_y_answer)
            gone(ll_z_y_reply)
        }
        visible(ll_temp_4)
    }

    override fun showJCUnlock() {
        visible(tv_j_c_unlock)
        gone(tv_j_c_empty)
        gone(rv_j_c_list)
        visible(ll_temp_5)
        visible(ll_temp_6)
    }

    override fun showJCEmpty() {
        gone(tv_j_c_unlock)
        visible(tv_j_c_empty)
        gone(rv_j_c_list)
        visible(ll_temp_5)
        visible(ll_temp_6)
    }

    override fun showJC(list: MutableList<HighClassTestBean>) {
        gone(tv_j_c_unlock)
        gone(tv_j_c_empty)
        visible(rv_j_c_list)
        val adapter = rv_j_c_list.adapter as HighJCAdapter
        // Fills the JC adapter with this list through setNewData, whereas the JH list uses
        // setNewInstance.
        adapter.setNewData(list)
        visible(ll_temp_5)
        visible(ll_temp_6)
    }

    override fun refreshJHItem(index: Int) {
        val adapter = rv_j_h_list.adapter as HighJHAdapter
        // index must be a valid position in the JH adapter's current data for the right row to
        // redraw.
        adapter.notifyItemChanged(index)
    }


    /**
     * When info.is_unlock is "1", shows a bottom-aligned, full-width dialog with the teacher_img
     * code image. Otherwise, including when info is null, it opens the shop detail for service_id.
     * isTop picks the highlighted phrase and the bottom description: true gives the 1对1沟通规划 pair,
     * false the 班级答疑群 pair.
     */
    fun showAddTeacherDialog(isTop:Boolean) {
        val info = mPresenter.info
        if(info?.is_unlock == "1"){
            CustomDialog.show(mActivity, com.lorlezo.module_tiku_online.R.layout.pop_high_clss_teacher) { dialog, v ->
                val iv = v.findViewById<ImageView>(com.lorlezo.module_tiku_online.R.id.iv_teacher_code)
                GlideApp.with(iv)
                        .load(mPresenter.info?.teacher_img)
                        .apply(GlideHelp.defaultOptions())
                        .into(iv)
                v.findViewById<View>(com.lorlezo.module_tiku_online.R.id.rl_close).clickWithTrigger {
                    dialog.doDismiss()
                }
                val top = v.findViewById<TextView>(com.lorlezo.module_tiku_online.R.id.tv_teacher_t_des)
                // Only the second appended segment is coloured color_F16E4C; setForegroundColor
                // applies to the segment appended just before it.
                val SpanUtils = SpanUtils()
                SpanUtils.append("添加老师微信，")
                if(isTop){
                    SpanUtils.append("1对1沟通规划").setForegroundColor(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_F16E4C))
                }else{
                    SpanUtils.append("拉您进班级答疑群").setForegroundColor(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.color_F16E4C))
                }
                top.text = SpanUtils.create()
                val bottom = v.findViewById<TextView>(com.lorlezo.module_tiku_online.R.id.tv_teacher_b_des)
                if(isTop){
                    bottom.text = "老师将了解您的基础和需求，从而为您定制个人专属每日学习计划"
                }else{
                    bottom.text = "小班督学答疑，确保领学效果，遇到问题即向老师咨询求助"
                }

                v.findViewById<View>(com.lorlezo.module_tiku_online.R.id.tv_send).clickWithTrigger{
                    mPresenter.teacherSendClick(this)
                }
            }.setAlign(BaseDialog.ALIGN.BOTTOM)
                    .setCustomLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }else{
            ARouterUtils.goToShopDetailActivity(mPresenter.info?.service_id,1,mPresenter.appId,mPresenter.appType,mActivity)
        }
    }

    /**
     * Both tags, a saved answer and a committed work, lead to the same full presenter refresh.
     */
    override fun receiveEvent(selectTagEvent: String) {
        if(selectTagEvent == "ADD_USER_ANSWER_SUCCESS"){
            mPresenter.refresh()
        }
        if(selectTagEvent == "COMMIT_H_C_WORK"){
            mPresenter.refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun jhEvent(eventMessage: EventMessage) {
        // Type 10100 carries a JH item id in msg and its new status in msg1. The matching item's
        // status is replaced and the whole list is redrawn, which changes whether a later tap
        // opens its article.
        if(eventMessage.type == 10100){
            val adapter = rv_j_h_list.adapter as HighJHAdapter
            // first throws NoSuchElementException when no item's id equals msg, so the event must
            // name an item that is already loaded.
            val bean = adapter.data.first {
                (it as HighClassPanBean).id == eventMessage.msg

            } as HighClassPanBean
            bean.status = eventMessage.msg1
            adapter.notifyDataSetChanged()
        }
    }
}
