/*
 * Builds a three-level paper picker inside a custom dialog: a horizontal list of paper groups, a
 * second-level list and a third-level list of papers, filled from the tab list given to the
 * constructor. Two Ref holders carry the chosen parent's id and unlock type across the click
 * handlers and the third-level adapter, so a tap on one level decides what the next level shows
 * and how its items react. Tapping a third-level paper either opens it through the question
 * callback, after its exam time window is checked, or passes its sheet id to the unlock callback,
 * dismissing the dialog first in both cases.
 */
package com.lorlezo.lib_model.help

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.linetiku.ManMachineItemChildBean
import com.lorlezo.lib_model.bean.linetiku.ManMachineTabBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.util.TimeUtil
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.library.adapter.base.ext.linearHor

import io.reactivex.disposables.CompositeDisposable

import kotlin.jvm.internal.Ref

/**
 * Either callback may be null; the dialog still closes on a tap, but nothing further runs.
 */
class SelectPapersDialogOnBind(val toUnlockListener: ((String) -> Unit)?, private val toDoQuestionListener: ((ManMachineItemChildBean) -> Unit)?, private val context: Context,private val list :MutableList<ManMachineTabBean>) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val compositeDisposable = CompositeDisposable()
        val tvClose = v.findViewById<TextView>(R.id.tv_close)
        val llLayout = v.findViewById<LinearLayout>(R.id.ll_layout)
        val recyclerView = v.findViewById<RecyclerView>(R.id.rv_paper_group)
        val llPaperChild = v.findViewById<LinearLayout>(R.id.ll_paper_child)
        val ivPaperChildBack = v.findViewById<ImageView>(R.id.iv_paper_child_back)
        val tvPaperChildName = v.findViewById<TextView>(R.id.tv_paper_child_name)
        val dividingLine = v.findViewById<ImageView>(R.id.iv_paper_child_name_line)
        val recyclerViewChild = v.findViewById<RecyclerView>(R.id.rv_paper_child)
        val recyclerViewChildNext = v.findViewById<RecyclerView>(R.id.rv_paper_child_next)
        val tvPaperGroupTop = v.findViewById<TextView>(R.id.tv_paper_group_top)
        //当前父级信息，由各点击事件和适配器共享
        val currentParentId = Ref.ObjectRef<String>()
        currentParentId.element = ""
        val currentParentUnlockType = Ref.ObjectRef<String>()
        // Both cells start empty, so the parent-level "1" check below fails until a handler writes
        // "1" into the unlock type.
        currentParentUnlockType.element = ""
        val llPaperLayout = v.findViewById<LinearLayout>(R.id.ll_paper_layout)
        val llPaperLayoutLayoutParams = llPaperLayout.layoutParams
        llPaperLayoutLayoutParams as LinearLayout.LayoutParams
        val sceenHeight = ScreenUtils.getAppScreenHeight()
        // The paper area is forced to the full app screen height, whatever height its layout
        // declares.
        llPaperLayoutLayoutParams.height = sceenHeight
        llPaperLayout.layoutParams = llPaperLayoutLayoutParams

        llPaperChild.clickWithTrigger(listener = EmptyLinearLayoutAction)

        //关闭点击
        tvClose.clickWithTrigger(listener = DismissDialogAction(dialog))

        //返回父级点击
        tvPaperGroupTop.clickWithTrigger(listener = ClickBackAction(ivPaperChildBack))

        //子级标题点击
        tvPaperChildName.clickWithTrigger(listener = ClickBackOnTextAction(ivPaperChildBack))

        //返回子级点击
        ivPaperChildBack.clickWithTrigger(listener = PaperChildBackClick(recyclerViewChildNext,recyclerViewChild,tvPaperChildName,dividingLine,currentParentId,llPaperChild,dialog))

        //适配器
        val paperGroupAdapter = PaperGroupAdapter(R.layout.adapter_paper_group)
        val paperChildAdapter = PaperChildAdapter(R.layout.adapter_paper_group_child)
        val paperChildNextAdapter = PaperChildNextAdapter(currentParentUnlockType,R.layout.adapter_paper_group_child)


        //初始化三级
        val paperChildNextEmptyView = LayoutInflater.from(context).inflate(R.layout.adapter_paper_group_child_empty, null)
        paperChildNextEmptyView.clickWithTrigger(listener = PaperUploadingToast)

        paperChildNextAdapter.setOnItemClickListener { _, view, position ->
            val item = paperChildNextAdapter.data[position]
            item as ManMachineItemChildBean
            // A parent unlock type of "1" opens every third-level item; otherwise the item's own
            // is_unlock() must be "1".
            if (currentParentUnlockType.element=="1"||item.is_unlock()=="1") {
                val dateEnd = item.date_end
                val dateEndLong = checkNullOrEmptyReturn0(dateEnd).toLong()       //考试结束
                val dateStart = item.date_start
                val dateStartLong = checkNullOrEmptyReturn0(dateStart).toLong()   //考试开始
                val time = item.current_time
                val timeLong = checkNullOrEmptyReturn0(time).toLong()            //当前时间

                // The open window includes its start and excludes its end. With start 1000, end
                // 2000 and current 940, the wait toast shows and (1000-940)*1000 = 60000 goes to
                // the formatter; current 2000 gives the closed toast; 1000 to 1999 passes.
                if (timeLong<dateStartLong){
                    ToastUtils.showShort("考试未到开放时间，距离考试开始还剩"+TimeUtil.getLongElapseTimeForShow5((dateStartLong-timeLong)*1000))
                    return@setOnItemClickListener
                }
                if (timeLong>=dateEndLong){
                    ToastUtils.showShort("考试时间已过，无法进入")
                    return@setOnItemClickListener
                }
                // On the two blocked-time paths the dialog stays open; here it is dismissed before
                // the callback runs.
                dialog.doDismiss()
                toDoQuestionListener?.invoke(item)
            }else{
                dialog.doDismiss()
                // A null sheet_id is passed on as an empty string.
                toUnlockListener?.invoke(item.sheet_id ?: "")
                return@setOnItemClickListener
            }
        }
        paperChildNextAdapter.setEmptyView(paperChildNextEmptyView)
        recyclerViewChildNext.linear().adapter(paperChildNextAdapter)


        //初始化二级
        paperChildAdapter.setOnItemClickListener(PaperChildItemClick(paperChildAdapter,paperChildNextAdapter,currentParentId,tvPaperChildName,dividingLine,recyclerViewChildNext,recyclerViewChild))
        recyclerViewChild.linear().adapter(paperChildAdapter)

        //初始化父级
        recyclerView.linearHor().adapter(paperGroupAdapter.apply {
            val paperEmptyView = LayoutInflater.from(v.context).inflate(R.layout.dialog_select_papers_empty, null)
            setEmptyView(paperEmptyView)
            this.setNewInstance(list)
            // The group handler receives this binder, both shared cells, the second-level adapter
            // and the child panel, so selecting a group drives the second level.
            setOnItemClickListener(SelectPapersItemClickListener(paperGroupAdapter,this@SelectPapersDialogOnBind,currentParentUnlockType,recyclerView,currentParentId,paperChildAdapter,llPaperChild,tvPaperChildName,dividingLine,llLayout,dialog))
        })

        //返回事件
        dialog.setOnBackClickListener(PaperBackClickListener(ivPaperChildBack))

        // compositeDisposable is created fresh on each onBind call and handed only to the dismiss
        // listener.
        dialog.setOnDismissListener(PaperDismissListener(compositeDisposable))

    }

}
