/*
 * Holds one process-wide configuration object that getInstance creates on first use. Most getters
 * pass through compile-time constants from ConfigValues or fixed literals. The public mutable
 * flags can be changed at runtime by callers, and devModeTestMandatoryUpdate changes which app id
 * getUniqueOhamaAppID returns. Each URL builder appends a path to getMobileServerUrl, except the
 * phishing check, which chooses its server by a ConfigValues flag.
 */
package com.talrador.mobilesecurity.config

import android.content.Context
import android.os.Build

import com.TalraDor.brandconfiguration.IDynamicBrandIngResourceRepo
import com.talrador.mobilesecurity.ui.SecureBrowserAC

class AppConfig private constructor() {

    private val testOhamaAppID = "{TEST-OHAMA-APP-ID-PLACEHOLDER}"

    var devModeEnabled = false
        private set

    var secureBrowserClass =  SecureBrowserAC::class.java
    /**
     * Callers can read this value, but only this class can set it. It starts from the ConfigValues
     * constant, and prefillDeviceName works the same way.
     */
    var hasDeviceAdmin = ConfigValues.HAS_DEVICE_ADMIN
        private set


    var registrationFailureGeneric2Advanced = ConfigValues.SHOW_REGISTRATION_FAILURE_GENERIC_ADVANCED_MESSAGE


    // debug
    var parentalControlRequired = ConfigValues.PARENTAL_CONTROL_REQUIRED
    var devModeTestMandatoryUpdate = false
    var phishingPagesItemRequired = false
    var deviceRootSimulated = false
    var certificateFailureSimulated = false
    var mandatoryUpdateSimulated = false
    var loginSkipped = false
    var rootDetectionSkipped = false
    var prefillDeviceName = ConfigValues.PREFILL_DEVICE_NAME
        private set


    fun getPhishLockCheckURL(): String {
        // With USE_MOBILE_SERVER_FOR_PHISHING_CHECK true, this yields getMobileServerUrl() +
        // "/check_url.php?". The trailing "?" lets callers append query parameters directly.
        return if (getMobileServerUsedForPhishingCheck()) getMobileServerUrl() + "/check_url.php?" else getPhishLockCheckServerURLPrefix() + "/checkurl?"
    }

    /**
     * A new map is built on every call, so a caller can add its own parameters without affecting
     * other callers.
     */
    fun getCommonServerParameters() :HashMap<String, String>{
        val parameterMap = HashMap<String, String>()
        parameterMap["phone_os"] = "ANDROID"
        // `"" +` turns the API level into a String, e.g. 34 becomes "34".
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
            ConfigValues.UNIQUE_OHAMA_APPID;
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

    /**
     * Like the registration and config URLs, this ends in "?" so that an encoded query string can
     * be appended as is.
     */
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
        return ConfigValues.DASHBOARD_ENABLED
    }

    fun getDynamicBrandEnabled(): Boolean {
        return ConfigValues.DYNAMIC_BRAND_ENABLED
    }

    fun getEulaRequired(): Boolean {
        return ConfigValues.EULA_REQUIRED
    }

    fun getIntroNeeded(): Boolean {
        return ConfigValues.INTRO_NEEDED
    }

    fun getServicesRequired(): Boolean {
        return false
    }

    fun getVariant(): String {
        return "mobile"
    }

    fun getRootDetectionAlertNeeded(): Boolean {
        return ConfigValues.ROOT_DETECTION_ALERT_NEEDED
    }

    fun getBrand(): String {
        return ConfigValues.BRAND_ID
    }

    fun getPhishingCheckBrand(): String {
        // This literal equals BRAND_ID's current value but is separate from it, so changing
        // BRAND_ID does not change this result.
        return "acx_generic"
    }

    fun getMobileServerUrl(): String {
        return "https://mobile.vendor.example"
    }

    fun getMobileServerUsedForPhishingCheck(): Boolean {
        return ConfigValues.USE_MOBILE_SERVER_FOR_PHISHING_CHECK
    }

    fun getPhishLockCheckServerURLPrefix(): String {
        return "https://phishlock.vendor.example"
    }

    fun getUpdateCheckIntervalSecs(): Int {
        // 3600 × 24 = 86400 seconds, one day between update checks.
        return 3600 * 24
    }

    fun getRegistrationCheckIntervalSecsBrowserResume(): Int {
        // 60 × 10 = 600 seconds, ten minutes.
        return 60 * 10
    }


    fun getBookmarksMenuInfoItemRequired(): Boolean {
           return ConfigValues.BOOKMARKS_MENU_INFO_ITEM_REQUIRED
    }

    fun getBookmarksMenuHomeItemRequired(): Boolean {
            return ConfigValues.BOOKMARKS_MENU_HOME_ITEM_REQUIRED
    }

    // DMS related

    fun getShowDMSNotification(): Boolean {
        return ConfigValues.SHOW_DMS_NOTIFICATION
    }

    fun getPhishingPagesUrl(): String {
        return ConfigValues.PHISHING_PAGE_URL
    }

    fun getFooterLogoClickable(): Boolean {
        return ConfigValues.FOOTER_LOGO_CLICKABLE
    }


    fun getShowAppInfoScreenHeader(): Boolean {
        return ConfigValues.SHOW_HEADER_IN_APPINFO_SCREEN
    }


    fun getShowAppInfoScreenFooter(): Boolean {
        return ConfigValues.SHOW_FOOTER_IN_APPINFO_SCREEN
    }



    fun getMembershipNumberSuffix(): String {
        return ConfigValues.MEMBERSHIP_SUFFIX
    }


    fun getShowMemberShipId(): Boolean {
        return ConfigValues.SHOW_MEMBERSHIP_ID
    }



    /**
     * Whether the bookmark menu items show icons
     */
    fun getBookmarksMenuShowIcons(): Boolean {
        return ConfigValues.BOOKMARKS_MENU_SHOW_ICONS
    }
}// should not be constructed directly
