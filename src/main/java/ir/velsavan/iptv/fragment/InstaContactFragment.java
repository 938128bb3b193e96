/*
 * Shows a vertical, paged list of profile items for the followers, following or follow requests of
 * one profile, or for a request object the caller supplies. initViews adds the header title and
 * search box, then builds a PresenterAdapter over the shared items list. Its factory sets up
 * profile cells per list kind, and its load-more listener calls loadItems. Before each page the
 * base loader fetches, loadItems rebuilds the request through prepareListInput. Typing in the
 * search box filters the loaded items through the adapter's filter and sends no new request.
 */
package ir.velsavan.iptv.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.SearchPresenter;
import ir.velsavan.iptv.cells.InstaProfileCell;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

public class InstaContactFragment extends PresenterFragment {

    /**
     * Supplies target_profile_id for the Follower, Following and Request kinds, so it must be
     * non-null for them; the ListInput constructor leaves it null.
     */
    public InstaProfileObject profile;
    public TypeEnum type;
    /**
     * Copied into adapter.hasMore once in initViews, so changing it afterwards does not reach the
     * adapter.
     */
    public boolean enableSelection=true;

    public InstaContactFragment(TypeEnum type, InstaProfileObject profile) {
        this.type = type;
        this.profile = profile;
    }

    /**
     * The supplied request is used as given; prepareListInput only overwrites its limit with 20.
     */
    public InstaContactFragment(ListInput listInput) {
        this.listInput=listInput;
        this.type=TypeEnum.ListInput;
    }

    /**
     * The first three values each map to a fixed request item type in prepareListInput; ListInput
     * keeps the caller's request.
     */
    public enum TypeEnum {Follower, Following, Request, ListInput}

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setHeaderTitle();
        progressBarContainer.setVisibility(View.INVISIBLE);
        setVerticalLayout();

        // The suggested-profiles list gets no search box; every other kind, including relation
        // lists where listInput is still null here, gets one.
        if(listInput==null || listInput.itemType!= ListInput.ItemType.instaSuggestedProfiles){
            addSearchWatcher();
        }

        ItemEventHandler itemEventHandler = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder holder) {


            }
        };
        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                loadItems();
            }
        };

        PresenterFactory presenterFactory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterType) {
                ItemPresenter presenter = null;
                if (presenterType == PresenterItemType.instaProfile) {
                    presenter = new InstaProfileCell(context);
                    // Only request lists get a remove button; its binder drops the tapped item
                    // from the shared items list and redraws the whole adapter.
                    if (type == TypeEnum.Request) {
                        ((InstaProfileCell) presenter).showRemoveButton = true;
                        ((InstaProfileCell) presenter).removeBinder = new ViewHolderBinder() {
                            @Override
                            public void onBind(ItemPresenter.ItemViewHolder holder) {
                                items.remove(holder.item);
                                adapter.notifyDataSetChanged();
                            }
                        };
                    } else {
                        ((InstaProfileCell) presenter).showRemoveButton = false;
                    }

                    // The follow button is shown on relation lists and on suggested-profile lists,
                    // and hidden for any other caller-supplied list.
                    if(type==TypeEnum.ListInput){
                        if(listInput.itemType== ListInput.ItemType.instaSuggestedProfiles){
                            ((InstaProfileCell) presenter).showFollowButton=true;
                        }else {
                            ((InstaProfileCell) presenter).showFollowButton=false;
                        }
                    }else {
                        ((InstaProfileCell) presenter).showFollowButton=true;
                    }

                } else {
                    // Any other item type, such as the load-more row, comes from the default
                    // factory.
                    presenter = ir.velsavan.iptv.presenter.DefaultPresenterFactory.getInstance(context).getPresenter(presenterType);
                }
                return presenter;
            }
        };

         adapter = new PresenterAdapter(context, items, presenterFactory, itemEventHandler, loadMoreListener);
        adapter.hasMore=enableSelection;
        adapter.loadMoreEnabled = true;
        recyclerView.setAdapter(adapter);


        // Builds the request before the load-more row is added and loading starts; loadItems
        // repeats this step anyway.
        prepareListInput();

        // loadMoreEnabled was set true just above, so this path always adds the load-more row with
        // true.
        if (adapter.loadMoreEnabled) {
            addLoadMoreItem(true);
        } else {
            addLoadMoreItem(false);
        }
        loadItems();
    }







    /**
     * Sizes the image to 140dp and picks the message by list kind, then hands off to the base
     * implementation.
     */
    @Override
    protected void showNotFound() {
        notFoundLayout.setVisibility(View.INVISIBLE);

        if (notFoundLayout != null) {
            notFoundLayout.setVisibility(View.VISIBLE);
            progressBarContainer.setVisibility(View.INVISIBLE);
            ImageView imageView = notFoundLayout.findViewById(R.id.imageView);
            TextView textView = notFoundLayout.findViewById(R.id.textView);
            TextView button = notFoundLayout.findViewById(R.id.button);

            imageView.setImageResource(R.drawable.no_profile);
            imageView.getLayoutParams().width = AndroidUtilities.dp(140);
            imageView.getLayoutParams().height = AndroidUtilities.dp(140);
            CharSequence span;
            // Request lists get their own empty-state message; every other kind shares a generic
            // one.
            if (type == TypeEnum.Request) {
                span = TextLinkHelper.createBoldColorSpan("درخواست جدیدی ندارید", context.getResources().getColor(R.color.grey_700));
            } else {
                span = TextLinkHelper.createBoldColorSpan("موردی یافت نشد", context.getResources().getColor(R.color.grey_700));
            }
            textView.setText(span);
        }
        super.showNotFound();
    }




    /**
     * Picks the centred action bar title from type; a top-profiles ListInput gets its own title,
     * while other ListInput kinds and any unmatched type share the default title.
     */
    private void setHeaderTitle() {
        if (type == TypeEnum.Follower) {
            actionBarHelper.setupCenterTitle("دنبال کننده ها");
        } else if (type == TypeEnum.Following) {
            actionBarHelper.setupCenterTitle("دنبال شونده ها");
        } else if (type == TypeEnum.Request) {
            actionBarHelper.setupCenterTitle("درخواست ها");
        } else if(type == TypeEnum.ListInput) {
            if(listInput.itemType == ListInput.ItemType.instaTopProfiles){
                actionBarHelper.setupCenterTitle("پیشنهاد ها");
            }else{
                actionBarHelper.setupCenterTitle("روبینو");
            }
        }else{
            actionBarHelper.setupCenterTitle("روبینو");
        }
    }

    private void addSearchWatcher() {
        SearchPresenter searchPresenter = new SearchPresenter(context);
        SearchPresenter.SearchHolder holder = (SearchPresenter.SearchHolder) searchPresenter.createAndBind(new PresenterItem());
        holder.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lower-casing the query before filtering makes matching case-insensitive on the
                // query side.
                String search = s.toString().toLowerCase();

                adapter.getFilter().filter(search);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Without a linearLayout the watcher is still attached, but the search box is never shown.
        if (linearLayout != null) {
            linearLayout.addView(holder.itemView);
        }
    }





    ///////////////////////// methods for loading

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Retry simply reloads the current page rather than running the base hideRetry.
     */
    @Override
    public void hideRetry() {
        loadItems();
    }

    /**
     * Rebuilding the request before every base load reapplies the list kind, target profile and
     * page size.
     */
    @Override
    protected void loadItems() {
        prepareListInput();
        super.loadItems();
    }


    /**
     * For the three relation kinds a new ListInput is built on each call. For example, Following
     * with profile.id 42 gives instaFollowing, target 42 and limit 20.
     */
    protected void prepareListInput() {
        if (type != TypeEnum.ListInput) {
            if (type == TypeEnum.Follower) {
                listInput = new ListInput(ListInput.ItemType.instaFollowers);
            } else if (type == TypeEnum.Following) {
                listInput = new ListInput(ListInput.ItemType.instaFollowing);
            } else if (type == TypeEnum.Request) {
                listInput = new ListInput(ListInput.ItemType.instaFollowRequest);
            }
            listInput.target_profile_id = profile.id;
        }
        // Applies to every kind, caller-supplied requests included.
        listInput.limit = 20;
    }




}
