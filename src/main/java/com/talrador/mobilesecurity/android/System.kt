package com.talrador.mobilesecurity.android

import android.content.Context
import android.provider.Settings

/**
 * Facts about the device that the server is told.
 */
class System private constructor(private val context: Context) {

    fun getHardwareId(): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): System {
            return System(context)
        }
    }
}
