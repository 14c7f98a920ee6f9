package com.lorlezo.lib_model.Event

/**
 * Posted when a school was picked for the questions of the tab tabKey.
 */
class SchoolSelectEvent(val tabKey: String?)
