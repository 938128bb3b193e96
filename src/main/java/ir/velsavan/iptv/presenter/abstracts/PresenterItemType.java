/*
 * Lists every kind of row a presenter can draw. PresenterAdapter uses a constant's ordinal as the
 * RecyclerView view type and turns it back into the constant when it creates holders. Ordinals
 * follow declaration order, so inserting or reordering constants changes every later number. The
 * two conversions must therefore use the same order, and any stored ordinals must match it.
 */
package ir.velsavan.iptv.presenter.abstracts;

public enum PresenterItemType {
    nothing,
    vod,
    aod,
    tv_episode,
    virtualChannelDet,
    virtualChannelAbs,
    question,
    selection,
    VChannelItemAbs,
    ImageUpload,
    imageNameTime,
    post,
    vChannelItemSurvay,
    vChannelItemPost,
    comment,
    vChannelItemUGC,
    simpleEditText,
    vChannelItemForecast,
    course,
    session,
    section,
    ChatUser,
    Button,
    ChatMessageText,
    time,
    ChatMessageImage,
    ChatDate,
    Contact,
    ContactHeader,
    ChatMessageVoice,
    ChatMessageVideo,
    Media,
    ChatMessageFile,
    RecyclerViewList,
    Operator,
    Banner,
    ScrollViewList,
    RecyclerViewGrid,
    StreamUrlInput,
    VodDet,
    PlayerPresenterItem,
    ImageObject,
    CommentForPost,
    courseDet,
    AodDet,
    serviceItem,
    tv_channel,
    ratingDetail,
    selectable,
    simpleTextView,
    clubHeader,
    clubSettingItem,
    phoneBook,
    loadMore,
    ChatMessageEvent,
    InstaProfileHeader,
    InstaPost,
    gameObject, matchStatistics, matchEvent, matchObject, matchTwoPlayer, itemLink, matchNews, newsHighlight, news, searchTitle, newsAdver, newsEvent, newsCategory, line, jjMatch, jjTableRow, title, jjTeam, GajCourseObject, GajTableRowObject, instaComment, instaProfile, instaNotif, instaNotifLikeComment
    , instaNotifLikePost, instaNotifCommentPost, instaNotifFollowing, instaNotifRequest, SendingPostInsta, activeSession, instaNotifYouFollowing, instaNotifUnKnow, instaNotifCommentReply, instaAddProfile, mplCharge, botTextImageBig, botTextImageThumb, botTextOnly, botBigImageOnly, instaNotifSale, instaNotifPurchase, instaSaleNotificationObject, instaPurchaseNotificationObject, app, appDet, instaHashTag;


    /**
     * values() returns a fresh array on each call, so caching it once avoids that copy on every
     * lookup.
     */
    public final static PresenterItemType values[] = values();

    /**
     * Overloads the built-in valueOf(String) to convert an ordinal back, for example 1 returns
     * vod; a negative value or one past the last constant throws ArrayIndexOutOfBoundsException.
     */
    public static PresenterItemType valueOf(int value) {
        return values[value];
    }



}
