/*
 * Lets the user pick up to 25 contacts for a new group or channel. The toolbar shows how many are
 * picked, and the check icon, the create label and the count label all lead to CreateChatFragment
 * with the picked list. A group needs at least one picked member other than the current user,
 * while a channel may be started with none. The contact rows are replaced on each myUpdateContact
 * notification, which drops the current user and carries existing picks over to the new row
 * objects, and a sync error shows retry only while the list is empty.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.SearchPresenter;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.velsavan.iptv.toolbar.ToolbarImageButton;
import ir.velsavan.iptv.toolbar.ToolbarTextView;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.messenger.NotificationCenter;

public class CreateGroupFragment extends PresenterFragment implements NotificationCenter.NotificationCenterDelegate {

    ToolbarTextView headerItem;

    ToolbarImageButton confirmButtonItem;
    private ToolbarImageButton closeButtonItem;
    private ToolbarTextView createButtonItem;
    /**
     * Holds the picked contacts in pick order. The click handler and the notification handler keep
     * it in step with each row's presenterIsSelected flag.
     */
    ArrayList<UserObject> selectedUsers = new ArrayList<>();
    /**
     * Chosen by the caller. It changes the create label and turns off the member check in
     * createClickListener.
     */
    boolean isChannel = false;


    public CreateGroupFragment(boolean isChannel) {
        this.isChannel = isChannel;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Starts every view setup with no picks, so the count that setupToolbar writes is zero.
        selectedUsers.clear();

        setupToolbar();

        setupSearch();

        setVerticalLayout();


        ItemEventHandler clickHandler = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder holder) {
                AppLogger.log("ContactFragment", "onClick: " + holder.item.getPresenterType());


                // Only contact rows toggle. A tap on a picked row always unpicks it, even at the
                // limit, and the row is redrawn at its adapter position so its selected look
                // updates.
                if (holder.item.getPresenterType() == PresenterItemType.Contact) {
                    if (holder.item.presenterIsSelected) {
                        selectedUsers.remove((UserObject) holder.item);
                        holder.item.presenterIsSelected = false;
                        adapter.notifyItemChanged(holder.getAdapterPosition());
                    } else if (selectedUsers.size() < 25) {
                        selectedUsers.add((UserObject) holder.item);
                        holder.item.presenterIsSelected = true;
                        adapter.notifyItemChanged(holder.getAdapterPosition());
                    } else {
                        ToastUtils.showLongToast(context, "تعداد اعضا حداکثر می تواند ۲۵ نفر باشد");
                    }
                    // Rewritten after every contact tap, including a refused one, with the digits
                    // converted to Persian form.
                    headerItem.textView.setText(PersianDigits.toPersianDigits("(" + selectedUsers.size() + " نفر)"));
                }
            }
        };

        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                AppLogger.log("ContactFragment", "loadMore: ");
                // Paging reloads the whole contact list through loadItems rather than fetching a
                // next page.
                CreateGroupFragment.this.loadItems();
            }
        };

        adapter = new PresenterAdapter(context, items, DefaultPresenterFactory.getInstance(context), clickHandler, loadMoreListener);

        adapter.hasMore = false;
        recyclerView.setAdapter(adapter);

        loadItems();

    }

    private void setupSearch() {
        SearchPresenter searchPresenter = new SearchPresenter(context);
        SearchPresenter.SearchHolder searchHolder = (SearchPresenter.SearchHolder) searchPresenter.createAndBind(new PresenterItem());

        searchHolder.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String s = charSequence.toString().toLowerCase();
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        if (linearLayout != null)
            linearLayout.addView(searchHolder.itemView);
    }

    private void setupToolbar() {
        actionBarHelper.clearMainViews();

        confirmButtonItem = new ToolbarImageButton();
        confirmButtonItem.createView((Activity) context, R.drawable.check);

        closeButtonItem = new ToolbarImageButton();
        closeButtonItem.createView((Activity) context, R.drawable.close_blue);
        closeButtonItem.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });

        headerItem = new ToolbarTextView();
        headerItem.createColoredView((Activity) context, "", R.color.colorPrimary);

        createButtonItem = new ToolbarTextView();
        if (isChannel) {
            createButtonItem.createColoredView((Activity) context, "ساختن کانال", R.color.colorPrimary);
        } else {
            createButtonItem.createColoredView((Activity) context, "ساختن گروه", R.color.colorPrimary);
        }

        // All three toolbar views share one listener, so tapping the icon, the label or the count
        // behaves the same.
        confirmButtonItem.rootView.setOnClickListener(createClickListener);
        createButtonItem.rootView.setOnClickListener(createClickListener);
        headerItem.rootView.setOnClickListener(createClickListener);


        actionBarHelper.addMainView(confirmButtonItem.rootView);
        actionBarHelper.addMainView(createButtonItem.rootView);
        actionBarHelper.addMainView(headerItem.rootView);
        actionBarHelper.addLeftView(closeButtonItem.rootView);

        headerItem.textView.setText(PersianDigits.toPersianDigits("(" + selectedUsers.size() + " نفر)"));


    }

    /**
     * The field initializer runs during construction, so the listener already exists when
     * setupToolbar attaches it in initViews.
     */
    View.OnClickListener createClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppLogger.log("CreatGroud","onClick: Create");
            // Only groups are checked. A channel goes ahead even with an empty selection.
            if (!isChannel) {
                boolean canCreateGroud = true;
                if (selectedUsers.size() == 0)
                    canCreateGroud = false;

                // selecting only yourself does not count as a member
                if (selectedUsers.size() == 1 && selectedUsers.get(0).id == AppPreferences.getInstance().getCurrentUser().id)
                    canCreateGroud = false;

                if (!canCreateGroud) {
                    ToastUtils.showShortToast(getContext(), "برای ساخت گروه حداقل یک عضو اضافه کنید");
                    return;
                }
            }
            // The selection list and the group/channel choice are handed to CreateChatFragment,
            // and the boolean argument is passed the same way ContactsFragment passes it when
            // opening a chat.
            presentFragment(new CreateChatFragment(selectedUsers, isChannel),true);
        }
    };

    @Override
    public void hideRetry() {
        this.loadItems();
    }

    @Override
    protected void loadItems() {
        // listInput is set first so it is in place when the base class load runs, and the progress
        // view is shown until a notification hides it.
        listInput = new ListInput(ListInput.ItemType.contact);

        progressBarContainer.setVisibility(View.VISIBLE);
        super.loadItems();
    }

    @Override
    public boolean onFragmentCreate() {
        // Both ids are also removed in onFragmentDestroy, after the base class teardown.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myUpdateContact);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myContactSyncError);

        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myUpdateContact);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myContactSyncError);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.myUpdateContact
                && this.items != null
                && adapter != null) {
            // Each update rebuilds the list from the database and hides the empty, progress and
            // retry views.
            notFoundLayout.setVisibility(View.INVISIBLE);
            progressBarContainer.setVisibility(View.INVISIBLE);
            retryLayout.setVisibility(View.INVISIBLE);
            items.clear();
            ArrayList<UserObject> userObjects = DatabaseHelper.getInstance().getMyContacts();
            UserObject userObject = AppPreferences.getInstance().getCurrentUser();
            // the current user is not offered as a member
            for (UserObject o : userObjects) {
                // The loop breaks right after removing, because continuing a for-each over an
                // ArrayList after a remove would throw ConcurrentModificationException. Only the
                // first matching entry is removed.
                if (userObject.id == o.id) {
                    userObjects.remove(o);
                    break;
                }
            }
            // Each pick moves to the new row of the same user, so it stays shown and a later tap
            // removes it.
            for (UserObject contact : userObjects) {
                // Matching is by id, not by object. Example: if user 7 was picked and the update
                // brings a new object for id 7, that object replaces the old one in selectedUsers
                // and is flagged as selected. A pick whose id is missing from the update stays in
                // selectedUsers without a visible row.
                for (int i = 0; i < selectedUsers.size(); i++) {
                    if (selectedUsers.get(i).id == contact.id) {
                        selectedUsers.set(i, contact);
                        contact.presenterIsSelected = true;
                    }
                }
            }
            items.addAll(userObjects);
            adapter.notifyDataSetChanged();

        }

        // A sync error shows retry only when no contacts are listed. A filled list is left as it
        // is.
        if (id == NotificationCenter.myContactSyncError && this.items != null && adapter != null && items.size() == 0) {
            notFoundLayout.setVisibility(View.INVISIBLE);
            progressBarContainer.setVisibility(View.INVISIBLE);
            showRetry();
            items.clear();
            adapter.notifyDataSetChanged();

        }
    }

}
