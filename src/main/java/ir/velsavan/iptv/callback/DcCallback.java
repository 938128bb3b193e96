/*
 * Reports an asynchronous outcome: a string value on success, nothing on failure.
 */
package ir.velsavan.iptv.callback;

public interface DcCallback {
    void onSuccess(String value);

    void onFailure();
}
