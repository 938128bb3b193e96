/*
 * Maps each PresenterItemType to the ItemPresenter that draws it, building every presenter with
 * one Context. getInstance hands out a factory tied to a context and builds a new one, with an
 * empty cache, when a different context is passed. getPresenter serves presenters from that cache
 * and fills it through createPresenter on a miss. Several types share a presenter class, but each
 * type still gets its own instance in the cache.
 */
package ir.velsavan.iptv.presenter;

import android.content.Context;

import java.util.HashMap;

import ir.velsavan.iptv.BotSmallImagePresenter;
import ir.velsavan.iptv.BotTextPresenter;
import ir.velsavan.iptv.ChatDatePresenter;
import ir.velsavan.iptv.ChatEventPresenter;
import ir.velsavan.iptv.ChatUserPresenter;
import ir.velsavan.iptv.ContactHeaderPresenter;
import ir.velsavan.iptv.ContactPresenter2;
import ir.velsavan.iptv.SectionPresenter;
import ir.velsavan.iptv.cells.ActiveSessionPresenter;
import ir.velsavan.iptv.cells.AodPresenter;
import ir.velsavan.iptv.cells.AppAbsPresenter;
import ir.velsavan.iptv.cells.AppDetailPresenter;
import ir.velsavan.iptv.cells.BannerPresenter;
import ir.velsavan.iptv.cells.ButtonPresenter;
import ir.velsavan.iptv.cells.ChannelItemPresenter;
import ir.velsavan.iptv.cells.ClubHeaderPresenter;
import ir.velsavan.iptv.cells.ClubSettingPresenter;
import ir.velsavan.iptv.cells.CourseAdapter;
import ir.velsavan.iptv.cells.DatesPresenter;
import ir.velsavan.iptv.cells.EditTextBuilder;
import ir.velsavan.iptv.cells.ImageListPresenter;
import ir.velsavan.iptv.cells.ImagePresenter;
import ir.velsavan.iptv.cells.InstaHashTagCell;
import ir.velsavan.iptv.cells.InstaNewEventPresenter;
import ir.velsavan.iptv.cells.InstaPostPresenter2;
import ir.velsavan.iptv.cells.InstaProfileCell;
import ir.velsavan.iptv.cells.LoadMorePresenter;
import ir.velsavan.iptv.cells.Match2PlayerPresenter;
import ir.velsavan.iptv.cells.MatchCompactPresenter;
import ir.velsavan.iptv.cells.MatchEventPresenter;
import ir.velsavan.iptv.cells.MatchNewsPresenter2;
import ir.velsavan.iptv.cells.NewsBodyPresenter;
import ir.velsavan.iptv.cells.PercentageEditTextPresenter;
import ir.velsavan.iptv.cells.PurchaseNotificationPresenter;
import ir.velsavan.iptv.cells.QuestionPresenter;
import ir.velsavan.iptv.cells.RatingCommentAdapter;
import ir.velsavan.iptv.cells.RatingDetailPresenter;
import ir.velsavan.iptv.cells.SaleNotificationPresenter;
import ir.velsavan.iptv.cells.SelectionPresenter;
import ir.velsavan.iptv.cells.StatisticsPresenter;
import ir.velsavan.iptv.cells.TableRowPresenter;
import ir.velsavan.iptv.cells.TextItemBuilder;
import ir.velsavan.iptv.cells.TvChannelPresenter;
import ir.velsavan.iptv.cells.TvEpisodePresenter;
import ir.velsavan.iptv.cells.UploadingPostPresenter;
import ir.velsavan.iptv.cells.VirtualChannelAbsPresenter;
import ir.velsavan.iptv.cells.VirtualChannelHeaderPresenter;
import ir.velsavan.iptv.cells.VodCellPresenter;
import ir.velsavan.iptv.cells.VodDetDescriptionPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * The app-wide item type to presenter mapping. getPresenter keeps one presenter per type;
 * createPresenter makes a new one. Types without a presenter give null.
 */
public class DefaultPresenterFactory extends PresenterFactory {
    /**
     * The factory last handed out by getInstance; it is replaced, along with its cached
     * presenters, whenever another context is passed.
     */
    private static DefaultPresenterFactory instance;

    /**
     * Given to every presenter this factory builds, so cached presenters hold this context for the
     * factory's lifetime.
     */
    private final Context context;
    /**
     * Holds at most one presenter per type for this factory. A type that maps to null is stored as
     * null, which get cannot tell apart from a miss.
     */
    private final HashMap<PresenterItemType, ItemPresenter> presenters = new HashMap<>();

    public DefaultPresenterFactory(Context context) {
        this.context = context;
    }

    /**
     * Contexts are compared by reference. Passing the same activity returns the cached factory; a
     * different object, even another instance of the same activity class, yields a fresh factory
     * and drops the previous cache.
     */
    public static DefaultPresenterFactory getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new DefaultPresenterFactory(context);
        }
        return instance;
    }

    @Override
    public ItemPresenter getPresenter(PresenterItemType presenterItemType) {
        // A miss and a type mapped to null look the same here. For a type with no case,
        // createPresenter runs on every call, stores null and returns null.
        ItemPresenter presenter = presenters.get(presenterItemType);
        if (presenter == null) {
            presenter = createPresenter(presenterItemType);
            presenters.put(presenterItemType, presenter);
        }
        return presenter;
    }

    /**
     * Always builds a new presenter and never touches the cache; getPresenter calls it on a miss.
     * Switching on a null type throws a NullPointerException.
     */
    public ItemPresenter createPresenter(PresenterItemType presenterItemType) {
        switch (presenterItemType) {
            case vod:
                return new VodCellPresenter(context);
            case aod:
                return new AodPresenter(context);
            case VodDet:
                return new VodDetDescriptionPresenter(context);
            case tv_channel:
                return new TvChannelPresenter(context);
            case tv_episode:
                return new TvEpisodePresenter(context);
            case virtualChannelDet:
                return new VirtualChannelHeaderPresenter(context);
            case virtualChannelAbs:
                return new VirtualChannelAbsPresenter(context);
            case VChannelItemAbs:
                return new ChannelItemPresenter(context);
            // Grouped labels share a presenter class: question and vChannelItemSurvay both give a
            // QuestionPresenter, but getPresenter keeps a separate instance for each.
            case question:
            case vChannelItemSurvay:
                return new QuestionPresenter(context);
            case selection:
                return new SelectionPresenter(context);
            case course:
                return new CourseAdapter(context);
            case news:
                return new NewsBodyPresenter(context);
            case section:
                return new SectionPresenter(context);
            case Banner:
                return new BannerPresenter(context);
            case ImageObject:
                return new ImagePresenter(context);
            case RecyclerViewList:
                return new DatesPresenter(context);
            case ScrollViewList:
                return new ImageListPresenter(context);
            case Button:
                return new ButtonPresenter(context);
            // These five types are all drawn by TextItemBuilder.
            case simpleTextView:
            case time:
            case itemLink:
            case Operator:
            case mplCharge:
                return new TextItemBuilder(context);
            case simpleEditText:
                return new EditTextBuilder(context);
            case loadMore:
                return new LoadMorePresenter(context);
            case ChatUser:
                return new ChatUserPresenter(context);
            case ChatDate:
                return new ChatDatePresenter(context);
            case ChatMessageEvent:
                return new ChatEventPresenter(context);
            case Contact:
                return new ContactPresenter2(context);
            case ContactHeader:
                return new ContactHeaderPresenter(context);
            case activeSession:
                return new ActiveSessionPresenter(context);
            case botTextImageThumb:
                return new BotSmallImagePresenter(context);
            case botTextOnly:
                return new BotTextPresenter(context);
            case app:
                return new AppAbsPresenter(context);
            case appDet:
                return new AppDetailPresenter(context);
            case comment:
                return new RatingCommentAdapter(context);
            case ratingDetail:
                return new RatingDetailPresenter(context);
            case clubHeader:
                return new ClubHeaderPresenter(context);
            case clubSettingItem:
                return new ClubSettingPresenter(context);
            case gameObject:
                return new MatchCompactPresenter(context);
            case matchStatistics:
                return new StatisticsPresenter(context);
            case matchEvent:
                return new MatchEventPresenter(context);
            case matchTwoPlayer:
                return new Match2PlayerPresenter(context);
            case matchNews:
                return new MatchNewsPresenter2(context);
            case GajCourseObject:
                return new PercentageEditTextPresenter(context);
            case GajTableRowObject:
                return new TableRowPresenter(context);
            case InstaPost:
                return new InstaPostPresenter2(context);
            case SendingPostInsta:
                return new UploadingPostPresenter(context);
            case instaProfile:
                return new InstaProfileCell(context);
            case instaHashTag:
                return new InstaHashTagCell(context);
            // The nine notification types here share InstaNewEventPresenter; the sale and purchase
            // notification objects below have presenters of their own.
            case instaNotifLikeComment:
            case instaNotifLikePost:
            case instaNotifCommentPost:
            case instaNotifCommentReply:
            case instaNotifFollowing:
            case instaNotifYouFollowing:
            case instaNotifRequest:
            case instaNotifSale:
            case instaNotifPurchase:
                return new InstaNewEventPresenter(context);
            case instaSaleNotificationObject:
                return new SaleNotificationPresenter(context);
            case instaPurchaseNotificationObject:
                return new PurchaseNotificationPresenter(context);
            // Any type without a case gets no presenter, and callers receive null.
            default:
                return null;
        }
    }
}
