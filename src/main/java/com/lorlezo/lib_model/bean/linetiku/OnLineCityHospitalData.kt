package com.lorlezo.lib_model.bean.linetiku

/**
 * A hospital of a city. No caller reads a field of it yet.
 */
class OnLineCityHospitalData
