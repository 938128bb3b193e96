/*
 * Holds an exist flag, a TypeEnum of User or Channel, and a ChatUserObject.
 */
package ir.velsavan.iptv.model;

public class GetByUsernameOutput {
    public enum TypeEnum {
        User, Channel
    }

    public boolean exist;
    public TypeEnum type;
    public ChatUserObject channel;
}
