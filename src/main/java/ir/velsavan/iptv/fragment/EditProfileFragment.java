/*
 * Shows an edit screen for either the user's own profile or another stored profile, and saves the
 * edits through the API. The screen is built from a toolbar, an avatar header and a column of
 * ProfileRow fields, and each row records its own edits in a dirty flag. On save, the request
 * carries only the dirty fields, plus the profile id when the profile is not the user's own. For
 * the own profile, a success is followed by a second request that updates the first name, last
 * name and bio before the screen navigates back. Picking a photo starts an upload keyed by a
 * random id, and NotificationCenter events then toggle the header's progress and retry controls.
 * Observers are added in onFragmentCreate and removed in onFragmentDestroy, and the views that
 * notifications touch are created in initViews.
 */
package ir.velsavan.iptv.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.ProfileRow;
import ir.velsavan.iptv.UserInfoHeader;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TextLimitHelper;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.insta.InstaDraftManager;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.download.AvatarLoader;
import ir.velsavan.iptv.messangerUploaderV2.MessengerDraftManagerV2;
import ir.velsavan.iptv.model.InstaGetProfileInfoInput;
import ir.velsavan.iptv.model.InstaGetProfileInfoOutput;
import ir.velsavan.iptv.model.InstaGetProfilesOutput;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.InstaUpdateProfileInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.UpdateProfileInput;
import ir.velsavan.iptv.model.UpdateProfileOutput;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.toolbar.ToolbarImageButton;
import ir.velsavan.iptv.toolbar.ToolbarProgress;
import ir.velsavan.iptv.toolbar.ToolbarTextView;
import ir.rubika.sina.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.FileLog;
import org.Rubika.messenger.NotificationCenter;
import org.Rubika.messenger.SendMessagesHelper;
import org.Rubika.ui.PhotoAlbumPickerActivity;

import retrofit2.Call;

/**
 * Registered as a NotificationCenter delegate, so upload events from both photo uploaders arrive
 * in didReceivedNotification while the fragment is alive.
 */
public class EditProfileFragment extends PresenterFragment implements NotificationCenter.NotificationCenterDelegate {
    ToolbarTextView saveButton;
    private UserInfoHeader avatarHeader;
    /**
     * Source of the initial field values when the profile is not the user's own; it is replaced by
     * the server's copy after a successful update.
     */
    private InstaProfileObject profile;
    /**
     * When true and hasChanges() reports edits, back navigation asks whether to save; the save and
     * discard paths clear it so their own back call goes through.
     */
    public boolean confirmOnExit = true;

    private String pendingText = "";
    /**
     * Upload id of the last picked photo, shared by the picker callback, updatePhotoStatus and the
     * retry buttons; it stays 0 until a photo is picked.
     */
    private int randomId = 0;
    /**
     * Set whenever the picker returns, even with an empty selection, and read by hasChanges().
     */
    private boolean photoChanged = false;
    private ProfileRow usernameField;
    private ProfileRow firstNameField;
    private ProfileRow lastNameField;
    private ProfileRow bioField;
    private ProfileRow emailField;
    private ProfileRow websiteField;
    private ProfileRow phoneField;
    private ProfileRow linkField;
    /**
     * Shown in place of doneButton while an update request is running.
     */
    private ToolbarProgress progressButton;
    private ToolbarImageButton doneButton;

    /**
     * Edits the current profile; own-profile mode comes from whether that profile is the default
     * one.
     */
    public EditProfileFragment() {
        this.profile = InstaAppPreferences.getInstance().getCurrentProfile();
        // Instance field initializers such as isOwnProfile = true run before this body, so this
        // assignment is the value that stays.
        this.isOwnProfile = profile.isDefault();
    }

    /**
     * Passing true edits the default profile. Passing false loads the current profile and
     * recomputes the flag from isDefault(), so if the current profile is the default one, the
     * screen still ends up in own-profile mode.
     */
    public EditProfileFragment(boolean isOwnProfile) {
        this.isOwnProfile = isOwnProfile;
        if (isOwnProfile) {
            profile = InstaAppPreferences.getInstance().getDefaultProfile();
        } else {
            this.profile = InstaAppPreferences.getInstance().getCurrentProfile();
            this.isOwnProfile = profile.isDefault();
        }
    }

    /**
     * Its initializer runs before either constructor body, so the constructors always overwrite
     * it.
     */
    public boolean isOwnProfile = true;

    @Override
    public boolean onFragmentCreate() {
        // Listens for progress, refresh and done events from both photo uploaders; each
        // registration must be removed in onFragmentDestroy so that no events reach a destroyed
        // fragment.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myInstaUploadProfileDone);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myInstaUploadProfileRefreshView);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myInstaUploadProfilePhotoProgressView);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myMessengerUploadProfileDone);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myMessengerUploadProfileRefreshView);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myMessengerUploadProfilePhotoProgressView);

        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        // Mirrors the six registrations in onFragmentCreate one for one.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myInstaUploadProfileDone);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myInstaUploadProfileRefreshView);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myInstaUploadProfilePhotoProgressView);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myMessengerUploadProfileDone);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myMessengerUploadProfileRefreshView);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myMessengerUploadProfilePhotoProgressView);

        super.onFragmentDestroy();
    }

    /**
     * First photo returned by the picker; only checked for null when the Insta upload reports
     * done.
     */
    private SendMessagesHelper.SendingMediaInfo selectedPhoto;

    /**
     * Event arguments are ignored. Progress events show the header's progress frame, and refresh
     * events hand off to updatePhotoStatus. The Insta done event hides progress only when a photo
     * was picked here and the profile is not the user's own, while the Messenger done event always
     * hides it.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {

        if (id == NotificationCenter.myInstaUploadProfilePhotoProgressView) {
            avatarHeader.progressFrame.setVisibility(View.VISIBLE);
        } else if (id == NotificationCenter.myInstaUploadProfileRefreshView) {
            updatePhotoStatus();
        } else if (id == NotificationCenter.myInstaUploadProfileDone) {
            if (selectedPhoto != null) {
                if (!isOwnProfile) {
                    avatarHeader.progressFrame.setVisibility(View.INVISIBLE);
                }
            }
        } else if (id == NotificationCenter.myMessengerUploadProfilePhotoProgressView) {
            avatarHeader.progressFrame.setVisibility(View.VISIBLE);
        } else if (id == NotificationCenter.myMessengerUploadProfileRefreshView) {
            updatePhotoStatus();
        } else if (id == NotificationCenter.myMessengerUploadProfileDone) {
            avatarHeader.progressFrame.setVisibility(View.INVISIBLE);
        }
    }

    // Shows the retry controls when the current profile photo upload has failed
    void updatePhotoStatus() {
        // Both managers are looked up by the same randomId; if neither map holds an entry for it,
        // the header is left unchanged.
        InstaDraftManager.SendingProfilePhoto instaSendingProfilePhoto = InstaDraftManager.getInstance().sendingPhotos.get(randomId);
        if (instaSendingProfilePhoto != null) {
            if (instaSendingProfilePhoto.failed) {
                avatarHeader.retryButton.setVisibility(View.VISIBLE);
                avatarHeader.retryDescription.setVisibility(View.VISIBLE);
                avatarHeader.progressFrame.setVisibility(View.INVISIBLE);
                // The listener is installed again on each refresh. A click hides the retry
                // controls, shows progress and resubmits under the same randomId, so later events
                // still match this upload.
                avatarHeader.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        avatarHeader.retryButton.setVisibility(View.GONE);
                        avatarHeader.retryDescription.setVisibility(View.GONE);
                        avatarHeader.progressFrame.setVisibility(View.VISIBLE);
                        SendMessagesHelper.getInstance().retrySendProfilePhotoInsta(randomId);
                    }
                });
            }
        }

        // The Messenger side keys its pending uploads by the same id but tests its refreshed flag
        // to decide whether to show the retry controls.
        MessengerDraftManagerV2.SendingProfilePhoto messengerSendingProfilePhoto = MessengerDraftManagerV2.getInstance().sendingPhotos.get(randomId);
        if (messengerSendingProfilePhoto != null) {
            if (messengerSendingProfilePhoto.refreshed) {
                avatarHeader.retryButton.setVisibility(View.VISIBLE);
                avatarHeader.retryDescription.setVisibility(View.VISIBLE);
                avatarHeader.progressFrame.setVisibility(View.INVISIBLE);
                avatarHeader.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        avatarHeader.retryButton.setVisibility(View.GONE);
                        avatarHeader.retryDescription.setVisibility(View.GONE);
                        avatarHeader.progressFrame.setVisibility(View.VISIBLE);
                        SendMessagesHelper.getInstance().retrySendProfilePhotoMessenger(randomId);
                    }
                });
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_header_linear;
    }

    @Override
    protected void initViews() {
        // Must run before anything below, since it provides linearLayout, headerContainer,
        // progressBarContainer and the action bar helper used by the setup methods.
        super.initViews();
        super.findViews();

        CollapsingToolbarLayout collapsing = (CollapsingToolbarLayout) findView(R.id.collapsing);
        // The layout may lack a collapsing toolbar, so the transparent scrim is applied only when
        // one is found.
        if (collapsing != null) {
            collapsing.setContentScrimResource(R.drawable.transparent);
        }

        this.progressBarContainer.setVisibility(View.INVISIBLE);

        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.white));

        // The toolbar, the header and then the rows are built in this order; fetchProfileInfo runs
        // last because its callback writes into the email and bio rows.
        setupToolbar();

        setupAvatar();

        setupFields();

        if (isOwnProfile) {
            // The own profile's email row starts empty, so email and bio are filled in from the
            // server once the response arrives.
            fetchProfileInfo();
        }
    }

    /**
     * Shows the new username and marks its row dirty, so hasChanges() and saveProfile pick it up.
     */
    void updateUsername(String newUsername) {
        usernameField.valueLabel.setText(newUsername);
        usernameField.dirty = true;

        if (isOwnProfile) {
            // For the own profile the name is written at once to the local profile, the stored
            // user and, when ids match, the stored current profile, ahead of any save request.
            profile.username = newUsername;

            UserObject userObject = AppPreferences.getInstance().getUser();
            userObject.username = newUsername;
            AppPreferences.getInstance().saveUser(userObject);

            String currentDefaultProfileId = InstaAppPreferences.getInstance().getCurrentProfile().id;
            if (profile.id.equals(currentDefaultProfileId)) {
                InstaAppPreferences.getInstance().saveCurrentProfile(profile);
            }

            // Rebuilt from the stored user, which the lines above have just updated to
            // newUsername.
            linkField.valueLabel.setText("https://social.example/" + AppPreferences.getInstance().getUser().username);

        } else {
            linkField.valueLabel.setText("https://social.example/" + newUsername);
        }

        // mark the profile screen for refresh
        if (ApplicationLoader.applicationActivity.getLastFragment() instanceof ProfileFragment2) {
            ((ProfileFragment2) ApplicationLoader.applicationActivity.getLastFragment()).needsRefresh = true;
        }
    }

    /**
     * The save text button and the check button both call saveProfile; progressButton starts
     * hidden and swaps in for doneButton while a request is running.
     */
    private void setupToolbar() {
        actionBarHelper.clearMainViews();
        actionBarHelper.toolbar.setBackgroundColor(context.getResources().getColor(R.color.grey_100));

        saveButton = new ToolbarTextView();
        saveButton.createColoredView((Activity) context, "ذخیره", R.color.grey_900);
        saveButton.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });

        progressButton = new ToolbarProgress();
        progressButton.createView((Activity) context);
        progressButton.rootView.setVisibility(View.GONE);

        doneButton = new ToolbarImageButton();
        doneButton.createView((Activity) context, R.drawable.ic_check_grey);
        doneButton.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });

        ToolbarImageButton closeButton = new ToolbarImageButton();
        closeButton.createView((Activity) context, R.drawable.ic_close_grey);

        closeButton.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ApplicationLoader.applicationActivity != null) {
                    // Routes through the activity, so this fragment's onBackPressed still gets the
                    // chance to ask about unsaved changes.
                    ApplicationLoader.applicationActivity.onBackPressed();
                }
            }
        });

        actionBarHelper.addLeftView(doneButton.rootView);
        actionBarHelper.addLeftView(progressButton.rootView);
        actionBarHelper.addLeftView(saveButton.rootView);
        actionBarHelper.addMainView(closeButton.rootView);
    }

    private void setupAvatar() {
        avatarHeader = new UserInfoHeader();
        avatarHeader.createView((Activity) context);

        // The own avatar is drawn from the stored user; another profile's avatar comes from its
        // thumbnail URL, with the same placeholder in both cases.
        if (isOwnProfile) {
            UserObject userObject = AppPreferences.getInstance().getUser();
            AvatarLoader.loadAvatar(userObject, avatarHeader.imageView, avatarHeader.overlayText, R.drawable.placeholder_avatar_man);
        } else {
            ImageLoader.loadImage(context, avatarHeader.imageView, profile.full_thumbnail_url, R.drawable.placeholder_avatar_man);
        }

        avatarHeader.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPhotoPicker();
            }
        });

        // The header is attached only if the layout supplied a header container.
        if (headerContainer != null) {
            headerContainer.addView(avatarHeader.rootView);
        }
    }

    /**
     * On API 23 and above without storage read permission, the method only requests it with code 4
     * and returns; the picker opens on a later call once permission is held.
     */
    void openPhotoPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            getParentActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
        } else {
            PhotoAlbumPickerActivity fragment = new PhotoAlbumPickerActivity(true, false, false, null);
            fragment.setDelegate(new PhotoAlbumPickerActivity.PhotoAlbumPickerActivityDelegate() {
                @Override
                public void didSelectPhotos(ArrayList<SendMessagesHelper.SendingMediaInfo> photos) {
                    // photoChanged is set before the size check, so an empty selection still
                    // counts as a change.
                    photoChanged = true;
                    if (photos.size() > 0) {
                        SendMessagesHelper.SendingMediaInfo info = photos.get(0);
                        selectedPhoto = info;

                        // A fresh id is taken for each pick and stored on the media info, so the
                        // upload's events and updatePhotoStatus refer to this photo.
                        randomId = SendMessagesHelper.getInstance().getNextRnd();
                        info.rnd = randomId;

                        // The own profile uploads with a null profile id and isProfile true;
                        // another profile passes its id and false.
                        String profileId = null;
                        boolean isProfile = false;
                        if (!isOwnProfile) {
                            profileId = profile.id;
                        } else {
                            isProfile = true;
                        }
                        SendMessagesHelper.getInstance().mySendProfilePhotoInsta(info, profileId, isProfile);

                        // The local file is shown at once as a preview, and any earlier retry
                        // controls are cleared while the new upload runs.
                        ImageLoader.loadImage(context, avatarHeader.imageView, info.path);
                        avatarHeader.retryButton.setVisibility(View.GONE);
                        avatarHeader.retryDescription.setVisibility(View.GONE);
                        avatarHeader.progressFrame.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void startPhotoSelectActivity() {
                    try {
                        Intent videoIntent = new Intent();
                        videoIntent.setType("video/*");
                        videoIntent.setAction(Intent.ACTION_GET_CONTENT);
                        // The limit works out to 1536 × 1024 × 1024 = 1,610,612,736 bytes; the L
                        // suffix makes the last multiplication happen in long.
                        videoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1536 * 1024 * 1024L);

                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        // The chooser offers image picking and adds the video content request as
                        // an extra option; the result comes back under request code 1, and any
                        // failure is only logged.
                        Intent chooserIntent = Intent.createChooser(photoPickerIntent, null);
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{videoIntent});

                        startActivityForResult(chooserIntent, 1);
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                }
            });
            presentFragment(fragment);
        }
    }

    /**
     * The link row is left out because it is never editable; a picked photo counts as a change
     * even though no field was edited.
     */
    public boolean hasChanges() {
        return this.usernameField.dirty || this.firstNameField.dirty || this.lastNameField.dirty || this.emailField.dirty || this.websiteField.dirty || this.phoneField.dirty || this.bioField.dirty || this.photoChanged;
    }

    /**
     * Sends one update request built from the dirty rows. Validation failures show a toast and
     * return before any request is sent.
     */
    private void saveProfile() {

        // Cleared first, so the back navigation triggered by the paths below skips the
        // unsaved-changes dialog.
        confirmOnExit = false;
        // With nothing to save, the screen simply closes.
        if (!hasChanges()) {
            {
                if (ApplicationLoader.applicationActivity != null) {
                    confirmOnExit = false;
                    ApplicationLoader.applicationActivity.onBackPressed();
                }
            }
            return;
        }

        InstaUpdateProfileInput input = new InstaUpdateProfileInput();
        if (!isOwnProfile) {
            input.profile_id = profile.id;
        }

        // check if user wants to change username
        if (usernameField.dirty) {
            // The username is read from the label rather than the edit text, because that row only
            // shows its value in the label.
            String newUsername = usernameField.valueLabel.getText().toString();
            input.username = newUsername;
        }

        // check if the user wants to change email
        if (emailField.dirty) {
            String email = emailField.editText.getText().toString();

            // An empty email passes and is sent as empty; a non-empty one must match
            // EMAIL_PATTERN, otherwise nothing is sent.
            if (!email.equals("") && !isValidEmail(emailField.currentText)) {
                ToastUtils.showLongToast(context, "آدرس ایمیل صحیح نیست");
                return;
            }
            input.email = emailField.editText.getText().toString();
        }

        // check if user want to change bio field
        if (bioField.dirty) {
            input.bio = bioField.editText.getText().toString();
        }

        // check if user wants to change name or lastname
        if (firstNameField.dirty || lastNameField.dirty) {

            // The own profile sends a single name joined from both rows and trimmed; for example,
            // first name "X" with an empty last name gives "X " and then "X".
            if (isOwnProfile) {
                String firstName = firstNameField.editText.getText().toString().trim();
                String lastName = lastNameField.editText.getText().toString().trim();
                input.name = (firstName + " " + lastName).trim();
            } else {
                // For another profile the first-name row holds the whole name, so only that row is
                // sent.
                if (firstNameField.dirty) {
                    input.name = firstNameField.editText.getText().toString().trim();
                }
            }
        }

        //website
        if (websiteField.dirty) {
            input.website = websiteField.editText.getText().toString().trim();
        }

        //phone
        if (phoneField.dirty) {
            // An empty phone number is allowed; otherwise it must pass isValidPhone.
            if (!phoneField.editText.getText().toString().equals("") && !isValidPhone(phoneField.editText.getText().toString())) {
                ToastUtils.showLongToast(context, "شماره تلفن صحیح نیست");
                return;
            }
            input.phone = phoneField.editText.getText().toString().trim();
        }

        progressButton.rootView.setVisibility(View.VISIBLE);
        doneButton.rootView.setVisibility(View.GONE);

        ApiClient.getInstance().updateInstaProfile(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                progressButton.rootView.setVisibility(View.GONE);
                doneButton.rootView.setVisibility(View.VISIBLE);

                // The response is cast to InstaGetProfileInfoOutput, and its profile, when
                // present, replaces the local copy.
                InstaGetProfileInfoOutput getProfileInfoOutput = (InstaGetProfileInfoOutput) response;
                if (getProfileInfoOutput.profile != null) {
                    profile = getProfileInfoOutput.profile;

                    // The stored current profile is overwritten only when the updated profile is
                    // that one.
                    String currentDefaultProfileId = InstaAppPreferences.getInstance().getCurrentProfile().id;
                    if (getProfileInfoOutput.profile.id.equals(currentDefaultProfileId)) {
                        InstaAppPreferences.getInstance().saveCurrentProfile(getProfileInfoOutput.profile);
                    }

                    InstaGetProfilesOutput profilesOutput = InstaAppPreferences.getInstance().getProfilesOutput();
                    // Replaces the first cached entry with the same id and saves the list; if no
                    // entry matches, the cache is left alone.
                    for (int i = 0; i < profilesOutput.profiles.size(); i++) {
                        InstaProfileObject profileObject = profilesOutput.profiles.get(i);
                        if (profileObject.id.equals(getProfileInfoOutput.profile.id)) {

                            profilesOutput.profiles.set(i, getProfileInfoOutput.profile);
                            InstaAppPreferences.getInstance().saveProfilesOutput(profilesOutput);

                            break;
                        }
                    }
                }

                // The own profile continues with updateProfileDetails, which closes the screen on
                // success; another profile flags a visible ProfileFragment2 for refresh and closes
                // right away.
                if (isOwnProfile) {
                    updateProfileDetails(firstNameField.editText.getText().toString().trim(),
                            lastNameField.editText.getText().toString().trim(), bioField.editText.getText().toString().trim());
                } else {
                    // mark the profile screen for refresh
                    if (ApplicationLoader.applicationActivity != null) {
                        if (ApplicationLoader.applicationActivity.getLastFragment() instanceof ProfileFragment2) {
                            ((ProfileFragment2) ApplicationLoader.applicationActivity.getLastFragment()).needsRefresh = true;
                        }

                        ApplicationLoader.applicationActivity.onBackPressed();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Restores the check button so the user can try again.
                progressButton.rootView.setVisibility(View.GONE);
                doneButton.rootView.setVisibility(View.VISIBLE);
                progressBarContainer.setVisibility(View.INVISIBLE);
                ToastUtils.showLongToast(context, "خطا در ویرایش مشخصات");
            }

            @Override
            public void onError(MessangerOutput response) {

                // For the own profile, a USERNAME_NOT_EXIST error still lets the name and bio
                // update go on. Any other error restores the buttons and shows a toast.
                if (isOwnProfile && response.status == MessangerOutput.EnumStatus.ERROR_ACTION && response.status_det == MessangerOutput.EnumStatusDet.USERNAME_NOT_EXIST) {
                    updateProfileDetails(firstNameField.editText.getText().toString().trim(),
                            lastNameField.editText.getText().toString().trim(), bioField.editText.getText().toString().trim());
                } else {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    progressButton.rootView.setVisibility(View.GONE);
                    doneButton.rootView.setVisibility(View.VISIBLE);
                    ToastUtils.showLongToast(context, "خطا در ویرایش مشخصات");
                }
            }
        });
    }

    /**
     * Builds every row even when it is not added to the layout, because hasChanges() and
     * saveProfile read the dirty flags of all of them.
     */
    private void setupFields() {
        if (linearLayout != null && profile != null) {

            usernameField = new ProfileRow();
            if (isOwnProfile) {
                // The own username is not edited in place; tapping the row opens
                // SetUserNameFragment through usernameClickListener.
                usernameField.editable = false;
            } else {
                usernameField.editable = true;
            }
            usernameField.createView((Activity) context, "نام کاربری", "", true, usernameClickListener);
            usernameField.editText.setVisibility(View.INVISIBLE);
            usernameField.valueLabel.setVisibility(View.VISIBLE);
            if (isOwnProfile) {
                usernameField.valueLabel.setText(AppPreferences.getInstance().getUser().username);
            } else {
                usernameField.valueLabel.setText(profile.username);
            }
            // An empty username is replaced by prompt text in the label; since that does not mark
            // the row dirty, the prompt is never sent.
            if (usernameField.valueLabel.getText().toString().isEmpty()) {
                usernameField.valueLabel.setText("تنظیم شناسه کاربری");
            }
            usernameField.rootView.setOnClickListener(usernameClickListener);

            linkField = new ProfileRow();
            linkField.editable = false;
            // Read-only row whose label and click both lead to the profile address built from the
            // username.
            linkField.createView((Activity) context, "لینک روبینو", "", false, linkClickListener);
            linkField.rootView.setOnClickListener(linkClickListener);
            linkField.editText.setVisibility(View.INVISIBLE);
            if (isOwnProfile) {
                linkField.valueLabel.setText("https://social.example/" + AppPreferences.getInstance().getUser().username);
            } else {
                linkField.valueLabel.setText("https://social.example/" + profile.username);
            }
            linkField.valueLabel.setVisibility(View.VISIBLE);
            linkField.valueLabel.setOnClickListener(linkClickListener);
            linkField.valueLabel.setGravity(Gravity.RIGHT);

            firstNameField = new ProfileRow();
            firstNameField.showVerticalLine = true;
            firstNameField.showHorizontalLine = true;

            // The own profile fills this row with the stored first name and keeps its divider
            // lines; another profile shows its full name here with no dividers.
            if (isOwnProfile) {
                firstNameField.showVerticalLine = true;
                firstNameField.showHorizontalLine = true;
                firstNameField.createView((Activity) context, "نام", AppPreferences.getInstance().getUser().first_name, false, null);
            } else {
                firstNameField.showVerticalLine = false;
                firstNameField.showHorizontalLine = false;
                firstNameField.createView((Activity) context, "نام", profile.name, false, null);
            }
            firstNameField.editText.setFilters(TextLimitHelper.createFilters(70, 1, firstNameField.rootView));

            lastNameField = new ProfileRow();
            lastNameField.showVerticalLine = true;
            // Always filled from the stored user, but added to the layout only for the own
            // profile.
            lastNameField.createView((Activity) context, "نام خانوادگی", AppPreferences.getInstance().getUser().last_name, false, null);
            lastNameField.editText.setFilters(TextLimitHelper.createFilters(70, 1, lastNameField.rootView));

            bioField = new ProfileRow();
            if (isOwnProfile) {
                bioField.createView((Activity) context, "بیوگرافی", AppPreferences.getInstance().getUser().bio, false, null);
            } else {
                bioField.createView((Activity) context, "بیوگرافی", profile.bio, false, null);
            }

            // The bio is a multi-line field of 2 to 10 lines, and the keyboard is asked not to
            // show an enter action.
            bioField.editText.setMinLines(2);
            bioField.editText.setFilters(TextLimitHelper.createFilters(150, 10, bioField.rootView));
            bioField.editText.setMaxLines(10);
            bioField.editText.setSingleLine(false);
            bioField.editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

            // The own profile starts with an empty email row; fetchProfileInfo fills it in later.
            emailField = new ProfileRow();
            if (isOwnProfile) {
                emailField.createView((Activity) context, "آدرس ایمیل", "", false, null);
            } else {
                emailField.createView((Activity) context, "آدرس ایمیل", profile.email, false, null);
            }

            phoneField = new ProfileRow();
            phoneField.createView((Activity) context, "شماره تلفن", "", false, null);
            // For another profile with a stored phone, createView runs again with that value.
            if (!isOwnProfile && profile.phone != null) {
                phoneField.createView((Activity) context, "شماره تلفن", profile.phone, false, null);
            }

            websiteField = new ProfileRow();
            websiteField.createView((Activity) context, "وبسایت", "", false, null);
            // For another profile with a stored website, createView runs again with that value.
            if (!isOwnProfile && profile.website != null) {
                websiteField.createView((Activity) context, "وبسایت", profile.website, false, null);
            }

            // Each gap needs its own spacer instance, because an Android view can be added to only
            // one parent.
            View space1 = View.inflate(context, R.layout.row_space, null);
            View space2 = View.inflate(context, R.layout.row_space, null);
            View space3 = View.inflate(context, R.layout.row_space, null);
            View space4 = View.inflate(context, R.layout.row_space, null);
            View space5 = View.inflate(context, R.layout.row_space, null);
            View space6 = View.inflate(context, R.layout.row_space, null);
            View space7 = View.inflate(context, R.layout.row_space, null);

            linearLayout.addView(space5);
            linearLayout.addView(usernameField.rootView);
            linearLayout.addView(space3);

            // show link field only if the user has a username and a current profile
            if (AppPreferences.getInstance().getUser().username != null && !AppPreferences.getInstance().getUser().username.isEmpty()) {
                if (InstaAppPreferences.getInstance().getCurrentProfile() != null && InstaAppPreferences.getInstance().getCurrentProfile().id != null && !InstaAppPreferences.getInstance().getCurrentProfile().id.isEmpty()) {
                    linearLayout.addView(linkField.rootView);
                    linearLayout.addView(space1);
                }
            }

            // The name rows follow the username and link rows, then bio and email, each group
            // separated by a spacer.
            linearLayout.addView(firstNameField.rootView);
            if (isOwnProfile) {
                linearLayout.addView(lastNameField.rootView);
            }
            linearLayout.addView(space2);
            linearLayout.addView(bioField.rootView);
            linearLayout.addView(space7);
            linearLayout.addView(emailField.rootView);
            linearLayout.addView(space4);

            // Phone and website rows are shown only for another profile; for the own profile they
            // exist but stay detached.
            if (!isOwnProfile) {
                linearLayout.addView(phoneField.rootView);
                linearLayout.addView(space6);
                linearLayout.addView(websiteField.rootView);
            }
        }
    }

    /**
     * isOwnProfile is read at click time, so the value set by the constructor is the one used;
     * another profile's current username is handed to SetUserNameFragment.
     */
    View.OnClickListener usernameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SetUserNameFragment setUserNameFragment;
            if (isOwnProfile) {
                setUserNameFragment = new SetUserNameFragment();
            } else {
                setUserNameFragment = new SetUserNameFragment(profile.username);
            }
            presentFragment(setUserNameFragment);
        }
    };

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 4 matches the storage permission request made in openPhotoPicker.
        if (requestCode == 4) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    /**
     * Opens the profile address: the stored user's username for the own profile, or the edited
     * profile's username otherwise.
     */
    View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isOwnProfile) {
                LinkPresenter linkPresenter = new LinkPresenter();
                linkPresenter.openUrl("https://social.example/" + AppPreferences.getInstance().getUser().username);
            } else {
                LinkPresenter linkPresenter = new LinkPresenter();
                linkPresenter.openUrl("https://social.example/" + profile.username);
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        // With edits pending, a dialog is shown and the method returns false instead of super's
        // result, which keeps the screen open while the user decides.
        if (confirmOnExit && hasChanges()) {
            final ConfirmDialog dialog = new ConfirmDialog(context, "تغییرات ذخیره شود؟");
            dialog.confirmButton.setText("تایید");
            dialog.cancelButton.setText("خیر");

            dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming saves; saveProfile clears confirmOnExit and closes the screen
                    // itself once its requests complete.
                    dialog.dismiss();
                    saveProfile();
                }
            });
            dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ApplicationLoader.applicationActivity != null) {
                        // Cleared before the activity's back call, which re-enters this method and
                        // then reaches super.onBackPressed().
                        confirmOnExit = false;
                        ApplicationLoader.applicationActivity.onBackPressed();
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

            return false;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Second step of an own-profile save, sending the trimmed first name, last name and bio; all
     * three toolbar actions stay hidden until it ends.
     */
    private void updateProfileDetails(String firstName, String lastName, String bio) {
        progressButton.rootView.setVisibility(View.VISIBLE);
        doneButton.rootView.setVisibility(View.GONE);
        saveButton.rootView.setVisibility(View.GONE);

        UpdateProfileInput input = new UpdateProfileInput(firstName, lastName, bio);

        ApiClient.getInstance().updateProfile(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                progressButton.rootView.setVisibility(View.GONE);
                doneButton.rootView.setVisibility(View.VISIBLE);
                saveButton.rootView.setVisibility(View.VISIBLE);

                AppLogger.log("EditProfileFragment", "onResponse: callUpdateProfile");
                UpdateProfileOutput output = (UpdateProfileOutput) response;
                UserObject userObject = null;
                // The returned user, when present, replaces the stored one, so other screens read
                // the new name and bio.
                if (output != null) {
                    userObject = output.user;
                }

                if (userObject != null) {
                    AppPreferences.getInstance().saveUser(userObject);
                }

                // mark the profile screen for refresh
                if (ApplicationLoader.applicationActivity != null) {
                    if (ApplicationLoader.applicationActivity.getLastFragment() instanceof ProfileFragment2) {
                        ((ProfileFragment2) ApplicationLoader.applicationActivity.getLastFragment()).needsRefresh = true;
                    }

                    ApplicationLoader.applicationActivity.onBackPressed();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressButton.rootView.setVisibility(View.GONE);
                doneButton.rootView.setVisibility(View.VISIBLE);
                saveButton.rootView.setVisibility(View.VISIBLE);
                progressBarContainer.setVisibility(View.INVISIBLE);
                ToastUtils.showLongToast(context, "خطا در ویرایش مشخصات");
            }

            @Override
            public void onError(MessangerOutput response) {
                // The buttons are restored on every error, but only an INVALID_INPUT status shows
                // a message.
                progressButton.rootView.setVisibility(View.GONE);
                doneButton.rootView.setVisibility(View.VISIBLE);
                saveButton.rootView.setVisibility(View.VISIBLE);
                progressBarContainer.setVisibility(View.INVISIBLE);
                if (response.status_det == MessangerOutput.EnumStatusDet.INVALID_INPUT) {
                    ToastUtils.showLongToast(context, "لطفا نام و نام خانوادگی خود را به درستی وارد کنید");
                }
            }
        });
    }

    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    /**
     * Used with matches(), so the whole string must be digits and the $ adds nothing.
     */
    private static final Pattern TRAILING_DIGITS = Pattern.compile("\\d+$");

    /**
     * The pattern's ^ and $ anchors make find() require the whole string to match.
     */
    public static boolean isValidEmail(String email) {
        return EMAIL_PATTERN.matcher(email).find();
    }

    /**
     * Converts the digits with PersianDigits.toWesternDigits, then strips spaces, dashes and plus
     * signs. The remainder must be 3 to 14 characters long and all digits; for example, "+1 23-45"
     * becomes "12345" and passes, while "12" fails on length.
     */
    private boolean isValidPhone(String phone) {
        phone = PersianDigits.toWesternDigits(phone);
        phone = phone.replace(" ", "");
        phone = phone.replace("-", "");
        phone = phone.replace("+", "");
        if (phone.length() >= 15 || phone.length() <= 2) {
            return false;
        }
        return TRAILING_DIGITS.matcher(phone).matches();
    }

    /**
     * Always asks for the default profile's info, whatever profile field holds, and fills only the
     * email and bio values that come back non-null.
     */
    public void fetchProfileInfo() {
        InstaProfileObject defaultProfile = InstaAppPreferences.getInstance().getDefaultProfile();

        InstaGetProfileInfoInput input = new InstaGetProfileInfoInput(defaultProfile.id);
        ApiClient.getInstance().getInstaProfileInfo(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                InstaGetProfileInfoOutput output = (InstaGetProfileInfoOutput) response;
                if (output.profile != null) {
                    // The rows are null-checked because the response arrives asynchronously;
                    // failures and errors are ignored, leaving the rows as setupFields built them.
                    if (emailField != null && output.profile.email != null) {
                        emailField.editText.setText(output.profile.email);
                    }
                    if (bioField != null && output.profile.bio != null) {
                        bioField.editText.setText(output.profile.bio);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onError(MessangerOutput response) {
            }
        });
    }
}
