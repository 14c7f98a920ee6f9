/*
 * Holds the ARouter path strings for forum pages, each in the "module_forum" group. A page opens
 * only when the string passed to ARouter's build() exactly matches the path declared in that
 * page's @Route annotation.
 */
package com.lorlezo.lib_model.arouter

object ARouterForum {
    const val ExperienceItemDetailsActivity = "/module_forum/ExperienceItemDetailsActivity"
    const val OccupationDetailsActivity = "/module_forum/OccupationDetailsActivity"
    const val EditForumTabActivity = "/module_forum/EditForumTabActivity"
    const val EditingExperienceTabActivity = "/module_forum/EditingExperienceTabActivity"
    const val ForumItemDetailsActivity = "/module_forum/ForumItemDetailsActivity"
    const val ForumSearchActivity = "/module_forum/ForumSearchActivity"
    const val ForumSearchCircleActivity = "/module_forum/ForumSearchCircleActivity"
    /**
     * The path repeats the constant's name as it stands, so both must change together.
     */
    const val ForumCollAMyCActivity = "/module_forum/ForumCollAMyCActivity"
    const val OccupationCompareActivity = "/module_forum/OccupationCompareActivity"
    const val AnnouncementListActivity = "/module_forum/AnnouncementListActivity"
    const val AnnouncementDetailsActivity = "/module_forum/AnnouncementDetailsActivity"
    const val TopicDetailActivity = "/module_forum/TopicDetailActivity"
    const val SendForumActivity = "/module_forum/SendForumActivity"
    const val TopicSearchActivity = "/module_forum/TopicSearchActivity"
    const val TopicSelectActivity = "/module_forum/TopicSelectActivity"
    const val PersonalHomePageActivity = "/module_forum/PersonalHomePageActivity"

}
