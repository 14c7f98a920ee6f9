package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.service.UpdateService

/**
 * Model of the update server (see UpdateService); nothing present calls it yet.
 */
class UpdateModel(private val mService: UpdateService)
