/*
 * Shows a product's images inside a frame. renderView stores the item and the requested size,
 * sizes the containers, then asks a ProductAssetRepository for image urls using the item's scene7
 * id and host. A forever-observer on the repository response toggles the loading page, fills the
 * ViewPager and its circle indicator, and loads the first url into a separate ImageView, or falls
 * back to a no-photo placeholder. The same computed dimensions drive both the layout sizing and
 * the asset request.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.toPixels
import com.zalmelix.android.base.core.view.utils.ImageUtils
import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.detail.repository.ProductAssetRepository
import com.zalmelix.android.products.ui.detail.view.adapter.PdpImagePagerAdapter
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import me.relex.circleindicator.CircleIndicator

@ExcludeFromGeneratedTestReport
class PDPDynamicImageContainer : FrameLayout {

  /**
   * This is lazy, so it is computed once on first use in setViewDimensions, from the requested
   * width and height set just before that point; later renderView arguments do not change it.
   */
  private val dimensions: Pair<Int, Int> by lazy { getImageDimensions() }
  private lateinit var dmtContainer: View
  private lateinit var errorImageView: ImageView
  private lateinit var loadingPage: ViewGroup
  private lateinit var indicator: CircleIndicator
  private lateinit var pdpViewPager: ViewPager
  private lateinit var imageForAnimation: ImageView

  /**
   * Holds the url of the first asset from the latest state 2 response with data, and stays empty
   * until one arrives.
   */
  var imageUrl = ""
    private set

  private var items: IroProductDetailsPdp.Items? = null
  /**
   * These defaults match renderView's defaults and are read only by getImageDimensions.
   */
  private var requiredWidthInPixels = -1
  private var requiredHeightInPixels = -2

  constructor(context: Context) : super(context) {
    initView()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    initView()
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    initView()
  }

  fun renderView(
    items: IroProductDetailsPdp.Items,
    widthInPixels: Int = -1,
    heightInPixels: Int = -2
  ) {
    // The size fields are stored before rendering because getImageDimensions reads them when
    // dimensions is first accessed.
    this.items = items
    requiredWidthInPixels = widthInPixels
    requiredHeightInPixels = heightInPixels
    renderImageSection(items)
  }

  /**
   * Every constructor runs this, so the lateinit views are bound before any render call.
   */
  private fun initView() {
    inflate(context, R.layout.pdp_image_section, this)
    initializeViews()
  }

  private fun initializeViews() {
    dmtContainer = ViewUtil.findViewById(this, R.id.dmt_container)
    errorImageView = ViewUtil.findViewById(this, R.id.error_image_view) as ImageView
    loadingPage = ViewUtil.findViewById(this, R.id.loading_page) as ViewGroup
    pdpViewPager = ViewUtil.findViewById(this, R.id.viewpager) as ViewPager
    indicator = ViewUtil.findViewById(this, R.id.indicator) as CircleIndicator
    imageForAnimation = ViewUtil.findViewById(this, R.id.product_image) as ImageView
  }

  private fun setViewDimensions() {
    // The safe calls skip sizing for a child that has no layout params.
    dmtContainer.layoutParams?.apply {
      width = dimensions.first
      height = dimensions.second
    }

    imageForAnimation.layoutParams?.apply {
      width = dimensions.first
      height = dimensions.second
    }
  }

  private fun renderImageSection(items: IroProductDetailsPdp.Items?) {
    items?.item?.let {
      setViewDimensions()
      val scene7Id = it.images?.scene7Id
      val scene7Host = it.images?.scene7Host
      // Without both an id and a host, no request is made and the placeholder is shown instead.
      if (scene7Id.isNullOrBlank() || scene7Host.isNullOrBlank()) {
        showErrorImage(context, errorImageView)
        return
      }
      // The image stays hidden until loadImageForAnimation shows it for the first asset url.
      imageForAnimation.gone()
      val repository = ProductAssetRepository(SchedulerProvider())
      // The observer is attached before execute so that it receives the states the request
      // publishes.
      observerResponse(repository)
      repository.execute(scene7Id, scene7Host, dimensions.first, dimensions.second)
    } ?: run {
      showErrorImage(context, errorImageView)
    }
  }

  private fun observerResponse(repository: ProductAssetRepository) {
    repository.response.observeForever {
      // state 1 shows the loading page, state 2 delivers the image urls
      when (it.currentState) {
        1 -> loadingPage.visible()
        2 -> {
          loadingPage.gone()
          val assets = it.data
          // A null or empty list only hides the loading page and leaves the pager and indicator as
          // they were.
          if (!assets.isNullOrEmpty()) {
            imageUrl = assets[0]
            loadImageForAnimation(imageUrl)
            pdpViewPager.adapter = PdpImagePagerAdapter(assets, pdpViewPager.context)
            pdpViewPager.visible()
            indicator.visible()
            indicator.setViewPager(findViewById(R.id.viewpager))
          }
        }
        else -> {
          // Any state other than 1 or 2 hides the pager and indicator and shows the placeholder.
          indicator.gone()
          pdpViewPager.gone()
          showErrorImage(context, errorImageView)
        }
      }
    }
  }

  private fun loadImageForAnimation(imageUrl: String) {
    imageForAnimation.visible()
    ImageLoader.load(
      context, imageForAnimation, ImageLoaderRequest.Builder().path(imageUrl)
        .errorRes(R.drawable.icn_nophoto_lg)
        .build()
    )
  }


  /**
   * Hides the loading page and shows the no-photo drawable. It is used when item data is missing,
   * when scene7 data is blank, and for unrecognised response states.
   */
  private fun showErrorImage(context: Context, errorImageView: ImageView) {
    loadingPage.gone()
    errorImageView.visible()
    errorImageView.setImageDrawable(
      ContextCompat.getDrawable(
        context,
        R.drawable.icn_nophoto_lg
      )
    )
  }

  @VisibleForTesting
  internal fun getImageDimensions(): Pair<Int, Int> {
    // Width comes from ImageUtils using the requested width, the tablet reference width and a 32
    // margin, each converted with toPixels. Height is then derived from that width, the requested
    // height and the converted maximum height.
    val referenceWidth = MAX_IMAGE_WIDTH_FOR_TABLET.toPixels(context)
    val horizontalMargin = 32.toPixels(context)
    val width: Int =
      ImageUtils.getImageWidth(requiredWidthInPixels, referenceWidth, horizontalMargin)
    val height: Int =
      ImageUtils.getImageHeight(
        width,
        requiredHeightInPixels,
        MAX_IMAGE_HEIGHT.toPixels(context),
        "1.3"
      )
    return Pair(width, height)
  }
}
