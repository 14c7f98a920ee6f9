/*
 * Builds the shared unlock dialog, which subclasses label through setTexts from their init blocks.
 * The constructor inflates the layout, loads or hides the picture, wires the close and action
 * buttons, and shows the subscription link only when asked. The action button reads the stored
 * listener when tapped, so a listener set after construction still runs. Width is applied only
 * through resetLayoutParams, not on show.
 */
package com.lorlezo.lib_model.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils

/**
 * The common frame of the unlock dialogs: a picture, a title, a text, the action button and,
 * for Quantitong goods, a link to its page.
 */
abstract class UnlockBaseDialog(
    context: Context,
    img: String?,
    isQtt: Boolean = false,
    qttUrl: String = "",
    qttServiceId: String = "",
    qttText: String = ""
) : Dialog(context, R.style.reportDialog) {

    protected val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_unlock_common, null)
    private var clickListener: (() -> Unit)? = null

    init {
        setContentView(contentView)
        val image = contentView.findViewById<ImageView>(R.id.iv_unlock_img)
        // A null or empty picture URL hides the image view instead of loading nothing into it.
        if (img.isNullOrEmpty()) {
            image.gone()
        } else {
            Glide.with(context).load(img).into(image)
        }
        contentView.findViewById<View>(R.id.iv_unlock_close).clickWithTrigger { dismiss() }
        contentView.findViewById<View>(R.id.tv_unlock_btn).clickWithTrigger {
            dismiss()
            clickListener?.invoke()
        }
        val qtt = contentView.findViewById<TextView>(R.id.tv_unlock_qtt)
        // Both the flag and a non-empty URL are needed. With either missing the link stays hidden,
        // so an empty URL never reaches the router.
        if (isQtt && qttUrl.isNotEmpty()) {
            qtt.visible()
            qtt.text = qttText.ifEmpty { "开通量题通，全部解锁" }
            qtt.clickWithTrigger {
                dismiss()
                // A missing app id or app type is passed as an empty string.
                ARouterUtils.gotoQuantitonH5(context, qttUrl, TiKuOnLineHelper.currentAppId ?: "",
                        TiKuOnLineHelper.currentAppType ?: "", qttServiceId)
            }
        } else {
            qtt.gone()
        }
    }

    protected fun setTexts(title: String?, des: String?, button: String) {
        // A null title or text shows as blank rather than the text "null".
        contentView.findViewById<TextView>(R.id.tv_unlock_title).text = title ?: ""
        contentView.findViewById<TextView>(R.id.tv_unlock_des).text = des ?: ""
        contentView.findViewById<TextView>(R.id.tv_unlock_btn).text = button
    }

    /**
     * The action button was tapped (the dialog closes first).
     */
    fun setOnClickListener(listener: () -> Unit) {
        clickListener = listener
    }

    /**
     * 80% of the screen width; called again after a rotation.
     */
    fun resetLayoutParams() {
        // Multiplies before the integer divide, e.g. 1080 px wide gives 864 px, and the height
        // wraps the content.
        window?.setLayout(ScreenUtils.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
