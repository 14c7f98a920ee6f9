/*
 * Binds a confirm/cancel dialog about exporting a file; each button reports its choice to listener
 * as true or false and then dismisses. The body is built with SpanUtils as an explanatory
 * paragraph followed by a clickable link that opens the guide URL through the web view route.
 * Colors of both parts follow NightModeUtil, and the title shows name.
 */
package com.lorlezo.lib_model.help

import android.content.Context
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SpanUtils
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.extensions.applyClickAlpha
import com.lorlezo.lib_model.extensions.urlWithNight
import com.lorlezo.lib_model.util.NightModeUtil

class ExportDialogBinder(private val listener: (Boolean)->Unit,
                         private val context: Context,
                         private val guideUrl: String,
                         private val name: String) :
    CustomDialog.OnBindView {

    override fun onBind(dialog: CustomDialog, v: View) {

        val dialogDeleteAddressConfrim =
            v.findViewById<TextView>(R.id.dialog_delete_address_confrim)
        dialogDeleteAddressConfrim.setOnClickListener {
            listener.invoke(true)
            dialog.doDismiss()
        }
        dialogDeleteAddressConfrim.applyClickAlpha()
        val dialogDeleteAddressCancel =
            v.findViewById<TextView>(R.id.dialog_delete_address_cancel)
        dialogDeleteAddressCancel.setOnClickListener {
            listener.invoke(false)
            dialog.doDismiss()
        }
        dialogDeleteAddressCancel.applyClickAlpha()

        // SpanUtils applies each setter to the segment appended just before it, so the foreground
        // color goes to the paragraph and the click span goes to the link text. Both casts require
        // context to be an AppCompatActivity; otherwise binding throws ClassCastException.
        val stringBuilder = SpanUtils().append("导出文件将以ZIP格式发送到您指定的位置，例如发送给微信好友、QQ好友。您也可以发送至电脑后自行打印。文件大于10MB时，可能会被微信拒收。如被拒收，您可以选择发送至QQ。")
            .setForegroundColor(if (NightModeUtil.isNightMode()) (context as AppCompatActivity).resources.getColor(R.color.color_4d4d4d) else (context as AppCompatActivity).resources.getColor(R.color.black_666666))
            .append("查看打印指南>>").setClickSpan(object :ClickableSpan(){
                override fun onClick(widget: View) {

                    ARouter.getInstance()
                        .build("/module_model/WebViewActivity")
                        .withString("web_view_title", "导出指南")
                        .withString("web_view_url", guideUrl.urlWithNight())
                        .navigation(context)
                }

                // Runs whenever the link is drawn, so night mode is read again each time. It also
                // drops the default link underline.
                override fun updateDrawState(ds: TextPaint) {
                    if (NightModeUtil.isNightMode()){
                        ds.color = context.resources.getColor(R.color.blue_4975CA)
                    }else{
                        ds.color = context.resources.getColor(R.color.blue_3982f7)
                    }
                    ds.isUnderlineText = false
                }
            })
        v.findViewById<TextView>(R.id.dialog_title).text = name
        val dialogContent = v.findViewById<TextView>(R.id.dialog_content)
        dialogContent.text = stringBuilder.create()
        // Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpan.
        dialogContent.movementMethod = LinkMovementMethod.getInstance()
    }


}
