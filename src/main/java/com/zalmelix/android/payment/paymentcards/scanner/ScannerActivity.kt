/*
 * Shows a back-camera preview, captures a full-quality photo when the scan button is tapped, and
 * runs it through an ML Kit text recognizer wrapped in ExtractDataUseCase to read card details.
 * Camera setup waits until the activity is resumed, because the camera provider is obtained by a
 * suspending call. A scan swaps the button for a loader, then either returns the card to the
 * caller with RESULT_OK or brings the button back for another try. The recognizer is shared with
 * the use case and closed in onDestroy.
 */
package com.zalmelix.android.payment.paymentcards.scanner

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.lifecycleScope
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.payment.databinding.ActivityScannerBinding
import com.zalmelix.android.payment.paymentcards.ExtractDataUseCase
import com.zalmelix.android.payment.paymentcards.PaymentHelper
import com.zalmelix.android.payment.paymentcards.utils.getCameraProvider
import com.zalmelix.android.payment.paymentcards.utils.getExecutor
import com.zalmelix.android.payment.paymentcards.utils.takePicture
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import kotlinx.android.synthetic.main.activity_scanner.*

class ScannerActivity : AppCompatActivity() {

    companion object {
        /**
         * Key of the card extra in the result intent; bindCardDetails writes the same string as a
         * literal.
         */
        const val EXTRA_SCAN_RESULT = "scanResult"
    }

    private lateinit var mBinding: ActivityScannerBinding
    // Built with the activity and handed to useCase, so closing it in onDestroy also ends the use
    // case's ability to recognise text.
    private val textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
    private val useCase =
        ExtractDataUseCase(textRecognizer)

    override fun onDestroy() {
        textRecognizer.close()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityScannerBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // Suspends while the activity is not resumed, so the camera is bound only once the
        // activity is in the foreground.
        lifecycleScope.launchWhenResumed {
            val cameraProvider = getCameraProvider()
            bindUseCases(cameraProvider)
        }
    }

    private fun bindUseCases(cameraProvider: ProcessCameraProvider) {
        // Any failure in building or binding the camera finishes the activity without setting a
        // result, so the caller gets RESULT_CANCELED.
        try {
            val preview = buildPreview()
            val takePictureUseCase = buildTakePicture()
            val cameraSelector = buildCameraSelector()
            cameraProvider.bindToLifecycle(this, cameraSelector, preview, takePictureUseCase)
            scanButton.setSafeOnClickListener {
                // Hiding the button while the capture runs keeps a second tap from starting
                // another capture.
                mBinding.scanButton.visibility = View.INVISIBLE
                mBinding.loader.visibility = View.VISIBLE
                // Runs only while resumed, so a tap after backgrounding waits; if imageProxy.image
                // is null the scan button is shown again and the loader hidden.
                lifecycleScope.launchWhenResumed {
                    val imageProxy = takePictureUseCase.takePicture(getExecutor())
                    imageProxy.image?.let {
                        val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                        val result = useCase(it, rotationDegrees)
                        bindCardDetails(result)
                    } ?: run {
                        mBinding.scanButton.visibility = View.VISIBLE
                        mBinding.loader.visibility = View.GONE
                    }
                    // The image is closed only after recognition has read it, which lets
                    // ImageCapture reuse its buffer.
                    imageProxy.close()
                }
            }
            cancelButton.setSafeOnClickListener {
                PaymentHelper().scanCardCancelEvent()
                finish()
            }
        } catch (e: Exception) {
            finish()
        }

    }


    private fun buildPreview(): Preview {
        val preview: Preview = Preview.Builder().build()
        val viewFinder: PreviewView? = previewView
        // If the view is missing, the exception is caught in bindUseCases and the activity
        // finishes.
        preview.setSurfaceProvider(viewFinder!!.surfaceProvider)
        return preview
    }

    private fun buildCameraSelector(): CameraSelector {
        return CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
    }

    private fun buildTakePicture(): ImageCapture {
        // This mode puts image quality ahead of capture speed, which helps text recognition.
        return ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).build()
    }

    fun bindCardDetails(card: CardDetails) {
        try {
            if (AsdaPaymentServiceConfig.utils.isValidCardNumber(card.number)) {
                PaymentHelper().scanCardSuccessEvent()
                // Reuses the launching intent, so the result also carries that intent's original
                // extras.
                val intent = getIntent()
                intent.putExtra("scanResult", card)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // An invalid number restores the scan button and hides the loader so the user can
                // scan again.
                mBinding.scanButton.visibility = View.VISIBLE
                mBinding.loader.visibility = View.GONE
            }
        } catch (e: Exception) {

        }
    }
}
