package ir.normebex.mpl.pecpayment.data.model;

/**
 * Stand-in for the payment gateway library's saved card (the library is not served here).
 */
public class SavedCard {
    private String displayNumber;
    private String cardNumber;

    public String getDisplayNumber() {
        return displayNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
