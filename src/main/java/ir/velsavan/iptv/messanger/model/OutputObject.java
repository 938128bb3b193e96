/*
 * A result object whose status code starts as STATUS_OK until a caller sets STATUS_FAILD.
 */
package ir.velsavan.iptv.messanger.model;

public class OutputObject {
    public static int STATUS_FAILD = 0;
    public static int STATUS_OK = 1;
    public int status = STATUS_OK;
}
