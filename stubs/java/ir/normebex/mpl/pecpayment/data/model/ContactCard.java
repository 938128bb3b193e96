package ir.normebex.mpl.pecpayment.data.model;

/**
 * Stand-in for the payment gateway library's contact card (the library is not served here).
 */
public class ContactCard {
    private String displayNumber;
    private String cardNumber;
    private String ownerName;
    private String cardId;

    public String getDisplayNumber() {
        return displayNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getCardId() {
        return cardId;
    }
}
