/*
 * Holds date and time patterns in SimpleDateFormat letters: h is the 1–12 hour, H the 0–23 hour, k
 * the 1–24 hour, aa the AM/PM marker, and quoted text prints as is. Pick a constant by its pattern
 * value rather than its name.
 */
package com.zalmelix.android.base.core.constants

object DateFormats {
    const val EEEE = "EEEE"
    const val EEE_DD_MMM = "EEE, dd MMM"

    const val EEE_DD_MMM_NO_COMMA = "EEE dd MMM"
    const val EEE_DD_MMM_APPEND_COMMA = "EEE dd MMM,"

    /**
     * The marker follows the minutes with no space, so 21:05 prints as 9:05PM.
     */
    const val EEE_DD_MMM_HH_MM_AA = "EEE dd MMM, h:mmaa"
    const val H_MM = "h:mm"
    const val H_MM_AA = "h:mmaa"
    const val H_AA = "haa"
    /**
     * Zero-padded 12-hour clock with no marker, so 21:05 and 09:05 both print as 09:05.
     */
    const val HH_MM = "hh:mm"
    const val EEEE_H_MM_AA = "EEEE h:mmaa"
    const val HH_MM_AA_EEE_DD_MMM = "h:mmaa, EEE dd MMM"
    const val HH_MM_AA_EEE_DD_MMM_WO_COMMA = "h:mmaa EEE dd MMM"
    const val EEEE_DD_MMM_WO_COMMA = "EEEE dd MMM"
    const val HH_MM_A = "hh:mm a"
    const val EEEE_DD_MMM = "EEEE, dd MMM"
    const val EEEE_D_MMMM_yyyy = "EEEE, d MMMM yyyy"
    const val EEEE_DD_MMMM_YYYY = "EEEE, dd MMMM yyyy"
    const val EEEE_DD_MMMM_YYYY_2 = "EEEE dd MMMM yyyy"
    const val EEE_DD_MMMM_YYYY = "EEE dd MMMM yyyy"
    const val EEE_DD_MMM_YYYY = "EEEE, dd MMM yyyy"
    const val HH_MM_A_EEEE = "hh:mm a, EEEE"
    const val EEEE_D_MMMM_YYYY = "EEEE d MMMM yyyy"
    /**
     * The quoted text prints as is, turning a full day name into a plural with a comma, such as
     * Mondays,.
     */
    const val EEEE_S = "EEEE's,'"

    const val DD_MMM = "dd MMM"
    const val DD = "dd"
    const val DD_MMM_YYYY = "dd MMM yyyy"
    const val DD_MMM_YY = "dd MMM yy"
    const val MMM_DD_YYYY = "MMM dd, yyyy"
    const val MMM_DD = "MMM dd"

    /**
     * The quoted 'z' prints a literal letter z, not a time zone.
     */
    const val EEE_DD_MMM_YYYY_HH_MM_SS_Z = "EEE, dd MMM yyyy HH:mm:ss 'z'"
    const val EEE_MMM_DD_HH_MM_SS_ZZZ_YYYY = "EEE MMM dd HH:mm:ss zzz yyyy"

    const val DD_MMM_YYYY_HH_MM = "dd MMMM yyyy HH:mm"
    const val DD_MMM_YYYY_HH_MMA = "dd MMM yyyy hh:mma"
    const val DD_MMM_YYYY_HH_MM_A = "dd MMMM yyyy hh:mma"
    const val EEEE_DD_MMMM_yyyy_hh_mma = "EEEE, dd MMMM yyyy hh:mma"

    const val YYYY = "yyyy"

    const val MM = "MM"

    const val yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss"
    const val YYYY_MM_DD = "yyyy-MM-dd"
    const val YYYY_MM_dd = "yyyy-MM-dd"
    const val dd_MMM_yyyy = "dd-MMM-yyyy"

    /**
     * XXX is the zone offset with a colon, for example "+01:00", and an unquoted Z one without, for
     * example "+0100".
     */
    const val YYYY_MM_DD_HH_MM_SS_SS = "yyyy-MM-ddHH:mmXXX"
    /**
     * Holds a start and end time joined by a slash, each with its own offset, as in
     * T09:00+01:00/10:00+01:00 after the date.
     */
    const val YYYY_MM_DD_T_HH_MM_SS_SS_HH_MM_SS_SS = "yyyy-MM-dd'T'HH:mmXXX/HH:mmXXX"
    const val YYYY_MM_DD_T_HH_MM_SS_SSS = "yyyy-MM-dd'T'HH:mm:ss.SSS"
    const val YYYY_MM_DD_T_HH_MM_SSSS = "yyyy-MM-dd'T'HH:mmZ"
    /**
     * kk counts hours 1 to 24, so midnight prints as 24 instead of 00.
     */
    const val YYYY_MM_DD_T_KK_MM_SS_SSS_SSSS = "yyyy-MM-dd'T'kk:mm:ss.SSSZ"
    /**
     * The quoted 'Z' is a literal letter, not an offset, so a parsed time is read in the
     * formatter's own zone.
     */
    const val YYYY_MM_DD_T_HH_MM_SS_Z = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val YYYY_MM_DD_T_KK_MM_SS_Z = "yyyy-MM-dd'T'kk:mm:ss'Z'"
    const val YYYY_MM_DD_T_HH_MM_SS_SSS_Z = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    const val YYYY_MM_DD_T_HH_MM_SS_SSS_ZZZZZ = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
    const val YYYY_MM_DD_T_HH_MM_SS_ZZ = "yyyy-MM-dd'T'HH:mm:ssZ"
    const val TAG = "DateFormats"
}
