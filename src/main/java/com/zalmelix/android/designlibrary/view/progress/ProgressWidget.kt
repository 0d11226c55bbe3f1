/*
 * Shows a password-strength meter: the frame inflates a layout holding a LinearProgressIndicator,
 * and each strength code moves the bar to a fixed fill while its color fades to a matching one
 * over a second and the content description changes. Strength is never set directly from outside;
 * setUpWithEditText debounces typing through a Handler and, once input pauses, feeds the text to a
 * caller-supplied validator whose result goes to setStrength. The bar starts in the INVALID state.
 */
package com.zalmelix.android.designlibrary.view.progress

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zalmelix.android.designlibrary.R
import com.google.android.material.progressindicator.LinearProgressIndicator

/**
 * A simple progress bar to display strength levels (strong, medium, weak, incorrect).
 * <br/>
 * Use [setUpWithEditText] to add a listener to a password [EditText] and
 * use your own strength calculator to display your strength levels in this view.
 * Pick [WEAK], [MEDIUM], or [STRONG] to display. Or a simple [INVALID].
 */
public class ProgressWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    public companion object {
        private const val TAG = "password strength checker"

        /**
         * Codes a validator may return; setStrength matches only these four, so any other value,
         * such as 0, leaves the bar unchanged.
         */
        public const val INVALID: Int = -1
        public const val WEAK: Int = 1
        public const val MEDIUM: Int = 2
        public const val STRONG: Int = 3

        /**
         * Fill levels passed straight to setProgress, so they are read against the bar's max;
         * INVALID still shows a sliver of 18.
         */
        private const val WEAK_PROGRESS = 25

        private const val MEDIUM_PROGRESS = 57

        private const val STRONG_PROGRESS = 100

        private const val INVALID_PROGRESS = 18
    }

    init {
        // Inflate first: setStrength finds pBar by id and would find no view before the layout is
        // added.
        View.inflate(context, R.layout.progress_widget, this)
        setStrength(INVALID)
    }

    //region: Setters
    private fun setStrength(strength: Int) {
        // Each branch sets the content description, fades the indicator to the level's color, then
        // moves the progress to the level's value.
        when (strength) {
            WEAK -> {
                contentDescription = context.getString(R.string.weak_strength_password)
                val progressBar =
                    findViewById<LinearProgressIndicator>(R.id.pBar)
                // Starts from the indicator's first color, or the track color when there is none,
                // so a fade continues from whatever shade is showing, even mid-fade.
                colorAnim(
                    progressBar.indicatorColor?.firstOrNull() ?: progressBar.trackColor,
                    ContextCompat.getColor(
                        progressBar.context,
                        R.color.home_book_slot_red
                    )
                )
                // The animated setProgress overload exists only from API 24; older devices jump to
                // the value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(WEAK_PROGRESS, true)
                } else {
                    progressBar.setProgress(WEAK_PROGRESS)
                }
            }
            MEDIUM -> {
                contentDescription = context.getString(R.string.medium_strength_password)
                val progressBar =
                    findViewById<LinearProgressIndicator>(R.id.pBar)
                colorAnim(
                    progressBar.indicatorColor?.firstOrNull() ?: progressBar.trackColor,
                    ContextCompat.getColor(
                        progressBar.context,
                        R.color.orange
                    )
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(MEDIUM_PROGRESS, true)
                } else {
                    progressBar.setProgress(MEDIUM_PROGRESS)
                }
            }

            STRONG -> {
                contentDescription = context.getString(R.string.strong_strength_password)
                val progressBar =
                    findViewById<LinearProgressIndicator>(R.id.pBar)
                colorAnim(
                    progressBar.indicatorColor?.firstOrNull() ?: progressBar.trackColor,
                    ContextCompat.getColor(
                        progressBar.context,
                        R.color.primary_color
                    )
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(STRONG_PROGRESS, true)
                } else {
                    progressBar.setProgress(STRONG_PROGRESS)
                }
            }

            INVALID -> {
                contentDescription =
                    "$TAG ${context.getString(R.string.invalid_password)}"
                val progressBar =
                    findViewById<LinearProgressIndicator>(R.id.pBar)
                colorAnim(
                    progressBar.indicatorColor?.firstOrNull() ?: progressBar.trackColor,
                    ContextCompat.getColor(
                        progressBar.context,
                        R.color.grey_94
                    )
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(INVALID_PROGRESS, true)
                } else {
                    progressBar.setProgress(INVALID_PROGRESS)
                }
            }
        }
    }

    private fun colorAnim(startColor: Int, endColor: Int) {
        // ArgbEvaluator blends each channel separately, so every frame yields an intermediate
        // packed color.
        ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor).apply {
            duration = 1000 // milliseconds

            // Each frame re-finds pBar and sets a one-element color array, replacing any
            // multi-color indicator.
            addUpdateListener { animator ->
                val progressBar =
                    findViewById<LinearProgressIndicator>(R.id.pBar)
                progressBar.setIndicatorColor(
                    *IntArray(1) {
                        animator.animatedValue as Int
                    })
            }
            start()
        }
    }
    //endregion

    //region: Setup
    /**
     * Use this method to set up a [TextWatcher] to the password [EditText].
     * The [TextWatcher] will wait until there is no input for 500ms to avoid doing calculations
     * on every letter typed.
     *
     *
     * @param e The edit text the watcher will be attached to.
     * @param validator Calculates the strength of the given input. See [WEAK], [MEDIUM], [STRONG] to return.
     */
    public fun setUpWithEditText(e: EditText, validator: (String) -> Int) {
        // delay in milliseconds before task is to be executed
        val delay = 500L
        // These three locals are shared by the watcher and the runnable; each call to this method
        // gets its own set.
        var lastTextEdit = 0L
        val handler = Handler()
        var passwordString = ""

        val inputFinishChecker = Runnable {
            // With delay at 500 the threshold is lastTextEdit itself, so the check passes once the
            // clock moves past the last edit.
            if (System.currentTimeMillis() > (lastTextEdit + delay - 500)) {
                setStrength(validator(passwordString))
            }
        }

        e.addTextChangedListener(object : TextWatcher {
            // onTextChanged fires before afterTextChanged for each change, so a pending check is
            // cancelled before the next is posted: typing a at 0 ms and b at 200 ms posts a check
            // for 500, cancels it, then posts one for 700 that validates ab once.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                handler.removeCallbacks(inputFinishChecker)
            }

            override fun afterTextChanged(s: Editable?) {
                lastTextEdit = System.currentTimeMillis()
                // A null Editable becomes an empty string, so the validator always gets a non-null
                // String.
                passwordString = s?.toString().orEmpty()
                handler.postDelayed(inputFinishChecker, delay)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }
        })
    }
    //endregion
}
