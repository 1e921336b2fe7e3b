package com.talrador.mobilesecurity.mdm

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import com.talrador.mobilesecurity.config.MobileSecurityAppConfig

/**
 * Device admin receiver: records whether the user has granted the app device admin rights.
 */
class DeviceAdminManager : DeviceAdminReceiver() {

    override fun onEnabled(context: Context, intent: Intent) {
        super.onEnabled(context, intent)
        MobileSecurityAppConfig.getInstance().deviceAdminManagerChecked = true
    }

    override fun onDisabled(context: Context, intent: Intent) {
        super.onDisabled(context, intent)
        MobileSecurityAppConfig.getInstance().deviceAdminManagerChecked = false
    }
}
