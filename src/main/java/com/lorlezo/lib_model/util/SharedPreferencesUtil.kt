package com.lorlezo.lib_model.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.lorlezo.lib_model.base.BaseApplication
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Typed access to the app's main SharedPreferences file. Values keep the type they were put with;
 * objects are stored Java-serialized (Base64), so they must be Serializable.
 */
class SharedPreferencesUtil private constructor(private val name: String) {

    private val sp: SharedPreferences
        get() = BaseApplication.context().getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * The stored value, or [default] when the key is absent. When [default] is a String the value
     * is returned as text whatever type it was stored with.
     */
    fun getValue(key: String, default: Any): Any {
        val value = sp.all[key] ?: return default
        return if (default is String && value !is String) value.toString() else value
    }

    /** Stores [value] with its own type; null removes the key. */
    fun putValue(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Double -> editor.putFloat(key, value.toFloat())
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun putObject(key: String, value: Any?) {
        if (value == null) {
            remove(key)
            return
        }
        val bos = ByteArrayOutputStream()
        ObjectOutputStream(bos).use { it.writeObject(value) }
        sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply()
    }

    /** The object stored under [key], or null when absent or unreadable. */
    fun getObject(key: String): Any? {
        val text = sp.getString(key, null) ?: return null
        return try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() }
        } catch (e: Exception) {
            null
        }
    }

    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }

    fun clear() {
        sp.edit().clear().apply()
    }

    companion object {
        private var instance: SharedPreferencesUtil? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SharedPreferencesUtil {
            return instance ?: SharedPreferencesUtil("lorlezo_sp").also { instance = it }
        }

        /** A separate preferences file, for stores that are cleared on their own. */
        internal fun create(name: String) = SharedPreferencesUtil(name)
    }
}
