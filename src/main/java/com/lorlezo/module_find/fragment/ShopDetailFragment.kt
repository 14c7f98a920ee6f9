package com.lorlezo.module_find.fragment

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.LeadingMarginSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.aliyunplayer.constants.PlayParameter
import com.lorlezo.aliyunplayer.fragment.FragmentShopDetailsBanner
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.adapter.GoodsDetailCommentAdapter
import com.lorlezo.lib_model.adapter.ShopDetailContentAdapter
import com.lorlezo.lib_model.adapter.ViewPager2FragmentAdapter
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.app.TabEntity
import com.lorlezo.lib_model.bean.course.GroupMemberBean
import com.lorlezo.lib_model.bean.course.ItemLiveBean
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.GoodsOneItemData
import com.lorlezo.lib_model.bean.find.ItemShopPropertyBean
import com.lorlezo.lib_model.bean.find.NewGoodsDetailBean
import com.lorlezo.lib_model.bean.find.ShopAlreadyButData
import com.lorlezo.lib_model.dialog.CourseShopDetailBuyDialog
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.extensions.topMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.help.CourseHelper
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.lib_model.util.FragmentUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.viewmodel.ShopViewModel
import com.lorlezo.lib_model.widget.ClickLinearLayout
import com.lorlezo.lib_model.widget.PopShopBuyListBuilder
import com.lorlezo.lib_model.widget.RatioRelativeLayout
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.lib_model.widget.group_buy.CommonBuyBottomLayout
import com.lorlezo.lib_model.widget.group_buy.CommonBuyStatusLayout
import com.lorlezo.lib_model.widget.group_buy.GroupBuyMemberLayout
import com.lorlezo.lib_model.widget.group_buy.GroupBuyPriceLayout
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_find.R
import com.lorlezo.module_find.adapter.ShopLiveListAdapter
import com.lorlezo.module_find.adapter.ShopTrySeeMenuAdapter
import com.lorlezo.module_find.adapter.ShopVideoListAdapter
import com.lorlezo.module_find.contract.ShopDetailContract
import com.lorlezo.module_find.presenter.ShopDetailPresenter
import com.wind.me.xskinloader.SkinManager
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.io.Serializable
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.fragment_shop_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the contract View for ShopDetailPresenter, as the buy dialog's already-bought check
 * callback, and as the click listener for both bottom bars, so all purchase-related UI events end
 * up in this class.
 */
class ShopDetailFragment : BasePresenterFragment<String, ShopDetailContract.View, ShopDetailContract.Presenter>()
    ,ShopDetailContract.View,CourseShopDetailBuyDialog.CheckAlreadyBuy,CommonBuyBottomLayout.OnBottomButtonClickListener
        ,CommonBuyStatusLayout.OnBottomClickListener{

    // One presenter instance returned by getPresenter, so the base class and this fragment talk to
    // the same object and share its info, appId, appType and qttId.
    var mPresenter = ShopDetailPresenter()
    // Tab titles by position; the indices must match the when-branches in onTabSelect and the
    // positions chosen in onScrollChange. updateGoodsInfo swaps in a four-entry array when there
    // is catalogue data, and this code has no path back to three entries.
    var titleList = arrayOf("商品","评价","详情")
    // Inflated in initRecycleView and added as the adapter header; it is null before that, which
    // is why every lookup goes through ?. and why addListener must run after initRecycleView.
    private var mHeaderView : View ?= null
    // Footer of the main list; holds the common-problem rows rebuilt in updateGoodsInfo.
    private var mFooterView : View ?= null

    // Created in buyNow only for goods that are not single goods; buy() calls goToNext on it when
    // buyType is 1, and onConfigurationChanged resizes it while it is showing.
    var buyDialog:CourseShopDetailBuyDialog? = null

    // True only while onScrollChange runs; onTabSelect returns early when set, so a tab change
    // caused by scrolling does not start another scroll.
    var isSlide: Boolean = false
    var isTabClick: Boolean = false
    // Running sum of every dy reported by onScrolled, treated as the list's offset from the top;
    // tab targets are computed as sectionTop - titleHeight - scrollTotalY, e.g. 1200 - 150 - 300
    // gives scrollBy 750. Reset to 0 by the back-to-top button.
    private var scrollTotalY = 0//总y轴滑动距离
    // Created in initView with the host activity; used for the share popup and for unlocking free
    // goods.
    private var unlockHelper : UnlockHelper ? = null
    // Main list adapter; its data are the goods' content image URLs, with mHeaderView above them
    // and mFooterView below.
    var mContentAdapter = ShopDetailContentAdapter()
    // Banner pages rebuilt by getBannerImgList on each call and cleared in onDestroyView.
    private val bannerFragments = mutableListOf<Fragment>()
    // Scoped to the activity, so other fragments of the same activity see the same instance and
    // its mTryToSeePlay LiveData.
    private var viewModel: ShopViewModel? = null
    // Page callback for the banner ViewPager2; keeps the "n/total" counter in step with the page
    // shown.
    var mPagerChangeListener = BannerPagerChangeListener(this)
    // Review list inside the header; fed with at most the first three comments.
    var commentAdapter = GoodsDetailCommentAdapter()
    // Created on first use; an item click opens the try-see video at the clicked position through
    // goToTrySee.
    val trySeeAdapter:ShopTrySeeMenuAdapter by lazy {
        ShopTrySeeMenuAdapter().apply {
            setOnItemClickListener { _, _, position ->
                goToTrySee(position)
            }
        }
    }
    // Live list inside the header; setExpendStatus toggles how many rows it shows.
    var mLiveAdapter = ShopLiveListAdapter()
    // Course catalogue inside the header; also reports video clicks through setVideoPlayListener.
    var mCourseAdapter = ShopVideoListAdapter(mutableListOf())
    //0：直接下单，1：通过属性弹窗购买
    var buyType = 0

    // Runs at construction, before any view exists, and resets a static flag of the player library
    // each time a new fragment is built.
    init {
        PlayParameter.IS_ORIENTATION = false
    }

    // Hands the shared mPresenter to the base class instead of creating a second one.
    override fun getPresenter(): ShopDetailPresenter {
        return mPresenter
    }

    // Layout whose synthetic views (shop_tab_layout, shop_detail_goods_detail_recycle and the
    // rest) are used directly below.
    override fun initLayoutId(): Int {
        return R.layout.fragment_shop_detail
    }

    // Order matters here: initRecycleView inflates the header, the icon tints and addListener then
    // look views up in it, and the scroll listener is attached last.
    override fun initView() {
        // Uses mActivity as the owner, so the view model outlives this fragment's view.
        viewModel = ViewModelProvider(mActivity).get(ShopViewModel::class.java)
        // Makes the fading tab bar exactly as tall as status bar plus action bar, only when the
        // parent is a RelativeLayout.
        val llp = shop_tab_layout.layoutParams
        if(llp is RelativeLayout.LayoutParams){
            llp.height = BarUtils.getStatusBarHeight()+BarUtils.getActionBarHeight()
        }
        // Pushes the title row below the status bar so it is not drawn under it.
        shop_detail_title_layout.topMarginStatusBarHeight()
        // Starts fully transparent; onScrollChange raises the alpha as the user scrolls down.
        shop_tab_layout.alpha = 0f
        initRecycleView()
        // Both expand arrows take their tint from the skin colour, so they follow the active skin.
        mHeaderView?.findViewById<ImageView>(R.id.iv_s_expend)?.backgroundTintList = ColorStateList.valueOf(
            SkinManager.get().getColor(
            R.color.gray_999999))
        mHeaderView?.findViewById<ImageView>(R.id.iv_c_expend)?.backgroundTintList = ColorStateList.valueOf(
            SkinManager.get().getColor(
            R.color.gray_999999))
        // Needs mActivity, so it is built here rather than as a field initializer.
        unlockHelper = UnlockHelper(mActivity)
        val list = arrayListOf<TabEntity>()
        for(index in titleList.indices){
            list.add(TabEntity(titleList[index],0,0))
        }
        addListener()
        // Kept in scollLis so onDestroyView can remove the same instance from the list.
        scollLis = RecyclerScrollLis(this)
        shop_detail_goods_detail_recycle.addOnScrollListener(scollLis!!)
        // Tab clicks scroll the main list to a header section; each target is that section's top
        // minus the title bar height minus the current offset.
        shop_detail_title_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                //如果不是手动点击的tab选中，则不做滚动到指定位置
                if (isSlide) {
                    return
                }
                isTabClick = true
                mHeaderView?.let {
                    val rvTry = it.findViewById<RecyclerView>(R.id.rv_s_try_see)
                    val llLive = it.findViewById<LinearLayout>(R.id.ll_m_l_layout)
                    val llCourse = it.findViewById<LinearLayout>(R.id.ll_m_c_layout)
                    val llComment = it.findViewById<ClickLinearLayout>(R.id.shop_detail_comment_layout)
                    val llContent = it.findViewById<LinearLayout>(R.id.shop_detail_content_layout)
                    // Stops any fling first so its remaining motion does not add to the manual
                    // scrollBy.
                    shop_detail_goods_detail_recycle.stopScroll()
                    when (position) {
                        // Position 1 scrolls the reviews block to just below the title bar.
                        1 -> {
                            shop_detail_goods_detail_recycle.scrollBy(
                                0,  llComment.top - rl_title_con.height - scrollTotalY)
                        }
                        // What tab 2 means depends on the tab count: with three tabs it is the
                        // details block, with four it is the catalogue.
                        2 -> {
                            if (shop_detail_title_tab.tabCount <= 3) {
                                //没目录
                                shop_detail_goods_detail_recycle.scrollBy(
                                    0,
                                    llContent.top - rl_title_con.height - scrollTotalY
                                )
                            }else{
                                //有目录
                                if(rvTry.visibility == View.VISIBLE){
                                    //有试看
                                    shop_detail_goods_detail_recycle.scrollBy(
                                        0,
                                        rvTry.top - rl_title_con.height - scrollTotalY
                                    )
                                }else if(llLive.visibility == View.VISIBLE){
                                    //有直播
                                    shop_detail_goods_detail_recycle.scrollBy(
                                        0,
                                        llLive.top - rl_title_con.height - scrollTotalY
                                    )
                                }else{
                                    //有课程
                                    shop_detail_goods_detail_recycle.scrollBy(
                                        0,
                                        llCourse.top - rl_title_con.height - scrollTotalY
                                    )
                                }

                            }
                        }
                        // Only reachable in the four-tab layout, where index 3 is the details
                        // block.
                        3 -> {
                            shop_detail_goods_detail_recycle.scrollBy(
                                0,
                                llContent.top - rl_title_con.height - scrollTotalY
                            )
                        }
                        // Reuses the back-to-top button so tab 0 also resets scrollTotalY and the
                        // title bar state.
                        0 -> {
                            tv_to_top.performClick()
                        }
                        else -> {}
                    }
                }
                isTabClick = false

            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Both bottom bars get this fragment as their click listener; their callbacks are the
        // on...Click overrides below.
        shop_detail_bottom_layout.init(this)
        layout_bottom_status.init(this)
        // Bound to viewLifecycleOwner so it stops when the view is destroyed; any emission plays
        // the first try-see item and the Boolean value is ignored.
        viewModel?.mTryToSeePlay?.observe(viewLifecycleOwner, Observer<Boolean> {
            goToTrySee(0)
        })
    }

    // Called by the presenter with the loaded detail; rebuilds the tabs and every header and
    // footer section, then picks the bottom bar state. The purchase checks at the end read
    // mPresenter.info rather than info, so the presenter must already hold the same data.
    override fun updateGoodsInfo(info: NewGoodsDetailBean) {
        // Tab entries are rebuilt from titleList, after it may have been swapped for the
        // four-entry version.
        val tabList = ArrayList<CustomTabEntity>()
        //这里如果有试看，直播，目录才显示目录
        if(info.try_see.isNotEmpty() || info.course.isNotEmpty() || info.live.isNotEmpty()){
            titleList = arrayOf("商品","评价","目录","详情")
        }
        for(index in titleList.indices){
            tabList.add(TabEntity(titleList[index],0,0))
        }
        shop_detail_title_tab.setTabData(tabList)
        // The catalogue tab (index 2) gets its title rebuilt as text, five spaces and an icon
        // centred on the text.
        if(shop_detail_title_tab.tabCount>3){
            shop_detail_title_tab.getTitleView(2)?.let {
                it.text = SpanUtils().append("目录").appendSpace(5).appendImage(
                        R.drawable.ico_course_buy_video, SpanUtils.ALIGN_CENTER).create()
            }
        }
        info.good_info?.let {
            // is_pay "0" puts the bottom bar in mode 0, anything else in mode 2; both pass the
            // discounted price range.
            if (it.is_pay() == "0") {
                shop_detail_bottom_layout.setData(0, it.price_discount_range)
            } else {
                shop_detail_bottom_layout.setData(2, it.price_discount_range)
            }
            // Rebuilds banner pages, page counter and adapter from the video and image lists.
            getBannerImgList(info)
            // An empty explain_aliyun_id hides the live entry at the top; otherwise a GIF is
            // loaded into its icon and the entry is shown.
            if(it.explain_aliyun_id.isNullOrEmpty()){
                mHeaderView?.findViewById<XUILinearLayout>(R.id.ll_top_live)?.apply {
                    gone()
                }
            }else{
                mHeaderView?.let { header->
                    header.findViewById<ImageView>(R.id.iv_shop_live)?.apply {
                        GlideApp.with(mActivity).asGif().load(R.drawable.gif_live).into(this)
                        applyNightMode()
                    }
                }
                mHeaderView?.apply {
                    findViewById<XUILinearLayout>(R.id.ll_top_live)?.apply {
                        visible()
                    }
                }
            }
            // The discounted range goes through formatPrice, the original range is shown as-is
            // with a strike-through.
            val priceCheap = it.price_discount_range
            mHeaderView?.findViewById<TextView>(R.id.shop_detail_discount_price)?.apply {
                text = FormatUtils.formatPrice(priceCheap)
            }
            val priceCheapGone = it.price_range
            mHeaderView?.findViewById<TextView>(R.id.shop_detail_price)?.apply {
                text = priceCheapGone
            }
            mHeaderView?.findViewById<TextView>(R.id.shop_detail_price)?.apply {
                // ORs in STRIKE_THRU_TEXT_FLAG so the other paint flags stay set.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            // With a recommend image, the name is shown only once Glide delivers it; until then
            // the name TextView keeps whatever text it held.
            if(it.recommend_img_url.checkNotEmpty()) {
                val target = object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        val drawable = resource
                        // Bounds must be set before draw(); the minimum size is used here while
                        // the margin width uses the intrinsic width.
                        drawable.setBounds(
                                0, 0, drawable.minimumWidth,
                                drawable.minimumHeight
                        )
                        // A leading-margin span reserves room before the first line of the name
                        // and draws the image in it.
                        val render = object : LeadingMarginSpan {
                            override fun getLeadingMargin(first: Boolean): Int {
                                // Only the first line is indented; e.g. a 60px image at 3x density
                                // gives 60 + 15 = 75px, and later lines start at 0.
                                return if (first) {
                                    drawable.intrinsicWidth + SizeUtils.dp2px(5f)
                                } else {
                                    0
                                }
                            }

                            override fun drawLeadingMargin(
                                    c: Canvas?,
                                    p: Paint?,
                                    x: Int,
                                    dir: Int,
                                    top: Int,
                                    baseline: Int,
                                    bottom: Int,
                                    text: CharSequence?,
                                    start: Int,
                                    end: Int,
                                    first: Boolean,
                                    layout: Layout?
                            ) {
                                // Draws only for the first line, at its left edge and top;
                                // save/restore keeps the translate from shifting later drawing.
                                if (first) {
                                    c!!.save()
                                    c.translate(x.toFloat(), top.toFloat())
                                    drawable.draw(c)
                                    c.restore()
                                }
                            }
                        }
                        // A zero-width space gives the span one invisible character to attach to,
                        // and the goods name is appended after it.
                        val builder = SpannableStringBuilder("\u200B")
                        builder.setSpan(
                                render,
                                0,
                                builder.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        val builder2 = SpannableStringBuilder(it.goods_name)
                        builder.append(builder2)
                        mHeaderView?.let { header->
                            header.findViewById<TextView>(R.id.shop_detail_name)?.apply {
                                text = builder
                            }
                        }
                    }
                }
                // Loads asynchronously into the target above; the span is built inside
                // onResourceReady.
                GlideApp.with(mActivity)
                        .load(it.recommend_img_url)
                        .into(target)
            }else{
                mHeaderView?.let { header->
                    header.findViewById<TextView>(R.id.shop_detail_name)?.apply {
                        text = it.goods_name
                    }
                }
            }
            // Without highlight text the whole highlight row is hidden; with text the row's image
            // still hides on its own when hlight_img is empty.
            if(it.hlight_content.isNullOrEmpty()){
                mHeaderView?.findViewById<LinearLayout>(R.id.ll_s_child_des)?.apply {
                    gone()
                }
            }else{
                mHeaderView?.findViewById<TextView>(R.id.tv_s_child_des)?.apply {
                    text = it.hlight_content
                }
                mHeaderView?.let { header->
                    header.findViewById<ImageView>(R.id.iv_s_child_des)?.apply {
                        //没有图片时隐藏
                        if(it.hlight_img.isNullOrEmpty()){
                            gone()
                        }else {
                            visible()
                            GlideApp.with(this).load(it.hlight_img).into(this)
                            applyNightMode()
                        }
                    }
                }
            }
            //在这里如果是拼团的商品要展示出来
            if(it.is_groupon() == "1"){
                mHeaderView?.let { header->
                    header.findViewById<GroupBuyPriceLayout>(R.id.gbp_layout)?.apply {
                        val groupCheap = it.groupon_price ?: "¥0"
                        val numberGroup = "${it.groupon_person_num}人拼团价"
                        val tag = it.group_lable_img
                        val priceGone = it.price_discount_range
                        setData(groupCheap,numberGroup, tag, priceGone, it.end_time
                                ?: "0", { })
                    }
                }
                mHeaderView?.apply {
                    findViewById<GroupBuyPriceLayout>(R.id.gbp_layout)?.apply {
                        visible()
                    }
                }
            }else{
                mHeaderView?.apply {
                    findViewById<GroupBuyPriceLayout>(R.id.gbp_layout)?.apply {
                        gone()
                    }
                }
            }
            //获取拼团公告
            mPresenter.getGroupBuyTipsList(it.goods_id)
            // Labels are joined with single spaces; a null set gives an empty string, which hides
            // both the service text and its divider.
            val goodsLable = it.label_set?.joinToString(" ") { label -> label } ?: ""
            if(goodsLable.isEmpty()){
                mHeaderView?.findViewById<TextView>(R.id.tv_s_service)?.apply {
                    gone()
                }
                mHeaderView?.findViewById<TextView>(R.id.tv_line_s_service)?.apply {
                    gone()
                }
            }else{
                mHeaderView?.findViewById<TextView>(R.id.tv_s_service)?.apply {
                    text = goodsLable
                }
                mHeaderView?.findViewById<TextView>(R.id.tv_s_service)?.apply {
                    visible()
                }
                mHeaderView?.findViewById<TextView>(R.id.tv_line_s_service)?.apply {
                    visible()
                }
            }
            //获取拼团成员列表
            mPresenter.getGroupBuyMemberList(it.goods_id,it.market_id)
            //设置底部常见问题
            mFooterView?.apply {
                //先清除以前的
                findViewById<LinearLayout>(R.id.ll_problem_list)?.apply {
                    // Old rows are removed first so repeated updateGoodsInfo calls do not stack
                    // duplicates.
                    removeAllViews()
                }
            }
            //设置常见问题
            if(it.common_problem.isNullOrEmpty()){
                mFooterView?.findViewById<LinearLayout>(R.id.ll_common_problem)?.visibility = View.GONE
            }else{
                mFooterView?.findViewById<LinearLayout>(R.id.ll_common_problem)?.visibility = View.VISIBLE
                // Each non-empty item becomes one row; the number comes from the index in the full
                // list, so ["a", "", "b"] gives rows "1." and "3.".
                it.common_problem?.forEachIndexed { index, item ->
                    if(!TextUtils.isEmpty(item)) {
                        val view = View.inflate(context, R.layout.layout_course_common_problem, null)
                        val tvIndex = view.findViewById<TextView>(R.id.tv_common_problem_index)
                        val tvParent = view.findViewById<TextView>(R.id.tv_common_problem_title)
                        val tvChild = view.findViewById<TextView>(R.id.tv_common_problem_content)
                        tvIndex.text = "${index+1}."
                        // An item with "||" is split into a title and content, and only the first
                        // two parts are used: "Q||A||B" shows Q and A. Items without it show a
                        // title only and leave the content view as inflated.
                        if(item.contains("||")){
                            if(item.split("||").size>1){
                                val parent = item.split("||")[0]
                                val child = item.split("||")[1]
                                tvParent.text = parent
                                tvChild.text = child
                                tvChild.visible()
                                //设置这个数据
                                mFooterView?.findViewById<LinearLayout>(R.id.ll_problem_list)?.apply {
                                    addView(view)
                                }
                            }
                        }else{
                            tvParent.text = item
                            //设置这个数据
                            mFooterView?.findViewById<LinearLayout>(R.id.ll_problem_list)?.apply {
                                addView(view)
                            }
                        }
                    }
                }
            }
            // A null or empty count is treated as "0" here; no reviews means the "no reviews" text
            // and hiding the count, more-link, tags and list.
            if("0" == it.comment_count.checkNullOrEmptyReturn0()){
                //评价为0
                mHeaderView?.apply {
                    // Both branches set the review header row to 52dp, and only when its parent is
                    // a LinearLayout.
                    findViewById<RelativeLayout>(R.id.shop_detail_comment_child_layout)?.layoutParams?.apply {
                        if(this is LinearLayout.LayoutParams){
                            height = SizeUtils.dp2px(52f)
                        }
                    }
                }
                mHeaderView?.findViewById<TextView>(R.id.shop_detail_comment)?.text = "暂无评价"
                mHeaderView?.findViewById<TextView>(R.id.shop_detail_comment_count)?.gone()
                mHeaderView?.let { header->
                    header.findViewById<LinearLayout>(R.id.shop_detail_more_comment_layout)?.apply {
                        gone()
                    }
                }
                mHeaderView?.let { header->
                    header.findViewById<TagFlowLayout>(R.id.tfl_comment)?.apply {
                        gone()
                    }
                }
                mHeaderView?.let { header->
                    header.findViewById<RecyclerView>(R.id.rv_comment)?.apply {
                        // linear() returns the RecyclerView itself, so gone() hides the list.
                        linear()?.apply {
                            gone()
                        }
                    }
                }
            }else{
                mHeaderView?.apply {
                    findViewById<RelativeLayout>(R.id.shop_detail_comment_child_layout)?.layoutParams?.apply {
                        if(this is LinearLayout.LayoutParams){
                            height = SizeUtils.dp2px(52f)
                        }
                    }
                }
                mHeaderView?.let { header->
                    header.findViewById<RecyclerView>(R.id.rv_comment)?.apply {
                        linear()?.apply {
                            visible()
                        }
                    }
                }
                mHeaderView?.let { header->
                    header.findViewById<TextView>(R.id.shop_detail_comment_count)?.apply {
                        visible()
                    }
                }
                mHeaderView?.findViewById<TextView>(R.id.shop_detail_comment_count)?.text = "(${it.comment_count})"
                if(it.comment_label.isNullOrEmpty()){
                    mHeaderView?.let { header->
                        header.findViewById<TagFlowLayout>(R.id.tfl_comment)?.apply {
                            gone()
                        }
                    }
                }else{
                    mHeaderView?.let { header->
                        header.findViewById<TagFlowLayout>(R.id.tfl_comment)?.apply {
                            // Old tag views are removed before a new adapter is set, so labels
                            // from an earlier call do not stay.
                            removeAllViews()
                        }
                    }
                    mHeaderView?.let { header->
                        header.findViewById<TagFlowLayout>(R.id.tfl_comment)?.apply {
                            // Each label becomes one RoundButton inflated from item_comment_label,
                            // filled with the skin colour.
                            adapter = object : TagAdapter<String>(it.comment_label) {
                                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                                    return (this@ShopDetailFragment.layoutInflater.inflate(R.layout.item_comment_label, parent, false) as RoundButton).apply {
                                        setBtnSolidColor(SkinManager.get().getColor(
                                                R.color.color_fff4f4))
                                        text = t
                                    }
                                }
                            }
                        }
                    }
                    mHeaderView?.apply {
                        findViewById<TagFlowLayout>(R.id.tfl_comment)?.apply {
                            visible()
                        }
                    }
                }
                // Keeps the first three comments by index; a null list leaves commentAdapter's
                // previous data in place.
                val sortList = it.comment_list?.filterIndexed {index,_->
                    index < 3
                }
                sortList?.let {newList->
                    commentAdapter.setNewData(newList)
                }
            }
            // The content images become the main list's rows between header and footer; null
            // leaves earlier rows.
            val contentImgList = it.content_img_url
            contentImgList?.let {
                mContentAdapter.setNewData(it)
            }
        }
        // Try-see visibility is also what onScrollChange and onTabSelect check to find the
        // catalogue's top.
        if(info.try_see.isEmpty()){
            mHeaderView?.findViewById<RecyclerView>(R.id.rv_s_try_see)?.apply {
                gone()
            }
        }else{
            trySeeAdapter.setNewInstance(info.try_see)
            mHeaderView?.findViewById<RecyclerView>(R.id.rv_s_try_see)?.apply {
                visible()
            }
        }
        //直播
        if(info.live.isNullOrEmpty()){
            mHeaderView?.findViewById<LinearLayout>(R.id.ll_m_l_layout)?.apply {
                gone()
            }
        }else{
            // The expand control appears only above five items: six live items show it, five hide
            // it.
            if(info.live.size >5){
                mHeaderView?.findViewById<LinearLayout>(R.id.ll_s_expend)?.apply {
                    visible()
                }
            }else{
                mHeaderView?.findViewById<LinearLayout>(R.id.ll_s_expend)?.apply {
                    gone()
                }
            }
            mLiveAdapter.setNewInstance(info.live)
            mHeaderView?.findViewById<LinearLayout>(R.id.ll_m_l_layout)?.apply {
                visible()
            }
        }
        //课程
        if(info.course.isNullOrEmpty()){
            mHeaderView?.findViewById<LinearLayout>(R.id.ll_m_c_layout)?.apply {
                gone()
            }
        }else{
            mHeaderView?.findViewById<TextView>(R.id.tv_m_c_title)?.apply {
                // is_have_live "1" picks the replay-and-recorded title, otherwise the plain
                // catalogue title.
                text = if (info.good_info?.is_have_live() == "1") {
                    "直播回放及录播"
                } else {
                    "课程目录"
                }
            }
            mHeaderView?.findViewById<TextView>(R.id.tv_m_c_hour)?.apply {
                // cate_status "2" appends the finished suffix to hour_tags, any other value the
                // still-updating suffix.
                text = if (info.good_info?.cate_status == "2") {
                    info.good_info?.hour_tags + "，已更新完毕"
                } else {
                    info.good_info?.hour_tags + "，持续更新中"
                }
            }

            if(info.course.size >5){
                mHeaderView?.findViewById<LinearLayout>(R.id.ll_c_expend)?.apply {
                    visible()
                }
            }else{
                mHeaderView?.findViewById<LinearLayout>(R.id.ll_c_expend)?.apply {
                    gone()
                }
            }
            // Upload status defaults to "1" when good_info or cate_status is null.
            mCourseAdapter.setUploadStatus(info.good_info?.cate_status ?: "1")
            mCourseAdapter.setIsBigClass(info.good_info?.is_big_cate() == "1")
            mCourseAdapter.setNewData(info.course as MutableList<MultiItemEntity>)
            mHeaderView?.findViewById<LinearLayout>(R.id.ll_m_c_layout)?.apply {
                visible()
            }
        }
        // Bottom state: is_buy "2" with a qttId, or is_buy "1", shows the bought status bar with a
        // 35dp list margin and loads the jump list; an unbought non-group item resets the margin
        // to 0 and asks about an upgrade price. Unbought group items leave the margin as it was.
        if (mPresenter.info?.good_info?.is_buy() == "2" && mPresenter.qttId.checkNotEmpty()) {
            shop_detail_goods_detail_recycle.layoutParams.apply {
                (this as LinearLayout.LayoutParams).bottomMargin = SizeUtils.dp2px( 35f)
            }
            layout_bottom_status.setData(CommonBuyStatusLayout.TYPE_BUY, "您已购买过全题通，可直接学习")
            mPresenter.getShopJumpList()
        } else {
            if(mPresenter.info?.good_info?.is_buy() == "1") {
                shop_detail_goods_detail_recycle.layoutParams.apply {
                    (this as LinearLayout.LayoutParams).bottomMargin = SizeUtils.dp2px( 35f)
                }
                layout_bottom_status.setData(CommonBuyStatusLayout.TYPE_BUY, "您已购买过此商品，点击立刻学习")
                mPresenter.getShopJumpList()
            }else{
                if("1" != mPresenter.info?.good_info?.is_groupon()) {
                    shop_detail_goods_detail_recycle.layoutParams.apply {
                        (this as LinearLayout.LayoutParams).bottomMargin = SizeUtils.dp2px( 0f)
                    }
                    mPresenter.checkCanLevel()
                }
            }
        }
        // Shown last, after all sections are filled; onScrollChange uses its top to compute the
        // title bar alpha.
        mHeaderView?.let {
            it.findViewById<LinearLayout>(R.id.shop_content_layout)?.visible()
        }


    }

    // Bottom bar mode 7 with the upgrade price from checkCanLevel.
    override fun showBuyLevel(price: String) {
        shop_detail_bottom_layout.setData(7, price)
    }

    // Empty or null lists leave the tips view unchanged; otherwise it is tagged 1, shown and
    // filled.
    override fun showGroupTipsList(list: ArrayList<GroupMemberBean>?) {
        if (!list.isNullOrEmpty()) {
            //先显示
            layout_ad_tips.tag = 1
            layout_ad_tips.visible()
            layout_ad_tips.setData(list)
        }
    }

    // Empty or null lists leave the member block as it was.
    override fun showGroupBuyMemberList(list: ArrayList<GroupMemberBean>?) {
        if(!list.isNullOrEmpty()) {
            mHeaderView?.apply {
                findViewById<GroupBuyMemberLayout>(R.id.group_member)?.apply {
                    setOnToGroupClick {
                        // While the group activity is running ("1") a tap opens the group details;
                        // otherwise it starts a group purchase with the id the layout passes in.
                        if(mPresenter.info?.good_info?.is_groupon() == "1" && mPresenter.info?.good_info?.activity_status == "1"){
                            onSeeGroupClick()
                        }else{
                            buyNow(true,it)
                        }
                    }
                }
            }
            mHeaderView?.apply {
                findViewById<GroupBuyMemberLayout>(R.id.group_member)?.apply {
                    setData(list)
                }
            }
        }
    }

    // Null, empty or "0" hides the whole member block; any other count fills the text and sets its
    // left icon.
    override fun showGroupBuyMemberTitle(personNum:String?) {
        if(personNum == null || personNum == "" || personNum == "0"){
            mHeaderView?.apply {
                findViewById<LinearLayout>(R.id.ll_group_member_con)?.gone()
            }
        }else{
            //设置文本
            mHeaderView?.apply {
                findViewById<TextView>(R.id.tv_member_number)?.text = "目前${personNum}人正在拼团，可直接参与"
            }
            val textDrawable = this.resources.getDrawable(R.drawable.ico_course_buy_problem_title_left)
            //设置左边的图片
            mHeaderView?.apply {
                findViewById<TextView>(R.id.tv_member_number)?.apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                            textDrawable, // left
                            null, // top
                            null, // right
                            null
                    )
                }
            }
        }
    }

    // Builds banner pages with videos first, then images, sharing one index for the type flag.
    // Without try-see, videos get "1" and images "3"; with try-see the very first page gets "2"
    // and the rest "3", e.g. one video and two images give "2","3","3".
    private fun getBannerImgList(info: NewGoodsDetailBean) {
        // img_proportion "2" sets the banner ratio to 1; other values leave the layout's ratio.
        if(info.good_info?.img_proportion == "2"){
            mHeaderView?.findViewById<RatioRelativeLayout>(R.id.rrl_banner)?.apply {
                ratio = 1f
            }
        }
        bannerFragments.clear()
        info.good_info?.let {goodInfo->
            val videoList = goodInfo.video?: mutableListOf()
            //视频与图片共用一个序号
            var index = 0
            videoList.forEach { it->
                bannerFragments.add(FragmentShopDetailsBanner.newInstance(if(info.try_see.isNullOrEmpty()){"1"}else{if(index == 0){"2"}else{"3"}},it.url,it.video_img_url))
                index++
            }
            val imgList = goodInfo.img?: mutableListOf()
            imgList.forEach { it->
                bannerFragments.add(FragmentShopDetailsBanner.newInstance(if(info.try_see.isNullOrEmpty()){"3"}else{
                    if(index == 0){
                        "2"
                    }else{
                        "3"}
                    },it.url,it.video_img_url))
                index++
            }
        }
        // Resets the counter to "1/total" before the new adapter is attached.
        changeBannerNum(1)
        mHeaderView?.findViewById<ViewPager2>(R.id.vp_banner)?.apply {
            // A new adapter is built from childFragmentManager and the view lifecycle on each
            // call, so the pages are child fragments of this one.
            val pagerAdapter = ViewPager2FragmentAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
            pagerAdapter.setData(bannerFragments)
            this.adapter = pagerAdapter
        }
        mHeaderView?.findViewById<ViewPager2>(R.id.vp_banner)?.registerOnPageChangeCallback(mPagerChangeListener)
        if(bannerFragments.size > 0){
            mHeaderView?.findViewById<ViewPager2>(R.id.vp_banner)?.apply {
                // Keeps every page alive off screen, so swiping does not rebuild pages; skipped
                // when there are no pages.
                offscreenPageLimit = bannerFragments.size
            }
        }
    }


    // Opens the share popup for the current goods; both callbacks are empty, so a successful share
    // changes nothing here.
    private fun showShareDialog() {
        mPresenter.info?.good_info?.let{goodInfo->
            unlockHelper?.shareShopDetails(goodInfo)?.listener(object : UnlockHelper.Callback {
                override fun onMarketSuccess() {
                }

                override fun onShareSuccess() {
                }
            })?.showUnlock()
        }
    }

    // EventBus strings: both payment-success events close the activity, and the video buy event
    // unlocks free goods or starts a normal purchase.
    override fun receiveEvent(selectTagEvent: String) {
        when(selectTagEvent){
            "pay_sucess"->{
                finishActivity()
            }
            "VIDEO_BUY_CLICK"->{
                //如果是0元课程，就点击解锁
                mPresenter.info?.good_info?.let {
                    if (it.is_pay() == "0") {
                        onFreeClick()
                    } else {
                        onBuyClick()
                    }
                }
            }
            "wx_pay_success"->finishActivity()
        }
    }

    // Shows "position/total" with a 1-based position, e.g. the third of five pages gives "3/5".
    fun changeBannerNum(position:Int){
        mHeaderView?.let {
            it.findViewById<TextView>(R.id.tv_banner_num)?.text = position.toString()+"/"+bannerFragments.size
        }
    }

    // When the goods were bought before, a dialog offers to buy again, do nothing, or close the
    // buy dialog and load the jump list; otherwise the purchase goes straight on.
    override fun showAlreadyButResult(bean: ShopAlreadyButData,isGroup:Boolean,groupActivityId:String?) {
        if(bean.is_buy() == "1"){
            DialogHelper.showAlreadyBuyDialog(mActivity, bean, {
                buy(isGroup,groupActivityId)
            }, { }, {
                buyDialog?.dismiss()
                mPresenter.getShopJumpList()
            })
        }else{
            buy(isGroup,groupActivityId)
        }
    }

    // Finishes a purchase after the already-bought check; buyType 0 orders the first property
    // directly, any other value lets the dialog move to its next step.
    private fun buy(isGroup:Boolean,groupActivityId:String?) {
        when (buyType) {
            0 -> {
                mPresenter.info?.good_info?.let {
                    // The first property under the first two levels is the one ordered; is_count
                    // "1" takes its count as stock, otherwise Int.MAX_VALUE stands for unlimited.
                    if (TiKuOnLineHelper.checkStock(it)) {
                        //查询库存
                        val num = if (it.one_list[0].two_list[0].three_list[0].is_count() == "1") {
                            it.one_list[0].two_list[0].three_list[0].count.toInt()
                        } else {
                            Int.MAX_VALUE
                        }
                        val selectList =
                            it.one_list[0].two_list[0].three_list as ArrayList<GoodsOneItemData>
                        ARouterUtils.gotoConfirmOrderWithAgreement(1,
                            mPresenter.info?.good_info,
                            "",
                            num,
                            selectList,isGroup,groupActivityId,mPresenter.appId,mPresenter.appType,if(selectList.isEmpty()){it.thumb_url}else{
                                selectList[0].img_url.emptyWithDefault(it.thumb_url)
                            },mPresenter.minDiscountPrice,mPresenter.minDiscountType)?.navigation(mActivity)
                    }
                }
            }
            else -> {
                buyDialog?.goToNext()
            }
        }
    }

    // Called by the buy dialog once a property is picked; buyType 1 routes the later buy() call to
    // the dialog's next step.
    override fun checkBuy(property_id: String, isGroup: Boolean,groupActivityId: String?) {
        buyType = 1
        mPresenter.alreadyBuy(property_id, isGroup, groupActivityId)
    }

    // Rebuilds the banner for the new configuration and keeps a visible buy dialog at full width
    // and 80% of screen height, e.g. 2000px gives 1600px.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mPresenter.info?.let{
            getBannerImgList(it)
        }
        buyDialog?.let {
            if (it.isShowing) {
                it.window?.let {
                    it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (ScreenUtils.getAppScreenHeight() * 0.8f).toInt())
                }
            }
        }

    }

    // Sets up the main list and the lists nested in the header; nested scrolling and focus are
    // turned off on the inner lists so they lay out in full and only the outer list scrolls.
    private fun initRecycleView(){

        shop_detail_goods_detail_recycle.let {

            it.linear()?.adapter(mContentAdapter)?.let {
                it.isFocusable = false
                it.isNestedScrollingEnabled = false
            }
            // Footer is added before the header; both are inflated without a parent and sized by
            // the adapter.
            mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.footer_shop_detail,null)
            mFooterView?.apply {
                mContentAdapter.addFooterView(this)
            }
            mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.header_shop_detail,null)
            mHeaderView?.apply {
                mContentAdapter.addHeaderView(this)
            }
            mHeaderView?.let {
                it.findViewById<RecyclerView>(R.id.rv_comment)?.apply {
                    linear()?.apply {
                        commentAdapter.let { mAdapter->
                            mAdapter.setFromType(true)
                            adapter(mAdapter)?.apply {
                                isFocusable = false
                                isNestedScrollingEnabled = false
                            }
                        }
                    }
                }
            }

            mHeaderView?.let {
                it.findViewById<RecyclerView>(R.id.rv_s_try_see)?.apply {
                    linear()?.apply {
                        adapter(trySeeAdapter)?.apply {
                            isFocusable = false
                            isNestedScrollingEnabled = false
                        }
                    }
                }
            }
            //试看列表的头部
            trySeeAdapter.addHeaderView(LayoutInflater.from(mActivity).inflate(
                    R.layout.header_shop_try_see,null))
            mHeaderView?.let {
                it.findViewById<RecyclerView>(R.id.rv_s_course)?.apply {
                    linear()?.apply {
                        adapter(mCourseAdapter)?.apply {
                            isFocusable = false
                            isNestedScrollingEnabled = false
                        }
                    }
                }
            }
            // Video clicks need a logged-in user; the play list is built here and the player is
            // opened.
            mCourseAdapter.setVideoPlayListener { list, name, isOneClass, vodId ->
                if(UserUtils.isLogin()){
                    // For a single-chapter goods the list is wrapped in one synthetic chapter
                    // named after the goods, with type 0 and level -1.
                    if (isOneClass) {
                        val oneChapter = ItemVideoBean()
                        oneChapter.title = mPresenter.info?.good_info?.goods_name?:""
                        oneChapter.id = mPresenter.info?.good_info?.cate_id?:""
                        oneChapter.list = list
                        oneChapter.setItem_type(0)
                        oneChapter.setItem_level(-1)
                        val newList = mutableListOf<ItemVideoBean>()
                        newList.add(oneChapter)
                        CourseHelper.setPlayVodList(newList)
                    } else {
                        // Otherwise videos are kept and chapters are copied through CourseHelper
                        // before becoming the play list.
                        val newList = mutableListOf<ItemVideoBean>()
                        list.forEach {
                            if (it.isVideo()) {
                                newList.add(it)
                            } else {
                                newList.add(CourseHelper.copyItemVideoChapterBean(it))
                            }
                        }
                        CourseHelper.setPlayVodList(newList)
                    }
                    //前三个视频可试看
                    var speedCount = 0
                    CourseHelper.getPlayVodList().forEach {
                        if (it.isVideo()) {
                            if (speedCount < 3) {
                                speedCount++
                                it.set_try_see(true)
                            } else {
                                it.set_try_see(false)
                            }
                        } else {
                            it.list?.forEach {
                                if (speedCount < 3) {
                                    speedCount++
                                    it.set_try_see(true)
                                } else {
                                    it.set_try_see(false)
                                }
                            }
                        }
                    }
                    // Posted before opening the player.
                    EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
                    ARouter.getInstance().build("/course/NetVideoPlayActivity")
                            .withString("title", if (isOneClass) {
                                mPresenter.info?.good_info?.goods_name
                            } else {
                                name
                            })
                            .withString("cate_id", mPresenter.info?.good_info?.cate_id)
                            .withString("vod_id", vodId)
                            .withInt("see_video_type", ArouterParams.seeVideoType.SHOP_SEE_MENU)
                            .withString("GOODS_INFO", GsonUtils.toJson(mPresenter.info?.good_info))
                            .withBoolean("is_shop", true)
                            .navigation(mActivity)
                }
            }
            mHeaderView?.let {
                it.findViewById<RecyclerView>(R.id.rv_s_live)?.apply {
                    linear()?.apply {
                        adapter(mLiveAdapter)
                    }
                }
            }
            // A row tap hands the live item to the presenter.
            mLiveAdapter.setOnItemClickListener { adapter, view, position ->
                (adapter.data[position] as ItemLiveBean).let {
                    mPresenter.onLiveItemClick(it)
                }
            }
            mLiveAdapter.setOnItemChildClickListener { adapter, view, position ->
                when(view.id){
                    // The button needs a login; locked items show a toast, unlocked items with
                    // status "0" book an appointment unless is_make is "1", and other statuses
                    // open the live.
                    R.id.rb_live_btn->{
                        if(UserUtils.isLogin()){
                            (adapter.data[position] as ItemLiveBean).let { live->
                                if(live.is_unlock() == "1") {
                                    if (live.getLive_status() == "0") {
                                        if (live.is_make() == "1") {
                                            ToastUtils.showShort("已经预约")
                                        } else {
                                            mPresenter.makeAnAppointment(live)
                                        }
                                    } else {
                                        mPresenter.onLiveItemClick(live)
                                    }
                                }else{
                                    ToastUtils.showShort("请您购买后再尝试哦~")
                                }
                            }
                        }
                    }
                }
            }
        }


    }

    // Attaches click handlers to title bar views and to views inside mHeaderView, so it must run
    // after initRecycleView.
    private fun addListener() {
        shop_detail_back_img.clickWithTrigger {
            mActivity.onBackPressed()
        }
        shop_detail_back_img_1.clickWithTrigger {
            mActivity.onBackPressed()
        }
        shop_detail_share_img.clickWithTrigger {
            // Agents open the agent share screen with the goods as JSON; others get the unlock
            // share popup.
            if(UserUtils.getIsAgent()){
                //跳转到代理中心的分享
                mPresenter.info?.good_info?.let {
                    ARouter.getInstance()
                            .build("/module_model/AgentShareActivity")
                            .withString("goodInfo", GsonUtils.toJson(it))
                            .withString("app_id", mPresenter.appId)
                            .withString("app_type", mPresenter.appType)
                            .navigation(mActivity)
                }
                return@clickWithTrigger
            }else{
                showShareDialog()
            }
        }
        // Tapping the reviews block opens the review fragment through skipToFragment, once
        // good_info has loaded.
        mHeaderView?.let { header->
            header.findViewById<ClickLinearLayout>(R.id.shop_detail_comment_layout)?.apply {
                clickWithTrigger {
                    if(mPresenter.info?.good_info != null){
                        mPresenter.info?.good_info?.let {
                            skipToFragment(FragmentUtils.getGoodsAppraiseParentFragment(it.goods_id, "0", false, it as Serializable, 1,mPresenter.appId,mPresenter.appType) as GoodsAppraiseParentFragment)
                        }
                    }
                }
            }
        }
        // Scrolls back so the banner sits below the title bar, then resets scrollTotalY and the
        // title bar to their top-of-page state.
        tv_to_top.clickWithTrigger {
            mHeaderView?.let {
                val rlBanner = it.findViewById<RatioRelativeLayout>(R.id.rrl_banner)
                rlBanner?.let {
                    shop_detail_goods_detail_recycle.stopScroll()
                    shop_detail_goods_detail_recycle.scrollBy(0, rlBanner.top - rl_title_con.height - scrollTotalY)
                    scrollTotalY = 0
                    shop_tab_layout.alpha = 0f
                    shop_detail_share_img.visible()
                    shop_detail_back_img.gone()
                    shop_detail_back_img_1.visible()
                    shop_tab_layout.gone()
                    tv_to_top.gone()
                }
            }
        }
        mHeaderView?.apply {
            findViewById<LinearLayout>(R.id.ll_s_expend)?.apply {
                clickWithTrigger {
                    // A true result switches the label to the collapse text and the arrow up;
                    // false switches back to expand and down.
                    if(mLiveAdapter.setExpendStatus()){
                        mHeaderView?.findViewById<TextView>(R.id.tv_s_expend)?.text = "收起目录"
                        mHeaderView?.findViewById<ImageView>(R.id.iv_s_expend)?.apply {
                            background = SkinManager.get().getDrawable(R.drawable.gray_up_icon)
                        }
                    }else{
                        mHeaderView?.findViewById<TextView>(R.id.tv_s_expend)?.text = "展开目录"
                        mHeaderView?.findViewById<ImageView>(R.id.iv_s_expend)?.apply {
                            background =  SkinManager.get().getDrawable(R.drawable.gray_down_icon)
                        }
                    }
                }
            }

        }
        mHeaderView?.apply {
            findViewById<LinearLayout>(R.id.ll_c_expend)?.apply {
                clickWithTrigger {
                    // Same toggle as the live list, for the course catalogue.
                    if(mCourseAdapter.setExpendStatus()){
                        mHeaderView?.findViewById<TextView>(R.id.tv_c_expend)?.text = "收起目录"
                        mHeaderView?.findViewById<ImageView>(R.id.iv_c_expend)?.apply {
                            background =  SkinManager.get().getDrawable(R.drawable.gray_up_icon)
                        }
                    }else{
                        mHeaderView?.findViewById<TextView>(R.id.tv_c_expend)?.text = "展开目录"
                        mHeaderView?.findViewById<ImageView>(R.id.iv_c_expend)?.apply {
                            background =  SkinManager.get().getDrawable(R.drawable.gray_down_icon)
                        }
                    }
                }
            }
        }

        mHeaderView?.apply {
            findViewById<XUILinearLayout>(R.id.ll_top_live)?.apply {
                // Opens the live player with explain_aliyun_id as the video id.
                clickWithTrigger {
                    ARouter.getInstance().build("/course/ShopLivePlayActivity")
                            .withString("vod_id", mPresenter.info?.good_info?.explain_aliyun_id)
                            .withString("title", mPresenter.info?.good_info?.goods_name)
                            .navigation(mActivity)
                }
            }
        }

    }


    // Bottom-aligned dialog at full width and content height (-1, -2).
    override fun showFullDesDialog(bean: GoodsDetailData) {
        CustomDialog.show(mActivity as AppCompatActivity, R.layout.pop_shop_buy_full_des, CustomDialog.OnBindView { dialog, v->
            showFullDesDialogBody(bean, this, dialog, v)
        })
            .setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(-1,-2))
    }

    // Fills the full-description dialog: top image, and either an image button (GIF decoding when
    // the URL contains ".gif") or a text fallback; each action dismisses the dialog before acting.
    private fun showFullDesDialogBody(
        bean: GoodsDetailData,
        fragment: ShopDetailFragment,
        dialog: CustomDialog,
        v: View
    ) {
        val ivDes = v.findViewById<ImageView>(R.id.iv_des)
        val ivFull = v.findViewById<ImageView>(R.id.iv_buy_full)
        val tvFull = v.findViewById<TextView>(R.id.tv_buy_full)
        val llFull = v.findViewById<LinearLayout>(R.id.ll_buy_full)
        if (bean.img_pop_url.checkNotEmpty()) {
            GlideApp.with(v)
                .load(bean.img_pop_url)
                .apply(GlideHelp.fitCenterOptions())
                .into(ivDes)
            ivDes.visible()
            ivDes.applyNightMode()
        } else {
            ivDes.gone()
        }
        if (bean.botton_img_url.checkNotEmpty()) {
            if (bean.botton_img_url!!.contains(".gif")) {
                GlideApp.with(v)
                    .asGif()
                    .load(bean.botton_img_url)
                    .into(ivFull)
            } else {
                GlideApp.with(v)
                    .load(bean.botton_img_url)
                    .into(ivFull)
            }
            llFull.gone()
            ivFull.visible()
        } else {
            tvFull.text = bean.qtt_text
            llFull.visible()
            ivFull.gone()
        }
        v.findViewById<View>(R.id.rl_close).clickWithTrigger {
            dialog.doDismiss()
        }
        v.findViewById<View>(R.id.rl_buy_full).clickWithTrigger {
            dialog.doDismiss()
            fragment.showFullDetailDialog(bean)
        }
        v.findViewById<View>(R.id.tv_buy_only).clickWithTrigger {
            dialog.doDismiss()
            fragment.onBuyClick()
        }
    }

    // Passes the same appId, appType and qttId as the other presenter-backed flows.
    override fun showFullDetailDialog(bean: GoodsDetailData) {
        DialogHelper.showFullDetailDialog(
            mActivity, bean, mPresenter.appId, mPresenter.appType, mPresenter.qttId
        )
    }

    // Does nothing without a login or loaded goods; single goods check the first property
    // directly, others open the property dialog.
    fun buyNow(isGroup: Boolean, groupActivityId: String?) {
        if (UserUtils.isLogin()) {
            val info = mPresenter.info
            if (info?.good_info != null) {
                info.good_info?.let { info ->
                    if (info.is_single_good()) {
                        // Single goods with no properties only get a toast.
                        if(info.one_list.isEmpty()) {
                            ToastUtils.showShort("无购买属性")
                        }else {
                            buyType = 0
                            mPresenter.alreadyBuy(
                                info.one_list[0].two_list[0].three_list[0].property_id, isGroup,
                                groupActivityId
                            )
                        }
                    } else {
                        // show() comes before setData, and the window is sized afterwards to full
                        // width and 80% of screen height.
                        buyDialog = CourseShopDetailBuyDialog(mActivity).apply {
                            setCheckAlreadyBuyListener(this@ShopDetailFragment)
                            setCanceledOnTouchOutside(true)
                            setWhereFrom(0)
                            show()
                            setAppIdAndType(mPresenter.appId, mPresenter.appType)
                            setData(info, isGroup, groupActivityId)
                            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (ScreenUtils.getAppScreenHeight() * 0.8f).toInt())

                        }
                    }
                }
            }
        }
    }

    // Bottom popup over the root layout; isQtt uses the same condition as the bought-with-qtt
    // bottom state in updateGoodsInfo.
    override fun showShopBuyDialog(list: List<ItemShopPropertyBean>) {
        PopShopBuyListBuilder()
                .setBackgroundDrawable(BitmapDrawable() as Drawable)
                .setSize(-1, -2)
                .setOutsideTouchable(true)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.6f)
                .setShopData(list)
                .setIsQtt(
                    if (mPresenter.info?.good_info?.is_buy() == "2" && mPresenter.qttId.checkNotEmpty()) {
                        true
                    } else {
                        false
                    }, false)
                .build(mActivity)?.showAtLocation(shop_detail_root_layout, Gravity.BOTTOM, 0, 0)

    }

    // Pops this activity's back stack first, for example the review fragment added by
    // skipToFragment, when isTakeView() holds; otherwise the activity finishes.
    fun onBackPressed() {
        if(isTakeView() && (activity?.supportFragmentManager?.backStackEntryCount ?: 0)>0){
            activity?.supportFragmentManager?.popBackStackImmediate()
            return
        }
        finishActivity()
    }

    override fun onServiceClick() {
        ARouter.getInstance().build("/my/CustomCenterActivity").navigation(mActivity)
    }

    override fun onBuyClick() {
        buyNow(false,"")
    }

    // Free goods unlock after a login, and both success paths of the unlock popup call
    // unlockGoods.
    override fun onFreeClick() {
        //点击解锁
        if (UserUtils.isLogin()) {
            mPresenter.info?.good_info?.let {
                unlockHelper?.let { helper ->
                    helper.unlockShopGoods(it)?.listener(object : UnlockHelper.Callback {
                        override fun onMarketSuccess() {
                            mPresenter.unlockGoods()
                        }

                        override fun onShareSuccess() {
                            mPresenter.unlockGoods()
                        }
                    })?.showUnlock()
                }
            }
        }
    }

    override fun onQktClick() {
        mPresenter.getFullTitleDetail()
    }

    // Group purchase uses the goods' own group_activity_id.
    override fun onGroupBuyClick() {
        buyNow(true,mPresenter.info?.good_info?.group_activity_id)
    }

    override fun onSeeGroupClick() {
        ARouterUtils.goToDetailsOfTheGroup(mActivity, mPresenter.info?.good_info?.goods_id,
                mPresenter.info?.good_info?.group_activity_id, mPresenter.appId,
                mPresenter.appType)
    }

    override fun onShopBuyListClick() {
        mPresenter.getShopJumpList()
    }

    // An upgrade purchase goes through the same path as a normal buy.
    override fun onLevelBuyClick() {
        onBuyClick()
    }

    // Both upgrade texts format the deductible amount with formatFloatPrice.
    override fun showAttributeQttLevel(price: Float) {
        layout_bottom_status.setData(CommonBuyStatusLayout.TYPE_PRICE_DIFFERENCES, "您已购订单升级可抵扣 "+FormatUtils.formatFloatPrice(price)+" 元")
    }

    override fun showGoodsQttLevel(price: Float) {
        layout_bottom_status.setData(CommonBuyStatusLayout.TYPE_PRICE_DIFFERENCES,
                "您已购订单升级为此商品，可抵扣 "+FormatUtils.formatFloatPrice(price)+" 元")
    }

    // Replaces the content of fl_comment in the activity's manager and adds it to the back stack
    // as "next", so onBackPressed can pop it.
    fun skipToFragment(newFragment: Fragment) {
        val fragmentTransaction = mActivity.supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_right_in,R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
        fragmentTransaction.replace(R.id.fl_comment, newFragment).addToBackStack("next").commit()
    }

    // Needs a login and a position inside try_see; the whole try-see list becomes the play list
    // and the clicked item's saved progress is passed on.
    private fun goToTrySee(position: Int) {
        if (UserUtils.isLogin()) {
            mPresenter.info?.let {
                if (it.try_see.size > position) {
                    CourseHelper.setPlayVodList(it.try_see)
                    EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
                    ARouter.getInstance().build("/course/NetVideoPlayActivity")
                        .withString("title", it.good_info?.goods_name)
                        .withString("cate_id", it.good_info?.cate_id)
                        .withString("vod_id", it.try_see[position].id)
                        .withString("vod_progress", it.try_see[position].vod_speed)
                        .withInt("see_video_type", ArouterParams.seeVideoType.SHOP_TRY_SEE)
                        .withString("GOODS_INFO", GsonUtils.toJson(mPresenter.info?.good_info))
                        .withBoolean("is_shop", true)
                        .navigation(mActivity)
                }
            }
        }
    }

    // Only hiding the dialog is posted to the UI thread; showError runs on the caller's thread,
    // and only for non-empty content.
    override fun closeDialogInUi(content: String) {
        mActivity.runOnUiThread {
            hideDialog()
        }
        if(content.isNotEmpty()){
            showError(content)
        }
    }

    // Refreshes the changed live row after an appointment.
    override fun changeMakeAnAppointmentResult(live: ItemLiveBean) {
        mLiveAdapter.updateData(live)
    }

    // Removes the scroll listener, drops banner pages, stops the status bar and unregisters the
    // page callback when the view goes away.
    override fun onDestroyView() {
        super.onDestroyView()
        scollLis?.let {
            shop_detail_goods_detail_recycle.removeOnScrollListener(it)
        }
        bannerFragments.clear()
        layout_bottom_status?.onDestroy()
        mHeaderView?.let {
            it.findViewById<ViewPager2>(R.id.vp_banner)?.unregisterOnPageChangeCallback(mPagerChangeListener)
        }
    }
    // Set in initView and read in onDestroyView.
    private var scollLis: RecyclerScrollLis? = null

    // Forwards every onScrolled call to onScrollChange.
    class RecyclerScrollLis(f: ShopDetailFragment) : RecyclerView.OnScrollListener() {

        var mFragment:ShopDetailFragment ? = WeakReference(f).get()

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            mFragment?.onScrollChange(recyclerView,dx,dy)
        }
    }
    // Converts ViewPager2's 0-based page index to the 1-based counter.
    class BannerPagerChangeListener(shopDetailFragment: ShopDetailFragment): ViewPager2.OnPageChangeCallback(){
        var weakReference:WeakReference<ShopDetailFragment> ? = WeakReference(shopDetailFragment)
        var mShopDetailFragment:ShopDetailFragment ? = weakReference?.get()
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            mShopDetailFragment?.changeBannerNum(position+1)
        }
    }
    // Updates the offset, picks the tab whose section has reached the title bar, and fades the
    // title bar. Switching starts 100px early: with reviews top 1500 and title 150, tab 0 holds
    // while the offset is below 1250.
    private fun onScrollChange(recyclerView: RecyclerView, dx: Int, dy: Int) {
        isSlide = true
        scrollTotalY += dy
        mHeaderView?.let {header->
            val rv_try_see = header.findViewById<RecyclerView>(R.id.rv_s_try_see)
            val ll_m_l_layout = header.findViewById<LinearLayout>(R.id.ll_m_l_layout)
            val ll_m_c_layout = header.findViewById<LinearLayout>(R.id.ll_m_c_layout)
            val llComment = header.findViewById<ClickLinearLayout>(R.id.shop_detail_comment_layout)
            val llContent = header.findViewById<LinearLayout>(R.id.shop_detail_content_layout)
            val llBuyNow = header.findViewById<LinearLayout>(R.id.shop_content_layout)
            // The catalogue top is the first visible of try-see, live and course, or 0 when none
            // is shown, so topOfTry > 0 means a catalogue tab exists.
            val topOfTry = if (rv_try_see.visibility == View.VISIBLE) {
                rv_try_see.top
            } else if (ll_m_l_layout.visibility == View.VISIBLE) {
                ll_m_l_layout.top
            } else if (ll_m_c_layout.visibility == View.VISIBLE) {
                ll_m_c_layout.top
            } else {
                0
            }
            val height = rl_title_con.height
            // Offsets exactly on a boundary match no branch, so the current tab stays.
            if (scrollTotalY < llComment.top - height - 100) {
                changeTabStatus(0)
            } else if (scrollTotalY > llComment.top - height - 100 && if (topOfTry > 0) {
                    scrollTotalY < topOfTry - height
                } else {
                    scrollTotalY < llContent.top - height
                }) {
                changeTabStatus(1)
            } else if (topOfTry > 0 && scrollTotalY > topOfTry - height - 100 && scrollTotalY < llContent.top - height) {
                changeTabStatus(2)
            } else if (scrollTotalY > llContent.top - height - 100) {
                // With three tabs the details block is tab 2, with four it is tab 3.
                if (shop_detail_title_tab.tabCount <= 3) {
                    changeTabStatus(2)
                }else{
                    changeTabStatus(3)
                }
            }
            // Alpha is offset over the distance from the buy block's top to the bars, e.g. 900 -
            // 210 = 690, so an offset of 138 gives 0.2.
            val needToTopHeight = llBuyNow.top-BarUtils.getActionBarHeight()-BarUtils.getStatusBarHeight()
            val scrollAlpha = scrollTotalY.toFloat()/needToTopHeight
            shop_tab_layout?.alpha = scrollAlpha
            // Past 0.2 the title bar switches to its scrolled icons and shows the tab bar; at or
            // below it the top-of-page icons return.
            if (scrollAlpha>0.2f){
                shop_detail_share_img.gone()
                shop_detail_back_img.visible()
                shop_detail_back_img_1.gone()
                shop_tab_layout.visible()
            }else{
                shop_detail_share_img.visible()
                shop_detail_back_img.gone()
                shop_detail_back_img_1.visible()
                shop_tab_layout.gone()
            }

            // The back-to-top button appears past 0.5 and hides again at or below it, changed only
            // when its state differs.
            if(scrollAlpha>0.5f && tv_to_top.visibility == View.GONE){
                tv_to_top.visible()
            }else if(scrollAlpha<=0.5f && tv_to_top.visibility == View.VISIBLE){
                tv_to_top.gone()
            }
        }
        isSlide = false
    }

    // Writes currentTab only when it differs from the tab already selected.
    private fun changeTabStatus(position: Int) {
        val tabLayout = shop_detail_title_tab
        if (position != tabLayout.currentTab) {
            tabLayout.currentTab = position
        }
    }
}
