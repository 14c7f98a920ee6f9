package com.lorlezo.lib_model.extensions

import com.google.gson.ExclusionStrategy
import com.google.gson.GsonBuilder

/**
 * JSON of this value with the fields [strategy] excludes left out (answer uploads send only the
 * fields the server takes).
 */
fun Any?.toJsonWithStrategy(strategy: ExclusionStrategy): String {
    return GsonBuilder().setExclusionStrategies(strategy).create().toJson(this)
}

@JvmName("toJsonWithStrategyOf")
fun toJsonWithStrategy(value: Any?, strategy: ExclusionStrategy): String = value.toJsonWithStrategy(strategy)
