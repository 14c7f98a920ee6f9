package com.lorlezo.lib_model.bean.online

/**
 * Reply of a service call whose fields the app does not read.
 */
class ExportHistoryBean
