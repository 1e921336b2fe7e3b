package com.talrador.mobilesecurity.config

import android.content.Context

/**
 * Compile-time constants for this build, read by AppConfig.
 */
class ConfigValues {

    companion object {

        const val BOOKMARKS_MENU_SHOW_ICONS: Boolean = false

        const val BOOKMARKS_MENU_INFO_ITEM_REQUIRED: Boolean = true

        const val BOOKMARKS_MENU_HOME_ITEM_REQUIRED: Boolean = true

        const val MEMBERSHIP_SUFFIX = ""

        const val SHOW_MEMBERSHIP_ID: Boolean = false

        const val EULA_REQUIRED: Boolean = false

        const val INTRO_STORED_IN_PREF: Boolean = false
        const val INTRO_NEEDED: Boolean = false

        const val LOCK_SERVICE_REQUIRED: Boolean = false
        const val WIPE_SERVICE_REQUIRED: Boolean = false


        /**
         * Branding / appearance
         */
        const val FOOTER_LOGO_CLICKABLE: Boolean = false

        const val DYNAMIC_BRAND_ENABLED: Boolean = false;

        const val DASHBOARD_ENABLED: Boolean = true

        /**
         * Detection
         */
        const val ROOT_DETECTION_ALERT_NEEDED : Boolean = true

        const val USE_IMEI=false

        /**
         * Brand and app id
         */
        const val BRAND_ID = "acx_generic"
        /**
         * Same placeholder that AppConfig.getUniqueOhamaAppID returns when
         * devModeTestMandatoryUpdate is false.
         */
        const val UNIQUE_OHAMA_APPID = "{OHAMA-APP-ID-PLACEHOLDER}"

        /**
         * Load IME Dynamic brand setup module
         */
        val IME_SETUP_CLASS = null

        /**
         * Ignores both arguments; calls have no effect in this configuration.
         */
        fun setIMEDynamicBrand(context: Context, brand: String){
            // no dynamic IME branding in this configuration
        }

        /**
         * DMS
         */
        const val SHOW_DMS_NOTIFICATION: Boolean = false

        /**
         * Device admin management
         */
        const val HAS_DEVICE_ADMIN = false

        /**
         * Parental control
         */
        const val PARENTAL_CONTROL_REQUIRED = false

        /**
         * Phish lock
         */
        const val PHISHLOCK_SERVICE_REQUIRED = false
        const val USE_MOBILE_SERVER_FOR_PHISHING_CHECK = true

        /**
         * Phishing page
         */
        const val PHISHING_PAGE_URL= "http://dms.vendor.example/demo/phishing.html"

        /**
         * Registration
         */
        const val SHOW_REGISTRATION_FAILURE_GENERIC_ADVANCED_MESSAGE: Boolean = false

        /*
        Prefills the device name
         */
        const val PREFILL_DEVICE_NAME: Boolean = false

        /**
         * Screens visibility
         */
        const val SHOW_FOOTER_IN_APPINFO_SCREEN : Boolean = false
        const val SHOW_HEADER_IN_APPINFO_SCREEN : Boolean = false

        // Debug config values
        /**
         * show unencrypted text on secured web pages
         */
        const val DEBUG_SHOW_UNENCRYPTED_TEXT = false
        /**
         * show scrambled text on secured web pages
         */
        const val DEBUG_SHOW_SCRAMBLED_TEXT = false
    }
}
