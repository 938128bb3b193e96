/*
 * Shows a group's invite link with share, copy and replace actions, and fetches a new link from
 * the messenger API when none is passed in. initViews either draws the rows from the given link or
 * calls requestNewLink. A successful response writes the new join_link into the local chat record,
 * the previous ProfileFragment's chat object and the link field, then redraws through
 * showLinkViews. The replace action goes through a confirm dialog first. The share and copy
 * listeners read the link field at click time, so they pick up a replaced link.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.TextIconRowView;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.GroupLinkInput;
import ir.velsavan.iptv.model.GroupOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;

import retrofit2.Call;

public class InviteLinkFragment extends PresenterFragment {
/**
 * Current link text. Null or empty means there is none yet and triggers a request; replaced after
 * each successful request.
 */
String link;

    /**
     * Sent in the GroupLinkInput of every link request.
     */
    String groupId;

    TextIconRowView linkRow;

    public InviteLinkFragment(String link,String groupIdIn) {
        this.link = link;
        groupId = groupIdIn;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_header_linear;
    }

    @Override
    protected void initViews() {
        super.initViews();

        actionBarHelper.setupWithTitle("لینک دعوت");

        progressBarContainer.setVisibility(View.INVISIBLE);

        // A present link is shown directly; a null or empty one goes through initLink, which
        // repeats the same test and then requests a new link.
        if (link!=null && !link.equals("")){showLinkViews();}else {initLink();}

    }

    private void initLink() {

        if (link!=null && !link.equals("")){showLinkViews();}else {requestNewLink();}

    }

    private void showLinkViews() {
        // Clears the layout first because this runs again after every new link, and the rows would
        // otherwise be appended twice.
        linearLayout.removeAllViews();

        linkRow = new TextIconRowView();

        TextIconRowView shareLinkRow = new TextIconRowView();
        TextIconRowView ChangeLinkRow = new TextIconRowView();
        TextIconRowView CopyLinkRow = new TextIconRowView();
        View spaceRow0 = View.inflate(context, R.layout.row_space,null);
        View spaceRow1 = View.inflate(context, R.layout.row_space,null);



        // The link row gets no click listener, so only the three action rows below react to taps.
        linkRow.createView((Activity) context, link,false,R.drawable.joinlink,false,null);

        linkRow.titleText.setGravity(Gravity.LEFT);
        linkRow.titleText.setPadding(AndroidUtilities.dp(16),AndroidUtilities.dp(8),AndroidUtilities.dp(16),AndroidUtilities.dp(8));

        shareLinkRow.createView((Activity) context, "به اشتراک گذاری لینک",true,R.drawable.share_blue,false,null);
        shareLinkRow.rootView.setOnClickListener(shareLinkListener);

        CopyLinkRow.createView((Activity) context,"کپی کردن لینک" ,true,R.drawable.copy_border,false,null);
        CopyLinkRow.rootView.setOnClickListener(copyLinkListener);

        ChangeLinkRow.createView((Activity) context,"تغییر لینک" ,false,R.drawable.change,false,null);
        ChangeLinkRow.rootView.setOnClickListener(changeLinkListener);

        linearLayout.addView(spaceRow0);
        linearLayout.addView(linkRow.rootView);
        linearLayout.addView(spaceRow1);

        linearLayout.addView(shareLinkRow.rootView);
        linearLayout.addView(CopyLinkRow.rootView);
        linearLayout.addView(ChangeLinkRow.rootView);


    }


    View.OnClickListener changeLinkListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showChangeLinkDialog();
        }
    };

    public  void showChangeLinkDialog()
    {
        String text="پس از ایجاد لینک جدید، لینک قبلی دیگر قابل استفاده نخواهد بود";

        final ConfirmDialog dialog =new ConfirmDialog(context, text);

        dialog.confirmButton.setText("ادامه");
        dialog.cancelButton.setText("انصراف");

        // Confirming starts the request and closes the dialog at once; the new link arrives later
        // through requestNewLink's callback.
        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNewLink();

                dialog.dismiss();
            }
        });

        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    View.OnClickListener shareLinkListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new LinkPresenter().shareLink(context, link);
        }
    };

    View.OnClickListener copyLinkListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Puts the link on the system clipboard as plain text labelled "link", then confirms
            // with a long toast.
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("link", link);
            clipboard.setPrimaryClip(clip);

            ToastUtils.showToast(ApplicationLoader.applicationActivity, "کپی شد", Toast.LENGTH_LONG);
        }
    };


    private void requestNewLink() {
        progressBarContainer.setVisibility(View.VISIBLE);
        // The progress overlay stays up until one of the three callbacks runs. Only onResponse
        // with a non-null group changes any state.
        ApiClient.getInstance().getGroupLink(new GroupLinkInput(groupId),new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object output) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                if (output!=null) {
                    GroupOutput groupOutput = (GroupOutput) output;
                    if (groupOutput.group != null) {

                        // The local chat row is looked up by the returned chat_id and saved with
                        // the new join_link only when it exists.
                        ChatUserObject chatUserObject = DatabaseHelper.getInstance().getChat(groupOutput.group.chat_id);

                        //now update group in db:
                        if (chatUserObject != null) {
                            chatUserObject.join_link = groupOutput.group.join_link;

                            DatabaseHelper.getInstance().saveChat(chatUserObject);

                        }
                        //now update profileFragment main Object
                        try {
                            // Works only when the previous fragment is a ProfileFragment. A failed
                            // cast is logged and does not stop
                            // the link update below.
                            ProfileFragment profileFragment = (ProfileFragment) ApplicationLoader.applicationActivity.getPreviousFragment();
                            profileFragment.chatUserObject.join_link=groupOutput.group.join_link;
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }

                        // The field is updated so later share and copy taps use the new link, then
                        // the rows are rebuilt to display it.
                        link = groupOutput.group.join_link;
                        showLinkViews();

                    }
                }
            }
            @Override
            public void onFailure(Call call, Throwable t) {
                // Failure and server error only hide the progress; the old link stays shown.
                progressBarContainer.setVisibility(View.INVISIBLE);

            }
            @Override
            public void onError(MessangerOutput output)
            {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }

        });
    }


}
