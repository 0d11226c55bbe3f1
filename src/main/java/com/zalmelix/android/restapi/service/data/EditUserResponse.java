/*
 * Carries a user's title, first and last name, and email alongside the base response fields.
 */
package com.zalmelix.android.restapi.service.data;

public final class EditUserResponse extends AsdaResponse {
    public String title;
    public String firstName;
    public String lastName;
    public String email;
}
