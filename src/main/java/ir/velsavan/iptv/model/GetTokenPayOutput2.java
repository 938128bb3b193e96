/*
 * Empty class that declares no fields or methods, so its instances carry nothing.
 */
package ir.velsavan.iptv.model;

public class GetTokenPayOutput2 {
}
