/*
 * A message for a chat: text, an optional inline file and bot aux data.
 */
package ir.velsavan.iptv.model;

public class SendMessageInput {
    public String chat_id;
    public String text;
    public FileInlineObject file_inline;
    /**
     * A boxed Long, so it can be null, unlike the primitive fields.
     */
    public Long reply_to_message_id;
    public int rnd;
    public BotAuxDataObject aux_data;
    public boolean isSendAfterUpload;
}
