package com.lorlezo.lib_model.service

/**
 * Calls of the update server. The update check itself is made by XUpdate on
 * WebConstants.UPDATE_URL_PATH; no present code calls this server through Retrofit.
 */
interface UpdateService
