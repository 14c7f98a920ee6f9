package com.lorlezo.module_find.fragment

import android.graphics.Paint
import android.os.CountDownTimer
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.ShopAlreadyButData
import com.lorlezo.lib_model.dialog.CourseShopDetailBuyDialog
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_find.R
import com.lorlezo.module_find.contract.DetailsOfTheGroupContract
import com.lorlezo.module_find.presenter.DetailsOfTheGroupPresenter
import kotlinx.android.synthetic.main.fragment_details_of_the_group.*

/**
 * The view of [DetailsOfTheGroupPresenter] (extras "goods_id", "group_activity_id", "app_id",
 * "app_type"): the group's goods (icon, name, group price, struck-out normal price), its members'
 * avatars and empty seats, how many are missing and the time left; by its state, 参与拼团 and
 * 邀请好友参团 (forming), 查看订单 (formed) or 查看商品 (failed). Joining checks a repeated purchase
 * first, through the property dialog when the goods has several properties.
 */
class DetailsOfTheGroupFragment : BasePresenterFragment<String, DetailsOfTheGroupContract.View, DetailsOfTheGroupContract.Presenter>(),
    DetailsOfTheGroupContract.View, CourseShopDetailBuyDialog.CheckAlreadyBuy {

    private val mPresenter = DetailsOfTheGroupPresenter()

    private var buyDialog: CourseShopDetailBuyDialog? = null

    private var endTimer: CountDownTimer? = null

    override fun getPresenter(): DetailsOfTheGroupPresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_details_of_the_group

    override fun initView() {
        ll_group_goods.clickWithTrigger { mPresenter.goToShopDetails() }
        tv_group_join.clickWithTrigger {
            if (UserUtils.isLogin()) {
                // buyType 0: a single goods goes on to the order from the repeat check; the
                // property dialog sets 1 (checkBuy).
                mPresenter.buyType = 0
                mPresenter.buyNow()
            }
        }
        tv_group_share.clickWithTrigger { mPresenter.shareWx() }
        tv_group_order.clickWithTrigger { mPresenter.goToOrderDetails() }
        tv_group_goods.clickWithTrigger { mPresenter.goToShopDetails() }
    }

    override fun initData() {
        // The presenter takes its extras (and loads the group) only through setBundle, not
        // initData.
        mPresenter.setBundle(arguments)
    }

    override fun showGoodsIcon(url: String) {
        Glide.with(this).load(url).apply(GlideHelp.roundedCornersOptions()).into(iv_group_goods_icon)
    }

    override fun showGoodsName(name: String) {
        tv_group_goods_name.text = name
    }

    override fun showGroupPrice(price: String) {
        tv_group_goods_price.text = "拼团价 ¥$price"
    }

    override fun showLowPrice(price: String) {
        tv_group_goods_low_price.text = "原价 ¥$price"
        tv_group_goods_low_price.paintFlags = tv_group_goods_low_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    override fun showDissNum(num: String) {
        tv_group_diff_num.text = "还差${num}人成团"
    }

    /**
     * One avatar per member, then an empty seat for each place still open (personNum in all).
     */
    override fun showMemberAvatar(avatars: List<String>, personNum: Int) {
        ll_group_member_avatars.removeAllViews()
        val size = SizeUtils.dp2px(44f)
        val margin = SizeUtils.dp2px(6f)
        for (i in 0 until maxOf(personNum, avatars.size)) {
            val avatar = ImageView(mActivity)
            avatar.layoutParams = LinearLayout.LayoutParams(size, size).apply {
                marginStart = margin
                marginEnd = margin
            }
            if (i < avatars.size) {
                Glide.with(this).load(avatars[i]).apply(GlideHelp.userIconOptions()).into(avatar)
            } else {
                avatar.setImageResource(R.drawable.shape_group_buy_empty_seat)
            }
            ll_group_member_avatars.addView(avatar)
        }
    }

    /**
     * endTime is the time left in seconds (end_num); it counts down each second, e.g. 90061 shows
     * "剩余 1天01:01:01".
     */
    override fun showEndTime(endTime: Long) {
        endTimer?.cancel()
        if (endTime <= 0) {
            tv_group_end_time.text = "拼团已结束"
            return
        }
        tv_group_end_time.text = endTimeText(endTime)
        endTimer = object : CountDownTimer(endTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_group_end_time.text = endTimeText((millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() {
                tv_group_end_time.text = "拼团已结束"
            }
        }.start()
    }

    private fun endTimeText(seconds: Long): String {
        val time = String.format("%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60)
        return if (seconds >= 86400) "剩余 ${seconds / 86400}天$time" else "剩余 $time"
    }

    override fun showGroupFail() {
        endTimer?.cancel()
        ll_group_details.visible()
        tv_group_status.text = "拼团失败"
        tv_group_diff_num.gone()
        tv_group_end_time.gone()
        tv_group_join.gone()
        tv_group_share.gone()
        tv_group_order.gone()
        tv_group_goods.visible()
    }

    override fun showGroupYes() {
        endTimer?.cancel()
        ll_group_details.visible()
        tv_group_status.text = "拼团成功"
        tv_group_diff_num.gone()
        tv_group_end_time.gone()
        tv_group_join.gone()
        tv_group_share.gone()
        tv_group_order.visible()
        tv_group_goods.gone()
    }

    override fun showNoGroup() {
        ll_group_details.visible()
        tv_group_status.text = "拼团中"
        tv_group_diff_num.visible()
        tv_group_end_time.visible()
        tv_group_join.visible()
        tv_group_share.visible()
        tv_group_order.gone()
        tv_group_goods.gone()
    }

    /**
     * A goods with several properties: they are picked in the project's property dialog, whose
     * buy button comes back to checkBuy.
     */
    override fun showShopDetailBuyDialog(bean: GoodsDetailData) {
        buyDialog = CourseShopDetailBuyDialog(mActivity).apply {
            setCheckAlreadyBuyListener(this@DetailsOfTheGroupFragment)
            setCanceledOnTouchOutside(true)
            setWhereFrom(0)
            // setData needs the dialog's views, made by show().
            show()
            setAppIdAndType(mPresenter.appId ?: "", mPresenter.appType ?: "")
            setData(bean, true, mPresenter.groupActivityId)
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (ScreenUtils.getAppScreenHeight() * 0.8f).toInt())
        }
    }

    override fun checkBuy(property_id: String, isGroup: Boolean, groupActivityId: String?) {
        mPresenter.buyType = 1
        mPresenter.isAlreadyBuy(property_id, isGroup, groupActivityId)
    }

    /**
     * is_buy "1": the user already has the goods and chooses between buying again (继续购买) and
     * seeing the goods (查看已购); otherwise the purchase goes on.
     */
    override fun showAlreadyBuyResult(bean: ShopAlreadyButData, isGroup: Boolean, groupActivityId: String?) {
        if (bean.is_buy() == "1") {
            DialogHelper.showAlreadyBuyDialog(mActivity, bean, {
                buy(isGroup, groupActivityId)
            }, { }, {
                buyDialog?.dismiss()
                mPresenter.goToShopDetails()
            })
        } else {
            buy(isGroup, groupActivityId)
        }
    }

    /**
     * On to the order confirmation: of the first property (buyType 0), or of the properties picked
     * in the open dialog.
     */
    private fun buy(isGroup: Boolean, groupActivityId: String?) {
        if (mPresenter.buyType == 0) {
            mPresenter.goToNext(isGroup, groupActivityId)
        } else {
            buyDialog?.goToNext()
        }
    }

    override fun shareWxData(content: String, title: String, imgUrl: String, url: String) {
        UnlockHelper(mActivity).setHideTitle("分享至：")
            .shareQQAndWx("", title, content, imgUrl, url, "", false)
            .showUnlock()
    }

    override fun onDestroyView() {
        endTimer?.cancel()
        buyDialog?.dismiss()
        super.onDestroyView()
    }
}
