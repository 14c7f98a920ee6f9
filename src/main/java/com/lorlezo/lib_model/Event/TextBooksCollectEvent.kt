package com.lorlezo.lib_model.Event

/**
 * Posted when a textbook lecture was collected or uncollected; is_collection is the new state.
 */
class TextBooksCollectEvent(val id: String?, val is_collection: String?)
