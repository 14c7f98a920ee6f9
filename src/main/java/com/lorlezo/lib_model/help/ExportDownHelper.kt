/*
 * Downloads a file named by an absolute link into a down_export folder, with a wait dialog shown
 * while it runs. Both methods split the link the same way. The scheme, host and port become the
 * downloader's base URL, and the path segments become the request path. The link's query
 * parameters are added over those that WebConstants.getHttpParams returns. downLoadFile saves
 * under the app root directory, and downLoadAndSeeFile under the external-first files path with
 * the link's extension appended. A link that fails the URL check starts nothing.
 */
package com.lorlezo.lib_model.help

import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.RegexUtils
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lorlezo.lib_model.WebConstants
import com.lorlezo.lib_model.util.AppTypeUtil
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.XHttpSDK
import okhttp3.HttpUrl

object ExportDownHelper{
    /**
     * 下载文件到手机存储文件夹
     * @param downUrl 下载链接
     * @param zipName 下载后的文件名
     */
    fun downLoadFile(context: AppCompatActivity, downUrl: String, zipName: String) {
        var zipPath = AppTypeUtil.getAppRootDir() + "/down_export/"
        // The folder is created without the trailing slash, while zipPath keeps it for savePath.
        FileUtils.createOrExistsDir(AppTypeUtil.getAppRootDir() + "/down_export")
        if (RegexUtils.isURL(downUrl)) {
            val url = HttpUrl.get(downUrl)
            // This sets the base URL globally, to scheme, host and port.
            XHttpSDK.setBaseUrl(url.scheme() + "://" + url.host() + ":" + url.port())
            val dialog: TipDialog = WaitDialog.show(context, "正在生成")
            // The decoded path segments are requested (the downloader encodes them again), and the
            // link's own query parameters are sent along with the common ones.
            val params = WebConstants.getHttpParams(HashMap())
            url.queryParameterNames().forEach { params[it] = url.queryParameter(it) ?: "" }
            XHttp.downLoad(url.pathSegments().joinToString("/"){
                 it
            }).params(params).savePath(zipPath).saveName(zipName).execute(DownLoadFileCallBack(dialog, zipPath, zipName,context))

        }


    }

    /**
     * 下载
     */
    fun downLoadAndSeeFile(context: AppCompatActivity, downUrl: String, zipName: String) {
        var zipPath = PathUtils.getFilesPathExternalFirst()+"/down_export/"
        FileUtils.createOrExistsDir(zipPath)
        if (RegexUtils.isURL(downUrl)) {
            val url = HttpUrl.get(downUrl)
            // 取下载路径最后一段中最后一个"."之后的扩展名
            var exName=""
            // OkHttp reports at least one path segment, an empty one for a bare host, so last()
            // has a value here.
            val lastSegment = url.pathSegments().last()
            // For a last segment of report.v2.xlsx this yields xlsx. A segment with no dot, or one
            // ending in a dot, leaves exName empty.
            if(lastSegment.contains(".")&&!lastSegment.endsWith(".")){
                exName=lastSegment.subSequence(lastSegment.lastIndexOf(".")+1,lastSegment.length).toString()
            }
            XHttpSDK.setBaseUrl(url.scheme() + "://" + url.host() + ":" + url.port())

            val dialog: TipDialog = WaitDialog.show(context, "正在生成")
            val params = WebConstants.getHttpParams(HashMap())
            url.queryParameterNames().forEach { params[it] = url.queryParameter(it) ?: "" }
            XHttp.downLoad(url.pathSegments().joinToString("/"){
                it
            }).params(params).savePath(zipPath).saveName(zipName+"."+exName).execute(DownLoadAndSeeFileCallBack(dialog, context))

        }
    }


}
