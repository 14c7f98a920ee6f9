/*
 * String helpers shared across the app. They cover URL rewriting and opening, display trimming,
 * bold answer insertion into question titles, null, empty or "0" fallbacks, and splitting long
 * text into 200-character chunks. The URL helpers read night mode and login state at call time, so
 * the same input can give different output.
 */
package com.lorlezo.lib_model.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Patterns
import android.webkit.URLUtil
import android.widget.Toast

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.didiglobal.booster.instrument.ShadowToast
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.UserUtils

import okhttp3.HttpUrl

/**
 * 取最后一个 "com.cn" 之后的部分
 */
fun String.splitUrl(): String {
    // The result is the last segment, so "a.com.cn/x.com.cn/y" gives "/y". Input without "com.cn"
    // comes back whole.
    val urlArr = split("com.cn")
    return if (urlArr.isNotEmpty()) {
        urlArr[urlArr.size - 1]
    } else {
        return this
    }
}

/**
 * 关于字符串的扩展函数
 */

fun String.maxLengthWithDot(len: Int): String {
    // For example, "abcdef" with a length of 3 gives "abc...". A length below 1 leaves the string
    // unchanged.
    if (len < 1) return this

    return if (this.length > len) {
        "${this.slice(0 until len)}..."
    } else {
        this
    }
}

fun String.getTestTitleWithAnswer(answer: String?): SpannableStringBuilder {
    if (StringUtils.isEmpty(this)) return SpanUtils().append("").create()
    if (!this.contains("%s")) return SpanUtils().append(this).create()
    if (StringUtils.isEmpty(answer)) return SpanUtils().append(this).create()

    val answerArr = answer!!

    // The title segments and the answers are interleaved, and each answer is bolded. "A%sB%s" with
    // "x||y" gives A, bold x, B, bold y, then an empty trailing segment. Answers beyond the number
    // of segments are dropped.
    val titleArr = split("%s")
    val answers = answerArr.split("||")

    val span = SpanUtils()
    LogUtils.d("devlog", "titleArr", titleArr)
    LogUtils.d("devlog", "answerArr", answers)
    titleArr.forEachIndexed { index, it ->
        span.append(it)
        if (answers.size > index) {
            span.append(answers[index]).setBold()
        }
    }
    LogUtils.d("devlog", "span", span.toString())
    return span.create()
}

fun String?.checkEmpty() = StringUtils.isEmpty(this)
fun String?.checkNotEmpty() = !StringUtils.isEmpty(this)

fun String?.emptyWithDefault(default: String): String {
    return if (this.isNullOrEmpty()) {
        default
    } else {
        this
    }
}

/**
 * 某些字段 后台传过来没有值 返回可能是0或者空值
 * 此方法返回赋值统一处理
 */
fun String?.emptyOr0WithDefault(default: String): String {
    // Both null or empty input and the literal "0" fall back to the default.
    return if (this.checkEmpty() || this == "0") {
        default
    } else {
        this!!
    }
}

fun String?.urlWithNight(): String? {
    if (!RegexUtils.isURL(this)) return this
    // This replaces any existing is_night value instead of adding a second one.
    return HttpUrl.get(this)
        .newBuilder()
        .setQueryParameter("is_night", if (NightModeUtil.isNightMode()) "1" else "0")
        .build().toString()
}

fun String?.urlWithBigUserId(): String? {
    if (!RegexUtils.isURL(this)) return this
    // The big_user_id parameter is added only when UserUtils.isOnlyLogin() returns true.
    if (!UserUtils.isOnlyLogin()) return this
    return HttpUrl.get(this)
        .newBuilder()
        .setQueryParameter("big_user_id", UserUtils.getBigUserID())
        .build().toString()
}

fun String?.checkAndGotoBrowser() {
    // The string must match either Android's web URL pattern or URLUtil's check. Otherwise nothing
    // happens.
    if (this != null && this.checkNotEmpty() && (Patterns.WEB_URL.matcher(this).matches() || URLUtil.isValidUrl(
            this
        ))
    ) {
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(this@checkAndGotoBrowser)
        }
        ActivityUtils.startActivity(intent)
    }
}


fun String?.detailAppId(): String {
    return if (TextUtils.isEmpty(this)) {
        // An empty id falls back to the current app id, or to "" when that is null.
        TiKuOnLineHelper.getCurrentAppId() ?: ""
    } else this.toString()
}

fun String?.detailAppType(): String {
    return if (TextUtils.isEmpty(this)) {
        TiKuOnLineHelper.getCurrentAppType() ?: ""
    } else this.toString()
}

fun String?.checkNullOrEmptyReturn0(): String {
    return if (StringUtils.isEmpty(this))
        "0"
    else this.toString()
}

/**
 * "-1.5" and unparsable text such as "abc" both give "0", the latter through the caught exception.
 * "3" stays "3".
 */
fun String?.checkLessThan0Return0(): String {
    try {
        return if (StringUtils.isEmpty(this)) {
            "0"
        } else if (!this.isNullOrEmpty() && this.toDouble() < 0) {
            "0"
        } else {
            this.toString()
        }
    } catch (e: Exception) {
        return "0"
    }
}


fun String?.changeCorrectFormat(): String {
    // Null becomes "". Only one leading "Uploads/" is removed after trimming, so " Uploads/a.png"
    // gives "a.png".
    var head = (this ?: "").trim()
    head = if (StringUtils.isEmpty(head)) {
        ""
    } else {
        if (head.startsWith("Uploads/"))
            head.replaceFirst("Uploads/", "")
        else
            head
    }
    return head
}

fun String?.shortToast(context: Context) {
    // A null receiver shows an empty toast.
    ShadowToast.show(Toast.makeText(context, this.emptyWithDefault(""), Toast.LENGTH_SHORT))
}

/**
 * 按每 200 个字符切分
 */
fun String.subText200(): List<String> {
    val list = mutableListOf<String>()
    // The chunk count rounds up, so 450 characters give 3 chunks: 0–200, 200–400 and 400–450. An
    // empty string gives an empty list.
    val size = if (this.length%200>0) this.length / 200 +1 else this.length / 200
    for (index in 0 until size){
        if (index==size-1){
            list.add(this.subSequence((index*200).coerceAtLeast(0),this.length).toString())
        }else{
            list.add(this.subSequence(index*200,(index+1)*200).toString())
        }
    }
    return list
}
