/*
 * Hosts the cart screen: a tabbed ViewPager of cart pages above two Litho views that show
 * personalized content and offers. onCreate registers a cart listener and gets the CartViewModel
 * scoped to the activity. onCreateView builds the pager adapter and registers this fragment to
 * hear when a cart page opens. When a page opens with items and the campaign validator passes,
 * initContent prepares one shared Litho context and RecyclerBinder, the view model starts two
 * personalization requests, and two LiveData observers render the results and send analytics
 * through the view model. onCreateView must run before onFragmentOpened, because the Litho views
 * are lateinit fields assigned there.
 */
package com.zalmelix.android.app.cart

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.zalmelix.android.R
import com.zalmelix.android.analytics.info.BYGPageViewInfo
import com.zalmelix.android.app.cart.model.APIErrorEventModel
import com.zalmelix.android.app.cart.model.IEvent
import com.zalmelix.android.app.cart.model.P13NInfoModel
import com.zalmelix.android.app.cart.model.PageEventModel
import com.zalmelix.android.app.cart.validator.CartCampaignValidator
import com.zalmelix.android.app.cart.viewmodel.CartViewModel
import com.zalmelix.android.app.dynamic.DynamicComponent
import com.zalmelix.android.app.dynamic.DynamicPageFragment
import com.zalmelix.android.app.dynamic.PersonalizationComponent
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.shop.MerchandisingHandler
import com.zalmelix.android.app.shop.productdetail.view.ProductManager
import com.zalmelix.android.app.view.WrapperPresenter
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.fragments.PresenterFragment
import com.zalmelix.android.base.core.view.ui.PresenterStack
import com.zalmelix.android.base.interfaces.ICartManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.app.shop.PromotionInfo
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.cms.PersonalizationViewInfo
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponseV2
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.service.base.CartManager
import com.facebook.litho.Component
import com.facebook.litho.ComponentContext
import com.facebook.litho.LithoView
import com.facebook.litho.widget.Recycler
import com.facebook.litho.widget.RecyclerBinder
import com.google.android.material.tabs.TabLayout

import java.io.Serializable

/**
 * Listens for cart pages opening so it can decide whether to load personalization under them.
 */
class CartPagerFragment : BaseFragment(), CartFragment.OnFragmentOpenedListener {
    private val TAG = "CartPagerFragment"
    private var viewPager: ViewPager? = null
    private var adapter: ViewPagerAdapter? = null
    /**
     * Comes from the activity's ViewModelProviders, so fragments of the same activity get the same
     * instance. It is null until onCreate.
     */
    private var viewModel: CartViewModel? = null
    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mLithoView: LithoView
    private lateinit var mOffersLithoView: LithoView

    override fun getInternalTag(): String? {
        return TAG
    }

    /**
     * The listener added here is removed in onDestroy. activity!! throws if the fragment is not
     * attached to an activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CartManager.get(context).addCartListener(cartListener)

        viewModel = ViewModelProviders.of(activity!!).get(CartViewModel::class.java)

    }

    /**
     * Clearing the Litho context and binder makes the next initContent build fresh ones.
     */
    override fun onDestroy() {
        CartManager.get(context).removeCartListener(cartListener)
        super.onDestroy()

        if (mComponentContext != null) {
            mComponentContext = null
        }
        if (mRecyclerBinder != null) {
            mRecyclerBinder = null
        }
    }

    /**
     * Shared by impression and error events. Each impression overwrites its info, so an error
     * event carries the most recent impression data.
     */
    private val pageEventModel = PageEventModel()


    /**
     * The adapter is created only when the pager view exists and both the fragment manager and the
     * context are non-null. Otherwise adapter stays null, and setCartFragmentListener and the cart
     * listener do nothing to it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.cart, container, false)
        var tabLayout: TabLayout? = null
        val pager: ViewPager? = view?.findViewById(R.id.view_pager)
        if (pager != null) {
            val fragmentManager = fragmentManager
            val context = this.context
            if (fragmentManager != null && context != null) {
                tabLayout = view?.findViewById(R.id.sliding_tabs)

                adapter = ViewPagerAdapter(fragmentManager, context)
                pager.setAdapter(adapter)
                viewPager = pager
                tabLayout?.setupWithViewPager(pager)
                tabLayout?.visibility = View.VISIBLE
                // Lets the adapter's cart pages call back into onFragmentOpened.
                adapter?.setOnCartFragmentOpenedListener(this)
            }
        }
        mLithoView = view.findViewById(R.id.cart_p13n_lithoview)
        mOffersLithoView = view.findViewById(R.id.cart_offers_lithoview)
        return view
    }

    /**
     * Only forwards the listener once onCreateView has created the adapter. Before that the call
     * is silently dropped.
     */
    fun setCartFragmentListener(listener: CartFragmentListener) {
        adapter?.setCartFragmentListener(listener)
    }

    /**
     * On any cart change, a logged-in user gets the trolley page refreshed. Otherwise the pager
     * jumps to the first page without animation.
     */
    private val cartListener = object : ICartManager.CartListener() {
        override fun onChanged() {
            if ((Authentication.getInstance() as Authentication).isLoggedIn()) {
                adapter?.refreshTrolleyFragment()
            } else {
                viewPager?.setCurrentItem(0, false)
            }
        }
    }

    /**
     * Created lazily in initContent and nulled in onDestroy. The one binder is shared by both
     * Litho views and both response observers.
     */
    private var mComponentContext: ComponentContext? = null
    private var mRecyclerBinder: RecyclerBinder? = null


    /**
     * Only starts the requests. Results arrive through the LiveData that the two update methods
     * observe.
     */
    private fun makePersonalizationCall() {
        viewModel?.invokePersonalizationApi()
        viewModel?.invokePersonalizationOffersApi()

    }

    /**
     * Passed into every PersonalizationComponent built here to handle its clicks. The
     * fragment-pushed and similar-clicked callbacks do nothing.
     */
    private val mActionHandler = object : DynamicPageFragment.OnActionHandler {

        override fun onFragmentPushed(fragment: BaseFragment, breadCrumb: String) {
        }

        override fun onDynamicPageFragmentPushed(fragment: DynamicPageFragment) {
            push(fragment)
        }

        // Opens product detail through the shared product manager, and only while the fragment
        // still has a context.
        override fun onShelfListItemClicked(shelfItem: ShelfListItem) {
            context?.let {
                val productManager: IProductManager = AsdaProductsConfig.productManager
                productManager.launchProductDetail(null, it, shelfItem, false, false, true, true, null)
            }

        }

        // Acts only when the context is an AsdaActivity whose fragment switcher exists. Other
        // contexts ignore the click.
        override fun onPromotionItemClicked(promotionInfo: PromotionInfo) {

            if (context is AsdaActivity) {
                val activity = context as AsdaActivity
                val switcher = activity.fragmentSwitcher
                if (switcher != null) {
                    // Are we in a simple Fragment, or a PresenterFragment?
                    var presenterStack: PresenterStack? = null
                    val topFragment = switcher.getTopFragment()
                    if (topFragment is PresenterFragment) {
                        presenterStack = topFragment
                                .getPresenterStack()
                    }

                    // When the top fragment exposes a presenter stack, the cart drawer closes and
                    // a link-save fragment, wrapped as a secondary task titled with the display
                    // text, is pushed onto that stack. Otherwise the drawer closes and the
                    // switcher moves to "shop" with the promotion data under the "promotion" key.
                    // That cast throws ClassCastException if the data is not Serializable.
                    if (presenterStack != null) {
                        // Push Details to the Presenter Stack
                        activity.drawerToggle.closeCart(false)
                        val linkSaveFragment: BaseFragment =
                                ProductManager.getLinkSaveFragment(activity, promotionInfo.promotionId,
                                        promotionInfo.displayText)
                        val presenter = WrapperPresenter(activity, linkSaveFragment)
                        presenter.markAsSecondaryTask()
                        presenterStack.pushPresenter(presenter, false, promotionInfo.displayText)
                    } else {
                                activity.drawerToggle.closeCart(false)
                                val args = Bundle()
                                args.putSerializable("promotion", promotionInfo.data as Serializable)
                                switcher.switchToFragment("shop", args)
                            }

                }

            }
        }

        // The banner is cast to Merchandising.Event before handling. Only IllegalArgumentException
        // is caught and logged; other exceptions, including a failed cast, propagate.
        override fun onMerchandisingClicked(banner: Merchandising.Banner, view: ImageView) {
            try {
                MerchandisingHandler.handleMerchandisingEvent(activity, getCurrentFragmentManager(),
                        banner as Merchandising.Event, view, banner.trackingCode)
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, e.message)
            }

        }

        override fun onSimilarClicked(item: ShelfListItem) {

        }

    }

    /**
     * Reuses an existing context and binder across repeated opens. The same Recycler component is
     * set on both Litho views.
     */
    private fun initContent() {
        if (mComponentContext == null) {
            mComponentContext = ComponentContext(context)
        }

        if (mRecyclerBinder == null) {
            mRecyclerBinder = RecyclerBinder.Builder().build(mComponentContext)
        }
        val recyclerComp = Recycler.create(mComponentContext)
                .binder(mRecyclerBinder)
                .nestedScrollingEnabled(false)
                .build()
        mLithoView.setComponent(recyclerComp)
        mOffersLithoView.setComponent(recyclerComp)


    }

    /**
     * Hides the personalization view until a usable response arrives.
     */
    private fun updatePersonalizationContents() {
        mLithoView.visibility = View.GONE
        // onFragmentOpened can run many times, so the observer this fragment attached earlier is
        // removed before a new one is bound to this fragment's lifecycle.
        viewModel?.getPersonalizationResponseLiveData()?.removeObservers(this)
        viewModel?.getPersonalizationResponseLiveData()?.observe(this,
                Observer<BaseStateResponse<PersonalizationResponse>> {
                    // Only a response whose state equals 2 is handled. Its state is set back to 0
                    // afterwards, so when a later open attaches a new observer and LiveData
                    // redelivers the same object, it is skipped.
                    if (it.state == 2) {
                        if (it.data != null) {
                            val personalizationResponse = it.data!!
                            val pageViewInfo: Array<BYGPageViewInfo>? = viewModel?.p13nInfoFormatter?.format(personalizationResponse)

                            // The content is built and shown only when the formatter returns a
                            // non-empty page view array. With a null or empty array the view stays
                            // hidden and no impression is tracked.
                            if (pageViewInfo != null && pageViewInfo.isNotEmpty()) {
                                val pvInfo: PersonalizationViewInfo? = viewModel?.getPersonalizationInfo(personalizationResponse)
                                val recyclerComp: Component<PersonalizationComponent> = PersonalizationComponent.create(mComponentContext)
                                        .handler(mActionHandler)
                                        .responseData(personalizationResponse)
                                        .viewInfo(pvInfo)
                                        .build()
                                // A DynamicComponent goes into position 0 of the shared binder
                                // first. If the binder then reports zero items, the new component
                                // replaces position 0; otherwise it is set directly on the Litho
                                // view.
                                mRecyclerBinder?.insertItemAt(0, DynamicComponent.create(mComponentContext).removePadding(true).build())
                                if (mRecyclerBinder != null && mRecyclerBinder!!.itemCount == 0) {
                                    mRecyclerBinder?.updateItemAt(0, recyclerComp)
                                } else {
                                    mLithoView.setComponentAsync(recyclerComp)
                                }
                                mLithoView.visibility = View.VISIBLE
                                pageViewInfo?.let { trackP13NImpressionEvent(it) }
                            }
                            // Runs after the view may have been shown, so any error entry in the
                            // response hides it again.
                            updateUIForError(personalizationResponse, mLithoView)
                            // Called only inside the non-null data branch, which the data!! in
                            // trackAPIErrorEvent relies on.
                            trackAPIErrorEvent(it)
                        }
                        it.state = 0
                        if (it.error != null) {
                            // error handling
                            mLithoView.visibility = View.GONE
                        }
                    }
                })
    }


    /**
     * Mirrors updatePersonalizationContents, but reads the offers LiveData and draws into the
     * offers view. It still inserts into the same shared binder.
     */
    private fun updateOffersPersonalizationContents() {
        mOffersLithoView.visibility = View.GONE
        viewModel?.getOffersResponseLiveData()?.removeObservers(this)
        viewModel?.getOffersResponseLiveData()?.observe(this,
                Observer<BaseStateResponse<PersonalizationResponse>> {
                    // Same state handling as the personalization observer: only state 2 is
                    // handled, then state is reset to 0 so a redelivered response is ignored.
                    if (it.state == 2) {
                        if (it.data != null) {
                            val personalizationResponse = it.data!!
                            val pageViewInfo: Array<BYGPageViewInfo>? = viewModel?.p13nInfoFormatter?.format(personalizationResponse)

                            if (pageViewInfo != null && pageViewInfo.isNotEmpty()) {
                                val pvInfo: PersonalizationViewInfo? = viewModel?.getPersonalizationInfo(personalizationResponse)
                                val offersComp: Component<PersonalizationComponent> = PersonalizationComponent.create(mComponentContext)
                                        .handler(mActionHandler)
                                        .responseData(personalizationResponse)
                                        .viewInfo(pvInfo)
                                        .build()
                                mRecyclerBinder?.insertItemAt(0, DynamicComponent.create(mComponentContext).removePadding(true).build())
                                if (mRecyclerBinder != null && mRecyclerBinder!!.itemCount == 0) {
                                    mRecyclerBinder?.updateItemAt(0, offersComp)
                                } else {
                                    mOffersLithoView.setComponentAsync(offersComp)
                                }
                                mOffersLithoView.visibility = View.VISIBLE
                                pageViewInfo?.let { trackP13NImpressionEvent(it) }
                            }
                            updateUIForError(personalizationResponse, mOffersLithoView)
                            trackAPIErrorEvent(it)
                        }
                        it.state = 0
                        if (it.error != null) {
                            // error handling
                            mOffersLithoView.visibility = View.GONE
                        }
                    }
                })
    }


    /**
     * A null or empty error list leaves visibility as it is. One or more errors hide the view.
     */
    private fun updateUIForError(personalizationResponse: PersonalizationResponse, lithoview: LithoView) {
        val errors = personalizationResponse.errors
        if (!errors.isNullOrEmpty()) {
            lithoview.visibility = View.GONE
        }
    }

    /**
     * Copies the array into one with nullable elements to fit the model's info type, then sends
     * the event through the view model.
     */
    private fun trackP13NImpressionEvent(pageViewInfo: Array<BYGPageViewInfo>) {
        pageEventModel.setHasPersonalization(true)
        pageEventModel.info = arrayOf<BYGPageViewInfo?>(*pageViewInfo)

        viewModel?.execute(P13NInfoModel(pageEventModel) as IEvent)
    }

    /**
     * Reports only the first error. The endpoint lookup is given a new PersonalizationResponseV2
     * when the response came from the V2 API, and the response data itself otherwise.
     */
    private fun trackAPIErrorEvent(response: BaseStateResponse<PersonalizationResponse>) {
        val personalizationResponse: PersonalizationResponse = response.data!!
        val errors = personalizationResponse.errors
        if (!errors.isNullOrEmpty()) {
            val error = errors[0]
            viewModel?.execute(APIErrorEventModel(pageEventModel,
                    AsdaServiceFactory.get().getPersonalizationAPIEndPoint(if (personalizationResponse.isFromV2Api)
                        PersonalizationResponseV2() else response.data),
                    error.errorCode, error.errorMessage) as IEvent)
        }
    }

    /**
     * Both views are hidden on every open. They stay hidden when the page has no items, the
     * context is gone, the validator is missing or validation fails. initContent must run before
     * the observers, because they build components from mComponentContext.
     */
    override fun onFragmentOpened(isItemsAvailable: Boolean) {
        mLithoView.visibility = View.GONE
        mOffersLithoView.visibility = View.GONE
        if (isItemsAvailable) {
            val context: Context = context ?: return
            val campaignValidator: CartCampaignValidator = viewModel?.cartCampaignValidator ?: return
            val validity: Boolean = campaignValidator.validate(context)
            if (!validity)
                return
            initContent()
            makePersonalizationCall()
            updatePersonalizationContents()
            updateOffersPersonalizationContents()
        }

    }

}
