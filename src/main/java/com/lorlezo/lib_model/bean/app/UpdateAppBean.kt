package com.lorlezo.lib_model.bean.app

/**
 * An available app update. The screens only check whether one is given.
 */
class UpdateAppBean
