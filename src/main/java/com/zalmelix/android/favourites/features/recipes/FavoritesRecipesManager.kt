/*
 * Keeps an in-memory set of favourite recipe ids in step with the user's login state and the
 * recipe service. A single instance, made through getInstance, registers an authentication
 * listener when it is built. A login, or already being logged in, starts a download that replaces
 * the set; a logout or failed auto-login cancels that download and empties the set. Add and remove
 * calls return service observables that, once subscribed and successful, update the set on the
 * main thread and notify change listeners, which are held weakly. isFavorite only reads the set,
 * so it returns false until the download has arrived.
 */
package com.zalmelix.android.favourites.features.recipes

import com.zalmelix.android.base.interfaces.IFavoritesRecipesManager
import com.zalmelix.android.restapi.constants.NavigateTo
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.base.RecipeAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.recipes.AddToFavoritesRecipeRequest
import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewIdsResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList

class FavoritesRecipesManager private constructor(val authentication: IAuthentication) :
    IFavoritesRecipesManager {

    /**
     * Holds the current id download so onLogout can cancel it; each new download overwrites it.
     */
    private var observer: ResourceObserver<RecipeViewIdsResponse>? = null
    /**
     * Weak references keep this long-lived singleton from holding registered listeners in memory,
     * and copy-on-write lets entries be removed while the list is being iterated.
     */
    private var favoritesChangeListeners: CopyOnWriteArrayList<WeakReference<IFavoritesRecipesManager.OnFavoritesChangedListener>> = CopyOnWriteArrayList()
    internal var allFavoriteIds: HashSet<String>  = hashSetOf()

    private val authListener = object : IAuthentication.AuthenticationListener {

        override fun onLogoutSuccess() {
            onLogout()
        }

        override fun onLoginSuccess(onSuccessNavigateTo: NavigateTo?) {
            downloadFavIds()
        }

        override fun onAutoLoginFailure() {
            onLogout()
        }
    }

    init {
        authentication.apply {
            addAuthListener(authListener)
            // Covers a user who logged in before this instance existed, since the listener only
            // hears logins that happen after it is added.
            if (isLoggedIn()) {
                authListener.onLoginSuccess(null)
            }
        }
    }

    /**
     * Does nothing without a profile id. The set is replaced only when the response reports
     * success and has a payload, so an error or a failed response leaves the previous ids in
     * place.
     */
    internal fun downloadFavIds() {
        val profileId = authentication.getProfileId()
        if (profileId != null) {
            val recipeApi: RecipeAPI? = ServiceGenerator.createService(
                AsdaServiceSettings.BASE_URL,
                "",
                RecipeAPI::class.java
            )
            // The request runs on the io scheduler, and results arrive on the main thread, the
            // same thread where add and remove change the set.
            observer = recipeApi?.getFavoriteRecipesIds(profileId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object: ResourceObserver<RecipeViewIdsResponse>()  {

                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(idsResponse: RecipeViewIdsResponse) {
                        if (idsResponse.isSuccess && idsResponse.payload != null) {
                            // Clearing first drops ids that are no longer favourites instead of
                            // merging them with stale ones.
                            allFavoriteIds.clear()
                            allFavoriteIds.addAll(idsResponse.payload!!)
                        }
                    }

                    override fun onError(e: Throwable) {
                        dispose()
                    }

                })
        }
    }

    /**
     * The pending download is disposed before clearing, so a late response cannot refill the set
     * after logout.
     */
    internal fun onLogout() {
        observer?.let{
            if (!it.isDisposed())
                observer?.dispose()
        }
        allFavoriteIds.clear()
    }

    override fun isFavorite(recipeId : String) = allFavoriteIds.contains(recipeId)

    /**
     * No request is sent until the caller subscribes. Returns null when the service cannot be
     * created, and only a successful response adds the id and notifies listeners.
     */
    override fun addToFavorites(profileId: String, recipeId : String): Observable<RecipeResponse>? {
        val recipeApi: RecipeAPI? = ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "",
            RecipeAPI::class.java
        )
        return recipeApi?.addToFavorites(profileId, AddToFavoritesRecipeRequest(recipeId))
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.map{
                if(it.isSuccess) {
                     allFavoriteIds.add(recipeId)
                     notifyListeners()
                }
                it
            }
    }

    /**
     * Works like addToFavorites, except that a successful response removes the id from the set.
     */
    override fun removeFromFavorites(profileId: String, recipeId : String): Observable<RecipeResponse>? {
        val recipeApi: RecipeAPI? = ServiceGenerator.createService(AsdaServiceSettings.BASE_URL, "", RecipeAPI::class.java)
        return recipeApi?.removeFromFavorites(profileId, recipeId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.map{
                if(it.isSuccess) {
                    allFavoriteIds.remove(recipeId)
                    notifyListeners()
                }
                it
            }
    }


    override fun addFavoritesChangeListener(listener: IFavoritesRecipesManager.OnFavoritesChangedListener) {
        favoritesChangeListeners.add(WeakReference(listener))
    }

    override fun removeFavoritesChangeListener(listener: IFavoritesRecipesManager.OnFavoritesChangedListener) {
        // Also drops references whose listener has already been collected
        for (checkListener in favoritesChangeListeners) {
            val listenerRef = checkListener.get()
            if(listenerRef == null || listenerRef == listener)
                // This is safe inside the loop because the iterator walks a snapshot of the list.
                favoritesChangeListeners.remove(checkListener)
        }
    }

    private fun notifyListeners(){
        for(listenerRef in favoritesChangeListeners) {
            // Listeners that have already been collected are skipped, but they stay in the list
            // until removeFavoritesChangeListener prunes them.
            val listener = listenerRef.get() ?: continue
            listener.onChanged()
        }
    }

    companion object {

        @Volatile
        private var instance: FavoritesRecipesManager? = null

        /**
         * Synchronized so that calls made at the same time create only one instance; the
         * authentication passed in after the first call is ignored.
         */
        @Synchronized
        fun getInstance(authentication: IAuthentication): FavoritesRecipesManager {
            if(instance == null){
                instance = FavoritesRecipesManager(authentication)
            }
            return instance!!
        }
    }
}
