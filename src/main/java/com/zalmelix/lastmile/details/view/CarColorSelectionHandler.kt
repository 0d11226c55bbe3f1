/*
 * Handles a colour chosen in the picker dialog. It sends the colour's display text as driver
 * features for the order through the activity's checkinManager and hands each emitted result to
 * the activity. It then closes the dialog. The subscription's Disposable is kept in the activity's
 * carSelcorDisposable and disposed there on completion or error.
 */
package com.zalmelix.lastmile.details.view

import android.util.Log
import com.zalmelix.android.lastmile.carcolor.formatter.CarColorItem
import com.zalmelix.android.lastmile.carcolor.view.CarColorAdapter
import com.zalmelix.android.lastmile.carcolor.view.CarColorDialogFragment
import com.zalmelix.android.lastmile.model.DriverFeatures
import com.zalmelix.android.utils.Utils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

internal class CarColorSelectionHandler(private val order: Long, private val dialogFragment: CarColorDialogFragment, val listener: CarColorClickListener) : CarColorAdapter.OnCarColorSelected {
    override fun onItemSelected(carColor: CarColorItem?) {
        carColor?.run {
            // An item whose carColorTitle is -1 is not sent. The dialog is still dismissed below.
            if (carColorTitle != -1)
                listener.activity.checkinManager?.run {
                    // getString turns the resource id into text, so the request carries the
                    // visible colour name, not the id.
                    val ob = setDriverFeatures(order, DriverFeatures(listener.activity.getString(carColorTitle)))
                    ob?.let {
                        // distinct drops any DriverFeatures equal to one already emitted. The
                        // request runs on the single scheduler, and callbacks come back on the
                        // main thread, where the activity is updated.
                        it.distinct()?.subscribeOn(Schedulers.single())?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe(object : Observer<DriverFeatures> {
                                    override fun onComplete() {
                                        listener.activity.carSelcorDisposable?.dispose()
                                    }

                                    override fun onSubscribe(d: Disposable) {
                                        // onSubscribe comes before any other callback, so the
                                        // field is set before onComplete or onError can dispose
                                        // it.
                                        listener.activity.carSelcorDisposable = d
                                    }

                                    override fun onNext(t: DriverFeatures) {
                                        listener.activity.setCarColor(t)
                                    }

                                    override fun onError(e: Throwable) {
                                        if (Utils.isDebug())
                                            Log.e("LMDetailsActivity", e.message)
                                        listener.activity.carSelcorDisposable?.dispose()
                                    }
                                })
                    }
                }
        }
        // Runs whatever the selection was, even null, and does not wait for the request. Any
        // exception thrown by dismiss is ignored.
        dialogFragment.dialog?.let {
            if (it.isShowing) {
                try {
                    dialogFragment.dismiss()
                } catch (ex: Exception) {
                }
            }
        }
    }
}
