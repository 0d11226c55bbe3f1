package com.zalmelix.android.restapi.service.data.cart;

/**
 * Slot types as the cart's slot info names them.
 */
public enum SLOT_TYPE {
    EXPRESS("EXPRESS");

    private final String type;

    SLOT_TYPE(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
