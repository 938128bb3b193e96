/*
 * Declares InputObject, a class with no members of its own, in the messenger model package.
 */
package ir.velsavan.iptv.messanger.model;

public class InputObject {
}
