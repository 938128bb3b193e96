/*
 * Builds a screen for editing the user's bio: a title row, a text field prefilled with the text
 * passed to the constructor, and a submit button. The button click sends the field's current text
 * through ApiClient.setBio. On a response it flags the previous fragment to refresh when that
 * fragment is a PostListFragment2, then closes this screen. On failure it only resets the button
 * and spinner, so the user can try again.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.ButtonPresenter;
import ir.velsavan.iptv.cells.EditTextBuilder;
import ir.velsavan.iptv.cells.TextItemBuilder;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.model.SetBioInput;
import ir.velsavan.iptv.model.TextViewItem;
import ir.velsavan.iptv.network.ApiClient;
import ir.rubika.sina.R;

import java.util.regex.Pattern;

import org.Rubika.ui.ActionBar.BaseFragment;

import retrofit2.Call;
import retrofit2.Response;

public class EditBioFragment extends PresenterFragment {
    /**
     * Used only to prefill the input field in setupViews; later edits live in the field, not here.
     */
    private final String initialBio;
    private static final Pattern PHONE_PATTERN =
            (Pattern.compile("^09\\d{9}$"));

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }


    /**
     * Kept as a field because the submit click reads the field's current text when it fires.
     */
    EditTextBuilder.EditTextHolder bioInputHolder;
    private TextItemBuilder.TextItemHolder titleHolder;


    public EditBioFragment(String text) {
        initialBio = text;
    }

    /**
     * Runs after the base class has built its views, so linearLayout, progressBarContainer and
     * actionBarHelper are usable here; the spinner starts hidden and shows only while a save is
     * pending.
     */
    @Override
    protected void initViews() {
        super.initViews();

        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.backgroundColorGrey));
        progressBarContainer.setVisibility(View.INVISIBLE);

        actionBarHelper.setupGreyTitle((Activity) context, "ویرایش درباره من");
        setupViews();
    }

    void setupViews() {
        // Bound with empty text, so the row appears with no title.
        titleHolder = (TextItemBuilder.TextItemHolder) new TextItemBuilder(context).createAndBind(new TextViewItem(""));
        bioInputHolder = (EditTextBuilder.EditTextHolder)
                new EditTextBuilder(context).createAndBind(
                        new EditTextItem(initialBio, "درباره من"));

        // The addView order sets the on-screen order: title, then input, then the button added at
        // the end.
        linearLayout.addView(titleHolder.itemView);
        linearLayout.addView(bioInputHolder.itemView);

        ButtonPresenter.ButtonViewHolder button = (ButtonPresenter.ButtonViewHolder)
                new ButtonPresenter(context).createAndBind(
                        new ButtonItem("ثبت", new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // Disabling the button stops a second request while one is in
                                // flight; both callbacks re-enable it.
                                view.setEnabled(false);
                                progressBarContainer.setVisibility(View.VISIBLE);

                                SetBioInput setBioInput = new SetBioInput();
                                // Appending an empty string turns the field's text into a plain
                                // String.
                                setBioInput.text = bioInputHolder.editText.getText() + "";
                                ApiClient.getInstance().setBio(setBioInput, new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        view.setEnabled(true);
                                        progressBarContainer.setVisibility(View.INVISIBLE);

                                        // mark the fragment we return to so it reloads the new bio
                                        BaseFragment fragment = ((MainActivity) getContext()).getPreviousFragment();
                                        if (fragment instanceof PostListFragment2) {
                                            ((PostListFragment2) fragment).shouldRefresh = true;
                                        }
                                        ((MainActivity) getContext()).onBackPressed();
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        // The screen stays open with the typed text intact, and no
                                        // message is shown.
                                        view.setEnabled(true);
                                        progressBarContainer.setVisibility(View.INVISIBLE);
                                    }
                                });

                            }
                        }));

        linearLayout.addView(button.itemView);
    }
}
