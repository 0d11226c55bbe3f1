/*
 * Models the enrichment block of a product details response: a wrapper that extends the response
 * base class around one nullable EnrichmentInfo, which holds product labelling, nutrition, origin
 * and packaging data as nullable strings, two flags, nested objects and lists. Jackson fills both
 * classes from JSON and skips the key stability and any unknown key instead of failing. Both are
 * Parcelable: the wrapper hands the whole enrichment to writeParcelable, while EnrichmentInfo
 * writes each field in a fixed order that its Parcel constructor reads back in that same order,
 * with companion helpers undoing the presence flags placed before nested objects and lists.
 */
package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys, and the key stability, are skipped when deserializing, so extra server fields
 * do not stop this wrapper from parsing; EnrichmentInfo carries the same settings, since the
 * annotation applies only to the class it sits on.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class IroProductDetailsEnrichment(
        private val enrichmentInfo: EnrichmentInfo?

) : AsdaResponse() {
    /**
     * Returns the private enrichmentInfo, which is null whenever the source held none, so callers
     * must check it before reading any detail.
     */
    fun getEnrichmentInfo(): EnrichmentInfo? {
        return enrichmentInfo
    }

    // Writes what CREATOR reads: the enrichment with its class name, through writeParcelable
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null enrichmentInfo is accepted here: writeParcelable then records a null class name,
        // readParcelable in CREATOR returns null, and a wrapper without enrichment survives the
        // round trip.
        parcel.writeParcelable(enrichmentInfo, flags)
    }

    /**
     * The constructor parameter order matters twice: the Parcel constructor passes its reads
     * positionally, and writeToParcel must emit the same fields in that same order. Adding,
     * removing or moving a field means changing both places, and toString, together.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class EnrichmentInfo(
            private val recyclingInfoFormatted : String?,
            private val consumerItemNumber : String?,
            private val wineAlcoholDataFormatted : String?,
            private val allergenOther : String?,
            private val allergyInfoFormatted: String?,
            private val allergyInfoFormattedWeb: String?,
            private val dietaryInfoFormatted: String?,
            private val thirdPtyLogosFormatted: String?,
            private val dietaryInfo: String?,
            private val additivesInfo: String?,
            private val additivesInfoFormatted: String?,
            private val averageMeasureFormatted: String?,
            private val additivesInfoFormattedWeb: String?,
            private val alcohol : String?,
            private val allergyInfo : String?,
            private val numberOfUnits : String?,
            private val numericSize : String?,
            private val packedInPathName : String?,
            private val packedInPathValue : String?,
            private val recipes : String?,
            private val packSize : String?,
            private val unitType : String?,
            private val unitFreeText : String?,
            private val unitSpecific : String?,
            private val bbNewVersion : Boolean,
            private val frontOfPackGda: FrontOfPackGda?,
            private val allergenTagFormat : String?,
            private val taggableIngredients : List<TaggableIngredients>?,
            private val taggableInformation: TaggableInformation?,
            private val taggableAllergyText: TaggableAllergyText?,
            private val nutritionalValues: NutritionalValues?,
            private val nappy: List<Nappy>?,
            private val nappySizeFormatted : String?,
            private val drainedWeightFormatted : String?,
            private val otherInfosPresent : Boolean,
            private val averageMeasureDisp : String?,
            private val storageUsageFormatted : String?,
            private val storageConditionsFormatted : String?,
            private val boxContentFormatted : String?,
            private val dimensionFormatted : String?,
            private val weightFormatted : String?,
            private val generalAlcoholDataFormatted : String?,
            private val multipartProductInfo : List<MultipartProductInfo>?,
            private val recyclingInfo : String?,
            private val colour : String?,
            private val grapeVariety : String?,
            private val cookingGuidelines : List<CookingGuidelines>?,
            private val storage : String?,
            private val packaging : String?,
            private val countryOfOrigin : String?,
            private val manufacturerPath : String?,
            private val returnTo: String?,
            private val productMarketing : String?,
            private val importerAddress: String?,
            private val distributorAddress: String?,
            private val brandMarketing: String?,
            private val manufacturerMarketing: String?,
            private val safetyWarning: String?,
            private val otherInfo: String?,
            private val preparationUsage: String?,
            private val regulatedPrdName: String?,
            private val furtherDesc : String?,
            private val storageType : String?,
            private val regionOfOrigin : String?,
            private val definedArea : String?,
            private val placeOfBirth : String?,
            private val placeOfRearing : String?,
            private val placeOfSlaughter: String?,
            private val recommendedStorage: String?,
            private val nappySizeOtherTxt: String?,
            private val part  : List<Part>?,
            private val ingrediantsTags  : List<Tags>?,
            private val ingredients  : String?,
            private val nappySize  : String?,
            private val featuresFormatted  : String?,
            private val ingredientsFormatted  : String?,
            private val generalAlcoholData  : NutritionalValues?,
            private val wineAlcoholData: WineAlcoholData?


    ) : Parcelable {

        // Rebuilds an instance from a Parcel written by writeToParcel. Kotlin evaluates these
        // arguments left to right, so each read consumes the next value in the stream in
        // constructor order; one read out of step shifts every later field. Strings come straight
        // from readString, which gives back null for a written null. Booleans come back as
        // readInt() != 0, so the 1 written for true reads as true and 0 as false. Nested objects
        // and lists go through readNullable and readNullableList with their own CREATORs.
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                readNullable(parcel, FrontOfPackGda.CREATOR),
                parcel.readString(),
                readNullableList(parcel, TaggableIngredients.CREATOR),
                readNullable(parcel, TaggableInformation.CREATOR),
                readNullable(parcel, TaggableAllergyText.CREATOR),
                readNullable(parcel, NutritionalValues.CREATOR),
                readNullableList(parcel, Nappy.CREATOR),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                readNullableList(parcel, MultipartProductInfo.CREATOR),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                readNullableList(parcel, CookingGuidelines.CREATOR),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                readNullableList(parcel, Part.CREATOR),
                readNullableList(parcel, Tags.CREATOR),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                readNullable(parcel, NutritionalValues.CREATOR),
                readNullable(parcel, WineAlcoholData.CREATOR)
        )

        // Returns recyclingInfoFormatted, a separate field from the raw recyclingInfo that
        // getRecyclingInformation returns; neither is derived from the other here.
        fun getFormattedRecyclingInformation(): String? {
            return recyclingInfoFormatted
        }

        fun getConsumerItemNumber(): String? {
            return consumerItemNumber
        }

        fun getFormattedWineAlcoholData(): String? {
            return wineAlcoholDataFormatted
        }

        fun getAllergenOther(): String? {
            return allergenOther
        }

        fun getFormattedAllergyInformation(): String? {
            return allergyInfoFormatted
        }

        // Returns allergyInfoFormattedWeb, stored apart from the allergyInfoFormatted returned by
        // getFormattedAllergyInformation; this class never computes one from the other.
        fun getFormattedAllergyInformationWeb(): String? {
            return allergyInfoFormattedWeb
        }

        fun getFormattedDietaryInformation(): String? {
            return dietaryInfoFormatted
        }

        fun getFormattedThirdPartyLogos(): String? {
            return thirdPtyLogosFormatted
        }

        fun getDietaryInformation(): String? {
            return dietaryInfo
        }

        fun getAdditivesInformation(): String? {
            return additivesInfo
        }

        fun getFormattedAdditivesInformation(): String? {
            return additivesInfoFormatted
        }

        fun getFormattedAverageMeasure(): String? {
            return averageMeasureFormatted
        }

        fun getFormattedAdditivesInformationWeb(): String? {
            return additivesInfoFormattedWeb
        }

        fun getAlcohol(): String? {
            return alcohol
        }

        // Returns allergyInfo, the unformatted allergy text; allergenOther and allergenTagFormat
        // are separate fields with their own getters.
        fun getAllergenInformation(): String? {
            return allergyInfo
        }

        fun getNumberOfUnits(): String? {
            return numberOfUnits
        }

        fun getNumericSize(): String? {
            return numericSize
        }

        fun getPackedInPathName(): String? {
            return packedInPathName
        }

        fun getPackedInPathValue(): String? {
            return packedInPathValue
        }

        fun getRecipes(): String? {
            return recipes
        }

        // Returns the packSize field; the getter name differs from the field name, which matters
        // when searching for uses of packSize.
        fun getPackSizeDescription(): String? {
            return packSize
        }

        fun getUnitType(): String? {
            return unitType
        }

        fun getUnitFreeText(): String? {
            return unitFreeText
        }

        fun getUnitSpecific(): String? {
            return unitSpecific
        }

        // Returns the bbNewVersion flag, which is a plain Boolean, never null, and is parcelled as
        // the int 1 or 0.
        fun isBbNewVersion(): Boolean {
            return bbNewVersion
        }

        fun getFrontOfPackGda(): FrontOfPackGda? {
            return frontOfPackGda
        }

        fun getAllergenTagFormat(): String? {
            return allergenTagFormat
        }

        // Returns the list as held; null and an empty list stay distinct through parcelling,
        // because writeToParcel writes a presence flag before the size.
        fun getTaggableIngredients(): List<TaggableIngredients>? {
            return taggableIngredients
        }

        fun getTaggableInformation(): TaggableInformation? {
            return taggableInformation
        }

        fun getTaggableAllergyText(): TaggableAllergyText? {
            return taggableAllergyText
        }

        fun getNutritionalValues(): NutritionalValues? {
            return nutritionalValues
        }

        // This method and getNappySizeFormatted both return the same nappySizeFormatted field, so
        // either name gives identical results.
        fun getProductAttributesFormattedNappySize(): String? {
            return nappySizeFormatted
        }

        fun getNappySizeFormatted(): String? {
            return nappySizeFormatted
        }

        fun getFormattedDrainedWeight(): String? {
            return drainedWeightFormatted
        }

        // Returns the otherInfosPresent flag as stored; it is not computed from otherInfo or any
        // other field in this class.
        fun getOtherInfosPresent(): Boolean {
            return otherInfosPresent
        }

        fun getAverageMeasureDisp(): String? {
            return averageMeasureDisp
        }

        // Returns storageUsageFormatted; storage, storageType and storageConditionsFormatted are
        // separate fields with their own getters.
        fun getStorageUsage(): String? {
            return storageUsageFormatted
        }

        fun getStorageConditionsFormatted(): String? {
            return storageConditionsFormatted
        }

        fun getBoxContentFormatted(): String? {
            return boxContentFormatted
        }

        fun getDimensionFormatted(): String? {
            return dimensionFormatted
        }

        fun getWeightFormatted(): String? {
            return weightFormatted
        }

        fun getFormattedGeneralAlcoholData(): String? {
            return generalAlcoholDataFormatted
        }

        fun getMultipartProductInfo(): List<MultipartProductInfo>? {
            return multipartProductInfo
        }

        fun getRecyclingInformation(): String? {
            return recyclingInfo
        }

        fun getColour(): String? {
            return colour
        }

        fun getGrapeVariety(): String? {
            return grapeVariety
        }

        fun getCookingGuidelines(): List<CookingGuidelines>? {
            return cookingGuidelines
        }

        fun getStorage(): String? {
            return storage
        }

        fun getPackaging(): String? {
            return packaging
        }

        fun getCountryOfOrigin(): String? {
            return countryOfOrigin
        }

        // Returns manufacturerMarketing; the similarly named getManufacturerMarketingPath below
        // returns the separate manufacturerPath field.
        fun getManufacturerMarketing(): String? {
            return manufacturerMarketing
        }

        fun getReturnTo(): String? {
            return returnTo
        }

        fun getProductMarketing(): String? {
            return productMarketing
        }

        fun getImporterAddress(): String? {
            return importerAddress
        }

        fun getDistributorAddress(): String? {
            return distributorAddress
        }

        fun getBrandMarketing(): String? {
            return brandMarketing
        }

        // Returns manufacturerPath, not manufacturerMarketing, even though the method name
        // contains Marketing.
        fun getManufacturerMarketingPath(): String? {
            return manufacturerPath
        }

        fun getSafetyWarning(): String? {
            return safetyWarning
        }

        fun getOtherInfo(): String? {
            return otherInfo
        }

        fun getPreparationUsage(): String? {
            return preparationUsage
        }

        fun getRegulatedPrdName(): String? {
            return regulatedPrdName
        }

        fun getFurtherDesc(): String? {
            return furtherDesc
        }

        fun getStorageType(): String? {
            return storageType
        }

        fun getRegionOfOrigin(): String? {
            return regionOfOrigin
        }

        fun getDefinedArea(): String? {
            return definedArea
        }

        fun getPlaceOfBirth(): String? {
            return placeOfBirth
        }

        fun getPlaceOfRearing(): String? {
            return placeOfRearing
        }

        fun getPlaceOfSlaughter(): String? {
            return placeOfSlaughter
        }

        fun getRecommendedStorage(): String? {
            return recommendedStorage
        }

        fun getNappySizeOtherTxt(): String? {
            return nappySizeOtherTxt
        }

        // Returns the Part entries, parcelled with the same flag and size framing as the other
        // lists.
        fun getPart(): List<Part>? {
            return part
        }

        fun getIngrediantsTags(): List<Tags>? {
            return ingrediantsTags
        }

        fun getIngredients(): String? {
            return ingredients
        }

        fun getNappySize(): String? {
            return nappySize
        }

        fun getFeaturesFormatted(): String? {
            return featuresFormatted
        }

        fun getIngredientsFormatted(): String? {
            return ingredientsFormatted
        }

        // Returns generalAlcoholData, which is typed as NutritionalValues and so is read from a
        // Parcel through NutritionalValues.CREATOR; its text form lives in
        // generalAlcoholDataFormatted.
        fun getGeneralAlcoholData(): NutritionalValues? {
            return generalAlcoholData
        }

        // Returns wineAlcoholData; its formatted text is the separate field returned by
        // getFormattedWineAlcoholData.
        fun getWineAlcoholData(): WineAlcoholData? {
            return wineAlcoholData
        }

        // Writes every field in constructor order so the Parcel constructor can read them back by
        // position. Strings go through writeString, which handles null itself, and booleans become
        // 1 or 0; nested objects and lists get their own framing, shown in the null checks below.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(recyclingInfoFormatted)
            parcel.writeString(consumerItemNumber)
            parcel.writeString(wineAlcoholDataFormatted)
            parcel.writeString(allergenOther)
            parcel.writeString(allergyInfoFormatted)
            parcel.writeString(allergyInfoFormattedWeb)
            parcel.writeString(dietaryInfoFormatted)
            parcel.writeString(thirdPtyLogosFormatted)
            parcel.writeString(dietaryInfo)
            parcel.writeString(additivesInfo)
            parcel.writeString(additivesInfoFormatted)
            parcel.writeString(averageMeasureFormatted)
            parcel.writeString(additivesInfoFormattedWeb)
            parcel.writeString(alcohol)
            parcel.writeString(allergyInfo)
            parcel.writeString(numberOfUnits)
            parcel.writeString(numericSize)
            parcel.writeString(packedInPathName)
            parcel.writeString(packedInPathValue)
            parcel.writeString(recipes)
            parcel.writeString(packSize)
            parcel.writeString(unitType)
            parcel.writeString(unitFreeText)
            parcel.writeString(unitSpecific)
            // True becomes 1 and false 0; the reader treats any nonzero value as true.
            parcel.writeInt(if (bbNewVersion) 1 else 0)
            // A nested object is written as 0 when null, or as 1 followed by the object's own
            // fields. Its writeToParcel is called directly instead of writeParcelable, so no class
            // name is stored and the reader must already know the type, which readNullable gets
            // from the CREATOR passed to it.
            if(frontOfPackGda == null){
                parcel.writeInt(0)

            }else{
                parcel.writeInt(1)
                frontOfPackGda.writeToParcel(parcel,flags)
            }

            parcel.writeString(allergenTagFormat)
            // A list is written as 0 when null, or as 1, its size and then each element in order.
            // Example: two ingredients give 1, 2 and the two element bodies; an empty list gives
            // 1, 0 and so reads back as an empty list, not null.
            if(taggableIngredients == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(taggableIngredients.size)
                taggableIngredients.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }

            if(taggableInformation == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                taggableInformation.writeToParcel(parcel,flags)
            }

            if(taggableAllergyText == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                taggableAllergyText.writeToParcel(parcel,flags)
            }

            // Same flag framing; generalAlcoholData further down shares this type and therefore
            // the same CREATOR on the read side.
            if(nutritionalValues == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                nutritionalValues.writeToParcel(parcel,flags)
            }

            // Same list framing as taggableIngredients, read back by readNullableList with
            // Nappy.CREATOR.
            if(nappy == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(nappy.size)
                nappy.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }

            parcel.writeString(nappySizeFormatted)
            parcel.writeString(drainedWeightFormatted)
            // Second boolean, encoded like bbNewVersion; its place between the two runs of strings
            // must match the readInt in the Parcel constructor.
            parcel.writeInt(if (otherInfosPresent) 1 else 0)
            parcel.writeString(averageMeasureDisp)
            parcel.writeString(storageUsageFormatted)
            parcel.writeString(storageConditionsFormatted)
            parcel.writeString(boxContentFormatted)
            parcel.writeString(dimensionFormatted)
            parcel.writeString(weightFormatted)
            parcel.writeString(generalAlcoholDataFormatted)

            // The element count goes before the elements and the reader uses it as its exact loop
            // bound, so writing more or fewer elements than the count states would misalign every
            // later field.
            if(multipartProductInfo == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(multipartProductInfo.size)
                multipartProductInfo.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }
            parcel.writeString(recyclingInfo)
            parcel.writeString(colour)
            parcel.writeString(grapeVariety)

            // Same list framing again; cookingGuidelines follows grapeVariety on both the write
            // and the read side.
            if(cookingGuidelines == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(cookingGuidelines.size)
                cookingGuidelines.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }

            // A run of plain strings follows, matching the readString calls between the
            // CookingGuidelines and Part lists in the Parcel constructor. The compiler checks only
            // types, so two strings swapped here would still build yet land in each other's fields
            // after a round trip.
            parcel.writeString(storage)
            parcel.writeString(packaging)
            parcel.writeString(countryOfOrigin)
            parcel.writeString(manufacturerPath)
            parcel.writeString(returnTo)
            parcel.writeString(productMarketing)
            parcel.writeString(importerAddress)
            parcel.writeString(distributorAddress)
            parcel.writeString(brandMarketing)
            parcel.writeString(manufacturerMarketing)
            parcel.writeString(safetyWarning)
            parcel.writeString(otherInfo)
            parcel.writeString(preparationUsage)
            parcel.writeString(regulatedPrdName)
            parcel.writeString(furtherDesc)
            parcel.writeString(storageType)
            parcel.writeString(regionOfOrigin)
            parcel.writeString(definedArea)
            parcel.writeString(placeOfBirth)
            parcel.writeString(placeOfRearing)
            parcel.writeString(placeOfSlaughter)
            parcel.writeString(recommendedStorage)
            parcel.writeString(nappySizeOtherTxt)

            // Part entries and then ingredient tags follow, each with the list framing;
            // getIngrediantsTags returns the second list.
            if(part == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(part.size)
                part.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }

            if(ingrediantsTags == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(ingrediantsTags.size)
                ingrediantsTags.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }

            // Four plain strings and then the last two nested objects close the stream; nothing is
            // written after wineAlcoholData, and the reader stops at the same point.
            parcel.writeString(ingredients)
            parcel.writeString(nappySize)
            parcel.writeString(featuresFormatted)
            parcel.writeString(ingredientsFormatted)

            // generalAlcoholData is a NutritionalValues, framed exactly like nutritionalValues
            // above.
            if(generalAlcoholData == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                generalAlcoholData.writeToParcel(parcel,flags)
            }

            if(wineAlcoholData == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                wineAlcoholData.writeToParcel(parcel,flags)
            }


        }

        // Returns 0 because no field here holds a file descriptor, which is the only flag
        // describeContents reports.
        override fun describeContents(): Int {
            return 0
        }

        // Naming the companion CREATOR makes Kotlin emit a static field of that name, which
        // Android looks up when it rebuilds an EnrichmentInfo from a Parcel, including through the
        // readParcelable call in the wrapper's CREATOR.
        companion object CREATOR : Parcelable.Creator<EnrichmentInfo> {
            override fun createFromParcel(parcel: Parcel): EnrichmentInfo {
                return EnrichmentInfo(parcel)
            }

            /**
             * Returns an array of the given size with every slot null, for callers that build
             * typed Parcelable arrays.
             */
            override fun newArray(size: Int): Array<EnrichmentInfo?> {
                return arrayOfNulls(size)
            }

            // Reads a value written as a presence flag followed by the value itself
            private fun <T> readNullable(parcel: Parcel, creator: Parcelable.Creator<T>): T? {
                // A flag of 0 means null and nothing more is read; any other value lets the
                // creator read the object's fields from the current position, mirroring the 0, or
                // 1 plus writeToParcel, pattern on the write side.
                return if (parcel.readInt() == 0) null else creator.createFromParcel(parcel)
            }

            // Reads a list written as a presence flag, its size and then each element
            private fun <T> readNullableList(parcel: Parcel, creator: Parcelable.Creator<T>): List<T>? {
                if (parcel.readInt() == 0) {
                    return null
                }
                // The size is read only after a nonzero flag, and a size of 0 yields an empty list
                // rather than null. It also serves as the ArrayList capacity, so a negative value
                // read from a misaligned stream makes the ArrayList constructor throw.
                val size = parcel.readInt()
                val list = ArrayList<T>(size)
                // Elements follow one another with no separators, so each element's
                // createFromParcel must consume exactly what its writeToParcel wrote.
                for (index in 0 until size) {
                    list.add(creator.createFromParcel(parcel))
                }
                return list
            }
        }


        // Replaces the generated data class toString with an explicit name=value listing in
        // constructor order; nested objects and lists print through their own toString, and a new
        // constructor field shows up here only if added by hand.
        override fun toString(): String {
            return "EnrichmentInfo(recyclingInfoFormatted=$recyclingInfoFormatted, consumerItemNumber=$consumerItemNumber, wineAlcoholDataFormatted=$wineAlcoholDataFormatted, allergenOther=$allergenOther, allergyInfoFormatted=$allergyInfoFormatted, allergyInfoFormattedWeb=$allergyInfoFormattedWeb, dietaryInfoFormatted=$dietaryInfoFormatted, thirdPtyLogosFormatted=$thirdPtyLogosFormatted, dietaryInfo=$dietaryInfo, additivesInfo=$additivesInfo, additivesInfoFormatted=$additivesInfoFormatted, averageMeasureFormatted=$averageMeasureFormatted, additivesInfoFormattedWeb=$additivesInfoFormattedWeb, alcohol=$alcohol, allergyInfo=$allergyInfo, numberOfUnits=$numberOfUnits, numericSize=$numericSize, packedInPathName=$packedInPathName, packedInPathValue=$packedInPathValue, recipes=$recipes, packSize=$packSize, unitType=$unitType, unitFreeText=$unitFreeText, unitSpecific=$unitSpecific, bbNewVersion=$bbNewVersion, frontOfPackGda=$frontOfPackGda, allergenTagFormat=$allergenTagFormat, taggableIngredients=$taggableIngredients, taggableInformation=$taggableInformation, taggableAllergyText=$taggableAllergyText, nutritionalValues=$nutritionalValues, nappy=$nappy, nappySizeFormatted=$nappySizeFormatted, drainedWeightFormatted=$drainedWeightFormatted, otherInfosPresent=$otherInfosPresent, averageMeasureDisp=$averageMeasureDisp, storageUsageFormatted=$storageUsageFormatted, storageConditionsFormatted=$storageConditionsFormatted, boxContentFormatted=$boxContentFormatted, dimensionFormatted=$dimensionFormatted, weightFormatted=$weightFormatted, generalAlcoholDataFormatted=$generalAlcoholDataFormatted, multipartProductInfo=$multipartProductInfo, recyclingInfo=$recyclingInfo, colour=$colour, grapeVariety=$grapeVariety, cookingGuidelines=$cookingGuidelines, storage=$storage, packaging=$packaging, countryOfOrigin=$countryOfOrigin, manufacturerPath=$manufacturerPath, returnTo=$returnTo, productMarketing=$productMarketing, importerAddress=$importerAddress, distributorAddress=$distributorAddress, brandMarketing=$brandMarketing, manufacturerMarketing=$manufacturerMarketing, safetyWarning=$safetyWarning, otherInfo=$otherInfo, preparationUsage=$preparationUsage, regulatedPrdName=$regulatedPrdName, furtherDesc=$furtherDesc, storageType=$storageType, regionOfOrigin=$regionOfOrigin, definedArea=$definedArea, placeOfBirth=$placeOfBirth, placeOfRearing=$placeOfRearing, placeOfSlaughter=$placeOfSlaughter, recommendedStorage=$recommendedStorage, nappySizeOtherTxt=$nappySizeOtherTxt, part=$part, ingrediantsTags=$ingrediantsTags, ingredients=$ingredients, nappySize=$nappySize, featuresFormatted=$featuresFormatted, ingredientsFormatted=$ingredientsFormatted, generalAlcoholData=$generalAlcoholData, wineAlcoholData=$wineAlcoholData)"
        }


    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IroProductDetailsEnrichment> = object : Parcelable.Creator<IroProductDetailsEnrichment> {
            // Reads with EnrichmentInfo's class loader so readParcelable can resolve the class
            // name stored by writeParcelable; a stored null gives a wrapper whose
            // getEnrichmentInfo returns null.
            override fun createFromParcel(source: Parcel): IroProductDetailsEnrichment =
                            IroProductDetailsEnrichment(source.readParcelable(EnrichmentInfo::class.java.classLoader))
            // Returns an array of the given size with every slot null.
            override fun newArray(size: Int) = arrayOfNulls<IroProductDetailsEnrichment?>(size)
        }
    }
}
