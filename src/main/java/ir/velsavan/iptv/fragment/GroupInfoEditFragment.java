/*
 * Edits a group's title and avatar on a screen built like the profile editor: an avatar cell, a
 * title field limited to 60 characters on a single line, and a submit button. Cropping a picked
 * image starts an upload through SendMessagesHelper, and the file id it returns is kept in
 * avatarFileId. saveGroupInfo sends only the options that changed to ApiClient.editGroupInfo. If
 * an upload is still running, it sets saveWhenUploaded, and the upload callbacks repeat the save
 * when the upload ends. On success, the screen refreshes the ProfileFragment below it and the
 * ChatActivity two screens back, then closes.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.cells.ButtonPresenter;
import ir.velsavan.iptv.cells.EditTextBuilder;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.imageupload.ImageCropCallback;
import ir.velsavan.iptv.imageupload.ImageCropDialog;
import ir.velsavan.iptv.imageupload.ImageUploadItem;
import ir.velsavan.iptv.imageupload.ImageUploadPresenter;
import ir.velsavan.iptv.messanger.download.AvatarLoader;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.EditGroupInfoInput;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.GroupOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.rubika.sina.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.SendMessagesHelper;
import org.Rubika.ui.ChatActivity;

import retrofit2.Call;

public class GroupInfoEditFragment extends PresenterFragment {
    ImageUploadPresenter avatarViewFactory;
    ButtonPresenter.ButtonViewHolder buttonHolder;
    ImageUploadPresenter.ImageUploadViewHolder avatarHolder;
    ImageUploadItem avatarInfo;
    EditTextBuilder.EditTextHolder titleHolder;
    /**
     * Path of the most recently cropped file, which is the one handed to the upload.
     */
    private String pickedImagePath;
    /**
     * Set by any later edit, even one that restores the original text. The title option is sent
     * only when this is true.
     */
    boolean titleChanged = false;
    ChatUserObject chatUserObject;
    /**
     * File id from a finished upload. When it is non-null, saveGroupInfo sends the avatar option.
     */
    public Long avatarFileId = null;
    /**
     * True from the start of an upload until its onDone or onError clears it.
     */
    private boolean imageUploading = false;
    /**
     * Set when a save is tapped during an upload; the upload callbacks clear it and call
     * saveGroupInfo again.
     */
    private boolean saveWhenUploaded = false;

    public GroupInfoEditFragment(ChatUserObject chatUserObject) {
        this.chatUserObject = chatUserObject;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.backgroundColorGrey));

        progressBarContainer.setVisibility(View.INVISIBLE);

        actionBarHelper.setupGreyTitle((Activity) context, "ویرایش مشخصات");

        setupViews();


    }

    void setupViews() {


        avatarViewFactory = new ImageUploadPresenter(context);
        // The URL is empty because AvatarLoader draws the current group image below, not the item.
        avatarInfo = new ImageUploadItem("", R.drawable.default_group);
        avatarInfo.showProgress = true;
        avatarInfo.isRemote = true;
        avatarHolder = (ImageUploadPresenter.ImageUploadViewHolder) avatarViewFactory.createAndBind(avatarInfo);
        linearLayout.addView(avatarHolder.itemView);
        avatarHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(createImagePickerIntent(), 200);
            }
        });
        avatarHolder.changeImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(createImagePickerIntent(), 200);
            }
        });
        AvatarLoader.load(chatUserObject, avatarHolder.imageView, null);

        EditTextBuilder editTextBuilder = new EditTextBuilder(context);


        // A null title is replaced with "" on the shared ChatUserObject itself, which the caller
        // also holds.
        if (chatUserObject.group_title == null) {
            chatUserObject.group_title = "";
        }

        EditTextItem editTextItem = new EditTextItem(chatUserObject.group_title, "نام");
        titleHolder = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(editTextItem);
        // The watcher is attached after createAndBind has set the starting text, so only later
        // edits mark the title as changed.
        titleHolder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                titleChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // limit the title to 60 characters on a single line; vibrate and shake when the limit is hit
        InputFilter[] FilterArray = new InputFilter[1];
        // For example, with 58 characters in the field and 5 pasted, super.filter keeps 2. The
        // lengths differ (2 against 5), so the device vibrates and the field shakes.
        FilterArray[0] = new InputFilter.LengthFilter(60) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence charSequence = super.filter(source, start, end, dest, dstart, dend);

                // A source that contains a newline is dropped entirely, even when it is under the
                // limit, and this path never vibrates.
                if (source != null && TextUtils.indexOf(source, '\n') != -1) {
                    charSequence = "";
                } else {
                    // LengthFilter returns null when the whole source fits, so a null result means
                    // nothing was cut and no feedback is given.
                    if (charSequence != null && source != null && charSequence.length() != source.length()) {
                        Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(200);
                        }
                        AndroidUtilities.shakeView(titleHolder.editText, 2, 0);
                    }
                }
                return charSequence;
            }
        };

        titleHolder.editText.setFilters(FilterArray);


        linearLayout.addView(titleHolder.itemView);


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty or all-whitespace title is rejected. An unchanged title with no
                // new avatar still reaches saveGroupInfo, which just closes the screen.
                if (titleHolder.editText.getText().toString().trim().length() == 0) {
                    ToastUtils.showLongToast(context, "لطفا نام گروه را وارد کنید");

                } else {
                    saveGroupInfo();
                }
            }
        };
        ButtonPresenter buttonPresenter = new ButtonPresenter(context);
        ButtonItem buttonItem = new ButtonItem("ثبت", onClickListener);
        buttonHolder = (ButtonPresenter.ButtonViewHolder) buttonPresenter.createAndBind(buttonItem);
        linearLayout.addView(buttonHolder.itemView);
    }

    private void saveGroupInfo() {
        // During an upload nothing is sent now; the upload's onDone or onError calls this method
        // again.
        if (imageUploading) {
            // save again once the avatar upload has finished
            saveWhenUploaded = true;
        } else {

            if (titleChanged || avatarFileId != null) {
                // The button stays disabled for the length of the request so a second tap cannot
                // send again; each of the three callbacks enables it again.
                buttonHolder.button.setEnabled(false);

                EditGroupInfoInput editGroupInfoInput = new EditGroupInfoInput();
                editGroupInfoInput.chat_id = chatUserObject.chat_id;
                editGroupInfoInput.list = new ArrayList<>();

                if (titleChanged) {
                    // The new title is taken from the item's text field, not read from the
                    // EditText.
                    EditGroupInfoInput.OptionValueObject optionValueObject = new EditGroupInfoInput.OptionValueObject(EditGroupInfoInput.OptionTypeEnum.name, ((EditTextItem) titleHolder.item).text);
                    editGroupInfoInput.list.add(optionValueObject);
                }
                if (avatarFileId != null) {
                    // The avatar option carries the id from the last finished upload, not a file
                    // path.
                    EditGroupInfoInput.OptionValueObject optionValueObject = new EditGroupInfoInput.OptionValueObject(EditGroupInfoInput.OptionTypeEnum.avatar, avatarFileId);
                    editGroupInfoInput.list.add(optionValueObject);
                }


                ApiClient.getInstance().editGroupInfo(editGroupInfoInput, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Object response) {
                        GroupOutput groupOutput = (GroupOutput) response;
                        buttonHolder.button.setEnabled(true);
                        progressBarContainer.setVisibility(View.INVISIBLE);
                        ToastUtils.showLongToast(context, "ویرایش مشخصات با موفقیت انجام شد");

                        // update the previous profile and chat screens
                        MainActivity ctx = (MainActivity) GroupInfoEditFragment.this.getContext();
                        // The screen directly under this one gets the new title and the group
                        // image from the response.
                        if (ctx.getPreviousFragment() instanceof ProfileFragment) {
                            ((ProfileFragment) ctx.getPreviousFragment()).updateGroupInfo(((EditTextItem) titleHolder.item).text, groupOutput.group.group_img);
                        }
                        // The chat two screens back gets the new title and image on its
                        // chatUserObject and then redraws its toolbar.
                        if (ctx.getFragmentBeforePrevious() instanceof ChatActivity) {
                            ((ChatActivity) ctx.getFragmentBeforePrevious()).chatUserObject.group_title = ((EditTextItem) titleHolder.item).text;
                            ((ChatActivity) ctx.getFragmentBeforePrevious()).chatUserObject.group_img = groupOutput.group.group_img;
                            ((ChatActivity) ctx.getFragmentBeforePrevious()).setToolbar();
                        }
                        finishFragment();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        buttonHolder.button.setEnabled(true);
                        progressBarContainer.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onError(MessangerOutput output) {
                        buttonHolder.button.setEnabled(true);
                        progressBarContainer.setVisibility(View.INVISIBLE);

                    }
                });
            } else {
                // Nothing changed, so the screen closes without a request.
                finishFragment();
            }
        }
    }


    /**
     * Builds a chooser that offers every camera app and every app that handles an image
     * GET_CONTENT. Camera intents write to the fixed cache file from getCaptureImageUri, where
     * getImageUri later looks for the photo.
     */
    public Intent createImagePickerIntent() {
        Uri captureImageUri = getCaptureImageUri();
        List<Intent> allIntents = new ArrayList();
        PackageManager packageManager = context.getPackageManager();
        Intent galleryIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (captureImageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri);
            }
            allIntents.add(intent);
        }

        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        List<ResolveInfo> galleryApps = packageManager.queryIntentActivities(photoPickerIntent, 0);
        for (ResolveInfo res : galleryApps) {
            Intent intent = new Intent(photoPickerIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }

        // prefer the system documents picker as the chooser's main intent, else the last one
        Intent mainIntent = allIntents.isEmpty() ? photoPickerIntent : allIntents.get(allIntents.size() - 1);
        // Only the first DocumentsActivity match is taken; without one, the last gallery or camera
        // entry found stays the main intent.
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // Removed so the main intent does not appear again among the extra choices.
        allIntents.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, final Intent data) {
        super.onActivityResultFragment(requestCode, resultCode, data);

        // Only RESULT_OK with request code 200 leads to a crop; any other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                Uri uriImage = getImageUri(data);
                if (uriImage != null) {
                    ImageCropDialog dialog = new ImageCropDialog(context, R.style.DialogTheme, getImageUri(data), avatarInfo, new ImageCropCallback() {
                        @Override
                        public void onCropped(String filePath) {
                            // The cropped bitmap is shown at once from avatarInfo, before the
                            // upload finishes, and the label is cleared.
                            avatarHolder.changeImageText.setText("");
                            avatarHolder.imageView.setImageBitmap(avatarInfo.bitmap);
                            avatarHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            pickedImagePath = filePath;

                            // An upload now counts as running, so a save tapped from here on is
                            // deferred.
                            imageUploading = true;
                            avatarHolder.progressView.setVisibility(View.VISIBLE);
                            SendMessagesHelper.getInstance().myUploadImage(pickedImagePath, new SendMessagesHelper.OnFileUploadListener() {
                                @Override
                                public void onDone(FileInlineObject fileInlineObject) {
                                    // These state changes are posted to the UI thread because they
                                    // touch views and may start saveGroupInfo.
                                    AndroidUtilities.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            avatarHolder.progressView.setVisibility(View.INVISIBLE);
                                            // Each successful upload overwrites the id, so if
                                            // images are picked again, the last upload to finish
                                            // is the one sent.
                                            avatarFileId = fileInlineObject.file_id;
                                            imageUploading = false;
                                            if (saveWhenUploaded) {
                                                saveWhenUploaded = false;
                                                saveGroupInfo();
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onError() {
                                    // Like onDone, this calls saveGroupInfo only when a save was
                                    // requested. avatarFileId is not set here, so that
                                    // save sends only a title change or closes the screen.
                                    imageUploading = false;
                                    if (saveWhenUploaded) {
                                        saveWhenUploaded = false;
                                        saveGroupInfo();
                                    }
                                    avatarHolder.progressView.setVisibility(View.INVISIBLE);
                                    // The label shows an error message in place of the image hint,
                                    // and avatarFileId keeps any id from an earlier upload.
                                    avatarHolder.changeImageText.setText("خطا در تغییر عکس");

                                }
                            });


                        }

                        @Override
                        public void onCancel() {
                            // Cancelling the crop closes this edit screen as well.
                            finishFragment();
                        }
                    });

                    dialog.show();


                }

            }
        }
    }


    public Uri getImageUri(Intent data) {
        // A result counts as a camera capture when there is no intent, no data URI, or an
        // IMAGE_CAPTURE action, and then the photo is read from the fixed cache file.
        final boolean isCamera = (data == null || data.getData() == null || (data.getAction() != null && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)));
        Uri uriImage;

        if (isCamera) {
            uriImage = getCaptureImageUri();
        } else {
            uriImage = data.getData();
        }
        return uriImage;
    }

    /**
     * Always the same pickImageResult.jpg in the external cache, which createImagePickerIntent
     * gives to camera apps. Null when no external cache directory is available.
     */
    private Uri getCaptureImageUri() {
        Uri uri = null;
        File storageDirectory = context.getExternalCacheDir();

        if (storageDirectory != null) {
            File imageFile = new File(storageDirectory.getPath(), "pickImageResult.jpg");
            uri = Uri.fromFile(imageFile);
        }

        return uri;
    }


}
