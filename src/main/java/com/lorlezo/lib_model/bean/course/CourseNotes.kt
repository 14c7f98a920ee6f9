package com.lorlezo.lib_model.bean.course

/**
 * A video note just added; later edits and deletes address it by note_id.
 */
class CourseNotes {
    var note_id: String = ""
}
