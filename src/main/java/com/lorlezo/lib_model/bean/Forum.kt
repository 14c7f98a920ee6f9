package com.lorlezo.lib_model.bean

/**
 * Beans of the forum pages that are named through Forum (Forum.CircleBean and so on).
 */
class Forum {

    /**
     * A sub tab a new post can be filed under; checked marks the ones picked.
     */
    class ForumChildTabBean {
        var ID: String = ""
        var name: String? = ""
        var checked: Boolean = false
    }

    /**
     * The circle shown by the circle details page.
     */
    class CircleBean {
        /**
         * One circle.
         */
        class ListBean
    }

    /**
     * An experience post of a list; its id opens the post.
     */
    class ExperienceBean {
        var id: String = ""
        var title: String = ""
    }
}
