/*
 * Shows the detail page for one app from the store and lets the user download, install, launch or
 * update it. The fragment starts with a summary object and fetches the full detail record. It then
 * fills a fixed header view holding the install controls and appends snapshot, description,
 * related-app and comment rows to the shared item list behind the recycler. Download-manager
 * notifications and resume events both feed updateInstallButton, which recomputes the header
 * controls from the app's current status. Observers are registered in onFragmentCreate and removed
 * in onFragmentDestroy, so notifications arrive only between those two calls.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.AppDetailDescriptionPresenter;
import ir.velsavan.iptv.cells.AppDetailPresenter;
import ir.velsavan.iptv.helper.AppStoreHelper;
import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.messanger.download.AppDownloadManager;
import ir.velsavan.iptv.messanger.download.AppFileDownloader;
import ir.velsavan.iptv.model.AppAbsObject;
import ir.velsavan.iptv.model.AppDetailObject;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.GetObjectInput;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.ImageObject;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.LoadMoreItem;
import ir.velsavan.iptv.model.RatingDetailObject;
import ir.velsavan.iptv.model.RecyclerViewListObject;
import ir.velsavan.iptv.model.ScrollViewListObject;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.rubika.sina.R;
import ir.velsavan.iptv.toolbar.ToolbarImageButton;

import java.util.ArrayList;
import java.util.Collections;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.NotificationCenter;

import retrofit2.Call;
import retrofit2.Response;

public class AppDetailFragment extends PresenterFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Starts as the summary passed to the constructor and is replaced by the server's copy once
     * the detail loads. Every download, cancel, launch and status check reads this field.
     */
    AppAbsObject appAbs;
    /**
     * Stays null until a successful response carries an object. Click handlers and bindDetail test
     * it before use.
     */
    AppDetailObject appDetail;
    /**
     * Header view holder created in bindDetail. updateInstallButton does nothing while it is null.
     */
    AppDetailPresenter.AppDetailViewHolder detailHolder;

    public AppDetailFragment(AppAbsObject appAbs) {
        this.appAbs = appAbs;
    }

    @Override
    public boolean onFragmentCreate() {
        // Receives progress, completion and failure events for all app downloads.
        // didReceivedNotification keeps only those for this app.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.appDownloadProgressChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.appDownloadDidLoaded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.appDownloadDidFaild);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.appDownloadProgressChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.appDownloadDidLoaded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.appDownloadDidFaild);
        super.onFragmentDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_linearlayout_and_recycler;
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Disables swipe-back on this page.
        swipeBackEnabled = false;

        // Hidden until loadAppDetail shows it while the request is in flight.
        progressBarContainer.setVisibility(View.INVISIBLE);

        updateActionBar();

        recyclerView.clearAnimation();
        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.white));

        setVerticalLayout();

        // One LinkPresenter is shared by every row click in the recycler.
        final LinkPresenter linkPresenter = new LinkPresenter();
        ItemEventHandler onItemClick = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder holder) {
                linkPresenter.handleClick(baseFragment, holder);
            }
        };


        // Empty because paging is turned off just below, so the adapter should never call it.
        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
            }
        };
        // Rows typed appDet are the AppDetailObject added by addDescriptionItem and get the
        // description presenter. Every other row type falls back to the default factory.
        PresenterFactory presenterFactory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType type) {
                    if (type == PresenterItemType.appDet)
                        return new AppDetailDescriptionPresenter(context);
                    else
                        return DefaultPresenterFactory.getInstance(context).getPresenter(type);

            }
        };
        adapter = new PresenterAdapter(context, items, presenterFactory, onItemClick, loadMoreListener);
        loadMoreType = LoadMoreItem.LoadMoreType.moreText;
        // The adapter shows no load-more row and asks for no further pages, because all rows come
        // from the single detail response.
        adapter.loadMoreEnabled = false;
        adapter.hasMore = false;
        recyclerView.setAdapter(adapter);

        // Runs last so the adapter and views exist before the response callback fills them.
        loadAppDetail();

    }

    /**
     * Rebuilds the toolbar from scratch, so a second call replaces the title and share button
     * instead of stacking them. It runs once with the summary name and again after loading with
     * the server's name.
     */
    private void updateActionBar() {
        actionBarHelper.clearMainViews();
        actionBarHelper.setupGreyTitle((Activity) context,appAbs.getFullName());

        setupShareButton();
    }

    private void loadAppDetail() {
        progressBarContainer.setVisibility(View.VISIBLE);
        // Requests the object of tag type app with the summary's app_id. The reply arrives in one
        // of the two callbacks below.
        ApiClient.getInstance().getObject(new GetObjectInput(TagObject.TagType.app.name(), appAbs.app_id), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                // Retrofit gives a null body for non-success HTTP codes, so appDetail then keeps
                // its previous value.
                GetObjectOutput output = (GetObjectOutput) response.body();
                if (output != null) {
                    appDetail = (AppDetailObject) output.object;
                }
                // Called even when nothing was loaded. bindDetail then leaves the page untouched.
                bindDetail();
                // From here on, status checks and download calls use the server's summary rather
                // than the one passed in.
                if (appDetail != null) appAbs = appDetail.object_abs;
                updateActionBar();
            }

            @Override
            public void onFailure(Call call, Throwable t) {

                progressBarContainer.setVisibility(View.INVISIBLE);
                // The retry control leads back to loadAppDetail through the hideRetry override
                // below.
                showRetry();
            }
        });
    }

    void setupShareButton() {
        ToolbarImageButton shareButton = new ToolbarImageButton();
        shareButton.createView((Activity) getContext(), R.drawable.ic_share_grey);
        shareButton.imageView.setPadding(0, AndroidUtilities.dp(18), 0, AndroidUtilities.dp(18));
        actionBarHelper.addLeftView(shareButton.rootView);
        shareButton.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before the detail has loaded are ignored, because there is no share
                // link yet.
                if (appDetail != null) new LinkPresenter().shareLink(context, appDetail.share_link);

            }
        });
    }


    /**
     * Places the header in the linear layout outside the recycler. It then appends rows in a fixed
     * order: snapshots, description, related apps, then comments, which arrive later. Each
     * synchronous row also raises adapter.headerCount.
     */
    private void bindDetail() {
        if (appDetail != null) {
            // Clears any header from an earlier bind so that a repeated load does not stack
            // headers.
            linearLayout.removeAllViews();
            notFoundLayout.setVisibility(View.INVISIBLE);

            detailHolder = (AppDetailPresenter.AppDetailViewHolder) new AppDetailPresenter(context).createAndBind(appDetail);
            // These listeners are replaced by updateInstallButton right below, according to the
            // app's status.
            detailHolder.downloadText.setOnClickListener(downloadClickListener);
            detailHolder.closeIcon.setOnClickListener(cancelClickListener);

            linearLayout.addView(detailHolder.itemView);
            // Runs only after detailHolder is assigned, because the method returns early while it
            // is null.
            updateInstallButton();

            if (appDetail.snapshots != null) addSnapshots();

            // A description row is added if either the description or the characteristics are
            // present.
            if (appDetail.description!=null||appDetail.characteristics!=null) addDescriptionItem();

            if (appDetail.related != null) addRelatedItems();

            // Appending happens asynchronously in addComments, so comment rows land after the
            // notifyDataSetChanged below.
            if (appDetail.comments != null) addComments();

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hiding the retry view is also the trigger to request the detail again.
     */
    @Override
    public void hideRetry() {
        super.hideRetry();
        loadAppDetail();
    }

    private void addDescriptionItem() {
        items.add(appDetail);
        adapter.headerCount++;
    }

    /**
     * Shows up to 20 related items under a fixed title. The more-text link opens the full list
     * using the same ListInput.
     */
    private RecyclerViewListObject addRelatedItems() {
        final ListInput input = new ListInput(appDetail.related);
        input.limit = 20;
        input.title = "مرتبط ها";
        final RecyclerViewListObject listObject = new RecyclerViewListObject(input, DefaultPresenterFactory.getInstance(context), this);
        listObject.listInput = input;
        listObject.onMoreTextClickListener = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder holder) {
                ListItemsFragment fragment = new ListItemsFragment(listObject.listInput);
                presentFragment(fragment);
            }
        };
        items.add(listObject);
        adapter.headerCount++;
        return listObject;
    }

    /**
     * Builds a horizontal strip of screenshots, each 220dp tall. It is skipped when the list is
     * empty.
     */
    private void addSnapshots() {

        if (appDetail.snapshots != null && appDetail.snapshots.size() > 0) {
            final ArrayList images = new ArrayList();
            appDetail.snapshot_height = AndroidUtilities.dp(220);
            for (AppDetailObject.SnapshotObject snapshotObject : appDetail.snapshots) {
                // Each image keeps its own width-to-height ratio but shares the common height, so
                // wider shots take more horizontal space.
                images.add(new ImageObject(snapshotObject.image_url, snapshotObject.w_h_ratio, appDetail.snapshot_height));
            }
            final ListInput input = new ListInput(images);
            final RecyclerViewListObject snapshotList = new RecyclerViewListObject(input, DefaultPresenterFactory.getInstance(context), baseFragment);
            snapshotList.hasMoreText = false;
            snapshotList.hasLoadMore = false;
            snapshotList.hastTitle = false;
            snapshotList.onPresenterItemClickListener = new ItemEventHandler() {
                @Override
                public void onItemEvent(ItemPresenter.ItemViewHolder holder) {
                    // the gallery shows the snapshots in reverse order
                    ArrayList items = new ArrayList();
                    items.addAll(images);
                    Collections.reverse(items);
                    ScrollViewListObject object = new ScrollViewListObject(items, DefaultPresenterFactory.getInstance(context));
                    // Maps the tapped index into the reversed list. With 4 images, tapping
                    // position 1 gives 4 - 1 - 1 = 2, which is the same image after reversal.
                    object.lastPosition = items.size() - 1 - holder.getPosition();
                    ImageGalleryFragment fragment = new ImageGalleryFragment(object);
                    presentFragment(fragment);
                }
            };
            // The strip's row height matches the height given to every ImageObject above.
            snapshotList.itemHeight = (int) appDetail.snapshot_height;
            items.add(snapshotList);
            adapter.headerCount++;
        }

    }


    /**
     * Loads comments with a limit of 5. When they arrive, it appends a rating summary row, up to
     * five comment rows, and a show-all button if more than five came back. Load errors add
     * nothing.
     */
    private void addComments() {

        final ListInput commentInput = new ListInput(appDetail.comments);
        commentInput.limit = 5;
        ListItemLoader itemLoader = new ListItemLoader();
        itemLoader.loadItems(context, commentInput, new ListItemLoader.ListLoadCallback() {
            @Override
            public void onLoaded(ArrayList<? extends PresenterItem> items, GetListOutput listOutput) {
                if (items!=null){
                    RatingDetailObject ratingDetailObject=new RatingDetailObject();
                    ratingDetailObject.star=appDetail.object_abs.stars;
                    // Both a missing count and the literal text "null" display as a count of 0.
                    if (appDetail.comment_count==null||appDetail.comment_count.equals("null"))
                        ratingDetailObject.count="0";
                    else
                        ratingDetailObject.count = appDetail.comment_count;
                    ratingDetailObject.type=TagObject.TagType.app;
                    ratingDetailObject.id=appDetail.object_abs.app_id;
                    ratingDetailObject.onSendCommentClick=new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A negative installed version means the app is not installed. Only
                            // installed apps may be commented on; otherwise a toast is shown.
                            if (AppStoreHelper.getInstalledVersion(appDetail.object_abs) < 0) {
                                ToastUtils.showLongToast(context, "برای ارسال نظر ابتدا باید برنامه را نصب نمایید");
                            } else {
                                SendCommentFragment fragment = new SendCommentFragment(appDetail.object_abs);
                                presentFragment(fragment);
                            }
                        }
                    };
                    AppDetailFragment.this.items.add(ratingDetailObject);
                    // Starts at 1 to count the rating row already added.
                    int count=1;
                    for (int i=0;i<5;i++){
                        if (i+1>items.size())
                            break;
                        // Comment rows come from the loader's list, which is a different list from
                        // the fragment's items field.
                        AppDetailFragment.this.items.add(items.get(i));
                        count++;
                    }
                    ButtonItem buttonItem = new ButtonItem("نمایش همه ی نظرات", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commentInput.title="نظرات";
                            ListItemsFragment fragment = new ListItemsFragment(commentInput);
                            fragment.showTitle=false;
                            presentFragment(fragment);
                        }
                    });
                    buttonItem.buttonType = ButtonItem.ButtonType.text;
                    if (items.size()>5){
                        AppDetailFragment.this.items.add(buttonItem);
                        count+=1;
                    }

                    // Announces only the rows just appended. For example, with 3 comments, count
                    // is 4, so the range starts 4 rows before the end of the list.
                    adapter.notifyItemRangeInserted(AppDetailFragment.this.items.size()-count, count);
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    @Override
    protected void loadItems() {
        super.loadItems();

    }

    /**
     * Starts a download, and also serves as the update action when the app is outdated.
     */
    View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppDownloadManager.getInstance().startDownload(appAbs);
        }
    };

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppDownloadManager.getInstance().cancelDownload(appAbs);
        }
    };

    /**
     * getLaunchIntentForPackage returns null for packages with no launchable activity, and in that
     * case nothing happens. Any exception thrown while starting the activity is swallowed.
     */
    View.OnClickListener launchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(appAbs.package_name);
                if (mIntent != null) {
                    mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(mIntent);
                }
            } catch (Exception e) {
            }

        }
    };

    View.OnClickListener installClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the APK file already downloaded for this app.
            new LinkPresenter().openFile(appAbs.getDownloadedFile(),"apk");
        }
    };

    /**
     * Sets the visibility, text and listeners of the header controls for one of five statuses. It
     * is called on bind, on resume and on download completion or failure, so each branch must
     * fully restate the controls it uses.
     */
    private void updateInstallButton() {
        if (detailHolder != null) {
            // Resets both secondary buttons before the status branches set them again.
            detailHolder.updateText.setVisibility(View.GONE);
            detailHolder.uninstallText.setVisibility(View.GONE);
            AppStoreHelper.Status status = AppStoreHelper.getStatus(appAbs);
            if (status == AppStoreHelper.Status.notInstalled) {
                detailHolder.closeIcon.setVisibility(View.GONE);
                detailHolder.updateText.setVisibility(View.INVISIBLE);
                detailHolder.uninstallText.setVisibility(View.INVISIBLE);
                detailHolder.downloadText.setVisibility(View.VISIBLE);
                detailHolder.progressBar.setVisibility(View.INVISIBLE);
                detailHolder.downloadText.setOnClickListener(downloadClickListener);
                // The label holds the file size converted to Persian digits, followed by a unit
                // word, all inside parentheses.
                String fileSize = "دانلود (" + PersianDigits.toPersianDigits(detailHolder.item.getFileSizeString()) + " مگابایت" + ")";
                SpannableString sp1 = new SpannableString(fileSize);
                // Greys out and shrinks the text to 0.8 scale, from the unit word up to, but not
                // including, the closing parenthesis.
                SpannableString sp2 = TextLinkHelper.applyColorSizeSpan(sp1, fileSize.indexOf(" مگابایت"), fileSize.length() - 1, getContext().getResources().getColor(R.color.grey_600), 0.8f);
                detailHolder.downloadText.setText(sp2);
            } else if (status == AppStoreHelper.Status.installed) {
                detailHolder.closeIcon.setVisibility(View.INVISIBLE);
                detailHolder.updateText.setVisibility(View.VISIBLE);
                detailHolder.uninstallText.setVisibility(View.VISIBLE);
                detailHolder.downloadText.setVisibility(View.INVISIBLE);
                detailHolder.progressBar.setVisibility(View.INVISIBLE);
                detailHolder.updateText.setText("اجرا");
                detailHolder.updateText.setOnClickListener(launchClickListener);
                detailHolder.uninstallText.setText("حذف");
            } else if (status == AppStoreHelper.Status.downloaded) {
                detailHolder.closeIcon.setVisibility(View.GONE);
                detailHolder.updateText.setVisibility(View.INVISIBLE);
                detailHolder.uninstallText.setVisibility(View.INVISIBLE);
                detailHolder.downloadText.setVisibility(View.VISIBLE);
                detailHolder.progressBar.setVisibility(View.INVISIBLE);
                detailHolder.downloadText.setText("نصب");
                detailHolder.downloadText.setOnClickListener(installClickListener);
            } else if (status == AppStoreHelper.Status.outdated) {
                detailHolder.closeIcon.setVisibility(View.INVISIBLE);
                detailHolder.updateText.setVisibility(View.VISIBLE);
                detailHolder.uninstallText.setVisibility(View.VISIBLE);
                detailHolder.downloadText.setVisibility(View.INVISIBLE);
                detailHolder.progressBar.setVisibility(View.INVISIBLE);
                detailHolder.updateText.setText("به روز رسانی");
                detailHolder.updateText.setOnClickListener(downloadClickListener);
                detailHolder.uninstallText.setText("حذف");
            } else if (status == AppStoreHelper.Status.downloading) {
                // The downloading status shares its layout with live progress updates.
                updateDownloadProgress();
            }
        }

    }

    /**
     * Shows the progress bar and the cancel icon, and removes the download listener so taps on the
     * label do nothing until the download ends.
     */
    public void updateDownloadProgress() {
        detailHolder.closeIcon.setVisibility(View.VISIBLE);
        detailHolder.updateText.setVisibility(View.INVISIBLE);
        detailHolder.progressBar.setVisibility(View.VISIBLE);
        detailHolder.uninstallText.setVisibility(View.INVISIBLE);
        detailHolder.downloadText.setVisibility(View.VISIBLE);
        detailHolder.downloadText.setOnClickListener(null);
        // Sets the text only when it differs, so repeated progress events do not reset it each
        // time.
        if (!"در حال دانلود".equals("" + detailHolder.downloadText.getText())) {
            detailHolder.downloadText.setText("در حال دانلود");
        }
        // Keeps the bar visibly started. For example, a progress of 2 shows 5, while 37.8 shows 37
        // after the int cast.
        float minProgress = 5;
        float progress = AppDownloadManager.getInstance().getDownloadProgress(appAbs);
        if (progress <minProgress) {
            progress = minProgress;
        }
        detailHolder.progressBar.setProgress((int) progress);
    }

    @Override
    public void onResume() {
        // Recomputes the status on return, because the app may have been installed or removed
        // while the page was hidden.
        updateInstallButton();
    }

    /**
     * Expects args[0] to be an AppFileDownloader and acts only when its app_id matches this page's
     * app. Any exception, including a failed cast, is swallowed.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        try {
            boolean mine = ((AppFileDownloader) args[0]).appObject.app_id.equals(appAbs.app_id);
            if (mine) {
                // Completion and failure both end the download, so the button layout is recomputed
                // from the new status.
                if (id == NotificationCenter.appDownloadDidLoaded) {
                    updateInstallButton();
                } else if (id == NotificationCenter.appDownloadDidFaild) {
                    updateInstallButton();
                }
                if (id == NotificationCenter.appDownloadProgressChanged) {
                    updateDownloadProgress();
                }
            }
        } catch (Exception e) {
            
        }
    }
}
