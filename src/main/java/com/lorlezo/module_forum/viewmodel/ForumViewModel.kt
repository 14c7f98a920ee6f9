package com.lorlezo.module_forum.viewmodel

import androidx.lifecycle.ViewModel
import com.lorlezo.lib_model.bean.forum.ForumHomeTabBean

/**
 * Shared by the pages of the forum screen (activity scope): the forum's category tabs as the
 * forum home loaded them.
 */
class ForumViewModel : ViewModel() {
    private val forumAllTab = mutableListOf<ForumHomeTabBean>()

    fun getForumAllTab(): List<ForumHomeTabBean> = forumAllTab

    fun setForumAllTab(tabs: List<ForumHomeTabBean>) {
        forumAllTab.clear()
        forumAllTab.addAll(tabs)
    }
}
