/*
 * Turns a camera frame into CardDetails by running ML Kit text recognition on it and passing the
 * recognized text to Extractor.extractData, which does the parsing.
 */
package com.zalmelix.android.payment.paymentcards

import android.media.Image
import com.zalmelix.android.payment.paymentcards.scanner.CardDetails
import com.zalmelix.android.payment.paymentcards.scanner.Extractor
import com.zalmelix.android.payment.paymentcards.utils.await
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognizer

class ExtractDataUseCase(
        private val textRecognizer: TextRecognizer,
) {
    suspend operator fun invoke(image: Image, rotationDegrees: Int): CardDetails {
        var visionText = ""
        // rotationDegrees tells ML Kit how the frame is turned, so the recognizer reads the card
        // text upright.
        val finalImage = InputImage.fromMediaImage(image, rotationDegrees)
        try {
            // Only the recognized plain text is kept; any exception here leaves visionText as
            // initialised.
            visionText = textRecognizer.process(finalImage).await().text
        } catch (e: Exception) {
            // Recognition failure: extract from the empty text instead
        }
        return Extractor.extractData(visionText)
    }

}
