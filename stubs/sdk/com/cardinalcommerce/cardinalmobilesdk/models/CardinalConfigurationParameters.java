// Stand-in for the Cardinal Commerce 3-D Secure 2 SDK's configuration (not served here).
package com.cardinalcommerce.cardinalmobilesdk.models;

import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalEnvironment;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalUiType;

/**
 * Keeps an environment, STAGING by default, and a write-only UI type.
 */
public class CardinalConfigurationParameters {

    private CardinalEnvironment environment = CardinalEnvironment.STAGING;
    private CardinalUiType uiType = CardinalUiType.BOTH;

    public CardinalEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(CardinalEnvironment environment) {
        this.environment = environment;
    }

    public void setUiType(CardinalUiType uiType) {
        this.uiType = uiType;
    }
}
