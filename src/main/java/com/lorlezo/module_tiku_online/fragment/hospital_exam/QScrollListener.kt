package com.lorlezo.module_tiku_online.fragment.hospital_exam

/**
 * Scrolls the question area of the page shown along with the draft pad.
 */
class QScrollListener(private val fragment: HospitalExamQuestionFragment) : (Int) -> Unit {
    override fun invoke(y: Int) {
        (fragment.getCurrentFragment() as? BaseHEQMaterialFragment)?.scrollQ(y)
    }
}
