/*
 * Names a chat to report, together with an int report_type code.
 */
package ir.velsavan.iptv.model;

public class ReportChatInput {
    public String chat_id;
    public int report_type;
}
