package ir.velsavan.iptv.model;

/**
 * A new feed post, sent once its file is uploaded. rnd also keys the upload draft.
 */
public class InstaAddPostInput {
    public String profile_id;
    public String caption;
    public InstaPostObject.FileTypeEnum post_type;
    public String file_id;
    public String hash_file_receive;
    public int width;
    public int height;
    public int rnd;
}
