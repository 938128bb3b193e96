/*
 * Shows the account's login sessions: a header area in linearLayout for the current session and an
 * optional "end all others" row, plus a recycler list of the other sessions. loadSessions fetches
 * them through ApiClient.getMySessions, builds the header rows and fills items. Closing one row
 * goes through terminateListener, which ends that session and removes its item. The bulk action
 * calls terminateOtherSessions, whose success runs reloadSessions to clear both areas and fetch
 * again. progressBarContainer is shown before every request and hidden in each callback branch.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.TextRowView;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.cells.ActiveSessionPresenter;
import ir.velsavan.iptv.cells.TextItemBuilder;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.ActiveSessionItem;
import ir.velsavan.iptv.model.GetMySessionsOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.TerminateSessionInput;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import retrofit2.Call;

public class ActiveSessionsFragment extends PresenterFragment {
    /**
     * Binds the current-session view placed in linearLayout rather than in the adapter; it shares
     * terminateListener with the list rows, but loadSessions turns off its close button.
     */
    ActiveSessionPresenter sessionPresenter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle();
        setVerticalLayout();

        // A tap on a simpleTextView-type item runs the same bulk termination as the red header
        // row; other item types are ignored here.
        ItemEventHandler eventHandler = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder view) {
                if (view.item.getPresenterType() == PresenterItemType.simpleTextView) {
                    terminateOtherSessions();
                }
            }
        };
        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int pos) {
                AppLogger.log("ContactFragment", "loadMore: ");
                loadItems();
            }
        };

        // Each activeSession row gets its own ActiveSessionPresenter wired to terminateListener so
        // its close action reaches the API; text rows use TextItemBuilder; every other type falls
        // back to the shared default factory.
        PresenterFactory presenterFactory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType type) {
                if (type == PresenterItemType.activeSession) {
                    ActiveSessionPresenter presenter = new ActiveSessionPresenter(context);
                    presenter.listener = terminateListener;
                    return presenter;
                }
                if (type == PresenterItemType.simpleTextView) {
                    return new TextItemBuilder(context);
                }

                return DefaultPresenterFactory.getInstance(context).createPresenter(type);
            }
        };

        adapter = new PresenterAdapter(context, items, presenterFactory, eventHandler, loadMoreListener);
        // Both flags are set so the adapter is allowed to call loadMoreListener.
        adapter.hasMore = true;
        adapter.loadMoreEnabled = true;
        recyclerView.setAdapter(adapter);

        sessionPresenter = new ActiveSessionPresenter(context);
        sessionPresenter.listener = terminateListener;
        // Must run after the adapter exists, because the response handler calls
        // adapter.notifyDataSetChanged.
        loadSessions();
    }

    /**
     * Acts only when the bound item is an ActiveSessionItem and sends its key to the server. On
     * success that exact item object is removed and the whole list refreshed. On failure or error
     * only the progress view is hidden, so the row stays.
     */
    ViewHolderBinder terminateListener = new ViewHolderBinder() {
        @Override
        public void onBind(ItemPresenter.ItemViewHolder holder) {
            if (holder.item instanceof ActiveSessionItem) {

                progressBarContainer.setVisibility(View.VISIBLE);
                final ActiveSessionItem sessionItem = (ActiveSessionItem) holder.item;
                ApiClient.getInstance().terminateSession(new TerminateSessionInput(sessionItem.key), new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Object response) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                        items.remove(sessionItem);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(MessangerOutput result) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    };

    View.OnClickListener terminateOthersListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            terminateOtherSessions();
        }
    };

    /**
     * A successful bulk termination reloads the whole screen rather than editing items, because
     * the current-session header and the can_remove_all row are rebuilt from the fresh response.
     */
    private void terminateOtherSessions() {
        progressBarContainer.setVisibility(View.VISIBLE);
        ApiClient.getInstance().terminateOtherSessions(new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {

                progressBarContainer.setVisibility(View.INVISIBLE);
                reloadSessions();

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(MessangerOutput result) {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void setTitle() {
        actionBarHelper.setupGreyTitle((Activity) context, "دستگاه های فعال");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void hideRetry() {
        // Retry triggers a full reload, which also clears any header views left from an earlier
        // attempt.
        reloadSessions();
    }


    /**
     * Views and items are cleared before fetching; without this, loadSessions would append a
     * second set of headers and duplicate sessions.
     */
    public void reloadSessions() {
        linearLayout.removeAllViews();
        items.clear();
        adapter.notifyDataSetChanged();
        loadSessions();
    }

    public void loadSessions() {
        progressBarContainer.setVisibility(View.VISIBLE);

        ApiClient.getInstance().getMySessions(new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {

                progressBarContainer.setVisibility(View.INVISIBLE);
                GetMySessionsOutput output = (GetMySessionsOutput) response;
                // The current-session block is drawn only when the server returns one: a title row
                // followed by a card bound directly by sessionPresenter.
                if (output.active_session != null) {
                    TextRowView rowView = new TextRowView();
                    rowView.createView((Activity) context, "دستگاه فعلی");
                    rowView.textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    rowView.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    linearLayout.addView(rowView.rootView);

                    // The current session is shown above the list and cannot be closed
                    output.active_session.isCurrentSession = true;
                    output.active_session.isHasCloseButton = false;
                    ActiveSessionPresenter.ActiveSessionHolder vh = (ActiveSessionPresenter.ActiveSessionHolder) sessionPresenter.createAndBind(output.active_session);
                    linearLayout.addView(vh.itemView);
                }
                // Other sessions need a non-null, non-empty list. With can_remove_all true, a
                // clickable red row and a grey explanation row come first. The title row and the
                // items follow in every case. Example: three other sessions with can_remove_all
                // false give one title row and three list items.
                if (output.other_sessions != null && output.other_sessions.size() > 0) {
                    TextRowView rowView = new TextRowView();
                    if (output.can_remove_all) {
                        rowView.createView((Activity) context, "غیر فعال کردن سایر دستگاه ها");
                        rowView.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        rowView.textView.setTextColor(context.getResources().getColor(R.color.red_500));
                        rowView.rootView.setOnClickListener(terminateOthersListener);
                        linearLayout.addView(rowView.rootView);

                        TextRowView exitRow = new TextRowView();
                        exitRow.createView((Activity) context, "خروج از برنامه روی سایر دستگاه ها به جز این دستگاه");
                        exitRow.textView.setTextColor(context.getResources().getColor(R.color.grey_600));
                        exitRow.rootView.setBackgroundColor(context.getResources().getColor(R.color.backgroundColorGrey));
                        linearLayout.addView(exitRow.rootView);
                    }
                    rowView = new TextRowView();
                    rowView.createView((Activity) context, "سایر دستگاه های فعال");
                    rowView.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    rowView.textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    linearLayout.addView(rowView.rootView);

                    items.addAll(output.other_sessions);
                }
                // Called even when no other sessions arrived, so a list cleared by reloadSessions
                // is redrawn empty.
                adapter.notifyDataSetChanged();
            }

            // A network failure and a server error both end in showRetry, whose hideRetry override
            // reloads.
            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                showRetry();
            }

            @Override
            public void onError(MessangerOutput result) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                showRetry();
            }
        });
    }


}
