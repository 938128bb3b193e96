/*
 * Builds a list of PresenterItem objects for one ListInput by choosing a source from the input's
 * itemType, and for tags from the tag's type. A source is a remote API call, a cached match list,
 * an in-memory array, a chat or contact manager, or an immediate empty answer. Most branches end
 * by passing the items to the supplied ListLoadCallback. Paging state lives in the ListInput:
 * index ranges, max_id/min_id cursors, or a start_id cursor that one branch writes back after each
 * response. Many branches set like, bookmark, follow, request or reply flags on the returned
 * objects before delivering them.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.os.Handler;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.appUpdate.AppUpdateHelper;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.ChatManager;
import ir.velsavan.iptv.messanger.ContactSyncManager;
import ir.velsavan.iptv.model.GetBotSelectionInput;
import ir.velsavan.iptv.model.GetBotSelectionOutput;
import ir.velsavan.iptv.model.GetListInput;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.GetListPayInput;
import ir.velsavan.iptv.model.GetListPayObject;
import ir.velsavan.iptv.model.GetListPayOutput2;
import ir.velsavan.iptv.model.GetNewsListInput;
import ir.velsavan.iptv.model.GetNewsListOutput;
import ir.velsavan.iptv.model.InstaCommentObject;
import ir.velsavan.iptv.model.InstaFollowRequestObject;
import ir.velsavan.iptv.model.InstaGetCommentsOutput;
import ir.velsavan.iptv.model.InstaGetFollowRequestsOutput;
import ir.velsavan.iptv.model.InstaGetHashTagPostsOutput;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.InstaGetNewEventsOutput;
import ir.velsavan.iptv.model.InstaGetPostSaleListOutput;
import ir.velsavan.iptv.model.InstaGetPostsOutput;
import ir.velsavan.iptv.model.InstaGetProfilesOutput;
import ir.velsavan.iptv.model.InstaGetPurchaseListOutput;
import ir.velsavan.iptv.model.InstaGetRelatedExplorePostsOutput;
import ir.velsavan.iptv.model.InstaGetSaleListOutput;
import ir.velsavan.iptv.model.InstaGetTopProfilesInput;
import ir.velsavan.iptv.model.InstaNewEventObject;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.JJGetMatchAndTeamListOutput;
import ir.velsavan.iptv.model.JJMatchObject;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SearchBotSelectionInput;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

import java.util.ArrayList;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.Utilities;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Has no fields, so one instance can serve any number of loads; each loadItems call depends only
 * on its own ListInput and callback, apart from the cursor the related-post branch writes back
 * into that ListInput.
 */
public class ListItemLoader {


    /**
     * Receives the outcome of one loadItems call. onError is often given null instead of a
     * Throwable, as in every server-reported error, so implementations must check before using it.
     * The GetListOutput argument of onLoaded carries the raw response only in the tag branches;
     * every other branch here that calls onLoaded directly passes null.
     */
    public interface ListLoadCallback {
        public void onError(Throwable t);

        public void onLoaded(ArrayList<? extends PresenterItem> result, GetListOutput output);

    }

    /**
     * Dispatch is a single else-if chain, so order matters. The news/pay end-of-list test must
     * stay ahead of the newestNews, mostVisitedNews and payItem fetch branches, or those types
     * would be fetched again for pages past the end. An itemType, or a tag type, that matches no
     * branch gets no callback at all. listInput is captured by the response handlers, which read
     * it, and in one branch write to it, after this method has returned.
     */
    public void loadItems(final Context context, final ListInput listInput, final ListLoadCallback callback) {
        AppLogger.log("itemlistRequest", "load:" + listInput.itemType);

        if (listInput.itemType == ListInput.ItemType.botSelection) {

            // Bot selections are paged by index range, and they are also scoped by chat and
            // selection ids taken from botSelectionListInput.
            final GetBotSelectionInput request = new GetBotSelectionInput();
            request.chat_id = listInput.botSelectionListInput.chatId;
            // Both indexes are sent as decimal text; for example, first_index 0 and last_index 19
            // are sent as "0" and "19".
            request.first_index = listInput.first_index + "";
            request.last_index = listInput.last_index + "";
            request.selection_id = listInput.botSelectionListInput.selectionId;
            // A null or empty search text means plain browsing through getBotSelection with the
            // index range. Any other text switches to the search endpoint below, which ignores the
            // range.
            if (listInput.botSelectionListInput.searchText == null || listInput.botSelectionListInput.searchText.isEmpty()) {
                // The request is sent to the apiUrl carried by the selection input, not to a fixed
                // endpoint. The handlers below run whenever ApiClient replies.
                ApiClient.getInstance().getBotSelection(listInput.botSelectionListInput.apiUrl, request, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Object response) {
                        // The response arrives as Object and is cast, so it must be the
                        // bot-selection output type that this endpoint returns.
                        GetBotSelectionOutput botSelectionOutput = (GetBotSelectionOutput) response;
                        // A missing items array is replaced by an empty list, so a successful
                        // response is always delivered as a non-null list.
                        if (botSelectionOutput.items == null)
                            botSelectionOutput.items = new ArrayList<>();
                        callback.onLoaded(botSelectionOutput.items, null);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // Transport failures and server-reported errors both reach the caller as
                        // onError(null), so this branch gives the caller no way to tell them
                        // apart.
                        callback.onError(null);

                    }

                    @Override
                    public void onError(MessangerOutput messangerOutput) {
                        callback.onError(null);

                    }
                });
            } else {

                // Search results come as a single page of the requested 20. Only the first request
                // (first_index 0) searches, and any later page gets an empty list, which ends
                // paging. That empty answer is posted to the UI thread after 10 ms, so it never
                // runs inside this call.
                if (listInput.first_index != 0) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(new ArrayList(), null);
                        }
                    }, 10);
                } else {
                    // The search request carries the chat, selection and text, but no index range.
                    final SearchBotSelectionInput searchRequest = new SearchBotSelectionInput();
                    searchRequest.chat_id = listInput.botSelectionListInput.chatId;
                    searchRequest.search_text = listInput.botSelectionListInput.searchText + "";
                    // The limit is fixed at 20, whatever range the ListInput asks for.
                    searchRequest.limit = "20";
                    searchRequest.selection_id = listInput.botSelectionListInput.selectionId;
                    ApiClient.getInstance().searchBotSelection(listInput.botSelectionListInput.apiUrl, searchRequest, new ApiClient.ApiCallback() {
                        @Override
                        public void onResponse(Call call, Object response) {
                            // Search responses are parsed into the same output type as browsing,
                            // and a null items array is handled the same way.
                            GetBotSelectionOutput botSelectionOutput = (GetBotSelectionOutput) response;
                            if (botSelectionOutput.items == null)
                                botSelectionOutput.items = new ArrayList<>();
                            callback.onLoaded(botSelectionOutput.items, null);
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            callback.onError(null);

                        }

                        @Override
                        public void onError(MessangerOutput messangerOutput) {
                            callback.onError(null);

                        }
                    });
                }
            }
        } else if (listInput.itemType == ListInput.ItemType.jjMatch) {
            // The match list comes from a local cache and is read on the Utilities.myQueue
            // background queue. The filtered result is then posted to the UI thread, and no
            // network call is made.
            Utilities.myQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<JJMatchObject> items = new ArrayList<>();
                    JJGetMatchAndTeamListOutput matchAndTeamListOutput = JJAppPreferences.getInstance().getCachedMatchList();
                    // When there is no cache, no matchUpdates or no jjTabObject, items stays empty
                    // and an empty list is still delivered, so the caller always gets one answer.
                    // A non-null cache must have a non-null result, because its matchUpdates is
                    // read.
                    if (matchAndTeamListOutput != null && matchAndTeamListOutput.result.matchUpdates != null) {
                        if (listInput.jjTabObject != null) {
                            for (JJMatchObject jjMatchObject : matchAndTeamListOutput.result.matchUpdates) {
                                // A match is kept only if its group and its week both equal the
                                // tab's. For example, a tab for group A, week 3 keeps A/3 matches
                                // and drops A/4. equals is called on the tab's values, so those
                                // must be non-null, while a match's null group or week simply
                                // fails the test.
                                if (listInput.jjTabObject.group.equals(jjMatchObject.group) && listInput.jjTabObject.week.equals(jjMatchObject.week)) {
                                    items.add(jjMatchObject);
                                }
                            }


                        }
                    }
                    // Delivery is posted to the UI thread even though the filtering ran in the
                    // background, so the callback always runs on the UI thread in this branch.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(items, null);
                        }
                    });

                }
            });
        } else if (listInput.itemType == ListInput.ItemType.instaRelatedPost) {

            // Related posts page with a start_id cursor rather than max_id/min_id, and the cursor
            // is kept on the ListInput between calls.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            // A null or empty start_id leaves request.start_id unset, which marks the first page.
            // The response handler tests the request, not the ListInput, because the ListInput's
            // start_id is overwritten below.
            if (listInput.start_id == null || listInput.start_id.equals("")) {
            } else {
                request.start_id = listInput.start_id;
            }
            // The post is identified by both its id and its owner profile id.
            request.post_id = listInput.post_id;
            request.post_profile_id = listInput.post_profile_id;
            ApiClient.getInstance().getRelatedPosts(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetRelatedExplorePostsOutput explorePostsOutput = (InstaGetRelatedExplorePostsOutput) response;
                    // Only on the first page is the selected post inserted at index 0, ahead of
                    // the related posts; for example, selected S with related [A, B] becomes [S,
                    // A, B]. Later pages carry only related posts. A null related_posts is
                    // replaced first so the insert has a list to go into.
                    if (request.start_id == null || request.start_id.isEmpty()) {
                        if (explorePostsOutput.related_posts == null)
                            explorePostsOutput.related_posts = new ArrayList<>();
                        explorePostsOutput.related_posts.add(0, explorePostsOutput.selected_post);
                    }
                    // A missing or empty next cursor is stored as "-1". The caller therefore
                    // always finds a non-empty start_id after the first page, and the next call
                    // sends that "-1" instead of restarting from the first page.
                    if (explorePostsOutput.next_start_id == null || explorePostsOutput.next_start_id.isEmpty()) {
                        explorePostsOutput.next_start_id = "-1";
                    }
                    // The cursor is written back into the shared ListInput, so the caller must
                    // reuse the same ListInput for the next page. For example, next_start_id "p42"
                    // makes the following call send start_id "p42" and skip the selected-post
                    // insert.
                    listInput.start_id = explorePostsOutput.next_start_id;
                    callback.onLoaded(explorePostsOutput.related_posts, null);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Unlike bot selections, insta branches pass the transport Throwable through.
                    // Server-reported errors still arrive as null.
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });
        } else if (listInput.itemType == ListInput.ItemType.instaProfilePost) {
            // Loads posts of the profile in listInput.profileObject, which must be non-null
            // because its id is read below. Pages are bounded by optional max_id/min_id cursors in
            // the direction given by listInput.sort.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            // Each cursor is copied only when it is non-empty, so null and "" both mean no bound.
            // For example, max_id "" with min_id "900" sends only min_id.
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }
            if (listInput.min_id == null || listInput.min_id.equals("")) {
            } else {
                request.min_id = listInput.min_id;
            }
            request.sort = listInput.sort;
            // The target profile id is read from the profile object, not from
            // listInput.target_profile_id, which only the follow-list branch uses.
            request.target_profile_id = listInput.profileObject.id;
            ApiClient.getInstance().getProfilePosts(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetPostsOutput postsOutput = (InstaGetPostsOutput) response;
                    // A fresh list is always built, so a null posts array is delivered as an empty
                    // list instead of null.
                    ArrayList<InstaPostObject> items = new ArrayList<>();
                    if (postsOutput.posts != null) {
                        for (InstaPostObject object : postsOutput.posts) {
                            // Every post in the page gets the same profileObject instance as its
                            // profile.
                            object.setProfile(listInput.profileObject);
                            // Like flags come from the id list sent with the posts. A post is
                            // liked only if its id is in liked_posts, and a null list counts as
                            // none liked. For example, liked_posts [5, 9] marks post 9 liked and
                            // post 7 not. The flag is written on every path, replacing whatever
                            // the post was parsed with.
                            if (postsOutput.liked_posts != null)
                                if (postsOutput.liked_posts.contains(object.id))
                                    object.isLiked = true;
                                else
                                    object.isLiked = false;
                            else
                                object.isLiked = false;

                            // Bookmark flags follow the same rule, using bookmarked_posts.
                            if (postsOutput.bookmarked_posts != null)
                                if (postsOutput.bookmarked_posts.contains(object.id))
                                    object.isBookmarked = true;
                                else
                                    object.isBookmarked = false;
                            else
                                object.isBookmarked = false;

                            items.add(object);
                        }
                    }
                   // The cast to the wildcard list is unchecked; it relies on InstaPostObject
                   // being a PresenterItem.
                   callback.onLoaded((ArrayList<? extends PresenterItem>) items,null);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });

        } else if (listInput.itemType == ListInput.ItemType.instaPostLikeProfile) {
            // Lists the profiles that liked one post, identified by post_id and post_profile_id.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }
            request.post_profile_id = listInput.post_profile_id;
            request.post_id = listInput.post_id;
            // The sort is fixed to FromMax and only max_id is sent, so this list pages in one
            // direction only.
            request.sort = InstaGetListInput.SortEnum.FromMax;

            ApiClient.getInstance().getPostLikeProfiles(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetProfilesOutput profilesOutput = (InstaGetProfilesOutput) response;
                    if (profilesOutput.profiles != null) {
                        // The profiles list from the response is delivered as it is, with no
                        // follow or block flags set, unlike the follow-list branches.
                        callback.onLoaded((ArrayList<? extends PresenterItem>) profilesOutput.profiles,null);
                    } else {
                        callback.onLoaded(new ArrayList<PresenterItem>(),null);
                    }

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });

        } else if (listInput.itemType == ListInput.ItemType.instaCommentLikeProfile) {
            // Same shape as the post-like list, but keyed by comment_id and post_id. The sort is
            // fixed to FromMax and min_id is never sent.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }
            request.comment_id = listInput.comment_id;
            request.post_id = listInput.post_id;
            request.sort = InstaGetListInput.SortEnum.FromMax;

            ApiClient.getInstance().getCommentLikeProfiles(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetProfilesOutput profilesOutput = (InstaGetProfilesOutput) response;
                    if (profilesOutput.profiles != null) {
                        // A null profiles list becomes an empty list, so the caller never receives
                        // null.
                        callback.onLoaded((ArrayList<? extends PresenterItem>) profilesOutput.profiles,null);
                    } else {
                        callback.onLoaded(new ArrayList<PresenterItem>(),null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });

        } else if (listInput.itemType == ListInput.ItemType.instaMyProfilePost) {
            // Loads the current user's own posts. No target profile id is sent, but
            // listInput.profileObject is still attached to each returned post.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }
            if (listInput.min_id == null || listInput.min_id.equals("")) {
            } else {
                request.min_id = listInput.min_id;
            }
            request.sort = listInput.sort;
            ApiClient.getInstance().getMyProfilePosts(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetPostsOutput postsOutput = (InstaGetPostsOutput) response;
                    // The flag logic matches the profile-post branch exactly: both flags are
                    // written for every post, and a null id list means false.
                    ArrayList<InstaPostObject> items = new ArrayList<>();
                    if (postsOutput.posts != null) {
                        for (InstaPostObject object : postsOutput.posts) {
                            object.setProfile(listInput.profileObject);

                            if (postsOutput.liked_posts != null)
                                if (postsOutput.liked_posts.contains(object.id))
                                    object.isLiked = true;
                                else
                                    object.isLiked = false;
                            else
                                object.isLiked = false;

                            if (postsOutput.bookmarked_posts != null)
                                if (postsOutput.bookmarked_posts.contains(object.id))
                                    object.isBookmarked = true;
                                else
                                    object.isBookmarked = false;
                            else
                                object.isBookmarked = false;

                            items.add(object);
                        }
                    }

                   callback.onLoaded((ArrayList<? extends PresenterItem>) items,null);

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });

        } else if (listInput.itemType == ListInput.ItemType.instaMyBookmarkedPost) {
            // For bookmarked posts, every returned post is marked bookmarked by definition.
            // bookmarked_posts is not consulted and no profile is attached.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }
            if (listInput.min_id == null || listInput.min_id.equals("")) {
            } else {
                request.min_id = listInput.min_id;
            }
            request.sort = listInput.sort;
            ApiClient.getInstance().getMyBookmarkedPosts(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetPostsOutput postsOutput = (InstaGetPostsOutput) response;
                    ArrayList<InstaPostObject> items = new ArrayList<>();
                    if (postsOutput.posts != null) {
                        for (InstaPostObject object : postsOutput.posts) {
                            // isLiked is set only when liked_posts is present. With a null list,
                            // each post keeps the isLiked value it was parsed with.
                            if (postsOutput.liked_posts != null)
                                if (postsOutput.liked_posts.contains(object.id))
                                    object.isLiked = true;
                                else
                                    object.isLiked = false;
                            // Set without checking any list, because everything on this page comes
                            // from the user's bookmarks.
                            object.isBookmarked = true;
                            items.add(object);
                        }
                    }
                   callback.onLoaded((ArrayList<? extends PresenterItem>) items,null);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);
                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);
                }
            });

        } else if (listInput.itemType == ListInput.ItemType.instaTopProfiles) {
            // The top-profiles request is sent empty, so this list loads as a single page whatever
            // indexes or cursors the ListInput carries.
            final InstaGetTopProfilesInput request = new InstaGetTopProfilesInput();
            ApiClient.getInstance().getTopProfiles(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetProfilesOutput profilesOutput = (InstaGetProfilesOutput) response;
                    if (profilesOutput.profiles != null) {
                        // The current profile from InstaAppPreferences is removed by id match;
                        // only its first occurrence goes. getCurrentProfile must return a profile
                        // here, since its id is read for every comparison.
                        InstaProfileObject myProfile = InstaAppPreferences.getInstance().getCurrentProfile();
                        for (InstaProfileObject object : profilesOutput.profiles) {
                            if (object.id.equals(myProfile.id)) {
                                // The break must follow the remove, because continuing a for-each
                                // over a list that was just changed would throw
                                // ConcurrentModificationException.
                                profilesOutput.profiles.remove(object);
                                break;
                            }
                        }

                        callback.onLoaded((ArrayList<? extends PresenterItem>) profilesOutput.profiles,null);
                    } else {
                        callback.onLoaded(new ArrayList<PresenterItem>(),null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);
                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);
                }
            });
        } else if (listInput.itemType == ListInput.ItemType.instaMyProfiles) {
            // Loads the user's own profiles in one request with no paging fields.
            final InstaGetListInput request = new InstaGetListInput();
            ApiClient.getInstance().getMyProfiles(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetProfilesOutput profilesOutput = (InstaGetProfilesOutput) response;
                    if (profilesOutput.profiles != null) {
                        // The current profile is removed by the same id match and break rule as in
                        // the top-profiles branch.
                        InstaProfileObject myProfile = InstaAppPreferences.getInstance().getCurrentProfile();
                        for (InstaProfileObject object : profilesOutput.profiles) {
                            if (object.id.equals(myProfile.id)) {
                                profilesOutput.profiles.remove(object);
                                break;
                            }
                        }
                        // After the current profile is dropped, one InstaProfileObject built with
                        // the true flag is appended, so a non-null list always ends with that
                        // entry. For example, [me, work, shop] becomes [work, shop, extra]. A null
                        // profiles list adds no entry and delivers an empty list.
                        profilesOutput.profiles.add(new InstaProfileObject(true));
                        callback.onLoaded((ArrayList<? extends PresenterItem>) profilesOutput.profiles,null);
                    } else {
                        callback.onLoaded(new ArrayList<PresenterItem>(),null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });
        } else if (listInput.itemType == ListInput.ItemType.instaRecentPost) {
            // Loads the recent-posts feed, paged by max_id/min_id in listInput.sort order.
            // setProfile is not called, because these posts come from many profiles.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }
            if (listInput.min_id == null || listInput.min_id.equals("")) {
            } else {
                request.min_id = listInput.min_id;
            }
            request.sort = listInput.sort;
            ApiClient.getInstance().getRecentPosts(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetPostsOutput postsOutput = (InstaGetPostsOutput) response;
                    ArrayList<InstaPostObject> items = new ArrayList<>();
                    if (postsOutput.posts != null) {

                        for (InstaPostObject object : postsOutput.posts) {

                            // Like and bookmark flags are set by membership in the response's id
                            // lists; a null list leaves the flag false.
                            if (postsOutput.liked_posts != null)
                                if (postsOutput.liked_posts.contains(object.id))
                                    object.isLiked = true;
                                else
                                    object.isLiked = false;
                            else
                                object.isLiked = false;

                            if (postsOutput.bookmarked_posts != null)
                                if (postsOutput.bookmarked_posts.contains(object.id))
                                    object.isBookmarked = true;
                                else
                                    object.isBookmarked = false;
                            else
                                object.isBookmarked = false;

                            items.add(object);
                        }
                    }
                    callback.onLoaded((ArrayList<? extends PresenterItem>) items,null);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });

        } else if (listInput.itemType == ListInput.ItemType.instaHashTagPost) {
            // Posts for one hashtag, whose text is sent as request.content. The posts are passed
            // through as received, without like or bookmark flags.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }
            if (listInput.min_id == null || listInput.min_id.equals("")) {
            } else {
                request.min_id = listInput.min_id;
            }
            request.sort = listInput.sort;
            request.content = listInput.content;

            ApiClient.getInstance().getHashTagPosts(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetHashTagPostsOutput hashTagPostsOutput = (InstaGetHashTagPostsOutput) response;
                    if (hashTagPostsOutput.posts != null) {
                        callback.onLoaded((ArrayList<? extends PresenterItem>) hashTagPostsOutput.posts,null);
                    } else {
                        callback.onLoaded(new ArrayList<PresenterItem>(),null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });

        } else if (listInput.itemType == ListInput.ItemType.instaComment) {
            // Loads the top-level comments of one post, paged backward with max_id only.
            final InstaGetListInput request = new InstaGetListInput();
            request.post_id = listInput.post_id;
            request.post_profile_id = listInput.post_profile_id;
            request.limit = listInput.limit;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }
            ApiClient.getInstance().getComments(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetCommentsOutput commentsOutput = (InstaGetCommentsOutput) response;

                    ArrayList<InstaCommentObject> items = new ArrayList<>();

                    if (commentsOutput.comments != null) {
                        for (InstaCommentObject comment : commentsOutput.comments) {
                            // A response that has comments must also include liked_comments,
                            // because contains is called on it for each comment; membership of
                            // comment.id decides isLiked.
                            if (commentsOutput.liked_comments.contains(comment.id))
                                comment.isLiked = true;
                            else
                                comment.isLiked = false;

                            // The first reply shown under a comment gets its own like flag from
                            // the same list. For example, liked_comments [12] with comment 10,
                            // whose first child is 12, marks only the child liked.
                            if (comment.first_child_comment != null) {
                                if (commentsOutput.liked_comments.contains(comment.first_child_comment.id))
                                    comment.first_child_comment.isLiked = true;
                                else
                                    comment.first_child_comment.isLiked = false;
                            }

                            items.add(comment);

                        }
                    }

                    callback.onLoaded((ArrayList<? extends PresenterItem>) items,null);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });

        } else if (listInput.itemType == ListInput.ItemType.instaReply) {
            // Replies under one comment page forward: the sort is fixed to FromMin and only min_id
            // is sent, the opposite direction to top-level comments.
            final InstaGetListInput request = new InstaGetListInput();
            request.post_id = listInput.post_id;
            request.limit = listInput.limit;
            request.comment_id = listInput.comment_id;
            request.sort = InstaGetListInput.SortEnum.FromMin;
            if (listInput.min_id == null || listInput.min_id.equals("")) {
            } else {
                request.min_id = listInput.min_id;
            }
            ApiClient.getInstance().getReplies(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetCommentsOutput commentsOutput = (InstaGetCommentsOutput) response;

                    ArrayList<InstaCommentObject> items = new ArrayList<>();

                    if (commentsOutput.comments != null) {
                        for (InstaCommentObject comment : commentsOutput.comments) {
                            // As with top-level comments, liked_comments must be present whenever
                            // comments is.
                            if (commentsOutput.liked_comments.contains(comment.id))
                                comment.isLiked = true;
                            else
                                comment.isLiked = false;

                            // isReply is set on every reply; the top-level comment branch never
                            // sets it, so the flag separates the two kinds.
                            comment.isReply = true;

                            items.add(comment);

                        }
                    }

                    callback.onLoaded((ArrayList<? extends PresenterItem>) items,null);

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });
        } else if (listInput.itemType == ListInput.ItemType.instaFollowers || listInput.itemType == ListInput.ItemType.instaFollowing) {
            // One branch serves both the followers and the following of target_profile_id; only
            // f_type differs between them.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            request.target_profile_id = listInput.target_profile_id;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }

            // instaFollowers selects Follower; anything else reaching here can only be
            // instaFollowing, because of the branch test.
            if (listInput.itemType == ListInput.ItemType.instaFollowers)
                request.f_type = InstaGetListInput.TypeEnum.Follower;
            else
                request.f_type = InstaGetListInput.TypeEnum.Following;

            ApiClient.getInstance().getFollowList(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetProfilesOutput profilesOutput = (InstaGetProfilesOutput) response;
                    if (profilesOutput.profiles != null) {

                        // Three relation flags are set per profile from id lists in the response,
                        // each false when its list is null or lacks the id. For example,
                        // following_list [3] and i_blocked [4] make profile 3 followed and profile
                        // 4 blocked, with neither requested.
                        for (InstaProfileObject profileObjectItem : profilesOutput.profiles) {
                            if (profilesOutput.following_list != null && profilesOutput.following_list.contains(profileObjectItem.id))
                                profileObjectItem.isFollowed = true;
                            else
                                profileObjectItem.isFollowed = false;
                            if (profilesOutput.i_request != null && profilesOutput.i_request.contains(profileObjectItem.id))
                                profileObjectItem.isRequested = true;
                            else
                                profileObjectItem.isRequested = false;
                            if (profilesOutput.i_blocked != null && profilesOutput.i_blocked.contains(profileObjectItem.id))
                                profileObjectItem.isBlocked = true;
                            else
                                profileObjectItem.isBlocked = false;
                        }

                        callback.onLoaded((ArrayList<? extends PresenterItem>) profilesOutput.profiles,null);
                    } else {
                        callback.onLoaded(new ArrayList<PresenterItem>(),null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });

        } else if (listInput.itemType == ListInput.ItemType.instaSuggestedProfiles) {
            // Suggested profiles page backward from max_id with the sort fixed to FromMax, and
            // they get the same three relation flags as the follow lists.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            request.sort = InstaGetListInput.SortEnum.FromMax;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }

            ApiClient.getInstance().getSuggestedProfiles(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetProfilesOutput profilesOutput = (InstaGetProfilesOutput) response;
                    if (profilesOutput.profiles != null) {

                        for (InstaProfileObject profileObjectItem : profilesOutput.profiles) {
                            if (profilesOutput.following_list != null && profilesOutput.following_list.contains(profileObjectItem.id))
                                profileObjectItem.isFollowed = true;
                            else
                                profileObjectItem.isFollowed = false;
                            if (profilesOutput.i_request != null && profilesOutput.i_request.contains(profileObjectItem.id))
                                profileObjectItem.isRequested = true;
                            else
                                profileObjectItem.isRequested = false;
                            if (profilesOutput.i_blocked != null && profilesOutput.i_blocked.contains(profileObjectItem.id))
                                profileObjectItem.isBlocked = true;
                            else
                                profileObjectItem.isBlocked = false;
                        }

                        callback.onLoaded((ArrayList<? extends PresenterItem>) profilesOutput.profiles,null);
                    } else {
                        callback.onLoaded(new ArrayList<PresenterItem>(),null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });

        } else if (listInput.itemType == ListInput.ItemType.instaFollowRequest) {
            // Follow requests page by max_id. The response groups profiles under request events,
            // and the handler flattens them into a plain profile list.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }

            ApiClient.getInstance().getFollowRequests(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {

                    ArrayList<InstaProfileObject> items = new ArrayList<>();
                    InstaGetFollowRequestsOutput requestsOutput = (InstaGetFollowRequestsOutput) response;
                    if (requestsOutput.requests != null) {
                        // Each owner profile of an event gets a request object made from that
                        // event's request_id. Events with a null or empty owners list add nothing.
                        // For example, events [r1 with owners p1, p2; r2 with none] yield [p1,
                        // p2], both tied to r1.
                        for (InstaNewEventObject eventObject : requestsOutput.requests) {
                            if (eventObject.owners != null && eventObject.owners.size() > 0) {
                                for (InstaProfileObject profileObject : eventObject.owners) {
                                    profileObject.request = new InstaFollowRequestObject(eventObject.request_id);
                                    items.add(profileObject);
                                }
                            }

                        }
                        callback.onLoaded((ArrayList<? extends PresenterItem>) items,null);

                    } else {
                        callback.onLoaded(new ArrayList<PresenterItem>(),null);

                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });
        } else if (listInput.itemType == ListInput.ItemType.instaNewEvents) {
            // New events are paged by max_id and passed through unchanged. A null records list
            // becomes an empty list.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }

            ApiClient.getInstance().getNewEvents(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetNewEventsOutput newEventsOutput = (InstaGetNewEventsOutput) response;
                    if (newEventsOutput.records != null) {
                        callback.onLoaded((ArrayList<? extends PresenterItem>) newEventsOutput.records,null);
                    } else {
                        callback.onLoaded(new ArrayList<PresenterItem>(),null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);
                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });
        } else if (listInput.itemType == ListInput.ItemType.instaSaleNotif) {
            // Sale notifications use a fixed FromMax sort with a max_id cursor, and their records
            // pass through unchanged.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            request.sort = InstaGetListInput.SortEnum.FromMax;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }

            ApiClient.getInstance().getSaleNotifs(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetSaleListOutput saleListOutput = (InstaGetSaleListOutput) response;
                    if (saleListOutput.records != null) {
                        callback.onLoaded((ArrayList<? extends PresenterItem>) saleListOutput.records,null);
                    } else {
                        callback.onLoaded(new ArrayList<PresenterItem>(),null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);
                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });
        } else if (listInput.itemType == ListInput.ItemType.instaPurchaseNotif) {
            // Purchase notifications use the same FromMax, max_id paging as sale notifications,
            // but call a separate endpoint and output type.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            request.sort = InstaGetListInput.SortEnum.FromMax;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }

            ApiClient.getInstance().getPurchaseNotifs(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetPurchaseListOutput purchaseListOutput = (InstaGetPurchaseListOutput) response;
                    if (purchaseListOutput.records != null) {
                        callback.onLoaded((ArrayList<? extends PresenterItem>) purchaseListOutput.records,null);
                    } else {
                        callback.onLoaded(new ArrayList<PresenterItem>(),null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });
        } else if (listInput.itemType == ListInput.ItemType.instaPostSale) {
            // Sales of one post, identified by post_profile_id and post_id, paged backward from
            // max_id.
            final InstaGetListInput request = new InstaGetListInput();
            request.limit = listInput.limit;
            request.sort = InstaGetListInput.SortEnum.FromMax;
            request.post_profile_id = listInput.post_profile_id;
            request.post_id = listInput.post_id;
            if (listInput.max_id == null || listInput.max_id.equals("")) {
            } else {
                request.max_id = listInput.max_id;
            }

            ApiClient.getInstance().getPostSales(request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaGetPostSaleListOutput saleListOutput = (InstaGetPostSaleListOutput) response;
                    if (saleListOutput.records != null) {
                        callback.onLoaded((ArrayList<? extends PresenterItem>) saleListOutput.records,null);
                    } else {
                        callback.onLoaded(new ArrayList<PresenterItem>(),null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    callback.onError(null);

                }
            });
        } else if ((listInput.itemType == ListInput.ItemType.newestNews || listInput.itemType == ListInput.ItemType.mostVisitedNews)
                && (listInput.first_index - 1) % 10 != 0
                || listInput.itemType == ListInput.ItemType.payItem && listInput.first_index > 1) {
            // first_index is 1-based, so one that is not at a page start follows a short page:
            // the list has ended, where asking again would give that short page once more. A pay
            // list comes whole in its first answer.
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // For example, newestNews with first_index 1 or 11 passes on to the fetch
                    // below, while 15 ends here. payItem with first_index 0 or 1 is fetched, while
                    // 2 or more ends here. The && terms bind before ||, so the news index test
                    // never applies to payItem. The empty answer is posted to the UI thread
                    // instead of being delivered inside this call.
                    callback.onLoaded(new ArrayList<PresenterItem>(), null);
                }
            });
        } else if (listInput.itemType == ListInput.ItemType.newestNews) {
            // Pages are ten items wide and the page number comes from integer division:
            // first_index 1 gives page 0, 11 gives 1, 21 gives 2. Only first_index values of the
            // form 10k+1 reach here, because the branch above takes the rest.
            int page = listInput.first_index / 10;
            GetNewsListInput newsListInput = new GetNewsListInput(listInput.categoryId, page);
            // This uses the network-package ApiClient, whose callback receives a retrofit Response
            // and has no separate server-error method.
            ir.velsavan.iptv.network.ApiClient.getInstance().getNewsList(newsListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // A null response, null body, null result or null newsList is reported as
                    // onError(null) rather than as an empty page, which the caller may show
                    // differently.
                    if (response != null && response.body() != null) {
                        GetNewsListOutput getNewsListOutput = (GetNewsListOutput) response.body();
                        if (getNewsListOutput != null && getNewsListOutput.result != null && getNewsListOutput.result.newsList != null) {
                            callback.onLoaded((ArrayList<? extends PresenterItem>) getNewsListOutput.result.newsList,null);
                        } else {
                            callback.onError(null);
                        }
                    } else {
                        callback.onError(null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);
                }
            });
        } else if (listInput.itemType == ListInput.ItemType.mostVisitedNews) {
            // Most-visited news uses the same ten-per-page numbering and the same checks as the
            // newest list; only the endpoint differs.
            int page = listInput.first_index / 10;
            GetNewsListInput newsListInput = new GetNewsListInput(listInput.categoryId, page);
            ir.velsavan.iptv.network.ApiClient.getInstance().getMostVisitedNews(newsListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response != null && response.body() != null) {
                        GetNewsListOutput getNewsListOutput = (GetNewsListOutput) response.body();
                        if (getNewsListOutput != null && getNewsListOutput.result != null && getNewsListOutput.result.newsList != null) {
                            callback.onLoaded((ArrayList<? extends PresenterItem>) getNewsListOutput.result.newsList,null);
                        } else {
                            callback.onError(null);
                        }
                    } else {
                        callback.onError(null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);
                }
            });
        } else if (listInput.itemType == ListInput.ItemType.payItem) {
            // The pay-list request combines the stored token, the installed app version, the list
            // name and the target mobile number from the ListInput. No paging index is sent.
            String token = AppPreferences.getInstance().get(AppPreferences.Key.token780);
            String version = AppUpdateHelper.getAppVersion(context);
            String mobileNUmber = listInput.payListTargetMobile;
            GetListPayInput getListPayInput = new GetListPayInput(token,listInput.payListName,version,mobileNUmber);
            ir.velsavan.iptv.network.ApiClient.getInstance().getListPay(getListPayInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Response response) {
                    GetListPayObject listPayObject= ((GetListPayOutput2)response.body()).result;
                    // Only the first sub-list of multi_list_resp is delivered. A missing or empty
                    // multi_list_resp, or an empty first sub-list, is reported as onError(null)
                    // rather than as an empty page. For example, two sub-lists of 5 and 3 items
                    // deliver just the 5.
                    if(listPayObject.multi_list_resp!=null && listPayObject.multi_list_resp.size()>0){
                        GetListPayObject.List subList=listPayObject.multi_list_resp.get(0);
                        if(subList.item_list!=null && subList.item_list.size()>0){
                            callback.onLoaded(subList.item_list,null);
                        }else {
                            callback.onError(null);
                        }
                    }else {
                        callback.onError(null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onError(t);
                }
            });

        }
        else if (listInput.itemType == ListInput.ItemType.contact) {

            // Contacts are synced on the Utilities.myQueue background queue. This branch never
            // calls the callback, so the loader gets no onLoaded or onError from it.
            Utilities.myQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ContactSyncManager.getInstance().syncContacts();
                }
            });

        } else if (listInput.itemType == ListInput.ItemType.chatUser) {
            // Chat users are loaded by ChatManager, which receives the callback directly.
            // isForceLoadLoacly is passed through unchanged.
            ChatManager.getInstance().loadChats(listInput.isForceLoadLoacly,callback);

        } else if (listInput.itemType == ListInput.ItemType.chatMessage) {
            // Chat messages, channel messages and media answer at once with an empty list,
            // synchronously, on the caller's thread and before loadItems returns.
            callback.onLoaded((ArrayList<? extends PresenterItem>) new ArrayList(),null);

        } else if (listInput.itemType == ListInput.ItemType.channelMessages) {
            callback.onLoaded((ArrayList<? extends PresenterItem>) new ArrayList(),null);

        } else if (listInput.itemType == ListInput.ItemType.media) {
            callback.onLoaded((ArrayList<? extends PresenterItem>) new ArrayList(),null);

        } else if (listInput.itemType == ListInput.ItemType.array) {
            // Serves the items already held in listInput.arrayList. The no-argument Handler binds
            // to the calling thread's Looper, so for this branch loadItems must be called on a
            // thread that has one. The answer arrives about 100 ms later on that same thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // first_index 0 and 1 both count as the first page and get the whole array. A
                    // later request, for example first_index 21, gets an empty list, which ends
                    // paging.
                    if (listInput.first_index == 0 || listInput.first_index == 1) {
                        callback.onLoaded(listInput.arrayList,null);
                    } else {
                        callback.onLoaded((ArrayList<? extends PresenterItem>) new ArrayList(),null);
                    }
                }
            }, 100);
        } else if (listInput.itemType == ListInput.ItemType.tag) {
            // Tag lists choose an endpoint by the tag's type. Every endpoint gets the tag plus
            // first_index and last_index as decimal strings, and the GetListOutput is passed on as
            // the callback's second argument. A tag type not listed below gets no callback.
            if (listInput.tagObject.type == TagObject.TagType.app) {
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ir.velsavan.iptv.network.ApiClient.getInstance().getAppList(getListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // The response body must be a GetListOutput with non-null results. The app
                        // list hands results over as they are, while the other tag types copy them
                        // into a fresh list first.
                        GetListOutput getListOutput= (GetListOutput) response.body();
                        callback.onLoaded((ArrayList<? extends PresenterItem>) getListOutput.results,getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                      callback.onError(t);
                    }
                });

            } else if (listInput.tagObject.type == TagObject.TagType.virtual_channel) {
                // A new items list is made for each call and filled in the response handler, so
                // the delivered list is separate from the response object's own results list.
                final ArrayList items = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ir.velsavan.iptv.network.ApiClient.getInstance().getVirtualChannelList(getListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        AppLogger.log("itemlistRequest", "onResponse");
                        GetListOutput getListOutput= (GetListOutput) response.body();
                        // addAll needs a non-null results list; the size is logged before and
                        // after so the two counts can be compared.
                        items.addAll(getListOutput.results);
                        AppLogger.log("itemlistRequest", "onResponse" +getListOutput.results.size());
                        AppLogger.log("itemlistRequest", "onResponse" +items.size());
                        callback.onLoaded(items,getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // Failures are reported to the caller first and logged after, under the
                        // same tag as the request log.
                        callback.onError(t);
                        AppLogger.log("itemlistRequest", "onFailure");
                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.vod_film) {
                // VOD films follow the same request and copy-then-deliver pattern as virtual
                // channels; only the endpoint differs.
                final ArrayList items = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ir.velsavan.iptv.network.ApiClient.getInstance().getVodFilmList(getListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput getListOutput= (GetListOutput) response.body();
                        items.addAll(getListOutput.results);
                        callback.onLoaded(items,getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        callback.onError(t);
                        AppLogger.log("itemlistRequest", "onFailure");
                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.item_link) {
                // Item-link lists are built from the same tag-and-range input and copied into a
                // fresh list before delivery.
                final ArrayList items = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ir.velsavan.iptv.network.ApiClient.getInstance().getItemLinkList(getListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput getListOutput= (GetListOutput) response.body();
                        items.addAll(getListOutput.results);
                        callback.onLoaded(items,getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        callback.onError(t);
                        AppLogger.log("itemlistRequest", "onFailure");
                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.tv_episode) {
                // TV episodes page by the same first_index/last_index range, and the raw
                // GetListOutput goes with the copied items.
                final ArrayList items = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ir.velsavan.iptv.network.ApiClient.getInstance().getTvEpisodeList(getListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput getListOutput= (GetListOutput) response.body();
                        items.addAll(getListOutput.results);
                        callback.onLoaded(items,getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        callback.onError(t);
                        AppLogger.log("itemlistRequest", "onFailure");
                    }
                });
            }  else if (listInput.tagObject.type == TagObject.TagType.tv_channel) {
                // TV channels use the same pattern as the other tag types: a fresh list filled
                // from results, then one onLoaded call.
                final ArrayList items = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ir.velsavan.iptv.network.ApiClient.getInstance().getTvChannelList(getListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput getListOutput= (GetListOutput) response.body();
                        items.addAll(getListOutput.results);
                        callback.onLoaded(items,getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        callback.onError(t);
                        AppLogger.log("itemlistRequest", "onFailure");
                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.aod_track) {
                // Audio tracks reuse the shared tag request, and their failures are logged after
                // the callback runs.
                final ArrayList items = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ir.velsavan.iptv.network.ApiClient.getInstance().getAodTrackList(getListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput getListOutput= (GetListOutput) response.body();
                        items.addAll(getListOutput.results);
                        callback.onLoaded(items,getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        callback.onError(t);
                        AppLogger.log("itemlistRequest", "onFailure");
                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.operator) {
                // Operator lists follow the same tag pattern; only the endpoint method differs.
                final ArrayList items = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ir.velsavan.iptv.network.ApiClient.getInstance().getOperatorList(getListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput getListOutput= (GetListOutput) response.body();
                        items.addAll(getListOutput.results);
                        callback.onLoaded(items,getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        callback.onError(t);
                        AppLogger.log("itemlistRequest", "onFailure");
                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.course) {
                // Course lists send the tag and index range as decimal strings and deliver copied
                // results with the raw output.
                final ArrayList items = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ir.velsavan.iptv.network.ApiClient.getInstance().getCourseList(getListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput getListOutput= (GetListOutput) response.body();
                        items.addAll(getListOutput.results);
                        callback.onLoaded(items,getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        callback.onError(t);
                        AppLogger.log("itemlistRequest", "onFailure");
                    }
                });
            }else if (listInput.tagObject.type == TagObject.TagType.vchannel_item) {
                // Virtual-channel items are fetched from their own endpoint, but use the same
                // copy-then-deliver handling.
                final ArrayList items = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ir.velsavan.iptv.network.ApiClient.getInstance().getVchannelItemList(getListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput getListOutput= (GetListOutput) response.body();
                        items.addAll(getListOutput.results);
                        callback.onLoaded(items,getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        callback.onError(t);
                        AppLogger.log("itemlistRequest", "onFailure");
                    }
                });
            }  else if (listInput.tagObject.type == TagObject.TagType.large_banner) {
                // Large banners are paged like the other tag lists, so the caller gets one page
                // per first_index/last_index range.
                final ArrayList items = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ir.velsavan.iptv.network.ApiClient.getInstance().getLargeBannerList(getListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput getListOutput= (GetListOutput) response.body();
                        items.addAll(getListOutput.results);
                        callback.onLoaded(items,getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        callback.onError(t);
                        AppLogger.log("itemlistRequest", "onFailure");
                    }
                });
            }  else if (listInput.tagObject.type == TagObject.TagType.comment) {
                // Comment lists for a tag are the last recognised tag type. Any other tag type
                // falls through this chain without calling the callback.
                final ArrayList items = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ir.velsavan.iptv.network.ApiClient.getInstance().getCommentList(getListInput, new ir.velsavan.iptv.network.ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput getListOutput= (GetListOutput) response.body();
                        items.addAll(getListOutput.results);
                        callback.onLoaded(items,getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        callback.onError(t);
                        AppLogger.log("itemlistRequest", "onFailure");
                    }
                });
            }
        }


    }
}
