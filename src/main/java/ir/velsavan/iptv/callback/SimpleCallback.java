/*
 * Reports an asynchronous outcome that carries no value: success or failure.
 */
package ir.velsavan.iptv.callback;

public interface SimpleCallback {
    void onSuccess();

    void onFailure();
}
