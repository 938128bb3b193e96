/*
 * Shows a profile page: a collapsing header with tabs, a toolbar with the username and menus, and
 * a content area that holds one of four list fragments, picked by the selected header tab and
 * created the first time it is needed. initViews decides whether the profile is the user's own by
 * comparing ids with the stored current profile, builds the toolbar and header, then asks the API
 * for profile info. A successful response replaces the profile field, refreshes the header and
 * title, and shows the selected tab, or a locked page for someone else's private profile that is
 * not followed. For the user's own profile it also fetches up to 10 pages into preferences, and
 * the page-switcher dialog reads that list. Pause, resume and configuration changes are passed on
 * to each child fragment that exists.
 */
package ir.velsavan.iptv.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.FloatingButtonRow;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.cards.ContainerCard;
import ir.velsavan.iptv.cells.InstaHeaderPresenter;
import ir.velsavan.iptv.cells.InstaPostPresenter;
import ir.velsavan.iptv.cells.InstaPostPresenter2;
import ir.velsavan.iptv.cells.PlayerManager;
import ir.velsavan.iptv.cells.ProfileDialogPresenter;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.InstaGetProfileInfoInput;
import ir.velsavan.iptv.model.InstaGetProfileInfoOutput;
import ir.velsavan.iptv.model.InstaGetProfilesOutput;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.InstaRemoveRecordInput;
import ir.velsavan.iptv.model.InstaReportInput;
import ir.velsavan.iptv.model.InstaRequestFollowInput;
import ir.velsavan.iptv.model.InstaSetBlockProfileInput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.TabListObject;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.toolbar.ToolbarImageButton;
import ir.velsavan.iptv.toolbar.ToolbarTextView;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;

import retrofit2.Call;

/**
 * Uses view fields inherited from PresenterFragment (linearLayout, headerContainer,
 * progressBarContainer, notFoundLayout, actionBarHelper, adapter) and its context.
 */
public class ProfileFragment2 extends PresenterFragment {
    /**
     * Replaced by each successful info response; loadProfile also sets its follow, request and
     * block flags, which the more menu and block dialog read.
     */
    public InstaProfileObject profile;

    InstaPostPresenter profileInfoPresenter;
    InstaPostPresenter2 profileStatsPresenter;
    InstaHeaderPresenter headerPresenter;
    InstaHeaderPresenter.HeaderHolder headerHolder;
    /**
     * The four tab fragments stay null until their tab is first shown; reload sets them back to
     * null so they are rebuilt with the fresh profile.
     */
    public PostListFragment bookmarkFragment;
    public PostListFragment postGridFragment;
    public PostListFragment postListFragment;
    public PostListFragment saleFragment;
    public int initialTab = 1;
    public int columnCount = 4;
    public int pageLimit = 100;
    /**
     * Lets the first onResume, which follows the load started in initViews, skip the needsRefresh
     * check.
     */
    public boolean firstResume = true;
    public boolean portrait = true;
    /**
     * gridMode is overwritten by each fragment getter just before it builds its fragment;
     * dataChanged makes the next onResume call notifyDataSetChanged on the adapter.
     */
    public boolean gridMode, dataChanged = false;
    /**
     * When set, the next onResume after the first one clears it and calls reload.
     */
    public boolean needsRefresh = false;
    public boolean isOwnProfile = false;
    /**
     * True only for someone else's private profile that is not followed; while true, tab clicks do
     * nothing and the locked page stays.
     */
    public boolean isPrivateLocked = false;
    public CoordinatorLayout mainCoordinator;
    public ToolbarTextView usernameTitle;
    public ToolbarImageButton dropdownButton;
    public ToolbarImageButton addPageButton;
    public Dialog profilesDialog;
    /**
     * Flipped only when the arrow rotation ends, so it says whether the arrow currently points up.
     */
    public boolean dropdownOpen = false;
    ContainerCard profilesPanel;
    public ArrayList<InstaProfileObject> profiles;
    public boolean isHomeRoot = false;
    /**
     * Holds the header tab position captured at the last reload.
     */
    public int selectedTab = -1;

    public ProfileFragment2(InstaProfileObject profileObject) {
        this.profile = profileObject;
    }

    /**
     * Passing true marks the profile as the user's own before initViews runs; initViews can also
     * set it from the id match, but it never clears it.
     */
    public ProfileFragment2(InstaProfileObject profileObject, boolean isOwnProfile) {
        this.profile = profileObject;
        this.isOwnProfile = isOwnProfile;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_recycler_with_header_fix_linear;
    }

    @Override
    protected void findViews() {
        super.findViews();

        CollapsingToolbarLayout collapsingToolbarLayout = ((CollapsingToolbarLayout) findView(R.id.collapsing));
        collapsingToolbarLayout.setContentScrimResource(R.drawable.transparent);
        mainCoordinator = (CoordinatorLayout) findView(R.id.mainCoordinator);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Swipe-back is turned off for this page.
        swipeBackEnabled = false;
        FloatingButtonRow floatingButtonRow = new FloatingButtonRow();
        floatingButtonRow.createView((Activity) context, 32);
        floatingButtonRow.floatingButton.setOnClickListener(openPresentListener);
        // Read before setupToolbar because the number of stored pages decides which toolbar
        // buttons it shows.
        profiles = InstaAppPreferences.getInstance().getProfilesOutput().profiles;

        InstaProfileObject myProfile = InstaAppPreferences.getInstance().getCurrentProfile();
        // The id check can turn a profile passed in as someone else's into the user's own, for
        // example when it is opened from a link to one's own page.
        if (myProfile != null && profile != null && myProfile.id.equals(profile.id)) {
            isOwnProfile = true;
        }

        progressBarContainer.setVisibility(View.INVISIBLE);

        setupToolbar();


        profileInfoPresenter = new InstaPostPresenter(context);
        profileStatsPresenter = new InstaPostPresenter2(context);

        gridMode = true;
        // The header must exist before any load starts, because every load callback uses
        // headerHolder and headerPresenter.
        setupHeader();

        try {
            linearLayout.removeAllViews();
        } catch (Exception e) {
        }
        // Own profile: info comes from getMyProfileInfo, the page list is refreshed, and the
        // floating button is added to the coordinator, anchored bottom right.
        if (isOwnProfile) {
            loadMyProfile();
            loadProfileList();
            ((ViewGroup) floatingButtonRow.rootView).removeAllViews();
            mainCoordinator.addView(floatingButtonRow.floatingButton);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) floatingButtonRow.floatingButton.getLayoutParams();
            layoutParams.anchorGravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            loadProfile();
        }
    }

    /**
     * Rebuilds the page from the API. The child fragments are dropped so their getters make new
     * ones, and the switcher dialog is dropped so its next opening refills from preferences.
     * Called from hideRetry and from onResume when needsRefresh is set.
     */
    public void reload() {
        bookmarkFragment = null;
        postGridFragment = null;
        postListFragment = null;
        saleFragment = null;
        linearLayout.removeAllViews();
        profilesDialog = null;
        // Needs headerHolder, which setupHeader creates only when headerContainer exists.
        selectedTab = headerHolder.tabList.selectedPosision;
        if (isOwnProfile) {
            loadMyProfile();
        } else {
            loadProfile();
        }
    }

    /**
     * Sets the title text only when it differs from the username. The verified badge is added on
     * the right for verified profiles; nothing here removes it.
     */
    private void updateUsername() {
        if (!usernameTitle.textView.getText().toString().equals(profile.getUsername()))
            usernameTitle.textView.setText(profile.getUsername());
        if (profile.is_verified) {
            usernameTitle.textView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
            usernameTitle.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_insta_verified, 0);
        }
    }

    /**
     * Builds the toolbar: a back arrow, or a home icon when isHomeRoot is set, then the username
     * title. For the user's own profile, the stored page count chooses the buttons, and a more
     * button is added for other profiles or for an own page that is not the default.
     */
    private void setupToolbar() {
        actionBarHelper.clearMainViews();
        if (!isHomeRoot)
            actionBarHelper.setupWithImage(R.drawable.arrow_back_grey);
        else
            actionBarHelper.setupWithImage(R.drawable.ic_home);
        actionBarHelper.toolbar.setBackgroundColor(context.getResources().getColor(R.color.toolbar_grey));

        usernameTitle = new ToolbarTextView();
        usernameTitle.createView(((Activity) context), profile.getUsername());
        usernameTitle.textView.setTextColor(context.getResources().getColor(R.color.toolbar_text_grey));

        // With 0 or 1 stored pages, the add-page button shows and the title is not clickable. With
        // 2 or more, the dropdown arrow shows and the title also opens the switcher. Both buttons
        // share dropdownClickListener.
        if (isOwnProfile) {
            dropdownButton = new ToolbarImageButton();
            dropdownButton.createView(((Activity) context), R.drawable.ic_triangle_down);
            dropdownButton.rootView.setOnClickListener(dropdownClickListener);
            dropdownButton.rootView.setVisibility(View.GONE);

            ((LinearLayout.LayoutParams) dropdownButton.imageView.getLayoutParams()).setMargins(AndroidUtilities.dp(-12), 0, 0, 0);
            dropdownButton.imageView.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(12));
            actionBarHelper.setCenterView(dropdownButton.rootView);

            addPageButton = new ToolbarImageButton();
            addPageButton.createView(((Activity) context), R.drawable.ic_add_page);
            addPageButton.rootView.setOnClickListener(dropdownClickListener);
            if (profiles == null || profiles.size() <= 1) {
                actionBarHelper.addLeftView(addPageButton.rootView);
                addPageButton.rootView.setVisibility(View.VISIBLE);
                dropdownButton.rootView.setVisibility(View.GONE);
                usernameTitle.rootView.setOnClickListener(null);
            } else {
                addPageButton.rootView.setVisibility(View.INVISIBLE);
                dropdownButton.rootView.setVisibility(View.VISIBLE);
                usernameTitle.rootView.setOnClickListener(dropdownClickListener);
            }
        }

        // Short-circuit evaluation means getCurrentProfile is dereferenced only for the user's own
        // profile.
        if (!isOwnProfile || !InstaAppPreferences.getInstance().getCurrentProfile().isDefault()) {
            ToolbarImageButton moreButton = new ToolbarImageButton();
            moreButton.createView(((Activity) context), R.drawable.more_grey);
            moreButton.rootView.setOnClickListener(moreMenuClickListener);
            actionBarHelper.addLeftView(moreButton.rootView);
        }

        actionBarHelper.setCenterView(usernameTitle.rootView);
    }
    /**
     * Inflates the full page menu and then removes the items that do not apply. Own profile: the
     * block, unblock, message, report, unfollow and share items are removed. Other profile: remove
     * is hidden. Unfollow and message need isFollowed, message also needs is_message_allowed,
     * block or unblock is chosen by isBlocked, and share needs a non-empty username. Example:
     * followed, messages not allowed, not blocked, has a username → unfollow, block, report and
     * share remain.
     */
    View.OnClickListener moreMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(context, v); //anchor: toolbar button view

            popup.getMenuInflater().inflate(R.menu.insta_page, popup.getMenu());
            if (isOwnProfile) {
                popup.getMenu().removeItem(R.id.block);
                popup.getMenu().removeItem(R.id.unblock);
                popup.getMenu().removeItem(R.id.sendMessage);
                popup.getMenu().removeItem(R.id.report);
                popup.getMenu().removeItem(R.id.unfollow);
                popup.getMenu().removeItem(R.id.share);
            } else {
                popup.getMenu().removeItem(R.id.remove);
                if (!profile.isFollowed) {
                    popup.getMenu().removeItem(R.id.unfollow);
                    popup.getMenu().removeItem(R.id.sendMessage);
                }
                if (!profile.is_message_allowed) {
                    popup.getMenu().removeItem(R.id.sendMessage);
                }
                if (profile.isBlocked) {
                    popup.getMenu().removeItem(R.id.block);
                } else {
                    popup.getMenu().removeItem(R.id.unblock);
                }
                if (profile.username == null || profile.username.isEmpty()) {
                    popup.getMenu().removeItem(R.id.share);
                }
            }

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Both block and unblock open the same dialog, which picks the action from
                    // isBlocked.
                    if (item.getItemId() == R.id.block || item.getItemId() == R.id.unblock) {
                        showBlockDialog();
                    } else if (item.getItemId() == R.id.sendMessage) {
                        new LinkPresenter().openUserChat(profile.messenger_user_id);
                    } else if (item.getItemId() == R.id.report) {
                        // Reporting is sent only after the user confirms in this dialog; success
                        // and both failure paths each end with a toast.
                        final ConfirmDialog dialog = new ConfirmDialog(context, "در صورتی که این صفحه دارای محتوای نامناسب،غیراخلاقی و یا تبلیغاتی هست گزارش کنید");
                        dialog.confirmButton.setText("گزارش");
                        dialog.cancelButton.setText("انصراف");
                        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                final InstaReportInput input = new InstaReportInput(profile.id, 1, true);
                                ApiClient.getInstance().report(input, new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(Call call, Object response) {
                                        ToastUtils.showLongToast(context, "گزارش شما ارسال شد");
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        ToastUtils.showLongToast(context, "خطا در ارسال گزارش");
                                    }

                                    @Override
                                    public void onError(MessangerOutput output) {
                                        ToastUtils.showLongToast(context, "خطا در ارسال گزارش");
                                    }
                                });
                            }
                        });
                        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if (item.getItemId() == R.id.unfollow) {
                        showUnfollowDialog();
                    } else if (item.getItemId() == R.id.share) {
                        // Checked again here, so an empty username never builds a share link.
                        if (profile.username != null && !profile.username.isEmpty())
                            new LinkPresenter().shareLink(context, "https://profiles.example/" + profile.username);
                    } else if (item.getItemId() == R.id.remove) {
                        // Removing the page needs confirmation; the work is done in
                        // removeFromHistory.
                        final ConfirmDialog dialog = new ConfirmDialog(context, "آیا می خواهید این صفحه را پاک کنید؟");
                        dialog.confirmButton.setText("تایید");
                        dialog.cancelButton.setText("انصراف");
                        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                removeFromHistory();
                            }
                        });
                        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                    return false;
                }
            });

            popup.show();
        }
    };

    /**
     * After the base class hides the retry view, the whole page is loaded again.
     */
    @Override
    public void hideRetry() {
        super.hideRetry();
        reload();
    }

    /**
     * Removes this page's record through the API. On success, the stored current profile and page
     * list are cleared, so the home screen has to fetch them again, and the home link is opened.
     * On either failure path the spinner is hidden and a toast is shown.
     */
    private void removeFromHistory() {
        progressBarContainer.setVisibility(View.VISIBLE);
        InstaRemoveRecordInput input = InstaRemoveRecordInput.setInputForProfile(profile.id);
        ApiClient.getInstance().removeRecord(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                if (InstaAppPreferences.getInstance().getHomeLink() != null) {

                }
                // The removed page is no longer the current one; the home fetches the pages again.
                InstaAppPreferences.getInstance().saveCurrentProfile(null);
                InstaAppPreferences.getInstance().saveProfilesOutput(null);
                new LinkPresenter().open(InstaAppPreferences.getInstance().getHomeLink());
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                ToastUtils.showLongToast(context, "خطا در حذف صفحه");
            }

            @Override
            public void onError(MessangerOutput output) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                ToastUtils.showLongToast(context, "خطا در حذف صفحه");
            }
        });

    }

    /**
     * Builds the header only when headerContainer exists. Own profiles get the header in edit
     * mode, and tab clicks are sent to headerClickListener.
     */
    private void setupHeader() {
        if (headerContainer != null) {
            headerContainer.removeAllViews();
            headerPresenter = new InstaHeaderPresenter(context);
            headerPresenter.editMode = isOwnProfile;
            headerHolder = (InstaHeaderPresenter.HeaderHolder) headerPresenter.createAndBind(profile);
            headerHolder.onTabClick = headerClickListener;
            headerContainer.addView(headerHolder.itemView);
        }
    }

    /**
     * The holder is pointed at the current profile object because each load replaces that object.
     */
    void bindHeader() {
        headerHolder.item = profile;
        headerPresenter.updateView(headerHolder);
    }

    private void refreshHeader() {
        bindHeader();
        updateUsername();
    }

    /**
     * Releases the shared player before passing the new configuration to each child fragment that
     * exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlayerManager.release(getContext());
        if (bookmarkFragment != null)
            bookmarkFragment.onConfigurationChanged(newConfig);
        if (postGridFragment != null)
            postGridFragment.onConfigurationChanged(newConfig);
        if (postListFragment != null)
            postListFragment.onConfigurationChanged(newConfig);
        if (saleFragment != null)
            saleFragment.onConfigurationChanged(newConfig);
    }

    public boolean isPortrait() {
        return ((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onPause() {
        // Dismissing the switcher here stops it from staying on screen over another page; the
        // current orientation is also recorded.
        super.onPause();
        if (profilesDialog != null)
            profilesDialog.dismiss();
        portrait = isPortrait();
        if (bookmarkFragment != null)
            bookmarkFragment.onPause();
        if (postListFragment != null)
            postListFragment.onPause();
        if (postGridFragment != null)
            postGridFragment.onPause();
        if (saleFragment != null)
            saleFragment.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            if (needsRefresh) {
                needsRefresh = false;
                reload();
            }
        } else {
            firstResume = false;
        }
        // Applies data changes flagged while the page was in the background.
        if (dataChanged) {
            dataChanged = false;
            adapter.notifyDataSetChanged();
        }
        if (bookmarkFragment != null)
            bookmarkFragment.onResume();
        if (postGridFragment != null)
            postGridFragment.onResume();
        if (postListFragment != null)
            postListFragment.onResume();
        if (saleFragment != null)
            saleFragment.onResume();

        // Selects the tab again after resume: the stored position if it is within tabIcons,
        // otherwise the last tab. Example: 3 tabs and position -1 → tab 2 is selected.
        if (headerHolder != null) {
            if (headerHolder.tabList.selectedPosision >= 0 && headerHolder.tabList.selectedPosision <= headerHolder.tabList.tabIcons.size() - 1)
                headerHolder.tabLayout.getTabAt(headerHolder.tabList.selectedPosision).select();
            else
                headerHolder.tabLayout.getTabAt(headerHolder.tabList.tabIcons.size() - 1).select();
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        PlayerManager.release(context);
    }

    /**
     * The player gets the back press first; if it handles it, the method returns false without
     * calling the base class.
     */
    @Override
    public boolean onBackPressed() {
        if (PlayerManager.instance != null && PlayerManager.instance.player != null)
            if (PlayerManager.instance.player != null)
                if (PlayerManager.instance.player.handleBackPressed())
                    return false;
        return super.onBackPressed();
    }


    /**
     * Fetches someone else's profile. The response's follow and block flags are copied onto the
     * new profile (isRequested is only ever set to true here), then the page shows either the
     * locked view or the selected tab. A response without a profile changes nothing. On failure
     * the header is reset and, for other profiles, the selected tab is still shown.
     */
    public void loadProfile() {
        final InstaGetProfileInfoInput input = new InstaGetProfileInfoInput(profile.id);
        ApiClient.getInstance().getProfileInfo(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                InstaGetProfileInfoOutput output = (InstaGetProfileInfoOutput) response;
                if (output.profile != null) {
                    profile = output.profile;
                    if (output.in_following_list) {
                        profile.isFollowed = true;
                    } else {
                        profile.isFollowed = false;
                    }
                    if (output.i_request)
                        profile.isRequested = true;
                    if (output.in_blocked_list) {
                        profile.isBlocked = true;
                    } else {
                        profile.isBlocked = false;
                    }
                    refreshHeader();
                    linearLayout.removeAllViews();
                    // Example: someone else's private profile, not followed → locked, and the
                    // not-found layout shows the private-page message.
                    isPrivateLocked = !isOwnProfile && profile.isPrivate() && !profile.isFollowed;
                    if (isPrivateLocked) {
                        showNotFound();
                    } else
                        showSelectedTab();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                headerPresenter.resetView(headerHolder);
                if (!isOwnProfile) {
                    linearLayout.removeAllViews();
                    showSelectedTab();
                }
            }

            @Override
            public void onError(MessangerOutput output) {
                headerPresenter.resetView(headerHolder);
                if (!isOwnProfile) {
                    linearLayout.removeAllViews();
                    showSelectedTab();
                }
            }
        });
    }

    /**
     * Swaps the content area to the fragment for the header's selected tab, creating it if needed.
     * The selected position must be a valid index into tabIcons. A tab type that matches none of
     * the four leaves the area empty.
     */
    public void showSelectedTab() {
        notFoundLayout.setVisibility(View.INVISIBLE);
        linearLayout.removeAllViews();
        TabListObject.TabIcon tabIcon = headerHolder.tabList.tabIcons.get(headerHolder.tabList.selectedPosision);
        if (tabIcon.tabNameEnum == TabListObject.TabIcon.TabNameEnum.bookmark) {
            linearLayout.addView(getBookmarkFragment().getFragmentView());
        } else if (tabIcon.tabNameEnum == TabListObject.TabIcon.TabNameEnum.postGrid) {
            linearLayout.addView(getPostGridFragment().getFragmentView());
        } else if (tabIcon.tabNameEnum == TabListObject.TabIcon.TabNameEnum.postList) {
            linearLayout.addView(getPostListFragment().getFragmentView());
        } else if (tabIcon.tabNameEnum == TabListObject.TabIcon.TabNameEnum.sale) {
            linearLayout.addView(getSaleFragment().getFragmentView());
        }
    }

    /**
     * Reuses the base not-found layout for the locked page: content is cleared, the spinner is
     * hidden, and the text is a bold colored heading plus a smaller help line at 0.8 size.
     */
    @Override
    protected void showNotFound() {
        super.showNotFound();
        if (notFoundLayout != null) {
            linearLayout.removeAllViews();
            notFoundLayout.setVisibility(View.VISIBLE);
            progressBarContainer.setVisibility(View.INVISIBLE);

            ImageView imageView = notFoundLayout.findViewById(R.id.imageView);
            TextView textView = notFoundLayout.findViewById(R.id.textView);
            imageView.setImageResource(R.drawable.private_page);
            SpannableString strMain = TextLinkHelper.createBoldColorSpan("صفحه قفل است", context.getResources().getColor(R.color.grey_700));
            SpannableString strHelp = TextLinkHelper.createColorSizeSpan("برای مشاهده عکس ها و فیلم ها کاربر را دنبال کنید", context.getResources().getColor(R.color.grey_600), 0.8f);
            textView.setText(strMain);
            textView.append("\n");
            textView.append(strHelp);
        }
    }

    /**
     * Fetches the user's own profile by the stored current profile id, not by the profile field. A
     * returned profile refreshes the header and is saved as the current profile. The selected tab
     * is shown even when no profile comes back.
     */
    public void loadMyProfile() {
        final InstaGetProfileInfoInput input = new InstaGetProfileInfoInput(InstaAppPreferences.getInstance().getCurrentProfile().id);
        ApiClient.getInstance().getMyProfileInfo(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                InstaGetProfileInfoOutput output = (InstaGetProfileInfoOutput) response;
                if (output.profile != null) {
                    profile = output.profile;
                    refreshHeader();
                    InstaAppPreferences.getInstance().saveCurrentProfile(profile);
                }
                linearLayout.removeAllViews();
                showSelectedTab();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                headerPresenter.resetView(headerHolder);
                if (isOwnProfile) {
                    linearLayout.removeAllViews();
                    showSelectedTab();
                }
            }

            @Override
            public void onError(MessangerOutput output) {
                headerPresenter.resetView(headerHolder);
                if (isOwnProfile) {
                    linearLayout.removeAllViews();
                    showSelectedTab();
                }
            }
        });
    }

    /**
     * Creates the bookmark list once, in grid mode. Unlike the post lists, its input does not
     * carry the profile.
     */
    private PostListFragment getBookmarkFragment() {
        if (bookmarkFragment == null) {
            ListInput listInput = new ListInput(ListInput.ItemType.instaMyBookmarkedPost);
            gridMode = true;
            bookmarkFragment = new PostListFragment(listInput, gridMode, isOwnProfile);
            bookmarkFragment.createView(getContext());
            bookmarkFragment.isTabContent = true;
            bookmarkFragment.parentFragment = baseFragment;
        }
        return bookmarkFragment;
    }

    /**
     * List and grid post fragments differ only in gridMode. Own profiles use the my-profile item
     * type, and others use the profile item type with the profile attached.
     */
    private PostListFragment getPostListFragment() {
        if (postListFragment == null) {
            ListInput listInput;
            if (isOwnProfile)
                listInput = new ListInput(ListInput.ItemType.instaMyProfilePost);
            else
                listInput = new ListInput(ListInput.ItemType.instaProfilePost);
            listInput.profileObject = profile;
            gridMode = false;
            postListFragment = new PostListFragment(listInput, gridMode, isOwnProfile);
            postListFragment.createView(getContext());
            postListFragment.isTabContent = true;
            postListFragment.parentFragment = baseFragment;
        }
        return postListFragment;
    }

    /**
     * Sale list, non-grid, with no profile attached to its input.
     */
    private PostListFragment getSaleFragment() {
        if (saleFragment == null) {
            ListInput listInput = new ListInput(ListInput.ItemType.instaSaleNotif);
            gridMode = false;
            saleFragment = new PostListFragment(listInput, gridMode, isOwnProfile);
            saleFragment.createView(getContext());
            saleFragment.isTabContent = true;
            saleFragment.parentFragment = baseFragment;
        }
        return saleFragment;
    }

    private PostListFragment getPostGridFragment() {
        if (postGridFragment == null) {
            ListInput listInput;
            if (isOwnProfile)
                listInput = new ListInput(ListInput.ItemType.instaMyProfilePost);
            else
                listInput = new ListInput(ListInput.ItemType.instaProfilePost);
            listInput.profileObject = profile;
            gridMode = true;
            postGridFragment = new PostListFragment(listInput, gridMode, isOwnProfile);
            postGridFragment.createView(getContext());
            postGridFragment.isTabContent = true;
            postGridFragment.parentFragment = baseFragment;
        }
        return postGridFragment;
    }


    /**
     * Sends an unfollow request after confirmation. On success the activity's back press is
     * triggered to leave the page; failures only hide the spinner.
     */
    public void showUnfollowDialog() {
        final InstaRequestFollowInput input = new InstaRequestFollowInput(profile.id);
        input.f_type = InstaRequestFollowInput.TypeEnum.Unfollow;
        final ConfirmDialog dialog = new ConfirmDialog(context, "آیا می خواهید از دنبال کردن انصراف دهید؟");
        dialog.confirmButton.setText("بله");
        dialog.cancelButton.setText("خیر");
        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBarContainer.setVisibility(View.VISIBLE);
                dialog.dismiss();
                ApiClient.getInstance().requestFollow(input, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Object response) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                        if (ApplicationLoader.applicationActivity != null)
                            ApplicationLoader.applicationActivity.onBackPressed();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(MessangerOutput output) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * The action and message are fixed when the dialog opens, from isBlocked: unblock if it is
     * already blocked, block otherwise. On success the page is left the same way as after an
     * unfollow.
     */
    public void showBlockDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(context, "");
        final InstaSetBlockProfileInput input = new InstaSetBlockProfileInput(profile.id);
        if (profile.isBlocked) {
            input.action = InstaSetBlockProfileInput.BlockActionEnum.Unblock;
            dialog.messageView.setText("آیا می خواهید این پروفایل را از مسدود بودن خارج کنید؟");
        } else {
            input.action = InstaSetBlockProfileInput.BlockActionEnum.Block;
            dialog.messageView.setText("آیا می خواهید این پروفایل را مسدود کنید؟");
        }
        dialog.confirmButton.setText("بله");
        dialog.cancelButton.setText("انصراف");
        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBarContainer.setVisibility(View.VISIBLE);
                dialog.dismiss();
                ApiClient.getInstance().setBlockProfile(input, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Object response) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                        if (ApplicationLoader.applicationActivity != null)
                            ApplicationLoader.applicationActivity.onBackPressed();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(MessangerOutput output) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Keeps tab clicks from showing content while the page is locked.
            if (!isPrivateLocked) {
                showSelectedTab();
            }
        }
    };
    /**
     * Rotates the arrow only when it points down; the rotation back happens in the dialog's
     * dismiss listener. Example: closed → click rotates 0→180 and the flag becomes true when the
     * animation ends; dismiss rotates 180→0.
     */
    View.OnClickListener dropdownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!dropdownOpen)
                rotateArrow(dropdownButton.imageView);
            toggleProfilesDialog();
        }
    };

    /**
     * Builds a new card from the page list stored in preferences, one row per page, and each row
     * click dismisses the dialog. An extra add-page row is added while there are fewer than 10
     * pages. Example: 3 pages → 4 rows; 10 pages → 10 rows.
     */
    private void fillProfilesPanel() {
        profilesPanel = new ContainerCard();
        profilesPanel.createView((Activity) context);
        profilesPanel.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        profilesPanel.contentLayout.removeAllViews();
        ProfileDialogPresenter profileDialogPresenter = new ProfileDialogPresenter(context);
        profileDialogPresenter.onItemClick = dismissDialogListener;

        profiles = InstaAppPreferences.getInstance().getProfilesOutput().profiles;

        for (InstaProfileObject profileObject : profiles) {
            ProfileDialogPresenter.ProfileDialogHolder holder = (ProfileDialogPresenter.ProfileDialogHolder) profileDialogPresenter.createAndBind(profileObject);
            profilesPanel.contentLayout.addView(holder.itemView);
        }
        // an extra "add page" entry while fewer than 10 pages exist
        if (profiles.size() < 10) {
            ProfileDialogPresenter.ProfileDialogHolder holder = (ProfileDialogPresenter.ProfileDialogHolder) profileDialogPresenter.createAndBind(new InstaProfileObject(true));
            profilesPanel.contentLayout.addView(holder.itemView);
        }
    }

    /**
     * Shows the dialog already built; on first use, or after reload set it to null, a new one is
     * built and filled.
     */
    public void toggleProfilesDialog() {
        if (profilesDialog != null) {
            profilesDialog.show();
        } else
            showProfilesDialog();
    }

    /**
     * The dialog is anchored to the top and placed 56dp down. Its window is sized screen width by
     * screen width, so it is square.
     */
    public void showProfilesDialog() {
        fillProfilesPanel();
        profilesDialog = new Dialog(ApplicationLoader.applicationActivity, R.style.TransparentFullScreenDialog);
        profilesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = profilesDialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.getAttributes().y = AndroidUtilities.dp(56);
        profilesDialog.getWindow().setLayout(ScreenUtils.getScreenWidth((Activity) context), ScreenUtils.getScreenWidth((Activity) context));
        profilesDialog.setCancelable(true);
        profilesDialog.setContentView(R.layout.insta_profiles_dialog);
        profilesDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

        final LinearLayout layout = profilesDialog.findViewById(R.id.frameLayout);
        layout.removeAllViews();
        layout.addView(profilesPanel.rootView);

        // Turns the arrow back down however the dialog closes, whether by a row click, a cancel or
        // onPause.
        profilesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dropdownOpen)
                    rotateArrow(dropdownButton.imageView);
            }
        });

        profilesDialog.show();
    }

    View.OnClickListener dismissDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (profilesDialog != null)
                profilesDialog.dismiss();
        }
    };

    /**
     * The floating button, added only for the user's own profile, opens the profile detail page.
     */
    View.OnClickListener openPresentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ApplicationLoader.applicationActivity != null)
                ApplicationLoader.applicationActivity.getActionBarLayout().presentFragment(new ProfileDetailFragment());
        }
    };

    /**
     * Requests up to 10 of the user's pages, the same cap the switcher panel uses for its add-page
     * row, and stores them only when the response has a profile list.
     */
    private void loadProfileList() {
        progressBarContainer.setVisibility(View.VISIBLE);
        InstaGetListInput input = new InstaGetListInput();
        input.limit = 10;
        ApiClient.getInstance().getMyProfiles(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                InstaGetProfilesOutput output = (InstaGetProfilesOutput) response;
                if (output != null && output.profiles != null) {
                    InstaAppPreferences.getInstance().saveProfilesOutput(output);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(MessangerOutput output) {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * The direction depends on dropdownOpen when the animation starts: 180→0 when open, 0→180 when
     * closed, over 150 ms. The flag flips only when the animation ends, so a click during the
     * animation still sees the old state.
     */
    public void rotateArrow(View arrow) {
        Float from, to;
        if (dropdownOpen) {
            from = 180f;
            to = 0f;
        } else {
            from = 0f;
            to = 180f;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrow, View.ROTATION, from, to);
        animatorSet.playTogether(objectAnimator);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(150);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dropdownOpen = !dropdownOpen;
            }
        });
        animatorSet.start();
    }

    /**
     * Changes the unread sale count on the header's bound profile by one in either direction, then
     * redraws the badge; nothing here stops the count from going below zero.
     */
    public void updateSaleUnread(boolean isIncrement) {
        if (isIncrement)
            ((InstaProfileObject) headerHolder.item).count_sale_unread++;
        else
            ((InstaProfileObject) headerHolder.item).count_sale_unread--;
        headerPresenter.updateSaleBadge(headerHolder);
    }
}
