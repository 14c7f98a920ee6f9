/*
 * Everything starts in onCreate. The view-model observers are wired first, then the goods request
 * starts. Its result fills CourseViewModel.courseGoodsDetails, which the comment-tab and group-buy
 * observers read when they fire. The buy button appears only after a successful load and parse.
 * The request's Disposable is kept in loading and disposed in onDestroy.
 */
package com.lorlezo.module_course.activity

import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.dialog.CourseShopDetailBuyDialog
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.FragmentUtils
import com.lorlezo.lib_model.viewmodel.CourseViewModel
import com.lorlezo.module_course.R
import com.lorlezo.module_course.fragment.CourseShopDetailFragment
import io.reactivex.disposables.Disposable

/**
 * A course goods (route /course/CourseShopDetailActivity; extras "goods_id", "goods_name",
 * "cate_id", "is_chapter"): loads the goods into CourseViewModel for its goods page
 * (CourseShopDetailFragment), pushes the goods' comments over the page when it asks for the
 * comment tab, opens a group buy tapped on the page, and 立即购买 chooses the goods' properties
 * (CourseShopDetailBuyDialog) on to the order.
 */
class CourseShopDetailActivity : BaseFragmentActivity() {
    /**
     * One instance serves both as the hosted fragment and as the page hidden when comments open.
     */
    private val page by lazy { CourseShopDetailFragment() }
    private var loading: Disposable? = null

    override fun initFragment(): Fragment = page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle(intent.getStringExtra("goods_name") ?: "")
        // The app id and type are read once, when the screen is created; later changes are not
        // seen here.
        val appId = TiKuOnLineHelper.currentAppId ?: ""
        val appType = TiKuOnLineHelper.currentAppType ?: ""
        val viewModel = ViewModelProvider(this).get(CourseViewModel::class.java)
        viewModel.mChangeCommentTab?.observe(this, Observer {
            // A comment-tab request that comes before the goods have loaded is ignored.
            val goods = viewModel.courseGoodsDetails ?: return@Observer
            // The page is hidden rather than removed and the change goes on the back stack, so
            // Back returns to the goods page as it was.
            supportFragmentManager.beginTransaction().hide(page)
                .add(R.id.base_fragment_container, FragmentUtils.getGoodsAppraiseParentFragment(goods.goods_id, "0", false, goods, 1, appId, appType))
                .addToBackStack(null).commit()
        })
        viewModel.mGroupListClick?.observe(this, Observer {
            // If the goods have not loaded yet, the goods id passed on is null.
            ARouterUtils.goToDetailsOfTheGroup(this, viewModel.courseGoodsDetails?.goods_id, it, appId, appType)
        })
        loading = AllModelSingleton.getIiKuLineModel().getGoodsDetail(intent.getStringExtra("goods_id") ?: "", "", "0", appId, appType, "")
            .ioToMainThread()
            .subscribe({
                // If parsing gives null, the screen is left without goods details or a buy button.
                TiKuOnLineHelper.jsonConvertToGoodDetails(it.toString())?.let { goods ->
                    viewModel.courseGoodsDetails = goods
                    page.updateGoodsInfo(goods)
                    setDefaultRightText("立即购买", R.color.blue_3982f7) { buy(goods, appId, appType) }
                }
            }, {
                // Request errors are shown only as a toast, and the page stays empty.
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
    }

    private fun buy(goods: GoodsDetailData, appId: String, appType: String) {
        CourseShopDetailBuyDialog(this).apply {
            setCanceledOnTouchOutside(true)
            // 1: the dialog's buy button goes straight on to the order.
            setWhereFrom(1)
            show()
            setAppIdAndType(appId, appType)
            setData(goods, false, null)
            // The dialog is 80% of the app screen height, for example 2000 px gives 1600 px.
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (ScreenUtils.getAppScreenHeight() * 0.8f).toInt())
        }
    }

    override fun onDestroy() {
        // Disposing stops a late response from reaching this activity after it is destroyed.
        loading?.dispose()
        super.onDestroy()
    }
}
