package com.lorlezo.module_forum.fragment

/**
 * Takes the status picked in PopRecruitStatus into the recruitment view model, where the pages
 * read it.
 */
internal class RecruitStatusCallback(private val fragment: RecruitHomeFragment) : (Int) -> Unit {
    override fun invoke(status: Int) {
        fragment.recruitViewModel.status = status
    }
}
