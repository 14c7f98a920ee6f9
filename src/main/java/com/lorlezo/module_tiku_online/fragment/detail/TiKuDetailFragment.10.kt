package com.lorlezo.module_tiku_online.fragment.detail

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.Event.EventTCRealCommit
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.TCUserAnswerCacheBean
import com.lorlezo.lib_model.extensions.waitMillsUI
import com.lorlezo.lib_model.greendao.gen.OnlineUserAnswerCacheBeanDao
import com.lorlezo.lib_model.greendao.gen.RDUserAnswerCacheBeanDao
import com.lorlezo.lib_model.greendao.gen.TCUserAnswerCacheBeanDao
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.TiKuDetailContract
import com.lorlezo.module_tiku_online.fragment.detail.child.TiKuDetailCaseStudiesFragment
import com.lorlezo.module_tiku_online.presenter.TiKuDetailPresenter
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import com.lorlezo.module_tiku_online.widget.detail.DraftPopupWindow
import org.greenrobot.eventbus.EventBus

/**
 * Hosts the question detail pages and handles the draft popup and question redo.
 */
class TiKuDetailFragment : BasePresenterFragment<String, TiKuDetailContract.View, TiKuDetailContract.Presenter>(), TiKuDetailContract.View {

    private var drawingPop : DraftPopupWindow?=null
    var viewModel:TiKuQuestionDetailViewModel?=null
    var mPresenter:TiKuDetailPresenter= TiKuDetailPresenter()
    /**
     * The see-answer toasts are shown only when this is true and see-answer mode is on.
     */
    private var haveAnswerModel:Boolean=false
    private var tab_key:String?=null
    private var sheet_id:String?=null
    private var chapter_id:String?=null
    private var app_id:String?=null
    private var app_type:String?=null
    private var user_id:String?=null
    /**
     * is_from_random and is_from_tc choose which answer cache a redo clears.
     */
    private var is_from_random=false//是否是随机做题
    private var is_from_tc=false//是否是真题

    fun showDrawingPop(){
        viewModel?.currentQuestion_2?.let {
            // The child title counts only when visible, otherwise 0 is passed on.
            val childTitleHeight = if (view!!.findViewById<TextView>(R.id.tv_child_title).visibility == View.VISIBLE) {
                view!!.findViewById<TextView>(R.id.tv_child_title).measuredHeight
            } else {
                0
            }

            // The right/wrong bar takes priority, then the exam bar; the normal bar is used when
            // neither is visible.
            val bottomHeight = when {
                view!!.findViewById<LinearLayout>(R.id.ll_bottom_right_wrong).visibility == View.VISIBLE -> view!!.findViewById<LinearLayout>(R.id.ll_bottom_right_wrong).measuredHeight
                view!!.findViewById<LinearLayout>(R.id.ll_bottom_exam).visibility == View.VISIBLE -> view!!.findViewById<LinearLayout>(R.id.ll_bottom_exam).measuredHeight

                else -> view!!.findViewById<LinearLayout>(R.id.ll_bottom_normal).measuredHeight
            }
            //1.通知fragment处于滚动到底部状态
            getCurrentFragment()?.let {
                fram->
                if (fram is BaseTiKuDetailCommentFragment){
                    fram._toScrollHeaderBottom()
                }else if (fram is TiKuDetailCaseStudiesFragment){
                    var childFram=fram.getCurrentFragment()
                    childFram?._toScrollHeaderBottom()
                }
            }
            // Heights and scroll offsets are read only after this 100 ms wait, so they reflect the
            // header scroll requested just above rather than the position before it.
            addDispose(waitMillsUI(100){
                //点击了草稿 ，那么首看获取被遮挡的部分
                //公共的进度块的高度
                var publicProgressLayoutHight=0
                // Each value stays 0 when the current page is not of the matching type or has no
                // current child.
                getCurrentFragment()?.let {
                    if (it is TiKuDetailCaseStudiesFragment){
                        publicProgressLayoutHight=it._getPublicProgressLayoutHight()
                    }
                }
                //公共的进度块框结构的高度
                var publicLayoutHeight=0
                getCurrentFragment()?.let {
                    if (it is TiKuDetailCaseStudiesFragment){
                        publicLayoutHeight=it._getPublicLayoutHeight()
                    }
                }
                //公共的内容的整体高度
                var publicContentHeight=0
                getCurrentFragment()?.let {
                    if (it is TiKuDetailCaseStudiesFragment){
                        publicContentHeight=it._getPublicContentHeight()
                    }
                }
                //公共的滚动部分,滚动的距离
                var publicScrollY=0
                getCurrentFragment()?.let {
                    if (it is TiKuDetailCaseStudiesFragment){
                        publicScrollY=it._getPublicScrollY()
                    }
                }
                //公共的tab的高度
                var publicTabHeight=0
                getCurrentFragment()?.let{
                    if (it is TiKuDetailCaseStudiesFragment){
                        publicTabHeight=it._getPublicTabHeight()
                    }
                }
                //获取材料解析部分的头部高度
                var caiLiaoLayoutHeight=0
                getCurrentFragment()?.let {
                    if (it is BaseTiKuDetailMaterialFragment){
                        caiLiaoLayoutHeight=it._getCaiLiaoLayoutHeight()
                    }else if (it is TiKuDetailCaseStudiesFragment){
                        var childFram=it.getCurrentFragment()
                        caiLiaoLayoutHeight=if (childFram!=null){
                            // Inside case studies the child title height is subtracted from the
                            // material header and content heights, but not from the scroll offset.
                            childFram._getCaiLiaoLayoutHeight()-childTitleHeight
                        }else{
                            0
                        }

                    }
                }
                //材料解析部分ScrollView内容的总高度
                var caiLiaoContentHeight=0
                getCurrentFragment()?.let {
                    if (it is BaseTiKuDetailMaterialFragment){
                        caiLiaoContentHeight=it._getCailiaoContentHeight()
                    }else if (it is TiKuDetailCaseStudiesFragment){
                        var childFram=it.getCurrentFragment()
                        caiLiaoContentHeight=if (childFram!=null){
                            childFram._getCailiaoContentHeight()-childTitleHeight
                        }else{
                            0
                        }

                    }
                }
                //变化的scrollView滚动的距离
                var caiLiaoScrollY=0
                getCurrentFragment()?.let {
                    if (it is BaseTiKuDetailMaterialFragment){
                        caiLiaoScrollY=it._getCaiLiaoScrollY()
                    }else if (it is TiKuDetailCaseStudiesFragment){
                        var childFram=it.getCurrentFragment()
                        caiLiaoScrollY=if (childFram!=null){
                            childFram._getCaiLiaoScrollY()
                        }else{
                            0
                        }

                    }
                }
                //问答页面的title部分的高度
                var qContentHeight=0
                getCurrentFragment()?.let {
                    if (it is BaseTiKuDetailCommentFragment){
                        // For a plain comment page the child title height is subtracted here; the
                        // case-studies branch below uses the child's value unchanged.
                        qContentHeight=it._getQContentHeight()-childTitleHeight
                    }else if (it is TiKuDetailCaseStudiesFragment){
                        var childFram=it.getCurrentFragment()
                        qContentHeight=if (childFram!=null){
                            childFram._getQContentHeight()
                        }else{
                            0
                        }

                    }
                }
                //问答页面的变化的滑动距离
                var qContentScrollY=0
                getCurrentFragment()?.let {
                    if (it is BaseTiKuDetailCommentFragment){
                        qContentScrollY=it._getQContentScrollY()
                    }else if (it is TiKuDetailCaseStudiesFragment){
                        var childFram=it.getCurrentFragment()
                       qContentScrollY=if (childFram!=null){
                            childFram._getQContentScrollY()
                        }else{
                            0
                        }

                    }
                }
                // A new popup is built on every call and replaces the previous reference.
                drawingPop= DraftPopupWindow(mActivity as AppCompatActivity)
                //草稿滚动时同步滚动材料部分
                drawingPop?.setOnScrollCailiaoLis { scrollY ->
                    val fram = getCurrentFragment()
                    if (fram is BaseTiKuDetailMaterialFragment){
                        fram._setCaiLiaoScrollY(scrollY)
                    }else if (fram is TiKuDetailCaseStudiesFragment){
                        fram.getCurrentFragment()?._setCaiLiaoScrollY(scrollY)
                    }
                }
                //草稿滚动时同步滚动问答部分
                drawingPop?.setOnScrollQLis { scrollY ->
                    val fram = getCurrentFragment()
                    if (fram is BaseTiKuDetailCommentFragment){
                        fram._setQContentScrollY(scrollY)
                    }else if (fram is TiKuDetailCaseStudiesFragment){
                        fram.getCurrentFragment()?._setQContentScrollY(scrollY)
                    }
                }
                //草稿滚动时同步滚动公共部分
                drawingPop?.setOnScrollPublicLis { scrollY ->
                    val fram = getCurrentFragment()
                    if (fram is TiKuDetailCaseStudiesFragment){
                        fram._setPublicScrollY(scrollY)
                    }
                }
                // Null tab_key, sheet_id and question_id are passed as empty strings.
                drawingPop?.initPop(getApp_type(),it.tab_key?:"",it.sheet_id?:"",it.question_id?:"",childTitleHeight,bottomHeight,caiLiaoLayoutHeight,caiLiaoContentHeight,caiLiaoScrollY,qContentScrollY,qContentHeight,publicProgressLayoutHight,publicLayoutHeight,publicContentHeight,publicScrollY,publicTabHeight)
                drawingPop?.showPopupWindow()
            })
        }
    }

    fun redoQuestion(){
        viewModel?.currentQuestion_2?.let {
            // Cut options are cleared for this question whether or not it has an answer.
            if (viewModel?.cutOptionsMap?.containsKey(it.question_id)==true){
                viewModel?.cutOptionsMap?.remove(it.question_id)
            }
            var answer = it.user_answer
            // With no answer there is no presenter call; posting the id still lets observers
            // refresh the question.
            if (answer.isNullOrEmpty()) {
                if (haveAnswerModel&&TiKuOnLineHelper.isSeeAnswerModel()){
                    ToastUtils.showShort("当前为背题模式，将直接为您显示答案")
                }else {
                    ToastUtils.showShort("本题尚未作答，无需重做")
                }
                viewModel?.redoQuestion?.postValue(it.question_id)
            } else {
                // Real-exam questions need the sheet and chapter ids; other questions are keyed by
                // tab_key.
                if(is_from_tc){
                    mPresenter.redoTCRealQuestion(it,sheet_id,chapter_id,user_id,app_id,app_type)
                }else {
                    mPresenter.redoQuestion(it, tab_key, user_id, app_id, app_type)
                }
            }

        }
    }
    override fun redoQuestionSuccess(bean: QuestionBean) {
        if (haveAnswerModel&&TiKuOnLineHelper.isSeeAnswerModel()){
            ToastUtils.showShort("当前为为背题模式，将直接为您显示答案")
        }else {
            ToastUtils.showShort("本题答案已清除，您可以重新作答了")
        }
        // The bean is reset locally: empty answer, is_right "0", and every option's isSelect set
        // to "2".
        bean.user_answer = ""
        bean.is_right = "0"
        bean.option.forEach {
            it.isSelect = "2"
        }
        if (is_from_random) {
            // Random-practice cache rows are matched by the session's randomTime and the question
            // id, and are blanked in place rather than deleted.
            val list = SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder()
                    .where(RDUserAnswerCacheBeanDao.Properties.Do_time.eq(viewModel?.randomTime),RDUserAnswerCacheBeanDao.Properties.Question_id.eq(bean.question_id))
                    .list()
            for (item in list) {
                            item.answer = ""
                            item.is_right = "0"
                            SqLiteHelper.getRDAnswerCacheBeanDao().update(item)
                        }
        }else{
            // Test-answer mode is checked before is_from_tc, so in that mode only the in-memory
            // lists are cleared and no cached row is deleted, even for a real-exam question.
            if(haveAnswerModel&&TiKuOnLineHelper.isTestAnswerModel()){
                viewModel?.examAnswerList?.remove(bean.question_id)
                viewModel?.examCacheAnswerList?.remove(bean.question_id)
                viewModel?.clearQuestionList?.remove(bean.question_id)
            } else if (is_from_tc){
                //移除缓存
                SqLiteHelper.getTCAnswerCacheBeanDao().queryBuilder()
                        .where(TCUserAnswerCacheBeanDao.Properties.Sheet_id.eq(sheet_id),
                                TCUserAnswerCacheBeanDao.Properties.App_type.eq(app_type),
                                TCUserAnswerCacheBeanDao.Properties.User_id.eq(user_id),
                                TCUserAnswerCacheBeanDao.Properties.Question_id.eq(bean.question_id))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities()
                //通知本题答案已清除
                var tiKuBean = TCUserAnswerCacheBean()
                tiKuBean.question_id = bean.question_id
                tiKuBean.answer = ""
                var list = ArrayList<TCUserAnswerCacheBean>()
                list.add(tiKuBean)
                // Listeners receive a single entry with an empty answer for this question, which
                // marks it as cleared.
                EventBus.getDefault().post(EventTCRealCommit(list))
            }else{
                //移除缓存
                SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder()
                        .where(OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(app_id), OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(app_type),
                                OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(user_id), OnlineUserAnswerCacheBeanDao.Properties.Tab_key.eq(tab_key), OnlineUserAnswerCacheBeanDao.Properties.Question_id.eq(bean.question_id))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities()
            }
        }
        // The bottom bar is updated before the id is posted, so observers see the cleared state.
        hideBottomRightWrong()
        setBottomState()
        viewModel?.redoQuestion?.postValue(bean.question_id)
    }

    override fun updateEnterAnswer(bean: QuestionBean) {
        // Posting the question id asks observers to refresh the entered answer for that question.
        viewModel?.enterAnswerRefresh?.postValue(bean.question_id)
    }
}
