/*
 * A developer test screen that ties the buttons of its layout to presenter calls, route
 * navigation, image picking and cropping, WeChat authorization and demos of group-buy widgets.
 * initView attaches every click handler after the layout from initLayoutId is in place. The
 * presenter reports back through showMessage. Picked images come back through onActivityResult
 * under request code 1000, which then hands the first path to UCrop. The two group-size buttons
 * share one avatar list and one counter captured in initView, and suspend helpers plus a small
 * builder DSL show coroutine ordering and receiver lambdas.
 */
package com.lorlezo.module_my.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.request.RequestOptions
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.Util
import com.lorlezo.lib_model.widget.ConvertH100Transformation
import com.lorlezo.lib_model.widget.group_buy.CommonBuyBottomLayout
import com.lorlezo.module_my.R
import com.lorlezo.module_my.contract.DeveloperModeContract
import com.lorlezo.module_my.presenter.DeveloperModePresenter
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.xuexiang.xupdate.utils.FileUtils
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import kotlinx.android.synthetic.main.fragment_developer_mode_2.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DeveloperModeFragment : BasePresenterFragment<String, DeveloperModeContract.View, DeveloperModeContract.Presenter>(), DeveloperModeContract.View, View.OnClickListener, CommonBuyBottomLayout.OnBottomButtonClickListener {

    /**
     * Created lazily on the first wechatPayIsOk call and reused after that.
     */
    private var wxApi: IWXAPI? = null
    /**
     * getPresenter returns this same instance to the base class, and the click handlers call
     * clearUserAnswer and makeRecord on it directly.
     */
    var mPresenter: DeveloperModePresenter = DeveloperModePresenter()
    /**
     * Every callback is empty, so authorization results reach this listener but change nothing.
     */
    private val authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
        }

        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
        }

        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        }
    }

    override fun getPresenter(): IPresenter<DeveloperModeContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_developer_mode_2
    }

    /**
     * Only the "refresh_shop_home" tag is handled, and only by logging. Any other tag is ignored.
     */
    override fun receiveEvent(selectTagEvent: String) {
        when(selectTagEvent){
            "refresh_shop_home"-> {LogUtils.d("dev_log",this,"DeveloperModeFragment.receiveEvent","接到消息")}
        }
    }

    override fun initView() {
        // The remote image gets ConvertH100Transformation applied before it is placed into
        // iv_temp.
        GlideApp.with(mActivity).load("http://dev.example/Uploads/fastadmin_2020/202109/23c08f9e7fa7bbe0321237d9741a651b76.png").apply( RequestOptions().transform(ConvertH100Transformation())).into(
            iv_temp
        )

        btn_clear_record.clickWithTrigger {
            mPresenter.clearUserAnswer()
        }
        // The trailing lambda is handed to the widget as a callback. When invoked, it logs and
        // shows a toast.
        gbp_layout.setData("￥69.9","三人团购价","","￥79.9","86500000",{
            LogUtils.d("dev_log",this,"DeveloperModeFragment.initView","倒计时结束")
            ToastUtils.showShort("倒计时结束")
        })
        cbbl_layout.init(this)
        // list and index are captured by both group buttons below, so each one sees the other's
        // changes. They start at one avatar and index 1.
        val list = arrayListOf("https://avatar.example/avatar.png")
        var index = 1
        btn_add_num.clickWithTrigger {
            list.clear()
            // 0..index is inclusive, so the list is rebuilt with index + 1 avatars. For example,
            // index 3 gives 4 entries. The list is then shown with the unchanged index.
            for (i in 0..index){
                list.add("https://avatar.example/avatar.png")
            }
            gbafl_layout .setData(list,index)
        }
        btn_add_group_num.clickWithTrigger {
            // index is capped at 6. Each tap appends one avatar and pre-increments index, so
            // starting from 1 it reaches 6 after five taps, and later taps only show a toast.
            if (index<6){
                list.add("https://avatar.example/avatar.png")
                gbafl_layout .setData(list,++index)
            }else{
                ToastUtils.showShort("当前拼团最多人数为6人，不可再添加")
            }
        }
        gbafl_layout.setData(list,index)
        btn_group_des.clickWithTrigger {
            ARouter.getInstance()
                .build("/module_model/WebViewActivity")
                .withString("web_view_title","拼团规则")
                .withString("web_view_url","https://test.example//img/explain.png")
                .navigation(mActivity)
        }
        btn_make_record.clickWithTrigger {
            ToastUtils.showShort("正在生成当前题库答题记录")
            mPresenter.makeRecord()
        }
        btn_wx_login.clickWithTrigger {
            // Platform info is requested only when the check passes. If the client is missing,
            // wechatPayIsOk has already shown its own toast.
            if (wechatPayIsOk()) {
                UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, getAuthListener())
            }
        }
        btn_order.clickWithTrigger {
            ARouterUtils.goToPaySuccessActivity(mActivity,"30","0",

            "4TZSTDKEOFQC8\n")

        }
        btn_QR_cord.clickWithTrigger {
            ARouter.getInstance().build("/module_fushi/AssessPointsActivity")
                .navigation(mActivity)
        }
       btn_apps.clickWithTrigger {
           // Logs the display label of each activity that can receive a plain-text share.
           getShareApps(mActivity)?.forEach {
               LogUtils.e("superman",it?.loadLabel(context?.packageManager).toString())
           }
        }
        btn_phone .clickWithTrigger {
            // Opens the Matisse image picker with up to 9 images and camera capture allowed.
            // Captures are stored through a FileProvider authority built from the app id plus
            // ".fileprovider", and the result returns to onActivityResult with request code 1000.
            Matisse.from(this)
                .choose(MimeType.ofImage(),false)
                .countable(true)
                .capture(true)
                .captureStrategy(CaptureStrategy(true,Util.getAppKey(BaseApplication.context(),Util.APPKEYTYPE.APP_ID)+".fileprovider","images"))
                .maxSelectable(9)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .imageEngine(GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10).isSelectAvatar(true).forResult(1000)
        }
        btn_book .clickWithTrigger {
            ARouter.getInstance().build("/online/BookListActivity")
                .navigation(mActivity)
        }
        btn_md5 .clickWithTrigger {
        }
        btn_gag_del .clickWithTrigger {
        }
        btn_english .clickWithTrigger {
            ARouter.getInstance().build("/online/HospitalEDActivity")
                .navigation(mActivity)
        }
    }

    /**
     *说明 ： 获得本机的可分享应用列表
     */
     fun getShareApps(context: Context): List<ResolveInfo> {
        var mApps: MutableList<ResolveInfo> = ArrayList<ResolveInfo>()
        // Matches activities that take ACTION_SEND with type text/plain in the default category.
        // The list from queryIntentActivities replaces the empty initial one.
        val intent = Intent(Intent.ACTION_SEND, null)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setType("text/plain")
        val pManager: PackageManager = context.getPackageManager()
        mApps = pManager.queryIntentActivities(intent, 0)
        return mApps
    }
    fun wechatPayIsOk(): Boolean {
        // Built once with the WX_KEY app key. isOK starts true and only the installed check can
        // turn it false, so a null wxApi after creation still yields true.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(mActivity,Util.getAppKey(mActivity,Util.APPKEYTYPE.WX_KEY))
        }
        var isOK = true
        if (null != wxApi) {
            isOK = if (wxApi!!.isWXAppInstalled) {
                true
            } else {
                ToastUtils.showShort("请先安装微信客户端!")
                false
            }
        }
        return isOK
    }
    private fun testCoroutine(){
        // getToken and getInfo run one after the other, so the info line logs after about 4 s. r1
        // and r2 start together, so the sum 4 logs after about 3 more seconds (the longer delay)
        // instead of 4.
        GlobalScope.launch {
            val token = getToken()
            LogUtils.d("dev_log",this,"ShopServiceAgreementFragment.testCoroutine","info",getInfo(token))
            val r1 = GlobalScope.async { getR1() }
            val r2 = GlobalScope.async { getR2() }
            LogUtils.d("dev_log",this,"ShopServiceAgreementFragment.testCoroutine","sum",r1.await()+r2.await())
        }
    }
    private fun dslTest(){
        // Inside the block, implementation resolves to the Dependency receiver, so s is a
        // one-element list.
        val s = dependencies{
            implementation("shdjdjjdd")
        }
        LogUtils.d("dev_log",this,"ShopServiceAgreementFragment.dslTest","s",s)
    }
    /**
     * Creates a fresh Dependency, runs the block with it as the receiver, and returns the strings
     * the block added.
     */
    fun dependencies(block : Dependency.()->Unit):List<String>{
        val dependency = Dependency()
        dependency.block()
        return dependency.libs
    }



    suspend fun getToken():String{
        delay(2000)
        return "token"
    }
    suspend fun getInfo(token:String):String{
        delay(2000)
        return "$token-info"
    }
    suspend fun getR1():Int{
        delay(1000)
        return 1
    }
    suspend fun getR2():Int{
        delay(3000)
        return 3
    }

    class Dependency{
        /**
         * Keeps strings in the order they were added, including duplicates.
         */
        var libs:MutableList<String> = arrayListOf()

        fun implementation(lib:String){
            libs.add(lib)
        }
    }

      fun startActionFile2(context: Context, file: File, contentType: String) {
        // Wraps the send intent in a chooser. The stream URI comes from FileUtils.getUriForFile,
        // and a failure to start the chooser is printed instead of being thrown.
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType(contentType)
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile( file))
        try {
            context.startActivity(Intent.createChooser(intent, "分享文件"))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    override fun showMessage(s: String) {
        // Target for text coming back from the presenter.
        tv_info_1.text = s
    }

    override fun onClick(v: View?) {
    }

    /**
     * These callbacks come from cbbl_layout, which registered this fragment through init(this).
     * Each one only shows a toast.
     */
    override fun onServiceClick() {
        ToastUtils.showShort("客服")
    }

    override fun onBuyClick() {
        ToastUtils.showShort("购买")
    }

    override fun onFreeClick() {
        ToastUtils.showShort("免费")
    }

    override fun onQktClick() {
        ToastUtils.showShort("全课通")
    }

    override fun onGroupBuyClick() {
        ToastUtils.showShort("团购")
    }

    /**
     * The see-group button has no action here.
     */
    override fun onSeeGroupClick() {
    }


    override fun initData() {

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            1000->{
                // Only a successful pick is handled. The first picked path becomes the crop
                // source, the output always goes to the same "CropImage" file in cacheDir, and the
                // aspect ratio is fixed at 1:1. Because UCrop starts from mActivity, the crop
                // result goes to the activity rather than this fragment.
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.showShort("${Matisse.obtainResult(data!!) }  \n ${Matisse.obtainPathResult(data)}")
                    UCrop.of(Uri.fromFile(File(Matisse.obtainPathResult(data)[0])),
                        Uri.fromFile(File(mActivity.cacheDir,"CropImage")))
                        .withAspectRatio(1.0f,1.0f)
                        .withOptions(Util.getUCropOptions())
                        .start(mActivity)
                }
            }
        }

    }
    /**
     * Every login tap reuses the same listener instance.
     */
    fun getAuthListener(): UMAuthListener {
        return authListener
    }
}
