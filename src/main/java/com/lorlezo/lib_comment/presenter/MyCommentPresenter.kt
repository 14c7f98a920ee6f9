package com.lorlezo.lib_comment.presenter

import com.lorlezo.lib_comment.contract.MyCommentContract
import com.lorlezo.lib_model.base.presenter.BasePresenter

/**
 * "My comments" loads nothing itself: each tab page has its own comment presenter.
 */
class MyCommentPresenter : BasePresenter<MyCommentContract.View>(), MyCommentContract.Presenter
