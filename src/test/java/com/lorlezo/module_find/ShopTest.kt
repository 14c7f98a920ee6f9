/*
 * Drives the shop tab of a logged-in user from category lists through goods pages to the
 * confirm-order screen, checking prices, the coupon and the address. For the book it goes on to an
 * unpaid order. shop and book hold the shared paths, and each activity the app starts is built by
 * the test from the intent it captured. Two tests call code directly: one feeds the property
 * dialog a goods with no options, the other checks which spans the price formatter shrinks.
 */
package com.lorlezo.module_find

import android.app.Activity
import android.os.Looper
import android.text.style.RelativeSizeSpan
import android.webkit.WebView
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.dialog.CourseShopDetailBuyDialog
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.ScreenText.tapInDialog
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_course.activity.CourseShopDetailActivity
import com.lorlezo.module_find.activity.ConfirmOrderActivity
import com.lorlezo.module_find.activity.QuantitongWebActivity
import com.lorlezo.module_find.fragment.QuantitongWebFragment
import com.lorlezo.module_find.activity.ShopDetailActivity
import com.lorlezo.module_find.activity.ShopServiceAgreementActivity
import com.lorlezo.module_my.activity.MyOrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import java.time.Duration

/**
 * The shop (商城 of 西医综合（专硕）): 精品课程 sells 病理学冲刺班 (9101, 199.00) and, free by an
 * app-store rating, 病理学提高班 (9102); 图书资料 a printed book with delivery (9201, 89.00) and
 * an e-book; the book has a service agreement. User 13800138000 has a default address and a coupon of 20.00 off 80.00; 13800138001
 * has no address. Payment never succeeds here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ShopTest {

    /**
     * mobile picks the seeded user, so a user without an address can be passed in. Returns home
     * once the first category's goods are listed.
     */
    private fun shop(mobile: String = "13800138000"): Activity {
        TestServer.logInWithABank(mobile)
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "商城")
        tap(home, "商城")
        showing(home, "图书资料")
        // a category page loads by an auto-refresh 100 ms after it first shows
        TestServer.idleUntil {
            // The 50 ms clock step lets the delayed refresh run, which idle() alone would not do.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            "病理学冲刺班" in ScreenText.texts(home.window.decorView)
        }
        return home
    }

    /**
     * Runs from the book list to the confirm-order screen through the detail page, its buy button
     * and the agreement screen, whose 同意并继续 starts the order.
     */
    private fun book(home: Activity): Activity {
        tap(home, "图书资料")
        TestServer.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            "西医综合核心考点精编（纸质书）" in ScreenText.texts(home.window.decorView)
        }
        tap(home, "西医综合核心考点精编（纸质书）")
        val detail = Robolectric.buildActivity(ShopDetailActivity::class.java, TestServer.started(home)).setup().get()
        showing(detail, "¥89.00 立即抢购")
        tap(detail, "¥89.00 立即抢购")
        // the book's service agreement comes first
        val agreement = Robolectric.buildActivity(ShopServiceAgreementActivity::class.java, TestServer.started(detail)).setup().get()
        // The agreement page is opened on a URL that names the book's goods id, 9201.
        assertTrue(agreement.intent.getStringExtra("web_view_url")!!.contains("pay/agreement?goods_id=9201"))
        tap(agreement, "同意并继续")
        return Robolectric.buildActivity(ConfirmOrderActivity::class.java, TestServer.started(agreement)).setup().get()
    }

    @Test
    fun aBookIsOrderedWithTheDefaultAddressAndACouponAndStaysUnpaid() {
        val home = shop()
        val confirm = book(home)
        showing(confirm, "北京市北京市东城区东单三条9号")
        // The coupon shows as -¥20 and the total as ¥79.0 here, while the order detail formats the
        // same amount as ¥79.00.
        showing(confirm, "-¥20")
        showing(confirm, "¥79.0")
        tap(confirm, "微信支付")
        tap(confirm, "立即支付")
        // the agreement asks for the buyer
        showing(confirm, "请填写购买人信息")
        confirm.findViewById<EditText>(R.id.et_name).setText("林同学")
        confirm.findViewById<EditText>(R.id.et_auth_code).setText("110101199001011234")
        tap(confirm, "确认")
        // the order is made; the wait-for-pay page it then asks for has no code, so its detail is
        // opened as the group page opens it
        val orderId = { SharedPreferencesUtil.getInstance().getValue("order_item_order_id", "") as String }
        // orderId rereads the preference on each call, so this wait ends as soon as a non-empty
        // order id is stored.
        TestServer.idleUntil { orderId().isNotEmpty() }
        ARouterUtils.goToOrderDetails(confirm, orderId())
        val order = Robolectric.buildActivity(MyOrderDetailActivity::class.java, TestServer.started(confirm)).setup().get()
        showing(order, "待支付")
        showing(order, "¥79.00")
        // unpaid, the goods is not bought
        tap(home, "西医综合核心考点精编（纸质书）")
        val again = Robolectric.buildActivity(ShopDetailActivity::class.java, TestServer.started(home)).setup().get()
        showing(again, "¥89.00 立即抢购")
        assertFalse("已购" in ScreenText.texts(again.window.decorView))
    }

    @Test
    fun aCourseGoodsShowsItsPageAndGoesOnToTheOrderThroughItsPropertyDialog() {
        val home = shop()
        // This goods page is started through the application context that TestServer gives
        // ARouter. So its intent is read from the application's shadow rather than home's.
        tap(home, "病理学冲刺班")
        // started without an activity (ARouter's application context)
        val course = Robolectric.buildActivity(CourseShopDetailActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        showing(course, "课程可以回看吗？")
        showing(course, "考前冲刺")
        tap(course, "立即购买")
        // The property dialog's pay button carries the price 199.0, the same total that the
        // confirm screen shows.
        tapInDialog("立即支付 199.0元")
        val confirm = Robolectric.buildActivity(ConfirmOrderActivity::class.java, TestServer.started(course)).setup().get()
        showing(confirm, "¥199.0")
    }

    @Test
    fun aLockedChapterOffersItsAllInOneClassWhosePageGoesOnToTheOrder() {
        TestServer.logInWithABank()
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "生物化学")
        tap(home, "生物化学")
        // The 生物化学 chapter is locked for this user, and its dialog leads to the all-in-one class
        // page.
        tapInDialog("开通全能班，全部章节解锁")
        val page = Robolectric.buildActivity(QuantitongWebActivity::class.java, TestServer.started(home)).setup().get()
        // The shadow WebView only records the URL, so the page is fetched from it directly. The
        // first data-property value in the HTML is then passed to the bridge, built with the
        // bank's app id, type and goods 9103.
        val html = URL(shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl).readText()
        // the page's button hands its property to the bridge
        QuantitongWebFragment.InJavaScript("westernmd_1011", "zhuanshuo", "9103")
            .sendData(Regex("data-property='([^']*)'").find(html)!!.groupValues[1])
        val confirm = Robolectric.buildActivity(ConfirmOrderActivity::class.java, TestServer.started(page)).setup().get()
        showing(confirm, "西医综合全能班")
        showing(confirm, "¥1999.0")
    }

    @Test
    fun anOrderWithoutAnAddressIsRefused() {
        // The second seeded user has no address, so the confirm screen prompts for one and paying
        // is refused with a toast.
        val confirm = book(shop("13800138001"))
        showing(confirm, "请选择收货地址")
        tap(confirm, "立即支付")
        assertEquals("请选择地址", ScreenText.latestToast())
    }

    @Test
    fun aFreeGoodsUnlocksByAnAppStoreRating() {
        val home = shop()
        tap(home, "病理学提高班")
        val detail = Robolectric.buildActivity(ShopDetailActivity::class.java, TestServer.started(home)).setup()
        showing(detail.get(), "免费加入学习")
        tap(detail.get(), "免费加入学习")
        tapInDialog("去应用市场好评")
        // back from the app store more than five seconds later
        SPUtils.getInstance().put("praise_share_time", System.currentTimeMillis() - 6_000)
        // Pausing and resuming runs the detail page's resume handling against the stored time. The
        // page then finishes, and a fresh detail page shows the goods as bought.
        detail.pause().resume()
        TestServer.idleUntil { detail.get().isFinishing }
        tap(home, "病理学提高班")
        val again = Robolectric.buildActivity(ShopDetailActivity::class.java, TestServer.started(home)).setup().get()
        showing(again, "您已购买过此商品，点击立刻学习")
    }

    @Test
    fun aThreeLevelGoodsWithNoOptionsOpensItsPropertyDialogEmpty() {
        // The goods has an empty one_list, so the dialog has no options to offer.
        val goods = Gson().fromJson("""{"service_type": "4", "cate_label_str": "", "one_list": [],
            "price_range": "¥10.0", "price_discount_range": "¥8.0", "thumb_url": ""}""", GoodsDetailData::class.java)
        val dialog = CourseShopDetailBuyDialog(Robolectric.buildActivity(Activity::class.java).setup().get())
        dialog.show()
        // setData runs on a dialog that is already showing. The test passes only if it neither
        // throws nor closes the dialog.
        dialog.setData(goods, false, null)
        assertTrue(dialog.isShowing)
    }

    /** The parts of a price that the lists set smaller. */
    private fun shrunk(price: String) = FormatUtils.formatPrice(price).let { text ->
        text.getSpans(0, text.length, RelativeSizeSpan::class.java).map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
    }

    @Test
    fun aPriceRangeWithAFullWidthTildeAndAThreeCharacterPriceAreSetWithTheirSmallParts() {
        // Integer parts keep full size. In ¥10.5～20.8 only the ¥ and the decimal parts .5 and .8
        // are shrunk, on both sides of the full-width tilde.
        assertEquals(listOf("¥", ".5", ".8"), shrunk("¥10.5～20.8"))
        // With no decimal part after the tilde, only the ¥ and .5 are shrunk.
        assertEquals(listOf("¥", ".5"), shrunk("¥10.5～20"))
        // 会员价 has no digits and is shrunk as a whole.
        assertEquals(listOf("会员价"), shrunk("会员价"))
    }
}
