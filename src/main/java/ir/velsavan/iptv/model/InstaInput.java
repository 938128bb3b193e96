/*
 * Adds no fields to InputObject, so only inherited state goes with it.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaInput extends InputObject {
}
