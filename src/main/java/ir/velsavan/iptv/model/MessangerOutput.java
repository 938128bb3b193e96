/*
 * Generic response envelope: an overall status, an optional detailed status, and a typed data
 * payload.
 */
package ir.velsavan.iptv.model;

public class MessangerOutput<T> {
    public EnumStatus status;
    public EnumStatusDet status_det;
    public T data;

    public enum EnumStatus {
        OK, ERROR_ACTION
    }

    public enum EnumStatusDet {
        /**
         * Detailed reasons, such as an invalid input or an expired code.
         */
        INVALID_INPUT, SERVER_ERROR, CODE_IS_USED, CODE_IS_EXPIRED, USERNAME_NOT_EXIST
    }
}
