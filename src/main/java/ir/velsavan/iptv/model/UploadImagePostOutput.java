/*
 * Declares no fields or methods, so an instance carries no data.
 */
package ir.velsavan.iptv.model;

public class UploadImagePostOutput {
}
