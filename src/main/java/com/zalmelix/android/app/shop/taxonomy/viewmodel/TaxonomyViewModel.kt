/*
 * Formats each incoming event and passes it to a remote repository, maps category type codes to
 * analytics labels, and decides whether a personalization user segment applies. Personalization
 * results surface in personalizationResponseLiveData, around which the typed listener is built;
 * isValidPersonalizationResponse matches a result to its page.
 */
package com.zalmelix.android.app.shop.taxonomy.viewmodel

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalmelix.android.app.main.constants.module.ApplicationComponent
import com.zalmelix.android.app.shop.taxonomy.formatter.EventFormatterProvider
import com.zalmelix.android.app.shop.taxonomy.repository.TaxonomyRemoteRepository
import com.zalmelix.android.base.core.formatter.BygPageViewInfoFormatter
import com.zalmelix.android.base.interfaces.ITypedListener
import com.zalmelix.android.base.core.listener.TypedLiveDataListener
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.features.taxonomy.model.IEvent
import com.zalmelix.android.taxonomy.features.taxonomy.utils.isP13NOffersEnabled

open class TaxonomyViewModel : ViewModel() {
    @VisibleForTesting
    val dataSource: TaxonomyRemoteRepository = TaxonomyRemoteRepository()

    val p13nInfoFormatter = BygPageViewInfoFormatter()


    val personalizationResponseLiveData: MutableLiveData<BaseStateResponse<PersonalizationResponse>> = MutableLiveData()

    val personalizationResponseBaseTypeListener: ITypedListener<BaseStateResponse<PersonalizationResponse>> = TypedLiveDataListener(personalizationResponseLiveData)


    /**
     * Declared after dataSource because property initialisers run in declaration order; placed
     * above it, the formatter would receive a repository that is still null.
     */
    @VisibleForTesting
    val eventFormatter: EventFormatterProvider = EventFormatterProvider(dataSource)

    /**
     * Returned verbatim by getUserSegment, leading pipe included.
     */
    private val USER_SERGMENT = "|p13nOffers"

    /**
     * A null event is ignored; otherwise the formatter sees the event before the repository
     * executes it.
     */
    fun execute(eventInfo: IEvent?) {
        eventInfo?.let {
            eventFormatter.format(it)
            dataSource.execute(it)
        }
    }

    /**
     * Matching is exact and case-sensitive: "aisle" gives "Aisle", while null or any other code,
     * such as "Aisle", gives an empty string.
     */
    fun getAnalyticsTaxonomyType(catType: String?): String {
        when (catType) {
            "dept" -> {
                return "Department"
            }
            "cat" -> {
                return "Category"
            }
            "aisle" -> {
                return "Aisle"
            }
            "special_offers" -> {
                return "Special Offers"
            }
        }
        return ""
    }

    /**
     * A null pageId always fails, since metaData must be non-null and equal to it.
     */
    fun isValidPersonalizationResponse(stateResponse: BaseStateResponse<PersonalizationResponse>, pageId: String?): Boolean {
        // state 2 marks a successful response
        return (stateResponse.state == 2
                && stateResponse.metaData != null
                && stateResponse.metaData == pageId)
    }

    /**
     * Both checks must pass; the login check only runs when the flag is on.
     */
    fun getUserSegment(appComponent: ApplicationComponent): String? {
        val context = appComponent.applicationContext
        return if (isP13NOffersOnAisleEnabled(context) && isLoggedIn()) {
            USER_SERGMENT
        } else {
            null
        }
    }

    @VisibleForTesting
    fun isP13NOffersOnAisleEnabled(context: Context): Boolean {
        return isP13NOffersEnabled(context)
    }

    fun isLoggedIn(): Boolean {
        return (Authentication.getInstance() as Authentication).isLoggedIn()
    }

    /**
     * Reads the label held by the repository's ancestor repository, which may be null.
     */
    fun getCurrentTaxonomyLabel(): String? {
        return dataSource.ancestorRepository.label
    }
}
