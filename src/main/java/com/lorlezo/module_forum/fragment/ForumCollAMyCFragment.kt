/*
 * Shows a pull-to-refresh, paged list of forum comments grouped under pinned headers, and sends
 * each user action to a ForumCollAMyCPresenter. Taps on list rows arrive through adapter
 * callbacks, which call presenter methods or open dialogs from ForumDialogHelper. The presenter
 * answers through the View methods here, which fill, extend or empty the adapter and set the
 * SmartRefreshLayout state. When a comment dialog asks to attach images, it leaves a callback in
 * imgResult, and onActivityResult later hands it the picked image paths.
 */
package com.lorlezo.module_forum.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.ForumDialogHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.CollAnimationUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_forum.R
import com.lorlezo.module_forum.adapter.AdapterForumCollAMyC
import com.lorlezo.module_forum.contract.ForumCollAMyCContract
import com.lorlezo.module_forum.presenter.ForumCollAMyCPresenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse

class ForumCollAMyCFragment : LazyBaseFragmentForVp2<String, ForumCollAMyCContract.View, ForumCollAMyCContract.Presenter>(), ForumCollAMyCContract.View {

    companion object {
        /**
         * The category id is stored under the key category_id, not category_parent_id. big_user_id
         * defaults to the id of the user logged in when this is called.
         */
        fun getInstance(category_parent_id: String?, appId: String?, appType: String?, big_user_id: String = UserUtils.bigUserID): ForumCollAMyCFragment {
            val fragment = ForumCollAMyCFragment()
            val bundle = Bundle()
            bundle.putString("category_id", category_parent_id)
            bundle.putString("app_id", appId)
            bundle.putString("app_type", appType)
            bundle.putString("big_user_id", big_user_id)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * The presenter is created with the fragment, and getPresenter returns this same instance, so
     * the base class and every listener below use one presenter.
     */
    var mPresenter = ForumCollAMyCPresenter()
    /**
     * Lazy, so mActivity is read on first use, after attach. The host must be an AppCompatActivity
     * or the cast throws.
     */
    private val mForumDialogHelper by lazy {
        ForumDialogHelper(mActivity as AppCompatActivity)
    }
    override fun getPresenter(): IPresenter<ForumCollAMyCContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_forum_coll_a_my_c
    }


    /**
     * An ExplosionField is attached to the activity window on first access, which normally happens
     * in initRecyclerView.
     */
    internal val mAdapter: AdapterForumCollAMyC by lazy {
        AdapterForumCollAMyC(ExplosionField.attach2Window(mActivity))
    }
    internal val collUtils: CollAnimationUtil by lazy {
        CollAnimationUtil(mActivity as AppCompatActivity)
    }
    /**
     * The adapter is bound to the RecyclerView before addListener registers its row callbacks.
     */
    override fun initView() {
        super.initView()
        initRecyclerView()
        addListener()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv_f_c_m_c).linear().adapter(mAdapter)
    }
    private fun addListener() {
        // Refresh reloads from the first page. Load-more asks for the next page. The presenter
        // returns the results through showRefreshData and showMoreData.
        requireView()?.findViewById<SmartRefreshLayout>(R.id.srl_f_c_m_c)?.setOnRefreshListener {
            mPresenter.getCommentList(false)
        }

        requireView()?.findViewById<SmartRefreshLayout>(R.id.srl_f_c_m_c)?.setOnLoadMoreListener {
            mPresenter.getMoreCommentList()
        }
        // The current user's id goes in as the viewer, and the tapped comment's big_user_id as the
        // profile to show.
        mAdapter.setToUserHomeListener {
            ARouterUtils.goToPersonalHomePage(
                mPresenter.appId,
                mPresenter.appType,
                UserUtils.bigUserID,
                it.big_user_id,
                mActivity
            )
        }
        mAdapter.setDiggCommentListener {
            mPresenter.diggComment(it)
        }
        mAdapter.setReplyCommentListener {
            // A null author id or nickname is passed as an empty string. The attach callback is
            // kept in imgResult until images come back in onActivityResult.
            mForumDialogHelper.showWriteCDialog(it.big_user_id?:"",it.nickname?:"",onSendComment = { sendData, isClose ->
                mPresenter.replyComment(it, sendData, isClose)
            }, onSendCommentAttach = { result ->
                imgResult = result
            })
        }
        mAdapter.setDeleteCommentListener {
            // The comment is deleted only after the dialog is confirmed. Both arguments of the
            // confirm callback are ignored.
            mForumDialogHelper.showDeleteDialog(false,content = "确定要删除此评论吗？",onDeleteSure = { _, _ ->
                mPresenter.deleteComment(it)
            })
        }
        mAdapter.setEditCommentListener {
            // The dialog is filled with the comment's text, image URL and ctime, with nulls turned
            // into empty strings.
            mForumDialogHelper.showWriteCDialog(content = it.content, img = it.img_url?:"", ctime = it.ctime?:"", isOfficial = UserUtils.bigIsOfficial, onSendCommentSure = { sendData, isClose ->
                mPresenter.editComment(it, sendData, isClose)
            },onSendCommentAttach = { result ->
                imgResult = result
            })
        }
        mAdapter.setToCircleListener { circleId, commentId ->
            if (!UserUtils.isLogin){
                return@setToCircleListener
            }
            ARouter.getInstance().build("/module_forum/ForumItemDetailsActivity").withString("circle_id", circleId).withString("comment_id", commentId).navigation(mActivity)

        }

        mAdapter.setCancelCollListener { data, v ->
            mPresenter.cancelCollComment(data.data){
                // The row is looked up again when the presenter's callback runs, because the list
                // may have changed by then. A missing row (-1) is skipped, but the animation still
                // plays.
                val position = mAdapter.data.indexOf(data)
                if (position >= 0) {
                    mAdapter.remove(position)
                }
                collUtils.startCollAnim(v,false){}
            }

        }
        requireView()?.findViewById<XUILinearLayout>(R.id.ll_f_c_m_write_c)?.clickWithTrigger {
            // After a send, the whole list is reloaded from the first page. sendData is not used
            // here.
            mForumDialogHelper.showWriteCDialog(onSendComment = { sendData, isClose ->
                mPresenter.getCommentList(false)
            }, onSendCommentAttach = { result ->
                imgResult = result
            })
        }
    }

    /**
     * An empty list is set so that the adapter shows this empty view. The middle span takes its
     * colour from the current skin.
     */
    override fun showMyHaveCollEmpty() {
        val view =  LayoutInflater.from(mActivity).inflate(R.layout.null_forum_comment, null)
        val builder = SpanUtils()
        builder.append("您还没有")
        builder.append("发布、收藏").apply {
            setForegroundColor(SkinManager.get().getColor(R.color.color_F16E4C))
            setBold()
        }
        builder.append("的评论哦")
        view.findViewById<TextView>(R.id.tv_null_top_des).text = builder.create()
        SkinManager.get().setImageDrawable(view.findViewById(R.id.iv_null_logo), R.drawable.ic_null_data_1)
        mAdapter.setEmptyView(view)
        mAdapter.setNewData(ArrayList())
        requireView()?.findViewById<SmartRefreshLayout>(R.id.srl_f_c_m_c)?.finishRefresh()
        requireView()?.findViewById<SmartRefreshLayout>(R.id.srl_f_c_m_c)?.setEnableLoadMore(false)
        // Both gestures are switched off. showRefreshData turns both back on.
        requireView()?.findViewById<SmartRefreshLayout>(R.id.srl_f_c_m_c)?.setEnableRefresh(false)
    }

    /**
     * This turns back on the refresh and load-more gestures that the empty state switched off,
     * then replaces all rows.
     */
    override fun showRefreshData(list: MutableList<PinnedHeaderEntity<ForumCommentBean>>) {
        requireView()?.findViewById<SmartRefreshLayout>(R.id.srl_f_c_m_c)?.setEnableLoadMore(true)
        requireView()?.findViewById<SmartRefreshLayout>(R.id.srl_f_c_m_c)?.setEnableRefresh(true)
        requireView()?.findViewById<SmartRefreshLayout>(R.id.srl_f_c_m_c)?.finishRefresh()
        mAdapter.setNewData(list)
    }

    /**
     * Rows are added after the current ones. When haveMore is false, the footer shows that nothing
     * more is left and further load-more stops.
     */
    override fun showMoreData(list: MutableList<PinnedHeaderEntity<ForumCommentBean>>, haveMore: Boolean) {
        mAdapter.addData(list)
        if (haveMore) {
            requireView()?.findViewById<SmartRefreshLayout>(R.id.srl_f_c_m_c)?.finishLoadMore()
        } else {
            requireView()?.findViewById<SmartRefreshLayout>(R.id.srl_f_c_m_c)?.finishLoadMoreWithNoMoreData()
        }
    }

    override fun scrollToTop() {
        requireView().findViewById<RecyclerView>(R.id.rv_f_c_m_c).scrollToPosition(0)

    }

    override fun showUpdateSuccess() {
        mAdapter.notifyDataSetChanged()
    }

    /**
     * On login or logout, postEventResume is called. A night-mode change only redraws the rows, so
     * that they pick up the new colours.
     */
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "login_success", "logout_success" -> {
                postEventResume()
            }
            "night_mode_change" -> {
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The rows are redrawn so that they match the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mAdapter.notifyDataSetChanged()
    }
    /**
     * Holds one callback. It is cleared after a successful delivery, but it stays set when the
     * user cancels or the returned list is empty.
     */
    private var imgResult: ((List<String>) -> Unit)? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1202 is handled. A result that is not RESULT_OK does nothing.
        if (requestCode == 1202) {
            if (resultCode == Activity.RESULT_OK) {
                val result = Matisse.obtainPathResult(data)
                if (result.size > 0) {
                    imgResult?.invoke(result)
                    imgResult = null
                } else {
                    ToastUtils.showShort("图片选择失败")
                }
            }
        }
    }
}
