/*
 * Shared date and time pattern strings; quoted text is literal, EEEE is the full weekday name and
 * EEE the short one.
 */
package com.zalmelix.android.base.core

object DateFormats {
    const val MMM_DD_YYYY = "MMM dd, yyyy"
    const val EEE_DD_MMM_YYYY = "EEEE, dd MMM yyyy"
    const val EEEE_DD_MMM = "EEEE, dd MMM"
    const val EEEE_DD_MMMM_YYYY = "EEEE, dd MMMM yyyy"
    const val EEEE_H_MM_AA = "EEEE h:mmaa"
    /**
     * The quoted "s," follows the full day name, so Monday is written as "Mondays,".
     */
    const val EEEE_S = "EEEE's,'"
    const val EEE_MMM_DD_HH_MM_SS_ZZZ_YYYY = "EEE MMM dd HH:mm:ss zzz yyyy"
    /**
     * The quoted 'z' is a literal letter, not a time zone, and hh is a 12-hour hour.
     */
    const val EEE_DD_MMM_YYYY_HH_MM_SS_Z = "EEE, dd MMM yyyy hh:mm:ss 'z'"
    const val EEE_DD_MMM = "EEE, dd MMM"
    const val HH_MM_A = "hh:mm a"
    /**
     * hh is the 12-hour clock, 01 to 12, with no AM/PM marker.
     */
    const val HH_MM = "hh:mm"
    const val H_MM = "h:mm"
    const val H_MM_AA = "h:mmaa"
    const val HH_MM_A_EEEE = "hh:mm a, EEEE"

    // yyyy-MM-dd'T'HH:mm:ss.SSS+0000, the offset read as a zone
    const val YYYY_MM_DD_T_KK_MM_SS_SSS_SSSS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

    // yyyy-MM-dd'T'HH:mm:ss'Z'
    const val YYYY_MM_DD_T_KK_MM_SS_Z = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val YYYY_MM_dd = "yyyy-MM-dd"
    /**
     * In these patterns XXX is the zone offset after the minutes, for example "+01:00".
     */
    const val YYYY_MM_DD_T_HH_MM_SS_SS_HH_MM_SS_SS = "yyyy-MM-dd'T'HH:mmXXX/HH:mmXXX"
    /**
     * No separator sits between the date and the hour.
     */
    const val YYYY_MM_DD_HH_MM_SS_SS = "yyyy-MM-ddHH:mmXXX"

    // Promo Date Formats
    const val EEE_DD_MMM_HH_MM_AA = "EEE dd MMM, h:mmaa"
    const val DD_MMM_YYYY = "dd MMM yyyy"
    const val DD_MMM_YYYY_HH_MM_A = "dd MMMM yyyy hh:mma"
    const val DD_MMM = "dd MMM"
    const val HH_MM_AA_EEE_DD_MMM = "h:mmaa, EEE dd MMM"
    /**
     * Same pattern as YYYY_MM_DD_T_KK_MM_SS_Z.
     */
    const val YYYY_MM_DD_T_HH_MM_SS_Z = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss"
}
