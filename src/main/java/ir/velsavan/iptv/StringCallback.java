/*
 * Callback that receives a text result.
 */
package ir.velsavan.iptv;

public interface StringCallback {
    void onTextResult(String text);
}
