/*
 * Builds a home-screen ad area from one TKHomeTotalAdBean, in one of two forms. With at least four
 * tools and at least two exam or test-paper entries, init inflates a new layout: a banner and
 * slogan card, a two-row tools grid and two horizontal paper lists. Otherwise it renders the older
 * ad block, either an image carousel or one of many fixed grid layouts whose slots loadImage
 * fills. For the new layout, onMeasure derives item sizes from the measured width and
 * redistributes the paper entries; the two inner adapters read the widths and margin flags it
 * leaves in fields. reload and configuration changes rebuild everything from the stored bean.
 */
package com.lorlezo.module_tiku_online.widget.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_model.bean.linetiku.ItemAdBean
import com.lorlezo.lib_model.bean.linetiku.TKHomeNewAdBean
import com.lorlezo.lib_model.bean.linetiku.TKHomeTotalAdBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.loadGifOrOtherNoAnimate
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.TiKuHomeBannerImageLoader
import com.lorlezo.lib_model.util.ADJumpUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.widget.RatioRelativeLayout
import com.lorlezo.lib_model.widget.layout.XUIRelativeLayout
import com.lorlezo.library.adapter.base.ext.gridHorizontal
import com.lorlezo.library.adapter.base.ext.horizontal
import com.lorlezo.module_tiku_online.R
import com.wind.me.xskinloader.SkinManager
import com.youth.banner.Banner

/**
 * The container views are lateinit fields assigned in initView, which the init block runs, so they
 * exist before any public call. The later fields are state written by init and onMeasure and read
 * by the inner adapters while binding.
 */
class TiKuHomeTopAdLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Last bean passed to init, and null until then. reload rebuilds from it, and onMeasure reads
     * its new-tools lists again when redistributing paper items.
     */
    var totalAd:TKHomeTotalAdBean? = null
    /**
     * Set once from the constructor context. Every inflate and click handler below uses it, and
     * each handler skips its jump while it is null.
     */
    var mContext: Context? = null
    lateinit var banner: Banner
    lateinit var tv_close_banner: TextView
    lateinit var ll_layout_ad_grid: LinearLayout
    lateinit var rl_banner: XUIRelativeLayout
    /**
     * Invoked with true on each click of the close text. The view does not hide itself, so the
     * owner decides what closing does.
     */
    private var closeIconClickListener: ((Boolean) -> Unit)? = null
    /**
     * Set in onMeasure when the tools grid is narrowed to two columns but holds more than four
     * tools. AdMenuAdapter then uses a 10dp end margin instead of toolsItemPaddingEnd.
     */
    private var isToolsSmallMargin = false
    /**
     * Set in onMeasure when both paper rows hold their own kind and either kind has three or more
     * entries. PaperAdapter then tightens its margins.
     */
    private var isPaperSmallMargin = false
    /**
     * Chooses the new layout in init and gates all of onMeasure's extra work, because the views
     * onMeasure looks up exist only in that layout.
     */
    private var isUserNewAd = false
    /**
     * Sizes of the three new-tools lists, captured by init with a null list counted as 0.
     */
    private var toolsCount = 0
    private var examCount = 0
    private var paperCount = 0
    /**
     * Width taken from the latest measure spec; it is the base for itemMenuWidth.
     */
    private var layoutWidth = 0
    /**
     * Side of one square tools item, in pixels. It stays 50dp only until the first new-layout
     * onMeasure replaces it with layoutWidth * 52 / 337. Paper item height is also derived from
     * it.
     */
    private var itemMenuWidth = SizeUtils.dp2px(50F)
    /**
     * Width of one paper item. onMeasure recomputes it from the measured width of ll_paper.
     */
    private var itemPaperWidth = SizeUtils.dp2px(50F)
    /**
     * 12dp gap used as the end margin of tools and paper items and inside the width formulas of
     * onMeasure.
     */
    private var toolsItemPaddingEnd = SizeUtils.dp2px(12F)


    /**
     * Runs after the property initializers above, so the dp sizes are already computed when
     * initView inflates.
     */
    init {
        mContext = context
        initView()
    }

    private fun initView() {
        // Inflated with no parent and then added through addView. The root therefore takes the
        // default params of addView rather than layout attributes from its XML.
        val inflate = View.inflate(mContext, R.layout.layout_tiku_home_top_ad, null)
        ll_layout_ad_grid = inflate.findViewById(R.id.ll_layout_ad_grid)
        rl_banner = inflate.findViewById(R.id.rl_banner)
        banner = inflate.findViewById(R.id.banner)
        tv_close_banner = inflate.findViewById(R.id.tv_close_banner)
        // The click only forwards to closeIconClickListener and is skipped while no listener has
        // been set.
        addListener()
        addView(inflate)
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setCloseClickListener(mListener: (Boolean) -> Unit) {
        this.closeIconClickListener = mListener
    }

    private fun addListener() {
        tv_close_banner.clickWithTrigger(){
            closeIconClickListener?.invoke(true)
        }
    }

    /**
     * Rebuilds the whole area from totalAd and can be called again. Both containers are hidden
     * first, each branch re-shows only what it fills, and grid content is replaced rather than
     * appended.
     */
    @SuppressLint("SetTextI18n", "WrongViewCast", "InflateParams")
    fun init(totalAd: TKHomeTotalAdBean){
        this.totalAd = totalAd
        ll_layout_ad_grid.visibility = View.GONE
        rl_banner.visibility = View.GONE
        toolsCount = totalAd.newTools.tools?.size ?: 0
        examCount = totalAd.newTools.exam?.size ?: 0
        paperCount = totalAd.newTools.test_paper?.size ?: 0
        // Example: 5 tools, 1 exam and 1 test paper meet both tests (5 >= 4 and 1 + 1 = 2), so the
        // new layout is used. Three tools, or a single paper entry, fall back to the old ad block.
        isUserNewAd = toolsCount >= 4 && examCount + paperCount >= 2
        if (isUserNewAd) {
            // The new layout runs edge to edge with a transparent background, undoing the 12dp
            // margins and rounded background the old branch may have set on an earlier call.
            // Margins change only when the parent params are RelativeLayout params.
            val mParentParams = ll_layout_ad_grid.layoutParams
            if (mParentParams is LayoutParams) {
                mParentParams.leftMargin = 0
                mParentParams.rightMargin = 0
                ll_layout_ad_grid.layoutParams = mParentParams
            }
            ll_layout_ad_grid.setBackgroundColor(SkinManager.get().getColor(R.color.transparent))
            ll_layout_ad_grid.visibility = View.VISIBLE
            rl_banner.visibility = View.GONE
            // Inflating against this view with attachToRoot false resolves the XML but leaves the
            // adding to the next lines. Those place it in ll_layout_ad_grid with match_parent
            // width and wrap_content height.
            val inflate = LayoutInflater.from(mContext)
                .inflate(R.layout.grid_ad_new, this, false)
            ll_layout_ad_grid.removeAllViews()
            ll_layout_ad_grid.addView(inflate, LinearLayout.LayoutParams(-1, -2))
            val cvNewTop: CardView = inflate.findViewById(R.id.cv_new_top)
            // Card color comes from SkinManager, like the grid background above.
            cvNewTop.setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
            val bannerNew: Banner = inflate.findViewById(R.id.banner_new)
            val rrlBannerNew: RatioRelativeLayout = inflate.findViewById(R.id.rrl_banner_new)
            // The banner auto-plays every 4000 ms. A tap looks up its entry with getOrNull, so a
            // position outside the list jumps with an empty URL instead of throwing.
            val newBannerList = totalAd.newBanner.ad_list
            if (!newBannerList.isNullOrEmpty()) {
                bannerNew.setImageLoader(TiKuHomeBannerImageLoader())
                bannerNew.isAutoPlay(true)
                bannerNew.setDelayTime(2000 * 2)
                bannerNew.setIndicatorGravity(6)
                bannerNew.setOnBannerListener { mPosition ->
                    mContext?.let {
                        ADJumpUtils.jumpActivityNew(newBannerList.getOrNull(mPosition)?.and_url
                            ?: "", "1", it)
                    }
                }
                // One URL per entry: the night image in night mode, the day image otherwise, and
                // an empty string when the chosen one is missing, so positions stay aligned with
                // newBannerList.
                val bannerImagUrl = java.util.ArrayList<String>()
                newBannerList.forEach {
                    bannerImagUrl.add(if (NightModeUtil.isNightMode()) it.night_img_url
                        ?: "" else it.img_url ?: "")
                }
                bannerNew.setImages(bannerImagUrl)
                bannerNew.start()
                rrlBannerNew.visible()
            } else {
                rrlBannerNew.gone()
            }
            // The slogan row shows only when slogn_info is present. Its tap reads slogn_info again
            // at click time instead of capturing it now.
            val xlQttAd: XUIRelativeLayout = inflate.findViewById(R.id.xlr_qtt_ad)
            if (totalAd.newBanner.slogn_info == null) {
                xlQttAd.gone()
            } else {
                val tvQttAd: TextView = inflate.findViewById(R.id.tv_qtt_ad)
                tvQttAd.text = totalAd.newBanner.slogn_info?.title
                    ?: ""
                xlQttAd.clickWithTrigger() {
                    mContext?.let {
                        ADJumpUtils.jumpActivityNew(totalAd.newBanner.slogn_info?.and_url
                            ?: "", "1", it)
                    }
                }
                xlQttAd.visible()
            }
            // The card holding the banner and slogan is hidden only when both are absent, so
            // either one alone keeps it visible.
            if (newBannerList.isNullOrEmpty() && totalAd.newBanner.slogn_info == null) {
                cvNewTop.gone()
            } else {
                cvNewTop.visible()
            }

            // Tools menu. A click opens the tapped item's and_url, or an empty string when that is
            // null.
            val rvMenu: RecyclerView = inflate.findViewById(R.id.rv_menu)
            rvMenu.gridHorizontal(2)
            val mAdMenuAdapter = AdMenuAdapter()
            mAdMenuAdapter.setOnItemClickListener { adapter, _, position ->
                mContext?.let {
                    ADJumpUtils.jumpActivityNew((adapter.data[position] as TKHomeNewAdBean).and_url
                        ?: "", "1", it)
                }
            }
            // Reorder the tools so the two-row horizontal grid shows them row by row
            val dataList = java.util.ArrayList<TKHomeNewAdBean>()
            // Example: tools A B C D E F become A D B E C F, and a grid that fills each two-row
            // column top to bottom then shows A B C on the first row and D E F on the second. Five
            // give A D B E C and four give A C B D. Any other size adds nothing.
            totalAd.newTools.tools?.also {
                if (it.size == 6) {
                    dataList.add(it[0])
                    dataList.add(it[3])
                    dataList.add(it[1])
                    dataList.add(it[4])
                    dataList.add(it[2])
                    dataList.add(it[5])
                } else if (it.size == 5) {
                    dataList.add(it[0])
                    dataList.add(it[3])
                    dataList.add(it[1])
                    dataList.add(it[4])
                    dataList.add(it[2])
                } else if (it.size == 4) {
                    dataList.add(it[0])
                    dataList.add(it[2])
                    dataList.add(it[1])
                    dataList.add(it[3])
                }
            }
            mAdMenuAdapter.setNewData(dataList)
            rvMenu.adapter = mAdMenuAdapter
            // Exams go to the top list and test papers to the bottom list here. onMeasure may
            // redistribute both lists once the widths are known.
            val rvPaperTop: RecyclerView = inflate.findViewById(R.id.rv_paper_top)
            val rvPaperBottom: RecyclerView = inflate.findViewById(R.id.rv_paper_bottom)
            val paperTopLlm = rvPaperTop.horizontal()
            val mPaperTopAdapter = PaperAdapter()
            mPaperTopAdapter.setOnItemClickListener { adapter, _, position ->
                mContext?.let {
                    ADJumpUtils.jumpActivityNew((adapter.data[position] as TKHomeNewAdBean).and_url
                        ?: "", "1", it)
                }
            }
            mPaperTopAdapter.setNewData(totalAd.newTools.exam)
            paperTopLlm.adapter = mPaperTopAdapter
            val paperBottomLlm = rvPaperBottom.horizontal()
            val mPaperBottomAdapter = PaperAdapter()
            mPaperBottomAdapter.setOnItemClickListener { adapter, _, position ->
                mContext?.let {
                    ADJumpUtils.jumpActivityNew((adapter.data[position] as TKHomeNewAdBean).and_url
                        ?: "", "1", it)
                }
            }
            mPaperBottomAdapter.setNewData(totalAd.newTools.test_paper)
            paperBottomLlm.adapter = mPaperBottomAdapter
        } else {
            // Old block: 12dp side margins and the rounded background drawable, the reverse of
            // what the new branch sets.
            val mParentParams = ll_layout_ad_grid.layoutParams
            if (mParentParams is LayoutParams) {
                mParentParams.leftMargin = SizeUtils.dp2px(12F)
                mParentParams.rightMargin = SizeUtils.dp2px(12F)
                ll_layout_ad_grid.layoutParams = mParentParams
            }
            ll_layout_ad_grid.setBackground(SkinManager.get().getDrawable(R.drawable.shape_radius_write_8))
            val bannerAd = totalAd.oldAd.banner_ad
            // With no banner data the whole view is hidden and init stops; both containers were
            // already set to GONE above.
            if (bannerAd == null || bannerAd.list.isEmpty()) {
                gone()
                return
            }
            // Each type string selects one presentation. Type 1 fills the carousel in rl_banner
            // and yields null. Types 2 to 17 inflate a grid layout and yield it. Any other value
            // yields null, leaving both containers hidden from the reset at the top of init.
            val view = when (bannerAd.type) {
                "1" -> {
                    ll_layout_ad_grid.visibility = View.GONE
                    rl_banner.visibility = VISIBLE
                    val lp = banner.layoutParams as LayoutParams
                    // The carousel height keeps a 360:1242 ratio to the screen width minus 27dp.
                    // Example: a 1080 px screen at density 3 gives 1080 - 81 = 999, and 999 * 360
                    // / 1242 = 289 px after integer division.
                    val height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(27f))
                    val bannerHeight: Int = (height * 360 / 1242).toInt()
                    lp.height = bannerHeight
                    banner.layoutParams = lp
                    banner.setImageLoader(TiKuHomeBannerImageLoader())
                    banner.isAutoPlay(true)
                    // 图片停留时间
                    banner.setDelayTime(4 * 1000)
                    // 角标位置
                    banner.setIndicatorGravity(6)
                    // 点击监听
                    banner.setOnBannerListener { position ->
                        if (bannerAd.list.size > position) {
                            // The bounds check above skips taps on positions the list does not
                            // cover. Jumps here pass the entry's own type, not the fixed "1" used
                            // by the new layout.
                            mContext?.let {
                                ADJumpUtils.jumpActivityNew(
                                    bannerAd.list[position].and_url,
                                    bannerAd.list[position].type, it)
                            }
                        }
                    }
                    // Only the day image URL is used, so the carousel does not switch images in
                    // night mode.
                    val bannerImagUrl = java.util.ArrayList<String>()
                    for (list in bannerAd.list) {
                        bannerImagUrl.add(list.and_img_url)
                    }
                    banner.setImages(bannerImagUrl)
                    banner.start()
                    null
                }
                "2" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    // Each grid type pairs one layout with a fixed number of slots, riv_ad_1 up to
                    // riv_ad_n, filled in order from bannerAd.list. loadImage leaves a slot
                    // untouched when the list has no entry at its index.
                    val inflate = View.inflate(mContext, R.layout.grid_ad_1a, null)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    inflate
                }
                "3" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    val inflate = View.inflate(mContext, R.layout.grid_ad_2a, null)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    inflate
                }
                "4" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    val inflate = View.inflate(mContext, R.layout.grid_ad_3a, null)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    inflate
                }
                "5" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    val inflate = View.inflate(mContext, R.layout.grid_ad_3b, null)
                    // Types 5, 6 and 8 to 11 set the ratio of item_grid_ad to 0.31, type 7 sets
                    // 0.18, and types 12 to 14, 16 and 17 set 0.46. Types 2, 3, 4 and 15 keep the
                    // layout's own value.
                    inflate.findViewById<RatioRelativeLayout>(R.id.item_grid_ad)
                        .setRatio(0.31f)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    inflate
                }
                "6" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    val inflate = View.inflate(mContext, R.layout.grid_ad_4a, null)
                    inflate.findViewById<RatioRelativeLayout>(R.id.item_grid_ad)
                        .setRatio(0.31f)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    loadImage(bannerAd.list, 3,
                        inflate.findViewById(R.id.riv_ad_4))
                    inflate
                }
                "7" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    val inflate = View.inflate(mContext, R.layout.grid_ad_4b, null)
                    inflate.findViewById<RatioRelativeLayout>(R.id.item_grid_ad)
                        .setRatio(0.18f)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    loadImage(bannerAd.list, 3,
                        inflate.findViewById(R.id.riv_ad_4))
                    inflate
                }
                "8" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    val inflate = View.inflate(mContext, R.layout.grid_ad_5a, null)
                    inflate.findViewById<RatioRelativeLayout>(R.id.item_grid_ad)
                        .setRatio(0.31f)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    loadImage(bannerAd.list, 3,
                        inflate.findViewById(R.id.riv_ad_4))
                    loadImage(bannerAd.list, 4,
                        inflate.findViewById(R.id.riv_ad_5))
                    inflate
                }
                "9" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    val inflate = View.inflate(mContext, R.layout.grid_ad_5b, null)
                    inflate.findViewById<RatioRelativeLayout>(R.id.item_grid_ad)
                        .setRatio(0.31f)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    loadImage(bannerAd.list, 3,
                        inflate.findViewById(R.id.riv_ad_4))
                    loadImage(bannerAd.list, 4,
                        inflate.findViewById(R.id.riv_ad_5))
                    inflate
                }
                "10" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    val inflate = View.inflate(mContext, R.layout.grid_ad_6a, null)
                    inflate.findViewById<RatioRelativeLayout>(R.id.item_grid_ad)
                        .setRatio(0.31f)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    loadImage(bannerAd.list, 3,
                        inflate.findViewById(R.id.riv_ad_4))
                    loadImage(bannerAd.list, 4,
                        inflate.findViewById(R.id.riv_ad_5))
                    loadImage(bannerAd.list, 5,
                        inflate.findViewById(R.id.riv_ad_6))
                    inflate
                }
                "11" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    val inflate = View.inflate(mContext, R.layout.grid_ad_6b, null)
                    inflate.findViewById<RatioRelativeLayout>(R.id.item_grid_ad)
                        .setRatio(0.31f)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    loadImage(bannerAd.list, 3,
                        inflate.findViewById(R.id.riv_ad_4))
                    loadImage(bannerAd.list, 4,
                        inflate.findViewById(R.id.riv_ad_5))
                    loadImage(bannerAd.list, 5,
                        inflate.findViewById(R.id.riv_ad_6))
                    inflate
                }
                "12" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    val inflate = View.inflate(mContext, R.layout.grid_ad_7a, null)
                    inflate.findViewById<RatioRelativeLayout>(R.id.item_grid_ad)
                        .setRatio(0.46f)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    loadImage(bannerAd.list, 3,
                        inflate.findViewById(R.id.riv_ad_4))
                    loadImage(bannerAd.list, 4,
                        inflate.findViewById(R.id.riv_ad_5))
                    loadImage(bannerAd.list, 5,
                        inflate.findViewById(R.id.riv_ad_6))
                    loadImage(bannerAd.list, 6,
                        inflate.findViewById(R.id.riv_ad_7))
                    inflate
                }
                "13" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    val inflate = View.inflate(mContext, R.layout.grid_ad_8a, null)
                    inflate.findViewById<RatioRelativeLayout>(R.id.item_grid_ad)
                        .setRatio(0.46f)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    loadImage(bannerAd.list, 3,
                        inflate.findViewById(R.id.riv_ad_4))
                    loadImage(bannerAd.list, 4,
                        inflate.findViewById(R.id.riv_ad_5))
                    loadImage(bannerAd.list, 5,
                        inflate.findViewById(R.id.riv_ad_6))
                    loadImage(bannerAd.list, 6,
                        inflate.findViewById(R.id.riv_ad_7))
                    loadImage(bannerAd.list, 7,
                        inflate.findViewById(R.id.riv_ad_8))
                    inflate
                }
                "14" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    val inflate = View.inflate(mContext, R.layout.grid_ad_9a, null)
                    inflate.findViewById<RatioRelativeLayout>(R.id.item_grid_ad)
                        .setRatio(0.46f)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    loadImage(bannerAd.list, 3,
                        inflate.findViewById(R.id.riv_ad_4))
                    loadImage(bannerAd.list, 4,
                        inflate.findViewById(R.id.riv_ad_5))
                    loadImage(bannerAd.list, 5,
                        inflate.findViewById(R.id.riv_ad_6))
                    loadImage(bannerAd.list, 6,
                        inflate.findViewById(R.id.riv_ad_7))
                    loadImage(bannerAd.list, 7,
                        inflate.findViewById(R.id.riv_ad_8))
                    loadImage(bannerAd.list, 8,
                        inflate.findViewById(R.id.riv_ad_9))
                    inflate
                }
                "15" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    // Three slots like type 4, but a different layout and no ratio override.
                    val inflate = View.inflate(mContext, R.layout.grid_ad_3c, null)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    inflate
                }
                "16" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    // Types 16 and 17 have the slot counts of types 12 and 13, with their own
                    // layouts.
                    val inflate = View.inflate(mContext, R.layout.grid_ad_7b, null)
                    inflate.findViewById<RatioRelativeLayout>(R.id.item_grid_ad)
                        .setRatio(0.46f)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    loadImage(bannerAd.list, 3,
                        inflate.findViewById(R.id.riv_ad_4))
                    loadImage(bannerAd.list, 4,
                        inflate.findViewById(R.id.riv_ad_5))
                    loadImage(bannerAd.list, 5,
                        inflate.findViewById(R.id.riv_ad_6))
                    loadImage(bannerAd.list, 6,
                        inflate.findViewById(R.id.riv_ad_7))
                    inflate
                }
                "17" -> {
                    ll_layout_ad_grid.visibility = View.VISIBLE
                    rl_banner.visibility = View.GONE
                    val inflate = View.inflate(mContext, R.layout.grid_ad_8b, null)
                    inflate.findViewById<RatioRelativeLayout>(R.id.item_grid_ad)
                        .setRatio(0.46f)
                    loadImage(bannerAd.list, 0,
                        inflate.findViewById(R.id.riv_ad_1))
                    loadImage(bannerAd.list, 1,
                        inflate.findViewById(R.id.riv_ad_2))
                    loadImage(bannerAd.list, 2,
                        inflate.findViewById(R.id.riv_ad_3))
                    loadImage(bannerAd.list, 3,
                        inflate.findViewById(R.id.riv_ad_4))
                    loadImage(bannerAd.list, 4,
                        inflate.findViewById(R.id.riv_ad_5))
                    loadImage(bannerAd.list, 5,
                        inflate.findViewById(R.id.riv_ad_6))
                    loadImage(bannerAd.list, 6,
                        inflate.findViewById(R.id.riv_ad_7))
                    loadImage(bannerAd.list, 7,
                        inflate.findViewById(R.id.riv_ad_8))
                    inflate
                }
                else -> {
                    null
                }
            }
            // Only a built grid replaces the container's children. For type 1 or an unknown type,
            // any earlier grid stays inside the hidden container.
            if (null != view) {
                ll_layout_ad_grid.removeAllViews()
                ll_layout_ad_grid.addView(view)
            }
        }
    }


    /**
     * Fills one grid slot from list[pos]. Alpha is reset to 1 first so a slot dimmed by an earlier
     * night-mode load is shown fully. The rest is posted to the view's queue, so the night-mode
     * check and the load run after the current init call returns.
     */
    fun loadImage(
        list: List<ItemAdBean>,
        pos: Int,
        imageView: AdImageContainer,
    ) {
        imageView.alpha = 1f
        // Indices past the end of the list are skipped, which leaves layouts with more slots than
        // entries partly empty.
        if (list.size > pos) {
            imageView.post {
                if (!NightModeUtil.isNightMode()) {
                    imageView.alpha = 1f
                    loadImage(pos,
                        list[pos].and_img_url,
                        list[pos].label_img_url,
                        imageView,
                        list[pos].and_url,
                        list[pos].type,
                        list[pos].is_pop, list[pos].teacher_group_id,
                        list[pos].jump_type, list[pos].qqgroup_id)
                } else {
                    // In night mode the night image is used when present. Without one, the day
                    // image is shown at half opacity; for example, an entry with an empty
                    // and_night_img_url loads and_img_url with alpha 0.5.
                    if (list[pos].and_night_img_url.checkNotEmpty()) {
                        loadImage(pos,
                            list[pos].and_night_img_url ?: "",
                            list[pos].label_img_url,
                            imageView,
                            list[pos].and_url,
                            list[pos].type,
                            list[pos].is_pop, list[pos].teacher_group_id,
                            list[pos].jump_type, list[pos].qqgroup_id)
                    } else {
                        imageView.alpha = 0.5f
                        loadImage(pos,
                            list[pos].and_img_url,
                            list[pos].label_img_url,
                            imageView,
                            list[pos].and_url,
                            list[pos].type,
                            list[pos].is_pop, list[pos].teacher_group_id,
                            list[pos].jump_type, list[pos].qqgroup_id)
                    }
                }
            }
        }
    }

    /**
     * Loads imgUrl into the slot, adds a label only when labelImg is non-empty, and installs the
     * click. When isPop is "1", the tap opens the ad dialog with jump_type, teacher_group_id and
     * qqgroup_id, but only if the context is an AppCompatActivity; otherwise it does nothing. Any
     * other isPop jumps to jumpUrl with jumpType, which callers fill from the entry's type.
     */
    fun loadImage(
        pos: Int,
        imgUrl: String,
        labelImg: String?,
        imgView: AdImageContainer,
        jumpUrl: String,
        jumpType: String,
        isPop: String?, teacher_group_id: String?, jump_type: String?, qqgroup_id: String?,
    ) {
        imgView.load(imgUrl)
        if (labelImg.checkNotEmpty()) {
            imgView.setLabel(labelImg!!)
        }
        imgView.clickWithTrigger {
            mContext?.let {
                if ("1" == isPop) {
                    if (it is AppCompatActivity) {
                        ADJumpUtils.showAdDialog(it, jump_type, teacher_group_id, qqgroup_id)
                    }
                } else {
                    ADJumpUtils.jumpActivityNew(jumpUrl, jumpType, it)
                }
            }
        }
    }

    /**
     * Runs before super.onMeasure so the sizes and adapter data it sets apply to this pass.
     * ll_paper has not been measured yet in this pass, so its measuredWidth is the value from the
     * last completed pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        layoutWidth = MeasureSpec.getSize(widthMeasureSpec)
        if (isUserNewAd) {
            isToolsSmallMargin = false
            isPaperSmallMargin = false
            val rvMenu = findViewById<RecyclerView>(R.id.rv_menu)
            val llPaper = findViewById<LinearLayout>(R.id.ll_paper)
            val rvPaperTop = findViewById<RecyclerView>(R.id.rv_paper_top)
            val rvPaperBottom = findViewById<RecyclerView>(R.id.rv_paper_bottom)
            val tvPaperTop = findViewById<TextView>(R.id.tv_paper_top)
            val tvPaperBottom = findViewById<TextView>(R.id.tv_paper_bottom)
            // These casts hold because init assigns both PaperAdapter instances in the same call
            // that sets isUserNewAd.
            val paperTopAdapter = rvPaperTop.adapter as PaperAdapter
            val paperBottomAdapter = rvPaperBottom.adapter as PaperAdapter
            // Example: a 1011 px width gives 1011 * 52 / 337 = 156 px items, and a paper item
            // height of 156 * 36 / 52 = 108 px.
            itemMenuWidth = layoutWidth * 52 / 337
            // Two tool columns when there are exactly four tools or more than two paper entries,
            // three otherwise. At density 3 (12dp = 36 px) with 156 px items, two columns are 312
            // + 72 + 6 = 390 px wide and three are 468 + 108 = 576 px. Five or six tools in two
            // columns switch on the smaller tool margin.
            if (toolsCount == 4 || examCount + paperCount > 2) {
                var lp = rvMenu.layoutParams
                lp.width = 2 * itemMenuWidth + 2 * toolsItemPaddingEnd + SizeUtils.dp2px(2f)
                rvMenu.layoutParams = lp
                if (toolsCount > 4) {
                    isToolsSmallMargin = true
                }
            } else {
                val lp = rvMenu.layoutParams
                lp.width = 3 * itemMenuWidth + 3 * toolsItemPaddingEnd
                rvMenu.layoutParams = lp
            }
            // Adapter data is replaced on every measure pass of the new layout, so the lists shown
            // follow the branch taken here rather than the first assignment in init.
            var lp =
                rvPaperBottom.layoutParams as LinearLayout.LayoutParams
            // init requires at least two paper entries, so this branch means exactly two, shown in
            // one column as wide as ll_paper less one 12dp gap.
            if (examCount + paperCount <= 2) {
                itemPaperWidth = llPaper.measuredWidth - toolsItemPaddingEnd
                val itemPaperHeight = itemMenuWidth * 36 / 52
                // Two entries of one kind are split one per row under a single top label. The
                // bottom list gets a bottom margin equal to tools item size minus paper item
                // height, 156 - 108 = 48 px in the example above.
                if (examCount == 2) {
                    tvPaperTop.text = "考点"
                    tvPaperTop.visible()
                    tvPaperBottom.gone()
                    lp.bottomMargin = itemMenuWidth - itemPaperHeight
                    rvPaperBottom.layoutParams = lp
                    paperTopAdapter.setNewData(arrayListOf(totalAd?.newTools?.exam?.getOrNull(0)))
                    paperBottomAdapter.setNewData(arrayListOf(totalAd?.newTools?.exam?.getOrNull(1)))
                } else if (paperCount == 2) {
                    tvPaperTop.text = "密卷"
                    tvPaperTop.visible()
                    tvPaperBottom.gone()
                    lp.bottomMargin = itemMenuWidth - itemPaperHeight
                    rvPaperBottom.layoutParams = lp
                    paperTopAdapter.setNewData(arrayListOf(totalAd?.newTools?.test_paper?.getOrNull(
                        0)))
                    paperBottomAdapter.setNewData(arrayListOf(totalAd?.newTools?.test_paper?.getOrNull(
                        1)))
                } else {
                    tvPaperTop.text = "考点"
                    tvPaperBottom.text = "密卷"
                    tvPaperTop.visible()
                    tvPaperBottom.visible()
                    lp.bottomMargin = 0
                    rvPaperBottom.layoutParams = lp
                    paperTopAdapter.setNewData(totalAd?.newTools?.exam)
                    paperBottomAdapter.setNewData(totalAd?.newTools?.test_paper)
                }
            } else {
                // More than two entries: two items per row, each half of ll_paper's width after
                // two 12dp gaps.
                itemPaperWidth =
                    (llPaper.measuredWidth - 2 * toolsItemPaddingEnd) / 2
                val itemPaperHeight = itemMenuWidth * 36 / 52
                // Both kinds present: exams on the top row and test papers on the bottom. A kind
                // with three or more entries enables the tighter PaperAdapter margins.
                if (examCount > 0 && paperCount > 0) {
                    tvPaperTop.text = "考点"
                    tvPaperBottom.text = "密卷"
                    tvPaperTop.visible()
                    tvPaperBottom.visible()
                    paperTopAdapter.setNewData(totalAd?.newTools?.exam)
                    paperBottomAdapter.setNewData(totalAd?.newTools?.test_paper)
                    lp.bottomMargin = 0
                    rvPaperBottom.layoutParams = lp
                    if (examCount >= 3 || paperCount >= 3) {
                        isPaperSmallMargin = true
                    }
                } else if (paperCount == 0) {
                    tvPaperTop.text = "考点"
                    tvPaperTop.visible()
                    tvPaperBottom.gone()
                    lp.bottomMargin = itemMenuWidth - itemPaperHeight
                    rvPaperBottom.layoutParams = lp
                    paperTopAdapter.setNewData(totalAd?.newTools?.exam?.subList(0, 2))
                    paperBottomAdapter.setNewData(totalAd?.newTools?.exam?.subList(2, examCount))
                } else if (examCount == 0) {
                    tvPaperTop.text = "密卷"
                    tvPaperTop.visible()
                    tvPaperBottom.gone()
                    lp.bottomMargin = itemMenuWidth - itemPaperHeight
                    rvPaperBottom.layoutParams = lp
                    paperTopAdapter.setNewData(totalAd?.newTools?.test_paper?.subList(0, 2))
                    paperBottomAdapter.setNewData(totalAd?.newTools?.test_paper?.subList(2, paperCount))
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Binds one tools item as a square of itemMenuWidth. Its end margin is 10dp when onMeasure
     * flagged the small-margin case and toolsItemPaddingEnd otherwise; the cast requires the list
     * to use a GridLayoutManager. Night mode picks night_img_url, otherwise img_url, and an empty
     * choice shows the default drawable as the background.
     */
    inner class AdMenuAdapter: BaseQuickAdapter<TKHomeNewAdBean, BaseViewHolder>(R.layout.adapter_ad_menu) {
        override fun convert(holder: BaseViewHolder, item: TKHomeNewAdBean?) {
            var lp = holder.itemView.layoutParams
            val glp = lp as GridLayoutManager.LayoutParams
            glp.width = itemMenuWidth
            glp.height = itemMenuWidth
            if (isToolsSmallMargin) {
                glp.marginEnd = SizeUtils.dp2px(10f)
            } else {
                glp.marginEnd = toolsItemPaddingEnd
            }
            holder.itemView.layoutParams = glp

            val certificate = holder.getView<ImageView>(R.id.riv_tools_bg)
            val imageUrl = if (NightModeUtil.isNightMode()) item?.night_img_url ?: "" else item?.img_url ?: ""
            if (imageUrl.isNotEmpty()) {
                certificate.loadGifOrOtherNoAnimate(if (NightModeUtil.isNightMode()) item?.night_img_url
                        ?: "" else item?.img_url ?: "")
            } else {
                certificate.background = SkinManager.get()
                    .getDrawable(R.drawable.question_img_default)
            }
        }
    }

    /**
     * Binds one paper item, itemPaperWidth wide and itemMenuWidth * 36 / 52 high (108 px for 156
     * px items). With isPaperSmallMargin the end margin is 9dp between items and 12dp after the
     * last; without it, 12dp between items and none after the last. Images follow the same
     * night-mode rule as the tools items.
     */
    inner class PaperAdapter: BaseQuickAdapter<TKHomeNewAdBean, BaseViewHolder>(R.layout.adapter_ad_paper) {
        override fun convert(holder: BaseViewHolder, item: TKHomeNewAdBean?) {
            var lp = holder.itemView.layoutParams
            val rlp = lp as RecyclerView.LayoutParams
            rlp.width = itemPaperWidth
            rlp.height = itemMenuWidth * 36 / 52
            if (holder.adapterPosition == data.lastIndex) {
                if (isPaperSmallMargin) {
                    rlp.marginEnd = toolsItemPaddingEnd
                } else {
                    rlp.marginEnd = 0
                }
            } else {
                if (isPaperSmallMargin) {
                    rlp.marginEnd = SizeUtils.dp2px(9f)
                } else {
                    rlp.marginEnd = toolsItemPaddingEnd
                }
            }
            holder.itemView.layoutParams = rlp

            val certificate = holder.getView<ImageView>(R.id.riv_paper_bg)
            val imageUrl = if (NightModeUtil.isNightMode()) item?.night_img_url ?: "" else item?.img_url ?: ""
            if (imageUrl.isNotEmpty()) {
                certificate.loadGifOrOtherNoAnimate(if (NightModeUtil.isNightMode()) item?.night_img_url
                        ?: "" else item?.img_url ?: "")
            } else {
                certificate.background = SkinManager.get()
                    .getDrawable(R.drawable.question_img_default)
            }
        }
    }

    /**
     * Does nothing before the first init. After that it repeats init with the same bean, so layout
     * and night-mode image choices are recomputed.
     */
    fun reload() {
        totalAd?.let {
            init(it)
        }
    }

    /**
     * Rebuilds on each configuration change this view receives, so the night-mode checks made
     * during init are evaluated again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        reload()
    }

}
