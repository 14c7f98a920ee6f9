package com.lorlezo.lib_model.Event

/**
 * Posted when a question was removed (e.g. from the wrong-question book) in the tab tabKey.
 */
class DelQuestionEvent(val tabKey: String?, val questionId: String?)
