package com.lorlezo.lib_model.bean.tiku

/**
 * How random practice picks questions: key "questionType" means by the question types in value.
 */
class RandQuestionType {
    var key: String = ""
    var value: MutableList<String> = arrayListOf()
}
