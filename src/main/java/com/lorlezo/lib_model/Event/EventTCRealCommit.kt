package com.lorlezo.lib_model.Event

import com.lorlezo.lib_model.bean.tiku.TCUserAnswerCacheBean

/**
 * Posted when test-centre answers were committed (or one was cleared: an empty answer).
 */
class EventTCRealCommit(val realList: List<TCUserAnswerCacheBean>?)
