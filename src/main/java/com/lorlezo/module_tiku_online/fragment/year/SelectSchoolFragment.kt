/*
 * A school picker screen: a left list of group names and a right list of schools, filled by
 * SelectSchoolPresenter through the showGroupList, showChildList and showEmptyView callbacks. The
 * presenter pulls the current search text and the degree level back out through getKeyWords and
 * isBenKe. Typing in the search box stores trimmed keywords and asks the presenter to reload. The
 * level dialog sets isBenKe before it asks for the matching school list. Tapping a school either
 * records it as the selected school for the presenter's tab, or returns it to the calling activity
 * as a result.
 */
package com.lorlezo.module_tiku_online.fragment.year

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.linetiku.OnLineSchoolData
import com.lorlezo.lib_model.dialog.perfect.ItemSelectDialog
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.SchoolListChildAdapter
import com.lorlezo.module_tiku_online.adapter.SchoolListGroupAdapter
import com.lorlezo.module_tiku_online.contract.SelectSchoolContract
import com.lorlezo.module_tiku_online.presenter.SelectSchoolPresenter
import kotlinx.android.synthetic.main.fragment_select_school.*

class SelectSchoolFragment : BasePresenterFragment<String, SelectSchoolContract.View,
        SelectSchoolContract.Presenter>(), SelectSchoolContract.View {

    override fun getPresenter(): SelectSchoolPresenter {
        return mPresenter
    }

    // Starts false and is set only by the level dialog, so results report collegesRelType "1"
    // until item 0 is picked there.
    private var isBenKe = false
    private var mPresenter: SelectSchoolPresenter = SelectSchoolPresenter()
    private var mGrouptAdapter = SchoolListGroupAdapter()
    private var mChildAdapter = SchoolListChildAdapter()

    companion object {
        // Packs the three strings into the fragment arguments under fixed keys; the code that
        // reads them must use the same key strings.
        fun newInstance(fromType: String, tabKey: String, recorder: String): SelectSchoolFragment {
            val instance = SelectSchoolFragment()
            val bundle = Bundle()
            bundle.putString("school_is_search", fromType)
            bundle.putString("tab_key", tabKey)
            bundle.putString("school_search_recorder", recorder)
            instance.arguments = bundle
            return instance
        }
    }

    override fun getKeyWords(): String {
        return keyWords
    }

    override fun isBenKe(): Boolean {
        return isBenKe
    }

    // Always trimmed, so a query of "  abc " is sent as "abc" and a blank-only query becomes "".
    private var keyWords = ""

    override fun initLayoutId(): Int {
        return R.layout.fragment_select_school
    }

    // Old views are removed first so repeated calls never stack several empty-state views; content
    // and empty areas are always shown opposite to each other.
    override fun showEmptyView(visible: Boolean) {
        val errorView = showLogoNullDataView("抱歉，没有搜到相关院校")
        content_layout.visibility = if (visible) View.GONE else View.VISIBLE
        empty_layout.removeAllViews()
        empty_layout.addView(errorView)
        empty_layout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun initView() {
        super.initView()
        initRecycleView()
        addListener()
    }

    override fun showChildList(mList: ArrayList<OnLineSchoolData>) {
        mChildAdapter.setList(mList)
    }

    // The highlight is reset to row 0 before the new groups arrive, so a fresh list never keeps a
    // stale selected row from the previous one.
    override fun showGroupList(mList: MutableList<String>) {
        mGrouptAdapter.setCurrentSelectPosition(0)
        mGrouptAdapter.setList(mList)
    }

    // Item 0 selects the isBenKe level and item 1 the other; isBenKe is set before the presenter
    // call so the presenter reads the new value. Any other index leaves the dialog open.
    override fun showSelectDialog() {
        val select = ItemSelectDialog(mActivity, 0)
        select.setOnItemClickListener(object : ItemSelectDialog.ItemCLickListener {
            override fun onItemCLick(item: Int) {
                when (item) {
                    0 -> {
                        isBenKe = true
                        mPresenter.getBenKeSchoolList()
                        select.dismiss()
                    }
                    1 -> {
                        isBenKe = false
                        mPresenter.getZhuanKeSchoolList()
                        select.dismiss()
                    }
                }
            }

        })
        select.show()
        // Fixes the dialog width at 270dp converted to pixels, and lets the height wrap its
        // content.
        select.window?.setLayout(SizeUtils.dp2px(270f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun initRecycleView() {
        recycle_parent.linear().adapter(mGrouptAdapter.apply {
            // The child list is requested for the tapped group's string, then every row is redrawn
            // so the old highlight clears and the new one shows.
            setOnItemClickListener { adapter, _, position ->
                mPresenter.getChildList(adapter.getItem(position) as String)
                mGrouptAdapter.setCurrentSelectPosition(position)
                mGrouptAdapter.notifyDataSetChanged()
            }
        })

        recycle_child.linear().adapter(mChildAdapter.apply {
            // In home-select mode the school id is stored for the presenter's tabKey, falling back
            // to "" when the id is null, and the tap position is passed on for the search record.
            // Otherwise the school is handed back to the caller.
            setOnItemClickListener { _, _, position ->
                if (mPresenter.isHomeSelect) {
                    val data = mChildAdapter.getItem(position) as OnLineSchoolData
                    TiKuOnLineHelper.setSelectSchoolID(data.school_id ?: "",
                            mPresenter.tabKey)
                    mPresenter.addSearchRecord(position)
                } else {
                    // Both branches return the same name, id and level extras and then finish;
                    // only the result code differs, 1001 for type "shu_shi" and 200 for every
                    // other type.
                    if (mPresenter.type == "shu_shi") {
                        val intent = Intent()
                        intent.putExtra("school_name", mChildAdapter.getItem(position).school_title
                                ?: "")
                        intent.putExtra("school_id",
                                mChildAdapter.getItem(position).school_id ?: "")
                        intent.putExtra("collegesRelType", if (isBenKe) "2" else "1")
                        mActivity.setResult(1001, intent)
                        mActivity.finish()
                    } else {
                        val intent = Intent()
                        intent.putExtra("school_name", mChildAdapter.getItem(position).school_title
                                ?: "")
                        intent.putExtra("school_id",
                                mChildAdapter.getItem(position).school_id ?: "")
                        intent.putExtra("collegesRelType", if (isBenKe) "2" else "1")
                        mActivity.setResult(200, intent)
                        mActivity.finish()
                    }
                }

            }

        })

    }


    private fun addListener() {
        et_search.apply {
            this.addTextChangedListener(object : TextWatcher {
                // The clear icon is shown only while the box holds at least one character.
                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isNullOrEmpty()) {
                        clear_icon.visibility = View.GONE
                    } else {
                        clear_icon.visibility = View.VISIBLE
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                               after: Int) {

                }

                // Each keystroke reloads, reading the whole field rather than the changed span, so
                // keyWords always matches the full current text.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    keyWords = if (et_search.text.toString().isNullOrEmpty()) "" else et_search
                            .text.toString().trim()
                    mPresenter.getSelectSchoolList()
                }

            })
        }

        // setText("") fires the watcher above, which resets keyWords to "" before the reload below
        // runs.
        clear_icon.clickWithTrigger {
            et_search.setText("")
            clear_icon.visibility = View.GONE
            mPresenter.getSelectSchoolList()
        }

    }
}
