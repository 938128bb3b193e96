/*
 * Describes one list request. itemType picks the source, and the remaining fields carry paging
 * limits, cursor ids, sort, and the filter that the chosen type needs. Most fields apply only to
 * some item types and stay null or 0 otherwise. The constructors set itemType together with its
 * source object.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;
import java.util.HashSet;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * Says which list ListItemLoader loads, with the paging and filter values of the request.
 */
public class ListInput {
    public ItemType itemType;
    public String title;
    /**
     * Page size; it defaults to 10 unless the caller changes it.
     */
    public int limit = 10;
    /**
     * Index and id cursors for paging; which of them a load uses depends on itemType.
     */
    public int first_index;
    public int last_index;
    public String max_id;
    public String min_id;
    public String start_id;
    public InstaGetListInput.SortEnum sort;

    /**
     * Used only by the array type, which delivers these items as they are.
     */
    public ArrayList<? extends PresenterItem> arrayList;
    public TagObject tagObject;
    public BotSelectionListInput botSelectionListInput;
    public JJGetGroupsTabsOutput.TabObject jjTabObject;
    /**
     * A flag read as a request to load from local data.
     */
    public boolean isForceLoadLoacly;

    public InstaProfileObject profileObject;
    public String target_profile_id;
    public String post_id;
    public String post_profile_id;
    public String comment_id;
    public String content;

    public String categoryId;
    public String payListName;
    public String payListTargetMobile;
    public String parentId;
    /**
     * Created empty per request, so a fresh ListInput starts with no liked items.
     */
    public HashSet<String> likedItems = new HashSet<>();

    public enum ItemType {
        array, tag, botSelection, contact, chatUser, chatMessage, channelMessages, media,
        jjMatch, newestNews, mostVisitedNews, payItem,
        instaRecentPost, instaProfilePost, instaMyProfilePost, instaMyBookmarkedPost, instaHashTagPost,
        instaRelatedPost, instaComment, instaReply, instaTopProfiles, instaSuggestedProfiles,
        instaMyProfiles, instaFollowers, instaFollowing, instaFollowRequest, instaPostLikeProfile,
        instaCommentLikeProfile, instaNewEvents, instaSaleNotif, instaPurchaseNotif, instaPostSale
    }

    public static class BotSelectionListInput {
        public String chatId;
        public String selectionId;
        public String apiUrl;
        public String searchText;
    }

    /**
     * Every other field keeps its default: limit 10, indices 0, ids and filters null.
     */
    public ListInput(ItemType itemType) {
        this.itemType = itemType;
    }

    /**
     * A fixed list, delivered whole as the first page.
     */
    public ListInput(ArrayList<? extends PresenterItem> arrayList) {
        this.itemType = ItemType.array;
        this.arrayList = arrayList;
        // Gives the array form a non-null tagObject, unlike the ItemType constructor.
        this.tagObject = new TagObject();
    }

    /**
     * Tag form; the given tagObject is stored as passed and may be null.
     */
    public ListInput(TagObject tagObject) {
        this.itemType = ItemType.tag;
        this.tagObject = tagObject;
    }
}
