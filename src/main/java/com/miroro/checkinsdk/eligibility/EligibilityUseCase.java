/*
 * Asks the remote API which of the given orders are eligible for check-in and reports the outcome
 * two ways: as a broadcast through IntentBroadcaster and as an analytics event. Each request is
 * scoped by the tenant and vertical from the stored service profile; with no profile the call does
 * nothing. Network work runs on the IO scheduler and results arrive on the Android main thread.
 * Each subscription is added to the composite disposable held by BaseUseCase.
 */
package com.miroro.checkinsdk.eligibility;

import com.miroro.checkinsdk.BaseUseCase;
import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.model.EligibleOrdersError;
import com.miroro.checkinsdk.model.ServiceProfile;
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository;
import com.miroro.checkinsdk.rest.pegasus.PegasusApi;
import com.miroro.checkinsdk.rest.pegasus.model.EligibleOrders;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Uses field injection: the empty constructor leaves all four dependencies null until a members
 * injector sets them, so no method may run before injection.
 */
@Singleton
public class EligibilityUseCase extends BaseUseCase {

    @Inject
    PegasusApi pegasusApi;

    @Inject
    IntentBroadcaster intentBroadcaster;

    @Inject
    PegasusHeadersRepository headersRepository;

    @Inject
    AnalyticsManager analyticsManager;

    @Inject
    public EligibilityUseCase() {
    }

    /**
     * orderIds is passed unchanged, as one string, to both the API and analytics; this class does
     * not parse or split it.
     */
    public void getCheckInEligibleOrders(final String orderIds) {
        ServiceProfile serviceProfile = headersRepository.getHeaders();
        // Without a profile there is no tenant or vertical to send. The request is skipped and
        // neither a success nor an error broadcast goes out, so receivers hear nothing.
        if (serviceProfile == null) {
            return;
        }
        Disposable disposable = pegasusApi.orderEligibility(orderIds, serviceProfile.getTenantId(), serviceProfile.getVerticalId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(eligibleOrders -> handleSuccess(orderIds, eligibleOrders),
                        throwable -> handleError(orderIds, throwable));
        getCompositeDisposable().add(disposable);
    }

    private void handleSuccess(String orderIds, EligibleOrders eligibleOrders) {
        intentBroadcaster.broadcastEligibleOrders(eligibleOrders);
        analyticsManager.eligibleOrdersResult(orderIds, eligibleOrders);
    }

    /**
     * Maps the failure to an EligibleOrdersError by type, checked in order: HTTP status errors,
     * then I/O errors, then JSON parsing errors, and anything else is wrapped generically. For
     * example, a socket timeout is an IOException and takes the second branch.
     */
    private void handleError(String orderIds, Throwable throwable) {
        EligibleOrdersError error;
        if (throwable instanceof HttpException) {
            error = EligibleOrdersError.fromHttpError((HttpException) throwable);
        } else if (throwable instanceof IOException) {
            error = EligibleOrdersError.fromIOError((IOException) throwable);
        } else if (throwable instanceof JSONException) {
            error = EligibleOrdersError.fromConversionError((JSONException) throwable);
        } else {
            error = EligibleOrdersError.fromThrowable(throwable);
        }
        // The error goes to both the broadcast and analytics, mirroring handleSuccess.
        intentBroadcaster.broadcastEligibleOrdersError(error);
        analyticsManager.eligibleOrdersError(orderIds, error);
    }
}
