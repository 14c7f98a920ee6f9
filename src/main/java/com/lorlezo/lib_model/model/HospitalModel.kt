package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.service.HospitalService

/**
 * Model of the hospital exam server (see HospitalService); nothing present calls it yet.
 */
class HospitalModel(private val mService: HospitalService)
