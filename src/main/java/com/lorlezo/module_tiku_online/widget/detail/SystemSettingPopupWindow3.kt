package com.lorlezo.module_tiku_online.widget.detail

import android.content.Context
import android.view.View
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.module_tiku_online.R
import razerdp.basepopup.BasePopupWindow

/**
 * The "更多" popup of the test-centre question screen: the question font size, kept in the
 * "fontSize" setting the question screens read.
 */
class SystemSettingPopupWindow3(context: Context) : BasePopupWindow(context) {

    // Assigned by onCreateContentView, which the base constructor calls before this class's own
    // initializers run, so it must not have an initializer.
    private lateinit var popView: View

    init {
        val current = SharedPreferencesUtil.getInstance().getValue("fontSize", 1.0f) as Float
        mapOf(R.id.tv_pop3_font_small to 0.85f, R.id.tv_pop3_font_normal to 1.0f,
            R.id.tv_pop3_font_large to 1.15f, R.id.tv_pop3_font_xlarge to 1.3f).forEach { (id, size) ->
            popView.findViewById<View>(id).apply {
                isSelected = size == current
                clickWithTrigger {
                    SharedPreferencesUtil.getInstance().putValue("fontSize", size)
                    dismiss()
                }
            }
        }
    }

    override fun onCreateContentView(): View {
        popView = createPopupById(R.layout.pop_system_setting3)
        return popView
    }
}
