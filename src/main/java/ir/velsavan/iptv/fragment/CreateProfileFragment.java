/*
 * Form for creating a new profile. The username row opens SetUserNameFragment, and the other rows
 * are editable ProfileRow fields. Both toolbar save controls call saveProfile, which checks the
 * dirty fields, copies them into profileInput and posts it with ApiClient.createProfile. On
 * success the new profile is appended to the cached profile list in InstaAppPreferences and then
 * opened. The rows' dirty flags decide whether saving sends anything and whether back asks for
 * confirmation. shouldConfirmExit is cleared before every back the code triggers itself, so the
 * dialog does not come back.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.ProfileRow;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TextLimitHelper;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.InstaCreateProfileInput;
import ir.velsavan.iptv.model.InstaGetProfileInfoOutput;
import ir.velsavan.iptv.model.InstaGetProfilesOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.toolbar.ToolbarImageButton;
import ir.velsavan.iptv.toolbar.ToolbarProgress;
import ir.velsavan.iptv.toolbar.ToolbarTextView;
import ir.rubika.sina.R;

import java.util.regex.Pattern;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.NotificationCenter;

import retrofit2.Call;

public class CreateProfileFragment extends PresenterFragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Used with matches(), so the whole cleaned phone string must be digits, not only its tail.
     */
    private static final Pattern trailingDigitsPattern = Pattern.compile("\\d+$");
    public static final Pattern emailPattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", 2);
    ToolbarTextView saveHeader;
    private ProfileRow nameField, usernameField, bioField, emailField, websiteField, phoneField;
    InstaCreateProfileInput profileInput;

    private ToolbarProgress loadingView;
    private ToolbarImageButton checkButton;
    /**
     * When true, onBackPressed asks before leaving with unsaved changes. It is cleared before each
     * back the code triggers itself and when a save request starts.
     */
    public boolean shouldConfirmExit = true;
    private String pendingValue = "";
    private int pendingCount = 0;
    /**
     * When set, setupFields prefills the username and marks it dirty.
     */
    public String initialUsername;

    public CreateProfileFragment(String initialUsername) {
        super();
        this.initialUsername = initialUsername;
    }

    public CreateProfileFragment() {
        super();

    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_header_linear;
    }

    @Override
    protected void initViews() {
        super.initViews();
        super.findViews();

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findView(R.id.collapsing);
        if (collapsingToolbar != null) {
            collapsingToolbar.setContentScrimResource(R.drawable.transparent);
        }

        progressBarContainer.setVisibility(View.INVISIBLE);
        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.white));

        profileInput = new InstaCreateProfileInput();

        setupToolbar();
        setupFields();
    }

    /**
     * Writes both the request and the label and marks the row dirty, so saving is possible and
     * back asks first. profileInput and usernameField must already exist.
     */
    void setUsername(String username) {
        profileInput.username = username;
        usernameField.valueLabel.setText(username);
        usernameField.dirty = true;
    }

    /**
     * Passes the label's current text so the username screen opens with the present value.
     */
    View.OnClickListener usernameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presentFragment(new SetUserNameFragment(usernameField.valueLabel.getText().toString()));
        }
    };

    private void setupToolbar() {
        actionBarHelper.clearMainViews();
        actionBarHelper.toolbar.setBackgroundColor(context.getResources().getColor(R.color.grey_100));

        saveHeader = new ToolbarTextView();
        saveHeader.createColoredView((Activity) context, "ذخیره", R.color.grey_700);
        saveHeader.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });

        loadingView = new ToolbarProgress();
        loadingView.createView((Activity) context);
        loadingView.rootView.setVisibility(View.GONE);


        checkButton = new ToolbarImageButton();
        checkButton.createView((Activity) context, R.drawable.ic_check_grey);
        checkButton.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });

        ToolbarImageButton backButton = new ToolbarImageButton();
        backButton.createView((Activity) context, R.drawable.ic_close_grey_700);
        backButton.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationLoader.applicationActivity != null)
                    ApplicationLoader.applicationActivity.onBackPressed();
            }
        });

        // The spinner starts GONE and swaps places with the check button while a save request
        // runs.
        actionBarHelper.addLeftView(checkButton.rootView);
        actionBarHelper.addLeftView(loadingView.rootView);
        actionBarHelper.addLeftView(saveHeader.rootView);
        actionBarHelper.addMainView(backButton.rootView);
    }

    private void saveProfile() {
        // With no dirty row nothing is sent and the screen simply closes.
        if (hasUnsavedChanges()) {

            // A username is required; without one no other field is checked.
            if (profileInput.username == null || profileInput.username.isEmpty()) {
                ToastUtils.showLongToast(context, "لطفا ابتدا نام کاربری را ایجاد کنید");
                return;
            }

            if (emailField.dirty) {
                // An empty email is allowed and sent as empty; only non-empty text must match
                // emailPattern. The check reads currentText, while the stored value is read from
                // editText.
                if (!emailField.currentText.equals("") && !isValidEmail(emailField.currentText)) {
                    ToastUtils.showLongToast(context, "آدرس ایمیل صحیح نیست");
                    return;
                }
                profileInput.email = emailField.editText.getText().toString();
            }
            if (bioField.dirty)
                profileInput.bio = bioField.editText.getText().toString();
            if (nameField.dirty)
                profileInput.name = nameField.editText.getText().toString().trim();
            if (websiteField.dirty)
                profileInput.website = websiteField.editText.getText().toString().trim();
            // Same rule as email: empty is accepted, otherwise isValidPhone must pass.
            if (phoneField.dirty) {
                if (!phoneField.currentText.equals("") && !isValidPhone(phoneField.currentText)) {
                    ToastUtils.showLongToast(context, "شماره تلفن صحیح نیست");
                    return;
                }
                profileInput.phone = phoneField.editText.getText().toString().trim();
            }

            // The spinner replaces the check button. Confirmation is switched off from here on,
            // including after a failed request.
            loadingView.rootView.setVisibility(View.VISIBLE);
            checkButton.rootView.setVisibility(View.GONE);
            shouldConfirmExit = false;

            ApiClient.getInstance().createProfile(profileInput, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    loadingView.rootView.setVisibility(View.GONE);
                    checkButton.rootView.setVisibility(View.VISIBLE);

                    InstaGetProfileInfoOutput output = (InstaGetProfileInfoOutput) response;
                    if (output.profile != null) {
                        // The new profile is appended only when a cached list exists; the cached
                        // output is saved back either way before the profile opens.
                        InstaGetProfilesOutput profilesOutput = InstaAppPreferences.getInstance().getProfilesOutput();
                        if (profilesOutput != null && profilesOutput.profiles != null) {
                            profilesOutput.profiles.add(output.profile);
                        }
                        InstaAppPreferences.getInstance().saveProfilesOutput(profilesOutput);
                        new LinkPresenter().openProfile(output.profile);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    loadingView.rootView.setVisibility(View.GONE);
                    checkButton.rootView.setVisibility(View.VISIBLE);
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    ToastUtils.showLongToast(context, "خطا در ایجاد صفحه جدید");
                }

                @Override
                public void onError(MessangerOutput result) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    loadingView.rootView.setVisibility(View.GONE);
                    checkButton.rootView.setVisibility(View.VISIBLE);
                    ToastUtils.showLongToast(context, "خطا در ایجاد صفحه جدید");
                }
            });
        } else {
            // No changes: the confirmation is switched off first so the triggered back leaves at
            // once.
            if (ApplicationLoader.applicationActivity != null) {
                shouldConfirmExit = false;
                ApplicationLoader.applicationActivity.onBackPressed();
            }
        }
    }

    private void setupFields() {
        if (linearLayout != null) {
            usernameField = new ProfileRow();
            usernameField.editable = false;
            usernameField.createView((Activity) context, "شناسه کاربری", "", true, usernameClickListener);
            // The username is only shown as a label and edited in its own screen
            usernameField.editText.setVisibility(View.INVISIBLE);
            usernameField.valueLabel.setVisibility(View.VISIBLE);
            usernameField.rootView.setOnClickListener(usernameClickListener);
            if (initialUsername != null) {
                setUsername(initialUsername);
            }

            nameField = new ProfileRow();
            nameField.createView((Activity) context, "نام صفحه", "", false, null);
            nameField.editText.setFilters(TextLimitHelper.createFilters(70, 1, nameField.rootView));

            bioField = new ProfileRow();
            bioField.createView((Activity) context, "بیوگرافی", "", false, null);
            bioField.editText.setMinLines(2);
            bioField.editText.setFilters(TextLimitHelper.createFilters(150, 10, bioField.rootView));
            bioField.editText.setMaxLines(10);
            // Bio is multi-line, from 2 to 10 lines; IME_FLAG_NO_ENTER_ACTION makes Enter insert a
            // line break instead of running an editor action.
            bioField.editText.setSingleLine(false);
            bioField.editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);


            emailField = new ProfileRow();
            emailField.createView((Activity) context, "آدرس ایمیل", "", false, null);


            phoneField = new ProfileRow();
            phoneField.createView((Activity) context, "شماره تلفن", "", false, null);


            websiteField = new ProfileRow();
            websiteField.createView((Activity) context, "وبسایت", "", false, null);
            // Six spacers, one placed above each of the six field rows in the order below.
            View spaceRow1 = View.inflate(context, R.layout.row_space, null);
            View spaceRow2 = View.inflate(context, R.layout.row_space, null);
            View spaceRow3 = View.inflate(context, R.layout.row_space, null);
            View spaceRow4 = View.inflate(context, R.layout.row_space, null);
            View spaceRow5 = View.inflate(context, R.layout.row_space, null);
            View spaceRow6 = View.inflate(context, R.layout.row_space, null);
            linearLayout.addView(spaceRow1);
            linearLayout.addView(usernameField.rootView);
            linearLayout.addView(spaceRow2);
            linearLayout.addView(nameField.rootView);
            linearLayout.addView(spaceRow3);
            linearLayout.addView(bioField.rootView);
            linearLayout.addView(spaceRow4);
            linearLayout.addView(emailField.rootView);
            linearLayout.addView(spaceRow5);
            linearLayout.addView(phoneField.rootView);
            linearLayout.addView(spaceRow6);

            linearLayout.addView(websiteField.rootView);


        }
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 4) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false while the dialog is shown, which keeps the screen open. Confirm runs
        // saveProfile. Cancel clears shouldConfirmExit and triggers back again, which re-enters
        // here and reaches super.onBackPressed.
        if (shouldConfirmExit && hasUnsavedChanges()) {
            final ConfirmDialog dialog = new ConfirmDialog(context, "تغییرات ذخیره شود؟");
            dialog.confirmButton.setText("تایید");
            dialog.cancelButton.setText("خیر");
            dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    saveProfile();
                }
            });
            dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ApplicationLoader.applicationActivity != null) {
                        shouldConfirmExit = false;
                        ApplicationLoader.applicationActivity.onBackPressed();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
        return super.onBackPressed();
    }

    /**
     * True when any of the six rows has been edited or set.
     */
    private boolean hasUnsavedChanges() {
        if (usernameField.dirty || nameField.dirty || bioField.dirty || emailField.dirty
                || phoneField.dirty || websiteField.dirty)
            return true;
        return false;
    }

    /**
     * The pattern is anchored at both ends, so find() still tests the whole string.
     */
    public static boolean isValidEmail(final String hex) {
        return emailPattern.matcher(hex).find();
    }

    // Accepts 3 to 14 digits once spaces, dashes and plus signs are removed
    private boolean isValidPhone(String phone) {
        // Persian digits are converted first, because Java's \d matches only ASCII 0-9. Example:
        // "+98 912-345-6789" becomes "989123456789", which has 12 digits and passes.
        phone = PersianDigits.toWesternDigits(phone);
        phone = phone.replace(" ", "");
        phone = phone.replace("-", "");
        phone = phone.replace("+", "");
        // Only lengths 3 to 14 are accepted after cleaning; "12" and a 15-digit string are both
        // rejected.
        if (phone.length() >= 15 || phone.length() <= 2) {
            return false;
        }
        return trailingDigitsPattern.matcher(phone).matches();
    }


}
