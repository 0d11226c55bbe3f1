// Stand-in for the Cardinal Commerce 3-D Secure 2 SDK (com.cardinalcommerce:cardinalmobilesdk, not served here).
// Plain stand-in: 3-D Secure 2 authentication is not available, so init and cca_continue answer with an ERROR
// ValidateResponse and never pass a challenge.
package com.cardinalcommerce.cardinalmobilesdk;

import android.app.Activity;
import android.content.Context;

import com.cardinalcommerce.cardinalmobilesdk.models.CardinalActionCode;
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalValidateReceiver;

public class Cardinal {

    /** Error number given with every answer of this stand-in. */
    public static final int ERROR_NOT_AVAILABLE = 10000;
    private static final String NOT_AVAILABLE = "3-D Secure 2 SDK not available in this build";

    private static final Cardinal INSTANCE = new Cardinal();

    private CardinalConfigurationParameters parameters;

    public static Cardinal getInstance() {
        return INSTANCE;
    }

    public void configure(Context context, CardinalConfigurationParameters parameters) {
        this.parameters = parameters;
    }

    public void init(String serverJwt, CardinalInitService service) {
        service.onValidated(new ValidateResponse(CardinalActionCode.ERROR, ERROR_NOT_AVAILABLE, NOT_AVAILABLE), null);
    }

    public void cca_continue(String transactionId, String payload, Activity activity,
            CardinalValidateReceiver receiver) {
        receiver.onValidated(activity,
                new ValidateResponse(CardinalActionCode.ERROR, ERROR_NOT_AVAILABLE, NOT_AVAILABLE), null);
    }
}
