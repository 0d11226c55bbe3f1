/*
 * Dagger component that builds the SDK's object graph from LibModule and RestModule. It provides
 * field injection for the SDK entry point, use cases, broadcast receivers, the location service
 * and the SDK activities. Each inject method fills the @Inject fields of the instance passed in,
 * so a class must be injected before it reads those fields.
 */
package com.miroro.checkinsdk.di

import com.miroro.checkinsdk.CheckInSdk
import com.miroro.checkinsdk.checkin.CheckInRequestUseCase
import com.miroro.checkinsdk.checkin.TimeoutAlarmReceiver
import com.miroro.checkinsdk.eligibility.EligibleOrdersBroadcastReceiver
import com.miroro.checkinsdk.eta.EtaBroadcastReceiver
import com.miroro.checkinsdk.init.InitUseCase
import com.miroro.checkinsdk.location.LocationReceiver
import com.miroro.checkinsdk.location.LocationService
import com.miroro.checkinsdk.location.LocationServicesActivity
import com.miroro.checkinsdk.permission.PermissionActivity
import com.miroro.checkinsdk.rest.di.RestModule
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [LibModule::class, RestModule::class])
interface LibComponent {

    fun inject(checkInSdk: CheckInSdk)

    fun inject(checkInRequestUseCase: CheckInRequestUseCase)

    fun inject(timeoutAlarmReceiver: TimeoutAlarmReceiver)

    fun inject(eligibleOrdersBroadcastReceiver: EligibleOrdersBroadcastReceiver)

    fun inject(etaBroadcastReceiver: EtaBroadcastReceiver)

    fun inject(initUseCase: InitUseCase)

    fun inject(locationReceiver: LocationReceiver)

    fun inject(locationService: LocationService)

    fun inject(locationServicesActivity: LocationServicesActivity)

    fun inject(permissionActivity: PermissionActivity)

}
