package ir.velsavan.iptv.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cards.ContainerCard;
import ir.velsavan.iptv.cells.InstaNewEventPresenter;
import ir.velsavan.iptv.cells.PurchaseNotificationPresenter;
import ir.velsavan.iptv.cells.SaleNotificationPresenter;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;

public class InstaNotifListFragment extends PresenterFragment {


    public InstaNotifListFragment(ListInput listInput) {
        this.listInput = listInput;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle();

        setVerticalLayout();

        ItemEventHandler onItemPresenterEventListener = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder holder) {

            }
        };

        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int currentItemsCount) {
                loadItems();
            }
        };

        PresenterFactory presenterFactory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterItemType) {
                // All notification item types share the new-event presenter
                if (presenterItemType == PresenterItemType.instaNotifLikeComment ||
                        presenterItemType == PresenterItemType.instaNotifLikePost ||
                        presenterItemType == PresenterItemType.instaNotifCommentPost ||
                        presenterItemType == PresenterItemType.instaNotifCommentReply ||
                        presenterItemType == PresenterItemType.instaNotifFollowing ||
                        presenterItemType == PresenterItemType.instaNotifYouFollowing ||
                        presenterItemType == PresenterItemType.instaNotifRequest ||
                        presenterItemType == PresenterItemType.instaNotifSale ||
                        presenterItemType == PresenterItemType.instaNotifPurchase) {
                    return new InstaNewEventPresenter(context);
                } else if (presenterItemType == PresenterItemType.instaSaleNotificationObject) {
                    return new SaleNotificationPresenter(context);
                } else if (presenterItemType == PresenterItemType.instaPurchaseNotificationObject) {
                    return new PurchaseNotificationPresenter(context);
                }else if (presenterItemType==PresenterItemType.instaNotifUnKnow){
                    return new ItemPresenter(context) {
                        @Override
                        public ItemViewHolder createViewHolder(ViewGroup parent) {
                            return new ItemViewHolder<>(new ContainerCard().createView(ApplicationLoader.applicationActivity));
                        }
                    };
                }else {
                    return DefaultPresenterFactory.getInstance(context).getPresenter(presenterItemType);
                }
            }
        };

        adapter = new PresenterAdapter(context, items, presenterFactory, onItemPresenterEventListener, loadMoreListener);
        adapter.hasMore = true;
        adapter.loadMoreEnabled = true;
        recyclerView.setAdapter(adapter);

        if (adapter.loadMoreEnabled) addLoadMoreItem(true);
        else addLoadMoreItem(false);

        loadItems();
    }

    private void setTitle() {
        if (listInput.itemType == ListInput.ItemType.instaNewEvents) {
            actionBarHelper.setupCenterTitle("اعلان ها");
        } else if (listInput.itemType==ListInput.ItemType.instaSaleNotif||
        listInput.itemType==ListInput.ItemType.instaPostSale){
            actionBarHelper.setupCenterTitle("فروش ها");
        }
        else if (listInput.itemType==ListInput.ItemType.instaPurchaseNotif){
            actionBarHelper.setupCenterTitle("خرید ها");
        }
        else {
            actionBarHelper.setupCenterTitle("روبینو");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void hideRetry() {
        loadItems();
    }

    @Override
    protected void loadItems() {
        super.loadItems();
    }

    @Override
    protected void showNotFound() {
        notFoundLayout.setVisibility(View.INVISIBLE);

        if (notFoundLayout != null) {
            notFoundLayout.setVisibility(View.VISIBLE);
            progressBarContainer.setVisibility(View.INVISIBLE);

            ImageView imageView = notFoundLayout.findViewById(R.id.imageView);
            TextView textView = notFoundLayout.findViewById(R.id.textView);
            TextView button = notFoundLayout.findViewById(R.id.button);

            imageView.setImageResource(R.drawable.no_event);
            imageView.getLayoutParams().width = AndroidUtilities.dp(140);
            imageView.getLayoutParams().height = AndroidUtilities.dp(140);

            CharSequence title;
            if (listInput.itemType == ListInput.ItemType.instaNewEvents) {
                title = TextLinkHelper.createBoldColorSpan("هیچ اعلانی ندارید", context.getResources().getColor(R.color.grey_700));
            } else if (listInput.itemType == ListInput.ItemType.instaSaleNotif ||
                    listInput.itemType == ListInput.ItemType.instaPostSale) {
                title = TextLinkHelper.createBoldColorSpan("هیچ فروشی ندارید", context.getResources().getColor(R.color.grey_700));
            } else if (listInput.itemType == ListInput.ItemType.instaPurchaseNotif) {
                title = TextLinkHelper.createBoldColorSpan("هیچ خریدی ندارید", context.getResources().getColor(R.color.grey_700));
            }else {
                title = TextLinkHelper.createBoldColorSpan("موردی یافت نشد", context.getResources().getColor(R.color.grey_700));
            }
            textView.setText(title);
        }

        super.showNotFound();
    }

    @Override
    public boolean onBackPressed() {
        if (listInput.itemType == ListInput.ItemType.instaNewEvents) {
            InstaProfileObject instaProfileObject = InstaAppPreferences.getInstance().getCurrentProfile();
            instaProfileObject.new_general_count = "0";
            InstaAppPreferences.getInstance().saveCurrentProfile(instaProfileObject);
        }
        return super.onBackPressed();
    }
}
