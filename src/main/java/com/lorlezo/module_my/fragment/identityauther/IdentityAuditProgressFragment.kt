package com.lorlezo.module_my.fragment.identityauther

import android.widget.TextView
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.R

/**
 * Shown instead of the form while the submitted identity is being reviewed (is_examine "3"):
 * what was submitted, and that it waits for review.
 */
class IdentityAuditProgressFragment : BaseFragment() {

    override fun initLayoutId(): Int = R.layout.fragment_identity_audit_progress

    override fun initView() {
        val user = UserUtils.getUserInfo()
        val isStudent = UserUtils.getFinalIdentityType(user?.identity_type, user?.is_examine,
            user?.colleges_name, user?.hospital) == "1"
        mView.findViewById<TextView>(R.id.tv_audit_identity).text =
            getString(if (isStudent) R.string.identity_type_student else R.string.identity_type_employee)
        mView.findViewById<TextView>(R.id.tv_audit_unit).text =
            (if (isStudent) user?.colleges_name else user?.hospital) ?: ""
    }
}
