/*
 * Builds the home screen of the current profile: a collapsing header with the profile card,
 * counters for requests, notifications and purchases, suggested profiles and pending uploads,
 * above a feed of recent posts. initViews uses the profiles saved in InstaAppPreferences when
 * there are any, and otherwise fetches them through loadInitialData. Both paths then call
 * refreshPage, loadRecentPosts and loadProfileInfo in that order. The saved current profile is the
 * shared state: the header, counters and click handlers read it, and loadProfileInfo overwrites it
 * and redraws the counts. Observers registered in setupProfileCards keep drafts and upload
 * progress current until onFragmentDestroy removes them.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import ir.velsavan.iptv.InstaHeaderCell;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.cards.ContainerCard;
import ir.velsavan.iptv.helper.DebugLog;
import ir.velsavan.iptv.helper.EventLogger;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.insta.InstaDraftManager;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.InstaGetProfileInfoInput;
import ir.velsavan.iptv.model.InstaGetProfileInfoOutput;
import ir.velsavan.iptv.model.InstaGetProfilesOutput;
import ir.velsavan.iptv.model.InstaGetTopProfilesInput;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RecyclerViewListObject;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.cells.DatesPresenter;
import ir.velsavan.iptv.cells.InstaPostPresenter2;
import ir.velsavan.iptv.cells.LoaderHelper;
import ir.velsavan.iptv.cells.PlayerManager;
import ir.velsavan.iptv.cells.ProfileHeaderPresenter;
import ir.velsavan.iptv.cells.TopProfilePresenter;
import ir.velsavan.iptv.cells.UploadingPostPresenter;
import ir.velsavan.iptv.toolbar.ToolbarImageButton;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.NotificationCenter;

import retrofit2.Call;

public class InstaHomeFragment extends PresenterFragment implements NotificationCenter.NotificationCenterDelegate {


    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_recycler_with_header_fix_linear;
    }

    ProfileHeaderPresenter profileHeaderPresenter;
    ProfileHeaderPresenter.ProfileHeaderHolder profileHeaderHolder;

    /**
     * Holds the profile header and, once loadTopProfiles succeeds, the suggestions row. It is null
     * until setupProfileCards runs, which the suggestions callback checks before adding to it.
     */
    ContainerCard profileContainer;
    /**
     * Counter cards created in setupProfileCards and placed inside the profile header;
     * updateCounts writes the latest numbers into them.
     */
    public InstaHeaderCell requestCard, eventCard, purchaseCard;
    public InstaHeaderCell saleCard;

    /**
     * Card listing pending uploads. refreshDrafts rebuilds its rows, and updateDraftProgress
     * updates them in place.
     */
    ContainerCard draftContainer;

    InstaPostPresenter2 headerPresenter;
    LoaderHelper loader = new LoaderHelper(ApplicationLoader.applicationActivity);
    /**
     * True while a suggestions request is in flight and also after it succeeds, since only failure
     * and error clear it. A shown suggestions row is therefore never requested again by hideRetry.
     */
    public boolean topProfilesLoading = false;
    /**
     * Set once the recent posts list is built. It stops a second feed from being added and tells
     * loadProfileInfo whether a spinner and retry screen may cover the page.
     */
    public boolean recentLoaded = false;
    /**
     * While true, a back press calls collapseAppBar instead of leaving the screen.
     */
    public boolean postsExpanded = false;

    public PostListFragment recentPostsFragment;

    @Override
    protected void findViews() {
        super.findViews();

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findView(R.id.collapsing);
        if (collapsingToolbarLayout != null) {
            // A transparent scrim keeps the collapsed header area from filling with a color.
            collapsingToolbarLayout.setContentScrimResource(R.drawable.transparent);
        }
        appBarLayout = (AppBarLayout) findView(R.id.htab_appbar);
        notFoundLayout = new View(context);
    }

    private AppBarLayout appBarLayout;

    @Override
    protected void initViews() {
        super.initViews();

        headerPresenter = new InstaPostPresenter2(context);

        swipeBackEnabled = false;

        progressBarContainer.setVisibility(View.INVISIBLE);
        setupActionBar();
        topProfilesLoading = false;
        // The page is built from saved data only when the saved profile list has at least one
        // entry and the current profile has a non-empty id. Every other case fetches the profile
        // list first through loadInitialData.
        if (InstaAppPreferences.getInstance().getProfilesOutput() == null
                || InstaAppPreferences.getInstance().getProfilesOutput().profiles == null
                || InstaAppPreferences.getInstance().getProfilesOutput().profiles.size() <= 0) {
            loadInitialData();

        } else {
            if (InstaAppPreferences.getInstance().getCurrentProfile().id.isEmpty() == false) {
                // Order matters here. refreshPage empties linearLayout, so calling it after
                // loadRecentPosts would remove the feed just added. The suggestions callback also
                // needs the profileContainer that refreshPage creates.
                refreshPage();
                loadRecentPosts();
                loadProfileInfo();
            } else {
                loadInitialData();
            }

        }

    }

    /**
     * Also called from the success path of loadInitialData. The header is rebuilt every time, but
     * suggestions are requested only if no earlier request is pending or has succeeded.
     */
    public void refreshPage() {
        linearLayout.removeAllViews();
        setupProfileCards();
        loadTopProfiles();
    }

    private void loadTopProfiles() {
        if (topProfilesLoading == false) {
            topProfilesLoading = true;
            InstaGetTopProfilesInput getTopProfilesInput = new InstaGetTopProfilesInput();
            ApiClient.getInstance().getTopProfiles(getTopProfilesInput, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    // The response is cast straight to the profiles output. A null or empty
                    // profile list leaves the header without a suggestions row and keeps
                    // topProfilesLoading true.
                    InstaGetProfilesOutput getTopProfilesOutput = (InstaGetProfilesOutput) response;

                    if (getTopProfilesOutput.profiles != null && getTopProfilesOutput.profiles.size() > 0) {
                        // Leave the user's own profile out of the suggestions
                        InstaProfileObject myProfile = InstaAppPreferences.getInstance().getCurrentProfile();
                        // At most the first entry with the user's id is removed. Breaking right
                        // after the removal also stops the for-each from going on over a list it
                        // has just changed, which standard java.util lists reject with
                        // ConcurrentModificationException.
                        for (InstaProfileObject profile : getTopProfilesOutput.profiles) {
                            if (profile.id.equals(myProfile.id)) {
                                getTopProfilesOutput.profiles.remove(profile);
                                break;
                            }
                        }

                        ListInput recyclerViewInput_top = new ListInput(getTopProfilesOutput.profiles);
                        // Profile items get a TopProfilePresenter sized by ScreenUtils for the
                        // top-profiles type. That is the same height later set as the row's
                        // itemHeight, so the cells and the row agree. Every other type falls back
                        // to the default factory.
                        PresenterFactory presenterFactory = new PresenterFactory() {
                            @Override
                            public ItemPresenter getPresenter(PresenterItemType presenterItemType) {
                                ItemPresenter presenter;
                                if (presenterItemType == PresenterItemType.instaProfile) {
                                    presenter = new TopProfilePresenter(context);
                                    ((TopProfilePresenter) presenter).cellHeight = ScreenUtils.getItemHeight(context, new ListInput(ListInput.ItemType.instaTopProfiles));
                                    ((TopProfilePresenter) presenter).cellWidth = ScreenUtils.getItemWidth(context, new ListInput(ListInput.ItemType.instaTopProfiles));
                                } else {
                                    presenter = DefaultPresenterFactory.getInstance(context).getPresenter(presenterItemType);
                                }
                                return presenter;
                            }
                        };
                        RecyclerViewListObject recyclerViewListObjectTop = new RecyclerViewListObject(recyclerViewInput_top, presenterFactory, baseFragment);
                        recyclerViewListObjectTop.onPresenterItemClickListener = new ItemEventHandler() {
                            @Override
                            public void onItemEvent(ItemPresenter.ItemViewHolder holder) {

                                // Tapping a suggested profile logs a recommendation event and
                                // opens that profile. Nothing happens when the application
                                // activity is null.
                                if (holder.item.getPresenterType() == PresenterItemType.instaProfile) {
                                    if (ApplicationLoader.applicationActivity != null) {
                                        DebugLog.log("ovk1zh");
                                        EventLogger.logEvent(ApplicationLoader.applicationActivity, "robino_recommendation", "");
                                        ApplicationLoader.applicationActivity.openFragment(new ProfileFragment2((InstaProfileObject) holder.item));
                                    }
                                }
                            }
                        };
                        // The row gets a title, with no "more" text and no load-more, so it shows
                        // only the profiles from this one response.
                        recyclerViewInput_top.title = "پیشنهادها";
                        recyclerViewListObjectTop.hasMoreText = false;
                        recyclerViewListObjectTop.hasLoadMore = false;
                        recyclerViewListObjectTop.itemHeight = ScreenUtils.getItemHeight(context, new ListInput(ListInput.ItemType.instaTopProfiles));

                        DatesPresenter datesPresenter_top = new DatesPresenter(context);
                        // The row is drawn by a DatesPresenter holder and is appended to the
                        // profile card only if that card and its content layout exist.
                        DatesPresenter.DatesHolder holder = (DatesPresenter.DatesHolder) datesPresenter_top.createAndBind(recyclerViewListObjectTop);
                        if (profileContainer != null && profileContainer.contentLayout != null) {
                            profileContainer.contentLayout.addView(holder.itemView);
                        }

                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    topProfilesLoading = false;
                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    topProfilesLoading = false;

                }
            });
        }

    }

    private void loadRecentPosts() {
        // The guard means the feed is created once per fragment. Later, the upload-done
        // notification refreshes it through refreshList instead of rebuilding it.
        if (recentLoaded == false) {
            recentLoaded = true;

            ListInput listInput = new ListInput(ListInput.ItemType.instaRecentPost);
            listInput.sort = InstaGetListInput.SortEnum.FromMax;
            recentPostsFragment = new PostListFragment(listInput, false,false);
            recentPostsFragment.createView(getContext());
            recentPostsFragment.parentFragment = baseFragment;

            linearLayout.addView(recentPostsFragment.getFragmentView());
        }

    }

    private void loadProfileInfo() {
        // The spinner appears only while the feed is not built yet, so a header refresh does not
        // cover a feed that is already shown.
        if (recentLoaded == false) {
            progressBarContainer.setVisibility(View.VISIBLE);
        }
        // The request uses the id of the saved current profile; hideRetry may call this while that
        // id is empty.
        InstaGetProfileInfoInput getProfilesInput = new InstaGetProfileInfoInput(InstaAppPreferences.getInstance().getCurrentProfile().id);
        ApiClient.getInstance().getProfileInfo(getProfilesInput, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                progressBarContainer.setVisibility(View.INVISIBLE);

                InstaGetProfileInfoOutput getProfileInfoOutput = (InstaGetProfileInfoOutput) response;
                // On success, the returned profile replaces the saved one and updateCounts redraws
                // the header and counters from it. If no profile comes back, the screen is left as
                // it was.
                if (getProfileInfoOutput.profile != null) {
                    InstaAppPreferences.getInstance().saveCurrentProfile(getProfileInfoOutput.profile);
                    updateCounts();
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                // The retry screen is shown only when there is no feed yet; otherwise the failure
                // stays silent and the feed remains usable.
                if (recentLoaded == false) {
                    showRetry();
                }
            }

            @Override
            public void onError(MessangerOutput messangerOutput) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                if (recentLoaded == false) {
                    showRetry();
                }
            }
        });
    }


    private void setupActionBar() {
        actionBarHelper.clearMainViews();
        // The toolbar turns grey with a centered logo image and gets two buttons on the left.
        // Search opens SearchFragment through presentFragment, and add opens the
        // suggested-profiles contact list through the application activity.
        actionBarHelper.toolbar.setBackgroundColor(context.getResources().getColor(R.color.toolbar_grey));

        actionBarHelper.setCenterImage(R.drawable.rubino);

        ToolbarImageButton searchButton = new ToolbarImageButton();
        actionBarHelper.addLeftView(searchButton.createView((Activity) context, R.drawable.ic_search_small_grey));
        searchButton.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment searchFragment = new SearchFragment();
                presentFragment(searchFragment);

            }
        });
        ToolbarImageButton addButton = new ToolbarImageButton();
        actionBarHelper.addLeftView(addButton.createView((Activity) context, R.drawable.ic_insta_add_page));
        addButton.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationLoader.applicationActivity.openFragment(new InstaContactFragment(new ListInput(ListInput.ItemType.instaSuggestedProfiles)));
            }
        });
    }



    private void setupProfileCards() {
        // Without headerContainer, nothing is built: no counters, no drafts card and no observers.
        // updateCounts then stays inactive, because profileHeaderHolder remains null.
        if (headerContainer != null) {
            headerContainer.removeAllViews();

            profileContainer = new ContainerCard();
            profileContainer.createView((Activity) context);
            profileHeaderPresenter = new ProfileHeaderPresenter(context);
            // The header is bound to the saved current profile as it is at this moment. Later
            // changes reach it only through updateCounts.
            profileHeaderHolder = (ProfileHeaderPresenter.ProfileHeaderHolder) profileHeaderPresenter.createAndBind(InstaAppPreferences.getInstance().getCurrentProfile());
            profileContainer.contentLayout.addView(profileHeaderHolder.itemView);
            headerContainer.addView(profileContainer.rootView);

            requestCard = new InstaHeaderCell();
            eventCard = new InstaHeaderCell();
            purchaseCard = new InstaHeaderCell();

            requestCard.createView((Activity) context, "درخواست ها", R.drawable.account_grey, InstaAppPreferences.getInstance().getCurrentProfile().getNewFollowRequestNum());
            requestCard.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved new_follow_request_count is set to the string "0" before the
                    // request list opens. When onResume then calls updateCounts on return, the
                    // badge shows zero.
                    InstaProfileObject myProfile = InstaAppPreferences.getInstance().getCurrentProfile();
                    myProfile.new_follow_request_count = "0";
                    InstaAppPreferences.getInstance().saveCurrentProfile(myProfile);
                    InstaContactFragment instaContactFragment = new InstaContactFragment(InstaContactFragment.TypeEnum.Request, myProfile);
                    presentFragment(instaContactFragment);
                }
            });
            eventCard.createView((Activity) context, "اعلان ها", R.drawable.ic_like_grey, InstaAppPreferences.getInstance().getCurrentProfile().getNewEventNum());

            eventCard.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    InstaProfileObject myProfile = InstaAppPreferences.getInstance().getCurrentProfile();
                    // Same pattern for notifications: new_general_count is saved as "0" before the
                    // new-events list opens.
                    myProfile.new_general_count = "0";
                    InstaAppPreferences.getInstance().saveCurrentProfile(myProfile);
                    ListInput listInput = new ListInput(ListInput.ItemType.instaNewEvents);
                    presentFragment(new InstaNotifListFragment(listInput));
                }
            });

            purchaseCard.createView((Activity) context, "خرید ها", R.drawable.ic_shop_cart_acc_light, InstaAppPreferences.getInstance().getCurrentProfile().count_purchase);
            // Only the cart icon gets 2dp of horizontal padding.
            purchaseCard.imageView.setPadding(AndroidUtilities.dp(2), 0, AndroidUtilities.dp(2), 0);
            purchaseCard.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presentFragment(new InstaNotifListFragment(new ListInput(ListInput.ItemType.instaPurchaseNotif)));
                }
            });


            // The three counter cards go into the profile header in this order: requests,
            // notifications, purchases.
            profileHeaderPresenter.addHeaderView(profileHeaderHolder, requestCard.rootView);
            profileHeaderPresenter.addHeaderView(profileHeaderHolder, eventCard.rootView);
            profileHeaderPresenter.addHeaderView(profileHeaderHolder, purchaseCard.rootView);

            // The purchases card shows only when count_purchase is above zero. A count of 0, for
            // example, sets GONE, so the card takes no space. updateCounts applies the same rule.
            if (InstaAppPreferences.getInstance().getCurrentProfile().count_purchase > 0) {
                purchaseCard.rootView.setVisibility(View.VISIBLE);
            } else {
                purchaseCard.rootView.setVisibility(View.GONE);
            }

            draftContainer = new ContainerCard();
            draftContainer.createView((Activity) context);
            headerContainer.addView(draftContainer.rootView);

            // Drafts are drawn once before subscribing; after that the three notifications drive
            // refreshDrafts, updateDraftProgress and the feed refresh. Each call of
            // setupProfileCards adds these observers, and onFragmentDestroy removes them.
            refreshDrafts();
            NotificationCenter.getInstance().addObserver(this, NotificationCenter.myInstaRefreshSendingView);
            NotificationCenter.getInstance().addObserver(this, NotificationCenter.myInstaPostChangeProgressView);
            NotificationCenter.getInstance().addObserver(this, NotificationCenter.myInstaSendPostDone);
        }
    }

    /**
     * Empties the card, then adds one row per entry of the drafts map, in the map's iteration
     * order, all bound by one presenter. An empty map leaves the card with no rows.
     */
    public void refreshDrafts() {
        UploadingPostPresenter uploadingPostPresenter = new UploadingPostPresenter(context);
        draftContainer.contentLayout.removeAllViews();
        for (InstaDraftManager.SendingPostInsta sendingPostInsta : InstaDraftManager.getInstance().drafts.values()) {
            UploadingPostPresenter.UploadingPostHolder holder = (UploadingPostPresenter.UploadingPostHolder) uploadingPostPresenter.createAndBind(sendingPostInsta);
            draftContainer.contentLayout.addView(holder.itemView);
        }
    }

    public void updateDraftProgress() {
        UploadingPostPresenter uploadingPostPresenter = new UploadingPostPresenter(context);
        // Walks the current rows and passes each row whose tag is an UploadingPostHolder to
        // updateProgress; other children are skipped. A draft added since the last refreshDrafts
        // has no row to update here.
        for (int i = 0; i < draftContainer.contentLayout.getChildCount(); i++) {
            View view = draftContainer.contentLayout.getChildAt(i);
            if (view.getTag() instanceof UploadingPostPresenter.UploadingPostHolder) {
                uploadingPostPresenter.updateProgress((UploadingPostPresenter.UploadingPostHolder) view.getTag());
            }
        }
    }

    public void updateCounts() {
        // Does nothing until setupProfileCards has created the header holder and presenter. After
        // that, the header is rebound to the saved profile, and every counter is passed through
        // PersianDigits.capDisplayCount before display.
        if (profileHeaderHolder != null && profileHeaderPresenter != null) {
            profileHeaderHolder.item = InstaAppPreferences.getInstance().getCurrentProfile();
            profileHeaderPresenter.bindViewHolder(profileHeaderHolder, profileHeaderHolder.item);
            requestCard.numberView.setText(PersianDigits.capDisplayCount(InstaAppPreferences.getInstance().getCurrentProfile().getNewFollowRequestNum()));
            eventCard.numberView.setText(PersianDigits.capDisplayCount(InstaAppPreferences.getInstance().getCurrentProfile().getNewEventNum()));
            if (InstaAppPreferences.getInstance().getCurrentProfile().count_purchase > 0) {
                purchaseCard.rootView.setVisibility(View.VISIBLE);
            } else {
                purchaseCard.rootView.setVisibility(View.GONE);
            }
            if (saleCard != null) {
                saleCard.numberView.setText(PersianDigits.capDisplayCount(InstaAppPreferences.getInstance().getCurrentProfile().count_sale_unread));
            }
            if (purchaseCard != null) {
                purchaseCard.numberView.setText(PersianDigits.capDisplayCount(InstaAppPreferences.getInstance().getCurrentProfile().count_purchase));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Counts are refreshed before super.onResume. Values that changed while another screen was
        // open, such as a request count set to zero, show on return.
        updateCounts();
        super.onResume();
    }


    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Removes the three observers added in setupProfileCards and releases the shared player,
        // so no notification reaches this page after it is destroyed.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myInstaRefreshSendingView);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myInstaPostChangeProgressView);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myInstaSendPostDone);
        PlayerManager.release(context);
    }

    @Override
    public boolean onBackPressed() {
        // Stay on the page while a video is playing
        if (PlayerManager.instance != null && PlayerManager.instance.player != null)
            if (PlayerManager.instance.player != null && PlayerManager.instance.player.isPlaying()) {
                return false;
            }
        // While the posts are expanded, a back press only collapses them and the page stays.
        if (postsExpanded) {
            collapseAppBar();
            return false;
        } else {
            return super.onBackPressed();
        }
    }

    public void collapseAppBar() {
        // Acts only while postsExpanded is set. It clears the flag, stops any fling in the recent
        // feed, jumps the feed to position 0 with no offset, and expands the app bar so the header
        // shows again. This requires recentPostsFragment to exist.
        if (postsExpanded) {
            postsExpanded = false;
            recentPostsFragment.recyclerView.stopScroll();
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recentPostsFragment.recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
            appBarLayout.setExpanded(true);
        }

    }


    @Override
    public void hideRetry() {
        super.hideRetry();
        // The player is released before reloading, so no playback continues behind the reloaded
        // page.
        PlayerManager.release(context);
        // Same check as initViews: no saved profiles means starting over with loadInitialData.
        // With saved profiles, an empty current id fetches the profile info again, and a set id
        // only redraws the counts from saved data.
        if (InstaAppPreferences.getInstance().getProfilesOutput() == null
                || InstaAppPreferences.getInstance().getProfilesOutput().profiles == null
                || InstaAppPreferences.getInstance().getProfilesOutput().profiles.size() <= 0) {
            loadInitialData();

        } else {
            if (InstaAppPreferences.getInstance().getCurrentProfile().id.isEmpty()) {
                loadProfileInfo();
            } else {
                updateCounts();
            }


        }
        // Suggestions are requested again only when no request is in flight, the last one did
        // not succeed and the profile cards exist to hold them.
        if (topProfilesLoading == false && profileContainer != null) {
            loadTopProfiles();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The ids are checked independently, and each maps to one action. The upload-done case
        // refreshes the recent feed so the new post appears, which needs recentPostsFragment to
        // have been built.
        if (id == NotificationCenter.myInstaRefreshSendingView) {
            refreshDrafts();
        }
        if (id == NotificationCenter.myInstaPostChangeProgressView) {
            updateDraftProgress();
        }
        if (id == NotificationCenter.myInstaSendPostDone) {
            recentPostsFragment.refreshList();
        }
    }

    private void loadInitialData() {
        progressBarContainer.setVisibility(View.VISIBLE);
        InstaGetListInput getListInput = new InstaGetListInput();
        // Asks for at most 10 profiles.
        getListInput.limit = 10;
        ApiClient.getInstance().getProfiles(getListInput, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                progressBarContainer.setVisibility(View.INVISIBLE);

                InstaGetProfilesOutput getProfilesOutput = (InstaGetProfilesOutput) response;
                // A non-null list is saved even when it is empty. The page is built only if the
                // current profile then has a non-empty id; otherwise the spinner is hidden and the
                // page stays blank with no retry screen.
                if (getProfilesOutput != null
                        && getProfilesOutput.profiles != null) {

                    InstaAppPreferences.getInstance().saveProfilesOutput(getProfilesOutput);

                    if (InstaAppPreferences.getInstance().getCurrentProfile().id.isEmpty() == false) {
                        refreshPage();
                        loadRecentPosts();
                        loadProfileInfo();
                    }

                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                // On failure or error, the retry screen replaces the page. Its hideRetry repeats
                // this request while no profiles are saved.
                showRetry();
            }

            @Override
            public void onError(MessangerOutput messangerOutput) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                showRetry();
            }
        });
    }
}
