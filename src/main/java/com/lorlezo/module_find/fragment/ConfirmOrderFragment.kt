/*
 * Runs the order-confirmation screen for a product purchase: reads the chosen goods, quantity,
 * discount and group-buy settings from the launching intent, lets the user split the quantity
 * across one or more delivery addresses, picks a coupon and pay type, then submits the order and
 * handles the payment result. Price state (goodsPrice, totalDeliveryPrice, preferentialPrice,
 * lessMoneny, discountPrice, totalPrice) is shared by all the calculators. A quantity or address
 * change flows through calculateBuyNum, optionally a presenter delivery-price request that calls
 * back into calculateTotalDeliveryPrice, then calculateGoodsTotalPrice, which asks the presenter
 * for coupons; showCouponList then runs calculateGoodsCouponPrice to produce the final displayed
 * total.
 */
package com.lorlezo.module_find.fragment

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.adapter.AdapterShopAddress
import com.lorlezo.lib_model.base.fragment.BasePaymentFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.find.AddOrderData
import com.lorlezo.lib_model.bean.find.AddressData
import com.lorlezo.lib_model.bean.find.CouponItemBean
import com.lorlezo.lib_model.bean.find.GoodLevelOrderBean
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.GoodsOneItemData
import com.lorlezo.lib_model.bean.find.GrounpRule
import com.lorlezo.lib_model.bean.find.OrderSynBean
import com.lorlezo.lib_model.extensions.applyClickAlpha
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.RecyclerDecorationHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.widget.CouponPopWindow
import com.lorlezo.lib_model.widget.ShopSureAddressWindow
import com.lorlezo.module_find.R
import com.lorlezo.module_find.contract.ConfirmOrderContract
import com.lorlezo.module_find.presenter.ConfirmOrderPresenter
import kotlinx.android.synthetic.main.fragment_confirm_order.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Acts as the View half of the confirm-order contract: the presenter pushes address, delivery
 * price, coupon, deduction and order-creation results back through the overridden callbacks, and
 * the payment base class drives startPay and onPayResult.
 */
class ConfirmOrderFragment : BasePaymentFragment<String, ConfirmOrderContract.View, ConfirmOrderContract.Preseneter>(),
    ConfirmOrderContract.View,
    View.OnClickListener {

    /**
     * Also read directly for mOrderId, addOrderData, appId and appType, so this same instance must
     * be the one returned by getPresenter.
     */
    var mPresenter = ConfirmOrderPresenter()
    override fun getPresenter(): IPresenter<ConfirmOrderContract.View> {
        return mPresenter
    }

    /**
     * Written by two calculators: calculateGoodsUnCouponPrice stores the total without coupon or
     * discountPrice, and calculateGoodsCouponPrice overwrites it with both subtracted; addOrder
     * sends whichever ran last.
     */
    var totalPrice = 0f
    /**
     * Snapshot of the pre-coupon total, used to ask for the full usable/unusable coupon lists when
     * the coupon row is tapped.
     */
    var noCouponPrice = 0f
    /**
     * Updated by the pay-type picker callback and returned from getPayType.
     */
    var selectPayType = "0"
    var currentNum = 1
    var selectStr = ""
    var orderImage = ""
    override fun initLayoutId(): Int {
        return R.layout.fragment_confirm_order
    }

    override fun initView() {
        super.initView()
        // Defaults to 0 when the extra is absent; setAddressAndDelivery skips the initial quantity
        // pass in that case.
        currentNum = mActivity.intent.getIntExtra("shop_buy_num", 0)
        // A non-null cast, so a missing extra throws here rather than later.
        goodsInfo =
            mActivity.intent.getSerializableExtra("shop_select_goods_info") as GoodsDetailData
        selectStr = mActivity.intent.getStringExtra("shop_select_goods_str") ?: ""
        // Int.MAX_VALUE when absent means no limit; an explicit 0 blocks every increment in
        // calculateBuyNum and blocks adding addresses.
        maxBuyCount = mActivity.intent.getIntExtra("shop_max_buy_count", Int.MAX_VALUE)
        isFromGroup = mActivity.intent.getBooleanExtra("is_from_group", false)
        groupActivityId = mActivity.intent.getStringExtra("group_activity_id") ?: ""
        discountPrice = mActivity.intent.getFloatExtra("shop_discount_price", 0f)

        discountType = mActivity.intent.getStringExtra("shop_discount_type") ?: ""

        // orderImage is the picture loaded in initData and also sent with the order in addOrder.
        orderImage = mActivity.intent.getStringExtra("good_order_img").emptyWithDefault(goodsInfo?.thumb_url ?: "")

        // oneList holds the selected item variants; its prices, flags and weights feed goodsPrice,
        // delivery cost and the order's property ids.
        oneList.clear()
        oneList.addAll(
            mActivity.intent.getSerializableExtra("shop_select_one_list") as ArrayList<GoodsOneItemData>
        )
        // The guard here and inside calculateBuyNum both require more than one item, so the
        // quantity never drops below 1 from this button.
        confirm_order_reduce_num.clickWithTrigger {
            if (currentNum > 1) {
                calculateBuyNum(0, false, 0)
            }
        }
        confirm_order_add_num.clickWithTrigger {
            if (currentNum < maxBuyCount) {
                calculateBuyNum(1, false, 0)

            } else {
                ToastUtils.showShort("已经达到最大购买数量")
            }
        }
        confirm_order_address_layout.setOnClickListener(this)
        confirm_order_coupon_layout.setOnClickListener(this)
        confirm_order_buy_now.setOnClickListener(this)
        mAdapter = AdapterShopAddress()
        rv_address.layoutManager = LinearLayoutManager(mActivity)
        if (NightModeUtil.isNightMode()) {
           rv_address.addItemDecoration(
               RecyclerDecorationHelper(
                   resources.getDimensionPixelSize(R.dimen.dp_12),
                   resources.getColor(R.color.gray_333333)
               )
           )
       }else{
           rv_address.addItemDecoration(
               RecyclerDecorationHelper(
                   resources.getDimensionPixelSize(R.dimen.dp_12),
                   resources.getColor(R.color.gray_f5f5f5)
               )
           )
       }
        // Zero change duration makes quantity updates on address rows redraw in place instead of
        // cross-fading.
        rv_address.itemAnimator?.changeDuration = 0
        rv_address.adapter = mAdapter
        // Inflated once and reused; calculateBuyNum attaches it only while the total quantity is
        // above 1 and removes it at exactly 1.
        mFooterView = LayoutInflater.from(mActivity)
            .inflate(R.layout.footer_shop_address, null)
        mAddAddress = mFooterView.findViewById<LinearLayout>(R.id.ll_add_address)
        mAddAddress.clickWithTrigger {
            // Each address row carries at least one item, so a new address is allowed only while
            // there are fewer rows than items; request code 2 makes onActivityResult append the
            // result as a new row.
            if (maxBuyCount != 0 && mAdapter.data.size < currentNum) {
                ARouter.getInstance().build("/find/AddressManagerActivity")
                    .withString("address_list", Gson().toJson(mAdapter.getAddressIds()))
                    .navigation(mActivity, 2)
            } else {
                ToastUtils.showShort("已达到最大地址数,无法添加新的收货地址")
            }

        }
        // Remembers which row was tapped so the request-code-1 result replaces that row instead of
        // appending.
        mAdapter.setAddressClick {
            nowAddressClickPosition = it
            ARouter.getInstance().build("/find/AddressManagerActivity")
                .withString("address_list", Gson().toJson(mAdapter.getAddressIds()))
                .navigation(mActivity, 1)

        }
        // Type 3 only copies the total quantity into the first row when there is a single address,
        // then refreshes delivery and prices.
        mAdapter.setchangeBuyNumListener {
            calculateBuyNum(3, true, 0)
        }
        // The row count is changed here first; calculateBuyNum is then called with isAdapter true,
        // which leaves currentNum alone and only refreshes footer, delivery and totals.
        mAdapter.setminusNumListener { position, num ->
            if (num > 1) {
                mAdapter.minusNumByPosition(position)
                calculateBuyNum(0, true, position)
            }
        }
        // A single row can never hold more than the whole purchase quantity.
        mAdapter.setAddNumListener { position, num ->
            if (num < currentNum) {
                mAdapter.addNumByPosition(position)
                calculateBuyNum(1, true, position)
            } else {
                ToastUtils.showShort("已经是最大了")
            }
        }
        ptl_pay.init("4") {
            selectPayType = it
        }

        rl_service_input.clickWithTrigger(listener = RlServiceInputClick)

        iv_title_bg.applyNightMode()
        btn_confirm.applyNightMode()
        iv_order_group_1.applyNightMode()
        iv_order_group_2.applyNightMode()
        iv_order_group_3.applyNightMode()

        clear_icon_2.clickWithTrigger { et_auth_code.setText("") }
        // Accepts a name of 2 to 30 characters and a code of exactly 15 or 18 characters (&& binds
        // tighter than ||, so a 17-character code is rejected); on success the inputs are stored
        // and isCompleteInput lets later submissions skip this panel.
        btn_confirm.clickWithTrigger {
            val name = et_name.text.toString()
            val code = et_auth_code.text.toString()
            if (name.checkEmpty() || name.length < 2 || name.length > 30
                || code.checkEmpty() || code.length != 15 && code.length != 18
            ) {
                ToastUtils.showShort("请检查输入")
                return@clickWithTrigger
            }
            inputName = et_name.text.toString()
            inputCode = et_auth_code.text.toString()
            isCompleteInput = true
            addOrder(goodsInfo)
        }

        // Deduction history is fetched only when the goods id is present and does not normalise to
        // "0"; the result arrives in showDiscountOrder.
        confirm_order_deductible_layout.clickWithTrigger {
            goodsInfo?.goods_id?.let {
                if (it.checkNullOrEmptyReturn0() != "0") {
                    mPresenter.getGoodsDeductionOrders(it, discountType)
                }
            }
        }
    }

    /**
     * Set once the name/code panel passes validation; showServiceInputDialog then goes straight to
     * addOrder.
     */
    var isCompleteInput = false
    /**
     * Builds the static part of the screen from goodsInfo; group-buy orders hide the group rules,
     * offline discount, coupon row and deduction row.
     */
    override fun initData() {
        if (isFromGroup) {
            ll_group_header.visible()
            rb_group_icon.visible()
        } else {
            ll_group_header.gone()
            rb_group_icon.gone()
        }
        goodsInfo?.let { data ->
            GlideApp.with(mActivity).load(orderImage).apply(GlideHelp.roundedCornersOptions())
                .into(confirm_order_goods_img)
            confirm_order_goods_name.text = data.goods_name
            confirm_order_goods_select_info.text = selectStr
            confirm_order_buy_num.text = currentNum.toString()
            if (data.grounp_rule_str.isNullOrEmpty() || isFromGroup) {
                confirm_order_group_rule_layout.visibility = View.GONE
                line_rule.gone()
            } else {
                confirm_order_group_rule_layout.visibility = View.VISIBLE
                line_rule.visible()
                confirm_order_group_rule.text = data.grounp_rule_str
            }
            if (data.offline_coupons.isNullOrEmpty() || data.offline_coupons == "0" || isFromGroup) {
                confirm_order_preferential_layout.visibility = View.GONE
                line_preferential.gone()
            } else {
                confirm_order_preferential_layout.visibility = View.VISIBLE
                line_preferential.visible()
                data.offline_coupons?.let {
                    confirm_order_preferential.text =
                        ("-¥" + String.format("%.2f", it.toFloat()))
                    // preferentialPrice must be set before setAddressAndDelivery below, because
                    // that call computes the first totals and subtracts it.
                    preferentialPrice = it.toFloat()
                }
            }
            if (isFromGroup) {
                confirm_order_coupon_layout.gone()
            } else {
                confirm_order_coupon_layout.visible()
            }
            if (!isFromGroup && discountPrice > 0) {
                // Rounds to one decimal after adding 0.001, so a float such as 2.05f, stored as
                // 2.0499999…, shows as 2.1 rather than 2.0.
                tv_deductible_money.text =
                    "-¥${FormatUtils.formatFloatPrice(BigDecimal(discountPrice.toDouble() + 0.001).setScale(
                        1,
                        RoundingMode.HALF_UP
                    )
                        .toDouble().toFloat())}"
                confirm_order_deductible_layout.visible()
            } else {
                confirm_order_deductible_layout.gone()
            }

            // Starts the price pipeline: sums item prices, may request the default address, and
            // computes the first total.
            setAddressAndDelivery()
            if ("1" == data.agreement) {// 需要购买协议
                tv_note.text = data.agreement_intro
                tv_agreement.visible()
                tv_agreement.applyClickAlpha()
                tv_agreement.clickWithTrigger(listener = InitDataAgreementClick(data, this))
            }
        }
    }

    /**
     * The order-out dialog gets the current order id and comment labels; the screen closes only
     * when its callback reports false.
     */
    fun onBackPressed() {
        DialogHelper.showOrderOutDialog(
            mActivity,
            mPresenter.mOrderId,
            goodsInfo?.comment_label ?: ArrayList()
        ) {
            if (!it) {
                finishActivity()
            }
        }
    }

    /**
     * Sum of the unit prices of all selected variants, rounded to one decimal; tier prices from
     * group rules can replace it per calculation.
     */
    var goodsPrice = 0f
    private fun setAddressAndDelivery() {
        oneList.forEach {
            // Both flags are overwritten on each pass, so the last variant in oneList decides
            // whether an address and delivery fee are needed.
            isAddress = it.is_address() == "1"
            isDeliveryPrice = it.is_delivery_price() == "1"
            // Group orders use the group price, others the discounted price when present, else the
            // normal price; any unparseable value counts as 0.
            goodsPrice += if (isFromGroup) {
                (if (it.getGroup_price().isNullOrEmpty()) "0.0" else it.getGroup_price())?.toFloatOrNull()
                    ?: 0f
            } else {
                if (TextUtils.isEmpty(it.getPrice_discount())) {
                    it.getPrice().toFloatOrNull() ?: 0f
                } else {
                    it.getPrice_discount().toFloatOrNull() ?: 0f
                }
            }
        }
        // The 0.001 nudge keeps float error from rounding down, e.g. a sum stored as 29.949999
        // becomes 30.0 instead of 29.9.
        goodsPrice =
            BigDecimal(goodsPrice.toDouble() + 0.001).setScale(1, RoundingMode.HALF_UP).toDouble().toFloat()
        confirm_order_goods_price.text = FormatUtils.formatPriceOne0("¥${FormatUtils.formatFloatPrice(goodsPrice)}")

        if (isAddress) {
            mPresenter.getDefaultAddress()
            // Type 1 with isAdapter true does not increment; it only attaches the footer when
            // quantity is above 1 and recomputes the total.
            if (currentNum > 0) {
                calculateBuyNum(1, true, 0)
            }
            rl_order_num.visible()
        } else {
            confirm_order_address_layout.visibility = View.GONE
            rl_order_num.gone()
        }
        // Runs for both branches, so with an address the total is also recomputed here after the
        // call above.
        calculateGoodsTotalPrice()
    }

    /**
     * type 0 decrements and 1 increments currentNum when isAdapter is false; 3 syncs a single row;
     * any other value (setAddressInfo passes 2) changes nothing and only runs the refresh below.
     * With isAdapter true the row count was already changed by the adapter.
     */
    private fun calculateBuyNum(type: Int, isAdapter: Boolean, position: Int) {
        when (type) {
            0 -> {
                if (!isAdapter) {
                    if (currentNum > 1) {
                        currentNum--
                        if (mAdapter.data.size > currentNum) {
                            mAdapter.removeOtherData(currentNum)
                        }
                        // With one address, that row's quantity tracks the total.
                        if (mAdapter.data.size == 1) {
                            mAdapter.minusNumFirstPosition()
                        }
                        confirm_order_buy_num.text = currentNum.toString()
                    }
                }
            }
            1 -> {
                if (!isAdapter) {
                    // maxBuyCount of 0 means buying is blocked, so both branches show the same
                    // limit toast.
                    if (maxBuyCount != 0) {
                        if (currentNum < maxBuyCount) {
                            currentNum++
                            if (mAdapter.data.size == 1) {
                                mAdapter.addNumFirstPosition()
                            }
                            confirm_order_buy_num.text = currentNum.toString()
                        } else {
                            ToastUtils.showShort("已达到最大购买数量")
                        }
                    } else {
                        ToastUtils.showShort("已达到最大购买数量")
                    }
                }
            }
            3 -> {
                if (mAdapter.data.size == 1) {
                    mAdapter.data[0].buy_num = currentNum
                }
            }
        }
        // Footer (add another address) is shown only when the items can be split, i.e. quantity
        // above 1.
        if (isAddress) {
            if (currentNum == 1) {
                if (mAdapter.footerLayoutCount > 0) {
                    mAdapter.changeFirstToOne()
                    mAdapter.removeAllFooterView()
                }
            } else {
                if (currentNum > 1) {
                    if (mAdapter.footerLayoutCount < 1) {
                        mAdapter.addFooterView(mFooterView)
                    }
                }
            }
            // Without a chosen address the delivery fee cannot be quoted, so only the local total
            // is recomputed; otherwise the presenter quotes it and calls
            // calculateTotalDeliveryPrice.
            if (currentAddress == null) {
                calculateGoodsTotalPrice()
            } else {
                mPresenter.getDeliveryPrice(
                    goodsInfo?.goods_id ?: "",
                    mAdapter.data,
                    oneList
                )
            }
        } else {
            calculateGoodsTotalPrice()
        }

    }

    /**
     * Computes the pre-coupon total and asks the presenter for coupons usable at that amount; the
     * answer arrives in showCouponList. A null goods id throws at the !! here.
     */
    private fun calculateGoodsTotalPrice() {
        calculateGoodsUnCouponPrice()
        mPresenter.getCouponList(totalPrice.toString(), goodsInfo?.goods_id!!, isFromGroup)
    }

    /**
     * Applies quantity tier pricing: every rule whose min..max range holds currentNum sets
     * unitPrice, so the last matching rule wins; e.g. tiers 1–4 at 10 and 5–9 at 9 give 9 for six
     * items. Non-numeric bounds throw in parseInt.
     */
    private fun calculateGoodsUnCouponPrice() {
        var unitPrice = goodsPrice
        if (!isFromGroup) {
            groupRuleList.clear()
            goodsInfo?.grounp_rule?.let { a ->
                groupRuleList.addAll(a)
            }
            groupRuleList.forEach {
                val max = Integer.parseInt(it.getMax())
                val min = Integer.parseInt(it.getMin())
                if (min <= currentNum && currentNum <= max) {
                    LogUtils.d("当前的折扣---> ${it.getPrice()}  价格--->$totalPrice")
                    unitPrice = it.getPrice().toFloat()
                }
            }
        }
        LogUtils.d("总运费 ---------->$totalDeliveryPrice")
        // Example: unit 9, quantity 6, offline discount 5, delivery 8 gives 54 − 5 + 8 = 57.00;
        // coupon and discountPrice are not subtracted here.
        totalPrice =
            BigDecimal(unitPrice * currentNum - preferentialPrice + totalDeliveryPrice + 0.001)
                .setScale(2, RoundingMode.HALF_UP).toDouble().toFloat()
        noCouponPrice = totalPrice
        confirm_order_pay_total_price.text =
            FormatUtils.formatPrice("¥${String.format("%.1f", totalPrice)}")
        // 判断是否需要运费
        if (isDeliveryPrice) {
            confirm_order_delivery_layout.visibility = View.VISIBLE
            line_delivery.visible()
            confirm_order_delivery.text = "¥$totalDeliveryPrice"
        } else {
            confirm_order_delivery_layout.visibility = View.GONE
            line_delivery.gone()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm_order_reduce_num -> {
                calculateBuyNum(0, false, 0)
            }
            R.id.confirm_order_add_num -> {
                if (currentNum < maxBuyCount) {
                    calculateBuyNum(1, false, 0)
                } else {
                    ToastUtils.showShort("已经达到最大购买数量")
                }
            }
            // Opens address selection without the existing ids; the result (request 1) is
            // appended, since nowAddressClickPosition is still -1 unless a row was tapped before.
            R.id.confirm_order_address_layout -> {
                ARouter.getInstance().build("/find/AddressManagerActivity")
                    .navigation(mActivity, 1)
            }
            R.id.confirm_order_coupon_layout -> {
                // Uses noCouponPrice so coupon eligibility is judged on the amount before any
                // coupon is applied.
                mPresenter.getCouponUnList(noCouponPrice.toString(), goodsInfo?.goods_id!!)
            }
            R.id.confirm_order_buy_now -> {
                goodsInfo?.let { checkAddOrder(it) }
            }
        }
    }

    var groupRuleList = ArrayList<GrounpRule>()
    private lateinit var mAdapter: AdapterShopAddress
    private lateinit var mFooterView: View
    private lateinit var mAddAddress: LinearLayout
    var goodsInfo: GoodsDetailData? = null

    var oneList = ArrayList<GoodsOneItemData>()

    private var preferentialPrice = 0f

    private var maxBuyCount = Int.MAX_VALUE

    private var groupActivityId = ""

    // 收货地址id，若无需则传0
    private var add_id = "0"
    var inputName = ""
    var inputCode = ""

    private var isFromGroup = false
    /**
     * Requires an address when one is needed; with several addresses the row quantities must add
     * up to currentNum and a confirmation popup performs the order, otherwise agreement goods
     * first go through the name/code panel.
     */
    private fun checkAddOrder(mBean: GoodsDetailData) {
        if (!addressIsOk()) {
            ToastUtils.showShort("请选择地址")
            return
        }
        //判断是否需要选择到货地址
        if (mAdapter.data.size > 1) {
            val totalNum = mAdapter.getTotalNum()
            if (totalNum != currentNum) {
                ToastUtils.showShort("购买数量和邮寄物品数量不一致")
                return
            }
            ShopSureAddressWindow.newBuilder()
                .setView(R.layout.pop_shop_address)
                .setBackgroundDrawable(BitmapDrawable())
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener { pop, view, _ ->
                    view.findViewById<TextView>(R.id.pop_tv_pay)
                        .clickWithTrigger(listener = CheckAddOrderClick(pop, mBean, this))
                }.setOutsideTouchable(false)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.6f)
                .setAnimationStyle(R.style.anim_shop_address)
                .setAddressData(mAdapter.data)
                .build(mActivity)
                .showAsBottom(rl_layout)
        } else {
            if ("1" == mBean.agreement) {// 需要购买协议
                showServiceInputDialog(mBean)
            } else {
                addOrder(mBean)
            }
        }
    }

    /**
     * Only resultCode 2 is handled; request 1 replaces or appends a chosen address and request 2
     * appends a new one. The casts are non-null, so a missing extra throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            2 -> {
                when (requestCode) {
                    1 -> {// 选择单个地址
                        setAddressInfo(data?.getSerializableExtra("select_Address_info") as AddressData, false)
                    }
                    2 -> {// 多选地址添加新的单个地址
                        setAddressInfo(data?.getSerializableExtra("select_Address_info") as AddressData, true)
                    }
                }
                LogUtils.d("requestCode  $requestCode  select info--->${data?.getSerializableExtra("select_Address_info") as AddressData}")
            }

        }
    }


    /**
     * Shows the name/code panel until it has been validated once, then submits directly.
     */
    internal fun showServiceInputDialog(mBean: GoodsDetailData) {
        if (isCompleteInput) {
            addOrder(mBean)
        } else {
            rl_service_input.visible()
        }
    }

    /**
     * Refuses a zero or negative total with a toast; otherwise joins the variant property ids with
     * commas and sends totals, quantities, address rows, coupon id, inputs and group ids (empty
     * strings for non-group orders) to the presenter.
     */
    fun addOrder(mBean: GoodsDetailData?) {
        if (totalPrice <= 0f) {
            ToastUtils.showShort("订单异常，请联系客服处理")
            return
        }
        val propertyIds = oneList.joinToString(
            separator = ",",
            transform = AddOrderPropertyIds
        )
        mBean?.let {
            mPresenter.addOrder(
                it,
                add_id,
                totalDeliveryPrice.toString(),
                currentNum.toString(),
                String.format("%.2f", totalPrice),
                "", "", "", "",
                preferentialPrice.toString(),
                mAdapter.data,
                nowCoupon?.getId(),
                inputName,
                inputCode,
                if (isFromGroup) it.market_id else "",
                if (isFromGroup) groupActivityId else "",
                orderImage,
                propertyIds
            )
        }
    }

    override fun getPayType(): String {
        return selectPayType
    }


    /**
     * Once non-null, every quantity change asks the presenter for a new delivery quote.
     */
    private var currentAddress: AddressData? = null
    override fun setAddressInfo(addressInfo: AddressData, isAddNew: Boolean) {
        currentAddress = addressInfo
        // A fresh address (buy_num 0) gets the whole quantity when it is the first row and 1
        // otherwise; e.g. with three items the first address gets 3 and each later one 1.
        val isFirst = (addressInfo.buy_num == 0)
        if(isFirst){
            if (mAdapter.data.size == 0) {
                currentAddress?.buy_num = currentNum
            } else {
                currentAddress?.buy_num = 1
            }
        }
        confirm_order_address_layout.visibility = View.GONE
        tv_address_line_top.visibility = View.VISIBLE
        tv_address_line_bottom.visibility = View.VISIBLE
        rv_address.visibility = View.VISIBLE

        if (isAddNew) {
            mAdapter.addData(addressInfo)
            // Type 2 matches no quantity branch, so this only refreshes the footer, delivery and
            // totals.
            calculateBuyNum(2, false, 0)
        } else {
            if (nowAddressClickPosition == -1) {
                mAdapter.addData(addressInfo)
            } else {
                mAdapter.changeAddress(nowAddressClickPosition, addressInfo)
            }
        }
        // add_id always follows the most recently set address, whatever row it went into.
        add_id = addressInfo.getAddr_id()
        if (isAddress && isDeliveryPrice) {
            mPresenter.getDeliveryPrice(goodsInfo?.goods_id ?: "", mAdapter.data, oneList)
        } else {
            confirm_order_delivery_layout.visibility = View.GONE
        }
    }

    private var nowAddressClickPosition = -1

    /**
     * Passes when no address is needed, or when at least one address row exists.
     */
    override fun addressIsOk(): Boolean {
        if (isAddress) {
            if (mAdapter.data.size > 0) {
                return true
            }
            return false
        } else {
            return true
        }
    }

    // 需要收货地址
    var isAddress = true

    // 需要运费
    var isDeliveryPrice = true
    private var totalDeliveryPrice = 0f
    /**
     * For each variant with weight, the weight beyond first_weight (quantity × weight −
     * first_weight, floored at 0 and truncated to whole units) is charged at additional_price on
     * top of price; e.g. 0.6 × 5 − 1 = 2.0 gives 2 × additional + price, while 0.6 × 3 − 1 = 0.8
     * truncates to 0. A weightless variant assigns price instead of adding it.
     */
    override fun calculateTotalDeliveryPrice(
        price: String,
        first_weight: String,
        additional_price: String
    ) {
        totalDeliveryPrice = 0f
        oneList.forEach {
            if (it.getWeight().toFloat() > 0) {
                // 超出首重的重量
                val fl_weight = (currentNum * it.getWeight().toFloat() - first_weight.toFloat()).coerceAtLeast(0f)
                totalDeliveryPrice += fl_weight.toInt() * additional_price.toFloat() + price.toFloat()
            } else {
                if (price.isNotEmpty()) {
                    totalDeliveryPrice = price.toFloat()
                }
            }
        }
        LogUtils.d("  获取运费成功 计算总价格 ----->${totalDeliveryPrice}")
        calculateGoodsTotalPrice()

    }

    /**
     * Flat delivery quote; replaces the current fee and recomputes the totals.
     */
    override fun calculateTotalDeliveryPrice(price: String) {
        totalDeliveryPrice = price.toFloat()
        calculateGoodsTotalPrice()
    }

    /**
     * Deduction of the chosen coupon as text; exactly "0" means none, since the checks compare the
     * string literally.
     */
    private var lessMoneny = "0"
    private var nowCoupon: CouponItemBean? = null
    /**
     * Auto-selects the first returned coupon (or none when empty), closes the loading dialog and
     * recomputes the final total.
     */
    override fun showCouponList(list: List<CouponItemBean>) {
        var less = "0"
        if (list.isEmpty() || list.size <= 0) {
            nowCoupon = null
        } else {
            nowCoupon = list[0]
            if (!TextUtils.isEmpty(list[0].getLess())) {
                less = list[0].getLess()!!
            }
        }
        lessMoneny = less
        hideDialog()
        calculateGoodsCouponPrice()
    }

    override fun showCouponPop(useList: List<CouponItemBean>, unUseList: List<CouponItemBean>) {
        // 显示优惠券列表弹出框
        CouponPopWindow.newBuilder()
            .setView(R.layout.pop_coupon)
            .setBackgroundDrawable(BitmapDrawable())
            .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            .setOutsideTouchable(false)
            .setBackgroundDarkEnable(true)
            .setViewOnClickListener { _, _, _ ->
            }
            .setBackgroundAlpha(0.6f)
            .setUseCoupon(useList)
            .setUnUseCoupon(unUseList)
            .setNowCoupon(nowCoupon)
            .setSubmitClickLis {
                // After the popup choice the pre-coupon total is refreshed first so groupRuleList
                // and noCouponPrice match the current quantity before the coupon total is
                // computed.
                nowCoupon = it
                lessMoneny = it?.let { b -> if (b.getLess().isNullOrEmpty()) "0" else b.getLess()!! } ?: "0"
                calculateGoodsUnCouponPrice()
                calculateGoodsCouponPrice()
            }.build(mActivity)
            .showAtLocation(rl_layout, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Sets the coupon row label and then the final total: tier unit × quantity + delivery − coupon
     * − offline discount − discountPrice, rounded to two decimals. It reuses groupRuleList as last
     * filled by calculateGoodsUnCouponPrice.
     */
    private fun calculateGoodsCouponPrice() {
        //是否使用了优惠券
        if (lessMoneny == "0" && mPresenter.getCouponList().size > 0) {
            tv_coupon_no.visibility = View.VISIBLE
            tv_coupon_no.text = "不使用"
            tv_coupon_money.visibility = View.GONE
            tv_coupon_num.visibility = View.GONE
        } else if (lessMoneny == "0") {
            tv_coupon_no.visibility = View.VISIBLE
            tv_coupon_no.text = "暂无可用"
            tv_coupon_money.visibility = View.GONE
            tv_coupon_num.visibility = View.GONE
        } else {
            tv_coupon_no.visibility = View.GONE
            tv_coupon_money.visibility = View.VISIBLE
            tv_coupon_money.text = "-" + FormatUtils.formatPrice("¥$lessMoneny")
            tv_coupon_num.visibility = View.VISIBLE
            tv_coupon_num.text = "已选1张"
        }
        var unitPrice = goodsPrice
        if (!isFromGroup) {
            groupRuleList.forEach {
                val max = Integer.parseInt(it.getMax())
                val min = Integer.parseInt(it.getMin())
                if (min <= currentNum && currentNum <= max) {
                    unitPrice = it.getPrice().toFloat()
                }
            }
        }
        totalPrice = unitPrice * currentNum
        LogUtils.d("总运费 ---------->$totalDeliveryPrice")
        totalPrice += totalDeliveryPrice
        totalPrice -= lessMoneny.toFloat()
        totalPrice -= preferentialPrice
        totalPrice -= discountPrice
        totalPrice =
            BigDecimal(totalPrice.toDouble() + 0.0001).setScale(2, RoundingMode.HALF_UP).toDouble().toFloat()
        // Example: 57.0 gives "¥57.0" and the span from index 1 to length − 2 doubles "57" only;
        // in locales whose decimal separator is not ".", the else branch enlarges everything after
        // "¥".
        val format = String.format("%.1f", totalPrice)
        val mSpannableString = SpannableString("¥$format")
        if (mSpannableString.contains(".")) {
            mSpannableString.setSpan(RelativeSizeSpan(2f), 1, mSpannableString.length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            mSpannableString.setSpan(RelativeSizeSpan(2f), 1, mSpannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        confirm_order_pay_total_price.text = mSpannableString
    }

    /**
     * Shown in initData for non-group orders and subtracted only in calculateGoodsCouponPrice.
     */
    var discountPrice = 0f
    var discountType = ""
    /**
     * Lists the orders that produced the deduction, alongside the current discountPrice.
     */
    override fun showDiscountOrder(list: List<GoodLevelOrderBean>) {
        DialogHelper.showDiscountOrderDialog(mActivity, list, discountPrice)
    }

    /**
     * On success posts a pay event, opens group details or the pay-success page and closes; on
     * failure an already-created order goes to the wait-pay page (closing when it returns),
     * otherwise a toast names the pay method and error.
     */
    override fun onPayResult(
        payMode: Int,
        success: Boolean,
        errorMsg: String,
        goodsType: Int,
        bean: OrderSynBean?
    ) {
        if (success) {
            EventBus.getDefault().post("pay_sucess")
            if (isFromGroup) {
                ARouterUtils.goToDetailsOfTheGroup(
                    mActivity,
                    goodsInfo?.goods_id,
                    bean?.getGroup_activity_id(),
                    mPresenter.appId,
                    mPresenter.appType
                )
            } else {
                ARouterUtils.goToPaySuccessActivity(
                    mActivity,
                    goodsInfo?.goods_id,
                    "0",
                    mPresenter.mOrderId
                )
            }
            finishActivity()
        } else {
            val addOrderData = mPresenter.addOrderData
            if (addOrderData != null) {
                ARouterUtils.goToWaitPay(
                    mActivity,
                    addOrderData.getOrderid(),
                    addOrderData.getOrder_amount(),
                    addOrderData.getPay_down_time(),
                    addOrderData.getPay_type(),
                    Gson().toJson(goodsInfo?.comment_label ?: ArrayList<String>()),
                    isFromGroup, if (isFromGroup) goodsInfo?.market_id else "",
                    mPresenter.appId,
                    mPresenter.appType
                ) {
                    finishActivity()
                }
            } else if (payMode == PAY_MODE_WEIXIN) {
                ToastUtils.showShort("微信支付：" + errorMsg)
            } else if (payMode == PAY_MODE_ALIPAY) {
                ToastUtils.showShort("支付宝支付：" + errorMsg)
            }

        }
    }

    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "change_current_address" -> {
            }
        }

    }

    /**
     * Hands the created order to the base payment flow, which later reports back through
     * onPayResult.
     */
    @Throws(JSONException::class)
    override fun startPayMent(addOrderData: AddOrderData) {
        startPay(addOrderData)
    }

}
