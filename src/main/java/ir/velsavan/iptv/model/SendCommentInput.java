/*
 * Comment request made of an item type and id, a star rating held as text, and a message. The
 * single constructor sets all four.
 */
package ir.velsavan.iptv.model;

public class SendCommentInput {
    public String type;
    public String id;
    public String star;
    public String message;

    public SendCommentInput(String type, String id, String star, String message) {
        this.type = type;
        this.id = id;
        this.star = star;
        this.message = message;
    }
}
