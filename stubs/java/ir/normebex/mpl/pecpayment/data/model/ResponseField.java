package ir.normebex.mpl.pecpayment.data.model;

/**
 * Stand-in for the payment gateway library's result field (the library is not served here).
 */
public class ResponseField {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
