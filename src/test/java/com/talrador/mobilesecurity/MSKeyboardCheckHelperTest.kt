package com.talrador.mobilesecurity

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MSKeyboardCheckHelperTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun install(packageName: String, system: Boolean) {
        val info = ApplicationInfo()
        info.packageName = packageName
        info.flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
        val packageInfo = PackageInfo()
        packageInfo.packageName = packageName
        packageInfo.applicationInfo = info
        shadowOf(context.packageManager).installPackage(packageInfo)
    }

    private fun keyboardIsSafe(keyboard: String, installer: String?): Boolean {
        if (installer != null) context.packageManager.setInstallerPackageName(keyboard, installer)
        Settings.Secure.putString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "$keyboard/.Keyboard")
        return MSKeyboardCheckHelper.isSystemKeyboardInUse(context)
    }

    @Test
    fun systemKeyboardIsSafe() {
        install("com.oem.keyboard", true)
        assertTrue(keyboardIsSafe("com.oem.keyboard", null))
    }

    @Test
    fun whitelistedKeyboardIsSafeOnlyFromASystemInstaller() {
        install("com.google.android.inputmethod.latin", false)
        install("com.sec.android.inputmethod.beta", false)
        install("com.oem.store", true)
        install("com.other.store", false)
        assertTrue(keyboardIsSafe("com.google.android.inputmethod.latin", "com.oem.store"))
        assertFalse(keyboardIsSafe("com.google.android.inputmethod.latin", "com.other.store"))
        assertFalse(keyboardIsSafe("com.sec.android.inputmethod.beta", null))
    }

    @Test
    fun keyboardOffTheWhitelistIsNotSafe() {
        install("com.example.keyboard", false)
        install("com.oem.store", true)
        assertFalse(keyboardIsSafe("com.example.keyboard", "com.oem.store"))
    }
}
