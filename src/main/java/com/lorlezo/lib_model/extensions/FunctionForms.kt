package com.lorlezo.lib_model.extensions

/*
 * Plain-function forms of the String extensions, for callers that pass the receiver as
 * an argument (checkNullOrEmptyReturn0(x) instead of x.checkNullOrEmptyReturn0()).
 */

fun checkEmpty(value: String?) = value.checkEmpty()

fun checkNotEmpty(value: String?) = value.checkNotEmpty()

fun emptyWithDefault(value: String?, default: String): String = value.emptyWithDefault(default)

fun urlWithBigUserId(url: String?): String? = url.urlWithBigUserId()

fun detailAppId(appId: String?): String = appId.detailAppId()

fun detailAppType(appType: String?): String = appType.detailAppType()

fun checkNullOrEmptyReturn0(value: String?): String = value.checkNullOrEmptyReturn0()

fun checkLessThan0Return0(value: String?): String = value.checkLessThan0Return0()
