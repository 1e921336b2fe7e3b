/*
 * Decides whether the current default keyboard can be treated as a system keyboard. It reads the
 * selected input method from secure settings and looks up the package that owns it. A package
 * flagged as a system app is accepted. Any other package is accepted only if it is on a fixed
 * allow list and the package that installed it is itself a system app. The one static method keeps
 * no state besides the list and the log tag.
 */
package com.talrador.mobilesecurity

import android.content.Context
import android.content.pm.ApplicationInfo
import android.provider.Settings
import android.util.Log

class MSKeyboardCheckHelper {

    companion object {

        private val TAG  = "MSKeyboardCheckHelper"

        private val imeWhiteList = listOf("com.sec.android.inputmethod.beta",
                                          "com.google.android.inputmethod.latin")

        @JvmStatic
        fun isSystemKeyboardInUse(context: Context): Boolean {

            var systemKeyboardInUse = false;
            // The setting holds a component name "package/service", so after the split the package
            // is always index 0, e.g. "com.google.android.inputmethod.latin/...LatinIME".
            var selectedKeyBoard = Settings.Secure.getString(context.contentResolver,
                                                             Settings.Secure.DEFAULT_INPUT_METHOD)
            var componentParts = selectedKeyBoard.split("/")
            val applicationInfo = context.packageManager.getApplicationInfo(componentParts[0], 0)

            // Kotlin's infix `and` binds tighter than `!=`, so this tests `(flags and FLAG_SYSTEM)
            // != 0`.
            if (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                // this is a system installed IME
                Log.d(TAG, "Selected IME is safe to use")
                systemKeyboardInUse = true
            } else {
                // check if it's from white list
                if (imeWhiteList.contains(applicationInfo.packageName)) {

                    Log.d(TAG, "IME is whitelisted")
                    // A null installer means no installing app is recorded for the package, so it
                    // counts as sideloaded and the result stays false.
                    var installerPackageNameOfIME = context.packageManager.getInstallerPackageName(applicationInfo.packageName)

                    if (installerPackageNameOfIME == null){
                        Log.d(TAG, "Selected IME is side loaded and not safe to use")
                    } else {
                        var installerInfo = context.packageManager.getApplicationInfo(installerPackageNameOfIME, 0)
                        Log.d(TAG, "Selected IME is not side loaded")

                        // The installer's own system flag decides the result, so an allow-listed
                        // keyboard installed by a non-system app is rejected.
                        if (installerInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                            systemKeyboardInUse = true
                            Log.d(TAG, "Selected IME is installed from OEM system installer")
                        } else {
                            Log.d(TAG, "Selected IME is installed from side loaded installer")
                        }
                    }
                } else {
                    Log.d(TAG, "Selected IME is not safe to use")
                }
            }
            // Every path that does not set the flag returns the initial false.
            return systemKeyboardInUse;
        }
    }
}
