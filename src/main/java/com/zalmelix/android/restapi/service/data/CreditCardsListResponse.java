/*
 * Lists the available card types along with the PCI page URLs and an enrolment flag.
 * CreditCardType has matching equals and hashCode, so it can serve as a key in hash-based
 * collections.
 */
package com.zalmelix.android.restapi.service.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class CreditCardsListResponse extends AsdaResponse {

    public static class CreditCardType {
        public String cardtypeid;
        public String cardtype;

        public int cardIcon;

        public CreditCardType() {
        }

        public CreditCardType(final String name, final String value, final int icon) {
            // The name argument is stored in cardtypeid, which getValue returns, and the value
            // argument in cardtype, which getName returns.
            cardtypeid = name;
            cardtype = value;

            cardIcon = icon;
        }

        public String getName() {
            return cardtype;
        }

        public String getValue() {
            return cardtypeid;
        }

        @Override
        public String toString() {
            // Never returns null, so a missing label shows as empty text.
            return (cardtype == null) ? "" : cardtype;
        }

        @Override
        public boolean equals(Object o) {
            // cardIcon is ignored, so two types with the same id and label are equal even when
            // their icons differ.
            if (o == null || getClass() != o.getClass()) return false;

            CreditCardType that = (CreditCardType) o;

            if (cardtypeid == null) {
                if (that.cardtypeid != null) return false;
            } else if (!cardtypeid.equals(that.cardtypeid)) return false;

            if (cardtype == null) {
                if (that.cardtype != null) return false;
            } else if (!cardtype.equals(that.cardtype)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Only cardtypeid is hashed, which stays consistent with equals because equal objects
            // share the same cardtypeid.
            return (cardtypeid != null) ? cardtypeid.hashCode() : 0;
        }
    }

    public CreditCardType[] creditcards;

    @JsonProperty("pciURL")
    public String pciUrl;

    @JsonProperty("PciSuccessURL")
    public String pciSuccessUrl;

    @JsonProperty("PciFailureURL")
    public String pciFailureUrl;

    public boolean isPPEnrollEnabled;
}
