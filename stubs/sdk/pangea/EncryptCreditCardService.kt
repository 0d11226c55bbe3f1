// Stand-in for the checkout card-encryption library `pangea` (internal, not served here): its top-level
// entry points. The key document is fetched from the key URL that the site config hands over
// (SiteConfigDataSource.getVoltageUrls), once per URL.
package pangea

import android.content.Context
import com.zalmelix.android.restapi.app.siteconfig.SiteConfigDataSource
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.RxFailure
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/** RxFailure code of every encryption failure (no key configured, key not fetched or unreadable, bad input). */
val ENCRYPTION_PROCESS_ERROR = -20

private val httpClient by lazy { OkHttpClient() }

@Volatile
private var cachedService: Pair<String, EncryptCreditCardService>? = null

/** Emits the encryption service for the configured key, or fails with RxFailure(ENCRYPTION_PROCESS_ERROR). */
fun getEncryptCreditCardService(context: Context?): Observable<EncryptCreditCardService>? {
    if (context == null) return null
    return SiteConfigDataSource.getVoltageUrls()
        .take(1)
        .timeout(30, TimeUnit.SECONDS)
        .observeOn(Schedulers.io())
        .map { urls -> serviceFor(urls.keyJsUrl ?: throw IOException("no key URL in the site config")) }
        .onErrorResumeNext(Function<Throwable, ObservableSource<EncryptCreditCardService>> {
            Observable.error(RxFailure(ENCRYPTION_PROCESS_ERROR, null))
        })
}

private fun serviceFor(keyUrl: String): EncryptCreditCardService {
    cachedService?.let { if (it.first == keyUrl) return it.second }
    val document = httpClient.newCall(Request.Builder().url(keyUrl).build()).execute().use { response ->
        if (!response.isSuccessful) throw IOException("key document: HTTP " + response.code())
        response.body()?.string() ?: ""
    }
    return EncryptCreditCardService.fromKeyDocument(document).also { cachedService = Pair(keyUrl, it) }
}

/** True when the app is pointed at any server other than production (the debug server setting). */
fun isQAServer(context: Context): Boolean = AsdaServiceSettings.getServiceMode(context) != 0
