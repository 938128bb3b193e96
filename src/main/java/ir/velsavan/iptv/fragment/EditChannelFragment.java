/*
 * Builds a form with two text fields prefilled from the ChatUserObject and a submit button. The
 * button checks the title, then saveChannelInfo sends both fields through
 * ApiClient.editChannelInfo. While the request runs, the button is disabled and the progress
 * container is shown, and every callback path restores both. On success the new values are pushed
 * into the screen just below (a ProfileFragment) and the one below that (a ChatActivity) before
 * this fragment closes. On failure or a server error only a toast is shown, and the form stays
 * open.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.cells.ButtonPresenter;
import ir.velsavan.iptv.cells.EditTextBuilder;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.EditChannelInfoInput;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.ui.ChatActivity;

import retrofit2.Call;

/**
 * Edits a channel's name and description with editChannelInfo, then updates the profile and chat
 * screens below it.
 */
public class EditChannelFragment extends PresenterFragment {
    /**
     * The screen's input; its channel_title, description, chat_id and channel_img are read here,
     * and only channel_title on a ChatActivity's own copy is ever written.
     */
    ChatUserObject chatUserObject;
    EditTextBuilder.EditTextHolder titleHolder;
    EditTextBuilder.EditTextHolder descriptionHolder;
    ButtonPresenter.ButtonViewHolder buttonHolder;

    public EditChannelFragment(ChatUserObject chatUserObject) {
        this.chatUserObject = chatUserObject;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Hidden until a request is in flight; saveChannelInfo shows it and each callback hides it
        // again.
        progressBarContainer.setVisibility(View.INVISIBLE);
        actionBarHelper.setupGreyTitle((Activity) context, "ویرایش مشخصات");

        EditTextBuilder editTextBuilder = new EditTextBuilder(context);
        titleHolder = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(new EditTextItem(chatUserObject.channel_title, "نام"));
        linearLayout.addView(titleHolder.itemView);
        // A null description is prefilled as an empty field.
        String description = chatUserObject.description == null ? "" : chatUserObject.description;
        descriptionHolder = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(new EditTextItem(description, "توضیحات"));
        linearLayout.addView(descriptionHolder.itemView);

        ButtonItem buttonItem = new ButtonItem("ثبت", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the title is required; a title of only spaces, such as "   ", trims to
                // length 0 and is rejected, while an empty description is accepted.
                if (titleHolder.editText.getText().toString().trim().length() == 0) {
                    ToastUtils.showLongToast(context, "لطفا نام کانال را وارد کنید");
                } else {
                    saveChannelInfo();
                }
            }
        });
        buttonHolder = (ButtonPresenter.ButtonViewHolder) new ButtonPresenter(context).createAndBind(buttonItem);
        linearLayout.addView(buttonHolder.itemView);
    }

    private void saveChannelInfo() {
        // The name is read untrimmed, so surrounding spaces are sent as typed. It is final so the
        // success callback can hand the same values to the screens below.
        final String name = titleHolder.editText.getText().toString();
        final String description = descriptionHolder.editText.getText().toString();
        EditChannelInfoInput input = new EditChannelInfoInput();
        input.chat_id = chatUserObject.chat_id;
        // Both options are always sent, changed or not: the name entry first, then the description
        // entry.
        input.list = new ArrayList<>();
        input.list.add(new EditChannelInfoInput.OptionValueObject(EditChannelInfoInput.OptionTypeEnum.name, name));
        input.list.add(new EditChannelInfoInput.OptionValueObject(EditChannelInfoInput.OptionTypeEnum.description, description));

        // Disabling the button keeps a second tap from sending another request while this one is
        // pending.
        buttonHolder.button.setEnabled(false);
        progressBarContainer.setVisibility(View.VISIBLE);
        ApiClient.getInstance().editChannelInfo(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                buttonHolder.button.setEnabled(true);
                progressBarContainer.setVisibility(View.INVISIBLE);
                ToastUtils.showLongToast(context, "ویرایش مشخصات با موفقیت انجام شد");

                // getContext() is cast to MainActivity, so this fragment must be hosted there to
                // reach the back stack.
                MainActivity activity = (MainActivity) getContext();
                // The screen right below is updated only when it is a ProfileFragment; the image
                // is passed back unchanged from chatUserObject.
                if (activity.getPreviousFragment() instanceof ProfileFragment) {
                    ((ProfileFragment) activity.getPreviousFragment()).updateChannelInfo(name, description, chatUserObject.channel_img);
                }
                // Two levels down, a ChatActivity gets the new title written into its own
                // chatUserObject and redraws its toolbar; its description is not touched.
                if (activity.getFragmentBeforePrevious() instanceof ChatActivity) {
                    ((ChatActivity) activity.getFragmentBeforePrevious()).chatUserObject.channel_title = name;
                    ((ChatActivity) activity.getFragmentBeforePrevious()).setToolbar();
                }
                // The fragment closes only on success, after the screens below hold the new
                // values.
                finishFragment();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Failure and a server error both re-enable the button and keep the form, so the
                // same text can be sent again.
                buttonHolder.button.setEnabled(true);
                progressBarContainer.setVisibility(View.INVISIBLE);
                ToastUtils.showLongToast(context, "خطا در ثبت مشخصات، لطفا دوباره تلاش کنید");
            }

            @Override
            public void onError(MessangerOutput output) {
                buttonHolder.button.setEnabled(true);
                progressBarContainer.setVisibility(View.INVISIBLE);
                ToastUtils.showLongToast(context, "خطا در ثبت مشخصات، لطفا دوباره تلاش کنید");
            }
        });
    }
}
