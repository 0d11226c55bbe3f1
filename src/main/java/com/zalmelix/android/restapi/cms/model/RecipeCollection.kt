/*
 * Holds a recipe collection parsed from JSON by Jackson, with a nested Link, and carries it
 * through an Android Parcel. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The nullable Boolean, Link and facet list each get a presence int
 * first, where 0 means null and nothing else follows.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Besides any unknown key, the JSON key "stability" is always dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class RecipeCollection(

  @JsonProperty("description") val description: String? = "",
  @JsonProperty("image_alt_text") val imageAltText: String? = "",
  @JsonProperty("image_url") val imageUrl: String? = "",
  @JsonProperty("is_curated_collection") val isCuratedCollection: Boolean? = false,
  @JsonProperty("link") val link: Link? = Link(),
  @JsonProperty("search_term") val searchTerm: String? = null,
  @JsonProperty("title") val title: String? = "",
  @JsonProperty("tracking_code") val trackingCode: String? = "",
  @JsonProperty("facets") val facets :List<Facet>? = null
) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
    if (parcel.readInt() == 0) null else Link.CREATOR.createFromParcel(parcel),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if(parcel.readInt() != 0){
      val size = parcel.readInt()
      ArrayList<Facet>(size).apply {
        repeat(size) {
          add(Facet.CREATOR.createFromParcel(parcel))
        }
      }
    }else{null}
  ) {
  }

  /**
   * Any field added to the class needs a matching write here and a read at the same position in
   * the Parcel constructor. Otherwise every later value shifts.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(description)
    parcel.writeString(imageAltText)
    parcel.writeString(imageUrl)
    if (isCuratedCollection == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(if (isCuratedCollection) 1 else 0)
    }
    if (link == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      link.writeToParcel(parcel, flags)
    }
    parcel.writeString(searchTerm)
    parcel.writeString(title)
    parcel.writeString(trackingCode)
    if (facets == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(facets.size)
      facets.forEach { it.writeToParcel(parcel, flags) }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Android finds the creator through the static field named CREATOR, which this companion object
   * supplies.
   */
  companion object CREATOR : Parcelable.Creator<RecipeCollection> {
    override fun createFromParcel(parcel: Parcel): RecipeCollection {
      return RecipeCollection(parcel)
    }

    override fun newArray(size: Int): Array<RecipeCollection?> {
      return arrayOfNulls(size)
    }
  }
  @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
  data class Link(
          @JsonProperty("raw_value") val rawValue: String? = "", @JsonProperty("type") val type: String? = "", @JsonProperty("value") val value: String? = "") : Parcelable {
    /**
     * The three strings come back in write order. Null strings survive, since readString and
     * writeString both accept null.
     */
    constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(rawValue)
      parcel.writeString(type)
      parcel.writeString(value)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<Link> {
      override fun createFromParcel(parcel: Parcel): Link {
        return Link(parcel)
      }

      override fun newArray(size: Int): Array<Link?> {
        return arrayOfNulls(size)
      }
    }
  }
}
