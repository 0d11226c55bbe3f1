/*
 * Separator that DeepLinkUrlIdParser puts between a promotion id and its parent segment.
 */
@file:JvmName("DeepLinkUrlIdParserKt")

package com.zalmelix.android.base.core.parser

const val REGEX_LINK_SAVE_DELIMITER = "#$"
