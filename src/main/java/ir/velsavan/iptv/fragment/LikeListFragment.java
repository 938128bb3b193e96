package ir.velsavan.iptv.fragment;

import ir.velsavan.iptv.enums.EnumContentType;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.TagObject;

/**
 * Opened from a channel comment's reply button: the comment tag list under that object, the only
 * list the channel server keeps per object.
 */
public class LikeListFragment extends CommentRepliesFragment {

    public LikeListFragment(String id, EnumContentType type) {
        super(new ListInput(new TagObject()));
        listInput.tagObject.type = TagObject.TagType.comment;
        listInput.tagObject.id = id;
        listInput.parentId = id;
        showComposer = false;
    }
}
