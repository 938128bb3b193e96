/*
 * Shows a bot button's selection list in a dialog. The list comes either from items carried on the
 * button or from the bot's API, and the dialog offers optional local or API search and single or
 * multiple selection. The constructor builds the ListInput from the button's get type. onCreate
 * then picks a grid or linear layout, builds the toolbar and search box, wires a PresenterAdapter
 * with bot presenters, and starts loading. Picks reach the SelectionCallback at once on a
 * single-select tap, or through confirmSelection in multi-select mode, and the dialog then
 * dismisses.
 */
package ir.velsavan.iptv.bot;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.BotBigImagePresenter;
import ir.velsavan.iptv.BotSmallImagePresenter;
import ir.velsavan.iptv.BotTextPresenter;
import ir.velsavan.iptv.SearchPresenter;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.dialogs.BaseDialog;
import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.model.BotButtonObject;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SearchBotSelectionInput;
import ir.velsavan.iptv.model.SearchBotSelectionOutput;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.velsavan.iptv.toolbar.ToolbarImageButton;
import ir.velsavan.iptv.toolbar.ToolbarProgress;
import ir.velsavan.iptv.toolbar.ToolbarTextView;
import ir.rubika.sina.R;

import java.util.ArrayList;
import java.util.Collection;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;

import retrofit2.Call;

public class BotSelectionDialog extends BaseDialog {
    /**
     * Supplies every per-dialog option read below: button_selection's get type, search type,
     * column count, multi-selection flag, selection id and api_url, and button_view's text for the
     * title.
     */
    private final BotButtonObject buttonObject;
    private final SelectionCallback selectionCallback;
    private final String chatId;
    /**
     * Assigned only in setupHeader, and only when applicationActivity is non-null.
     */
    private ToolbarTextView headerView;
    private ToolbarImageButton checkButton;
    private ToolbarImageButton closeButton;
    private ToolbarProgress progressView;



    /**
     * Builds listInput from the get type. Local wraps the button's own items; Api carries the chat
     * id, selection id and api_url for server loading. For any other get type listInput is not
     * assigned here, and onCreate then shows the content without loading.
     */
    public BotSelectionDialog(String chatId, BotButtonObject botButtonObject, SelectionCallback selectionCallback) {
        super(ApplicationLoader.applicationActivity);
        this.buttonObject = botButtonObject;
        this.selectionCallback = selectionCallback;
        this.chatId = chatId;
        if (buttonObject.button_selection.get_type == BotButtonObject.BotButtonSelection.GetType.Local) {
            this.listInput = new ListInput(buttonObject.button_selection.items);
        }
        if (buttonObject.button_selection.get_type == BotButtonObject.BotButtonSelection.GetType.Api) {
            this.listInput = new ListInput(ListInput.ItemType.botSelection);
            this.listInput.botSelectionListInput = new ListInput.BotSelectionListInput();
            this.listInput.botSelectionListInput.chatId = chatId;
            this.listInput.botSelectionListInput.selectionId = botButtonObject.button_selection.selection_id;
            this.listInput.botSelectionListInput.apiUrl = botButtonObject.button_selection.api_url;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A column count above 1 gives a grid with that many columns; 1, 0 or a negative count
        // falls back to a linear list.
        if (buttonObject.button_selection.columns_count > 1)
            setGridLayout(buttonObject.button_selection.columns_count);
        else
            setLinearLayout();

        setupHeader();

        // The image and text inside contentView get a 70dp placeholder image and a bold grey
        // message.
        ImageView imageView = contentView.findViewById(R.id.imageView);
        TextView textView = contentView.findViewById(R.id.textView);
        imageView.setImageResource(R.drawable.no_profile);
        imageView.getLayoutParams().width = AndroidUtilities.dp(70);
        imageView.getLayoutParams().height = AndroidUtilities.dp(70);
        textView.setText(TextLinkHelper.createBoldColorSpan("موردی یافت نشد", getContext().getResources().getColor(R.color.grey_900)));

        recyclerView.setBackgroundColor(0xfff5f6f7);


        // Both search types build the same search box and differ only in afterTextChanged and the
        // editor action; any other search type gets no search box.
        if (buttonObject.button_selection.search_type == BotButtonObject.BotButtonSelection.SearchType.Local) {
            setupSearch();
        }
        if (buttonObject.button_selection.search_type == BotButtonObject.BotButtonSelection.SearchType.Api) {
            setupSearch();
        }


        // In multi-select mode a tap only refreshes the toolbar. With at least one item selected,
        // the confirm label shows the count: three selections give the label, then " (", the digit
        // 3 in Persian form, and ")". With none selected, both confirm views hide. In
        // single-select mode the tapped item is delivered alone in a new list and the dialog
        // closes.
        ItemEventHandler itemEventHandler = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder holder) {
                if (buttonObject.button_selection.is_multi_selection) {
                    if (adapter.selectedItems.size() > 0) {
                        headerView.rootView.setVisibility(View.VISIBLE);
                        checkButton.rootView.setVisibility(View.VISIBLE);
                        headerView.textView.setText("تایید" + " (" + PersianDigits.toPersianDigits(adapter.selectedItems.size()) + ")");
                    } else {
                        headerView.rootView.setVisibility(View.GONE);
                        checkButton.rootView.setVisibility(View.GONE);
                    }

                } else {
                    ArrayList<PresenterItem> list = new ArrayList<>();
                    list.add(holder.item);
                    selectionCallback.onSelected(list);
                    dismiss();

                }

            }
        };
        // Any load-more request from the adapter calls loadItems again, ignoring the reported
        // position.
        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int lasPosition) {
                loadItems();
            }
        };
        loadCallback = new ListItemLoader.ListLoadCallback() {
            @Override
            public void onLoaded(ArrayList<? extends PresenterItem> items, GetListOutput output) {
            }

            @Override
            public void onError(Throwable t) {

            }
        };

        // One instance of each bot presenter is created with the factory and returned for every
        // item of its type; any other type is served by the default factory.
        PresenterFactory presenterFactory = new PresenterFactory() {
            BotTextPresenter textPresenter = new BotTextPresenter(getContext());
            BotBigImagePresenter bigImagePresenter = new BotBigImagePresenter(getContext());
            BotSmallImagePresenter smallImagePresenter = new BotSmallImagePresenter(getContext());

            @Override
            public ItemPresenter getPresenter(PresenterItemType itemType) {

                if (itemType == PresenterItemType.botTextImageBig) {
                    if (buttonObject.button_selection.columns_count > 1) {
                        // In a grid the big image is sized to one column. With 3 columns, a 1080px
                        // wide list and dp(8) of 16px, size = (1080 - 16*4) / 3 = 338.67, so the
                        // image is 338 - 16 = 322px square. The width is read each time this
                        // presenter is requested.
                        float spacing = AndroidUtilities.dp(8);
                        float size = (recyclerView.getWidth() - spacing * (buttonObject.button_selection.columns_count + 1)) / buttonObject.button_selection.columns_count;
                        bigImagePresenter.imageHeight = (int) size - AndroidUtilities.dp(8);
                        bigImagePresenter.imageWidth = (int) size - AndroidUtilities.dp(8);
                    }
                    return bigImagePresenter;
                } else if (itemType == PresenterItemType.botTextOnly) {
                    return textPresenter;
                } else if (itemType == PresenterItemType.botTextImageThumb) {
                    return smallImagePresenter;
                }
                return DefaultPresenterFactory.getInstance(getContext()).getPresenter(itemType);
            }
        };


        // items is handed to the adapter, so the clear and addAll calls below change what it shows
        // once notifyDataSetChanged runs.
        adapter = new PresenterAdapter(getContext(), items, presenterFactory, itemEventHandler, loadMoreListener);
        recyclerView.setAdapter(adapter);
        // Multi-select sets both adapter flags; confirmSelection later reads
        // adapter.selectedItems.
        if (buttonObject.button_selection.is_multi_selection) {
            adapter.selectionMode = true;
            adapter.multiSelect = true;

        }
        // Local lists are complete up front, so paging is off. Api lists start with paging on and
        // a load-more row added before the first loadItems.
        if (listInput != null && listInput.itemType != null) {
            if (buttonObject.button_selection.get_type == BotButtonObject.BotButtonSelection.GetType.Local) {
                adapter.hasMore = false;
                adapter.loadMoreEnabled = false;
            } else if (buttonObject.button_selection.get_type == BotButtonObject.BotButtonSelection.GetType.Api) {
                adapter.hasMore = true;
                adapter.loadMoreEnabled = true;
                addLoadMoreItem(true);
            }
            loadItems();
        } else {
            // Without a usable listInput nothing is fetched, so the content is shown directly and
            // the loading view is hidden.
            contentView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Builds the toolbar with the close button and title at the end. In multi-select mode it also
     * adds the check button and confirm label at the start, both hidden until something is
     * selected, and both calling confirmSelection. The LayoutTransition animates them appearing
     * and disappearing. Nothing is built when applicationActivity is null.
     */
    public void setupHeader() {
        if (ApplicationLoader.applicationActivity != null) {
            actionBar.clear();
            actionBar.root.setBackgroundColor(ApplicationLoader.applicationActivity.getResources().getColor(R.color.grey_100));
            headerView = new ToolbarTextView();
            headerView.createColoredView(ApplicationLoader.applicationActivity, "تایید", R.color.grey_900);
            headerView.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSelection();
                }
            });

            progressView = new ToolbarProgress();
            progressView.createView(ApplicationLoader.applicationActivity);
            progressView.rootView.setVisibility(View.GONE);


            checkButton = new ToolbarImageButton();
            checkButton.createView(ApplicationLoader.applicationActivity, R.drawable.ic_check_grey);
            checkButton.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSelection();
                }
            });

            closeButton = new ToolbarImageButton();
            closeButton.createView(ApplicationLoader.applicationActivity, R.drawable.ic_close_grey);
            closeButton.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            ToolbarTextView titleView = new ToolbarTextView();
            titleView.createColoredView(ApplicationLoader.applicationActivity, buttonObject.button_view.text, R.color.grey_900);

            if (buttonObject.button_selection.is_multi_selection) {
                actionBar.addStart(checkButton.rootView);
                actionBar.addStart(headerView.rootView);
                headerView.rootView.setVisibility(View.GONE);
                checkButton.rootView.setVisibility(View.GONE);

            }
            actionBar.addEnd(closeButton.rootView);
            actionBar.addEnd(titleView.rootView);

            actionBar.content.setLayoutTransition(new LayoutTransition());
        }
    }

    /**
     * Hands over all selected items at once as the values of adapter.selectedItems, then dismisses
     * even when no callback was given.
     */
    public void confirmSelection() {
        if (selectionCallback != null) {
            selectionCallback.onSelected(adapter.selectedItems.values());
        }
        dismiss();
    }

    /**
     * Posts and removes searchRunnable on the thread that created the dialog, which is what
     * debounces API search.
     */
    private Handler handler = new Handler();
    private SearchPresenter.SearchHolder searchHolder;

    private void setupSearch() {
        // Builds the search row from a SearchPresenter bound to an empty item, and adds it to
        // searchContainer only when that container exists.
        searchHolder = (SearchPresenter.SearchHolder) new SearchPresenter(ApplicationLoader.applicationActivity).createAndBind(new PresenterItem());
        searchHolder.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Local search lowercases the query and filters the loaded items through the
                // adapter's filter. API search restarts the 600 ms timer on every change, so a
                // request goes out only once typing pauses.
                if (buttonObject.button_selection.search_type == BotButtonObject.BotButtonSelection.SearchType.Local) {
                    String text = s.toString().toLowerCase();
                    adapter.getFilter().filter(text);
                } else if (buttonObject.button_selection.search_type == BotButtonObject.BotButtonSelection.SearchType.Api) {
                    cancelSearch();
                    scheduleSearch();

                }
            }
        });
        searchHolder.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's search action skips the delay for API search. For either search
                // type the action is consumed by returning true.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (buttonObject.button_selection.search_type == BotButtonObject.BotButtonSelection.SearchType.Api) {
                        cancelSearch();
                        performSearch();
                    }
                    return true;
                }
                return false;
            }
        });

        if (searchContainer != null) {
            searchContainer.addView(searchHolder.itemView);
            searchContainer.setBackgroundColor(0xfff5f6f7);
        }
    }

    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            performSearch();
        }
    };

    public void scheduleSearch() {
        // cancelSearch must run first, or an earlier pending runnable also fires.
        handler.postDelayed(searchRunnable, 600);
    }

    public void cancelSearch() {
        handler.removeCallbacks(searchRunnable);
    }

    private String searchText;

    /**
     * A non-empty query starts a server search only when it differs from the last one sent, so
     * repeating the same text does nothing, and paging restarts from maxId 0. An empty query
     * clears searchText, the list, maxId and hasLoaded, then reloads the unfiltered list through
     * loadItems.
     */
    public void performSearch() {
        if (searchHolder != null) {
            String text = searchHolder.searchEditText.getText().toString();
            if (text != null && !text.equals("")) {
                if (!text.equals(searchText)) {
                    searchText = text;
                    maxId = 0;
                    contentView.setVisibility(View.INVISIBLE);
                    requestSearch(text);
                }
            } else {
                searchText = "";
                items.clear();
                adapter.notifyDataSetChanged();
                maxId = 0;
                hasLoaded = false;
                contentView.setVisibility(View.INVISIBLE);
                loadItems();
            }
        }
    }

    private Call<MessangerOutput<SearchBotSelectionOutput>> searchCall = null;

    /**
     * Uses the dialog's chat id and the selection's id and api_url, whatever the get type.
     */
    private void requestSearch(String text) {
        // Cancelling the earlier request makes its callbacks return early through isCanceled, so
        // an older response cannot overwrite newer results.
        if (searchCall != null) {
            searchCall.cancel();
        }
        items.clear();
        adapter.notifyDataSetChanged();

        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        SearchBotSelectionInput input = new SearchBotSelectionInput();

        input.chat_id = chatId;
        input.search_text = text;
        // The page size is sent as the string "20".
        input.limit = "20";
        input.selection_id = buttonObject.button_selection.selection_id;
        searchCall = ApiClient.getInstance().postRequest(buttonObject.button_selection.api_url, input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object object) {
                SearchBotSelectionOutput output = (SearchBotSelectionOutput) object;
                // A missing items list counts as empty. A cancelled call's result is dropped;
                // otherwise the whole list is replaced by this response's items, and an empty
                // response shows the not-found state.
                if (output.items == null) {
                    output.items = new ArrayList<>();
                }
                if (call.isCanceled()) {
                    return;
                }
                hasLoaded = true;
                items.clear();
                adapter.notifyDataSetChanged();
                loadingView.setVisibility(View.INVISIBLE);
                items.addAll(output.items);
                adapter.notifyDataSetChanged();
                if (items.size() <= 0) {
                    showNotFound();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Retry is offered only when nothing is on screen; results already shown stay
                // after a failed search.
                if (call.isCanceled()) {
                    return;
                }
                loadingView.setVisibility(View.INVISIBLE);
                if (items.size() <= 0) {
                    showRetry();
                }
            }

            @Override
            public void onError(MessangerOutput messangerOutput) {
                loadingView.setVisibility(View.INVISIBLE);
                if (items.size() <= 0) {
                    showRetry();
                }
            }
        });
    }


    /**
     * Receives the chosen items: a one-element list for a single-select tap, or the adapter's
     * selected values on confirm.
     */
    public interface SelectionCallback {
        void onSelected(Collection<PresenterItem> collection);
    }

}
