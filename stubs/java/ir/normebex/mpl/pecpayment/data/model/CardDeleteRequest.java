package ir.normebex.mpl.pecpayment.data.model;

/**
 * Stand-in for the payment gateway library's card delete request (the library is not served
 * here): the card id goes out as the card number and the reference id as the token.
 */
public class CardDeleteRequest {
    private String cardId;
    private String referenceId;
    private int position;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getToken() {
        return referenceId;
    }

    public String getCardNumber() {
        return cardId;
    }

    public int getCardPosition() {
        return position;
    }
}
