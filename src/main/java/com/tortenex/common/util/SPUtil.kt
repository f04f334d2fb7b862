/*
 * Stores and reads String, Int and Long settings in the private SharedPreferences file named
 * "config", opened from CommonLib.appContext at every call.
 */
package com.tortenex.common.util

import android.content.Context
import android.content.SharedPreferences
import com.tortenex.common.core.CommonLib

/**
 * The app's settings file; callable as SPUtil.x or SPUtil.default.x.
 */
object SPUtil {
    val default: SPUtil
        get() = this

    /**
     * This is looked up on each access. The put methods use apply, so a following get sees the
     * value at once while the write to disk happens later.
     */
    private val preferences: SharedPreferences
        get() = CommonLib.appContext.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    /**
     * The platform call is typed nullable, so the elvis keeps the result non-null by falling back
     * to defValue.
     */
    fun getString(key: String, defValue: String): String = preferences.getString(key, defValue) ?: defValue

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getInt(key: String, defValue: Int): Int = preferences.getInt(key, defValue)

    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun getLong(key: String, defValue: Long): Long = preferences.getLong(key, defValue)
}
