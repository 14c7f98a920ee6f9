/*
 * Runs the server actions on one comment that the comment list presenters share. Each action
 * checks its precondition and sends one request through act; on success it changes the given bean
 * in place and then runs the caller's done callback on the main thread. appId and appType are
 * functions, so every request uses the owner's values at call time, even when they are set after
 * construction, and addDispose hands each subscription back to the owner. A failure shows a toast
 * built from the error and never calls done.
 */
package com.lorlezo.module_forum.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * The actions on one forum comment shared by the comment list presenters: each sends its request
 * and, on success, updates the bean and calls back.
 */
internal class ForumCommentActions(private val appId: () -> String, private val appType: () -> String,
                                   private val addDispose: (Disposable) -> Unit) {

    fun digg(bean: ForumCommentBean, done: () -> Unit) {
        // When nobody is logged in, this returns with no request and no callback.
        if (!UserUtils.isLogin()) return
        act(AllModelSingleton.getCommentModel().diggForumComment(bean.circle_id, bean.comment_id, appId(), appType())) {
            // The toggle happens only after the server succeeds. An unparsable count counts as 0,
            // and un-digging stops at 0: "5" with is_digg "1" becomes "4" and "0", and "0" stays
            // "0".
            val count = bean.digg_count.toIntOrNull() ?: 0
            if (bean.is_digg() == "1") {
                bean.set_digg("0")
                bean.digg_count = maxOf(count - 1, 0).toString()
            } else {
                bean.set_digg("1")
                bean.digg_count = (count + 1).toString()
            }
            done()
        }
    }

    fun reply(bean: ForumCommentBean, content: String, imgPath: String, done: () -> Unit) {
        // Nothing is sent when not logged in or when the content is blank. On success the reply is
        // not added to the bean, so callers reload to show it.
        if (!UserUtils.isLogin() || content.isBlank()) return
        act(AllModelSingleton.getForumModel().addForumComment(bean.circle_id, bean.comment_id, content, imgPath, appId(), appType())) {
            ToastUtils.showShort("回复成功")
            done()
        }
    }

    fun edit(bean: ForumCommentBean, content: String, imgPath: String, done: () -> Unit) {
        // There is no login check here, only a blank-content check. The bean gets the new content
        // and image path only after the server accepts them.
        if (content.isBlank()) return
        act(AllModelSingleton.getForumModel().editForumComment(bean.circle_id, bean.comment_id, content, imgPath, appId(), appType())) {
            bean.content = content
            bean.img_url = imgPath
            done()
        }
    }

    fun delete(bean: ForumCommentBean, done: () -> Unit) {
        act(AllModelSingleton.getCommentModel().deleteForumComment(bean.circle_id, bean.comment_id, appId(), appType())) {
            ToastUtils.showShort("删除成功")
            done()
        }
    }

    /** Collecting a collected comment again takes it out of the collection. */
    fun cancelColl(bean: ForumCommentBean, done: () -> Unit) {
        // This sends the same collect request that collects a comment; the coll flag is set to "0"
        // only after the server confirms.
        act(AllModelSingleton.getForumModel().collForumComment(bean.circle_id, bean.comment_id, appId(), appType())) {
            bean.set_coll("0")
            done()
        }
    }

    private fun act(request: Observable<*>, success: () -> Unit) {
        // The response value is ignored; success only runs the callback.
        addDispose(request.ioToMainThread().subscribe({ success() }, { ToastUtils.showShort(WebManager.setThrowable(it)) }))
    }
}
