/*
 * Maps each branding slot to a resource id, such as the dashboard logo, the keyboard setup media,
 * the browser favicon and the bottom bar. Each override picks a resource type and a base name and
 * passes them to getResourceId. That method first tries the name with the current dynamic brand id
 * from PrefManager appended, then the plain name. The brand id is read on every lookup, so a
 * change takes effect on the next call without creating a new repo.
 */
package com.talrador.mobilesecurity.config

import android.content.Context

import com.TalraDor.brandconfiguration.IDynamicBrandIngResourceRepo
import com.talrador.mobilesecurity.android.PrefManager

class GGABrandingResourceRepo(private val context: Context) : IDynamicBrandIngResourceRepo{

    override fun getDashboardLogoResId(): Int {
        return this.getDrawableResourceId("dashboard_banner")
    }

    override fun getDashboardHeaderBorderResId(): Int {
        return this.getDrawableResourceId("border")
    }

    override fun getDashboardHeaderBackgroundResId(): Int {
        return this.getColourResourceId("ms_dashboard_header_background_color")

    }

    override fun getDashboardMenuDefinitionResId(): Int {

        return this.getXMLResourceId("dashboard_menu_definition")
    }

    override fun getKeyBoardSetupVideoResId(): Int {
        return this.getRawResourceId("setup_welcome_video")
    }

    /**
     * This image is looked up as a raw resource, like the setup video, not as a drawable.
     */
    override fun getKeyBoardSetupImageResId(): Int {
        return this.getRawResourceId("setup_welcome_image")
    }

    override fun getSecuredBrowserFavIconResId(): Int {
        return this.getDrawableResourceId("fav_32x32")
    }

    override fun getBottomBarLogoResId(): Int {
        return this.getDrawableResourceId("footerimage")
    }

    override fun getDashboardMenuBGColorResId(): Int {
        return this.getColourResourceId("ms_dashboard_menu_background_color")
    }

    override fun getBottomBarBGResId(): Int {
        return this.getDrawableResourceId("footer_colour")
    }

    private fun getResourceId(resType: String, resIdStr: String): Int {
        // The branded name comes first, e.g. base "border" with brand id "b2" becomes "border_b2".
        val resourceIdStr = this.getResourceIdStr(resIdStr)
        // The package is fixed, so lookups always search com.talrador.ac, whatever package the
        // context belongs to.
        var id = context.resources.getIdentifier(resourceIdStr, resType, "com.talrador.ac")

        // getIdentifier returns 0 when nothing matches, which triggers the fallback to the
        // unbranded name. A final 0 means neither name exists, and callers receive 0.
        if (id == 0) {
            id = context.resources.getIdentifier(resIdStr, resType, "com.talrador.ac")
        }

        return id
    }

    private fun getDrawableResourceId(resIdStr: String): Int {
        return getResourceId("drawable", resIdStr)

    }

    private fun getXMLResourceId(resIdStr: String): Int {
        return getResourceId("xml", resIdStr)
    }

    private fun getRawResourceId(resIdStr: String): Int {
        return getResourceId("raw", resIdStr)
    }

    private fun getStringResourceId(resIdStr: String): Int {
        return getResourceId("string", resIdStr)
    }

    private fun getColourResourceId(resIdStr: String): Int {
        return getResourceId("color", resIdStr)
    }

    private fun getResourceIdStr(resIdStr: String): String {
        // The preference is read on each call rather than cached, so each lookup uses the brand id
        // stored at that moment.
        return resIdStr + "_" + PrefManager.getInstance(context).dynamicBrandId
    }
}
