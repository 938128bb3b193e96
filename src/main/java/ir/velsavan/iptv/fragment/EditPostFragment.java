/*
 * Shows a caption editor prefilled with the post's current caption and a save button in the
 * toolbar. Saving sends the trimmed caption, with the post's id and profile id, to
 * ApiClient.updatePost. On success the caption is written into the holder's item, the binder
 * redraws that row, and this fragment closes. On failure or error only a toast is shown, and the
 * editor stays open.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.cells.InstaPostPresenter2;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.InstaUpdatePostInput;
import ir.velsavan.iptv.model.InstaUpdatePostOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.velsavan.iptv.toolbar.ToolbarTextButton;
import ir.rubika.sina.R;

import retrofit2.Call;

/**
 * Edits one's own post's caption. After updatePost the holder's post takes the saved caption and
 * the binder rebinds it.
 */
public class EditPostFragment extends PresenterFragment {
    /**
     * The post, the row showing it and the binder for that row all come from the caller. The post
     * supplies the ids and the starting caption; the holder's item is what gets the new caption.
     */
    private final InstaPostObject post;
    private final InstaPostPresenter2.PostViewHolder holder;
    private final ViewHolderBinder binder;
    private EditText captionInput;

    public EditPostFragment(InstaPostObject post, InstaPostPresenter2.PostViewHolder holder, ViewHolderBinder binder) {
        this.post = post;
        this.holder = holder;
        this.binder = binder;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressBarContainer.setVisibility(View.INVISIBLE);
        actionBarHelper.setupGreyTitle((Activity) context, "ویرایش پست");
        ToolbarTextButton saveButton = new ToolbarTextButton();
        actionBarHelper.addLeftView(saveButton.createColoredView((Activity) context, "ذخیره", R.color.colorPrimary));
        saveButton.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePost();
            }
        });

        captionInput = new EditText(context);
        captionInput.setTextColor(context.getResources().getColor(R.color.grey_900));
        captionInput.setText(post.caption);
        linearLayout.addView(captionInput);
    }

    private void savePost() {
        final InstaUpdatePostInput input = new InstaUpdatePostInput();
        input.post_id = post.id;
        input.post_profile_id = post.profile_id;
        // Trimmed before sending, so "  hi " is saved as "hi". Nothing checks for an empty
        // caption.
        input.caption = captionInput.getText().toString().trim();
        progressBarContainer.setVisibility(View.VISIBLE);
        ApiClient.getInstance().updatePost(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                InstaUpdatePostOutput output = (InstaUpdatePostOutput) response;
                // Prefers the caption the server returns in output.post. When the response or its
                // post is null, it falls back to the text that was sent.
                holder.item.caption = output != null && output.post != null ? output.post.caption : input.caption;
                // Rebinding through the caller's binder redraws the row with the caption just set.
                binder.onBind(holder);
                finishFragment();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Both error paths hide the progress and keep the editor, so the text can be saved
                // again.
                progressBarContainer.setVisibility(View.INVISIBLE);
                ToastUtils.showLongToast(context, "خطا در ویرایش پست");
            }

            @Override
            public void onError(MessangerOutput output) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                ToastUtils.showLongToast(context, "خطا در ویرایش پست");
            }
        });
    }
}
