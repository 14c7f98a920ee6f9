/*
 * Renders the detail page of a course product: the name with an optional leading image,
 * description, labels, sales, special services, course parameters, content images, a FAQ list, a
 * comment summary and group-buy members. The data comes from a CourseViewModel scoped to the host
 * activity, so initView must run before initData, or initData finds no view model and draws
 * nothing. updateGoodsInfo fills the views and asks the presenter for group-buy members, which
 * come back through showGroupBuyMemberList and showGroupBuyMemberTitle. Taps on the comment area
 * and on a group are not handled here but posted to the shared view model for its observers.
 */
package com.lorlezo.module_course.fragment

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorlezo.lib_model.adapter.CourseBuySpecialServiceAdapter
import com.lorlezo.lib_model.adapter.GoodsDetailCommentAdapter
import com.lorlezo.lib_model.adapter.ShopDetailContentAdapter
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.GroupMemberBean
import com.lorlezo.lib_model.bean.find.CourseParametersBean
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.viewmodel.CourseViewModel
import com.lorlezo.lib_model.widget.CenterImageSpan
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_course.R
import com.lorlezo.module_course.contract.CourseShopDetailContract
import com.lorlezo.module_course.presenter.CourseShopDetailPresenter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.fragment_course_shop_detail.*

class CourseShopDetailFragment : BasePresenterFragment<String, CourseShopDetailContract.View, CourseShopDetailContract.Presenter>(), CourseShopDetailContract.View {

    private var viewModel: CourseViewModel? = null
    var mPresenter: CourseShopDetailPresenter = CourseShopDetailPresenter()
    override fun getPresenter(): IPresenter<CourseShopDetailContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int = R.layout.fragment_course_shop_detail
    var goodsID = "0"
    var mContentAdapter =  ShopDetailContentAdapter()
    override fun initView() {
        // Scoped to the activity rather than the fragment, so this is the same instance the host
        // and its other fragments read and observe.
        viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(CourseViewModel::class.java)
        val manager = GridLayoutManager(mActivity, 3)
        manager.isSmoothScrollbarEnabled = false
        shop_detail_goods_detail_recycle.layoutManager = LinearLayoutManager(mActivity)
        shop_detail_goods_detail_recycle.adapter = mContentAdapter
        shop_detail_goods_detail_recycle.setHasFixedSize(true)
        // Keeps the list from taking nested scroll gestures, so an enclosing scrolling parent
        // scrolls the page as one piece.
        shop_detail_goods_detail_recycle.isNestedScrollingEnabled = false
        // The adapter gets its items in updateGoodsInfo, which passes at most three comments.
        rv_comment.linear().adapter(commentAdapter.apply { this.setFromType(true)  })
        setListener()
    }
    // Property initializers run at construction, so this adapter already exists when initView uses
    // it even though it is declared after it.
    var commentAdapter = GoodsDetailCommentAdapter()
    private fun setListener() {
       shop_detail_comment_layout.clickWithTrigger {
           // The tab switch itself is left to whoever observes mChangeCommentTab; postValue
           // delivers the value on the main thread.
           viewModel?.mChangeCommentTab?.postValue(true)
       }
    }

    var isShop = 0
    // A null or empty list hides the whole parameters section; otherwise a fresh adapter is built
    // on each call.
    private fun initCourseParams(list: List<CourseParametersBean>?) {
        if (list != null && list.isNotEmpty()) {
            ll_course_params.visibility = View.VISIBLE
            rv_course_params.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            val mCourseParamsAdapter = CourseParamsAdapter(R.layout.item_course_buy_course_params)
            rv_course_params.adapter = mCourseParamsAdapter
            mCourseParamsAdapter.setNewData(list)
        } else {
            ll_course_params.visibility = View.GONE
        }
    }
    // Draws only if the view model already holds courseGoodsDetails; otherwise nothing is shown
    // until updateGoodsInfo is called directly.
    override fun initData() {
        viewModel?.let { model ->
            model.courseGoodsDetails?.let {
                updateGoodsInfo(it)
            }
        }
    }

    // Can be called more than once: the FAQ section is hidden first and the problem list cleared
    // before it is rebuilt, so repeated calls do not stack rows.
    fun updateGoodsInfo(goodslData: GoodsDetailData) {
        ll_common_problem.visibility = View.GONE
        if(goodslData.recommend_img_url.checkNotEmpty()){
            // The load is asynchronous and the name is written only inside onResourceReady, so
            // with an image URL the name appears only after the image arrives.
            Glide.with(mActivity).load(goodslData.recommend_img_url).into(object : SimpleTarget<Drawable>() {

                override fun onResourceReady(resource: Drawable,
                                             transition: Transition<in Drawable>?) {
                    var size = SizeUtils.dp2px(18F)
                     // Height is fixed at 18dp and width keeps the aspect ratio, e.g. 54px height
                     // for a 200x100 image gives 54*200/100 = 108px width, with integer division.
                     resource.setBounds(0, 0, size * resource.intrinsicWidth / resource.intrinsicHeight, size)
                    val imageSpan = CenterImageSpan(resource, 1)
                    // Two spaces are prepended: the first is replaced by the image span, the
                    // second leaves a gap before the name.
                    val spanString = SpanUtils()
                            .append("  ")
                            .append(goodslData.goods_name)
                            .create()
                    // The span covers index 0 to 1, exactly the first space.
                    spanString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    shop_detail_name.text = spanString
                }
            })
        }else{
            shop_detail_name.text = goodslData.goods_name
        }

        if(goodslData.instructions.checkEmpty()){
            tv_description.gone()
        }else{
            tv_description.visible()
            tv_description.text = goodslData.instructions
        }
        val label_set = goodslData.label_set
        if (label_set.isNullOrEmpty()) {
            tag_description.visibility = View.GONE
        } else {


            val mLayoutInflater = LayoutInflater.from(mActivity)
            tag_description.adapter = object : TagAdapter<String>(label_set) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    // Each tag view is built by GoodsLabelAdapter, given the label list for both
                    // of its list arguments.
                    return GoodsLabelAdapter(mLayoutInflater, label_set, label_set).getView(parent, position, t)

                }
            }
        }

        shop_detail_sale.text = goodslData.sale
        // The same label_set feeds both the tag row above and the special service list.
        initSpecialServiceLayout(goodslData.label_set)
        // The result arrives later through showGroupBuyMemberList and showGroupBuyMemberTitle.
        mPresenter.getGroupBuyMemberList(goodslData.goods_id, goodslData.market_id)
        initCourseParams(goodslData.course_parameters)
        // An empty or null image list leaves the adapter's previous data in place.
        if(!goodslData.content_img_url.isNullOrEmpty()){
            mContentAdapter.setNewData(goodslData.content_img_url)
        }
        ll_problem_list.removeAllViews()
        try {
            if (!goodslData.common_problem.isNullOrEmpty()) {
                ll_common_problem.visibility = View.VISIBLE
                goodslData.common_problem?.forEach { oldString ->
                    if (!TextUtils.isEmpty(oldString)) {
                        /**
                         * 如果有分隔符 代表有答
                         */
                        if (oldString.contains("||")) {
                            // Only the first two parts are used, e.g. "Price?||See table||more"
                            // gives title "Price?" and answer "See table"; "Q||" gives an empty
                            // answer.
                            if (oldString.split("||").size > 1) {
                                var problemStr = oldString.split("||")[0]
                                val answeStr = oldString.split("||")[1]
                                val view = View.inflate(context, R.layout.layout_course_common_problem, null)
                                val tv_common_problem_title = view.findViewById<TextView>(R.id.tv_common_problem_title)
                                val tv_common_problem_content = view.findViewById<TextView>(R.id.tv_common_problem_content)
                                tv_common_problem_title.text = SpanUtils()
                                        .append(problemStr)
                                        .setBold()
                                        .setFontSize(15, true)
                                        .create()
                                tv_common_problem_content.text = answeStr
                                ll_problem_list.addView(view)
                            }
                        } else {
                            // Without the separator the whole string becomes the title and the
                            // content view keeps the layout's default.
                            val view = View.inflate(context, R.layout.layout_course_common_problem, null)
                            val tv_common_problem_title = view.findViewById<TextView>(R.id.tv_common_problem_title)
                            tv_common_problem_title.text = oldString
                            ll_problem_list.addView(view)
                        }
                    }

                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // The comment block shows only for a non-empty count other than "0", e.g. "12" displays as
        // "(12)" next to the praise rate.
        if(!goodslData.comment_count.isNullOrEmpty() && "0" != goodslData.comment_count){
            tv_rate.text = goodslData.comment_praise_rate
            shop_detail_comment_count.text = "(" + goodslData.comment_count + ")"

            if(goodslData.comment_label.isNullOrEmpty()){
                tfl_comment.gone()
            }else{
                tfl_comment?.removeAllViews()
                tfl_comment?.adapter = object : TagAdapter<String>(goodslData.comment_label) {
                    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                        // Each comment label is inflated as a RoundButton and shows the label
                        // text.
                        return layoutInflater.inflate(R.layout.item_comment_label, parent, false).apply {
                            this as RoundButton
                            this.text = t
                        }
                    }
                }
                tfl_comment.visible()
            }
            goodslData.comment_list?.let {
                // Only the first three comments are shown, copied into a new ArrayList.
                var list1 = ArrayList(it.take(3))
                commentAdapter.setNewData(list1)
            }

        }else{
           // No comments: the placeholder shows and the clickable comment layout is hidden.
           shop_detail_comment_no_comment.visibility = View.VISIBLE
           shop_detail_comment_layout.visibility = View.GONE
        }


    }

    //组装特色服务数据
    private fun initSpecialServiceLayout(labelList: List<String>?) {
        // With no labels, the header, title and container of the special service section are all
        // hidden.
        if (labelList.isNullOrEmpty()) {
            tv_special_service_top.gone()
            tv_rec_title.gone()
            rl_special_service.gone()
        } else {
            tv_special_service_top.visible()
            tv_rec_title.visible()
            rl_special_service.visible()
            rv_special_service.linear().adapter(CourseBuySpecialServiceAdapter().apply {
                this.setNewData(labelList)
            })
            rv_special_service.setHasFixedSize(true)

        }
    }
    // Shows the container only for a non-empty list; the chosen group is posted to mGroupListClick
    // for observers to act on.
    override fun showGroupBuyMemberList(list: ArrayList<GroupMemberBean>?) {
        if (!list.isNullOrEmpty()) {
            ll_group_member_con.visible()
            group_member.setOnToGroupClick {
                viewModel?.mGroupListClick?.postValue(it)
            }
            group_member.setData(list)
        } else {
            ll_group_member_con.gone()
        }
    }

    // A null, empty or "0" count hides the same container as an empty list does, so it stays
    // hidden if this arrives with "0" even after members were shown.
    override fun showGroupBuyMemberTitle(personNum: String?) {
        if (personNum != null && personNum != "" && personNum != "0") {
            // For "3" this reads that three people are group-buying now and the user can join
            // directly.
            tv_member_number.text = "目前${personNum}人正在拼团，可直接参与"
            val drawable: Drawable = resources.getDrawable(R.drawable.ico_course_buy_problem_title_left)
            // Puts the icon on the left at its own intrinsic size.
            tv_member_number.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        } else {
            ll_group_member_con.gone()
        }

    }

}
