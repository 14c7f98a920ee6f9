/*
 * Everything here is driven by the arguments that newInstance sets. and_url decides whether the
 * link entry shows, and the app and tab values go into the SubjectFragment child placed in
 * fl_test_home.
 */
package com.lorlezo.module_tiku_online.fragment.test_center

import android.os.Bundle
import android.view.View
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.util.ADJumpUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.fragment.SubjectFragment

/**
 * The test-centre (测试中心) tab of the question-bank home: the tab's chapter list, and, when the
 * tab has a link (and_url), an entry that opens it.
 */
class TestHomeFragment : BaseFragment() {

    override fun initLayoutId(): Int = R.layout.fragment_test_home

    override fun initView() {
        // requireArguments throws if the fragment was created without the bundle from newInstance.
        val args = requireArguments()
        val url = args.getString("and_url")
        val entry = mView.findViewById<View>(R.id.ll_test_link)
        // A null or empty url hides the entry, so it can only be tapped when a url exists.
        entry.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        entry.clickWithTrigger { ADJumpUtils.jumpActivityNew(url ?: "", "1", mActivity) }
        // The child is only added while the container is empty, so after recreation the restored
        // SubjectFragment is kept and no second copy is stacked on it.
        if (childFragmentManager.findFragmentById(R.id.fl_test_home) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_test_home, SubjectFragment.newInstance(0, args.getString("app_id"), args.getString("app_type"),
                    "default", "", args.getString("tab_type"), args.getString("tab_key"), false, false, false))
                .commit()
        }
    }

    companion object {
        fun newInstance(appId: String?, appType: String?, tabKey: String?, tabType: String?, andUrl: String?) =
            TestHomeFragment().apply {
                arguments = Bundle().apply {
                    // Any of these may be null; each is stored as it is.
                    putString("app_id", appId)
                    putString("app_type", appType)
                    putString("tab_key", tabKey)
                    putString("tab_type", tabType)
                    putString("and_url", andUrl)
                }
            }
    }
}
