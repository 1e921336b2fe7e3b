package com.talrador.mobilesecurity.android

import android.content.Context

/**
 * The app's stored settings, over its SharedPreferences.
 */
class PrefManager private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("mobile_security_prefs", Context.MODE_PRIVATE)

    var dynamicBrandId: String
        get() = prefs.getString("dynamic_brand_id", "")!!
        set(value) = prefs.edit().putString("dynamic_brand_id", value).apply()

    var screenShotProtectionEnabled: Boolean
        get() = prefs.getBoolean("screenshot_protection_enabled", true)
        set(value) = prefs.edit().putBoolean("screenshot_protection_enabled", value).apply()

    fun setLocalMemberId(memberId: String) {
        prefs.edit().putString("local_member_id", memberId).apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): PrefManager {
            return PrefManager(context)
        }
    }
}
