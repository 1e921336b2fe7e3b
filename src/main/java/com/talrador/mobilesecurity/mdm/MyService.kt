package com.talrador.mobilesecurity.mdm

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.talrador.mobilesecurity.config.MobileSecurityAppConfig

/**
 * The background protection service: the services count as selected while it runs.
 */
class MyService : Service() {

    override fun onCreate() {
        super.onCreate()
        MobileSecurityAppConfig.getInstance().servicesSelected = true
    }

    override fun onDestroy() {
        MobileSecurityAppConfig.getInstance().servicesSelected = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
