/*
 * A bottom-anchored purchase dialog for one product. The user picks options in up to three tiered
 * tag groups (three → two → one) and a quantity, and the purchase then goes either to a
 * CheckAlreadyBuy callback or to order confirmation. setData reads the goods detail, chooses each
 * tier's title and builds the tiers; each tier's select listener rebuilds the tier below it. The
 * leaf tier's listener sets the stock limit and calls getSelectStr, which sums prices and
 * old-order deductions and ends in upDateSelectInfoAndPrice redrawing prices and the buy button.
 * conView is only assigned in onCreate, so view work done before the dialog is created finds no
 * views.
 */
package com.lorlezo.lib_model.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.request.RequestOptions
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.GoodsOneItemData
import com.lorlezo.lib_model.bean.find.GoodsThreeItemData
import com.lorlezo.lib_model.bean.find.GoodsTwoItemData
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.lib_model.widget.layout.XUIRelativeLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.wind.me.xskinloader.SkinManager
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.ceil
import kotlin.math.floor

/**
 * 商品购买页面
 */
class CourseShopDetailBuyDialog : Dialog, View.OnClickListener {
    /**
     * Context given to the constructor; used for string resources, image preview and navigation,
     * with the dialog's own context as fallback.
     */
    private var mContext: Context? = null
    /**
     * Top tier; its adapter holds GoodsThreeItemData entries, each carrying a two_list for the
     * middle tier.
     */
    var threeContentLayout: TagFlowLayout? = null
    var twoContentLayout: TagFlowLayout? = null
    var oneContentLayout: TagFlowLayout? = null
    /**
     * Set by setData; supplies the goods-level price strings used when no leaf item is selected,
     * plus the old orders used for deductions.
     */
    var goodsInfo: GoodsDetailData? = null
    /**
     * When true, prices come from the group price fields and no old-order deduction is computed.
     */
    var isGroup = false
    var groupActivityId: String? = ""
    /**
     * Quoted labels of the current choice in each tier, joined into the "已选:" summary sent to the
     * order page; an empty string means nothing chosen in that tier.
     */
    var threeSelectName = ""
    var twoSelectName = ""
    var oneSelectName = ""
    /**
     * Purchase quantity; the reduce button never takes it below 1, and resetNum puts it back to 1.
     */
    var currentNum = 1
    /**
     * Text shown as the current price: either a total rounded to one decimal place or a raw range
     * string copied from goodsInfo, which may already contain "¥".
     */
    var priceStr = ""
    var originalPriceStr = ""
    /**
     * Amount from earlier orders that can be deducted; any value above 0 switches the price area
     * into the top-up ("补差价") layout.
     */
    var discountPrice = 0f
    /**
     * Sum of the unit prices of the selected leaf items, before quantity is applied; getSelectStr
     * rebuilds it on every leaf selection change.
     */
    var price = 0f
    /**
     * Sum of the list prices (the price field) of the selected leaf items, shown struck through as
     * the original price.
     */
    var originalPrice = 0f
    /**
     * Root view inflated in onCreate; every view lookup in the dialog goes through it.
     */
    var conView: View? = null
    /**
     * Titles of the three tiers, also used in "请选择…" prompts; oneType is the leaf tier's title.
     */
    var threeType = ""
    var twoType = ""
    var oneType: String? = ""
    /**
     * Upper limit for currentNum; Int.MAX_VALUE means no limit, and it drops to the stock count of
     * the selected stock-counted items.
     */
    private var maxBuyNum = Int.MAX_VALUE
    var appId = ""
    var appType = ""
    /**
     * Receives the buy request when whereFrom is 0.
     */
    var checkAlreadyBuy: CheckAlreadyBuy? = null
    /**
     * 0 sends the buy click to checkAlreadyBuy; any other value navigates straight to order
     * confirmation.
     */
    private var whereFrom = 0
    /**
     * URL of the last image loaded by loadShopImage; forwarded to the order page so it shows the
     * same picture.
     */
    private var tempImg = ""
    /**
     * is_qtt_new values that earned a deduction in the last getSelectStr run; joined with commas
     * for the order page.
     */
    val qqtIdSet = hashSetOf<String?>()

    /**
     * Uses the reportDialog style when no theme is given.
     */
    constructor(context: Context) : super(
        context,
        R.style.reportDialog
    ) {
        mContext = context
    }

    /**
     * Lets the caller pick the theme; the context is kept the same way as in the default
     * constructor.
     */
    constructor(
        context: Context,
        themeResId: Int
    ) : super(context, themeResId) {
        mContext = context
    }

    /**
     * Routes clicks from the close image, the plus and minus controls and the buy button; other
     * ids do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.shop_detail_dialog_close_img -> {
                dismiss()
            }
            R.id.shop_detail_dialog_add_num -> {
                calculateBuyNum(1)
            }
            R.id.shop_detail_dialog_reduce_num -> {
                calculateBuyNum(0)
            }
            R.id.shop_detail_dialog_buy -> {
                // hintInfo shows a "请选择…" toast and returns false while a required tier has no
                // selection, so nothing below runs until the choice is complete.
                if (hintInfo()) {
                    // Collects the selected leaf items in the iteration order of the selected
                    // index set, not in their order on screen.
                    val onePosition = ArrayList<GoodsOneItemData>()
                    onePosition.clear()
                    if (oneContentLayout != null && !(oneContentLayout!!.selectedList == null || oneContentLayout!!.selectedList.size == 0)) {
                        val indexSet: Set<Int> = oneContentLayout!!.selectedList
                        for (i in 0 until indexSet.size) {
                            onePosition.add(oneContentLayout!!.adapter.getItem(indexSet.elementAt(i)) as GoodsOneItemData)
                        }
                    }
                    // For whereFrom 0 the property ids are joined with commas, for example ids "a"
                    // and "b" give "a,b" and a single id gives just "a"; the caller decides what
                    // happens next.
                    if (whereFrom == 0) {
                        var shopId = ""
                        for (i in onePosition.indices) {
                            if (i != onePosition.size - 1) {
                                shopId = shopId + onePosition[i].property_id + ","
                            } else {
                                shopId += onePosition[i].property_id
                            }
                        }
                        checkAlreadyBuy?.checkBuy(shopId, isGroup, groupActivityId)
                    } else {
                        // Every other whereFrom builds the confirm-order route with quantity,
                        // summary, limit, chosen items, image, deduction and QTT ids, then starts
                        // it from mContext, or from the dialog's context when mContext is null.
                        ARouterUtils.gotoConfirmOrderWithAgreement(
                            currentNum,
                            goodsInfo,
                            "已选:$threeSelectName$twoSelectName$oneSelectName",
                            maxBuyNum,
                            onePosition,
                            isGroup,
                            groupActivityId,
                            appId,
                            appType,
                            tempImg,
                            discountPrice,
                            qqtIdSet.joinToString(",")
                        )?.navigation(mContext ?: context)
                        // The tag views are cleared before dismissing, so this dialog shows empty
                        // tiers until setData builds them again.
                        threeContentLayout?.removeAllViews()
                        twoContentLayout?.removeAllViews()
                        oneContentLayout?.removeAllViews()
                        dismiss()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * type 0 decreases and type 1 increases the quantity; any other value changes nothing but
     * still refreshes the price display.
     */
    private fun calculateBuyNum(type: Int) {
        var buyNumTv: TextView? = null
        when (type) {
            0 -> { //减
                // Decreasing stops at 1: with currentNum 1 the label and count stay as they are.
                if (currentNum > 1) {
                    buyNumTv = conView?.findViewById(R.id.shop_detail_dialog_buy_num)
                    buyNumTv?.text = "${(currentNum - 1)}"
                    currentNum -= 1
                }
            }
            1 -> { // 加
                // A maxBuyNum of 0 is treated as no limit here; otherwise pressing plus at the
                // limit, for example 3 of 3, only shows the toast.
                if (maxBuyNum != 0 && currentNum >= maxBuyNum) {
                    ToastUtils.showShort("已达到最大购买数量")
                } else {
                    buyNumTv = conView?.findViewById(R.id.shop_detail_dialog_buy_num)
                    buyNumTv?.text = "${(currentNum + 1)}"
                    currentNum += 1
                }
            }
        }
        // Totals are recomputed only while a leaf item is selected; otherwise priceStr keeps the
        // goods-level range text set by getSelectStr.
        if (oneContentLayout?.selectedList?.isNotEmpty() == true) {
            // The 0.001 nudges a float product that is stored a little below its decimal value
            // before HALF_UP rounding to one place; for example price 19.9 and quantity 3 give
            // 59.7.
            priceStr = BigDecimal(price * currentNum + 0.001).setScale(1, RoundingMode.HALF_UP)
                .toDouble().toFloat().toString()
            originalPriceStr = BigDecimal(originalPrice * currentNum + 0.001).setScale(1, RoundingMode.HALF_UP)
                .toDouble().toFloat().toString()
        }
        // Deduction and payable amount are rounded the same way; with price 100, quantity 2 and
        // discountPrice 30 the payable amount is 200 − 30 = 170.0. The deduction is subtracted
        // once and is not multiplied by the quantity.
        upDateSelectInfoAndPrice(
            BigDecimal(discountPrice + 0.001).setScale(1, RoundingMode.HALF_UP).toDouble()
                .toFloat(),
            BigDecimal(price * currentNum - discountPrice + 0.001).setScale(
                1,
                RoundingMode.HALF_UP
            ).toDouble().toFloat()
        )
    }

    /**
     * Builds the content view and wires the four click targets; the tier adapters are attached
     * later by setData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, so the root's layout params are not applied; show() sets the
        // window size instead.
        conView = inflater.inflate(R.layout.dialog_shop_detail_buy, null)
        // A minimum width far above any screen width makes the content ask for all the horizontal
        // room the window gives it.
        conView?.minimumWidth = 10000
        window?.setGravity(Gravity.BOTTOM)
        threeContentLayout =
            conView?.findViewById(R.id.shop_detail_dialog_three_content_layout)
        twoContentLayout =
            conView?.findViewById(R.id.shop_detail_dialog_two_content_layout)
        oneContentLayout =
            conView?.findViewById(R.id.shop_detail_dialog_one_content_layout)
        val closeImg: ImageView? =
            conView?.findViewById(R.id.shop_detail_dialog_close_img)
        closeImg?.setOnClickListener(this)
        val addNum: TextView? = conView?.findViewById(R.id.shop_detail_dialog_add_num)
        addNum?.setOnClickListener(this)
        val reduceNum: TextView? =
            conView?.findViewById(R.id.shop_detail_dialog_reduce_num)
        reduceNum?.setOnClickListener(this)
        val buyBtn: TextView? = conView?.findViewById(R.id.shop_detail_dialog_buy)
        buyBtn?.setOnClickListener(this)
        // inflate returns a non-null view here, so the force unwrap holds once the line above has
        // run.
        setContentView(conView!!)
    }

    /**
     * super.show() creates the dialog on first use, which runs onCreate; the window is then pinned
     * to the bottom, full width and content height.
     */
    override fun show() {
        super.show()
        val window = window
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Removing the decor view's padding lets the sheet reach both screen edges instead of
        // keeping the theme's inset.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = lp
    }

    /**
     * Stored only so both navigation paths can pass them on to the order page.
     */
    fun setAppIdAndType(appId: String, appType: String) {
        this.appId = appId
        this.appType = appType
    }

    /**
     * Must run after the dialog is created, because every view lookup goes through conView; it
     * sets the tier titles, header prices and tier contents from the goods detail.
     */
    fun setData(goodsDetailData: GoodsDetailData, isGroup: Boolean, groupActivityId: String?) {
        goodsInfo = goodsDetailData
        this.isGroup = isGroup
        this.groupActivityId = groupActivityId
        // A comma-separated cate_label_str fills titles from the top down, and the last part
        // always becomes the leaf title; for example "颜色,尺码" gives twoType "颜色" and oneType "尺码".
        // Four or more parts set no title.
        when {
            goodsDetailData.cate_label_str.checkNotEmpty() && goodsDetailData.cate_label_str.contains(
                ","
            ) -> {
                val types = goodsDetailData.cate_label_str.split(",")
                when (types.size) {
                    1 -> {
                        oneType = types[0]
                    }
                    2 -> {
                        twoType = types[0]
                        oneType = types[1]
                    }
                    3 -> {
                        threeType = types[0]
                        twoType = types[1]
                        oneType = types[2]
                    }
                }
            }
            // Without a comma the whole label becomes the leaf title.
            goodsDetailData.cate_label_str.checkNotEmpty() -> {
                oneType = goodsDetailData.cate_label_str
            }
            else -> {
                // With no label, titles depend on service_type: "3" gives leaf "有效期" and middle
                // "商品", "4" gives "科目", "有效期", "商品" from leaf to top, "1" and "2" only a leaf
                // "商品". Other types keep the titles already held.
                val defTitle = arrayListOf("商品", "有效期", "科目")
                when (goodsDetailData.service_type) {
                    "1" -> oneType = defTitle[0]
                    "2" -> {
                        oneType = defTitle[0]
                    }
                    "3" -> {
                        oneType = defTitle[1]
                        twoType = defTitle[0]
                    }
                    "4" -> {
                        oneType = defTitle[2]
                        twoType = defTitle[1]
                        threeType = defTitle[0]
                    }
                }
            }
        }
        // Shows the product thumbnail until a tier selection loads an item image.
        loadShopImage(goodsDetailData.thumb_url)
        val priceTv = conView?.findViewById<TextView>(R.id.shop_detail_dialog_price)
        // Initial header price: the group price when isGroup, else the discounted price range.
        priceTv?.text = FormatUtils.formatPrice(
            "优惠价" + if (isGroup) {
                goodsDetailData.groupon_price.checkNullOrEmptyReturn0()
            } else {
                goodsDetailData.price_discount_range
            }
        )
        // The original price is struck through by adding the strike-through flag to the paint's
        // existing flags.
        val old_price_tv = conView?.findViewById<TextView>(R.id.tv_original_price)
        old_price_tv?.run {
            text = "原价" + goodsDetailData.price_range
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            visible()
        }
        conView?.findViewById<TextView>(R.id.shop_detail_dialog_three_tv)?.text = threeType
        conView?.findViewById<TextView>(R.id.shop_detail_dialog_two_tv)?.text = twoType
        conView?.findViewById<TextView>(R.id.shop_detail_dialog_one_tv)?.text = oneType
        // service_type decides how many tiers get built: "3" hides the top tier and builds the
        // middle tier from the first top entry with its first option preselected; "4" builds all
        // three tiers starting from the top.
        when (goodsDetailData.service_type) {
            "1" -> {
            }
            "2" -> {
            }
            "3" -> {
                if (!goodsDetailData.one_list.isNullOrEmpty()) {
                    conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_three_layout)?.visibility =
                        View.GONE
                    addTwoContent(goodsDetailData.one_list[0].two_list, true)
                }
            }
            "4" -> {
                // An empty one_list for type 4 builds no options either.
                if (!goodsDetailData.one_list.isNullOrEmpty()) {
                    addThreeContent((goodsDetailData.one_list))
                }
            }
        }
        // Types "1" and "2" hide the top two tiers and build only the leaf tier, from the first
        // middle entry of the first top entry, with its first item preselected.
        if (goodsDetailData.service_type == "1" || goodsDetailData.service_type == "2") {
            //默认一级有一个选择项
            if (goodsDetailData.one_list.isNotEmpty() && !goodsDetailData.one_list[0].two_list.isNullOrEmpty()) {
                conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_three_layout)?.visibility =
                    View.GONE
                conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_two_layout)?.visibility =
                    View.GONE
                addOneContent(goodsDetailData.one_list[0].two_list[0].three_list, true)
            }
        }
    }

    /**
     * 商品交换后补差
     */
    @SuppressLint("SetTextI18n")
    private fun upDateSelectInfoAndPrice(
        discountPrice: Float = 0f,
        afterDiscountPrice: Float = 0f
    ) {
        // Callers without arguments, the tier listeners, always land in the plain branch because
        // the default deduction is 0.
        if (discountPrice > 0) {
            conView?.findViewById<TextView>(R.id.shop_detail_dialog_price)?.let {
                // priceStr may be a raw range that already holds "¥", so the sign is added only
                // when missing.
                val formatPrice = if (priceStr.contains("¥")) {
                    FormatUtils.formatPrice(priceStr)
                } else {
                    FormatUtils.formatPrice("¥$priceStr")
                }
                it.text = formatPrice
            }
            conView?.findViewById<TextView>(R.id.shop_detail_dialog_price)?.textSize = 20f
            conView?.findViewById<XUIRelativeLayout>(R.id.rl_after_discount_price)?.visible()
            conView?.findViewById<TextView>(R.id.tv_after_discount_price)?.text =
                FormatUtils.formatPrice("补差价¥$afterDiscountPrice")
            conView?.findViewById<TextView>(R.id.tv_deductible_des)?.run {
                text = "尊敬的老用户，购买此内容，您之前的已购订单共计" + discountPrice + "元可进行抵扣，您只需补差价即可"
                visible()
            }
            // In top-up mode the original price is hidden and the buy button shows the amount
            // still to pay.
            conView?.findViewById<TextView>(R.id.tv_original_price)?.gone()
            conView?.findViewById<TextView>(R.id.shop_detail_dialog_buy)
                ?.let { it.text = "${mContext?.resources?.getString(R.string.pay_now)} ${afterDiscountPrice}元" }
        } else {
            //优惠价；
            conView?.findViewById<TextView>(R.id.shop_detail_dialog_price)?.let {
                // Any "¥" inside priceStr becomes a space because this line already starts with
                // "优惠价¥".
                val formatPrice = FormatUtils.formatPrice("优惠价¥" + priceStr.replace("¥", " "))
                it.text = formatPrice
            }
            conView?.findViewById<TextView>(R.id.shop_detail_dialog_price)?.textSize = 20f
            conView?.findViewById<XUIRelativeLayout>(R.id.rl_after_discount_price)?.gone()
            conView?.findViewById<TextView>(R.id.tv_deductible_des)?.gone()
            conView?.findViewById<TextView>(R.id.tv_original_price)?.run {
                text =
                    "${if (originalPriceStr.contains("¥")) "原价" else "原价¥"}$originalPriceStr"
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                visible()
            }
            // The buy button shows the price field, the unit sum of the selection, and shows no
            // amount at all while it is 0.
            if (price == 0f) {
                conView?.findViewById<TextView>(R.id.shop_detail_dialog_buy)
                    ?.let { it.text = "${mContext?.resources?.getString(R.string.pay_now)}" }
            } else {
                conView?.findViewById<TextView>(R.id.shop_detail_dialog_buy)
                    ?.let { it.text = "${mContext?.resources?.getString(R.string.pay_now)} ${price}元" }
            }
        }
    }


    /**
     * Builds the top tier from thrList. The caller passes a non-empty list, because both the
     * initial setup and the deselect branch read thrList[0].
     */
    private fun addThreeContent(thrList: List<GoodsThreeItemData>) {
        threeContentLayout?.removeAllViews()
        // setSelected returns false for every item, so the adapter marks nothing as checked on its
        // own; selection comes only from taps or the setSelected(0) call below.
        threeContentLayout?.adapter = object : TagAdapter<GoodsThreeItemData>(thrList) {
            // Returning false here leaves every top-tier item unselected when the adapter is
            // attached.
            override fun setSelected(position: Int, t: GoodsThreeItemData?): Boolean {
                return false
            }

            override fun getView(
                parent: FlowLayout?,
                position: Int,
                t: GoodsThreeItemData?
            ): View {
                val inflater =
                    LayoutInflater.from(parent?.context).inflate(
                        R.layout.online_shop_select_item,
                        threeContentLayout,
                        false
                    )
                val itemCheckBox: CheckBox? =
                    inflater.findViewById(R.id.item_check_box)
                itemCheckBox?.text = t?.name
                return inflater
            }
        }
        // Selected items get a checked box, the highlight color and their image; unselected ones
        // go back to gray.
        threeContentLayout?.adapter?.setOnCheckedChangeListener(object :
            TagAdapter.OnCheckedChangeListener {
            override fun onSelected(position: Int, view: View?) {
                val itemCheckBox: CheckBox? =
                    view?.findViewById(R.id.item_check_box)
                itemCheckBox?.isChecked = true
                loadShopImage(thrList[position].img_url)
                view?.let {
                    val itemCheckBox: CheckBox? =
                        it.findViewById<CheckBox>(R.id.item_check_box)
                    itemCheckBox?.setTextColor(
                        SkinManager.get().getColor(R.color.color_e85b46)
                    )
                }
            }

            override fun unSelected(position: Int, view: View?) {
                val itemCheckBox: CheckBox? =
                    view?.findViewById(R.id.item_check_box)
                itemCheckBox?.isChecked = false
                view?.let {
                    val itemCheckBox: CheckBox? =
                        it.findViewById<CheckBox>(R.id.item_check_box)
                    itemCheckBox?.setTextColor(
                        SkinManager.get().getColor(R.color.gray_333333)
                    )
                }
            }
        })
        // A new top choice clears the lower labels and all price state before the middle tier is
        // rebuilt, so no stale total from the previous branch survives.
        threeContentLayout?.setOnSelectListener { set ->
            twoSelectName = ""
            oneSelectName = ""
            priceStr = goodsInfo?.price_discount_range.toString()
            originalPriceStr = goodsInfo?.price_range.toString()
            discountPrice = 0f
            price = 0f
            originalPrice = 0f
            // The selection set has one element at most, since its first element is the only one
            // read.
            if (set.size > 0) {
                addTwoContent(thrList[set.elementAt(0)].two_list, false)
                threeSelectName = "\"" + thrList[set.elementAt(0)].name + "\""
            } else {
                // Deselecting rebuilds the middle tier from the first top entry and resets the
                // quantity to 1.
                addTwoContent(thrList[0].two_list, false)
                threeSelectName = ""
                resetNum()
            }
            upDateSelectInfoAndPrice()
        }
        // The middle tier is filled from the first entry before index 0 is marked selected in the
        // top tier.
        addTwoContent(thrList[0].two_list, false)
        threeContentLayout?.setSelected(0)
    }

    /**
     * isNeedCheckFirst preselects the first middle option; setData passes true for type "3", while
     * the top tier passes false so the user must pick.
     */
    private fun addTwoContent(twoList: List<GoodsTwoItemData>, isNeedCheckFirst: Boolean) {
        twoContentLayout?.removeAllViews()
        // Like the top tier, the adapter itself preselects nothing.
        twoContentLayout?.adapter = object : TagAdapter<GoodsTwoItemData>(twoList) {
            override fun setSelected(position: Int, t: GoodsTwoItemData?): Boolean {
                return false
            }

            override fun getView(
                parent: FlowLayout?,
                position: Int,
                t: GoodsTwoItemData?
            ): View {
                val inflater =
                    LayoutInflater.from(parent?.context).inflate(
                        R.layout.online_shop_select_item,
                        twoContentLayout,
                        false
                    )
                val itemCheckBox: CheckBox? =
                    inflater.findViewById(R.id.item_check_box)
                itemCheckBox?.text = t?.name
                return inflater
            }
        }
        twoContentLayout?.adapter?.setOnCheckedChangeListener(object :
            TagAdapter.OnCheckedChangeListener {
            override fun onSelected(position: Int, view: View?) {
                val itemCheckBox: CheckBox? =
                    view?.findViewById(R.id.item_check_box)
                itemCheckBox?.isChecked = true
                view?.let {
                    val itemCheckBox: CheckBox? =
                        it.findViewById<CheckBox>(R.id.item_check_box)
                    itemCheckBox?.setTextColor(
                        SkinManager.get().getColor(R.color.color_e85b46)
                    )
                }
                loadShopImage(twoList[position].img_url)
            }

            override fun unSelected(position: Int, view: View?) {
                val itemCheckBox: CheckBox? =
                    view?.findViewById(R.id.item_check_box)
                itemCheckBox?.isChecked = false
                view?.let {
                    val itemCheckBox: CheckBox? =
                        it.findViewById<CheckBox>(R.id.item_check_box)
                    itemCheckBox?.setTextColor(
                        SkinManager.get().getColor(R.color.gray_333333)
                    )
                }
            }
        })
        // While the top tier is visible but empty, the tap is undone, the leaf tier shows the
        // first entry's items and the user is asked to choose the top tier first.
        twoContentLayout?.setOnSelectListener { set ->
            if (conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_three_layout)?.visibility == View.VISIBLE &&
                threeContentLayout?.selectedList?.size == 0
            ) {
                set.clear()
                twoContentLayout?.adapter?.setSelectedList(set)
                // The leaf tier is rebuilt here even though the tap was rejected, so it still
                // shows items for the first middle option.
                addOneContent(twoList[0].three_list, false)
                ToastUtils.showShort("请选择$threeType")
                return@setOnSelectListener
            }
            // Clears the leaf label and price state, then rebuilds the leaf tier for the new
            // choice, which drops any earlier leaf selection.
            oneSelectName = ""
            priceStr = goodsInfo?.price_discount_range.toString()
            originalPriceStr = goodsInfo?.price_range.toString()
            discountPrice = 0f
            price = 0f
            originalPrice = 0f
            if (set.size > 0) {
                addOneContent(twoList[set.elementAt(0)].three_list, false)
                twoSelectName = "\"" + twoList[set.elementAt(0)].name + "\""
            } else {
                addOneContent(twoList[0].three_list, false)
                twoSelectName = ""
                resetNum()
            }
            upDateSelectInfoAndPrice()
        }
        // An empty twoList leaves the leaf tier as it was; the listener and isNeedCheckFirst still
        // assume at least one entry.
        if (twoList.isNotEmpty()) {
            addOneContent(twoList[0].three_list, false)
        }
        // Preselects the first middle option when the caller asks for it.
        if (isNeedCheckFirst) {
            twoContentLayout?.setSelected(0)
        }
    }

    /**
     * Builds the leaf tier. Any item with is_all "1" turns on multi-select, and the last such item
     * becomes the "all" entry.
     */
    private fun addOneContent(oneList: List<GoodsOneItemData>, isNeedCheckFirst: Boolean) {
        // isSingleSelect and allItemPosition are captured by the listener below and stay fixed for
        // this adapter.
        var isSingleSelect = true
        var allItemPosition = -1
        run {
            oneList.forEachIndexed { index, y ->
                if (y.is_all == "1") {
                    isSingleSelect = false
                    allItemPosition = index
                }
            }
        }
        // One item at most in single-select mode; -1 lifts the cap once an "all" item exists.
        if (isSingleSelect) {
            oneContentLayout?.setMaxSelectCount(1)
        } else {
            oneContentLayout?.setMaxSelectCount(-1)
        }
        oneContentLayout?.removeAllViews()
        oneContentLayout?.adapter = object : TagAdapter<GoodsOneItemData>(oneList) {
            override fun setSelected(position: Int, t: GoodsOneItemData?): Boolean {
                return false
            }

            override fun getView(
                parent: FlowLayout?,
                position: Int,
                t: GoodsOneItemData?
            ): View {
                val inflater =
                    LayoutInflater.from(parent?.context).inflate(
                        R.layout.online_shop_select_item,
                        oneContentLayout,
                        false
                    )
                val itemCheckBox: CheckBox? =
                    inflater.findViewById(R.id.item_check_box)
                itemCheckBox?.text = t?.property_name
                return inflater
            }
        }
        oneContentLayout?.adapter?.setOnCheckedChangeListener(object :
            TagAdapter.OnCheckedChangeListener {
            override fun onSelected(position: Int, view: View?) {
                val itemCheckBox: CheckBox? =
                    view?.findViewById(R.id.item_check_box)
                itemCheckBox?.isChecked = true
                loadShopImage(oneList[position].img_url)
                view?.let {
                    val itemCheckBox: CheckBox? =
                        it.findViewById<CheckBox>(R.id.item_check_box)
                    itemCheckBox?.setTextColor(
                        SkinManager.get().getColor(R.color.color_e85b46)
                    )
                }
            }

            override fun unSelected(position: Int, view: View?) {
                val itemCheckBox: CheckBox? =
                    view?.findViewById(R.id.item_check_box)
                itemCheckBox?.isChecked = false
                view?.let {
                    val itemCheckBox: CheckBox? =
                        it.findViewById<CheckBox>(R.id.item_check_box)
                    itemCheckBox?.setTextColor(
                        SkinManager.get().getColor(R.color.gray_333333)
                    )
                }
            }
        })
        // Lives as long as this adapter's listener: true right after the selection was collapsed
        // to the "all" item, so the next change is read as a move away from it.
        var isNeedRemove = false
        // Runs on every change of the leaf selection; it enforces stock and the "all" rules, then
        // recomputes labels and prices.
        oneContentLayout?.setOnSelectListener { set ->
            if (conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_two_layout)?.visibility == View.VISIBLE &&
                twoContentLayout?.selectedList?.size == 0
            ) {
                set.clear()
                oneContentLayout?.adapter?.setSelectedList(set)
                ToastUtils.showShort("请选择$twoType")
                return@setOnSelectListener
            }
            // Single-select keeps currentNum unless it exceeds the new stock; only the
            // multi-select branch resets it to 1.
            if (isSingleSelect) {
                // The limit is cleared first, so choosing an item that is not stock-counted
                // removes any earlier limit.
                maxBuyNum = Int.MAX_VALUE
                if (set.isEmpty()) {
                    LogUtils.d("----------item--------->选中的数据为空")
                } else {
                    LogUtils.d("----------item--------->选中的下标${set.elementAt(0)}")
                    oneList[set.elementAt(0)].let { item ->
                        if (item.is_count == "1") {
                            maxBuyNum = item.count.toInt()
                            // A stock of "0" shows count_alert, or "库存不足" when that is empty, and
                            // undoes the pick.
                            if (item.count == "0") {
                                ToastUtils.showShort(if (!item.count_alert.isNullOrEmpty()) item.count_alert else "库存不足")
                                set.clear()
                                oneContentLayout?.adapter?.setSelectedList(set)
                                maxBuyNum = Int.MAX_VALUE
                            } else if (maxBuyNum in 1 until currentNum) {
                                currentNum = maxBuyNum
                                conView?.findViewById<TextView>(R.id.shop_detail_dialog_buy_num)?.text = "$currentNum"
                            }
                        }
                    }
                }
            } else {
                // Every multi-select change sets the quantity back to 1 and works out the limit
                // again from scratch.
                resetNum()
                maxBuyNum = Int.MAX_VALUE
                // Visits items in list order; only stock-counted items below the current limit can
                // lower it.
                oneList.forEachIndexed { index, item ->
                    if (item.is_count == "1") {
                        if (item.count.toInt() < maxBuyNum) {
                            // A selected item with no stock is removed from the set and the
                            // adapter is given the reduced set.
                            if (set.contains(index) && item.count == "0") {
                                ToastUtils.showShort(if (!item.count_alert.isNullOrEmpty()) item.count_alert else "库存不足")
                                HashSet<Int>().also { temp ->
                                    for (value in set) {
                                        if (value != index) {
                                            temp.add(value)
                                        }
                                    }
                                }.let { temp ->
                                    set.clear()
                                    set.addAll(temp)
                                    oneContentLayout?.adapter?.setSelectedList(set)
                                }
                            }
                            // The limit is the smallest stock among selected counted items; stocks
                            // 5 and 2 give 2.
                            if (set.contains(index)) {
                                maxBuyNum = minOf(item.count.toInt(), maxBuyNum)
                            }
                        }
                    }
                }
                LogUtils.d("选中的数据-------->$set")
                LogUtils.d("maxBuyNum-------->$maxBuyNum")
                // The "all" entry is exclusive. Tapping it while the last change did not collapse
                // the selection leaves only the "all" entry selected.
                if (set.isNotEmpty()) {
                    var removeItem = -1
                    for (item in set) {
                        LogUtils.d(" 集合中的元素 ---> ${item.toString()}   是否是is all --->${oneList[item].is_all}")
                        if (oneList[item].is_all == "1") {
                            removeItem = item
                        }
                    }
                    if (removeItem != -1 && !isNeedRemove) {
                        set.clear()
                        set.add(removeItem)
                        isNeedRemove = true
                        oneContentLayout?.adapter?.setSelectedList(set)
                    } else {
                        // Otherwise the "all" entry, if present, is dropped (-1 removes nothing).
                        // If every other item is then selected, and there are at least two, the
                        // set collapses back to "all". Example with items 1, 2, 3 and "all": tap
                        // "all" gives {all}; tap 1 gives {1}; add 2 and 3 and the set becomes
                        // {all}.
                        isNeedRemove = false
                        set.remove(removeItem)
                        if (set.size > 1 && set.size == oneList.filter { it.is_all != "1" }.size) {
                            set.clear()
                            set.add(allItemPosition)
                            isNeedRemove = true
                        }
                        oneContentLayout?.adapter?.setSelectedList(set)
                    }
                } else {
                    isNeedRemove = false
                }
            }
            // Runs after every accepted change, including single-select and undone picks, so
            // labels and prices follow the adapter's selection.
            getSelectStr(oneList)
        }
        // Preselects the first leaf item for types "1" and "2".
        if (isNeedCheckFirst) {
            oneContentLayout?.setSelected(0)
        }
    }

    /**
     * Sets the quantity and its label back to 1 together so they stay in step.
     */
    private fun resetNum() {
        val buyNumTv =
            conView?.findViewById<TextView>(R.id.shop_detail_dialog_buy_num)
        buyNumTv?.text = "1"
        currentNum = 1
    }

    /**
     * Rebuilds oneSelectName, price, originalPrice, discountPrice and qqtIdSet from the leaf
     * tier's current selection and redraws the price area.
     */
    private fun getSelectStr(oneList: List<GoodsOneItemData>) {
        oneSelectName = ""
        // Goods-level defaults used when nothing is selected: the group price when isGroup, else
        // the discounted range, with the full price range as original price.
        goodsInfo?.let {
            priceStr = if (isGroup) {
                it.groupon_price.checkNullOrEmptyReturn0()
            } else {
                it.price_discount_range
            }
            originalPriceStr = it.price_range
        }
        price = 0f
        discountPrice = 0f
        originalPrice = 0f
        // Cleared every time, so only deductions found in this run reach the order page.
        qqtIdSet.clear()

        var hasQTT = false
        val qttList = arrayListOf<GoodsOneItemData>()
        var maxQTTOldMoney = "0"
        // A null selection list leaves the goods-level defaults and zero sums in place.
        oneContentLayout?.selectedList?.let { itr ->
            if (itr.isNotEmpty()) {
                priceStr = ""
                originalPriceStr = ""
            }
            for (i in 0 until itr.size) {
                // Selected positions index into oneList, the same list the adapter was built from.
                val y = oneList[itr.elementAt(i)]
                // QTT items are gathered only for non-group purchases of goods whose is_groupon()
                // is not "1".
                if (!isGroup && "1" != goodsInfo?.is_groupon()) {
                    if (y.is_qtt_new == "1" || y.is_qtt_new == "2" || y.is_qtt_new == "3") {
                        hasQTT = true
                        qttList.add(y)
                    }
                }

                // Builds one quoted label: items A and B give "A/B" inside double quotes.
                if (i == 0) {
                    oneSelectName = "\""
                }
                oneSelectName += y.property_name
                if (i != itr.size - 1) {
                    oneSelectName += "/"
                }
                if (i == itr.size - 1) {
                    oneSelectName += "\""
                }

                // Unit price: group_price when isGroup; otherwise price_discount, or price when
                // the discount field reads "0". For example A (price 100, discount 80) and B
                // (price 50, discount "0") give price 130 and originalPrice 150.
                price += if (isGroup) {
                    y.group_price.checkNullOrEmptyReturn0().toFloat()
                } else {
                    if (y.price_discount.checkNullOrEmptyReturn0() == "0") {
                        y.price?.checkNullOrEmptyReturn0()?.toFloat() ?: 0f
                    } else {
                        y.price_discount?.toFloat() ?: 0f
                    }
                }
                originalPrice += y.price?.checkNullOrEmptyReturn0()?.toFloat() ?: 0f
            }
            // Deduction needs at least one selected QTT item, and the goods must not be a group
            // purchase.
            if (!isGroup && "1" != goodsInfo?.is_groupon() && hasQTT && qttList.size > 0) {
                // When the goods itself is not a QTT product, each selected QTT item is matched
                // with every old order of the same is_qtt_new whose money is below the item's
                // price, and each match adds that money to the deduction.
                if ("1" != goodsInfo?.is_qtt_new() && "2" != goodsInfo?.is_qtt_new() && "3" != goodsInfo?.is_qtt_new()) {
                    for (index in qttList) {
                        val qttPrice = if (index.price_discount.checkNullOrEmptyReturn0() == "0") {
                            index.price.checkNullOrEmptyReturn0()
                        } else {
                            index.price_discount
                        } ?: "0"
                        goodsInfo?.goods_order?.forEach {
                            // Item price 80 with matching orders of 30 and 100 adds only 30, since
                            // 80 is not above 100.
                            if (index.is_qtt_new == it.is_qtt_new && qttPrice.toFloat() > (it.money?.checkNullOrEmptyReturn0()?.toFloat() ?: 0f)) {
                                qqtIdSet.add(index.is_qtt_new)
                                discountPrice += (it.money?.checkNullOrEmptyReturn0()?.toFloat() ?: 0f)
                            }
                        }
                    }
                } else {
                    if (goodsInfo?.goods_order != null) {
                        // lowest matching old-order amount is used for deduction
                        val oo = goodsInfo?.goods_order?.filter { it.is_qtt_new == goodsInfo?.is_qtt_new() && it.money.checkNullOrEmptyReturn0() != "0" }?.minByOrNull {
                            it.money.checkNullOrEmptyReturn0().toFloat()
                        }
                        if (null != oo) {
                            maxQTTOldMoney = oo.money ?: "0"
                        }
                    }

                    // For a QTT product the deduction is one old-order amount; it is dropped when
                    // it is 0 or at least the selection's unit price, for example amount 30
                    // against price 130 keeps 30.
                    val maxQTTOldMoney1 = maxQTTOldMoney.toFloat()
                    discountPrice = maxQTTOldMoney1
                    if (price <= maxQTTOldMoney1 || maxQTTOldMoney1 <= 0) {
                        discountPrice = 0f
                    } else {
                        qqtIdSet.add(goodsInfo?.is_qtt_new())
                    }
                }
            }

            // Totals use the same +0.001 and one-decimal rounding as calculateBuyNum, multiplied
            // by the current quantity.
            priceStr = BigDecimal(price * currentNum + 0.001).setScale(1, RoundingMode.HALF_UP).toDouble().toFloat().toString()
            originalPriceStr = BigDecimal(originalPrice * currentNum + 0.001).setScale(1, RoundingMode.HALF_UP).toDouble().toFloat().toString()
            // With nothing selected the label is cleared and the goods-level price strings are
            // restored, so the display falls back to ranges.
            if (itr.size == 0) {
                oneSelectName = ""
                priceStr = if (isGroup) {
                    goodsInfo?.groupon_price
                } else {
                    goodsInfo?.price_discount_range
                }.checkNullOrEmptyReturn0()
                originalPriceStr = goodsInfo?.price_range.checkNullOrEmptyReturn0()
            }
        }
        LogUtils.d("------------最后的str------->$oneSelectName")
        // The payable figure is unit sum × quantity − deduction, for example 130 × 1 − 30 = 100.0.
        upDateSelectInfoAndPrice(
            BigDecimal(discountPrice + 0.001).setScale(1, RoundingMode.HALF_UP).toDouble()
                .toFloat(),
            BigDecimal(price * currentNum - discountPrice + 0.001).setScale(
                1,
                RoundingMode.HALF_UP
            ).toDouble().toFloat()
        )
    }

    /**
     * true 符合购买条件
     * false 不符合
     */
    private fun hintInfo(): Boolean {
        // Checks tiers from the top down and reports only the first missing choice; the top and
        // middle tiers count only while their layouts are visible.
        var type: String? = null
        if (conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_three_layout)?.visibility == View.VISIBLE &&
            threeContentLayout != null && threeContentLayout?.selectedList?.size == 0
        ) {
            type = threeType
            val scrollView = conView?.findViewById<NestedScrollView>(R.id.scroll_view)
            val srcView = conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_three_layout)
            scrollToView(scrollView, srcView)
        } else if (conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_two_layout)?.visibility == View.VISIBLE &&
            twoContentLayout != null && twoContentLayout?.selectedList?.size == 0
        ) {
            type = twoType
            val scrollView = conView?.findViewById<NestedScrollView>(R.id.scroll_view)
            val srcView = conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_two_layout)
            scrollToView(scrollView, srcView)
        } else if (oneContentLayout != null && oneContentLayout?.selectedList?.size == 0) {
            type = if (oneType.checkEmpty()) "商品" else oneType
            val scrollView = conView?.findViewById<NestedScrollView>(R.id.scroll_view)
            val srcView = conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_one_layout)
            scrollToView(scrollView, srcView)
        } else {
            return true
        }
        // An empty tier title gives no prompt name, so the purchase is allowed even though that
        // tier has no selection.
        if (TextUtils.isEmpty(type)) {
            LogUtils.d("------选中了")
            return true
        } else {
            ToastUtils.showShort("请选择$type")
            LogUtils.d("------未选中")
        }
        return false
    }

    private fun scrollToView(scrollView: NestedScrollView?, srcView: LinearLayout?) {
    }

    /**
     * Must be set before a whereFrom 0 purchase, because the buy click then reaches the listener
     * through a safe call.
     */
    fun setCheckAlreadyBuyListener(listener: CheckAlreadyBuy) {
        this.checkAlreadyBuy = listener
    }

    /**
     * Public form of the navigation path used when whereFrom is not 0: it checks the selection
     * with hintInfo, sends the same data to the confirm-order page, clears the tiers and
     * dismisses.
     */
    fun goToNext() {
        if (hintInfo()) {
            var threePosition = -1
            var twoPosition = -1
            val onePosition = ArrayList<GoodsOneItemData>()
            onePosition.clear()
            if (threeContentLayout != null && !(threeContentLayout!!.selectedList == null || threeContentLayout!!.selectedList.size == 0)) {
                val indexSet: Set<Int> = threeContentLayout!!.selectedList
                threePosition = indexSet.elementAt(0)
            }
            if (twoContentLayout != null && !(twoContentLayout!!.selectedList == null || twoContentLayout!!.selectedList.size == 0)) {
                val indexSet: Set<Int> = twoContentLayout!!.selectedList
                twoPosition = indexSet.elementAt(0)
            }
            if (oneContentLayout != null && !(oneContentLayout!!.selectedList == null || oneContentLayout!!.selectedList.size == 0)) {
                val indexSet: Set<Int> = oneContentLayout!!.selectedList
                for (i in 0 until indexSet.size) {
                    onePosition.add(oneContentLayout!!.adapter.getItem(indexSet.elementAt(i)) as GoodsOneItemData)
                }
            }
            // Arguments are the same as in onClick, so both purchase paths give the order page
            // identical data.
            ARouterUtils.gotoConfirmOrderWithAgreement(
                currentNum,
                goodsInfo,
                "已选:$threeSelectName$twoSelectName$oneSelectName", maxBuyNum,
                onePosition, isGroup, groupActivityId, appId, appType,
                tempImg, discountPrice,
                qqtIdSet.joinToString(",")
            )?.navigation(mContext ?: context)
            threeContentLayout?.removeAllViews()
            twoContentLayout?.removeAllViews()
            oneContentLayout?.removeAllViews()
            dismiss()
        }
    }

    /**
     * Read only when the buy button is clicked; see whereFrom.
     */
    fun setWhereFrom(from: Int) {
        whereFrom = from
    }

    /**
     * Sets the check box text, then centers it for one line or aligns it to the start for more
     * lines.
     */
    @SuppressLint("SetTextI18n")
    fun changeText(content: String, checkBox: CheckBox) {
        checkBox.text = content
        try {
            var h: Int
            h = checkBox.lineCount
            // Before layout lineCount is 0, so the line count is estimated from the width of one
            // CJK character measured with the box's paint.
            if (checkBox.lineCount == 0) {
                val floatW = checkBox.paint.measureText("测")
                // Characters per line = floor((screen width − 65dp) / character width); for
                // example 885 px of room and 42 px per character give 21.
                val num =
                    floor(((ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(65f)) / floatW).toDouble())
                // Lines = ceil(length / per line); 30 characters at 21 per line give 2, which
                // selects start alignment.
                h = ceil(content.length / num).toInt()
            }
            checkBox.gravity =
                if (h > 1) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.CENTER
        } catch (e: Exception) {
        }
    }


    /**
     * Null or empty URLs are ignored, so the previous image and tempImg stay in place.
     */
    private fun loadShopImage(url: String?) {
        if (!url.isNullOrEmpty()) {
            // Recorded before loading so the order page gets the image the user last saw.
            tempImg = url
            conView?.findViewById<RoundedImageView>(R.id.shop_detail_dialog_goods_img)?.let {
                it.applyNightMode()
                GlideApp.with(it.context)
                    .load(url)
                    .apply(RequestOptions().centerCrop())
                    .into(it)

                // Tapping the image opens a preview of this URL, using mContext.
                it.clickWithTrigger {
                    mContext?.let { it1 -> ImageShowUtils.showPreviewImg(it1, it, url, false) }
                }
            }
        }
    }

    /**
     * Called for whereFrom 0 with the comma-joined property ids of the chosen leaf items, the
     * group flag and the group activity id.
     */
    interface CheckAlreadyBuy {
        fun checkBuy(property_id: String, isGroup: Boolean, groupActivityId: String?)
    }
}
