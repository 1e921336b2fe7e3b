package com.talrador.mobilesecurity.config

import android.content.Context
import android.os.Build

import com.TalraDor.brandconfiguration.IDynamicBrandIngResourceRepo
import com.talrador.mobilesecurity.ui.SecureBrowserAC

/**
 * Configuration shared through getInstance; the private constructor stops callers building their
 * own copy. Most getters return fixed values for this build.
 */
class AppConfig private constructor() {

    private val testOhamaAppID = "{TEST-OHAMA-APP-ID-PLACEHOLDER}"

    var devModeEnabled = false
        private set

    var secureBrowserClass =  SecureBrowserAC::class.java
    var hasDeviceAdmin = false
        private set


    var registrationFailureGeneric2Advanced = false


    // debug
    var parentalControlRequired = false
    var devModeTestMandatoryUpdate = false
    var phishingPagesItemRequired = false
    var deviceRootSimulated = false
    var certificateFailureSimulated = false
    var mandatoryUpdateSimulated = false
    var loginSkipped = false
    var rootDetectionSkipped = false
    var prefillDeviceName = false
        private set


    fun getPhishLockCheckURL(): String {
        return if (getMobileServerUsedForPhishingCheck()) getMobileServerUrl() + "/check_url.php?" else getPhishLockCheckServerURLPrefix() + "/checkurl?"
    }

    fun getCommonServerParameters() :HashMap<String, String>{
        // A new map each call, so callers can add their own entries without affecting others. On
        // API 33, phone_version is "33".
        val parameterMap = HashMap<String, String>()
        parameterMap["phone_os"] = "ANDROID"
        parameterMap["phone_version"] = "" + Build.VERSION.SDK_INT
        parameterMap["brand"] = getBrand()
        return parameterMap
    }

    fun getUniqueOhamaAppID(): String {
        // devModeTestMandatoryUpdate true selects testOhamaAppID; otherwise the non-test id is
        // returned.
        return if (devModeTestMandatoryUpdate)
            testOhamaAppID
        else
            "{OHAMA-APP-ID-PLACEHOLDER}";
    }

    fun getDynamicBrandingResourceRepo(context: Context): IDynamicBrandIngResourceRepo? {
        // getDynamicBrandEnabled always returns false here, so this always returns null and
        // callers must handle that.
        return if(getDynamicBrandEnabled())
            GGABrandingResourceRepo(context)
        else null
    }

    fun getUpdateCheckUrl(): String {
        return getMobileServerUrl() + "/update"
    }

    fun getCheckLicenseURL(): String {
        return getMobileServerUrl() + "/check_license.php?"
    }

    fun getRegistrationURL(): String {
        return getMobileServerUrl() + "/register.php?"
    }

    fun getGetConfigURL(): String{
        return getMobileServerUrl() + "/get_config.php?"
    }

    fun getSetConfigURL(): String{
        return getMobileServerUrl() + "/set_config.php?";
    }

    companion object {
        @JvmStatic
        fun getInstance(): AppConfig {
            // Creates the instance on the first call and hands back the same one afterwards.
            if (mInstance == null) {
                mInstance = AppConfig()
            }
            return mInstance!!
        }
        private var mInstance: AppConfig? = null

        const val CURRENT_HWID_VERSION = 2
        const val PREVIOUS_HWID_VERSION = 1
    }

    fun getDashBoardEnabled(): Boolean {
        return true
    }

    fun getDynamicBrandEnabled(): Boolean {
        return false
    }

    fun getEulaRequired(): Boolean {
        return false
    }

    fun getIntroNeeded(): Boolean {
        return false
    }

    fun getServicesRequired(): Boolean {
        return false
    }

    fun getVariant(): String {
        return "mobile"
    }

    fun getRootDetectionAlertNeeded(): Boolean {
        return true
    }

    fun getBrand(): String {
        return "acx_generic"
    }

    fun getPhishingCheckBrand(): String {
        return "acx_generic"
    }

    fun getMobileServerUrl(): String {
        return "https://mobile.vendor.example"
    }

    fun getMobileServerUsedForPhishingCheck(): Boolean {
        return true
    }

    fun getPhishLockCheckServerURLPrefix(): String {
        return "https://phishlock.vendor.example"
    }

    fun getUpdateCheckIntervalSecs(): Int {
        // 3600 * 24 = 86400 seconds, one day.
        return 3600 * 24
    }

    fun getRegistrationCheckIntervalSecsBrowserResume(): Int {
        // 60 * 10 = 600 seconds, ten minutes.
        return 60 * 10
    }


    fun getBookmarksMenuInfoItemRequired(): Boolean {
           return true
    }

    fun getBookmarksMenuHomeItemRequired(): Boolean {
            return true
    }

    // DMS related

    fun getShowDMSNotification(): Boolean {
        return false
    }

    fun getPhishingPagesUrl(): String {
        return "http://dms.vendor.example/demo/phishing.html"
    }

    fun getFooterLogoClickable(): Boolean {
        return false
    }


    fun getShowAppInfoScreenHeader(): Boolean {
        return false
    }


    fun getShowAppInfoScreenFooter(): Boolean {
        return false
    }



    fun getMembershipNumberSuffix(): String {
        return ""
    }


    fun getShowMemberShipId(): Boolean {
        return false
    }



    /**
     * Whether the bookmark menu items show icons
     */
    fun getBookmarksMenuShowIcons(): Boolean {
        return false
    }
}// should not be constructed directly
