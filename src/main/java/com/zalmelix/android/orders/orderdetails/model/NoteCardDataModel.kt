/*
 * Mutable holder for a note card's content: styled headings, an optional drawable, button and link
 * text, and a tracking ID, all defaulting to null.
 */
package com.zalmelix.android.orders.orderdetails.model

import android.text.Spanned
import androidx.annotation.DrawableRes

data class NoteCardDataModel(
	var heading:Spanned? = null,
	var subHeading:Spanned? = null,
	@DrawableRes var image: Int? = null,
	var subHeading2:Spanned? = null,
	var buttonText:String? = null,
	var trackingID:String?=null,
	var linkText:String?=null
)
