/*
 * Card holder that can only be built through the create factory, because the constructor is
 * private. create fills the type, number, holder name, billing address id, expiry and nickname.
 * The start date, issue number, isDefault, the pp fields, keyId and phase stay at their defaults
 * until they are set directly on the public fields.
 */
package com.zalmelix.android.restapi.service.data;

public final class CreditCard {
    public static CreditCard create(CreditCardsListResponse.CreditCardType type,
                                    String cardNumber,
                                    String cardHolderName,
                                    String billingAddressId,
                                    int expiryMonth,
                                    int expiryYear,
                                    String cardNick) {
        final CreditCard cc = new CreditCard();

        cc.type = type;
        cc.cardNumber = cardNumber;
        cc.cardHolderName = cardHolderName;
        cc.billingAddressId = billingAddressId;

        // Expiry values are stored as given; nothing here checks the month range or the year
        // format.
        cc.expiryMonth = expiryMonth;
        cc.expiryYear = expiryYear;

        cc.cardNick = cardNick;

        return cc;
    }

    private CreditCard(){
        // empty
    }

    public boolean isDefault;

    public String cardNick;

    public CreditCardsListResponse.CreditCardType type;
    public String cardNumber;
    public String cardHolderName;

    public int startMonth;
    public int startYear;
    public String issueNumber;

    public int expiryMonth;
    public int expiryYear;

    public String ppEncryptedCC;
    public String ppEncryptedCvv;
    public String ppIntegrityCheck;
    public String keyId;
    public String phase;
    public String billingAddressId;
}
