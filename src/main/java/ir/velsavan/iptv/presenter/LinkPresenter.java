/*
 * Turns user actions into navigation. A tapped row, a Link, a username, a hashtag, a file or an
 * address becomes either a screen pushed through ApplicationLoader.applicationActivity or an
 * Intent started from the application context. Username lookups go through the messenger ApiClient
 * and the Lookup helper, while the news categories and one's own page use the network ApiClient.
 * In these cases the screen, or the news category cells, appear only when the answer arrives.
 * Screens are pushed through present, which does nothing when no activity is attached, and every
 * outside Intent except sharing goes through start.
 */
package ir.velsavan.iptv.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.NewsCategoryView;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.dialogs.ProgressDialog;
import ir.velsavan.iptv.fragment.AppDetailFragment;
import ir.velsavan.iptv.fragment.ContentDetailFragment;
import ir.velsavan.iptv.fragment.CreateProfileFragment;
import ir.velsavan.iptv.fragment.EpgFragment;
import ir.velsavan.iptv.fragment.EstimateRankFragment;
import ir.velsavan.iptv.fragment.GuestInviteFragment;
import ir.velsavan.iptv.fragment.HashTagFragment;
import ir.velsavan.iptv.fragment.InstaContactFragment;
import ir.velsavan.iptv.fragment.KhnClubFragment;
import ir.velsavan.iptv.fragment.ListItemsFragment;
import ir.velsavan.iptv.fragment.NewsDetailFragment;
import ir.velsavan.iptv.fragment.ParticipateFragment;
import ir.velsavan.iptv.fragment.PostDetailFragment;
import ir.velsavan.iptv.fragment.PostListFragment2;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.fragment.ProfileFragment2;
import ir.velsavan.iptv.messanger.ChatManager;
import ir.velsavan.iptv.messanger.UserManager;
import ir.velsavan.iptv.model.AppAbsObject;
import ir.velsavan.iptv.model.BannerObjectAbs;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.GetByUsernameInput;
import ir.velsavan.iptv.model.GetByUsernameOutput;
import ir.velsavan.iptv.model.GetMyPageOutput;
import ir.velsavan.iptv.model.GetNewsCategoryListOutput;
import ir.velsavan.iptv.model.InstaIsExistUsernameInput;
import ir.velsavan.iptv.model.InstaIsExistUsernameOutput;
import ir.velsavan.iptv.model.InstaNewEventObject;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.LinkItem;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.NewsCategoryObject;
import ir.velsavan.iptv.model.NewsObject;
import ir.velsavan.iptv.model.TVChannelAbs;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.ui.ActionBar.BaseFragment;
import org.Rubika.ui.ChatActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The app's router: turns a tapped item, a Link, a username or a URL into the screen or the
 * outside action it leads to. Screens are pushed on MainActivity's fragment stack.
 */
public class LinkPresenter {

    public void handleClick(BaseFragment fragment, ItemPresenter.ItemViewHolder holder) {
        // Passes the fragment's own items as the list when it is a PresenterFragment; otherwise it
        // passes null, so no music queue is set.
        handleClick(fragment, holder, fragment instanceof PresenterFragment ? ((PresenterFragment) fragment).items : null);
    }

    /** list: the rows the item was tapped among; its audio rows are the music queue. */
    public void handleClick(BaseFragment fragment, ItemPresenter.ItemViewHolder holder, ArrayList<PresenterItem> list) {
        // Each case casts the item to the class its type implies, so an item whose type and class
        // disagree throws ClassCastException. Types with no case, such as section or comment, do
        // nothing.
        PresenterItem item = holder.item;
        switch (item.getPresenterType()) {
            case ChatUser:
                openChannel((ChatUserObject) item);
                break;
            case Contact:
                present(new ChatActivity(new Bundle(), (UserObject) item, null, null, null));
                break;
            case app:
                present(new AppDetailFragment((AppAbsObject) item));
                break;
            case tv_channel:
                present(new EpgFragment((TVChannelAbs) item));
                break;
            case Banner:
                open(((BannerObjectAbs) item).link);
                break;
            case itemLink:
                open(((LinkItem) item).link);
                break;
            case vod:
                present(new ContentDetailFragment(item, TagObject.TagType.vod_film));
                break;
            case aod:
                ContentDetailFragment audio = new ContentDetailFragment(item, TagObject.TagType.aod_track);
                // With a null list the detail screen keeps whatever list it starts with.
                if (list != null)
                    audio.list = list;
                present(audio);
                break;
            case course:
                present(new ContentDetailFragment(item, TagObject.TagType.course));
                break;
            case tv_episode:
                // a programme of the guide opens the page of the channel it is on
                if (fragment instanceof EpgFragment)
                    present(new ContentDetailFragment(((EpgFragment) fragment).selectedChannel, TagObject.TagType.tv_channel));
                // An episode tapped outside EpgFragment opens nothing.
                break;
            case virtualChannelAbs:
                // false opens the channel's posts without the owner's menu that openMyPage asks
                // for with true.
                present(new PostListFragment2(new ListInput(vchannelItems(item.getId())), false));
                break;
            case news:
                present(new NewsDetailFragment((NewsObject) item));
                break;
        }
    }

    /**
     * Builds the tag that asks for a virtual channel's items; both the channel tap and openMyPage
     * use it.
     */
    private static TagObject vchannelItems(String channelId) {
        TagObject tag = new TagObject();
        tag.type = TagObject.TagType.vchannel_item;
        tag.id = channelId;
        return tag;
    }

    /**
     * The chats and the feed are tabs of the root screen: it comes back, with the screens above it
     * closed, instead of a second copy.
     */
    public void open(Link link) {
        // link must not be null. Action links also need a non-null action, because switching on a
        // null enum throws. Link types other than rubinoEvent and action, and actions with no
        // case, do nothing.
        if (link.type == Link.LinkTypeEnum.rubinoEvent) {
            openItem(link.instaNewEventObject);
        } else if (link.type == Link.LinkTypeEnum.action && link.action != null) {
            switch (link.action) {
                case chats:
                    // The chat is pushed only after the stack is cleared, so it sits directly on
                    // the root and back returns to the chats tab.
                    showRootTab(0, false);
                    if (link.link_chat_id != null)
                        openChannel(link.link_chat_id);
                    break;
                case rubino:
                    // the feed's pages are read again, as after removing one of them
                    showRootTab(1, true);
                    break;
                case news:
                    openNews();
                    break;
                case club:
                    present(new KhnClubFragment());
                    break;
                case estimateRank:
                    present(new EstimateRankFragment());
                    break;
                case participate:
                    present(new ParticipateFragment());
                    break;
                case guestInvite:
                    present(new GuestInviteFragment());
                    break;
                case payList:
                    ListInput payList = new ListInput(ListInput.ItemType.payItem);
                    payList.payListName = link.pay_list_name;
                    present(new ListItemsFragment(payList));
                    break;
                case myPage:
                    openMyPage();
                    break;
            }
        }
    }

    /**
     * MainActivity.fragmentStack must hold a ChatActivity2 at index 0. With a stack of root, A and
     * B, the loop removes B, then A, and the root then shows or reloads the tab. The loop relies
     * on each removal shrinking fragmentStack. With no activity, nothing happens.
     */
    private void showRootTab(int tab, boolean reload) {
        MainActivity activity = ApplicationLoader.applicationActivity;
        if (activity == null)
            return;
        while (MainActivity.fragmentStack.size() > 1)
            activity.getActionBarLayout().removeFragmentFromStack(activity.getLastFragment());
        ChatActivity2 root = (ChatActivity2) MainActivity.fragmentStack.get(0);
        if (reload)
            root.reloadTab(tab);
        else
            root.showTab(tab);
    }

    /**
     * The most visited news under the categories; a category opens its newest news.
     */
    private void openNews() {
        // The list screen is pushed at once and the categories are fetched afterwards. The reply
        // comes through the network client's runOnUIThread executor, and the category cells are
        // then added to the already shown screen's headerContainer. A failed or empty reply, or
        // one with no body or no result, leaves the screen without them.
        ListInput mostVisited = new ListInput(ListInput.ItemType.mostVisitedNews);
        // The fixed title shown above the most visited list.
        mostVisited.title = "پربازدیدترین اخبار";
        final ListItemsFragment news = new ListItemsFragment(mostVisited);
        present(news);
        ir.velsavan.iptv.network.ApiClient.getInstance().getNewsCategories(new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                GetNewsCategoryListOutput output = (GetNewsCategoryListOutput) response.body();
                // Also stops when the activity is gone, since each cell is inflated with it.
                if (output == null || output.result == null || ApplicationLoader.applicationActivity == null)
                    return;
                for (final NewsCategoryObject category : output.result) {
                    View cell = new NewsCategoryView().inflateView(ApplicationLoader.applicationActivity, category);
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListInput newest = new ListInput(ListInput.ItemType.newestNews);
                            // Each cell captures its own category, so a tap opens that category's
                            // newest news under that category's title.
                            newest.categoryId = category.id;
                            newest.title = category.title;
                            present(new ListItemsFragment(newest));
                        }
                    });
                    news.headerContainer.addView(cell);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }

    /**
     * One's own virtual channel, with the owner's menu on its posts.
     */
    private void openMyPage() {
        // Nothing is shown until the reply gives the page's vchannel_id. A failure, or a reply
        // without the id, leaves the user where they are.
        ir.velsavan.iptv.network.ApiClient.getInstance().getMyPage(new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                GetMyPageOutput output = (GetMyPageOutput) response.body();
                if (output != null && output.vchannel_id != null)
                    present(new PostListFragment2(new ListInput(vchannelItems(output.vchannel_id)), true));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }

    /**
     * Post events open the post, a follow request opens the page's requests, any other event the
     * page of the one who made it.
     */
    public void openItem(InstaNewEventObject event) {
        // Checks run in order, so an event with a post_id opens that post even when its model is
        // Request. An event with none of the three opens nothing.
        if (event.post_id != null) {
            InstaPostObject post = new InstaPostObject();
            post.id = event.post_id;
            post.profile_id = event.post_profile_id;
            present(new PostDetailFragment(post));
        } else if (event.model == InstaNewEventObject.ModelEnum.Request) {
            present(new InstaContactFragment(InstaContactFragment.TypeEnum.Request, new InstaProfileObject(event.profile_id)));
        } else if (event.getUserProfile() != null) {
            openProfile(event.getUserProfile());
        }
    }

    /**
     * A chat by its id, from the local database when known.
     */
    public void openChannel(String chatId) {
        // An unknown id still opens a chat, built with only chat_id set.
        ChatUserObject chat = ChatManager.getInstance().getChat(chatId);
        if (chat == null) {
            chat = new ChatUserObject();
            chat.chat_id = chatId;
        }
        openChannel(chat);
    }

    public void openChannel(ChatUserObject chat) {
        present(new ChatActivity(new Bundle(), chat, null, null, null));
    }

    /**
     * The messenger profile of a user.
     */
    public void openUser(int userId) {
        openUser(userId, false);
    }

    public void openUserChat(String userId) {
        // userId must be a decimal integer; anything else throws NumberFormatException before any
        // lookup.
        openUser(Integer.parseInt(userId), true);
    }

    private void openUser(final int userId, final boolean chat) {
        // A user missing from UserManager is fetched first, and this method runs again once the
        // answer is in. The second run happens only if the fetch put the user in the cache, so a
        // failed fetch cannot loop. This path uses no progress dialog and no binder.
        UserObject user = UserManager.getInstance().getUser(userId);
        if (user == null) {
            UserManager.getInstance().fetchUser(userId, new Lookup(null, false) {
                @Override
                void onFound(Object response) {
                    if (UserManager.getInstance().getUser(userId) != null)
                        openUser(userId, chat);
                }
            });
        } else if (chat) {
            present(new ChatActivity(new Bundle(), user, null, null, null));
        } else {
            present(new ProfileFragment(user));
        }
    }

    /**
     * A messenger username, with or without "@": a channel opens its chat.
     */
    public void openMention(String username, ViewHolderBinder binder, boolean showProgress) {
        // replace strips every "@" in the string, not only a leading one, so "@news" becomes
        // "news". Only an existing Channel opens; a user, or a name that does not exist, just
        // closes the progress dialog.
        ApiClient.getInstance().getByUsername(new GetByUsernameInput(username.replace("@", "")), new Lookup(binder, showProgress) {
            @Override
            void onFound(Object response) {
                GetByUsernameOutput output = (GetByUsernameOutput) response;
                if (output.exist && output.type == GetByUsernameOutput.TypeEnum.Channel) {
                    // The reply's channel is marked with type Channel before it is handed to
                    // openChannel.
                    output.channel.type = ChatUserObject.ChatType.Channel;
                    openChannel(output.channel);
                }
            }
        });
    }

    /**
     * A social page by its username, with or without "@".
     */
    public void openProfileByUsername(String username, ViewHolderBinder binder, boolean showProgress) {
        InstaIsExistUsernameInput input = new InstaIsExistUsernameInput();
        input.username = username.replace("@", "");
        ApiClient.getInstance().isExistUsername(input, new Lookup(binder, showProgress) {
            @Override
            void onFound(Object response) {
                InstaIsExistUsernameOutput output = (InstaIsExistUsernameOutput) response;
                // A name with no page shows nothing.
                if (output.exist)
                    openProfile(output.profile);
            }
        });
    }

    public void openProfile(InstaProfileObject profile) {
        present(new ProfileFragment2(profile));
    }

    public void openCreateInstaPage(String username) {
        present(new CreateProfileFragment(username));
    }

    /**
     * A hashtag's posts, with or without "#".
     */
    public void showHashTag(String hashTag) {
        // Every "#" is removed, so "#a#b" becomes "ab".
        present(new HashTagFragment(hashTag.replace("#", "")));
    }

    /**
     * type is the file's extension, such as "pdf" or "apk".
     */
    public void openFile(File file, String type) {
        Context context = ApplicationLoader.applicationContext;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".files", and it must match a FileProvider the
        // app declares. The file must also lie in one of that provider's configured paths, or
        // getUriForFile throws IllegalArgumentException. An extension MimeTypeMap does not know
        // gives a null type.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".files", file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(type));
        // Lets the app that handles the Intent read the content URI without a storage permission
        // of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent);
    }

    public void openUrl(String url) {
        if (!url.contains("://"))
            url = "http://" + url;
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void callPhone(String phone) {
        // ACTION_DIAL fills the dialer with the number and leaves placing the call to the user.
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public void sendEmail(String email) {
        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    public void shareLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        // Started from the given context directly rather than through start, so no
        // FLAG_ACTIVITY_NEW_TASK is added. The chooser title is a fixed Persian string.
        context.startActivity(Intent.createChooser(intent, "به اشتراک گذاری"));
    }

    private void present(BaseFragment fragment) {
        // With no activity attached, the screen is dropped silently.
        if (ApplicationLoader.applicationActivity != null)
            ApplicationLoader.applicationActivity.presentFragment(fragment);
    }

    private void start(Intent intent) {
        // Needed because the Intent is started from the application context, which has no task of
        // its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationLoader.applicationContext.startActivity(intent);
    }

    /**
     * A server look-up behind a tap: the optional progress dialog closes and the binder is told
     * (with no holder) once the answer is in, whatever it is.
     */
    private abstract static class Lookup implements ApiClient.ApiCallback {
        /**
         * May be null. When set, it is called with null once the lookup ends, whichever of the
         * three outcomes that is.
         */
        private final ViewHolderBinder binder;
        /**
         * Set only when showProgress was true and an activity was attached at construction.
         */
        private Dialog progress;

        Lookup(ViewHolderBinder binder, boolean showProgress) {
            this.binder = binder;
            // The dialog appears when the Lookup is built, which is as the request is sent.
            if (showProgress && ApplicationLoader.applicationActivity != null) {
                progress = new ProgressDialog(ApplicationLoader.applicationActivity);
                progress.show();
            }
        }

        abstract void onFound(Object response);

        @Override
        public void onResponse(Call call, Object response) {
            // Clean-up runs before onFound, so the dialog is gone before any screen that onFound
            // presents.
            done();
            onFound(response);
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            done();
        }

        @Override
        public void onError(MessangerOutput output) {
            // A messenger-level error reply ends the lookup the same way a transport failure does,
            // without calling onFound.
            done();
        }

        private void done() {
            if (progress != null)
                progress.dismiss();
            if (binder != null)
                binder.onBind(null);
        }
    }
}
