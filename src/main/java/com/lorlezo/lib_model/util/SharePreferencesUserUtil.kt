package com.lorlezo.lib_model.util

/**
 * Per-user learning state kept apart from the main preferences, so reset() on a new login clears
 * it without touching anything else.
 */
class SharePreferencesUserUtil private constructor() {

    private val store = SharedPreferencesUtil.create("lorlezo_user_sp")

    /** Number of textbook sections the user has learned. */
    fun getLearningProgress(): Int {
        return store.getValue(KEY_LEARNING_PROGRESS, 0) as? Int ?: 0
    }

    fun setLearningProgress(progress: Int) {
        store.putValue(KEY_LEARNING_PROGRESS, progress)
    }

    /** The stored object, or an empty set when nothing is stored under [key]. */
    fun getObject(key: String): Any {
        return store.getObject(key) ?: HashSet<Any>()
    }

    fun putObject(key: String, value: Any?) {
        store.putObject(key, value)
    }

    fun reset() {
        store.clear()
    }

    companion object {
        private const val KEY_LEARNING_PROGRESS = "learning_progress"
        private var instance: SharePreferencesUserUtil? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SharePreferencesUserUtil {
            return instance ?: SharePreferencesUserUtil().also { instance = it }
        }
    }
}
