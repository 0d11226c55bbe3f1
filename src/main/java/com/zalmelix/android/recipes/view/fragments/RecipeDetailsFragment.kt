/*
 * Shows one recipe on a details screen and lets the user add or remove it as a meal in the trolley
 * and mark it as a favourite. onViewCreated reads the arguments and loads the recipe through
 * RecipeDetailsViewModel, either plainly (getRecipe) or for a serving size (customizeRecipe). Each
 * result passes through applyUrlTransform, is stored in response, is posted to the activity-scoped
 * SharedShopRecipeViewModel for the pager's pages, and is drawn by populateFields. That shared
 * model also sends back price, button text and serving size, which setUpView observes. Login goes
 * out through startOnRestrictedAccess and returns in onActivityResult under REQUEST_CODE_LOGIN.
 */
package com.zalmelix.android.recipes.view.fragments

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.data.RefreshEvent
import com.zalmelix.android.base.core.view.actitivies.AppCompatActivity
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.interfaces.EventType
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.model.P13NRecipeInfo
import com.zalmelix.android.recipes.view.activities.RecipeDetailsActivity
import com.zalmelix.android.recipes.view.adapters.RecipeDetailsPagerAdapter
import com.zalmelix.android.recipes.viewmodel.RecipeDetailsViewModel
import com.zalmelix.android.recipes.viewmodel.SharedShopRecipeViewModel
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.observers.ResourceObserver
import io.reactivex.observers.ResourceSingleObserver

import kotlin.math.abs

import kotlinx.android.synthetic.main.fragment_recipe_details.view.*

class RecipeDetailsFragment : BaseFragment() {

    // Scoped to this fragment and created in onCreate, so it exists before onViewCreated starts
    // any load.
    private lateinit var viewModel: RecipeDetailsViewModel
    // Scoped to the host activity, so the pages shown in the pager can reach the same instance;
    // the cast in onCreate throws if the host is any other activity.
    private lateinit var sharedShopRecipeViewModel: SharedShopRecipeViewModel
    // Last non-null serving size received from updatedServingSize.
    private var servingSize: String? = null
    // Last loaded recipe, null until the first onNext; the title, favourite, add and remove paths
    // all read their recipe id from it.
    private var response: RecipeViewResponse? = null
    // The listener that setUpView attaches to the app bar to show or hide the collapsed title.
    private var onOffsetChangeListener: AppBarLayout.OnOffsetChangedListener? = null
    private val TAG = "RecipeDetailsFragment"
    private val errorRecipeResponse = "Error on recipe view response "

    override fun getInternalTag(): String {
        return TAG
    }

    // Both view models are fetched here rather than in onViewCreated, because setUpView observes
    // the shared one as soon as the view exists.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get<RecipeDetailsViewModel>(RecipeDetailsViewModel::class.java)
        sharedShopRecipeViewModel =
            ViewModelProviders.of(activity as RecipeDetailsActivity).get<SharedShopRecipeViewModel>(
                SharedShopRecipeViewModel::class.java)
    }

    // setHasOptionsMenu lets the fragment take part in the options menu, which the app bar
    // listener rebuilds through invalidateOptionsMenu.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recipe_details, container, false)
        setHasOptionsMenu(true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners and observers are wired before the load starts, so the first response already
        // finds them in place.
        setUpView()
        if (arguments != null) {
            val recipeId = arguments!!.getString(RECIPE_ID)
            if (recipeId != null && arguments != null) {
                // A customise launch loads with the given serving size and builds the pager
                // (initAdapter true); any other launch uses getRecipe. Without a recipe id,
                // nothing is loaded.
                if (arguments!!.getBoolean(CUSTOMIZE)) {
                    customizeRecipe(recipeId, arguments?.getString(SERVING_SIZE), true)
                } else {
                    getRecipe(recipeId)
                }
            }
        }
    }

    // Looks for a trolley entry with this recipe id to show or hide the added banner; with no cart
    // manager the filter yields null, which isNullOrEmpty treats as absent, so the banner is
    // hidden. Posting true to refreshLiveData asks the cart observers to refresh.
    private fun showAddedToTrolleyView(recipeId: String) {
        val cartRecipes = RecipesManager.instance?.cxoCartManager?.cartRecipes?.filter { it.recipeId == recipeId }
        RecipesManager.instance?.cxoCartManager?.refreshLiveData?.postValue(true)
        view!!.recipeAddedToTrolley.visibility =
            if (cartRecipes.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    // Hides the activity's action bar, which onDestroyView shows again, and ties the tabs to the
    // pager so that each page gets a tab.
    private fun setUpView() {
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).supportActionBar?.hide()
        }
        view!!.recipeTabs?.setupWithViewPager(view!!.recipeViewPager)
        view!!.titleContainer?.visibility = View.INVISIBLE
        // Shows the collapsed title once the app bar has scrolled more than 200 pixels either way.
        // For example, an offset of -250 gives 250 > 200, so the title is shown with the recipe
        // title; -150 hides it and clears the text. The title is read when the callback runs, so
        // it is null before the first load.
        onOffsetChangeListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            if (abs(offset) > 200) {
                view!!.titleContainer?.visibility = View.VISIBLE
                activity?.invalidateOptionsMenu()
                view!!.toolbarTitle?.text = response?.recipe?.title
            } else {
                view!!.titleContainer?.visibility = View.INVISIBLE
                activity?.invalidateOptionsMenu()
                view!!.toolbarTitle?.text = ""
            }
        }
        view!!.recipeAppBar?.addOnOffsetChangedListener(onOffsetChangeListener)
        wireListeners()
        // All three observers are bound to viewLifecycleOwner, so they stop with the view, and
        // null values are ignored.
        sharedShopRecipeViewModel.updatedMealPrice?.observe(viewLifecycleOwner, Observer<String> {
            if (it != null) {
                view!!.mealPrice?.text = it
            }
        })
        sharedShopRecipeViewModel.updateAddButtonText?.observe(viewLifecycleOwner, Observer<String> {
            if (it != null) {
                view!!.addMealButton?.text = it
            }
        })
        // Both loaders post here, so serving text on screen changes through this observer and not
        // directly in their callbacks.
        sharedShopRecipeViewModel.updatedServingSize?.observe(viewLifecycleOwner, Observer<String> {
            if (it != null) {
                servingSize = it
                view!!.recipeServings?.text = it
            }
        })
    }

    private fun wireListeners() {
        // Both favourite toggles share one listener, which keeps them in step (see
        // checkChangedListener).
        view!!.favoriteToolBar?.setOnCheckedChangeListener(checkChangedListener)
        view!!.favImageView?.setOnCheckedChangeListener(checkChangedListener)
        view!!.signIn?.setOnClickListener { handleSignInClick() }
        view!!.addMealButton?.setOnClickListener { handleAddMealClick() }
        view!!.close?.setOnClickListener { activity?.onBackPressed() }
        // Removing shows the spinner and hands the cart result to handleRemoveRecipeSuccess or,
        // after disposing, to handleRemoveRecipeError.
        view!!.removeMealButton?.setOnClickListener {
            view!!.recipeLoading?.visibility = View.VISIBLE
            viewModel.removeCxoMeal(response?.recipe?.recipeId)
                ?.subscribe(object : ResourceSingleObserver<CartResponse>() {
                    override fun onSuccess(response: CartResponse) {
                        handleRemoveRecipeSuccess()
                    }
                    override fun onError(e: Throwable) {
                        dispose()
                        handleRemoveRecipeError(e)
                    }
                })
        }
        view!!.doneButton?.setOnClickListener { activity?.onBackPressed() }
        // Only selecting a tab sends a page view: position 0 reports "Ingredients", position 1
        // reports "Details", and any other position or a reselect sends nothing.
        view!!.recipeTabs.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                /* NOP */
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                /* NOP */
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.position == 0) {
                    sendPageView("Ingredients")
                } else if (tab?.position == 1) {
                    sendPageView("Details")
                }
            }
        })
    }

    // If the cart manager now lists the recipe, it reloads it with the stored serving size and
    // initAdapter false, so the pager is kept and populateFields draws the in-trolley bar.
    // Analytics goes through the view model with the current location, and REFRESH tells other
    // screens to reload.
    private fun handleAddRecipeSuccess() {
        // The add call can finish after the fragment has left its activity; without this return,
        // the view!! calls below would throw.
        if(!isAdded) return
        response?.recipe?.recipeId?.let {
            if (RecipesManager.instance?.cxoCartManager?.hasRecipe(it) == true) {
                customizeRecipe(it, RecipesManager.instance?.getServingSize(it), false)
            }
        }
        viewModel.handleAddRecipeSuccess(response, arguments, location)
        view!!.recipeAddedToTrolley.visibility = View.VISIBLE
        //Refresh Event
        RefreshEvent.refreshEventLiveData.postValue(EventType.REFRESH)
    }

    // Puts the button, spinner and banner back to the not-added state. An HttpException gets a
    // dialog from RecipeUtils whose button logs out and then opens login; if that helper returns
    // no dialog, nothing is shown. Any other error shows the generic alert.
    private fun handleAddRecipeError(e: Throwable) {
        if(!isAdded) return
        view!!.recipeAddedToTrolley.visibility = View.GONE
        view!!.recipeLoading?.visibility = View.GONE
        view!!.addMealButton?.text = getString(R.string.add_meal_button_text)
        if (e is HttpException) {
            val dialog = RecipeUtils.handleHttpException(context, e) { dialog, which -> promptLogIn(true) }
            dialog?.show()
        } else {
            DialogFactory.createAlertDialog(context?.getString(R.string.error),
                context?.getString(R.string.oops_error),
                context,
                null).show()
        }
    }

    internal fun handleRemoveRecipeError(e: Throwable) {

    }

    // After analytics, it reloads through getRecipe, which calls populateFields with addedToCart
    // false, so the add button comes back; then it hides the banner and posts REFRESH.
    internal fun handleRemoveRecipeSuccess() {
        if(!isAdded) return
        viewModel.handleRemoveRecipeSuccess(response, arguments, location)
        //reload the recipe after removal
        response?.recipe?.recipeId?.let { getRecipe(it) }
        view!!.recipeAddedToTrolley.visibility = View.GONE
        //Refresh Event
        RefreshEvent.refreshEventLiveData.postValue(EventType.REFRESH)
    }

    // The "recipes" key first gets the loaded recipe id and is overwritten by the list of recipes
    // passed in, if any. A section, when present, is sent as both "section" and "channel". "state"
    // is set only when a subsection is given.
    private fun sendPageView(subSection : String? =null) {
        val p13NRecipeInfo: P13NRecipeInfo? = arguments?.getParcelable("EXTRA_P13N")

        val pageViewEvent = PageViewEvent(getPageName(p13NRecipeInfo), "Recipe list view", "Recipe list view")
        pageViewEvent.putString("recipes", response?.recipe?.recipeId)
        if(subSection != null)
            pageViewEvent.putString("state", subSection);
        if (p13NRecipeInfo != null) {
            pageViewEvent.putString("recipes", p13NRecipeInfo.recipes)
            pageViewEvent.putString("placement", p13NRecipeInfo.placement)
            pageViewEvent.putString("strategyId", p13NRecipeInfo.strategyId)
            pageViewEvent.putString("strategyTitle", p13NRecipeInfo.strategyMessage)
            p13NRecipeInfo.section?.let {
                pageViewEvent.putString("section", it)
                pageViewEvent.putString("channel", it)
            }
        }
        RecipesManager.instance?.tracker?.trackPageView(pageViewEvent)
    }

    override fun onBackPressed(): Boolean {
        val activity = activity
        // RESULT_OK is set on every back press before the default handling runs.
        activity?.setResult(Activity.RESULT_OK)
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).supportActionBar?.show()
        }
        // The adapter is cleared on a later main-thread pass, after super.onDestroyView has run.
        // By then view is null, so the pager is captured here first.
        val handler = Handler()
        val pager = view?.recipeViewPager
        // Handler() is bound to the calling thread's looper, here the main thread, so the adapter
        // is cleared on its next pass.
        handler.post { pager?.adapter = null }
        super.onDestroyView()
    }

    // The toolbar toggle and the image toggle mirror each other. A change on one runs the
    // favourite call and then sets the other to the same state. That second change re-enters this
    // listener while the first call is still on its way (isFavorite has not changed yet), so a
    // change that leaves both toggles alike sends nothing.
    private val checkChangedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (view!!.favoriteToolBar?.isChecked == view!!.favImageView?.isChecked) return@OnCheckedChangeListener
            // The toggle the user changed decides the direction, and the other toggle is passed in
            // to be set afterwards. Example: toolbar becomes checked while the image is not, so
            // favoriteRecipe(image) sends the add and checks the image; that re-enters this
            // listener with both checked, and it returns.
            if (buttonView == view!!.favoriteToolBar) {
                if (isChecked) {
                    favoriteRecipe(view!!.favImageView)
                } else {
                    unFavoriteRecipe(view!!.favImageView)
                }
            } else if (buttonView == view!!.favImageView) {
                if (isChecked) {
                    favoriteRecipe(view!!.favoriteToolBar)
                } else {
                    unFavoriteRecipe(view!!.favoriteToolBar)
                }
            }
        }

    // Acts only when RecipesManager reports the recipe as a favourite; if the manager or its
    // answer is null, nothing is sent and the passed toggle is left as it is.
    private fun unFavoriteRecipe(favIcon: CompoundButton?) {
        val isFavorite = RecipesManager.instance?.isFavorite(response?.recipe?.recipeId)
        if (isFavorite != null && isFavorite!!) {
            removeFavorite()
            favIcon?.isChecked = false
        }
    }

    // Mirror of unFavoriteRecipe: it sends the add only when the manager reports the recipe as not
    // yet a favourite.
    private fun favoriteRecipe(favIcon: CompoundButton?) {
        val isFavorite = RecipesManager.instance?.isFavorite(response?.recipe?.recipeId)
        if (isFavorite != null && !isFavorite) {
            addFavorite()
            favIcon?.isChecked = true
        }
    }

    // Only an explicit logged-out state blocks the call; with no authentication object the
    // comparison is false and the request goes ahead. Unchecking both toggles makes them equal, so
    // the listener returns without sending anything.
    private fun addFavorite() {
        if (RecipesManager.instance?.authentication?.isLoggedIn() == false) {
            view!!.favoriteToolBar?.isChecked = false
            view!!.favImageView?.isChecked = false
            promptLogIn(false)
            return
        }

        response?.recipe?.recipeId?.let {
            // A missing profile id is sent as an empty string.
            val profileId = RecipesManager.instance?.authentication?.getProfileId() ?: ""
            viewModel.favoriteRecipe(profileId, it)?.subscribe(createFavoriteObserver())
        }
    }

    // Unlike addFavorite, this path has no login check before the request.
    private fun removeFavorite() {
        response?.recipe?.recipeId?.let {
            val profileId = RecipesManager.instance?.authentication?.getProfileId() ?: ""
            viewModel.unFavoriteRecipe(profileId, it)?.subscribe(createFavoriteObserver())
        }
    }

    // Success needs no action because the toggles were already changed. On error, both toggles are
    // set from the manager's current favourite state; since they end up equal,
    // checkChangedListener returns without sending again.
    private fun createFavoriteObserver(): ResourceObserver<RecipeResponse> {
        return object : ResourceObserver<RecipeResponse>() {
            override fun onNext(response: RecipeResponse) {
                /* NOP */
            }
            override fun onError(e: Throwable) {
                dispose()
                if (isAdded) {
                    val isFavorite = RecipesManager.instance?.isFavorite(this@RecipeDetailsFragment.response?.recipe?.recipeId) ?: false
                    view?.favoriteToolBar?.isChecked = isFavorite
                    view?.favImageView?.isChecked = isFavorite
                }
            }

            override fun onComplete() {
                dispose()
            }
        }
    }

    // With signOut true, login opens only after the logout callback reports success; otherwise it
    // opens at once. With no activity, nothing opens.
    private fun promptLogIn(signOut: Boolean?) {
        if (signOut == true) {
            RecipesManager.instance?.authentication?.logout(object : IAuthentication.LogoutCallback {
                override fun onLogoutSuccess() {
                    if (activity != null) {
                        startOnRestrictedAccess(
                            activity!!,
                            R.string.recipe_activity_title,
                            TAG,
                            null as Bundle?
                        )
                    }
                }
            })
        } else {
            if (activity != null) {
                startOnRestrictedAccess(
                    activity!!,
                    R.string.recipe_activity_title,
                    TAG,
                    null as Bundle?
                )
            }
        }
    }

    private fun handleSignInClick() {
        promptLogIn(false)
    }

    // Decision order: an inactive recipe shows the unavailable dialog. Partial ingredients with
    // shop-all allowed lets the user choose. Partial ingredients without it adds only the partial
    // list. Otherwise the whole recipe is added (a null list).
    private fun handleAddMealClick() {
        if (response?.recipe?.isActive == false) {
            DialogFactory.createAlertDialog(
                getString(R.string.recipe_unavailable),
                getString(R.string.sorry_recipe_unavailable),
                activity
            ).show()
        } else {
            if (sharedShopRecipeViewModel.hasPartialIngredients == true) {
                if (response?.recipe?.shopAllIngredients == true) {
                    // The dialog exists only with an attached activity; every later call is
                    // null-safe, so without one no dialog appears and nothing is added.
                    val dialog = if (activity == null) null else Dialog(activity!!)

                    dialog?.setContentView(R.layout.shop_ingredients_dialog)
                    dialog?.findViewById<RadioButton>(R.id.allIngredients)?.text = ( RestUtils.fromHtml(context?.getString(R.string.shop_all_ingredients, response?.recipe?.totalCost)))
                    // The partial option shows the price with trolley items and the count of
                    // partial ingredients, for example "3" for three entries.
                    dialog?.findViewById<RadioButton>(R.id.partialIngredients)?.text =( RestUtils.fromHtml(context?.getString(R.string.shop_partial_ingredients, response?.recipe?.totalCostWithCartItems, Integer.toString(sharedShopRecipeViewModel.partialIngredients.size))) )
                    dialog?.findViewById<TextView>(R.id.cancel)?.text = ( context?.getString(R.string.cancel))
                    dialog?.findViewById<TextView>(R.id.cancel)?.setOnClickListener { dismissDialog(dialog) }
                    // Not cancelable, so only Cancel or picking an option closes it.
                    dialog?.setCancelable(false)
                    dialog?.show()
                    // Picking an option both closes the dialog and adds, so there is no separate
                    // confirm step; the all-ingredients choice is ignored until the recipe's
                    // ingredientMatch is loaded.
                    dialog?.findViewById<RadioGroup>(R.id.shopOptions)?.setOnCheckedChangeListener { group, checkedId ->
                        if (checkedId == R.id.partialIngredients) {
                            val partialIngredients = sharedShopRecipeViewModel.partialIngredients
                            dismissDialog(dialog)
                            addMeal(partialIngredients)
                        } else if (checkedId == R.id.allIngredients) {
                            if (response?.recipe == null || response?.recipe?.ingredientMatch == null) {
                                // recipe has not rendered yet
                                return@setOnCheckedChangeListener
                            }
                            dismissDialog(dialog)
                            addMeal(null)
                        }
                    }
                } else {
                    addMeal(sharedShopRecipeViewModel.partialIngredients)
                }
            } else {
                addMeal(null)
            }
        }
    }


    // Any throwable from dismiss is logged as a warning and not rethrown, so a failed dismiss
    // never stops the add that follows it.
    private fun dismissDialog(dialog: Dialog?) {
        if (dialog == null) return
        try {
            dialog.dismiss()
        } catch (t: Throwable) {
            Log.w(TAG, t)
        }

    }

    // A null list adds the whole recipe; a list adds only those ingredient matches. The button
    // shows the adding text while the call runs.
    private fun addMeal(partialIngredient: List<RecipeViewResponse.IngredientMatch>?) {
        view!!.addMealButton?.text = getString(R.string.adding)
        view!!.recipeLoading?.visibility = View.VISIBLE
        viewModel.addCxoRecipe(response?.recipe, partialIngredient)
            ?.subscribe(object : ResourceSingleObserver<CartResponse>() {
                override fun onSuccess(response: CartResponse) {
                    handleAddRecipeSuccess()
                }
                override fun onError(e: Throwable) {
                    dispose()
                    handleAddRecipeError(e)
                }
            })
    }

    // Loads the recipe for a serving size. initAdapter is true only on the first load from
    // onViewCreated, so later reloads keep the pager. The result is drawn with addedToCart true.
    private fun customizeRecipe(recipeId: String, servingSize: String?, initAdapter: Boolean?) {
        view!!.recipeLoading?.visibility = View.VISIBLE
        viewModel.customizeRecipe(recipeId, servingSize)
            ?.compose<RecipeViewResponse>(applyUrlTransform())
            ?.subscribe(object : ResourceObserver<RecipeViewResponse>() {
                override fun onNext(response: RecipeViewResponse) {
                    if(!isAdded) return
                    // Posts the requested serving size, not the one in the response; a null size
                    // is ignored by the observer in setUpView.
                    sharedShopRecipeViewModel.updatedServingSize?.postValue(servingSize)
                    this@RecipeDetailsFragment.response = response
                    ImageLoader.load(
                        activity,
                        view!!.recipeImageView as ImageView,
                        ImageLoaderRequest.Builder()
                            .path(response.recipe?.imageUrl)
                            .placeHolder(R.drawable.recipe_placeholder)
                            .errorRes(R.drawable.recipe_placeholder).build())
                    // The adapter also needs fragmentManager; without it the pager stays empty
                    // while the rest of the screen fills.
                    if (initAdapter == true && fragmentManager != null) {
                        view!!.recipeViewPager?.adapter =
                            RecipeDetailsPagerAdapter(
                                activity, fragmentManager!!, response,
                                arguments?.getParcelable<P13NRecipeInfo>("EXTRA_P13N")
                            )


                    }
                    // postValue hands the response to the pager's pages on a later main-thread
                    // pass, after this callback.
                    sharedShopRecipeViewModel.recipeViewResponse.postValue(response)
                    populateFields(response, true)
                    recipeId?.let { showAddedToTrolleyView(it) }

                }

                override fun onError(e: Throwable) {
                    dispose()
                    if (isAdded) {
                        view!!.recipeLoading?.visibility = View.GONE
                        DialogFactory.createAlertDialog(context?.getString(R.string.error),
                            context?.getString(R.string.oops_error),
                            context,
                            null).show()
                    }
                }

                override fun onComplete() {
                    dispose()
                }
            })
    }

    // Plain load: it hides the spinner, posts the recipe's own serving size, always replaces the
    // pager adapter, and draws with addedToCart false.
    private fun getRecipe(recipeId: String) {
        viewModel.getRecipes(recipeId)?.compose<RecipeViewResponse>(applyUrlTransform())
            ?.subscribe(object : ResourceObserver<RecipeViewResponse>() {
                override fun onNext(response: RecipeViewResponse) {
                    if(!isAdded) return
                    view!!.recipeLoading?.visibility = View.GONE
                    this@RecipeDetailsFragment.response = response
                    sharedShopRecipeViewModel.updatedServingSize?.postValue(this@RecipeDetailsFragment.response?.recipe?.servingSize?.toString())
                    ImageLoader.load(
                        activity,
                        view!!.recipeImageView!!,
                        ImageLoaderRequest.Builder()
                            .path(response.recipe?.imageUrl)
                            .placeHolder(R.drawable.recipe_placeholder)
                            .errorRes(R.drawable.recipe_placeholder)
                            .build(),
                        null)
                    if (fragmentManager != null) {
                        view!!.recipeViewPager?.adapter =
                            RecipeDetailsPagerAdapter(activity, fragmentManager!!, this@RecipeDetailsFragment.response,
                                arguments?.getParcelable<P13NRecipeInfo>("EXTRA_P13N")
                            )
                    }
                    sharedShopRecipeViewModel.recipeViewResponse.postValue(response)
                    populateFields(response, false)
                    recipeId?.let { showAddedToTrolleyView(it) }

                }

                override fun onComplete() {
                    dispose()
                }

                // On failure the header shows the placeholder, and the alert's button closes the
                // whole activity, because the screen has no recipe to show.
                override fun onError(e: Throwable) {
                    dispose()
                    if (isAdded) {
                        view!!.recipeLoading?.visibility = View.GONE
                        ImageLoader.load(
                        activity,
                        view!!.recipeImageView!!,
                        ImageLoaderRequest.Builder()
                            .path(R.drawable.recipe_placeholder)
                            .build())

                        DialogFactory.createAlertDialog(context?.getString(R.string.error),
                            context?.getString(R.string.oops_error),
                            context,
                            DialogInterface.OnClickListener { dialog, which ->
                                activity?.finish() // close the screen when the recipe fails to load
                            }).show()
                    }
                }
            })
    }

    /**
     * Rebuilds the recipe image url on the Scene7 host from the site config.
     * On error the response is passed on unchanged.
     */
    private fun applyUrlTransform(): ObservableTransformer<RecipeViewResponse, RecipeViewResponse> {
        // flatMap runs once for each emitted response; fromCallable reads the site config only on
        // subscription, once per response. The new image URL is written into the same response
        // object, which is then emitted.
        return ObservableTransformer { upstream ->
            upstream.flatMap { recipeViewResponse ->
                Single.fromCallable { AsdaRecipeConfig.bootstrapManager.getSiteConfig() }
                    .toObservable()
                    .map { config ->
                        recipeViewResponse.recipe?.imageUrl =
                            RecipeUtils.composeScene7ImageUrl(config.scene7Host, recipeViewResponse.recipe?.s7AssetId)
                        recipeViewResponse
                    }
                    .onErrorReturn { recipeViewResponse }
            }
        }
    }

    // The spinner is hidden even when it returns early. With a null response or no ingredient
    // matches, every other field keeps its earlier state. An inactive recipe only dims the add
    // button; handleAddMealClick still handles the click.
    fun populateFields(response: RecipeViewResponse?, addedToCart: Boolean?) {
        view!!.recipeLoading?.visibility = View.GONE
        if (response == null) {
            return
        }
        val ingredientMatch = response.recipe?.ingredientMatch
        if (ingredientMatch == null || ingredientMatch.isEmpty()) {
            return // Do not populate anything if ingredients have not arrived
        }
        if (response.recipe?.isActive == false) {
            view!!.addMealButton?.alpha = 0.5f
        }
        // A missing authentication object counts as logged out, so the favourite toggles are
        // hidden.
        val isLoggedIn = RecipesManager.instance?.authentication?.isLoggedIn() == true
        if (isLoggedIn) {
            view!!.favImageView?.visibility = View.VISIBLE
            view!!.favoriteToolBar?.visibility = View.VISIBLE
            view!!.favImageView?.contentDescription = getString(R.string.a11y_favorite_button, response?.recipe?.title)
            view!!.favoriteToolBar?.contentDescription = getString(R.string.a11y_favorite_button, response?.recipe?.title) //A11Y set descriptions
        } else {
            view!!.favImageView?.visibility = View.INVISIBLE
            view!!.favoriteToolBar?.visibility = View.INVISIBLE
        }
        // response.recipe is non-null here, because the ingredientMatch check above returned early
        // when it was null.
        view!!.recipeTitle?.text = response!!.recipe!!.title
        view!!.close.contentDescription = context?.getString(R.string.accessibility_recipe_close_label, response?.recipe?.title)
        view!!.recipeSubTitle?.text = response!!.recipe!!.subtitle
        view!!.recipePrepTime?.text = RecipeUtils.formatPrepTime(response!!.recipe!!.prepTime)
        view!!.recipePrepTimeCoach?.text = getString(R.string.prep_time)
        view!!.recipeCookTime?.text = RecipeUtils.formatPrepTime(response!!.recipe!!.cookingTime)
        view!!.recipeCookTimeCoach?.text = getString(R.string.cook_time)
        view!!.recipePricePerServing?.text = response!!.recipe!!.costPerServing
        view!!.recipePricePeServingCoach?.text = getString(R.string.per_serving)

        // On a customise launch, the servings text comes from the updatedServingSize observer
        // instead.
        if (arguments != null && !arguments!!.getBoolean(CUSTOMIZE)) {
            view!!.recipeServings?.text = response!!.recipe!!.servingSize.toString()
        }
        view!!.recipeServingsCoach?.text = getString(R.string.recipe_serves)
        // Setting isChecked fires checkChangedListener. Example: recipe is a favourite, image set
        // to true while toolbar is false; they differ, so favoriteRecipe runs, sees isFavorite
        // true and sends nothing; then the toolbar is set true as well.
        if (view!!.favImageView != null) {
            view!!.favImageView?.isChecked = RecipesManager.instance?.isFavorite(response!!.recipe!!.recipeId) ?: false
        }
        if (view!!.favoriteToolBar != null) {
            view!!.favoriteToolBar?.isChecked = RecipesManager.instance?.isFavorite(response!!.recipe!!.recipeId) ?: false
        }
        view!!.mealPrice?.text = response!!.recipe!!.totalCost
        //recipe already in trolley
        if (addedToCart == true) {
            view!!.signInLayout?.visibility = View.GONE
            view!!.addMealLayout?.visibility = View.VISIBLE
            view!!.priceLabel?.text = getString(R.string.meal_total)
            view!!.priceLabel?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            view!!.addMealButton?.visibility = View.GONE
            view!!.removeMealButton?.visibility = View.VISIBLE
            view!!.doneButton?.visibility = View.VISIBLE
            // The touch listener returns false, so it never consumes the touch.
            view!!.priceLabel?.setOnTouchListener { v, event -> false }

        } else if (isLoggedIn) {
            view!!.signInLayout?.visibility = View.GONE
            view!!.addMealLayout?.visibility = View.VISIBLE
            view!!.addMealButton?.visibility = View.VISIBLE
            view!!.priceLabel?.text = getString(R.string.pricing)
            view!!.priceLabel?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_outline_info, 0, 0, 0)
            view!!.addMealButton?.text = getString(R.string.add_meal_button_text)
            view!!.removeMealButton?.visibility = View.GONE
            view!!.doneButton?.visibility = View.GONE
            // Tapping the price label shows an info dialog with an OK button.
            view!!.priceLabel?.setOnClickListener {
                val infoView = LayoutInflater.from(context).inflate(R.layout.recipe_price_info, null)
                DialogFactory.createAlertDialog(infoView,
                    context?.getString(R.string.button_ok),
                    null,
                    null as String?, context).show()
            }

        } else {
            view!!.signInLayout?.visibility = View.VISIBLE
            view!!.addMealLayout?.visibility = View.GONE
        }
    }

    // Opens the login activity for a result. The extras carry a prompt message, the origin title
    // and a bundle with this fragment's tag and arguments; the result returns to onActivityResult
    // under REQUEST_CODE_LOGIN.
    fun startOnRestrictedAccess(activity: Activity, contentDescription: Int,
                                fragmentTag: String, arguments: Bundle?) {
        val loginActivityIntent = Intent(activity, LoginSpActivity::class.java)
        // The extra's key string is taken from AlarmClock.EXTRA_MESSAGE.
        loginActivityIntent.putExtra(android.provider.AlarmClock.EXTRA_MESSAGE,
            activity.getString(R.string.please_signin_to_view, activity.getString(contentDescription)))
        loginActivityIntent.putExtra("origin", activity.getString(contentDescription))
        val bypassData = Bundle()
        bypassData.putString("fragment_tag", fragmentTag)
        bypassData.putBundle("fragment_args", arguments)
        loginActivityIntent.putExtra("bypass_data", bypassData)
        startActivityForResult(loginActivityIntent, REQUEST_CODE_LOGIN)
    }


    // Uses the passed-in recipe info's location; if the arguments or that info are missing, the !!
    // throws and the catch keeps the default.
    private val location: String
        get() {
            var location = "Recipe Details Page"
            try {
                location =
                    if (arguments!!.getParcelable<P13NRecipeInfo>("EXTRA_P13N")!!.location != null) arguments!!.getParcelable<P13NRecipeInfo>(
                    "EXTRA_P13N"
                )!!.location!! else "Recipe Details Page"
            } catch (e: Exception) {
            }
            return location
        }

    // Uses the passed-in page name only when it is present and not empty; otherwise it keeps the
    // default.
    private fun getPageName(recipeInfo: P13NRecipeInfo?): String {
        var pageName = "recipes : recipe details"
        try {
            if (recipeInfo != null && recipeInfo.pageName != null && !recipeInfo.pageName.isEmpty()) {
                pageName = recipeInfo.pageName
            }
        } catch (e: java.lang.Exception) {
        }
        return pageName
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful login for this request code is handled. A logged-in user gets the
        // screen redrawn with addedToCart false; otherwise login opens again.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            val isLoggedIn = RecipesManager.instance?.authentication?.isLoggedIn() == true
            if (isLoggedIn) {
                populateFields(response, false)
            } else {
                promptLogIn(false)
            }
        }
    }

    // Argument keys shared by newInstance and the fragment's reads of its arguments.
    companion object {

        const val RECIPE_ID = "recipe_id"
        const val CUSTOMIZE = "customize"
        const val SERVING_SIZE = "serving_size"
        const val SEARCH_RESULTS = "searchResults"
        const val SEARCH_TERM = "searchTerm"
        /**
         * Request code that startOnRestrictedAccess sends and onActivityResult checks.
         */
        const val REQUEST_CODE_LOGIN = 7;
        const val location = "Recipe Details Page"


        /**
         * Optional values are only written when non-null, so a missing customize flag reads as
         * false in onViewCreated. recipeId is always written, and if it is null, no recipe is
         * loaded.
         */
        @JvmStatic
        fun newInstance(
            recipeId: String?,
            customize: Boolean?,
            servingSize: String?,
            searchTerm: String?,
            searchResults: String?,
            personalizationRecipeInfo: P13NRecipeInfo?
        ): RecipeDetailsFragment {
            val recipeDetailsFragment = RecipeDetailsFragment()
            val args = Bundle()
            args.putString(RECIPE_ID, recipeId)
            if (customize != null) {
                args.putBoolean(CUSTOMIZE, customize)
            }
            if (servingSize != null) {
                args.putString(SERVING_SIZE, servingSize)
            }
            if (searchTerm != null) {
                args.putString(SEARCH_TERM, searchTerm);
            }
            if (searchResults != null) {
                args.putString(SEARCH_RESULTS, searchResults);
            }
            if (personalizationRecipeInfo != null) {
                args.putParcelable("EXTRA_P13N", personalizationRecipeInfo);
            }
            recipeDetailsFragment.arguments = args
            return recipeDetailsFragment
        }
    }

}
