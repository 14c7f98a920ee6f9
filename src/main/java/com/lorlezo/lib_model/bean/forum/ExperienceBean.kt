package com.lorlezo.lib_model.bean.forum

import com.lorlezo.lib_model.bean.Forum

/**
 * An experience post of the experience list. It is the same bean the collected-experience page
 * lists as Forum.ExperienceBean, so a page of results can be shown as it comes.
 */
typealias ExperienceBean = Forum.ExperienceBean
