package com.lorlezo.lib_model.bean.course

/**
 * A tutorial note of a video: its title and the page that shows it.
 */
class TutorialNotesBean {
    var title: String = ""
    var url: String = ""
}
