/*
 * Holds three string maps, API, socket and storage, plus a default_apis array.
 */
package ir.velsavan.iptv.model;

import java.util.Map;

public class DcsObject {
    public Map<String, String> API;
    public Map<String, String> socket;
    public Map<String, String> storage;
    public String[] default_apis;
}
