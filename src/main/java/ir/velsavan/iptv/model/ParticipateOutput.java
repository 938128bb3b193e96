/*
 * Response reporting whether the registration succeeded, through result.is_registered.
 */
package ir.velsavan.iptv.model;

public class ParticipateOutput {
    public ResultObject result;

    public static class ResultObject {
        public boolean is_registered;
    }
}
