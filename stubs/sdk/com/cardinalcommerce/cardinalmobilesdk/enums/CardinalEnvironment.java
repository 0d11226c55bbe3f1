// Stand-in for the Cardinal Commerce 3-D Secure 2 SDK's environment (not served here).
package com.cardinalcommerce.cardinalmobilesdk.enums;

public enum CardinalEnvironment {
    STAGING,
    PRODUCTION
}
