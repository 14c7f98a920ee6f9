package com.lorlezo.lib_model.bean.app

/**
 * Reply of /book/get_qr_code. No caller reads a field of it yet.
 */
class QrCodeBean
