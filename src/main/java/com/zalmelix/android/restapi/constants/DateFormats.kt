package com.zalmelix.android.restapi.constants

object DateFormats {

    /**
     * "kk" is the hour 1-24, so midnight prints as 24 rather than 00; this pattern ends with
     * "Z", the zone offset without a colon, for example "+0100".
     */
    const val YYYY_MM_DD_T_KK_MM_SS_SSS_SSSS = "yyyy-MM-dd'T'kk:mm:ss.SSSZ"
    /**
     * The 'Z' is a literal letter, so the zone is not parsed or applied.
     */
    const val YYYY_MM_DD_T_KK_MM_SS_Z = "yyyy-MM-dd'T'kk:mm:ss'Z'"
    const val YYYY_MM_DD = "yyyy-MM-dd"
    const val EEEE_S = "EEEE's,'"
    const val EEEE_DD_MMM = "EEEE, dd MMM"
    const val H_MM = "h:mm"
    const val MMM_DD_YYYY = "MMM dd, yyyy"
    const val HH_MM_AA_EEE_DD_MMM = "h:mmaa, EEE dd MMM"
    const val HH_MM_A_EEEE = "hh:mm a, EEEE"
    const val DD_MMM = "dd MMM"
    const val HH_MM_A = "hh:mm a"
    const val EEE_DD_MMM_HH_MM_AA = "EEE dd MMM, h:mmaa"
    const val EEE_DD_MMM_YYYY = "EEEE, dd MMM yyyy"
    const val yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss"
    const val EEE_DD_MMM = "EEE, dd MMM"
    const val H_MM_AA = "h:mmaa"
    const val YYYY_MM_DD_T_HH_MM_SS_Z = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    /**
     * XXX is the zone offset after the minutes, for example "+01:00"; this pattern holds a range
     * of two times split by a slash.
     */
    const val YYYY_MM_DD_T_HH_MM_SS_SS_HH_MM_SS_SS = "yyyy-MM-dd'T'HH:mmXXX/HH:mmXXX"
    const val YYYY_MM_DD_HH_MM_SS_SS = "yyyy-MM-ddHH:mmXXX"
    const val DD_MMM_YYYY = "dd MMM yyyy"
    const val EEE_MMM_DD_HH_MM_SS_ZZZ_YYYY = "EEE MMM dd HH:mm:ss zzz yyyy"
    const val HH_MM = "hh:mm"
    const val DD_MMMM_YYYY = "dd MMMM yyyy"
    /**
     * The lower case 'z' is quoted, so it prints the letter z and not a zone name; "hh" is the
     * 12-hour clock with no am/pm marker.
     */
    const val EEE_DD_MMM_YYYY_HH_MM_SS_Z = "EEE, dd MMM yyyy hh:mm:ss 'z'"

}
