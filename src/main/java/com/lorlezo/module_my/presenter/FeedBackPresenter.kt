/*
 * Sends user feedback, optionally with a zip of the app's local database and preference files and
 * an image. send checks the content, then, when the view requests it and the daily quota in MMKV
 * allows, getZipFile builds the zip on a coroutine, the zip is uploaded, and its returned URL goes
 * to addFeedBack. Every other path calls addFeedBack with an empty URL. addFeedBack compresses and
 * uploads a local image before posting the feedback, and each Rx subscription is registered with
 * addDispose. The quota is shared state kept in two MMKV string keys: a last-upload timestamp and
 * a same-day count.
 */
package com.lorlezo.module_my.presenter

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ZipUtils
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.compressImg
import com.lorlezo.lib_model.extensions.set
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.module_my.contract.FeedBackContract
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import top.zibin.luban.Luban

class FeedBackPresenter : BasePresenter<FeedBackContract.View>(), FeedBackContract.Presenter {
    private var mModel: TiKuLineModel = AllModelSingleton.iiKuLineModel

    /**
     * Handle of the latest zip coroutine, kept so dropView can cancel it; each send with an
     * allowed upload replaces it.
     */
    private var job:Job?=null
    /**
     * One fixed zip location is reused for every submission; getZipFile recreates it, and send
     * deletes it once the upload succeeds or fails.
     */
    val cacheZipPath = PathUtils.getInternalAppCachePath() + "/zip/feedback.zip"
    override fun refresh() {
    }

    override fun send(content: String, imgPath: String) {
        if (content.isEmpty()) {
            ToastUtils.showShort("反馈内容不能为空")
            return
        }
        mView.showWaitDialog("正在提交...")
        // Both conditions must hold to attach the zip. checkAllowUpload only reads the quota; the
        // count grows only in addUploadCount after a successful upload.
        if(mView.isUploadCheck && checkAllowUpload()){
            getZipFile lambda@{
                // A false result means zipping threw, so the feedback goes out without an
                // attachment.
                if(!it){
                    addFeedBack(content, "", imgPath)
                    return@lambda
                }
                val file =
                    File(cacheZipPath)
                if(!file.exists()){
                    addFeedBack(content, "", imgPath)
                    return@lambda 
                }
                // 创建 RequestBody，指定文件的 MIME 类型为 multipart/form-data
                val requestFile: RequestBody = RequestBody.create(
                    MediaType.parse("multipart/form-data"), file
                )
                // The server receives the zip under the form field name "files", with the file's
                // own name.
                val part: MultipartBody.Part =
                    MultipartBody.Part.createFormData("files", file.name, requestFile)
                val addCompositeDisposable =
                    AllModelSingleton.uploadModel.uploadFeedbackFile(
                        mutableListOf(part)
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            //上传成功
                            addUploadCount()
                            // With a returned URL the feedback is posted with it; without one,
                            // only the dialog is hidden and no feedback request is made.
                            if(it?.file_url.checkNotEmpty()){
                                addFeedBack(content, it.file_url ?: "", imgPath)
                            }else{
                                mView.hideDialog()
                            }
                            //删除zip压缩文件
                            FileUtils.delete(file)
                        }, {
                            //上传失败
                            addFeedBack(content, "", imgPath)
                            //删除zip压缩文件
                            FileUtils.delete(file)
                        })
                addDispose(addCompositeDisposable)
            }

        }else{
            addFeedBack(content, "", imgPath)
        }

    }

    //检查是否能上传,以及统计一天的上传数量
    private fun checkAllowUpload(): Boolean {
        // A missing or non-numeric stored timestamp makes toLong throw, which lands in the catch
        // and allows the upload.
        try {
            //先看日期是不是今天如果是，去判断上传记录
            val uploadDateTime = MMKV.defaultMMKV().getString("FEED_BACK_UPLOAD_LIMIT_DATE", "")!!
                .toLong()
            val uploadDate = Date(uploadDateTime)
            // A timestamp from an earlier day resets the count to 0 before allowing, so the quota
            // restarts each day.
            if (!TimeUtils.isToday(uploadDate)) {
                MMKV.defaultMMKV().set("FEED_BACK_UPLOAD_LIMIT_COUNT", "0")
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
        val uploadCount = try {
            MMKV.defaultMMKV().getString("FEED_BACK_UPLOAD_LIMIT_COUNT", "0")!!.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        // Counts 0, 1 and 2 pass, so at most three successful uploads a day: after the third,
        // addUploadCount stores 3 and the next check refuses.
        if (uploadCount <= 2) {
            return true
        }
        return false

    }

    //添加今日上传次数
    private fun addUploadCount() {
        // Stamping the current time here is what makes today's date count in checkAllowUpload. The
        // count is then read back, starting from 0 when unreadable, and stored as a string one
        // higher.
        MMKV.defaultMMKV()
            .set("FEED_BACK_UPLOAD_LIMIT_DATE", System.currentTimeMillis().toString())
        val uploadCount = try {
            MMKV.defaultMMKV().getString("FEED_BACK_UPLOAD_LIMIT_COUNT", "0")!!.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        MMKV.defaultMMKV().set("FEED_BACK_UPLOAD_LIMIT_COUNT", "${uploadCount + 1}")

    }


    private fun getZipFile(listener: (Boolean) -> Unit) {
        // The coroutine runs on GlobalScope's default dispatcher, so the listener is invoked off
        // the main thread.
        job = GlobalScope.launch{
            try {
                LogUtils.d("debugtag", this,"FeedBackPresenter.getZipFile","launch")
                val fileList = mutableListOf<String>()
                //判断数据库目录是否存在
                val filePath = File(PathUtils.getInternalAppDbsPath())
                if (filePath.exists()) {
                    //有数据库，收集数据库文件
                    val dbList = filePath.list()
                    dbList?.forEach {
                        // Keeps files whose names contain USER_DB_, plus the main online database
                        // with its -shm and -wal companions, since SQLite can hold recent writes
                        // in the -wal file.
                        if(it.contains("USER_DB_")||it=="MAIN_DB_ONLINE.db"||it=="MAIN_DB_ONLINE.db-shm"||it=="MAIN_DB_ONLINE.db-wal"){
                            fileList.add(PathUtils.getInternalAppDbsPath() + "/" + it)
                        }
                    }

                }
                //判断sp_config是否存在
                val filePathSp = File(PathUtils.getInternalAppSpPath())
                if (filePathSp.exists()) {
                    //收集配置文件
                    val dbList = filePathSp.list()
                    dbList?.forEach {
                        // Only preference files whose names contain this suffix are collected.
                        if(it.contains("_config_prefs.xml")){
                            fileList.add(PathUtils.getInternalAppSpPath() + "/" + it)
                        }

                    }

                }
                // Paths become files, and ones that no longer exist are dropped; an empty list
                // still reaches the zip call.
                val files:List<File> = fileList.map { File(it) }.filter { it.exists() }
                // Deletes any zip left from an earlier submission before the new one is written.
                FileUtils.createFileByDeleteOldFile(cacheZipPath)
                val outFile = File(cacheZipPath)
              // await suspends until zipping finishes; the listener gets true whenever no
              // exception was thrown.
              val result =  GlobalScope.async { excuteZip(files, outFile) }
                LogUtils.d("debugtag", this,"FeedBackPresenter.getZipFile","await before")

                result.await()
                LogUtils.d("debugtag", this,"FeedBackPresenter.getZipFile","await after")

                listener.invoke(true)

            }catch (e:Exception){
                e.printStackTrace()
                listener.invoke(false)
            }
        }
        LogUtils.d("debugtag", this,"FeedBackPresenter.getZipFile","launch after")


    }
    /**
     * Delegates to ZipUtils.zipFiles, writing the given files into the target zip and returning
     * its success flag.
     */
    fun excuteZip(fileList:List<File>,file:File):Boolean{
        LogUtils.d("debugtag", this,"FeedBackPresenter.excuteZip","")
        return ZipUtils.zipFiles(fileList, file)
    }


    /**
     * Builds one Rx chain on the io scheduler that turns the image path into compressed local
     * files, then into an uploaded image value, then into the feedback request. Results are
     * delivered on the main thread.
     */
    fun addFeedBack(content: String, url: String, imgPath: String) {
        mView.showWaitDialog("")
        val addCompositeDisposable =
            Observable.just(imgPath).map {
                // An empty path yields an empty list. A path containing "http" is treated as
                // already remote and also yields an empty list, so only local files are
                // compressed.
                return@map if(it.isEmpty()){
                    mutableListOf()
                }else{
                    if(!it.contains("http")){
                        Luban.with(BaseApplication.context()).compressImg(it)
                    }else{
                        mutableListOf()
                    }

                }

            }.flatMap {
                // An empty list skips the upload and passes the original path on unchanged: a
                // remote URL is sent as is, and no image gives an empty string.
                if (it.isEmpty()){
                    ObservableSource<String> { if(imgPath.checkNotEmpty()){
                        it.onNext(imgPath)
                    }else{
                        it.onNext("")
                    } }
                }else{
                    // Compressed files are wrapped into multipart parts and uploaded; the emitted
                    // string becomes the image argument of the feedback call.
                    AllModelSingleton.tiKuLineUploadModel.addFeedBackImg(
                        TiKuOnLineHelper.filesToMultipartBodyForCommentImg(
                            it.map { path -> File(path) }
                        )
                    )
                }
            }.flatMap {
                // The feedback request is made from the content, the zip URL (empty when nothing
                // was attached) and the image value.
                mModel.addFeedBack(content, url, it)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success and failure both hide the dialog. On failure,
                    // WebManager.setThrowable turns the throwable into the toast text.
                    mView.hideDialog()
                    mView.sendSuccess("提交成功")
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(addCompositeDisposable)
    }

    override fun dropView() {
        // Cancels a pending zip coroutine before the view is detached by the base class.
        job?.cancel()
        super.dropView()
    }

}
