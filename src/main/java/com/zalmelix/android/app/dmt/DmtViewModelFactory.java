/*
 * Supplies DmtViewModel instances to the lifecycle ViewModelProvider, passing each one the service
 * the factory was built with.
 */
package com.zalmelix.android.app.dmt;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zalmelix.android.restapi.service.base.IAsdaService;

public class DmtViewModelFactory implements ViewModelProvider.Factory {
    private final IAsdaService mAsdaService;


    public DmtViewModelFactory(IAsdaService asdaService) {
        this.mAsdaService = asdaService;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also accepts a supertype such as ViewModel itself; any other class is
        // rejected with IllegalArgumentException.
        if (modelClass.isAssignableFrom(DmtViewModel.class)) {
            //noinspection unchecked
            return (T) new DmtViewModel(mAsdaService);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }

}
