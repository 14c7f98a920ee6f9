/*
 * Exposes the forum post and comment calls as RxJava Observables. A caller invokes a method, the
 * method forwards its arguments to the matching ForumService call, and flatMap replaces each reply
 * with the Observable that WebManager.flatResult builds from it, so an error from that Observable
 * reaches the subscriber's onError. The class holds nothing but the injected service, so its
 * methods need no call order and each call stands alone.
 */
package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.bean.forum.ForumItemDetailBean
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.ForumService
import io.reactivex.Observable

/**
 * Wraps ForumService; each method unwraps the reply with WebManager.flatResult.
 */
class ForumModel(private val mService: ForumService) {

    /**
     * 回复帖子评论
     */
    fun addForumComment(circle_id: String?, comment_id: String?, content: String?, img_url: String?, app_id: String?, app_type: String?): Observable<Any> {
        // All six arguments are nullable and go to the service unchanged and in the same order;
        // nothing is checked or defaulted here.
        return mService.addForumComment(circle_id, comment_id, content, img_url, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 修改帖子评论
     */
    fun editForumComment(circle_id: String?, comment_id: String?, content: String?, img_url: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Takes the same argument list in the same order as addForumComment, so a change to one
        // signature usually applies to both.
        return mService.editForumComment(circle_id, comment_id, content, img_url, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 修改帖子评论的点赞数
     */
    fun editCommentDiggCount(circle_id: String?, comment_id: String?, digg_count: String?, app_id: String?, app_type: String?): Observable<Any> {
        // digg_count is sent as a String, not a number, and the payload is typed Any, so its type
        // tells subscribers only whether the call succeeded or failed.
        return mService.editCommentDiggCount(circle_id, comment_id, digg_count, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 收藏帖子评论（再点取消）
     */
    fun collForumComment(circle_id: String?, comment_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // One service call does the toggle described above; nothing here records which state the
        // comment is in.
        return mService.collForumComment(circle_id, comment_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 删除帖子
     */
    fun deleteForumCircle(circle_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Only the post id and the app pair are sent.
        return mService.deleteForumCircle(circle_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 帖子列表：type 0 全部、1 我的、2 收藏、3 点赞（big_user_id 是谁的）
     */
    fun getForumCircleList(category_id: String?, type: String?, big_user_id: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<List<ForumItemDetailBean>> {
        // page and pagesize are non-null Ints passed as given; the payload is one page of posts as
        // a List of ForumItemDetailBean.
        return mService.getForumCircleList(category_id, type, big_user_id, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }
}
