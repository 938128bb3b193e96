/*
 * Builds a profile-editing screen as a vertical stack of cells in linearLayout: an avatar cell,
 * first-name and last-name fields, and a submit button, added in that order. setupViews fills the
 * cells from the user and image URL stored in AppPreferences. The button sends the trimmed names
 * through ApiClient.updateProfile. On success it stores the returned user and closes the fragment.
 * Tapping the avatar opens the chooser from createImagePickerIntent with request code 200.
 * onActivityResultFragment resolves the picked or captured image with getImageUri, crops it in
 * ImageCropDialog, and uploads the result with UploadApiClient. The returned avatar URL is then
 * written back into the stored user and the userImage key.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.cells.ButtonPresenter;
import ir.velsavan.iptv.cells.EditTextBuilder;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.imageupload.ImageCropCallback;
import ir.velsavan.iptv.imageupload.ImageCropDialog;
import ir.velsavan.iptv.imageupload.ImageUploadItem;
import ir.velsavan.iptv.imageupload.ImageUploadPresenter;
import ir.velsavan.iptv.imageupload.ProgressRequestBody;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.UpdateProfileInput;
import ir.velsavan.iptv.model.UpdateProfileOutput;
import ir.velsavan.iptv.model.UploadAvatarOutput;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.network.UploadApiClient;
import ir.rubika.sina.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EditProfileFragment2 extends PresenterFragment {
    /**
     * Created in setupViews and reused by the upload callbacks, which rebind avatarHolder when an
     * upload starts and when it gets a response.
     */
    ImageUploadPresenter avatarViewFactory;
    ImageUploadPresenter.ImageUploadViewHolder avatarHolder;
    /**
     * The same object goes to the ImageCropDialog and to every bind call, so whatever the dialog
     * sets on it is what the avatar cell renders on the next bind.
     */
    ImageUploadItem avatarInfo;
    /**
     * Read later by the submit listener and by saveProfile. setupViews assigns both holders before
     * it adds the button, so they are set by the time a tap can happen.
     */
    EditTextBuilder.EditTextHolder firstNameHolder;
    EditTextBuilder.EditTextHolder lastNameHolder;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.backgroundColorGrey));

        // The progress overlay stays hidden until saveProfile shows it, and each ApiClient
        // callback hides it again.
        progressBarContainer.setVisibility(View.INVISIBLE);

        actionBarHelper.setupGreyTitle((Activity) context, "ویرایش مشخصات");

        // Runs after super.initViews because setupViews adds every cell to linearLayout.
        setupViews();


    }

    void setupViews() {
        // getUser's result is read below without a null check, so this screen needs a stored user.
        // The image URL may be anything the preferences hold for userImage.
        UserObject userObject = AppPreferences.getInstance().getUser();
        String image_url = AppPreferences.getInstance().getString(AppPreferences.Key.userImage);

        avatarViewFactory = new ImageUploadPresenter(context);
        avatarInfo = new ImageUploadItem(image_url, R.drawable.avatar_man);
        avatarInfo.showProgress = true;
        avatarHolder = (ImageUploadPresenter.ImageUploadViewHolder) avatarViewFactory.createAndBind(avatarInfo);
        linearLayout.addView(avatarHolder.itemView);
        avatarHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 200 is the only code onActivityResultFragment handles, so both
                // avatar tap targets must use it.
                startActivityForResult(createImagePickerIntent(), 200);
            }
        });
        avatarHolder.changeImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(createImagePickerIntent(), 200);
            }
        });

        EditTextBuilder editTextBuilder = new EditTextBuilder(context);

        // Null names are replaced with "" on the stored-user object itself, so each EditTextItem
        // gets non-null starting text.
        if (userObject.first_name == null) {
            userObject.first_name = "";
        }
        if (userObject.last_name == null) {
            userObject.last_name = "";
        }

        EditTextItem firstNameEditTextItem = new EditTextItem(userObject.first_name, "نام");
        EditTextItem lastNameEditTextItem = new EditTextItem(userObject.last_name, "نام خانوادگی");

        firstNameHolder = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(firstNameEditTextItem);
        lastNameHolder = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(lastNameEditTextItem);
        linearLayout.addView(firstNameHolder.itemView);
        linearLayout.addView(lastNameHolder.itemView);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A save is rejected only when both trimmed names are empty; one filled name is
                // enough. For example, first "A " and last "" passes the check and is sent as "A"
                // and "".
                if (firstNameHolder.editText.getText().toString().trim().length() == 0 && lastNameHolder.editText.getText().toString().trim().length() == 0) {
                    ToastUtils.showLongToast(context, "لطفا نام و نام خانوادگی خود را وارد کنید");

                } else {
                    saveProfile();
                }
            }
        };
        ButtonPresenter buttonPresenter = new ButtonPresenter(context);
        ButtonItem buttonItem = new ButtonItem("ثبت", onClickListener);
        ButtonPresenter.ButtonViewHolder buttonHolder = (ButtonPresenter.ButtonViewHolder) buttonPresenter.createAndBind(buttonItem);
        linearLayout.addView(buttonHolder.itemView);
    }

    private void saveProfile() {
        // Shown before the request is made; onResponse, onFailure and onError each hide it.
        progressBarContainer.setVisibility(View.VISIBLE);

        // Both names are trimmed the same way as in the click listener's check. The third argument
        // is always an empty string.
        UpdateProfileInput updateProfileInput = new UpdateProfileInput(firstNameHolder.editText.getText().toString().trim(), lastNameHolder.editText.getText().toString().trim(), "");

        ApiClient.getInstance().updateProfile(updateProfileInput, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                AppLogger.log("EditProfileFragment", "onResponse: callUpdateProfile");
                UpdateProfileOutput updateProfileOutput = (UpdateProfileOutput) response;

                // The success toast appears even when the body or its user is null. In that case
                // the stored user stays as it was, and the fragment still closes.
                ToastUtils.showLongToast(context, "ویرایش مشخصات با موفقیت انجام شد");
                UserObject userObject = null;
                if (updateProfileOutput != null) {
                    userObject = updateProfileOutput.user;
                }
                if (userObject != null) {
                    AppPreferences.getInstance().saveUser(userObject);
                }
                finishFragment();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(MessangerOutput output) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                // Only an INVALID_INPUT status gets a message. Other errors, and onFailure, only
                // hide the overlay, and the screen stays open for another try.
                if (output.status_det == MessangerOutput.EnumStatusDet.INVALID_INPUT) {
                    ToastUtils.showLongToast(context, "لطفا نام و نام خانوادگی خود را به درستی وارد کنید");
                }
            }
        });

    }


    /**
     * Offers every camera activity and every app that handles an image GET_CONTENT, each pinned to
     * its own component so the chooser lists apps one by one. Camera intents get EXTRA_OUTPUT
     * pointing at the fixed cache file when an external cache directory exists. If no app is
     * found, the bare GET_CONTENT intent becomes the only entry.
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
        // For example, with camera app C, gallery app G and DocumentsActivity D, the list is [C,
        // G, D]. D becomes the main intent and is removed, and the chooser shows D with C and G as
        // extra choices.
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // Removed so the main intent is not listed twice. When the list was empty, the fallback
        // intent is not in it and nothing is removed.
        allIntents.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, final Intent data) {
        super.onActivityResultFragment(requestCode, resultCode, data);

        // Only RESULT_OK with request code 200 is handled; a cancelled picker leaves the screen
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                Uri uriImage = getImageUri(data);
                if (uriImage != null) {
                    // getImageUri is called again for the dialog. For the same data it resolves to
                    // the same URI as uriImage.
                    ImageCropDialog dialog = new ImageCropDialog(context, R.style.DialogTheme, getImageUri(data), avatarInfo, new ImageCropCallback() {
                        @Override
                        public void onCropped(String filePath) {

                            File file = new File(filePath);
                            ProgressRequestBody progressRequestBody = new ProgressRequestBody(file, okhttp3.MediaType.parse("application/octet-stream"), new ProgressRequestBody.ProgressListener() {
                                @Override
                                public void onProgress(long bytesRead) {
                                    // Percentage of the file length; for example, 51200 bytes read
                                    // of a 204800-byte file gives 25.
                                    float progress = (float) bytesRead / (float) file.length() * 100;
                                }
                            });

                            // Before the upload starts, the progress view is shown and the cell is
                            // rebound with filePath cleared.
                            avatarHolder.progressView.setVisibility(View.VISIBLE);
                            avatarInfo.filePath = "";
                            avatarViewFactory.bind(avatarHolder, avatarInfo);
                            UploadApiClient.getUploadClient().uploadFile(progressRequestBody, new UploadApiClient.UploadCallback() {
                                @Override
                                public void onResponse(Call call, Response response) {
                                    AppLogger.log("EditProfileFragment", "onResponse: ");


                                    // Any HTTP response hides the progress view and rebinds the
                                    // cell, and the body is then cast to UploadAvatarOutput.
                                    avatarHolder.progressView.setVisibility(View.INVISIBLE);
                                    avatarViewFactory.bind(avatarHolder, avatarInfo);
                                    UploadAvatarOutput output = (UploadAvatarOutput) response.body();

                                    AppPreferences preferences = AppPreferences.getInstance();
                                    UserObject userObject = preferences.getUser();
                                    if (userObject != null) {
                                        // The new URL goes into the stored user and also into the
                                        // userImage key, which setupViews reads the next time this
                                        // screen opens.
                                        userObject.img = output.avatar_url;
                                        preferences.saveUser(userObject);
                                        AppPreferences.getInstance().setString(AppPreferences.Key.userImage, output.avatar_url);

                                    }
                                }

                                @Override
                                public void onFailure(Call call, Throwable t) {
                                    // On a failed upload only the progress view and a toast
                                    // change; the stored user and the userImage key keep the old
                                    // avatar.
                                    avatarHolder.progressView.setVisibility(View.INVISIBLE);
                                    ToastUtils.showLongToast(context, "آپلود تصویر با خطا مواجه شد");
                                }
                            });


                        }

                        @Override
                        public void onCancel() {
                            // Cancelling the crop closes the whole edit screen, not just the
                            // dialog.
                            finishFragment();
                        }
                    });

                    dialog.show();
                }

            }
        }
    }


    /**
     * Treats the result as a camera capture when there is no intent, no data URI, or an
     * IMAGE_CAPTURE action; the photo is then expected at the fixed cache file. Otherwise it
     * returns the picker's URI. It returns null only on the camera path when there is no external
     * cache directory.
     */
    public Uri getImageUri(Intent data) {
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
     * Every call gives the same file URI for pickImageResult.jpg in the external cache, so a new
     * capture overwrites the last one. It returns null when getExternalCacheDir returns null, and
     * then the camera intents carry no EXTRA_OUTPUT.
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


    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        // When request code 4 is granted, the picker opens again. A denial or an empty or null
        // result array does nothing.
        if (requestCode == 4) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(createImagePickerIntent(), 200);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
