/*
 * Shows a forum home screen whose title bar sits below the status bar and whose course row is a
 * horizontal list of placeholder items. On each resume it reads a pending order category id from
 * MMKV and clears it. If an id was present, it shows a wait dialog and calls getCateIdInfo on the
 * main thread half a second later.
 */
package com.lorlezo.lorlezo.fragment

import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.lorlezo.lorlezo.R
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.IMModel
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linearHor
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.mmkv.MMKV

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class TempForumHomeFragment :BaseFragment() {
    var mModel: IMModel = AllModelSingleton.getIMModel()
    override fun initLayoutId(): Int = R.layout.fragment_forum_home_temp
    override fun initView() {
        val titleBar = requireView().findViewById<RelativeLayout>(R.id.rl_title_bar_)
        // The cast assumes the title bar's parent is a LinearLayout; any other parent makes it
        // throw ClassCastException.
        val titleBarLP = titleBar.layoutParams as LinearLayout.LayoutParams
        // Moving the bar down by the status bar height keeps it from being drawn under the status
        // bar.
        titleBarLP.topMargin = BarUtils.getStatusBarHeight()
    }

    override fun initData() {
        val listCourse = requireView().findViewById<RecyclerView>(R.id.rv_course)
        listCourse.linearHor().adapter(
            adapter
        )
        val list = ArrayList<String>()
        // Two fixed strings give the horizontal list two rows.
        list.add("1")
        list.add("2")
        adapter.setNewInstance(list)
    }

    /**
     * Created together with the fragment instance, so it already exists when initData attaches it.
     */
    val adapter: BaseQuickAdapter<String, BaseViewHolder> =
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_forum_course) {
            override fun convert(holder: BaseViewHolder, item: String) {
            }
        }

    /**
     * Checking on every resume picks up a category id that was stored while the screen was away.
     */
    override fun onResume() {
        super.onResume()
        checkIsBuyJump()
    }

    fun checkIsBuyJump(){
        // A missing key decodes as the empty default, and the elvis operator covers a null return.
        val orderCateId = MMKV.defaultMMKV().decodeString("order_cate_id","") ?: ""
        // The pending category id is consumed once, then cleared
        MMKV.defaultMMKV().encode("order_cate_id","")
        if (!TextUtils.isEmpty(orderCateId)){
            showWaitDialog("正在进入\"我的课程\"...")
            // The 500 ms timer delivers on the main thread, so getCateIdInfo runs there after the
            // dialog has been shown.
            Observable
                .timer(500,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    getCateIdInfo(orderCateId)
                }
        }
    }

    fun getCateIdInfo(cateId: String) {

    }
}
