package com.zalmelix.android.base.core

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import androidx.core.content.pm.PackageInfoCompat
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.app.siteconfig.SiteConfigDataSource
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.utils.toUserSegmentList
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Device, build and price helpers of the base module.
 */
object AsdaBaseUtils {

    private const val POUND = "£"
    private const val TABLET_MIN_WIDTH_DP = 600
    private const val TEN_INCH_MIN_WIDTH_DP = 720

    enum class DeviceType { Phone, SevenInchTablet, TenInchTablet }

    /** Release checks stay on: this is never a debug build. */
    @get:JvmName("getIsDebug")
    @JvmStatic
    val isDebug: Boolean
        get() = false

    @JvmStatic
    fun isDebug(): Boolean = isDebug

    @JvmStatic
    val isPerformanceSDKEnabled: Boolean
        get() = AsdaBaseCoreConfig.isFeatureSettingManagerInitialized &&
                AsdaBaseCoreConfig.featureSettingManager.isFirebasePerformanceEnabled(AsdaBaseCoreConfig.application)

    @JvmStatic
    fun isQAServer(context: Context?): Boolean = context != null && AsdaServiceSettings.getServiceMode(context) != 0

    @JvmStatic
    fun isTablet(context: Context?): Boolean =
        context != null && context.resources.configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP

    @JvmStatic
    fun isTabletInPortrait(context: Context?): Boolean =
        isTablet(context) && context!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    @JvmStatic
    fun getDeviceSizeType(context: Context?): DeviceType {
        val width = context?.resources?.configuration?.smallestScreenWidthDp ?: 0
        return when {
            width >= TEN_INCH_MIN_WIDTH_DP -> DeviceType.TenInchTablet
            width >= TABLET_MIN_WIDTH_DP -> DeviceType.SevenInchTablet
            else -> DeviceType.Phone
        }
    }

    /** The device type the backend and analytics are told. */
    @JvmStatic
    fun getDeviceType(context: Context?): String = if (isTablet(context)) "android-tablet" else "android-phone"

    @JvmStatic
    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    /** The installed version code; -1 when it cannot be read. */
    @JvmStatic
    fun getAppVersionCode(context: Context?): Long =
        try {
            PackageInfoCompat.getLongVersionCode(context!!.packageManager.getPackageInfo(context.packageName, 0))
        } catch (e: Exception) {
            -1L
        }

    /** The image host of the site config, once it is loaded. */
    @JvmStatic
    fun getScene7Host(service: IAsdaService?): String? = SiteConfigDataSource.getSiteConfigValue()?.getScene7Host()

    @JvmStatic
    fun getUserSegments(campaignId: String?, extraSegment: String?): List<String>? =
        AsdaBaseCoreConfig.asdaService.getUserSegments(campaignId, extraSegment).toUserSegmentList()

    @JvmStatic
    fun isWebLink(value: String?): Boolean =
        value != null && (value.startsWith("http://", true) || value.startsWith("https://", true))

    /** Null and empty count as equal. */
    @JvmStatic
    fun equals(text: CharSequence?, value: String?): Boolean =
        TextUtils.isEmpty(text) && TextUtils.isEmpty(value) || text != null && text.toString() == value

    /** "1.50" becomes "£1.50"; a value that has the sign already stays as it is. */
    @JvmStatic
    fun addPound(value: String?): String {
        if (TextUtils.isEmpty(value)) return POUND
        return if (value!!.startsWith(POUND)) value else POUND + value
    }

    /** 1.5 becomes "£1.50". */
    @JvmStatic
    fun addPound(value: BigDecimal): String = POUND + value.setScale(2, RoundingMode.HALF_UP).toPlainString()

    /** "£1.50" becomes 1.50; anything that is not a number becomes 0. */
    @JvmStatic
    fun removePound(value: String?): BigDecimal =
        value?.replace(POUND, "")?.replace(",", "")?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    /**
     * A recipe quantity with its unit: "2.0" and "g" give "2 g". The "qt" unit (a plain count)
     * is not shown.
     */
    @JvmStatic
    fun formatQuantity(quantity: String?, unit: String?): String {
        val number = quantity?.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: quantity.orEmpty()
        return if (unit.isNullOrBlank() || unit.equals("qt", true)) number else "$number $unit"
    }
}
