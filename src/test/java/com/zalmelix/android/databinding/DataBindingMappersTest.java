package com.zalmelix.android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import org.robolectric.RuntimeEnvironment;

import com.zalmelix.android.R;
import com.zalmelix.android.designlibrary.databinding.ViewActionButtonBinding;
import com.zalmelix.android.orders.databinding.ViewOlderOrderListHeaderBinding;
import com.zalmelix.android.singleprofile.databinding.FragmentUpdateTncBinding;
import com.zalmelix.android.singleprofile.features.tnc.model.TnCModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The merged data-binding mapper finds each module's generated binding for its layout, and the
 * binding writes its variables into the views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBindingMappersTest {

    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    private <T extends ViewDataBinding> T inflate(int layout) {
        return DataBindingUtil.inflate(inflater, layout, new FrameLayout(inflater.getContext()), true);
    }

    @Test
    public void eachModuleInflatesItsBindingAndBindsAValue() {
        // app and base.core: the loading page hides when isVisible is false
        ViewDataBinding loading = inflate(R.layout.asda_loading_page);
        assertTrue(loading.setVariable(com.zalmelix.android.BR.isVisible, false));
        loading.executePendingBindings();
        assertEquals(View.GONE, loading.getRoot().findViewById(R.id.loading_page).getVisibility());
        // orders includes the same page as base.core's binding: the app's answers as both
        com.zalmelix.android.orders.databinding.OrderListLayoutBinding orders = inflate(R.layout.order_list_layout);
        orders.loadingPage.setIsVisible(false);
        orders.executePendingBindings();
        assertEquals(View.GONE, orders.loadingPage.getRoot().getVisibility());

        // three_ds and payment map the same layout; the merged mapper answers with payment's, and
        // three_ds's own mapper binds its copy
        ViewDataBinding payment = inflate(R.layout.three_ds_loading);
        assertTrue(payment instanceof com.zalmelix.android.payment.databinding.ThreeDsLoadingBinding);
        View view = inflater.inflate(R.layout.three_ds_loading, null);
        com.zalmelix.android.three_ds.databinding.ThreeDsLoadingBinding threeDs =
                (com.zalmelix.android.three_ds.databinding.ThreeDsLoadingBinding)
                        new com.zalmelix.android.three_ds.DataBinderMapperImpl()
                                .getDataBinder(null, view, R.layout.three_ds_loading);
        threeDs.setIsVisible(false);
        threeDs.executePendingBindings();
        assertEquals(View.GONE, view.findViewById(R.id.loading_page).getVisibility());

        // orders: the contact-us listener is set on its text
        ViewOlderOrderListHeaderBinding header = inflate(R.layout.view_older_order_list_header);
        AtomicBoolean clicked = new AtomicBoolean();
        header.setContactUsClick(v -> clicked.set(true));
        header.executePendingBindings();
        header.tvContactUs.performClick();
        assertTrue(clicked.get());

        // singleprofile: an error message shows, and no postcode field without showPostCode
        FragmentUpdateTncBinding tnc = inflate(R.layout.fragment_update_tnc);
        tnc.setTncModel(new TnCModel(0, false, "Postcode not found"));
        tnc.executePendingBindings();
        assertEquals("Postcode not found", tnc.dialogErrorTv.getText().toString());
        assertEquals(View.VISIBLE, tnc.dialogErrorTv.getVisibility());
        assertEquals(View.GONE, tnc.dialogTncPostcodeEt.getVisibility());

        // slots and the app both map the check-in card: the app's answers, slots's own mapper binds its copy
        assertTrue(inflate(R.layout.cc_check_in) instanceof CcCheckInBinding);
        View card = inflater.inflate(R.layout.cc_check_in, null);
        assertTrue(new com.zalmelix.android.slots.DataBinderMapperImpl().getDataBinder(null, card, R.layout.cc_check_in)
                instanceof com.zalmelix.android.slots.databinding.CcCheckInBinding);

        // designlibrary, cxo and product.ui: their layouts inflate to their bindings
        assertTrue(inflate(R.layout.view_action_button) instanceof ViewActionButtonBinding);
        assertTrue(inflate(R.layout.cxo_timeline_text_layout)
                instanceof com.zalmelix.android.cxo.databinding.CxoTimelineTextLayoutBinding);
        assertTrue(inflate(R.layout.clothing_size_guide_activity)
                instanceof com.zalmelix.android.product.ui.databinding.ClothingSizeGuideActivityBinding);
    }
}
