package com.talrador.mobilesecurity.config

/**
 * Run-time state of the protection services, shared through getInstance.
 */
class MobileSecurityAppConfig private constructor() {

    var servicesSelected = false
    var deviceAdminManagerChecked = false

    fun areServicesSelected(): Boolean {
        return servicesSelected
    }

    fun isDeviceAdminManagerChecked(): Boolean {
        return deviceAdminManagerChecked
    }

    companion object {
        private val mInstance = MobileSecurityAppConfig()

        @JvmStatic
        fun getInstance(): MobileSecurityAppConfig {
            return mInstance
        }
    }
}
