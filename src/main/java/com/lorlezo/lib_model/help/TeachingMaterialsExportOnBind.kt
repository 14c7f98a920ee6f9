/*
 * Binds a confirm-or-cancel dialog for exporting teaching material: both buttons report the choice
 * through the Boolean callback and then close the dialog. The description opens an export guide
 * page, and the content shows a two-colour notice.
 */
package com.lorlezo.lib_model.help

import android.content.Context
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SpanUtils
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.extensions.applyClickAlpha
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.urlWithNight
import com.wind.me.xskinloader.SkinManager

class TeachingMaterialsExportOnBind(private val listener: (Boolean) -> Unit,private val guideUrl: String,private val context: Context,private val name:String) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_delete_address_confrim).apply {
            this.setOnClickListener {
                // The callback runs before doDismiss, while the dialog is still open.
                listener.invoke(true)
                dialog.doDismiss()
            }
            // The confirm label is set in code, replacing whatever text the layout gives this
            // view.
            this.text = "确定下载"
        }.applyClickAlpha()

        v.findViewById<TextView>(R.id.dialog_delete_address_cancel).apply {
            this.setOnClickListener {
                listener.invoke(false)
                dialog.doDismiss()
            }
        }.applyClickAlpha()

        v.findViewById<TextView>(R.id.dialog_des).clickWithTrigger {
            // The guide URL goes through urlWithNight before it is passed to the web view route
            // under a fixed title.
            ARouter.getInstance().build("/module_model/WebViewActivity").withString("web_view_title", "导出指南").withString("web_view_url", guideUrl.urlWithNight()).navigation(context)
        }
        // Each setForegroundColor applies to the text appended just before it, so the two
        // sentences get different colours, both looked up through SkinManager at bind time.
        val span = SpanUtils().append("您在本讲义上写的笔记也将同步下载。").setForegroundColor(SkinManager.get().getColor(R.color.black_000000))
                .append("您可发送至微信或QQ。如下载的文件超过10MB，微信将拒收，请选择发送至QQ。").setForegroundColor(SkinManager.get().getColor(R.color.color_999999))
        v.findViewById<TextView>(R.id.dialog_title).setText(name)
        v.findViewById<TextView>(R.id.dialog_content).setText(span.create())

    }
}
