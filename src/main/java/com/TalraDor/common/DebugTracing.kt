package com.TalraDor.common

import android.util.Log

/**
 * Debug trace lines, written to the Android log.
 */
class DebugTracing private constructor() {

    fun SBLog(tag: String, message: String) {
        Log.d(tag, message)
    }

    companion object {
        private val mInstance = DebugTracing()

        @JvmStatic
        fun getInstance(): DebugTracing {
            return mInstance
        }
    }
}
