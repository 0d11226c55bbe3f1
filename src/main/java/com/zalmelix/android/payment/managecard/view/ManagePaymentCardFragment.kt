/*
 * Drives a card add and edit form that collects card number, holder name, expiry, an optional CVV
 * and a billing address, validates them live through RxJava text streams, and submits through
 * ManagePaymentCardViewModel. loadBundleData reads the arguments that newInstance packs; they
 * choose between adding and editing, and screenType 15 switches to a modify-order flow that needs
 * a CVV and may run a 3DS step through ThreeDsDataSource. Results come back through LiveData
 * observers registered in onViewCreated, which show dialogs, report to the target fragment, and
 * then pop the back stack or finish the activity. The form callbacks and those observers share
 * state such as cardAddress, hasError, singleUse and the 3DS fields. The text Flowables must be
 * built in setupView before fillContent and combineLatestEvents subscribe to them.
 */
package com.zalmelix.android.payment.managecard.view

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.interfaces.AnalyticEvent
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseEditFragment
import com.zalmelix.android.base.core.view.fragments.getASDAFragmentTransaction
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.designlibrary.utils.preventCopyPaste
import com.zalmelix.android.payment.R
import com.zalmelix.android.payment.databinding.ManagePaymentCardLayoutBinding
import com.zalmelix.android.payment.managecard.viewmodel.ManagePaymentCardViewModel
import com.zalmelix.android.payment.paymentcards.PaymentHelper
import com.zalmelix.android.payment.paymentcards.scanner.CardDetails
import com.zalmelix.android.payment.paymentcards.scanner.ScannerActivity
import com.zalmelix.android.payment.paymentcards.selectcard.view.SelectCardFragment
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.payment.threeds.ThreeDsDataSource
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.constants.CreditCardTypeConstants
import com.zalmelix.android.restapi.service.data.AddCardResponse
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.CreditCardsListResponse
import com.zalmelix.android.restapi.service.data.GenerateJwtResponse
import com.zalmelix.android.restapi.service.data.ModifyOrderCXOData
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.features.account.datasource.UserAccountDetails
import com.zalmelix.android.singleprofile.features.account.view.BaseAddEditAddressFragment
import com.zalmelix.android.singleprofile.features.account.view.SPCheckPostCodeDialogFragment
import com.zalmelix.android.singleprofile.interfaces.AddressBookChangedListener
import com.zalmelix.android.singleprofile.interfaces.PostcodeCheckListener
import com.zalmelix.android.singleprofile.model.AddressErrorState
import com.zalmelix.android.singleprofile.model.AddressLoadedState
import com.zalmelix.android.singleprofile.model.AddressLoading
import com.zalmelix.android.singleprofile.model.AddressUiState
import com.zalmelix.android.singleprofile.model.CreateCardInitializationHolder
import com.zalmelix.android.singleprofile.viewmodel.PaymentCardsViewModel
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView

import io.card.payment.CardIOActivity
import io.card.payment.CreditCard
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.Function3
import io.reactivex.subscribers.DefaultSubscriber
import io.reactivex.subscribers.DisposableSubscriber

import java.text.ParseException
import java.util.Calendar

/**
 * Implements PostcodeCheckListener and AddressBookChangedListener so the postcode dialog and the
 * add-address screen it leads to can report back and refresh the billing address list.
 */
class ManagePaymentCardFragment : BaseEditFragment(), PostcodeCheckListener,
  AddressBookChangedListener {
  /**
   * Null before onCreateView and after onDestroyView. Most uses go through ?. and do nothing when
   * the view is gone, while the !! uses in onCreateView and setObserverable assume the binding is
   * set.
   */
  private var mBinding: ManagePaymentCardLayoutBinding? = null
  /**
   * Progress dialog built in initializeProcessBar. showLoaderIndicator and dismissLoaderIndicator
   * use it, so they must not run before setObserverable has created it, or the lateinit access
   * throws.
   */
  private lateinit var dialog: ProgressDialog
  /**
   * Card being edited, read from the arguments. It is also the type source for masked numbers in
   * updateCardIcon and the prefill for the billing address and the new-address form.
   */
  private var mCreditCard: PaymentDetailsResponse.PaymentCards? = null
  /**
   * Text-change streams created in setObserverable. fillContent subscribes to each one separately
   * and combineLatestEvents merges all three.
   */
  private lateinit var mCardNumberObservable: Flowable<CharSequence>
  private lateinit var mCardHolderNameObservable: Flowable<CharSequence>
  private lateinit var mCardExpiryObservable: Flowable<CharSequence>
  private var mIsAdding = false
  private var mSingleUseEnabled = false
  /**
   * Shared error flag. formValid, validateCVV and setExpiryDate set it; the combined form check,
   * setExpiryDate and picking an address clear it. createBaseCreditCard refuses to build a card
   * while it is true.
   */
  private var hasError = false
  /**
   * Selected billing address. It stays null until the user picks one or the edited card's address
   * is found in the address book, and a null value blocks card creation.
   */
  private var cardAddress: AddressBookResponse.Address? = null
  private var mCardDataScanned = false
  private var mCurrentExpiryDate: String? = null
  private var mCurrentExpiryMonth = 0
  private var mCurrentExpiryYear = 0
  private var mPurchaseType: String? = null
  private var paymentCardsViewModel: PaymentCardsViewModel? = null
  /**
   * Last RxFailure seen by the error observer; it is kept across later emissions.
   */
  var failure: RxFailure? = null
  /**
   * Raised when a 3DS result arrives with success status; callID2Service consumes it and resets
   * it.
   */
  private var mPaResReceived = false
  /**
   * Captured in onCreateView; reading it before then throws because it is lateinit.
   */
  lateinit var safeContext: Context
  /**
   * Request codes for the camera permission request and the two scanner activities;
   * onActivityResult dispatches on the two scanner codes.
   */
  val REQUEST_CODE_PERMISSIONS_REQUEST_CAMERA = 201
  val SCAN_REQUEST_CODE = 1001
  val SCANNER_ACTIVITY_REQUEST_CODE = 1002
  /**
   * Read from SCREEN_TYPE in loadBundleData. The value 15 turns on the cvv flag, CVV validation
   * and the modify-order submission path; -1 stays when no arguments are read.
   */
  private var screenType: Int = -1
  /**
   * Holds the negation of the save-card checkbox at the last save. getModifiedData turns it back
   * into dontSaveCard, and the add-card observer reports its inverse in analytics.
   */
  private var singleUse: Boolean = false
  private val threeDsDataSource = ThreeDsDataSource()
  /**
   * Scoped to this fragment by ViewModelProvider(this) and created on first use.
   */
  private val viewModel: ManagePaymentCardViewModel by lazy {
    ViewModelProvider(this).get(ManagePaymentCardViewModel::class.java)
  }
  private var deviceChannel = ""
  /**
   * Modify-order inputs. Order id and total come from the arguments, the purchase order id from a
   * 3DS-required response, and mPaRes from a successful 3DS result; getModifiedData copies all
   * four into ModifyOrderCXOData.
   */
  private var mOrderId: String? = null
  private var mPurchaseOrderId: String? = null
  private var mPaRes: String? = null
  private var mOrderTotal: Double? = null

  companion object {
    private const val TAG = "MANAGE_PAYMENT_CARD"
    private const val SCREEN_NAME = "Manage Payment Card"
    const val KEY_EXPIRY_MONTH = "expiry_month"
    const val KEY_EXPIRY_YEAR = "expiry_year"
    const val KEY_EXPIRY_DATE = "expiry_date"
    const val KEY_CREDIT_CARD = "parcelable"
    const val KEY_ENABLE_SINGLE_USE = "single_use"
    const val KEY_IS_ADDING = "adding"
    const val KEY_PURCHASE_TYPE = "purchase_type"
    const val PURCHASE_TYPE_BASKET = "basket"
    const val SCREEN_TYPE = "SCREEN_TYPE"
    const val KEY_ORDER_ID = "KEY_ORDER_ID"
    const val ORDER_TOTAL = "ORDER_TOTAL"
    /**
     * Message selectors for getMessage, passed in by onCreateDialog for each dialog body.
     */
    val POST_CODE_LOOKUP_MESSAGE = 1
    val AUTHORISING_MESSAGE = 2
    val AUTHORISATION_SUCCESS_MESSAGE = 3
    val AUTHORISATION_FAILED_MESSAGE = 4

    /**
     * Creates the fragment without an arguments bundle.
     */
    fun newInstance(): ManagePaymentCardFragment = ManagePaymentCardFragment()

    /**
     * Packs every option into the arguments bundle that loadBundleData later reads. Expiry month
     * and year start at -1, and the order total key is written only when a total is given.
     */
    fun newInstance(
      paymentCard: PaymentDetailsResponse.PaymentCards?,
      isAdding: Boolean,
      enableSingleUse: Boolean,
      purchaseType: String?,
      type: Int,
      orderId: String?,
      orderTotal: Double?
    ): ManagePaymentCardFragment {
      val fragment = ManagePaymentCardFragment()
      val bundle = Bundle()
      bundle.putParcelable(KEY_CREDIT_CARD, paymentCard)
      bundle.putBoolean(KEY_IS_ADDING, isAdding)
      bundle.putBoolean(KEY_ENABLE_SINGLE_USE, enableSingleUse)
      bundle.putString(KEY_PURCHASE_TYPE, purchaseType)
      bundle.putInt(KEY_EXPIRY_MONTH, -1)
      bundle.putInt(KEY_EXPIRY_YEAR, -1)
      bundle.putInt(SCREEN_TYPE, type) // screen type
      bundle.putString(KEY_ORDER_ID, orderId) // Order Id
      if (orderTotal != null) {
        bundle.putDouble(ORDER_TOTAL, orderTotal) // orderTotal
      }
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun onStart() {
    super.onStart()
    // The page name depends only on the adding flag in the arguments: adding is tracked as a
    // select page and editing as an edit page.
    val pageViewEvent = if (arguments?.getBoolean(KEY_IS_ADDING) == true)
      PageViewEvent("Payment Card Select", "My Account", "My Account")
    else
      PageViewEvent("Payment Card Edit", "My Account", "My Account")

    AsdaPaymentServiceConfig.getTracker().trackPageView(pageViewEvent)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    mBinding = ManagePaymentCardLayoutBinding.inflate(inflater, container, false)
    context?.let { safeContext = it }
    // Gives the layout the view model and this fragment, so layout expressions can read view model
    // fields and call fragment methods.
    mBinding?.model = viewModel
    mBinding?.fragment = this
    paymentCardsViewModel = PaymentCardsViewModel(SingleProfileImpl.get())
    // initView depends on the binding and on paymentCardsViewModel being assigned above; the save
    // button id is handed to the base class through setupSaveButton.
    initView()
    setupScanButton()
    setupSaveButton(mBinding?.root, mBinding?.saveButton!!.id)
    return mBinding!!.root
  }

  /**
   * Called from onSaveButtonClick with the save-card checkbox state. When wereFieldsChanged
   * reports nothing changed, it only runs formValid to show error labels. Otherwise it stores the
   * inverted flag in singleUse and passes the raw checkbox value on to verifyAndCommitCard.
   */
  private fun saveCard(sUse: Boolean) {
    ViewUtil.hideKeyboard(mBinding?.root)

    if (!wereFieldsChanged())
      formValid(
        mBinding?.nameOnCard?.text.toString(),
        mBinding?.cardNumber?.text.toString(),
        mBinding?.expiryDate?.text.toString())
    else {
      singleUse = !sUse
      verifyAndCommitCard(sUse)
    }
  }

  private fun verifyAndCommitCard(singleUse: Boolean) {
    // Errors from the previous attempt are cleared first, so createBaseCreditCard's validation can
    // set fresh ones.
    mBinding?.cardNumberLayout?.let { cardNumberLayout ->
      mBinding?.expiryDateLayout?.let { expiryDateLayout ->
        mBinding?.nameLayout?.let { nameLayout ->
          clearErrorLabels(cardNumberLayout, expiryDateLayout, nameLayout)
        }
      }
    }
    // Editing passes the original card so the built card carries it as editCard. A null result
    // means validation failed and the errors are already on screen.
    val baseCreditCard = createBaseCreditCard(if (mIsAdding) null else mCreditCard)
    val now = RestUtils.getCurrentTimeInUK()
    if (baseCreditCard == null) return

    // Calendar months are zero-based, hence the +1. In March 2025 (MONTH 2) a card expiring
    // 02/2025 is rejected while 03/2025 passes. The comparison uses UK time from RestUtils.
    if (baseCreditCard.expiryYear < now[Calendar.YEAR] ||
        (baseCreditCard.expiryYear == now[Calendar.YEAR] && baseCreditCard.expiryMonth < now[Calendar.MONTH] + 1))
      displayErrorMessage(mBinding?.expiryDate, mBinding?.expiryDateLayout, R.string.error_expiry_date, true)
    else {
      // screenType 15 submits through the modify-order path with the first ID and isID2Call false;
      // every other screen goes to addCard.
      if (screenType == 15)
        makeCXOModifyOrderCall("MODIFY_ORDER_CXO_ID1",
                baseCreditCard, false)
      else
        addCard(singleUse, baseCreditCard)
    }
  }

  /**
   * Starts a modify-order submission. It logs the amend event, shows the non-cancelable
   * authorising dialog (type 1) and hands the payload to addCardUsingCVV. The error observer or
   * the payment-card-response observer later dismisses that dialog.
   */
  private fun makeCXOModifyOrderCall(cxoId: String, baseCreditCard: PaymentDetailsResponse.PaymentCards, isID2Call: Boolean) {
    viewModel.amendPaymentEvent("Add new card: Amend Card")
    showDialog(1)
    val modifyData = getModifiedData(cxoId, baseCreditCard)
    modifyData?.let { data ->
      viewModel.addCardUsingCVV(data, cxoId, isID2Call, AsdaPaymentServiceConfig.getOrderSummaryDataSource())
    }
  }

  @Suppress("DEPRECATION")
  private fun getModifiedData(cxoId: String, baseCreditCard: PaymentDetailsResponse.PaymentCards?): ModifyOrderCXOData? {
    if (ThreeDsUtils.isCardinalInitSuccess)
      deviceChannel = "SDK"

    var modifyData: ModifyOrderCXOData? = null

    baseCreditCard?.let { creditCard ->
      val cvv = mBinding?.cvvEditText?.text.toString()
      // singleUse holds the inverse of the checkbox, so dontSaveCard equals the checkbox state at
      // the last save.
      val dontSaveCard = !singleUse
      val addressID = baseCreditCard.address?.addressId
      val csrfToken = AsdaPaymentServiceConfig.getAuthentication().getCsrfToken()
      modifyData = ModifyOrderCXOData(creditCard, cvv, false, dontSaveCard, mOrderId, mPurchaseOrderId, null, null, null, null, addressID, csrfToken, mPaRes, mOrderTotal, safeContext, "", "MODIFY_ORDER_ADD_CARD", cxoId)
    }
    return modifyData
  }

  /**
   * Sends an add or update analytics event depending on the adding argument, then picks the
   * endpoint. A new card whose parameter singleUse is false goes through addCXOCard with the cart,
   * checkout repository and chosen address. Everything else goes to addCard with the save flag
   * inverted from singleUse.
   */
  private fun addCard(singleUse: Boolean, baseCreditCard: PaymentDetailsResponse.PaymentCards) {
    if (context != null) {
      if (arguments?.getBoolean(KEY_IS_ADDING) == true)
        viewModel.addPaymentCardEvent(baseCreditCard.creditCardType, singleUse.toString(), "Add New Card")
      else
        viewModel.updatePaymentCardEvent(baseCreditCard.mCreditCardType, "Select Card: Update Card")

      if (!singleUse && mIsAdding)
        viewModel.addCXOCard(baseCreditCard, AsdaPaymentServiceConfig.getCartManager(), AsdaPaymentServiceConfig.getCheckOutRepository(), cardAddress)
      else if (context != null) {
        viewModel.addCard(baseCreditCard, !singleUse, mIsAdding, SingleProfile, paymentCardsViewModel, mPurchaseType)
      }
    }
  }

  private fun setUpCardinal() {
    // When a non-empty JWT arrives, Cardinal is initialised with it; an empty or null token only
    // records an error event.
    viewModel.jwtResponseLiveData.observe(viewLifecycleOwner, Observer<GenerateJwtResponse> { response ->
      if (response.data.jwt != null && !TextUtils.isEmpty(response.data.jwt)) {
        viewModel.sendJwtEvent(response.data.jwt, "jwtReceived")
        threeDsDataSource.initializeCardinal(response.data.jwt!!, false, "MANAGE_PAYMENT_CARD")
      } else {
        viewModel.sendJwtEvent(response.data.jwt, "jwtError")
      }
    })

    // Once Cardinal initialisation reports back, the first modify-order call is sent whether init
    // succeeded or not. A failed init also logs a callback event when an order id is known.
    threeDsDataSource.initCardinalLiveData.observe(viewLifecycleOwner, Observer<Boolean> {
      val cxoData = getModifiedData("MODIFY_ORDER_CXO_ID1", createBaseCreditCard((if (mIsAdding) null else mCreditCard)))
      cxoData?.let { data -> viewModel.callModifyOrderCXO(data, false) }
      if (!it) mOrderId?.let { it -> viewModel.cardinalInitCallBackEvent(orderId = it, pageName = "MANAGE_PAYMENT_CARD") }
    })
  }

  /**
   * Validates the form and converts it into a PaymentCards object through
   * CreateCardInitializationHolder. validateCVV resets hasError and formValid can only set it. So
   * any failing check, or a missing billing address, returns null with the error labels shown.
   */
  private fun createBaseCreditCard(editCard: PaymentDetailsResponse.PaymentCards?): PaymentDetailsResponse.PaymentCards? {
    val cardNumber = mBinding?.cardNumber?.rawNumberString
    val cardHolderName = mBinding?.nameOnCard?.editableText.toString().trim { it <= ' ' }
    val cardType = PaymentHelper().getCardType(cardNumber)
    val calendar = getMonthAndYear(mBinding?.expiryDate?.text.toString())

    hasError = !validateCVV(cardNumber.toString())
    formValid(cardHolderName, mBinding?.cardNumber?.editableText.toString().trim { it <= ' ' }, mBinding?.expiryDate?.editableText.toString().trim { it <= ' ' })

    if (cardAddress == null) return null
    if (hasError) return null

    // calendar.second is the four-digit year, so this variable ends up holding its last two
    // digits. Expiry "05/27" gives calendar (5, 2027) and month "27", and the formatted date is
    // built from "5" and "27".
    var month = calendar.second.toString()
    if (month.length == 4) month = month.substring(2)

    val formattedDate = getString(R.string.credit_expiration_base, calendar.first.toString(), month)

    val holder = CreateCardInitializationHolder()
    cardNumber?.let {
      holder.cardNumber = it
    }

    holder.cardHolderName = cardHolderName
    holder.billingAddressId = cardAddress?.addressId ?: ""
    holder.expiryMonth = calendar.first
    holder.expiryYear = calendar.second
    holder.expiryDate = formattedDate
    holder.cardBrand = cardType.name
    holder.isMainCard = true
    holder.cardNickName = mBinding?.cardNickName?.text.toString()
    holder.editCard = editCard

    return PaymentCardsViewModel.createCreditCard(holder)
  }

  @Suppress("DEPRECATION")
  override fun wereFieldsChanged(): Boolean {
    val calendar = getMonthAndYear(mBinding?.expiryDate?.text.toString())

    if (mIsAdding) {
      val cardNumber = mBinding?.cardNumber?.text.toString().trim { it <= ' ' }
      if (TextUtils.isEmpty(cardNumber) && calendar.first <= -1 && calendar.second <= -1 && cardAddress == null &&
              !validateCVV(mBinding?.cardNumber?.text.toString()))
        return false
    } else {
      val cardHolderName = mBinding?.nameOnCard?.text.toString().trim { it <= ' ' }
      if (cardHolderName == mCreditCard?.cardHolderName && !isDifferentDate(mCreditCard?.expirationDate,
                      calendar.first, calendar.second)) {
        if (cardAddress == null) return false
        return if (mCreditCard?.billingAddress == null)
          false
        else
          cardAddress.toString() != mCreditCard?.billingAddress!!.toString()
      }
    }
    return true
  }

  /**
   * Compares the parsed stored expiry with the entered month and year. A ParseException counts as
   * different, so an unreadable stored date never suppresses a save.
   */
  private fun isDifferentDate(expirationDate: String?, month: Int, year: Int): Boolean {
    try {
      val date = AsdaPaymentServiceConfig.getUtils().parseCreditCardDate(expirationDate)
      return date?.month != month || date?.year != year
    } catch (_Ex: ParseException) {
    }

    return true
  }

  /**
   * Parses MM/YY text by position: "05/27" gives (5, 2027). Text shorter than five characters
   * gives (-1, -1). A parse failure is swallowed, so month may already be set while year stays -1.
   */
  private fun getMonthAndYear(expiryDate: String): Pair<Int, Int> {
    var year = -1
    var month = -1
    try {
      if (expiryDate.length >= 5) {
        month = Integer.parseInt(expiryDate.substring(0, 2))
        year = Integer.parseInt("20" + expiryDate.substring(3, 5))
      }
    } catch (_Ex: Exception) {

    }
    return Pair(month, year)

  }

  override fun getActionBarTitle(): String {
    return if (arguments?.getBoolean(KEY_IS_ADDING) == true)
      getString(R.string.new_payment_card)
    else
      getString(R.string.update_payment_card)
  }

  private fun setupScanButton() {
    // Launches the scanner directly when camera permission is held; otherwise it asks for
    // permission, and the grant arrives in onRequestPermissionsResult.
    mBinding?.scanButton?.setSafeOnClickListener {
      if (AsdaPaymentServiceConfig.getPaymentmanager().isCameraPermissionGranted(safeContext))
        launchScanActivity()
      else {
        if (isAdded)
        // making the request from the fragment so that onRequestPermissionsResult could be handled.
          requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_PERMISSIONS_REQUEST_CAMERA)
      }
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    // Only the first grant result is inspected. A denial shows an explanation dialog with a single
    // OK button and no further action.
    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
      launchScanActivity()
    else {
      val dialog = AlertDialog.Builder(safeContext)
        .setTitle(R.string.dialog_camera_permission_title)
        .setMessage(R.string.camera_permission_message)
        .setPositiveButton(R.string.ok_uppercase, null)
      dialog.showIfSafe(safeContext)
    }
  }

  private fun launchScanActivity() {
    // A feature flag picks the scanner: ScannerActivity with an analytics event when enabled, the
    // card.io activity otherwise. Each uses its own request code so onActivityResult can tell the
    // results apart.
    if (AsdaPaymentServiceConfig.getFeatureSettingsManager().isPaymentPhase2Enabled(safeContext)) {
      viewModel.openCameraScannerEvent()
      startScannerActivity()
    } else {
      startCardIOActivity()
    }
  }

  private fun startCardIOActivity() {
    // Expiry is both required and scanned, and the confirmation and manual-entry screens are
    // suppressed, so the activity returns straight after a scan.
    val intent = Intent(activity, CardIOActivity::class.java)
    intent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
    intent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true)
    intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true)
    intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true)
    intent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true)
    intent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true)
    startActivityForResult(intent, SCAN_REQUEST_CODE)
  }

  private fun startScannerActivity() {
    val intent = Intent(activity, ScannerActivity::class.java)
    startActivityForResult(intent, SCANNER_ACTIVITY_REQUEST_CODE)
  }

  private fun initView() {
    // Order matters: setupView creates the text Flowables through setObserverable, and fillContent
    // and combineLatestEvents then subscribe to them.
    setupView()
    fillContent()
    combineLatestEvents()
    setupAccessibility()
  }

  private fun setupAccessibility() {
    // The number is read into the description once at setup; later edits do not update it.
    mBinding?.cardNumber?.contentDescription = getString(R.string.hint_card_number) + " " + mBinding?.cardNumber?.rawNumberString
  }

  private fun setupView() {
    val arguments = arguments
    val text: String?
    if (arguments?.getBoolean(KEY_IS_ADDING) == true)
      text = getString(R.string.continueButton)
    else
      text = getString(R.string.update_Button_text)
    mBinding?.let {
      // Copy and paste are blocked on the CVV field.
      it.cvvEditText?.let { it1 ->
        it1.preventCopyPaste()
      }
    }
    mBinding?.saveButton?.text = text
    mBinding?.cardNumber?.setDontGroupAfterDigitsCount(16)

    // The billing loader stays on until populateAddresses turns it off. The cvv flag follows
    // screenType 15, and the save-card option follows the single-use argument.
    viewModel.mBillingLoader.set(true)
    viewModel.cvv.set(screenType == 15)
    viewModel.mSaveCard.set(mSingleUseEnabled)
    // Must run here because fillContent and combineLatestEvents, called after setupView, subscribe
    // to the Flowables it creates.
    setObserverable()

    // Hides the keyboard on Next or Done but returns false, so the default IME handling still
    // runs.
    mBinding?.expiryDate?.setOnEditorActionListener { v, actionId, event ->
      if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE)
        ViewUtil.hideKeyboard(v)
      false
    }

    // Each info link opens an external page and passes this screen's name to ViewUtil.
    mBinding?.shopSecurleyInfo?.findViewById<TextView>(R.id.mastercard_link_text)?.setOnClickListener {
      ViewUtil.openWebPage("http://www.mastercard.co.uk/securecode.html", activity, SCREEN_NAME)
    }
    mBinding?.shopSecurleyInfo?.findViewById<TextView>(R.id.visa_link_text)?.setOnClickListener {
      ViewUtil.openWebPage("https://www.visaeurope.com/making-payments/verified-by-visa/", activity, SCREEN_NAME)
    }
    mBinding?.shopSecurleyInfo?.findViewById<TextView>(R.id.amex_link_text)?.setOnClickListener {
      ViewUtil.openWebPage("https://www.americanexpress.com/uk/content/safekey-information.html", activity, SCREEN_NAME)
    }
  }

  private fun setObserverable() {
    initializeProcessBar()
    setUploadBillingLiveDataLiveData()

    // RxTextView emits the current text on subscription. skip drops the first emission of the card
    // number and the first two of the expiry date, starting with the value present at
    // subscription. LATEST keeps only the newest text under backpressure.
    mCardNumberObservable = RxTextView.textChanges(mBinding!!.cardNumber).skip(1).toFlowable(BackpressureStrategy.LATEST)
    mCardHolderNameObservable = RxTextView.textChanges(mBinding!!.nameOnCard).toFlowable(BackpressureStrategy.LATEST)
    mCardExpiryObservable = RxTextView.textChanges(mBinding!!.expiryDate).skip(2).toFlowable(BackpressureStrategy.LATEST)
    mBinding?.expiryDate?.addTextChangedListener(object : TextWatcher {
      // Length before each edit. Typing "0" then "5" turns "05" into "05/", while deleting from
      // "05/" back to "05" leaves the text alone because the length shrank.
      private var previousLength = 0

      override fun afterTextChanged(s: Editable) {
        // Add the month/year separator while the user types forwards
        if (s.length > previousLength && s.length == 2 && !s.contains('/'))
          s.append('/')
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        previousLength = s.length
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
      }
    })

    mBinding?.cvvEditText?.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(editable: Editable) {
        // Re-runs CVV validation on every edit so the CVV error label follows the text; the result
        // is ignored here.
        validateCVV(mBinding?.cardNumber?.text.toString())
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
      }
    })
  }


  private fun setUploadBillingLiveDataLiveData() {
    // Loading disables the billing field. An error or an empty address list still populates it,
    // leaving only the add-new-address entry.
    viewModel.loadBillingLiveDataLiveData.observe(viewLifecycleOwner, Observer<AddressUiState> { response ->
      if (response == AddressLoading) {
        mBinding?.billingLayout?.isEnabled = false
      } else if (response is AddressErrorState) {
        mBinding?.billingLayout?.isEnabled = true
        populateAddresses(arrayOf())
      } else if (response is AddressLoadedState) {
        mBinding?.billingLayout?.isEnabled = true
        if (response.addressResponse.addresses != null && response.addressResponse.addresses.size > 0)
          populateAddresses(response.addressResponse.addresses)
        else
          populateAddresses(arrayOf())
      }
    })
  }

  private fun populateAddresses(addressBook: Array<AddressBookResponse.Address>) {
    // Shows the address book plus a synthetic last entry whose line1 is the add-new-address label.
    // Picking that entry clears the selection and opens the postcode check (dialog type 5);
    // picking any other stores it as cardAddress and clears the address error. In edit mode the
    // card's own address is preselected when its id appears in the book.
    val newAddressList = ArrayList<AddressBookResponse.Address>()
    val newAddress = AddressBookResponse.Address()
    newAddress.line1 = resources.getString(R.string.add_new_address)

    newAddressList.addAll(addressBook)
    newAddressList.add(newAddress)

    // No adapter is set when the fragment is not attached to an activity.
    val adapter = if (activity == null) null else ArrayAdapter(activity!!, R.layout.address_list_item, newAddressList)
    mBinding?.billingAddress?.setAdapter(adapter)
    mBinding?.billingAddress?.isCursorVisible = false

    mBinding?.billingAddress?.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
      mBinding?.billingAddress?.showDropDown()

      // The synthetic entry is always last, so position + 1 == count identifies it. With two saved
      // addresses, count is 3 and position 2 is the add-new entry.
      if (parent != null && parent.count == position + 1) {
        cardAddress = null
        mBinding?.billingAddress?.setText("")
        showDialog(5)
      } else {
        val `object` = parent.getItemAtPosition(position)
        if (`object` is AddressBookResponse.Address)
          cardAddress = `object`
        viewModel.mAddressError.set(false)
        hasError = false
      }
    }

    if (mIsAdding)
      // Only adding mode opens the list on tap; in edit mode fillContent also disables the field.
      mBinding?.billingAddress?.setSafeOnClickListener {
        mBinding?.billingAddress?.showDropDown()
      }

    viewModel.mAddressSpinner.set(true)
    viewModel.mBillingLoader.set(false)

    // Matches by address id through the utils equals helper. When no book entry matches, the field
    // stays empty and cardAddress stays unset; selection 0 is applied only when adding or when the
    // card has no address.
    if (!mIsAdding && mCreditCard?.address != null) {
      addressBook
          .firstOrNull { AsdaPaymentServiceConfig.getUtils().equals(it.addressId, mCreditCard?.address?.addressId) }
          ?.let {
            mBinding?.billingAddress?.setText(mCreditCard?.address?.formattedAddress)
            cardAddress = mCreditCard?.address
          }
    } else
      mBinding?.billingAddress?.setSelection(0)
  }

  /**
   * Removes any fragment tagged "dialog" and adds the transaction to the back stack. Type 5 shows
   * the postcode check dialog with this fragment as listener; other types go to the base
   * implementation.
   */
  override fun showDialog(dialogType: Int) {
    val transaction = activity?.supportFragmentManager?.getASDAFragmentTransaction()
    val prev = activity?.supportFragmentManager?.findFragmentByTag("dialog")
    if (prev != null) {
      if (transaction != null) {
        transaction.remove(prev)
      }
    }
    transaction?.addToBackStack(null)

    if (dialogType == 5) {
      val postCodeFragment = SPCheckPostCodeDialogFragment.newInstance()
      postCodeFragment.setPostcodeCheckedListener(this, SCREEN_NAME)
      if (transaction != null) {
        postCodeFragment.show(transaction, "dialog")
      }
    } else
      super.showDialog(dialogType)
  }

  override fun onSaveButtonClick() {
    // Passes the save-card checkbox state; nothing happens once the binding is gone.
    mBinding?.saveCard?.let { saveCard(it.isChecked) }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Observers are attached here so they can use viewLifecycleOwner and stop when the view is
    // destroyed.
    setUpObservers()
  }

  private fun setUpObservers() {
    setUpCardinal()
    setUpShowProgressDialogLiveData()
    setUpPaymentResponseLiveData()
    setUpAddCardResponseLiveData()
    setUpShowErrorLiveData()
    setUpCheckoutResponseLiveData()
    setPaymentCardResponseLiveData()
    setUpThreeDsLiveData()
  }

  private fun setUpShowErrorLiveData() {
    // Dismisses the authorising dialog first. An RxFailure is stored and shown through
    // AsdaDialogHelper with its response and code. The generic alert is used only while no
    // RxFailure has been stored, and a failure while building it is logged.
    viewModel.showErrorLiveData.observe(viewLifecycleOwner, Observer<Throwable> { errorMessage ->
      dismissDialog(1)
      if (errorMessage is RxFailure) {
        failure = errorMessage
      }
      if (failure != null) {
        AsdaDialogHelper.displayErrorDialog(failure!!.asdaResponse, failure!!.integer, context, SCREEN_NAME)
      } else {
        try {
          val dialog = DialogFactory.createAlertDialog(null, getString(R.string.generic_error), context, SCREEN_NAME)
          dialog.showIfSafe(context)
        } catch (_Ex: Throwable) {
          Log.w(TAG, _Ex)
        }
      }
    })
  }

  private fun setPaymentCardResponseLiveData() {
    // Handles the response to the modify-order submission. When PaymentHelper says 3DS is needed,
    // it keeps the purchase order id for the ID2 call and starts the challenge for the first
    // payment's card type, passing whether 3DS 2.x is enabled for that type. Otherwise it shows
    // dialog 4 if the response has errors and dialog 2 if not.
    viewModel.paymentCardResponseLiveData.observe(viewLifecycleOwner, Observer<CheckoutResponse> {
      val paymentHelper = PaymentHelper()
      val is3dsRequired = paymentHelper.is3dsRequired(it)

      if (is3dsRequired) {
        dismissDialog(1, true)
        paymentHelper.sendThreeDsEvent(it, mOrderId, threeDsDataSource.isThreeDsSDKVersion(it.data?.purchaseOrder?.threeDsVerification?.version), "MANAGE_PAYMENT_CARD")
        mPurchaseOrderId = it.data?.purchaseOrder?.purchaseOrderId
        it.data?.purchaseOrder?.paymentDetails?.get(0)?.cardType?.let { cardType ->
          threeDsDataSource.doThreeDsSecureCXOCheckout(safeContext, it.data?.purchaseOrder?.threeDsVerification, cardType, AsdaPaymentServiceConfig.getUtils().isThreeDs2XEnabled(safeContext, cardType))
        }
      } else {
        try {
          dismissDialog(1, true)
          if (it.errors != null && it.errors!!.isNotEmpty()) showDialog(4)
          else showDialog(2)
        } catch (ex: Exception) {
          // do nothing
        }
      }
    })
  }

  private fun setUpThreeDsLiveData() {
    // Success stores a non-empty PaRes and raises mPaResReceived, which callID2Service picks up on
    // the next resume. Failure shows the server error when it has a message; otherwise the failure
    // dialog appears after 100 ms on the main looper, with the keyboard hidden.
    val threeDsLiveData = threeDsDataSource.threeDsLiveData
    threeDsLiveData.observe(viewLifecycleOwner, Observer<ThreeDsDataSource.ThreeDsResult> {
      val safeContext: Context = this.safeContext
      if (it.status == safeContext.getString(R.string.threeDsSuccess)) {
        if (it.paRes != null && !TextUtils.isEmpty(it.paRes)) {
          mPaRes = it.paRes
        }
        mPaResReceived = true
      } else if (it.status == safeContext.getString(R.string.threeDsFailed)) {
        if (it.errorResponse != null && it.errorResponse?.firstErrorMessage != null) {
          AsdaDialogHelper.displayErrorDialog(it.errorResponse, 1000, safeContext, SCREEN_NAME)
        } else {
          Handler(Looper.getMainLooper()).postDelayed({
            ViewUtil.hideKeyboard(mBinding?.root)
            showDialog(AUTHORISATION_FAILED_MESSAGE)
          }, 100)
        }
      }
    })
  }

  private fun setUpShowProgressDialogLiveData() {
    // Pair of message and visibility: true shows the shared progress dialog with that message,
    // false dismisses it.
    viewModel.showProgressDialogLiveData.observe(viewLifecycleOwner, Observer<Pair<String, Boolean>> { progressDialogData ->
      if (progressDialogData.second) {
        showLoaderIndicator(progressDialogData.first)
      } else {
        dismissLoaderIndicator()
      }
    })
  }

  private fun setUpCheckoutResponseLiveData() {
    // Sends JWT and add-card analytics for the first payment detail. It then returns the response
    // as a Parcelable extra with RESULT_OK to the target fragment and pops this screen.
    viewModel.checkoutResponseLiveData.observe(viewLifecycleOwner, Observer<CheckoutResponse> { response ->
      paymentCardsViewModel?.sendJwtEvent(response?.data?.purchaseOrder)

      response?.data?.purchaseOrder?.paymentDetails?.get(0)?.cardType?.let {
        paymentCardsViewModel?.addPaymentCardEvent(it, "false")
      }
      // The intent only carries extras; SelectCardFragment named as its class is never started
      // here.
      val intent = Intent(context, SelectCardFragment::class.java)
      intent.putExtra("checkoutResponse", response as Parcelable?)
      targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
      fragmentManager?.popBackStack()
    })
  }

  private fun setUpPaymentResponseLiveData() {
    // Success reports result code 3, not RESULT_OK, to the target fragment before popping. Failure
    // shows a verify-failed dialog and keeps the screen open.
    viewModel.paymentResponseLiveData.observe(viewLifecycleOwner, Observer<PaymentDetailsResponse> { response ->
      if (response.isSuccess) {
        Toast.makeText(context, R.string.card_added, Toast.LENGTH_SHORT).show()
        trackCardEvent(false)
        val intent = Intent(context, SelectCardFragment::class.java)
        targetFragment?.onActivityResult(targetRequestCode, 3, intent)
        fragmentManager?.popBackStack()
      } else {
        context?.let { DialogHelper.displayErrorDialog(R.string.failed_to_verify_card, it, SCREEN_NAME) }
      }
    })
  }

  private fun setUpAddCardResponseLiveData() {
    viewModel.addCardResponseLiveData.observe(viewLifecycleOwner, Observer<AsdaResponse> { response ->
      if (if (response is AddCardResponse) "0" == response.statusCode else response?.isSuccess.orFalse()) {
        Toast.makeText(context, R.string.card_added, Toast.LENGTH_SHORT).show()
        trackCardEvent(false)
        // With more than one back-stack entry, the result goes to the target fragment and this
        // screen pops. Otherwise the hosting activity finishes with RESULT_OK.
        if ((getCurrentFragmentManager()?.backStackEntryCount ?: 0) > 1) {
          val intent = Intent(context, SelectCardFragment::class.java)
          if (response is PaymentDetailsResponse) {
            val card = response
            // The extra named cardNickName carries the first returned card's cardId, or null when
            // no cards came back.
            intent.putExtra("cardNickName", if (card.cards != null) card.cards?.get(0)?.cardId else null)
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
            if (card.cards != null) {
              val creditCardType: String? = card.cards?.get(0)?.cardBrand
              if (creditCardType != null)
                paymentCardsViewModel?.addPaymentCardEvent(creditCardType, (!singleUse).toString())
            }
          }
          fragmentManager?.popBackStack()
        } else finish()
      } else {
        BaseAsdaDialogHelper.displayErrorDialog(response, -1, context, SCREEN_NAME)
      }
    })
  }

  /**
   * Ends the hosting activity with RESULT_OK and an empty intent.
   */
  private fun finish() {
    val intent = Intent()
    activity?.setResult(Activity.RESULT_OK, intent)
    activity?.finish()
  }

  private fun trackCardEvent(edit: Boolean) {
    // cardScanned reports whether either scanner filled the form. Both callers in this class pass
    // false for edit.
    val event = AsdaEngineeringAnalyticsEvent("addEditPaymentCard")
        .putBoolean("cardEdited", edit)
        .putBoolean("cardScanned", mCardDataScanned) as AnalyticEvent
    AsdaPaymentServiceConfig.getTracker().trackEvent(event)
  }


  private fun fillContent() {
    // Address loading starts at once, and results arrive through loadBillingLiveDataLiveData. An
    // empty profile id is sent when no profile response exists.
    viewModel.loadBillingAddresses(SingleProfile.getProfileResponse()?.profileId ?: "", SingleProfileImpl.get())

    // Edit mode shows the stored card with its number, name and billing address locked and letter
    // support on for the number. The expiry and nickname fields stay enabled, and an invalid
    // stored expiry is flagged at once.
    if (!mIsAdding) {
      mBinding?.nameOnCard?.setText(mCreditCard?.nameOnCard)
      mBinding?.cardNumber?.enableLetterSupport(true)
      mBinding?.cardNumber?.setText(mCreditCard?.card)
      mBinding?.cardNumber?.isEnabled = false
      mBinding?.nameOnCard?.isEnabled = false
      mBinding?.billingAddress?.isEnabled = false
      viewModel.mSaveCard.set(false)
      mCreditCard?.card?.let { updateCardIcon(it) }
      mBinding?.expiryDate?.setText(mCreditCard?.expiryDate)

      if (!AsdaPaymentServiceConfig.getUtils().isValidDate(mCreditCard?.expiryDate)) {
        displayErrorMessage(mBinding?.expiryDate, mBinding?.expiryDateLayout, R.string.error_expiry_date, true)
        hasError = true
      }
    }

    // Card number edits clear the number error and refresh the icon, expiry edits revalidate the
    // date, and name edits clear the name error. Errors and completion on these streams are
    // ignored.
    mCardNumberObservable.subscribe(object : DefaultSubscriber<CharSequence>() {
      override fun onNext(s: CharSequence) {
        mBinding?.cardNumberLayout?.let { clearErrorLabels(it) }
        updateCardIcon(s)
      }

      override fun onError(t: Throwable) {}
      override fun onComplete() {}
    })

    mCardExpiryObservable.subscribe(object : DefaultSubscriber<CharSequence>() {
      override fun onNext(s: CharSequence?) {
        setExpiryDate(s)
      }

      override fun onError(t: Throwable) {}
      override fun onComplete() {}
    })

    mCardHolderNameObservable.subscribe(object : DefaultSubscriber<CharSequence>() {
      override fun onNext(s: CharSequence?) {
        mBinding?.nameLayout?.let { clearErrorLabels(it) }
      }

      override fun onError(t: Throwable) {}
      override fun onComplete() {}
    })
  }

  /**
   * Type 5 is an indeterminate postcode lookup progress dialog and 1 the non-cancelable
   * authorising notice. Type 2 is the success notice whose Done button finishes the activity. Type
   * 4 is the failure notice with a red custom title: its Edit details button only dismisses, while
   * Close also pops this screen. Other types go to the base class.
   */
  override fun onCreateDialog(dialogType: Int): Dialog? {
    return when (dialogType) {
      5 -> {
        val progressDialog = CustomProgressDialog.create(safeContext)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getMessage(POST_CODE_LOOKUP_MESSAGE))
        progressDialog.isIndeterminate = true
        progressDialog
      }

      1 -> {
        val alertDialog = AlertDialog.Builder(safeContext)
        alertDialog.setCancelable(false)
        alertDialog.setTitle(R.string.authorising_card)
        alertDialog.setMessage(getMessage(AUTHORISING_MESSAGE))
        alertDialog.create()
      }

      2 -> {
        val paBuilder = AlertDialog.Builder(safeContext)
        paBuilder.setCancelable(false)
        paBuilder.setTitle(R.string.authorising_success)
        paBuilder.setMessage(getMessage(AUTHORISATION_SUCCESS_MESSAGE))
        paBuilder.setPositiveButton(
            R.string.done
        ) { _, _ ->
          dismissDialog(
              2
          )
          activity?.finish()
        }
        paBuilder.create()
      }

      4 -> {
        val builder = AlertDialog.Builder(safeContext)
        val title = TextView(safeContext)
        title.setText(R.string.authorising_failed)
        title.setTextSize(20f)
        title.setPadding(55, 42, 0, 0)
        title.gravity = Gravity.START
        title.setTextColor(ContextCompat.getColor(safeContext, R.color.sa_savings_red))
        builder.setCustomTitle(title)
        builder.setMessage(getMessage(AUTHORISATION_FAILED_MESSAGE))
        builder.setPositiveButton(
            R.string.edit_details
        ) { _, _ -> dismissDialog(4) }
        builder.setNegativeButton(
            R.string.close_caps
        ) { _, _ ->
          dismissDialog(
              4
          )
          pop()
        }
        builder.create()
      }

      else -> {
        super.onCreateDialog(dialogType)
      }
    }
  }

  /**
   * Messages name the card by the last four characters of the field text; "4111 1111 1111 1234"
   * gives "1234". This relies on the field holding at least four characters whenever a card-naming
   * message is built.
   */
  protected fun getMessage(type: Int): String {
    val cardNumber = mBinding?.cardNumber?.text.toString()
    return when (type) {
      POST_CODE_LOOKUP_MESSAGE -> getString(R.string.looking_up_postcode)
      AUTHORISING_MESSAGE -> getString(R.string.please_wait_while_card, cardNumber.substring(cardNumber.length - 4))
      AUTHORISATION_SUCCESS_MESSAGE -> getString(R.string.success_authorize_text, cardNumber.substring(cardNumber.length - 4))
      AUTHORISATION_FAILED_MESSAGE -> getString(R.string.authorise_failed_text, cardNumber.substring(cardNumber.length - 4))
      else -> getString(R.string.oops_error)
    }
  }

  override fun onResume() {
    super.onResume()
    callID2Service()
  }

  /**
   * Runs on every resume but acts only for screenType 15, and only after a 3DS success has raised
   * mPaResReceived; the check happens after a 100 ms delay on the main looper. The flag is cleared
   * before the second modify-order call, so later resumes do not send it again.
   */
  private fun callID2Service() {
    if (screenType == 15) {
      Handler(Looper.getMainLooper()).postDelayed({
        if (mPaResReceived) {
          mPaResReceived = false
          ViewUtil.hideKeyboard(mBinding?.root)
          val baseCreditCard = createBaseCreditCard(if (!mIsAdding) mCreditCard else null)
          baseCreditCard?.let {
            makeCXOModifyOrderCall("MODIFY_ORDER_CXO_ID2", baseCreditCard, true)
          }
        }
      }, 100)
    }
  }


  /**
   * Flags or clears the expiry error on each emitted change and keeps hasError in step. Exceptions
   * from the date check are swallowed, leaving the previous state.
   */
  private fun setExpiryDate(text: CharSequence?) {
    try {
      val isValidDate = AsdaPaymentServiceConfig.getUtils().isValidDate(text.toString())
      if (!isValidDate) {
        displayErrorMessage(mBinding?.expiryDate, mBinding?.expiryDateLayout, R.string.error_expiry_date, true)
        hasError = true
      } else {
        mBinding?.expiryDateLayout?.let { clearErrorLabels(it) }
        hasError = false
      }
    } catch (e: Exception) {

    }

  }

  private fun updateCardIcon(text: CharSequence) {
    val customCardType: CreditCardsListResponse.CreditCardType
    // Masked numbers starting with x or * cannot be typed from digits, so the stored card's type
    // is used instead. Other text is detected with whitespace removed. An unknown type hides the
    // icon, and the view model gets the type name followed by "card".
    if (text.toString().startsWith("x") || text.toString().startsWith("*"))
      customCardType = PaymentHelper().getCardTypeFromString(mCreditCard?.creditCardType)
    else
      customCardType = PaymentHelper().getCardType(text.toString().replace("\\s".toRegex(), ""))
    if (customCardType.cardtype == CreditCardTypeConstants.unknown.cardtype) {
      mBinding?.cardIcon?.visibility = View.GONE
    } else {
      mBinding?.cardIcon?.visibility = View.VISIBLE
    }
    mBinding?.cardIcon?.setImageResource(customCardType.cardIcon)
    viewModel.cardType = customCardType.name + "card"
  }

  private fun combineLatestEvents() {

    // Re-runs formValid whenever any of the three fields changes, once each has emitted at least
    // once. A valid form clears the three labels and hasError; for an invalid one, formValid has
    // already shown the errors.
    val flowableSubscriber = object : DisposableSubscriber<Boolean>() {
      override fun onNext(formValid: Boolean?) {
        if (formValid != null) {
          if (formValid) {
            mBinding?.cardNumberLayout?.let { cardNumberLayout ->
              mBinding?.nameLayout?.let { nameLayout ->
                mBinding?.expiryDateLayout?.let { expiryDateLayout ->
                  clearErrorLabels(cardNumberLayout, nameLayout, expiryDateLayout)
                }
              }
            }
            hasError = false
            Log.e(TAG, "Form is $formValid")
          } else {
            Log.e(TAG, "Form Valid $formValid")
            hasError = true
          }
        }
      }

      override fun onError(t: Throwable) {
        Log.d(TAG, "Form has Errors", t)
      }

      override fun onComplete() {
        Log.d(TAG, " Form onComplete")
      }
    }

    Flowable.combineLatest(mCardNumberObservable, mCardHolderNameObservable, mCardExpiryObservable,
        Function3<CharSequence, CharSequence, CharSequence, Boolean> { cardNumberChars, cardHolderNameChars, expiryDateChars ->
          formValid(cardHolderNameChars, cardNumberChars, expiryDateChars)
        }

    ).subscribe(flowableSubscriber)
    // The subscriber is handed to safeAdd alongside being subscribed.
    safeAdd(flowableSubscriber)
  }

  private fun clearErrorLabels(vararg layouts: TextInputLayout) {
    for (t in layouts) t.error = null
  }

  /**
   * Checks name, card number, expiry date and billing address, setting a label and hasError for
   * each failure but never clearing hasError. In edit mode the number only has to be non-empty,
   * since the field holds the stored card's number text. The address affects hasError and the
   * address error flag, but not the return value, which covers only name, number and date.
   */
  private fun formValid(cardHolderNameChars: CharSequence, cardNumberChars: CharSequence, expiryDateChars: CharSequence?): Boolean {
    // A name made only of whitespace or control characters counts as empty.
    val nameValid = !TextUtils.isEmpty(cardHolderNameChars) &&
        cardHolderNameChars.toString().trim { it <= ' ' }.length != 0

    if (TextUtils.isEmpty(cardNumberChars)) {
      displayErrorMessage(mBinding?.cardNumber, mBinding?.cardNumberLayout, R.string.error_no_card_number, true)
      hasError = true
    }

    val cardNumberValid = if (mIsAdding)
      !TextUtils.isEmpty(cardNumberChars) && AsdaPaymentServiceConfig.getUtils().isValidCardNumber(cardNumberChars.toString())
    else
      !TextUtils.isEmpty(cardNumberChars)

    if (!cardNumberValid) {
      displayErrorMessage(mBinding?.cardNumber, mBinding?.cardNumberLayout, R.string.error_invalid_card_number, true)
      hasError = true
    }

    if (!nameValid) {
      displayErrorMessage(mBinding?.nameOnCard, mBinding?.nameLayout, R.string.error_no_cardholder_name, true)
      hasError = true
    }

    if (TextUtils.isEmpty(expiryDateChars)) {
      displayErrorMessage(mBinding?.expiryDate, mBinding?.expiryDateLayout, R.string.error_expiry_date, true)
      hasError = true
    }

    val dateValid = AsdaPaymentServiceConfig.getUtils().isValidDate(expiryDateChars.toString())

    if (!dateValid) {
      displayErrorMessage(mBinding?.expiryDate, mBinding?.expiryDateLayout, R.string.error_expiry_date, true)
      hasError = true
    } else {
      mBinding?.expiryDateLayout?.let { clearErrorLabels(it) }
    }

    if (cardAddress == null) {
      viewModel.mAddressError.set(true)
      hasError = true
    }
    return nameValid && cardNumberValid && dateValid
  }

  /**
   * Only screenType 15 asks for a CVV. There it must be non-empty and pass validateCsc for the
   * card type detected from the given number; every other screen treats the CVV as valid.
   */
  private fun validateCVV(number: String): Boolean {
    if (screenType == 15) {
      val cvvValid: Boolean
      val cardType = PaymentHelper().getCardType(number)

      cvvValid = (mBinding?.cvvEditText?.text.toString().isNotEmpty()
              && AsdaPaymentServiceConfig.getUtils().validateCsc(mBinding?.cvvEditText?.text.toString(), cardType.cardtype))

      if (cvvValid) {
        mBinding?.cvvLayout?.let { clearErrorLabels(it) }
        return true
      } else {
        displayErrorMessage(mBinding?.cvvEditText, mBinding?.cvvLayout,
                safeContext.getString(R.string.cvv_error_message), true)
        return false
      }
    }
    return true
  }

  /**
   * Called by the add-address screen. It stores the new address book in UserAccountDetails,
   * rebuilds the list from it and selects the first position. The call is ignored when the
   * fragment is no longer added.
   */
  override fun onAddressBookChanged(response: AddressBookResponse?, added_address: AddressBookResponse.Address?) {
    if (isAdded) {
      UserAccountDetails.instance.setAddressBookResponse(response)
      response?.let { it ->
        it.addressBook?.let { it1 ->
          populateAddresses(it1)
        }
      }
      mBinding?.billingAddress?.setSelection(0)
    }
  }

  override fun onPostcodeCheckSuccess(addressSuggestions: Array<PostcodeCheckResponse.AddressSuggestion>?, postcode: String?) {
    // Prefills the add-address form from the edited card's address, marked as default, when there
    // is one; otherwise the form gets a null address.
    val address = mCreditCard?.address?.let { creditCardAddress ->
      AddressBookResponse.Address().apply {
        address = creditCardAddress.address
        isDefault = true
      }
    }

    val addAddressFragment = BaseAddEditAddressFragment.getAddAddressFragment(
        postcode.orEmpty(),
        true,
        address,
        addressSuggestions,
        null,
        null,
        null,
        false,
        true,
        AddressBookResponse.Type.ShipTo.toString(),
        false
    )

    // Registering this fragment routes the saved address back to onAddressBookChanged, which
    // refreshes the billing list.
    addAddressFragment.setAddressBookChangedListener(this)
    push(addAddressFragment)
  }

  private fun displayErrorMessage(sender: View?, errorLabel: TextInputLayout?, errorMsgId: Int, requestFocus: Boolean) {
    displayErrorMessage(sender, errorLabel, getString(errorMsgId), requestFocus)
  }

  override fun hasActionBar(): Boolean {
    return true
  }

  /**
   * Missing keys default to adding mode with single use enabled. The order id replaces mOrderId
   * only when present, and an absent order total becomes 0.0 through getDouble's default.
   */
  override fun loadBundleData(args: Bundle?) {
    super.loadBundleData(args)
    args?.let { it ->
      mSingleUseEnabled = it.getBoolean(KEY_ENABLE_SINGLE_USE, true)
      mIsAdding = it.getBoolean(KEY_IS_ADDING, true)
      mCreditCard = it.getParcelable(KEY_CREDIT_CARD)
      mPurchaseType = it.getString(KEY_PURCHASE_TYPE)
      mCurrentExpiryDate = it.getString(KEY_EXPIRY_MONTH)
      screenType = it.getInt(SCREEN_TYPE)
      it.getString(KEY_ORDER_ID)?.let { orderId -> mOrderId = orderId }
      mOrderTotal = it.getDouble(ORDER_TOTAL)
    }
  }

  /**
   * Writes the keys that loadBundleData reads, plus the expiry month and year. The single-use flag
   * is written only on API 22 and above, and the order total only when known.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      outState.putBoolean(KEY_ENABLE_SINGLE_USE, mSingleUseEnabled)
    }
    outState.putParcelable(KEY_CREDIT_CARD, mCreditCard)
    outState.putBoolean(KEY_IS_ADDING, mIsAdding)
    outState.putString(KEY_PURCHASE_TYPE, mPurchaseType)
    outState.putInt(KEY_EXPIRY_YEAR, mCurrentExpiryYear)
    outState.putInt(KEY_EXPIRY_MONTH, mCurrentExpiryMonth)
    outState.putInt(SCREEN_TYPE, screenType)
    outState.putString(KEY_ORDER_ID, mOrderId)
    mOrderTotal?.let { outState.putDouble(ORDER_TOTAL, it) }
  }

  private fun populateScannedCardFields(result: CreditCard?) {
    // card.io result: the number is written only when adding, and a holder name only when
    // non-empty.
    if (result != null) {
      if (mIsAdding)
        mBinding?.cardNumber?.setText(result.cardNumber)
      if (!TextUtils.isEmpty(result.cardholderName))
        mBinding?.nameOnCard?.setText(result.cardholderName)
      if (result.isExpiryValid) {
        // Scanned month and year are shown as two-digit MM/YY, so month 5 and expiry year 2027
        // set the field to "05/27".
        val monthYear = result.expiryMonth.toString().padStart(2, '0') + "/" + (result.expiryYear % 100).toString().padStart(2, '0')
        mBinding?.expiryDate?.setText(monthYear)
      } else if (result.expiryMonth != 0 && result.expiryYear != 0) {
        displayErrorMessage(mBinding?.expiryDate, mBinding?.expiryDateLayout, R.string.error_expiry_date, true)
      }
      mCardDataScanned = true
    }
  }

  /**
   * Same rules for a ScannerActivity result: the number is written only when adding, and the owner
   * only when non-empty. A valid month and year are joined with a slash and copied in. An invalid
   * but numeric, non-zero pair is still shown, together with the expiry error.
   */
  private fun populateScannerCardFields(result: CardDetails?) {
    if (result != null) {
      if (mIsAdding)
        mBinding?.cardNumber?.setText(result.number)
      if (!TextUtils.isEmpty(result.owner))
        mBinding?.nameOnCard?.setText(result.owner)
      if (AsdaPaymentServiceConfig.getUtils().isValidDate(result.expirationMonth + "/" + result.expirationYear)) {
        mBinding?.expiryDate?.setText(result.expirationMonth + "/" + result.expirationYear)
      } else {
        if (PaymentHelper().isNumeric(result.expirationMonth) && PaymentHelper().isNumeric(result.expirationYear)) {
          if (result.expirationMonth?.toInt() != 0 && result.expirationYear?.toInt() != 0) {
            mBinding?.expiryDate?.setText(result.expirationMonth + "/" + result.expirationYear)
            displayErrorMessage(mBinding?.expiryDate, mBinding?.expiryDateLayout, R.string.error_expiry_date, true)
          }
        }
      }
      mCardDataScanned = true
    }
  }

  /**
   * Sets the layout's error text. When focus is requested and the view exists, it scrolls the
   * fragment's root view to the sender's left and top.
   */
  private fun displayErrorMessage(sender: View?, errorLabel: TextInputLayout?, errorMsg: String, requestFocus: Boolean) {
    errorLabel?.error = errorMsg
    if (requestFocus && view != null && sender != null)
      view?.scrollTo(sender.left, sender.top)
  }

  override fun getInternalTag(): String {
    return TAG
  }

  /**
   * Called from setObserverable during onCreateView, so the dialog exists before the progress
   * observers are attached in onViewCreated.
   */
  private fun initializeProcessBar() {
    dialog = CustomProgressDialog.create(context)
    dialog.setCancelable(false)
  }

  private fun showLoaderIndicator(text: String) {
    dialog.setMessage(text)
    dialog.showIfSafe(requireContext())
  }

  private fun dismissLoaderIndicator() {
    dialog.dismissIfSafe(requireContext())
  }

  /**
   * Each scanner has its own request code and extra key; results without data are ignored.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == SCAN_REQUEST_CODE && data != null) {
      populateScannedCardFields(data.getParcelableExtra<CreditCard>(CardIOActivity.EXTRA_SCAN_RESULT))
    } else if (requestCode == SCANNER_ACTIVITY_REQUEST_CODE && data != null) {
      populateScannerCardFields(data.getParcelableExtra<CardDetails>("scanResult"))
    }
  }

  override fun onDestroyView() {
    // Dropping the binding releases the view hierarchy, and afterwards the ?. calls on mBinding do
    // nothing.
    this.mBinding = null
    super.onDestroyView()
  }
}
