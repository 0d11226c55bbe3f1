// Stand-in for the Cardinal Commerce 3-D Secure 2 SDK's challenge UI type (not served here).
package com.cardinalcommerce.cardinalmobilesdk.enums;

public enum CardinalUiType {
    NATIVE,
    HTML,
    BOTH
}
