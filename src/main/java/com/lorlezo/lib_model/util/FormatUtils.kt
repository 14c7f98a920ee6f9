/*
 * Turns price and count strings into display text. formatPrice and formatPriceOne0 choose a path
 * by whether the text holds a range separator. They then test the text against a fixed series of
 * regular expressions and attach RelativeSizeSpans that shrink the currency sign, the decimal part
 * or the trailing Chinese characters: single prices shrink to 0.7 and ranges to 0.5. The other
 * helpers are independent string transforms that trim trailing zeros, shorten comment counts with
 * w or 万 suffixes, or cut an image URL after "com.cn". Nothing is kept between calls.
 */
package com.lorlezo.lib_model.util

import android.text.SpannableString
import android.text.style.RelativeSizeSpan

import com.blankj.utilcode.util.LogUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.regex.Pattern

/**
 * 处理数据的一些工具类
 */
object FormatUtils {
    private const val pattern1 ="^\\D?(\\d+\\.+\\d+[\\u4e00-\\u9fa5]*)$"//浮点型带中文
    private const val pattern2 ="^\\D?(\\d+[\\u4e00-\\u9fa5]+)$"//金钱符号 整数带汉字
    private const val pattern3 ="^\\D?(\\d+)$"//整数
    private const val pattern4 ="^\\D?(\\d+\\.+\\d*)$"//浮点型不带中文
    /**
     * Three Chinese characters first, then anything; formatPrice1 shrinks the first four
     * characters of such text, so for "起步价¥99" the part "起步价¥" is shrunk.
     */
    private const val pattern101="^[\\u4e00-\\u9fa5]{3}\\D?[A-Za-z0-9\\D]*$"
    private const val priceStr="¥"

    /** Bundle key of the post handed to the publish screen. */
    const val KEY_INFO = "key_info"

    fun formatPrice(price:String?) :SpannableString {
        // A null price is treated as empty, which matches no single-price pattern and comes back
        // as an empty string without spans.
        val priceRange = price ?: ""
        // Either tilde form or a hyphen sends the text to the range formatter, so a single value
        // with a leading "-" also goes that way.
        return if (priceRange.contains("~")||priceRange.contains("～")||priceRange.contains("-")){
            formatPriceSection(priceRange)
        }else{
            formatPrice1(priceRange)
        }
    }
    /**
     * Same dispatch as formatPrice for a non-null price, then makes sure a decimal point is shown,
     * so a whole price such as "¥12" displays as "¥12.0".
     */
    fun formatPriceOne0(priceRange:String) :SpannableString {
        val spanStr:SpannableString=if (priceRange.contains("~")||priceRange.contains("～")||priceRange.contains("-")){
            formatPriceSection(priceRange)
        }else{
            formatPrice1(priceRange)
        }

        if (!spanStr.contains(".")){//没有小数点
            // The template copies only the text of spanStr, so the formatter's spans are not kept
            // and only the appended ".0" gets a span, at 0.6; for example "¥12.00" becomes "¥12"
            // in formatPrice1 and then "¥12.0" here.
            val spans=SpannableString("$spanStr.0")
            spans.setSpan(RelativeSizeSpan(0.6f), spans.indexOf("."), spans.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            return   spans
        }
        return spanStr
    }
    //处理单个价格的格式
    private fun formatPrice1(priceRange: String) :SpannableString {
        // Patterns are tried in this order and the first match wins; text matching none is
        // returned without spans. Each branch shrinks from index 0, which is the currency sign
        // when one is present.
        var spans=SpannableString(priceRange)
        if (Pattern.matches(pattern4, priceRange)){ //判断浮点
            // A zero fraction is dropped, so "¥12.00" becomes "¥12" with only the sign shrunk;
            // "¥12.50" keeps its text, and both "¥" and ".50" shrink.
            if (priceRange.endsWith(".0")||priceRange.endsWith(".00")){//小数部分为0时去掉小数
                val str=priceRange.substring(0,priceRange.indexOf("."))
                spans=SpannableString(str)
                spans.setSpan(RelativeSizeSpan(0.7f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            }else{
                spans.setSpan(RelativeSizeSpan(0.7f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                spans.setSpan(RelativeSizeSpan(0.7f), priceRange.indexOf("."), priceRange.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }else if(Pattern.matches(pattern3, priceRange)){//判断整数
            LogUtils.d("价格的格式 金钱符号  价格整数    $priceRange")
            spans.setSpan(RelativeSizeSpan(0.7f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        }else if (Pattern.matches(pattern2, priceRange)){//整数带中文
            LogUtils.d("价格的格式 金钱符号  价格整数 汉字   $priceRange")
            // Finds the first Chinese character and shrinks from there to the end, so "¥12元"
            // shrinks "¥" and "元".
            val matcher = Pattern.compile("[\\u4e00-\\u9fa5]").matcher(priceRange)
            spans.setSpan(RelativeSizeSpan(0.7f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (matcher.find()) {
                spans.setSpan(
                        RelativeSizeSpan(0.7f),
                        priceRange.indexOf(matcher.group()),
                        priceRange.length,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)//缩小中文部分
            }
        }else if (Pattern.matches(pattern1, priceRange)){//浮点带中文
            spans.setSpan(RelativeSizeSpan(0.7f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            // For "¥12.5元" the span starting at the dot covers ".5元", so the decimals and the
            // Chinese suffix shrink together.
            spans.setSpan(RelativeSizeSpan(0.7f), priceRange.indexOf("."), priceRange.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        }else if (Pattern.matches(pattern101,priceRange)){
            // The shortest text this pattern accepts has three characters, so minOf keeps the span
            // end inside the text.
            spans.setSpan(RelativeSizeSpan(0.7f), 0, minOf(4, priceRange.length), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spans
    }
    //处理价格区间的格式
    private fun formatPriceSection(priceRange:String) :SpannableString {
        // Only reached when the text contains "~", "～" or "-". Branches are tried in order, the
        // first match wins, and every span here uses 0.5.
        val spans=SpannableString(priceRange)

        // A plain integer with a one-character prefix, such as "-12", where the hyphen is what
        // routed it here.
        if (Pattern.matches("^\\D?(\\d+)$", priceRange)) {//整数
            spans.setSpan(RelativeSizeSpan(0.5f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (Pattern.matches("^\\D?[0-9]+$", priceRange)) {  //整数
            LogUtils.d("没有小数------_>")
            spans.setSpan(RelativeSizeSpan(0.5f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (Pattern.matches("^\\D?(\\d+\\.?\\d*)$", priceRange)) { //单个浮点价格，小数部分缩小
            LogUtils.d("小数------_>")
            spans.setSpan(RelativeSizeSpan(0.5f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (priceRange.contains(".")){
                spans.setSpan(
                        RelativeSizeSpan(0.5f),
                        priceRange.indexOf("."),
                        priceRange.length,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else if (Pattern.matches("^\\D?[0-9]+\\D?(\\d+\\.?\\d*)$", priceRange)) { //起始价整数，结束价浮点型，小数部分缩小
            var list = mutableListOf<String>()
            if (priceRange.contains("~")) {
                list = priceRange.split("~") as MutableList<String>
            } else if (priceRange.contains("-")) {
                list = priceRange.split("-") as MutableList<String>
            }
            // Integer start with decimal end, such as "¥10~12.5", shrinks "¥" and ".5". An
            // integer-only range such as "¥10~12" also matches this branch, and only the sign
            // shrinks.
            spans.setSpan(RelativeSizeSpan(0.5f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (priceRange.contains(".")){
                spans.setSpan(
                        RelativeSizeSpan(0.5f),
                        priceRange.indexOf("."),
                        priceRange.length,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else if (Pattern.matches("^\\D?(\\d+\\.?\\d*)\\D?[0-9]+$", priceRange)) { //起始价浮点，结束价整数，起始价小数部分缩小
            // Decimal start with integer end, such as "¥10.5~12". Only list[0].length is used, and
            // it equals the separator's index because the first piece starts at 0; here the span
            // 3..5 covers ".5".
            var list = mutableListOf<String>()
            if (priceRange.contains("~")) {
                list = priceRange.split("~") as MutableList<String>
            } else if (priceRange.contains("～")) {
                list = priceRange.split("～") as MutableList<String>
            } else if (priceRange.contains("-")) {
                list = priceRange.split("-") as MutableList<String>
            }
            spans.setSpan(RelativeSizeSpan(0.5f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            spans.setSpan(RelativeSizeSpan(0.5f), priceRange.indexOf("."),
                    list[0].length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

        } else if (Pattern.matches("^\\D?(\\d+\\.?\\d*)\\D?(\\d+\\.?\\d*)$", priceRange)) {//区间
            LogUtils.d("区间------_>")
            var list = mutableListOf<String>()

            if (priceRange.contains("~")) {
                list = priceRange.split("~") as MutableList<String>
            } else if (priceRange.contains("～")) {
                list = priceRange.split("～") as MutableList<String>
            } else if (priceRange.contains("-")) {
                list = priceRange.split("-") as MutableList<String>
            }
            LogUtils.d("------_>")
            spans.setSpan(RelativeSizeSpan(0.5f), 0,1,  SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            // For "¥10.5~12.8" this span runs from indexOf(".")=3 to list[0].length=5 and covers
            // ".5"; the next runs from lastIndexOf(".")=8 to the end and covers ".8".
            spans.setSpan(RelativeSizeSpan(0.5f), priceRange.indexOf("."),//起始价小数部分
                    list[0].length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            spans.setSpan(RelativeSizeSpan(0.5f), priceRange.lastIndexOf("."),//结束价小数部分
                    priceRange.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (Pattern.matches("^\\D?(\\d+\\d*)\\D?(\\d+\\d*[\\u4e00-\\u9fa5]*)$", priceRange)) { //区间结尾为中文
            spans.setSpan(RelativeSizeSpan(0.5f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (Pattern.matches("[\\u4e00-\\u9fa5]",priceRange.last().toString())){
                spans.setSpan(RelativeSizeSpan(0.5f), priceRange.length - 1, priceRange.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE) //缩小区间最后一个汉字
            }
        }
        return spans
    }
    /**
     *   处理图片url，取 com.cn 之后的部分
     */
    fun formatCommentImgUrl(imgUrl:String):String{
        // Returns the text after the last "com.cn", since split keeps every piece and the last one
        // is taken. The result is empty when "com.cn" is absent or ends the text.
        var url=""
        if (imgUrl.contains("com.cn")){
            val result= imgUrl.split("com.cn") as MutableList<String>
            LogUtils.d("splite result---->${result.size}")
            url= result[result.size-1]
        }

        return url
    }
    /**
     *   处理float 的金钱
     */
    fun formatFloatPrice(price:Float):String{
        // Float.toString gives "12.0" for 12f, and a fraction made only of zeros is dropped to
        // give "12", while 12.5f stays "12.5". This local priceStr hides the object's constant of
        // the same name.
        val priceStr=price.toString()
        return if (priceStr.contains(".")){
            val spiltPrice=priceStr.split(".")
            if (spiltPrice[1] == "0" || spiltPrice[1] == "00" || spiltPrice[1] == "000") {
                spiltPrice[0]
            }else{
               price.toString()
            }
        }else{
            priceStr
        }
    }
    /**
     *   处理string 的金钱
     */
    fun formatStringPrice(price:String):String{
    // Strips one trailing '0' or '.' per call and recurses while a dot remains, so "12.500" gives
    // "12.5" and "12.00" goes "12.0", "12.", "12". The dot check keeps whole numbers such as "100"
    // intact.
    return  if (price.isNotEmpty()&&price.contains(".")&&(price.last() == '0' || price.last() == '.')){
            val priceNew=price.removeRange(price.lastIndex,price.lastIndex+1).toString()
            if (priceNew.isNotEmpty()&&priceNew.contains(".")&&(priceNew.last() == '0' || priceNew.last() == '.')){
               formatStringPrice(priceNew)
            }else{
                priceNew
            }
        }else{
            price
        }
    }
    /**
     * 评论数处理
     */
    fun formatCommentNum(str: String): String {
        try {
            var result = str
            // Non-numeric text makes toInt throw, and the catch returns the input unchanged.
            var cNum = str.toInt()
            if (cNum>0){
                // Above 10000 the count uses integer division plus "w+", so 12345 gives "1w+" and
                // 20000 gives "2w+"; exactly 10000 gives "1w", and 1 to 9999 pass through. The
                // digit check leaves signed input such as "+12000" as given.
                if (str.matches(Regex("\\d+"))) {
                    if (cNum > 10000) {
                        result = "${cNum / 10000}w+"
                    }else if (cNum==10000){
                        result = "${cNum / 10000}w"
                    }
                }
            }else{
                // Zero and negative counts show as "0".
                result = "0"
            }
            return result
        } catch (e: Exception) {
            e.printStackTrace()
            return str
        }
    }
    /**
     * 评论数处理
     */
    fun formatCommentNum1(str: String): String {
        try {
            var cNum = str.toInt()
            if (cNum>0){
                return when {
                    cNum>9999 -> {
                        // Divides by 10000 and truncates to one decimal with RoundingMode.DOWN, so
                        // it never rounds up: 12345 gives "1.2万", 19999 gives "1.9万" and 10000
                        // gives "1.0万".
                        val num=BigDecimal.valueOf(cNum/10000.0).setScale(1, RoundingMode.DOWN)
                        "${num}万"
                    }
                    else -> {
                        // Counts from 1 to 9999 return the original text.
                        str
                    }
                }
            }else{
                return "0"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return str
        }
    }
}
