package com.talrador.mobilesecurity.mdm

import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talrador.mobilesecurity.core.MSAppCompatActivity

/**
 * Makes sure the device has a lock screen password: answers RESULT_OK when it is secure, asking
 * the system to set a new password first when it is not.
 */
class DevicePasswordAC : MSAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isDeviceSecure()) {
            answer()
        } else if (savedInstanceState == null) {
            startActivityForResult(Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD), SET_PASSWORD_RESULT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SET_PASSWORD_RESULT) {
            answer()
        }
    }

    private fun isDeviceSecure(): Boolean {
        return (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isDeviceSecure
    }

    private fun answer() {
        setResult(if (isDeviceSecure()) RESULT_OK else RESULT_CANCELED)
        finish()
    }

    companion object {
        private const val SET_PASSWORD_RESULT = 51
    }
}
