package com.lorlezo.lib_model.bean.personal

/**
 * Reply of a service call whose fields the app does not read.
 */
class TeacherQRCodeData
