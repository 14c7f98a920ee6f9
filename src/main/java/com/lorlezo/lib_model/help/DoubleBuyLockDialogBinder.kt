/*
 * Binds a dialog that lists ItemDoubleBuyBean entries in a linear RecyclerView and routes each tap
 * by the item's is_free flag. The same list feeds the adapter and is indexed in the click handler,
 * so adapter positions are looked up in it directly. A free item dismisses the dialog and runs the
 * optional freeClick callback. Any other item opens the shop detail page for its service_id with
 * appId and appType.
 */
package com.lorlezo.lib_model.help

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.adapter.DoubleBuyAdapter
import com.lorlezo.lib_model.bean.find.ItemDoubleBuyBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.library.adapter.base.listener.OnItemClickListener

class DoubleBuyLockDialogBinder(private val list: MutableList<ItemDoubleBuyBean>,
                                private val freeClick: (() -> Unit)?,
                                private val appId: String,
                                private val appType: String,
                                private val context: Context) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val closeDialog = v.findViewById<ImageView>(R.id.iv_close)
        val rvLock = v.findViewById<RecyclerView>(R.id.rv_lock)
        rvLock.linear()
        val lockAdapter = DoubleBuyAdapter()
        lockAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Ignores positions past the end of the list. For example, with three items
                // lastIndex is 2, so position 3 returns without action.
                if (list.lastIndex < position) return
                val itemBean = list[position]
                if (itemBean.is_free == "1") {
                    dialog.doDismiss()
                    freeClick?.invoke()
                } else {
                    // Unlike the free branch, navigation starts here before the dialog is
                    // dismissed.
                    ARouterUtils.goToShopDetailActivity(itemBean.service_id, 1, appId, appType, context)
                    dialog.doDismiss()
                }
            }
        })
        lockAdapter.setNewInstance(list)
        rvLock.adapter(lockAdapter)
        closeDialog.clickWithTrigger {
            dialog.doDismiss()
        }
    }

}
