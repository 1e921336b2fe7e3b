package com.TalraDor.brandconfiguration

/**
 * Resource ids of the branded parts of the app, resolved for the current dynamic brand.
 */
interface IDynamicBrandIngResourceRepo {
    fun getDashboardLogoResId(): Int
    fun getDashboardHeaderBorderResId(): Int
    fun getDashboardHeaderBackgroundResId(): Int
    fun getDashboardMenuDefinitionResId(): Int
    fun getKeyBoardSetupVideoResId(): Int
    fun getKeyBoardSetupImageResId(): Int
    fun getSecuredBrowserFavIconResId(): Int
    fun getBottomBarLogoResId(): Int
    fun getDashboardMenuBGColorResId(): Int
    fun getBottomBarBGResId(): Int
}
