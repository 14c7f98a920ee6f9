/*
 * Binds a dialog confirming that a friend's reward was claimed. Confirm opens the reward center
 * with the bean's id, reward_type, status and service_id, then reports true to listener and
 * dismisses. Cancel reports false and dismisses. The message wraps bean.title in fixed text.
 */
package com.lorlezo.lib_model.help

import android.content.Context
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.personal.BindICodeResultBean
import com.lorlezo.lib_model.extensions.applyClickAlpha
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.util.ARouterUtils
import com.wind.me.xskinloader.SkinManager

class InvitationCodeDialogBinder(private val context: Context,private val bean: BindICodeResultBean, private val listener: (Boolean)->Unit) :
    CustomDialog.OnBindView {

    override fun onBind(dialog: CustomDialog, v: View) {

        var dialogDeleteAddressConfrim =
            v.findViewById<TextView>(R.id.dialog_delete_address_confrim)
        dialogDeleteAddressConfrim.setOnClickListener {
            ARouterUtils.goToRewardCenter(context,bean.id,bean.reward_type,bean.status,bean.service_id, appId = detailAppId(""), appType = detailAppType(""))
            // Navigation starts before the listener runs and before the dialog is dismissed.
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

        val stringBuilder = SpanUtils().append("恭喜您成功领取好友送您的【")
        // A null title becomes empty text. Only the title gets the skin-managed blue, because
        // SpanUtils styles the segment appended last before each setter.
        stringBuilder.append(bean.title?:"")
            .setForegroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
            .append("】刷题权限")
        val dialogContent = v.findViewById<TextView>(R.id.dialog_content)
        dialogContent.text = stringBuilder.create()
    }


}
