/*
 * Forwards each log level to the Logger library, which prints only through added adapters, so
 * addAndroidAdapter must run once at startup before anything appears. logWarning logs at error
 * level with no throwable, and logJson logs any object at debug level.
 */
package com.tortenex.common.util

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

object LogUtil {
    fun addAndroidAdapter() {
        Logger.addLogAdapter(AndroidLogAdapter())
    }

    fun logInfo(message: String, vararg args: Any) {
        Logger.i(message, *args)
    }

    fun logJson(json: Any?) {
        Logger.d(json)
    }

    fun logWarning(message: String, vararg args: Any) {
        Logger.e(null as Throwable?, message, *args)
    }

    fun logException(throwable: Throwable?, message: String, vararg args: Any) {
        Logger.e(throwable, message, *args)
    }

    fun logVerbose(message: String, vararg args: Any) {
        Logger.v(message, *args)
    }

    fun logDebug(message: String, vararg args: Any) {
        Logger.d(message, *args)
    }

    fun logError(message: String, vararg args: Any) {
        Logger.e(message, *args)
    }
}
