package ir.velsavan.iptv.model;

public class GetMessagesInput {
    public String chat_id;
    public Long min_id;
    public Long max_id;
    // page size when the caller sets none
    public int limit = 20;

    public GetMessagesInput() {
    }

    public GetMessagesInput(String chat_id) {
        this.chat_id = chat_id;
    }
}
