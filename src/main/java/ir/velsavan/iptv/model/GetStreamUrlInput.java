/*
 * Holds a stream id and a stream type, both strings; the two-argument constructor sets them in
 * that order.
 */
package ir.velsavan.iptv.model;

public class GetStreamUrlInput {
    public String stream_id;
    public String stream_type;

    public GetStreamUrlInput() {
    }

    public GetStreamUrlInput(String stream_id, String stream_type) {
        this.stream_id = stream_id;
        this.stream_type = stream_type;
    }
}
