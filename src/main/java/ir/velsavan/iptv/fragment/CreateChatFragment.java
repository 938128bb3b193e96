/*
 * Screen for naming a new group or channel. The constructor's isChannel flag chooses the hint and
 * header background, the toolbar text, and which submit listener the toolbar uses. initViews
 * builds the toolbar, the name header and a list of the selected users. Tapping a contact in that
 * list removes it from users, which is the same list the adapter shows and the submit listeners
 * send. The confirm button, the save text and the member count all share one submit listener. That
 * listener reads nameHeader and users and switches between loadingView and confirmButton while a
 * request runs.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import ir.velsavan.iptv.ContactPresenter2;
import ir.velsavan.iptv.CreateGroupHeader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.velsavan.iptv.toolbar.ToolbarImageButton;
import ir.velsavan.iptv.toolbar.ToolbarProgress;
import ir.velsavan.iptv.toolbar.ToolbarTextView;
import ir.rubika.sina.R;

import java.util.ArrayList;

public class CreateChatFragment extends PresenterFragment {

    private ToolbarImageButton closeButton;
    /**
     * Shows the member count as "(n نفر)" in Persian digits and also acts as a submit button.
     */
    ToolbarTextView memberCountHeader;
    ToolbarImageButton confirmButton;
    private ToolbarTextView saveButton;
    CreateGroupHeader nameHeader;
    /**
     * Spinner that stays hidden until a submit listener shows it in place of confirmButton.
     */
    ToolbarProgress loadingView;

    /**
     * The constructor replaces this with the caller's own list object, so removals made on this
     * screen also change the caller's list.
     */
    ArrayList<UserObject> users = new ArrayList<>();
    boolean isChannel = false;
    /**
     * Both listeners are built here, before the constructor body sets isChannel; initButtons
     * attaches only the one matching isChannel.
     */
    View.OnClickListener channelSubmitListener = new CreateChannelClickListener(this);
    View.OnClickListener groupSubmitListener = new CreateGroupClickListener(this);

    public CreateChatFragment(ArrayList<UserObject> users, boolean isChannel) {
        this.users = users;
        this.isChannel = isChannel;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }


    @Override
    protected void initViews() {
        super.initViews();
        // This screen shows the complete list it was given, so the base loading container stays
        // hidden.
        progressBarContainer.setVisibility(View.INVISIBLE);

        initButtons();

        initNameHeader();

        setVerticalLayout();

        // ContactPresenter
        ViewHolderBinder binder = new ViewHolderBinder() {
            @Override
            public void onBind(ItemPresenter.ItemViewHolder holder) {
                if (holder instanceof ContactPresenter2.ContactHolder) {
                    AppLogger.log("ContactFragment", "onClick: " + holder.item.getTitle());
                    // Removes the tapped user and updates the count, e.g. three selected users and
                    // one tap give "(2 نفر)" in Persian digits.
                    users.remove(holder.item);
                    adapter.notifyDataSetChanged();
                    memberCountHeader.textView.setText(PersianDigits.toPersianDigits("(" + users.size() + " نفر)"));
                }
            }
        };
        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                AppLogger.log("ContactFragment", "loadMore: ");
                loadItems();
            }
        };
        // One ContactPresenter2, built with the removal binder, serves every Contact row; other
        // item types go to the default factory.
        PresenterFactory presenterFactory = new PresenterFactory() {
            ContactPresenter2 contactPresenter;

            {
                contactPresenter = new ContactPresenter2(getContext(), true, binder);
            }

            @Override
            public ItemPresenter getPresenter(PresenterItemType itemType) {
                if (itemType == PresenterItemType.Contact) {
                    return contactPresenter;
                } else
                    return ir.velsavan.iptv.presenter.DefaultPresenterFactory.getInstance(context).getPresenter(itemType);
            }
        };

        adapter = new PresenterAdapter(context, users, presenterFactory, null, loadMoreListener);
        // Marks the list as complete, because users already holds every selected member.
        adapter.hasMore = false;
        recyclerView.setAdapter(adapter);
    }

    private void initNameHeader() {
        nameHeader = new CreateGroupHeader();
        // The name header is added only when the base layout provides linearLayout; the submit
        // listeners read nameHeader.nameEdit in any case.
        if (linearLayout != null) {
            linearLayout.addView(nameHeader.createView((Activity) context));
            if (isChannel) {
                nameHeader.frameView.setBackground(context.getResources().getDrawable(R.drawable.default_channel));
                nameHeader.nameEdit.setHint("اسم کانال رو انتخاب کن");
            } else {
                nameHeader.frameView.setBackground(context.getResources().getDrawable(R.drawable.default_group));
                nameHeader.nameEdit.setHint("اسم گروه رو انتخاب کن");
            }
        }
    }

    private void initButtons() {
        // Removes any existing main toolbar views before this screen adds its own.
        actionBarHelper.clearMainViews();

        // confirmButton
        confirmButton = new ToolbarImageButton();
        confirmButton.createView((Activity) context, R.drawable.check);

        // closeButton
        closeButton = new ToolbarImageButton();
        closeButton.createView((Activity) context, R.drawable.close_blue);
        closeButton.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishFragment();
            }
        });
        // countHeader
        memberCountHeader = new ToolbarTextView();
        memberCountHeader.createColoredView((Activity) context, "", R.color.colorPrimary);
        // saveButton
        saveButton = new ToolbarTextView();
        if (isChannel) {
            saveButton.createColoredView((Activity) context, "ساختن کانال", R.color.colorPrimary);
        } else {
            saveButton.createColoredView((Activity) context, "ساختن گروه", R.color.colorPrimary);
        }

        // loading
        loadingView = new ToolbarProgress();
        loadingView.createView((Activity) context);
        // Starts hidden; the submit listener and callbacks toggle it against confirmButton.
        loadingView.rootView.setVisibility(View.GONE);

        // All three toolbar views share one listener instance, so its inProgress flag guards
        // against double submits from any of them.
        if (isChannel) {
            confirmButton.rootView.setOnClickListener(channelSubmitListener);
            saveButton.rootView.setOnClickListener(channelSubmitListener);
            memberCountHeader.rootView.setOnClickListener(channelSubmitListener);
        } else {
            confirmButton.rootView.setOnClickListener(groupSubmitListener);
            saveButton.rootView.setOnClickListener(groupSubmitListener);
            memberCountHeader.rootView.setOnClickListener(groupSubmitListener);
        }

        actionBarHelper.addLeftView(confirmButton.rootView);
        actionBarHelper.addLeftView(loadingView.rootView);
        actionBarHelper.addLeftView(saveButton.rootView);
        actionBarHelper.addLeftView(memberCountHeader.rootView);
        actionBarHelper.addMainView(closeButton.rootView);


        // Sets the initial count from the users passed in; the binder keeps it current after
        // removals.
        memberCountHeader.textView.setText(PersianDigits.toPersianDigits("(" + users.size() + " نفر)"));
    }

}
