/*
 * Shows an export confirmation dialog for a sheet and downloads the exported file into the app's
 * storage. On confirm, an unlocked sheet with a file URL goes through a storage-permission request
 * handled by ExportStorageGranted and ExportStorageDenied. A locked sheet opens the shop detail
 * page instead. downLoadFile fetches a link with XHttp into a fixed folder and reports to
 * DownLoadCallBack. The helper observes the activity's lifecycle from construction, and on destroy
 * disposes the current download and unregisters itself.
 */
package com.lorlezo.lib_model.help

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lorlezo.lib_common.PermissionManager
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.WebConstants
import com.lorlezo.lib_model.bean.tiku.SheetExportBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.applyClickAlpha
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.AppTypeUtil
import com.wind.me.xskinloader.SkinManager
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.XHttpSDK
import com.xuexiang.xhttp2.callback.CallBack
import io.reactivex.disposables.Disposable
import okhttp3.HttpUrl
import java.util.HashMap

/**
 * 导卷助手
 */
class SheetExportHelper(val context: AppCompatActivity) : LifecycleObserver {
    /**
     * Only the subscription from the latest downLoadFile call is kept, so that is the one
     * onDestroy disposes.
     */
    private var disposable: Disposable? = null

    init {
        // Registering in init means callers never call onDestroy themselves; the activity's
        // lifecycle drives it.
        context.lifecycle.addObserver(this)
    }

    fun showExport(bean: SheetExportBean, appId: String, appType: String) {
        CustomDialog.show(context, R.layout.dialog_export) { d, v ->
            v.findViewById<TextView>(R.id.dialog_delete_address_confrim).apply {
                this.setOnClickListener {
                    d.doDismiss()
                    // Only the exact string "1" counts as unlocked. Any other value, including
                    // null, opens the shop page with the service id, or "" if it is null.
                    if (bean.export_is_unlock == "1") {
                        if (bean.export_file_url.checkNotEmpty()) {
                            // The permission outcome is handled by the two callback objects, each
                            // of which is given this helper.
                            PermissionManager.storage(this@SheetExportHelper.context,
                                ExportStorageGranted(bean, this@SheetExportHelper),
                                ExportStorageDenied(this@SheetExportHelper))
                        } else {
                            ToastUtils.showShort("下载地址为空")
                        }
                    } else {
                        ARouterUtils.goToShopDetailActivity(bean.export_service_id ?: "",
                            1,
                            appId,
                            appType,
                            this@SheetExportHelper.context)
                    }
                }
            }.applyClickAlpha()
            v.findViewById<TextView>(R.id.dialog_delete_address_cancel).apply {
                this.setOnClickListener {
                    d.doDismiss()
                }
            }.applyClickAlpha()
            val builder = SpanUtils()
                .append("导出文件将以PDF格式发送至您指定的位置，例如发送给微信好友、QQ好友。您也可以发送至电脑后自行打印。")
                .setForegroundColor(SkinManager.get().getColor(R.color.gray_666666))
                .append("导出文件大于10MB时，可能会被微信拒收。")
                .setForegroundColor(SkinManager.get().getColor(R.color.gray_333333))
                .setBold()
                .append("如被拒收，您可以选择发送至QQ。")
                .setForegroundColor(SkinManager.get().getColor(R.color.gray_666666))
                .append("查看打印指南>>")
                .setClickSpan(ExportContentSpan(bean, this@SheetExportHelper))
            // The title's extension follows the URL suffix: "x/b.PDF" gives the file name plus
            // ".pdf", while "x/b.doc" or a null URL gives ".zip".
            var isPDF = false
            if (bean.export_file_url?.endsWith(".pdf") == true || bean.export_file_url?.endsWith(".PDF") == true) {
                isPDF = true
            }
            v.findViewById<TextView>(R.id.dialog_title).text =
                "即将导出：${bean.export_file_name}${if (isPDF) ".pdf" else ".zip"}"

            v.findViewById<TextView>(R.id.dialog_content).apply {
                this.text = builder.create()
                // Without LinkMovementMethod the click span on the print-guide text would not
                // receive taps.
                this.movementMethod = LinkMovementMethod.getInstance()
            }
        }.setCancelable(true)
    }


    fun downLoadFile(downUrl: String, currentZipName: String) {
        val downTempPath = AppTypeUtil.getAppRootDir() + "/down_export/"
        // The folder is created before the URL is checked, so it exists even when the download is
        // skipped.
        FileUtils.createOrExistsDir(AppTypeUtil.getAppRootDir() + "/down_export")
        // Input that is not a URL returns silently, with no toast or wait dialog.
        if (!RegexUtils.isURL(downUrl)) {
            return
        }
        val httpUrl = HttpUrl.get(downUrl)
        // Sets the SDK-wide base URL to this link's scheme, host and port, so that the relative
        // path below resolves against it. Any later XHttp request also uses this base.
        XHttpSDK.setBaseUrl("${httpUrl.scheme()}://${httpUrl.host()}:${httpUrl.port()}")
        LogUtils.d("huanghai", this, "ExportHelper.downLoadFile", "下载链接", downUrl)
        // The wait dialog is handed to DownLoadCallBack together with the save path and name.
        val waitDialog = WaitDialog.show(context, "正在生成")

        // The path segments are sent, relative to the base URL. The request params come from
        // WebConstants.getHttpParams, plus the link's own query parameters.
        val params = WebConstants.getHttpParams(HashMap())
        // The link's query values overwrite common params of the same name, and a parameter
        // without a value becomes "". For example, "?id=7&x" yields id=7 and x="".
        httpUrl.queryParameterNames().forEach { params[it] = httpUrl.queryParameter(it) ?: "" }
        disposable = XHttp.downLoad(httpUrl.pathSegments().joinToString("/") { it })
            .params(params)
            .savePath(downTempPath)
            .saveName(currentZipName)
            .execute(DownLoadCallBack(waitDialog,
                downTempPath,
                currentZipName,
                this@SheetExportHelper))
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        LogUtils.d("huanghai", "unlock", "组件生命周期ON_DESTROY")
        // If no download was ever started, disposable is null and nothing is cancelled.
        disposable?.dispose()
        context.lifecycle.removeObserver(this)
    }


}
