/*
 * Lets the user choose between a student identity and an employed identity, fill the matching
 * school or work-unit field, and submit the change. initView works out the starting identity from
 * the cached user info. refreshInfo then shows only the rows and sections for that identity and
 * calls checkBtn. Picker screens are opened with request code 200, and their answers come back
 * through onActivityResult, keyed by result code; it stores the values in this fragment's fields,
 * updates the row text and reruns checkBtn. checkBtn recolors the next button and, on click, sends
 * the fields to UserInfoViewModel, saves them locally, posts an EventBus string and finishes the
 * activity.
 */
package com.lorlezo.module_my.fragment.identityauther

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.dialog.perfect.ItemSelectDialog
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.viewmodel.UserInfoViewModel
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.lib_model.widget.customlayout.CustomIdentityItemView
import com.lorlezo.module_my.R
import com.wind.me.xskinloader.SkinManager
import org.greenrobot.eventbus.EventBus

class IdentityAuthenticationFragment : BaseFragment() {

    var userInfoViewModel: UserInfoViewModel? = null
    /**
     * "1" means student and any other value means employed; "2" is replaced in initView.
     */
    private var whereFrom = "2"//来自哪个身份
    private var fromSchoolType = ""
    /**
     * The college, major, department and hospital fields are read once from the cached user info
     * when the fragment is built, onActivityResult overwrites them, and checkBtn submits whatever
     * they hold at click time.
     */
    var collegesRelName = UserUtils.getUserInfo()?.colleges_name
    var collegesRelId = UserUtils.getUserInfo()?.colleges_id
    var collegesRelType = UserUtils.getUserInfo()?.colleges_type
    var collegesRelMajorID = UserUtils.getUserInfo()?.major_id
    var collegesRelMajorName = UserUtils.getUserInfo()?.major_name
    var workRelDepartment = UserUtils.getUserInfo()?.department_name
    var workRelDepartmentID = UserUtils.getUserInfo()?.department_id
    var hospital = UserUtils.getUserInfo()?.hospital

    override fun initLayoutId(): Int {
        return R.layout.fragment_identity_authen
    }

    /**
     * fromSchoolType is set to "user_school" by the university row's click handler just before
     * this call; the result is handled by result code 200 in onActivityResult, not by the request
     * code.
     */
    private fun selectSchool() {
        ARouter.getInstance().build("/online/SelectSchoolActivity")
                .withString("tab_key", "")
                .withString("from_school_type", fromSchoolType)
                .withString("school_search_recorder", "")
                .navigation(mActivity, 200)
    }

    /**
     * Position 0 switches to student, 1 to employed, and 2 closes without change; each switch
     * rewrites the row label and reruns refreshInfo so row visibility and button state follow the
     * new identity.
     */
    fun showSelectDialog() {
        val dialog = ItemSelectDialog(mActivity, 1)
        dialog.setOnItemClickListener(object : ItemSelectDialog.ItemCLickListener {
            override fun onItemCLick(position: Int) {
                when (position) {
                    0 -> {
                        whereFrom = "1"
                        view!!.findViewById<CustomIdentityItemView>(R.id.identity_personal)?.setRightText(getString(R.string.identity_type_student), true)
                        refreshInfo(whereFrom)
                        dialog.dismiss()
                    }
                    1 -> {
                        whereFrom = "2"
                        view!!.findViewById<CustomIdentityItemView>(R.id.identity_personal)?.setRightText(getString(R.string.identity_type_employee), true)
                        refreshInfo(whereFrom)
                        dialog.dismiss()
                    }
                    2 -> dialog.dismiss()
                }
            }

        })
        dialog.show()
        // The window is sized after show(), to 270dp converted to pixels wide, with height
        // wrapping the content.
        dialog.window?.setLayout(SizeUtils.dp2px(270f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun initView() {

        view!!.findViewById<CustomIdentityItemView>(R.id.identity_personal)?.setLeftText(resources.getString(R.string.identity_personal))//身份信息

        userInfoViewModel = ViewModelProvider(mActivity)[UserInfoViewModel::class.java]
        // The nullable values are turned into strings before the call, so a missing field arrives
        // as the text "null" rather than as null.
        whereFrom = UserUtils.getFinalIdentityType(UserUtils.getUserInfo()?.identity_type.toString(),
                UserUtils.getUserInfo()?.is_examine.toString(),
                UserUtils.getUserInfo()?.colleges_name.toString(),
                UserUtils.getUserInfo()?.hospital.toString())

        // Only "1" gets the student label; every other value shows the employee label.
        view!!.findViewById<CustomIdentityItemView>(R.id.identity_personal)?.setRightText(
                if (whereFrom == "1") getString(R.string.identity_type_student) else
                    getString(R.string.identity_type_employee)
                , true)

        //修改身份类型
        view!!.findViewById<CustomIdentityItemView>(R.id.identity_personal)?.setOnRightClickListener {
            showSelectDialog()
        }

        view!!.findViewById<CustomIdentityItemView>(R.id.identity_personal)?.setCustomItemVisible(true)

        refreshInfo(whereFrom)
    }

    fun refreshInfo(whereFrom: String) {
        // For a student, the university row shows the saved name or a prompt when it is empty; the
        // work-unit and office rows are hidden, and view_student replaces view_hospital.
        if (whereFrom == "1") {// 在校生
            view!!.findViewById<CustomIdentityItemView>(R.id.identity_university)?.setLeftText(resources.getString(R.string.identity_universities))//所在院校

            view!!.findViewById<CustomIdentityItemView>(R.id.identity_university)?.setRightText(
                    //所在院校
                    if (checkNotEmpty(collegesRelName))
                        collegesRelName
                    else "请选择所在院校", true)

            // 所在院校 - 请选择所在院校
            view!!.findViewById<CustomIdentityItemView>(R.id.identity_university)?.setOnRightClickListener {
                fromSchoolType = "user_school" //从哪里过来的选择学校
                selectSchool()
            }

            view!!.findViewById<CustomIdentityItemView>(R.id.identity_university)?.setCustomItemVisible(true)

            //所在单位
            view!!.findViewById<CustomIdentityItemView>(R.id.identity_work_unit)?.setCustomItemVisible(false)
            //所在科室
            view!!.findViewById<CustomIdentityItemView>(R.id.identity_office).setCustomItemVisible(false)

            view!!.findViewById<View>(R.id.view_student).visible()
            view!!.findViewById<View>(R.id.view_hospital).gone()
        } else {// 在职
            view!!.findViewById<CustomIdentityItemView>(R.id.identity_work_unit)?.setLeftText(resources.getString(R.string.identity_work_unit)) //所在单位

            view!!.findViewById<CustomIdentityItemView>(R.id.identity_work_unit)?.setRightText(
                    if (checkNotEmpty(hospital)) hospital
                    else
                        "请选择所在单位", true)

            // 所在单位
            view!!.findViewById<CustomIdentityItemView>(R.id.identity_work_unit)?.setOnRightClickListener {
                // The work-unit picker is told 204, which matches the result code that
                // onActivityResult reads as the employer name.
                ARouter.getInstance().build("/my/IdentityChooseWorkUnitActivity")
                        .withInt("from_type_", 204)
                        .navigation(mActivity, 200)
            }

            //所在院校
            view!!.findViewById<CustomIdentityItemView>(R.id.identity_university)?.setCustomItemVisible(false)
            //所学专业
            view!!.findViewById<CustomIdentityItemView>(R.id.identity_profession)?.setCustomItemVisible(false)

            // 所在单位
            view!!.findViewById<CustomIdentityItemView>(R.id.identity_work_unit)?.setCustomItemVisible(true)

            view!!.findViewById<View>(R.id.view_student).gone()
            view!!.findViewById<View>(R.id.view_hospital).visible()
        }
        // Rerun here because the filled check depends on whereFrom, which a dialog choice may have
        // just changed.
        checkBtn()
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluates on return to the screen, using the fields as they stand.
        checkBtn()
    }

    /**
     * isFilled is computed once per call and captured by the click lambda, so a change to a field
     * only affects the button after checkBtn runs again; for example, a student with an empty
     * college name gets the gray button and clicks do nothing.
     */
    fun checkBtn() {
        val btn = mView.findViewById<RoundButton>(R.id.btn_next)
        val isFilled = if (whereFrom == "1") {
            checkNotEmpty(collegesRelName)//所在院校
        } else {
            checkNotEmpty(hospital)//所在单位
        }

        btn.setBtnSolidColor(if (isFilled) {
            SkinManager.get().getColor(R.color.color_3982f7)
        } else {
            SkinManager.get().getColor(R.color.color_F0F0F0_2A2A2A)
        })
        btn.setTextColor(if (isFilled) {
            SkinManager.get().getColor(R.color.white_ffffff)
        } else {
            SkinManager.get().getColor(R.color.gray_999999)
        })

        //下一步
        btn.clickWithTrigger {
            if (isFilled) {
                // A student also needs a major ID; without one a hint is shown and nothing is
                // sent.
                if (whereFrom == "1" && !checkNotEmpty(collegesRelMajorID)) {
                    ToastUtils.showShort(getString(R.string.perfect_profession_hint))
                    return@clickWithTrigger
                }
                // The first argument is the checked state of checkbox_gwy; the map carries both
                // student and work fields whatever the identity.
                userInfoViewModel!!.editUserInfo(mView.findViewById<CheckBox>(R.id.checkbox_gwy).isChecked, hashMapOf(
                        "user_school" to collegesRelName,
                        "school_id" to collegesRelId,
                        "collegesRelType" to collegesRelType,
                        "major_id" to collegesRelMajorID,
                        "major_name" to collegesRelMajorName,
                        "department_name" to workRelDepartment,
                        "department_id" to workRelDepartmentID,
                        "identity_type" to whereFrom,
                        "hospital" to hospital
                )) {
                    // In the callback handed to editUserInfo, is_examine in the cached user info
                    // becomes "1" for a student and "0" otherwise.
                    if (whereFrom == "1") {
                        UserUtils.getUserInfo()!!.is_examine = "1"
                    } else {
                        UserUtils.getUserInfo()!!.is_examine = "0"
                    }
                    //更新本地保存的信息
                    UserUtils.saveUserInfo(collegesRelName!!,
                            collegesRelId!!,
                            collegesRelType!!,
                            collegesRelMajorID!!,
                            collegesRelMajorName!!,
                            workRelDepartment!!, workRelDepartmentID!!, whereFrom, hospital!!, collegesRelName!!.isNotEmpty())
                    // Subscribers receive the plain string "isNeedUpdateUserInfo", then the host
                    // activity closes.
                    EventBus.getDefault().post("isNeedUpdateUserInfo")
                    mActivity.finish()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data changes nothing and skips the button refresh.
        if (data == null) {
            return
        }
        // Missing extras become empty strings; for example, code 200 with only school_name sets
        // the name and leaves the id and type as "".
        when (resultCode) {
            200 -> {//学校
                collegesRelName = data.getStringExtra("school_name") ?: ""
                collegesRelId = data.getStringExtra("school_id") ?: ""
                collegesRelType = data.getStringExtra("collegesRelType") ?: ""
                view!!.findViewById<CustomIdentityItemView>(R.id.identity_university)?.setRightText(collegesRelName, true)
            }
            // Result code 202 stores the chosen major's ID and name and shows the name on the
            // profession row.
            202 -> {//专业
                collegesRelMajorID = data.getStringExtra("major_id") ?: ""
                collegesRelMajorName = data.getStringExtra("major_name") ?: ""
                view!!.findViewById<CustomIdentityItemView>(R.id.identity_profession)?.setRightText(collegesRelMajorName, true)
            }
            // Result code 203 stores the child department's name and ID and shows the name on the
            // office row.
            203 -> {//科室
                workRelDepartment = data.getStringExtra("department_child_name") ?: ""
                workRelDepartmentID = data.getStringExtra("department_child_id") ?: ""
                //科室
                view!!.findViewById<CustomIdentityItemView>(R.id.identity_office).setRightText(workRelDepartment, true)
            }
            // Result code 204 takes employer_name as the hospital, which is the work-unit value
            // that checkBtn tests for an employed user.
            204 -> {//单位
                hospital = data.getStringExtra("employer_name") ?: ""
                //所在单位
                view!!.findViewById<CustomIdentityItemView>(R.id.identity_work_unit).setRightText(hospital, true)
            }
            else -> {}
        }
        // Reruns the check so the button reflects the newly chosen value.
        checkBtn()
    }
}
