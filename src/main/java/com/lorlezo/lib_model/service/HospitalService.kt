package com.lorlezo.lib_model.service

/**
 * Calls of the hospital exam server (retrofitExam). No present code calls them; the exam capture
 * upload goes through UploadService on the same base.
 */
interface HospitalService
