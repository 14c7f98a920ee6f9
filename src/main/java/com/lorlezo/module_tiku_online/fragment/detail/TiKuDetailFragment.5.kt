package com.lorlezo.module_tiku_online.fragment.detail

import android.content.Context
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.NoteDialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TiKuDetailFragmentAdapter
import com.lorlezo.module_tiku_online.contract.TiKuDetailContract
import com.lorlezo.module_tiku_online.fragment.detail.child.TiKuDetailCaseStudiesFragment
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import com.lorlezo.module_tiku_online.widget.ViewPagerCompat
import com.lorlezo.module_tiku_online.widget.detail.SystemSettingPopupWindow2

class TiKuDetailFragment : BasePresenterFragment<String, TiKuDetailContract.View, TiKuDetailContract.Presenter>(), TiKuDetailContract.View {

    private var mAdapter: TiKuDetailFragmentAdapter? = null

    var viewModel: TiKuQuestionDetailViewModel? = null
    private var tab_type: String? = null                 //节点tab
    private var tab_key: String? = null
    private var sheet_id: String? = null                 //节点id
    private var app_id: String? = null
    private var app_type: String? = null
    private var haveAnswerModel = false //是否是有答题模式的类型（练习）
    private var is_from_random = false            //是否是随机一题
    private var isDragPage = false
    private var isBackClick = false
    private var systemSettingPopupWindow: SystemSettingPopupWindow2? = null


    private fun addListener() {
        //夜间模式切换后刷新页面
        viewModel?.night?.observe(this, Observer<Boolean> {
            mAdapter?.notifyDataSetChanged()
        })
        getLl_find_answer().clickWithTrigger {
            viewModel?.apply {
                // Toggles the answer display, but always sets it to false while this is a practice
                // type in see-answer mode. An unset value counts as false, so the first tap shows
                // the answer in other modes.
                isSee.postValue(!(isSee.value ?: false) && !(haveAnswerModel && TiKuOnLineHelper.isSeeAnswerModel()))
            }
        }
        getLl_del().clickWithTrigger {
            showDelDialog()
        }
        //记录上一次选中的页
        var proPagerPosition = -1
        requireView().findViewById<ViewPagerCompat>(R.id.viewPager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Fires only when a drag reaches the last page with no pixel offset, meaning the
                // user is trying to swipe past the end. Clearing isDragPage first keeps the dialog
                // to once per drag. With an empty adapter the target index is -1, which never
                // matches.
                if(position==(mAdapter?.count?:0)-1 && isDragPage && positionOffsetPixels==0){
                    isDragPage = false
                    showNextChapterDialog()
                }
            }

            override fun onPageSelected(position: Int) {
                //一次只可能翻一页，知道是往哪个方向滑动
                //0是从右往左，1是从左往右
                val flags = if (proPagerPosition > position) {
                    1
                } else {
                    0
                }
                //通知当前页换题
                val fragment = getCurrentFragment()
                if(null!=fragment){
                    if (fragment is BaseTiKuDetailCommentFragment) {
                        fragment.changeCurrentQuestion()
                    } else if (fragment is TiKuDetailCaseStudiesFragment) {
                        // Case-study pages get true when moving to a lower index, so they can pick
                        // their child question from the right end.
                        fragment.changeQuestionParent(flags == 1)
                    }
                }
                // This is updated only after the page has been told, so the direction above is
                // worked out from the page that was shown before.
                proPagerPosition = position
                // Draft note, comment and answer text are kept per page, so they are dropped on
                // every page change.
                SpMMKVUtil.getInstance().removeValueForKey("note_local_str")
                SpMMKVUtil.getInstance().removeValueForKey("comment_local_str")
                SpMMKVUtil.getInstance().removeValueForKey("ENTER_ANSWER_LOCAL_STR")
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Only the dragging state sets this. Settling and idle clear it, so programmatic
                // page changes never open the next-chapter dialog.
                isDragPage = state==ViewPager.SCROLL_STATE_DRAGGING
            }
        })
        getLl_s_c().clickWithTrigger {
            collectClick()
        }


        getLl_s_c_e().clickWithTrigger{
            collectClick()
        }
        getLl_b_j().clickWithTrigger {
            viewModel?.currentQuestion?.value?.apply {
                if ("1" == is_note) {
                    // If a note already exists, the list dialog opens. Otherwise the add dialog
                    // saves each edit to note_local_str, and adding or deleting clears it. The
                    // sheet_muster tab passes sheet_id and sheet_type instead of the getter
                    // values.
                    NoteDialogHelper(mActivity as AppCompatActivity).showNoteListDialog(tab_key, app_id, app_type, question_id, TiKuOnLineHelper.getNoteTypeByTabType(tab_type),
                            if(tab_key == "sheet_muster")sheet_id else getSheet_id(),
                            if(tab_key == "sheet_muster")sheet_type else getSheet_type_id(), addListener = { _, _ ->
                    }, changeListener = { _ ->
                        SpMMKVUtil.getInstance().saveValueByKey("note_local_str", "")
                    }, deleteListener = {
                        SpMMKVUtil.getInstance().saveValueByKey("note_local_str", "")
                    })
                } else {
                    NoteDialogHelper(mActivity as AppCompatActivity).showAddNewNoteDialog( tab_key,
                            "",  "", app_id, app_type, question_id, TiKuOnLineHelper.getNoteTypeByTabType(tab_type),
                            if(tab_key == "sheet_muster")sheet_id else getSheet_id(),
                            if(tab_key == "sheet_muster")sheet_type else getSheet_type_id(), isSaveLocal = true, addListener = { _, _, _ ->
                        SpMMKVUtil.getInstance().saveValueByKey("note_local_str", "")
                    }, changeListener = { de ->
                        SpMMKVUtil.getInstance().saveValueByKey("note_local_str", de)
                    }, deleteListener = {
                        SpMMKVUtil.getInstance().saveValueByKey("note_local_str", "")
                    })
                }
            }
        }

        getLayout_write_comment().clickWithTrigger {
            viewModel?.apply {
                getCurrentFragment()?.apply {
                    if (this is BaseTiKuDetailCommentFragment) {
                        showWriteComment(fun() {
                            // Once a comment is written, the stored comment draft is dropped.
                            SpMMKVUtil.getInstance().removeValueForKey("comment_local_str")
                        })
                    } else if (this is TiKuDetailCaseStudiesFragment) {
                        this.showWriteComment(fun() {
                            SpMMKVUtil.getInstance().removeValueForKey("comment_local_str")
                        })
                    }
                }
            }
        }
        getLl_card().clickWithTrigger {
            ARouter.getInstance().build("/online/ExamCardActivity")
                    .withBoolean("test_model", haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel())
                    .withBoolean("is_from_random", is_from_random)
                    .withString("exam_type", exam_type)
                    .withString("tab_type", tab_type)
                    .withString("exam_tips", exam_tips)
                    .withString("test_model_question", GsonUtils.toJson(viewModel?.examCacheAnswerList ?: ArrayList<String>()))
                    .navigation(mActivity)
        }
        // In exam mode only commit_paper submits. In test answer mode, btn_commit_paper reuses the
        // same handler through performClick. In any other mode, neither control gets a listener.
        if (true == viewModel?.isExam()) {
            getCommit_paper().clickWithTrigger {
                showCommitDialog(TYPE_COMMIT)
            }
        } else if (haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel()) {
            getCommit_paper().clickWithTrigger {
                // This click counts as a normal submit, so a back-triggered submit flag left from
                // earlier is cleared before the dialog opens.
                isBackClick = false
                showCommitDialog(TYPE_COMMIT)
            }
            getBtn_commit_paper().clickWithTrigger {
                getCommit_paper().performClick()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_question_back).clickWithTrigger {
            onBack()
        }

        getLl_comment().clickWithTrigger {
            viewModel?.currentQuestion?.value?.apply {
                ARouterUtils.goToCommentListActivity(app_type
                        ?: "", app_id ?: "", tab_key ?: "",
                        tab_type ?: "",
                        "question_my",
                        this.question_id,
                        UserUtils.getUserIDByAppId(app_id ?: ""),
                        if (tab_key == "sheet_muster") sheet_id else getSheet_id(),
                        if (tab_key == "sheet_muster") sheet_type else getSheet_type_id(),viewModel?.getAdChapterId(this)?:"",
                        isHaveCReward = viewModel?.isHaveCReward() ?: false, commentRuleImg = viewModel?.commentRuleImg
                        ?: "", commentRuleDes = viewModel?.commentRuleDes ?: "", context = mActivity as Context)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_out_q).clickWithTrigger {
            cutQuestionClick()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_drawing).clickWithTrigger {
            // The settings popup is closed first, so it never sits over the drawing popup.
            systemSettingPopupWindow?.dismiss()
            showDrawingPop()
        }
        requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_left).clickWithTrigger {
            // The buttons are hidden before committing, so a second tap cannot send another
            // right/wrong answer. Left sends 0 and right sends 1.
            hideBottomRightWrong()
            commitRightWrongAnswer(0)
        }
        requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_right).clickWithTrigger {
            hideBottomRightWrong()
            commitRightWrongAnswer(1)
        }
        getRl_bottom_comment_all().clickWithTrigger {
            getCurrentFragment()?.apply {
                if (this is BaseTiKuDetailCommentFragment) {
                    scrollToHotComment()
                } else if (this is TiKuDetailCaseStudiesFragment) {
                    scrollToHotComment()
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_comment_search).clickWithTrigger {
            ARouterUtils.goToSearchCommentActivity(app_type, app_id, tab_key,
                    tab_type, "question", viewModel?.currentQuestion_2?.question_id ?: "",getSheet_id(),getSheet_type_id(), mActivity)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_tj).clickWithTrigger {
            onBack(false, false, true)
        }
        //拦截切题动画层的触摸事件
        requireView().findViewById<RelativeLayout>(R.id.rl_anim_cut_q).setOnTouchListener { _, _ ->
            true
        }
    }

}
