/*
 * Binds a profile object into a header view that shows the avatar, name, bio, post, follower and
 * following counts, a follow or edit button, contact cells for pages, and a row of icon tabs.
 * createHeaderHolder inflates the layout once, tags each clickable view with its holder and
 * attaches the fixed listeners. bindHeader rebuilds only the tab list and tabs. updateView fills
 * the profile fields and the action button. The holder carries the shared state: the bound item,
 * the current TabListObject with its selected position, and the tab listener that setupTabs
 * replaces on each rebuild. Follow requests and channel lookups go through ApiClient, write their
 * results back into the item, and then redraw parts of the header.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.LoaderUtils;
import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PageInfoCell;
import ir.velsavan.iptv.TabCell;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.fragment.EditProfileFragment;
import ir.velsavan.iptv.fragment.InstaContactFragment;
import ir.velsavan.iptv.fragment.PhotoViewerFragment;
import ir.velsavan.iptv.fragment.ProfileDetailFragment;
import ir.velsavan.iptv.fragment.SettingsFragment;
import ir.velsavan.iptv.helper.DebugLog;
import ir.velsavan.iptv.helper.EventLogger;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.GetByUsernameInput;
import ir.velsavan.iptv.model.GetByUsernameOutput;
import ir.velsavan.iptv.model.ImageObject;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.InstaRequestFollowInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.TabListObject;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.ApplicationLoader;

import retrofit2.Call;

/**
 * Presenter for the profile header: avatar, counts, bio, contact cells, follow and message
 * buttons, and the tab row. editMode selects the own-profile layout. mContext must be an Activity,
 * and a MainActivity for the avatar viewer, because later steps cast it.
 */
public class InstaHeaderPresenter extends ItemPresenter {
    /**
     * Used for inflation, image loading, toasts, dialogs and resources, as well as the casts noted
     * on the class.
     */
    Context mContext;
    /**
     * Click listeners read this flag at click time, so a change takes effect on listeners at once,
     * but the layout changes only on the next bindHeader or updateView.
     */
    public boolean editMode = false;

    /**
     * Does nothing when no application activity is registered. bindProfile shows the settings
     * button only in editMode.
     */
    View.OnClickListener onSettingsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ApplicationLoader.applicationActivity != null) {
                ApplicationLoader.applicationActivity.openFragment(new SettingsFragment());
            }
        }
    };

    /**
     * Both casts throw unless the holder came from createViewHolder and the item is an
     * InstaProfileObject.
     */
    @Override
    public void bindViewHolder(ItemViewHolder itemViewHolder, PresenterItem item) {
        bindHeader((HeaderHolder) itemViewHolder, (InstaProfileObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup viewGroup) {
        HeaderHolder itemViewHolder = createHeaderHolder(viewGroup);
        return itemViewHolder;
    }

    public InstaHeaderPresenter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The layout is inflated against the parent with attachToRoot false, so the caller attaches
     * the view. Shared listener instances find their holder through the view tags set here.
     */
    public HeaderHolder createHeaderHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.insta_page_header, parent, false);
        HeaderHolder holder = new HeaderHolder(view);
        view.setTag(holder);

        holder.topContainer.getLayoutParams().width = ScreenUtils.getScreenWidth((Activity) mContext);

        // leftButton and messageButton are tagged now, but bindActionButton attaches their
        // listeners later, choosing one per follow state.
        holder.leftButton.setTag(holder);
        holder.followerCountText.setTag(holder);
        holder.followerCountText.setOnClickListener(onStatsClick);
        holder.leftText.setTag(holder);
        holder.leftText.setOnClickListener(onStatsClick);
        holder.followingCountText.setTag(holder);
        holder.followingCountText.setOnClickListener(onStatsClick);
        holder.rightText.setTag(holder);
        holder.rightText.setOnClickListener(onStatsClick);
        holder.messageButton.setTag(holder);
        holder.settingButton.setTag(holder);
        holder.settingButton.setOnClickListener(onSettingsClick);
        // The avatar uses a keyed tag, so onAvatarClick reads viewTag2 and not the plain tag.
        holder.avatar.setTag(R.id.viewTag2, holder);

        return holder;
    }

    /**
     * Each call rebuilds the tab list from scratch. In editMode it holds bookmark, then sale for a
     * page with sale_permission, then postList and postGrid; outside editMode it holds only
     * postList and postGrid. The list therefore has 2, 3 or 4 tabs. For example, an editable page
     * with sale_permission gets [bookmark, sale, postList, postGrid].
     */
    public void bindHeader(HeaderHolder holder, InstaProfileObject instaProfileObject) {
        super.bindViewHolder(holder, instaProfileObject);

        // The old list is kept only so that its selected tab can be carried over by name.
        TabListObject previousTabList = holder.tabList;
        holder.tabList = new TabListObject();
        if (editMode) {
            holder.tabList.tabIcons.add(new TabListObject.TabIcon(TabListObject.TabIcon.TabNameEnum.bookmark, R.drawable.insta_bookmark, R.drawable.insta_bookmark_acc));
            if (instaProfileObject.isPage() && instaProfileObject.sale_permission) {
                holder.tabList.tabIcons.add(new TabListObject.TabIcon(TabListObject.TabIcon.TabNameEnum.sale, R.drawable.ic_shop_cart, R.drawable.ic_shop_cart_acc));
            }
        }
        holder.tabList.tabIcons.add(new TabListObject.TabIcon(TabListObject.TabIcon.TabNameEnum.postList, R.drawable.insta_list, R.drawable.insta_list_acc));
        holder.tabList.tabIcons.add(new TabListObject.TabIcon(TabListObject.TabIcon.TabNameEnum.postGrid, R.drawable.insta_grid, R.drawable.insta_grid_acc));
        // A rebind may add the sale tab, so the earlier selection is found again by its name.
        if (previousTabList != null && previousTabList.selectedPosision >= 0) {
            // For example, if the old list [bookmark, postList, postGrid] had position 2 (grid)
            // selected, the new four-tab list finds grid at index 3. If no name matches, the new
            // object's own selectedPosision is kept.
            for (int i = 0; i < holder.tabList.tabIcons.size(); i++) {
                if (holder.tabList.tabIcons.get(i).tabNameEnum == previousTabList.tabIcons.get(previousTabList.selectedPosision).tabNameEnum)
                    holder.tabList.selectedPosision = i;
            }
        }

        setupTabs(holder);

        // The stored position is used only when it is a valid tab index. Otherwise the last tab,
        // grid, is selected. With 2 tabs that is index 1; with 4 it is index 3. setupTabs already
        // made the same choice.
        if (holder.tabList.selectedPosision >= 0 && holder.tabList.selectedPosision <= holder.tabList.tabIcons.size() - 1) {
            // setupTabs has already selected this same tab, so TabLayout treats this as a
            // reselect. The empty onTabReselected runs, and onTabClick is not fired a second time.
            holder.tabLayout.getTabAt(holder.tabList.selectedPosision).select();
        } else {
            holder.tabLayout.getTabAt(holder.tabList.tabIcons.size() - 1).select();
        }


    }

    /**
     * Hides the loader and redraws the profile and the action button. The sale tab is added only
     * by bindHeader, so an editable page whose sale_permission arrived after the tabs were built
     * (3 tabs, fewer than 4) is rebound here to gain it. The follow callback also calls this
     * method after changing the follow flags.
     */
    public void updateView(HeaderHolder holder) {
        holder.progressBarFrame.setVisibility(View.INVISIBLE);
        if (editMode && holder.item.isPage() && holder.item.sale_permission && holder.tabList.tabIcons.size() < 4) {
            bindHeader(holder, holder.item);
        }

        bindProfile(holder);
        bindActionButton(holder);
    }

    /**
     * Shows a placeholder label and removes the button listener, so no follow or edit action can
     * start until bindActionButton sets one again.
     */
    public void resetView(HeaderHolder holder) {
        holder.progressBarFrame.setVisibility(View.INVISIBLE);
        holder.leftButtonText.setText("--");
        holder.leftButton.setOnClickListener(null);
    }

    /**
     * Fills the avatar, texts, counts and edit-mode controls from holder.item. For pages it starts
     * the asynchronous channel lookup and draws the contact cells right away. Until the lookup
     * stores a channel, those cells include a channel cell only if the item already has one.
     */
    public void bindProfile(HeaderHolder holder) {
        InstaProfileObject current = holder.item;

        // The test is on full_photo_url, but the image shown is full_thumbnail_url, with
        // placeholder_avatar_man passed as the fallback. onAvatarClick uses the full URL.
        if (current.full_photo_url != null) {
            ImageLoader.loadImage(mContext, holder.avatar, current.full_thumbnail_url, R.drawable.placeholder_avatar_man);
        } else {
            ImageLoader.loadImage(mContext, holder.avatar, R.drawable.placeholder_avatar_man, 0);
        }


        bindTexts(holder);

        if (holder.item.isPage()) {

            loadChannel(holder);
            addContactButtons(holder);
        }

        // A null count shows a Persian zero. The post count is converted digit by digit, while
        // follower and following counts go through abbreviateNumber.
        holder.postCountText.setText(holder.item.post_count != null ? PersianDigits.toPersianDigits(holder.item.post_count) : "۰");
        holder.followingCountText.setText(holder.item.following_count != null ? PersianDigits.abbreviateNumber(holder.item.following_count) : "۰");
        holder.followerCountText.setText(holder.item.follower_count != null ? PersianDigits.abbreviateNumber(holder.item.follower_count) : "۰");

        // In editMode a tap on the avatar opens the profile editor and the settings button is
        // visible. Otherwise the avatar opens the photo viewer.
        if (editMode) {
            holder.settingButton.setVisibility(View.VISIBLE);
            holder.avatar.setOnClickListener(onEditClick);
        } else {
            holder.settingButton.setVisibility(View.GONE);
            holder.avatar.setOnClickListener(onAvatarClick);

        }
    }

    /**
     * Clears and rebuilds the contact row in the order channel, email, phone, website. Every cell
     * is created, but only cells with data are added. Each added cell gets weight 1, so the
     * visible cells share the width equally; three cells each take a third. Clearing first keeps
     * the second call, made after the channel lookup, from adding duplicates.
     */
    private void addContactButtons(HeaderHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        holder.infoContainer.removeAllViews();


        PageInfoCell channelCell = new PageInfoCell();
        channelCell.createView((Activity) mContext, "کانال", false);
        channelCell.rootView.setTag(holder);
        channelCell.rootView.setOnClickListener(onChannelClick);
        // The channel cell needs only a non-null channel, while the other three cells also need a
        // non-empty string.
        if (holder.item.channel != null) {
            holder.infoContainer.addView(channelCell.rootView);
            channelCell.rootView.setLayoutParams(params);

        }

        PageInfoCell emailCell = new PageInfoCell();
        emailCell.createView((Activity) mContext, "ایمیل", true);
        emailCell.rootView.setTag(holder);
        emailCell.rootView.setOnClickListener(onEmailClick);
        if (holder.item.email != null && !holder.item.email.isEmpty()) {
            holder.infoContainer.addView(emailCell.rootView);
            emailCell.rootView.setLayoutParams(params);
        }

        PageInfoCell phoneCell = new PageInfoCell();
        phoneCell.createView((Activity) mContext, "تلفن", true);
        phoneCell.rootView.setTag(holder);
        phoneCell.rootView.setOnClickListener(onPhoneClick);
        if (holder.item.phone != null && !holder.item.phone.isEmpty()) {
            holder.infoContainer.addView(phoneCell.rootView);
            phoneCell.rootView.setLayoutParams(params);
        }

        PageInfoCell websiteCell = new PageInfoCell();
        websiteCell.createView((Activity) mContext, "وبسایت", true);
        websiteCell.rootView.setTag(holder);
        websiteCell.rootView.setOnClickListener(onWebsiteClick);
        if (holder.item.website != null && !holder.item.website.isEmpty()) {
            holder.infoContainer.addView(websiteCell.rootView);
            websiteCell.rootView.setLayoutParams(params);
        }
    }

    /**
     * getName() must not return null, because isEmpty is called on it directly.
     */
    private void bindTexts(HeaderHolder holder) {
        if (!holder.item.getName().isEmpty()) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(holder.item.getName());
        } else {
            holder.nameText.setVisibility(View.GONE);
        }


        if (holder.item.bio != null && !holder.item.bio.isEmpty()) {
            holder.bioText.setVisibility(View.VISIBLE);
            TextLinkHelper.setLinkTextWithFlag(holder.bioText, holder.item.bio, false);
        } else {
            holder.bioText.setVisibility(View.GONE);
        }

        // A page shows its email as a contact cell instead, so this text line appears only for
        // non-page profiles.
        if (holder.item.email != null && !holder.item.email.isEmpty() && !holder.item.isPage()) {
            holder.emailText.setVisibility(View.VISIBLE);
            holder.emailText.setText(holder.item.email);
        } else {
            holder.emailText.setVisibility(View.GONE);
        }
    }

    /**
     * The message button is hidden first so that a recycled holder does not keep it from an
     * earlier followed state. The checks run in priority order: editMode, then isRequested, then
     * isFollowed, then not followed. If both flags are true, the request-sent label wins. Every
     * non-edit state uses onFollowClick, which picks follow or unfollow from the same flags.
     */
    private void bindActionButton(HeaderHolder holder) {
        holder.messageButton.setVisibility(View.GONE);
        holder.progressBarFrame.setVisibility(View.INVISIBLE);
        if (editMode) {
            holder.leftButtonText.setText("ویرایش مشخصات");
            holder.leftButton.setOnClickListener(onEditClick);
        } else if (holder.item.isRequested) {
            holder.leftButtonText.setText("درخواست ارسال شد");
            holder.leftButton.setOnClickListener(onFollowClick);
        } else if (holder.item.isFollowed) {
            holder.leftButtonText.setText("دنبال می کنید");
            holder.leftButton.setOnClickListener(onFollowClick);
            // The message button appears only for a followed profile that allows messages.
            if (holder.item.is_message_allowed) {
                holder.messageButton.setVisibility(View.VISIBLE);
                holder.messageButton.setOnClickListener(onMessageClick);
            } else {
                holder.messageButton.setVisibility(View.GONE);
            }

        } else {
            holder.leftButtonText.setText("دنبال کردن");
            holder.leftButton.setOnClickListener(onFollowClick);
        }
    }

    /**
     * Presents ProfileDetailFragment through the action bar layout when an application activity
     * exists.
     */
    View.OnClickListener onDetailClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeaderHolder holder = (HeaderHolder) v.getTag();
            if (ApplicationLoader.applicationActivity != null) {
                ApplicationLoader.applicationActivity.getActionBarLayout().presentFragment(new ProfileDetailFragment());
            }
        }
    };

    /**
     * This listener never reads a tag, so it works on the avatar, which carries only a keyed tag.
     */
    View.OnClickListener onEditClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ApplicationLoader.applicationActivity != null) {
                ApplicationLoader.applicationActivity.getActionBarLayout().presentFragment(new EditProfileFragment());
            }
        }
    };

    /**
     * Outside editMode, a private profile that is not followed shows a toast instead of the lists.
     * A pending request does not unlock them. The left label and number open followers, and the
     * right ones open following. A count of 0 opens nothing.
     */
    View.OnClickListener onStatsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeaderHolder holder = (HeaderHolder) v.getTag();
            boolean sw = !editMode && holder.item.isPrivate() && !((InstaProfileObject) holder.item).isFollowed;

            if (sw) {
                ToastUtils.showLongToast(mContext, "این صفحه خصوصی است برای مشاهده اطلاعات باید آن را دنبال کنید");
            } else {
                if (v == holder.leftText || v == holder.followerCountText) {
                    if (holder.item.getFollowerCount() != 0)
                        if (ApplicationLoader.applicationActivity != null) {
                            ApplicationLoader.applicationActivity.getActionBarLayout().presentFragment(new InstaContactFragment(InstaContactFragment.TypeEnum.Follower, holder.item));
                        }
                } else if (v == holder.followingCountText || v == holder.rightText) {
                    if (holder.item.getFollowingCount() != 0)
                        if (ApplicationLoader.applicationActivity != null) {
                            ApplicationLoader.applicationActivity.getActionBarLayout().presentFragment(new InstaContactFragment(InstaContactFragment.TypeEnum.Following, holder.item));
                        }
                }
            }


        }
    };


    /**
     * Refuses with a toast when the viewed profile is blocked and editMode is off. Otherwise it
     * picks the request type from the flags: a pending request or an existing follow becomes
     * Unfollow, and anything else becomes Follow. It then asks for confirmation before sending.
     */
    View.OnClickListener onFollowClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeaderHolder holder = (HeaderHolder) v.getTag();
            boolean sw = !editMode && ((InstaProfileObject) holder.item).isBlocked;

            if (sw) {
                ToastUtils.showLongToast(mContext, "شما این صفحه را مسدود کرده اید ابتدا باید آن را از مسدود بودن خارج کنید");
            } else {
                // followInput is captured by both the confirm listener and the API callback, so
                // onResponse reads the same f_type that was sent.
                final InstaRequestFollowInput followInput = new InstaRequestFollowInput(((InstaProfileObject) holder.item).id);
                String getMessage = "";
                if (((InstaProfileObject) holder.item).isRequested) {
                    followInput.f_type = InstaRequestFollowInput.TypeEnum.Unfollow;
                    getMessage = "آیا می خواهید درخواست لغو شود؟";

                } else if (((InstaProfileObject) holder.item).isFollowed) {
                    followInput.f_type = InstaRequestFollowInput.TypeEnum.Unfollow;
                    getMessage = "آیا می خواهید از دنبال کردن انصراف دهید؟";

                } else {
                    followInput.f_type = InstaRequestFollowInput.TypeEnum.Follow;
                    getMessage = "آیا می خواهید درخواست دنبال کردن ارسال شود؟";
                }

                final ConfirmDialog dialog = new ConfirmDialog(mContext, getMessage);
                dialog.confirmButton.setText("بله");
                dialog.cancelButton.setText("خیر");
                dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is logged only for Follow, and before the request, so it is
                        // recorded whether or not the request succeeds.
                        if (followInput.f_type == InstaRequestFollowInput.TypeEnum.Follow) {
                            DebugLog.log("ovk1zh");
                            EventLogger.logEvent(mContext, "robino_follow", "");
                        }
                        ApiClient.getInstance().requestFollow(followInput, new ApiClient.ApiCallback() {
                            @Override
                            public void onResponse(Call call, Object response) {
                                // Local state changes only after success, following the f_type
                                // that was sent. A new follow on a private profile becomes a
                                // pending request. On a public profile it becomes followed at
                                // once.
                                if (followInput.f_type == InstaRequestFollowInput.TypeEnum.Unfollow) {
                                    ((InstaProfileObject) holder.item).isRequested = false;
                                    ((InstaProfileObject) holder.item).isFollowed = false;

                                } else {
                                    if (((InstaProfileObject) holder.item).isPrivate()) {
                                        ((InstaProfileObject) holder.item).isRequested = true;
                                    } else {
                                        ((InstaProfileObject) holder.item).isRequested = false;
                                        ((InstaProfileObject) holder.item).isFollowed = true;
                                    }
                                }
                                updateView(holder);
                            }

                            // On failure or error the follow flags and the button stay as they
                            // were.
                            @Override
                            public void onFailure(Call call, Throwable t) {
                            }

                            @Override
                            public void onError(MessangerOutput messangerOutput) {

                            }
                        });

                        // The dialog closes as soon as the request is queued, without waiting for
                        // the response.
                        dialog.dismiss();
                    }
                });

                dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    };

    /**
     * Rechecks is_message_allowed at click time, because the item may have changed since binding.
     * It opens the chat by messenger_user_id, or shows a toast when messaging is not allowed.
     */
    View.OnClickListener onMessageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeaderHolder holder = (HeaderHolder) v.getTag();
            if (holder.item != null && holder.item.is_message_allowed) {
                DebugLog.log("ovk1zh");
                EventLogger.logEvent(mContext, "robino_message", "");
                new LinkPresenter().openUserChat(holder.item.messenger_user_id);
            } else {
                ToastUtils.showLongToast(mContext, "امکان ارسال پیام وجود ندارد");
            }
        }
    };

    /**
     * Does nothing without a full photo. Otherwise it builds a zoomable image view for the full
     * URL and opens it in PhotoViewerFragment through the MainActivity cast.
     */
    View.OnClickListener onAvatarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeaderHolder viewHolder = (HeaderHolder) v.getTag(R.id.viewTag2);
            if (viewHolder.item.full_photo_url == null) {
                return;
            }

            ImageObject imageObject = new ImageObject(viewHolder.item.full_photo_url);
            ZoomableImagePresenter zoomableImagePresenter = new ZoomableImagePresenter(mContext);
            ZoomableImagePresenter.ZoomableImageHolder zoomableImageHolder = (ZoomableImagePresenter.ZoomableImageHolder) zoomableImagePresenter.createAndBind(imageObject);
            ((MainActivity) mContext).openFragment(new PhotoViewerFragment(zoomableImageHolder.itemView));
        }
    };

    /**
     * The phone, website and email listeners read their field from the item at click time.
     * addContactButtons adds these cells only when that field is non-empty.
     */
    public View.OnClickListener onPhoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeaderHolder holder = (HeaderHolder) v.getTag();
            String text = ((InstaProfileObject) holder.item).phone;
            new LinkPresenter().callPhone(text);
        }
    };

    public View.OnClickListener onWebsiteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeaderHolder holder = (HeaderHolder) v.getTag();
            String text = ((InstaProfileObject) holder.item).website;
            new LinkPresenter().openUrl(text);
        }
    };

    public View.OnClickListener onEmailClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeaderHolder holder = (HeaderHolder) v.getTag();
            String text = ((InstaProfileObject) holder.item).email;
            new LinkPresenter().sendEmail(text);
        }
    };

    /**
     * Rechecks the channel, since the cell's tag holder may have been rebound since the cell was
     * drawn.
     */
    public View.OnClickListener onChannelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeaderHolder holder = (HeaderHolder) v.getTag();
            if (holder.item.channel != null) {
                new LinkPresenter().openChannel(holder.item.channel);
            }
        }
    };

    /**
     * Rebuilds every tab from holder.tabList with unselected icons; the listener swaps in the
     * selected icon. The previous listener is removed first, so listeners do not pile up across
     * rebinds. The saved position is then selected, or the last tab when that position is out of
     * range. The badge is refreshed when sale is permitted.
     */
    public void setupTabs(final HeaderHolder holder) {
        if (holder.tabSelectedListener != null) {
            holder.tabLayout.removeOnTabSelectedListener(holder.tabSelectedListener);
        }
        holder.tabLayout.removeAllTabs();
        for (int i = 0; i < holder.tabList.tabIcons.size(); i++) {
            TabLayout.Tab tab = holder.tabLayout.newTab().setCustomView(createTabView(holder.tabList.tabIcons.get(i), false));
            holder.tabLayout.addTab(tab);
        }
        holder.tabLayout.setSelectedTabIndicatorColor(mContext.getResources().getColor(R.color.transparent));
        holder.tabLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        holder.tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored before onTabClick runs, so a handler can read
                // holder.tabList.selectedPosision to learn which tab was chosen. The handler
                // itself receives only the tab's custom view.
                holder.tabList.selectedPosision = tab.getPosition();
                TabListObject.TabIcon tabIcon = holder.tabList.tabIcons.get(tab.getPosition());
                updateTabView(tab.getCustomView(), tabIcon, true);
                if (holder.onTabClick != null)
                    holder.onTabClick.onClick(tab.getCustomView());

                // The unread sale count is refreshed on every selection while sale_permission is
                // set.
                if (holder.item.sale_permission) {
                    updateSaleBadge(holder);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TabListObject.TabIcon tabIcon = holder.tabList.tabIcons.get(tab.getPosition());
                updateTabView(tab.getCustomView(), tabIcon, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        holder.tabLayout.addOnTabSelectedListener(holder.tabSelectedListener);

        if (holder.tabList.selectedPosision >= 0 && holder.tabList.selectedPosision <= holder.tabList.tabIcons.size() - 1) {
            holder.tabLayout.getTabAt(holder.tabList.selectedPosision).select();
        } else {
            holder.tabLayout.getTabAt(holder.tabList.tabIcons.size() - 1).select();
        }

        if (holder.item.sale_permission) {
            updateSaleBadge(holder);
        }


    }

    /**
     * Builds a new tab view through a fresh TabCell, using the selected or normal icon.
     */
    public View createTabView(TabListObject.TabIcon tabIcon, boolean selected) {
        TabCell tempTab = new TabCell();
        if (selected)
            tempTab.createView((Activity) mContext, tabIcon.selectedIcon);
        else
            tempTab.createView((Activity) mContext, tabIcon.icon);

        return tempTab.rootView;
    }

    /**
     * Puts the selected or normal icon onto an existing tab view through a temporary TabCell.
     */
    public View updateTabView(View view, TabListObject.TabIcon tabIcon, boolean selected) {
        TabCell tempTabCell = new TabCell();
        if (selected)
            tempTabCell.bindView(view, tabIcon.selectedIcon);
        else
            tempTabCell.bindView(view, tabIcon.icon);
        return tempTabCell.rootView;
    }

    /**
     * Looks up the views once per inflated layout. tabList and tabSelectedListener are per-holder
     * state that lasts across rebinds, which lets bindHeader restore the tab selection and
     * setupTabs detach the old listener.
     */
    public static class HeaderHolder extends ItemViewHolder<InstaProfileObject> {
        public ImageView avatar;
        public TextView leftText, rightText;
        public TextView followerCountText, followingCountText, bioText, nameText, emailText, leftButtonText, postCountText;
        public FrameLayout progressBarFrame;
        public FrameLayout fragmentContainer;
        public LinearLayout topContainer;
        public LinearLayout infoContainer;
        public TabListObject tabList;

        public TabLayout tabLayout;

        public View.OnClickListener onTabClick;

        TabLayout.OnTabSelectedListener tabSelectedListener;

        View settingButton;
        View messageButton;
        View leftButton;

        public HeaderHolder(View view) {
            super(view);

            avatar = view.findViewById(R.id.imageView);
            followerCountText = view.findViewById(R.id.textViewLeftNumber);
            followingCountText = view.findViewById(R.id.textViewRightNumber);
            bioText = view.findViewById(R.id.textViewBio);
            nameText = view.findViewById(R.id.textViewUserName);
            emailText = view.findViewById(R.id.textViewEmail);
            postCountText = view.findViewById(R.id.textViewPostCount);
            leftButton = view.findViewById(R.id.leftButton);
            leftButtonText = view.findViewById(R.id.leftButtonText);
            leftText = view.findViewById(R.id.textViewLeftText);
            rightText = view.findViewById(R.id.textViewRightText);
            fragmentContainer = view.findViewById(R.id.fragmentContrainer);
            settingButton = view.findViewById(R.id.settingButton);
            infoContainer = view.findViewById(R.id.linearLayoutInfo);
            tabLayout = view.findViewById(R.id.tabLayout);
            topContainer = view.findViewById(R.id.linearLayoutTopContainer);
            messageButton = view.findViewById(R.id.messageButton);


            // The loader is attached only when an application activity exists. Otherwise the frame
            // stays empty.
            progressBarFrame = view.findViewById(R.id.progressBarFrame);
            if (ApplicationLoader.applicationActivity != null)
                LoaderUtils.addLoader(ApplicationLoader.applicationActivity, progressBarFrame, 18);

        }


    }


    public void loadChannel(HeaderHolder holder) {
        //----------------load channel data
        String channelName = holder.item.username.replace("@", "");

        if (ApplicationLoader.applicationActivity != null) {
            ApiClient.getInstance().getByUsername(new GetByUsernameInput(channelName), new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    GetByUsernameOutput getByUsernameOutput = (GetByUsernameOutput) response;
                    if (getByUsernameOutput.exist) {
                        if (getByUsernameOutput.type == GetByUsernameOutput.TypeEnum.Channel) {
                            if (ApplicationLoader.applicationActivity != null) {
                                getByUsernameOutput.channel.type = ChatUserObject.ChatType.Channel;
                                holder.item.channel = getByUsernameOutput.channel;

                                addContactButtons(holder);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {

                }
            });
        }

    }

    /**
     * Finds the sale tab by name, since its index depends on the tab list; for [bookmark, sale,
     * postList, postGrid] it is 1. It then writes count_sale_unread into that tab's view. Nothing
     * happens when the list has no sale tab. Any exception during the update is caught and
     * ignored, leaving the badge as it was.
     */
    public void updateSaleBadge(HeaderHolder holder) {
        int position = -1;
        for (int i = 0; i < holder.tabList.tabIcons.size(); i++) {
            if (holder.tabList.tabIcons.get(i).tabNameEnum == TabListObject.TabIcon.TabNameEnum.sale) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            try {
                TabLayout.Tab tabMenuEntry = holder.tabLayout.getTabAt(position);
                View view = tabMenuEntry.getCustomView();
                TabCell.updateCount(view, holder.item.count_sale_unread);
            } catch (Exception e) {
            }
        }


    }
}
