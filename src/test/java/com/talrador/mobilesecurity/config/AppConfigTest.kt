package com.talrador.mobilesecurity.config

import com.talrador.mobilesecurity.R
import com.talrador.mobilesecurity.android.PrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {

    private val context = RuntimeEnvironment.getApplication()
    private val config = AppConfig.getInstance()

    @Test
    fun phishingCheckGoesToTheMobileServer() {
        assertEquals("https://mobile.vendor.example/check_url.php?", config.getPhishLockCheckURL())
    }

    @Test
    fun commonServerParametersNameTheOsSdkAndBrand() {
        assertEquals(mapOf("phone_os" to "ANDROID", "phone_version" to "35", "brand" to "acx_generic"), config.getCommonServerParameters())
    }

    @Test
    fun ohamaAppIdFollowsDevModeTestMandatoryUpdate() {
        assertEquals("{OHAMA-APP-ID-PLACEHOLDER}", config.getUniqueOhamaAppID())
        config.devModeTestMandatoryUpdate = true
        assertEquals("{TEST-OHAMA-APP-ID-PLACEHOLDER}", config.getUniqueOhamaAppID())
        config.devModeTestMandatoryUpdate = false
    }

    @Test
    fun dynamicBrandingIsOff() {
        assertNull(config.getDynamicBrandingResourceRepo(context))
    }

    @Test
    fun brandWithoutVariantsGetsThePlainResources() {
        PrefManager.getInstance(context).dynamicBrandId = "x1"
        val repo = GGABrandingResourceRepo(context)
        assertEquals(
            listOf(R.drawable.dashboard_banner, R.drawable.border, R.color.ms_dashboard_header_background_color,
                R.xml.dashboard_menu_definition, R.raw.setup_welcome_video, R.raw.setup_welcome_image,
                R.drawable.fav_32x32, R.drawable.footerimage, R.color.ms_dashboard_menu_background_color, R.drawable.footer_colour),
            listOf(repo.getDashboardLogoResId(), repo.getDashboardHeaderBorderResId(), repo.getDashboardHeaderBackgroundResId(),
                repo.getDashboardMenuDefinitionResId(), repo.getKeyBoardSetupVideoResId(), repo.getKeyBoardSetupImageResId(),
                repo.getSecuredBrowserFavIconResId(), repo.getBottomBarLogoResId(), repo.getDashboardMenuBGColorResId(), repo.getBottomBarBGResId()))
    }
}
