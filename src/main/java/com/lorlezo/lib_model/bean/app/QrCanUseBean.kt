package com.lorlezo.lib_model.bean.app

/**
 * Reply of /book/can_use_code. No caller reads a field of it yet.
 */
class QrCanUseBean
