/*
 * Lets the user choose a username for their own account, for a channel (from a ChatUserObject) or
 * for a rubinoPage, with the mode fixed by which constructor is used. Each edit to the text field
 * cancels any running check and restarts a 900 ms timer on the Handler; when it fires,
 * checkUsernameAvailability asks the server whether the normalized name is taken and shows the
 * result in the status cell. State shared between the watcher, the timer, the button and the
 * callbacks (lastCheckedUsername, usernameAvailable, checkCall) decides what the submit button
 * does. Submitting an available name either sends an update request (user, channel) or hands the
 * name to the fragment below (rubinoPage), then navigates back.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.ProgressCell;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.cells.ButtonPresenter;
import ir.velsavan.iptv.cells.EditTextBuilder;
import ir.velsavan.iptv.cells.TextItemBuilder;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.CheckUsernameInput;
import ir.velsavan.iptv.model.CheckUsernameOutput;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SetChannelUserNameInput;
import ir.velsavan.iptv.model.TextViewItem;
import ir.velsavan.iptv.model.UpdateUsernameInput;
import ir.velsavan.iptv.model.UpdateUsernameOutput;
import ir.velsavan.iptv.model.UserObject;
import ir.rubika.sina.R;

import java.util.regex.Pattern;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.ui.ActionBar.BaseFragment;

import retrofit2.Call;

public class SetUserNameFragment extends PresenterFragment
{

    /**
     * The mode picks which existing name is prefilled, which check endpoint is called, and what a
     * successful submit does.
     */
    enum Type
    {
        user,
        channel,
        rubinoPage
    }

    /**
     * Allows 5 to 30 characters of lowercase Latin letters, digits and underscore, anchored at
     * both ends. isValidUsername lowercases first, so "My_Name1" becomes "my_name1" (8 characters)
     * and matches, while "abcd" (4) and "a-bcde" (hyphen) fail.
     */
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[a-z0-9_]{5,30}$");

    private TextItemBuilder.TextItemHolder titleHolder;
    private ProgressCell statusView;
    /**
     * The check request still in flight, or null when none is. The response callbacks and the text
     * watcher null it, and checkUsernameAvailability reads null as permission to check the same
     * name again.
     */
    private Call<MessangerOutput<CheckUsernameOutput>> checkCall;
    private ButtonPresenter.ButtonViewHolder submitHolder;

    EditTextBuilder.EditTextHolder usernameHolder;

    String invalidUsernameMessage = "برای تنظیم نام کاربری می توانید از 0-9 و a-z و \u0640 استفاده کنید. تعداد حروف نام کاربری باید بین ۵ تا ۳۰ باشد";
    /**
     * The normalized name most recently sent for checking. Both update methods and the rubinoPage
     * handoff submit this value, not the current field text. It is reset to "" after an update
     * error so the next check is not skipped as a duplicate.
     */
    String lastCheckedUsername = "";

    /**
     * Set true only by a "not taken" check response and reset by every edit, each new check and
     * update errors. The submit button acts on the name only while it is true.
     */
    boolean usernameAvailable = false;

    public String rubinoPageName="";
    ChatUserObject chatUser;
    Type type;

    /**
     * Channel mode; chatUser must be non-null because initViews and updateChannelUsername read its
     * fields.
     */
    public SetUserNameFragment(ChatUserObject chatUser)
    {
        this.chatUser = chatUser;
        type = Type.channel;
    }

    public SetUserNameFragment() {
        type = Type.user;
    }

    /**
     * rubinoPage mode; the given name is prefilled as it stands, with no null check.
     */
    public SetUserNameFragment(String rubinoPageName) {
        type = Type.rubinoPage;
        this.rubinoPageName = rubinoPageName;
    }


    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.backgroundColorGrey));
        // The page-level progress overlay stays hidden until an update request is sent.
        progressBarContainer.setVisibility(View.INVISIBLE);
        actionBarHelper.setupGreyTitle((Activity) context, "تنظیم نام کاربری");
        // A missing user or a null username in user or channel mode prefills an empty field.
        String username = "";
        if (type == Type.user)
        {
            UserObject userObject = AppPreferences.getInstance().getUser();
            if (userObject != null && userObject.username != null)
                username = userObject.username;
        } else if (type == Type.channel) {
            username = chatUser.username == null ? "" : chatUser.username;
        }else if (type == Type.rubinoPage){
            username = rubinoPageName;
        }
        bindUsername(username);
    }

    /**
     * Builds the views and adds them to linearLayout in this order: spacer, username field, status
     * cell, submit button, and finally the rules message. The message holder is created first but
     * added last, so it appears at the bottom.
     */
    void bindUsername(String username)
    {
        // create title
        TextItemBuilder textItemBuilder;

            textItemBuilder = new TextItemBuilder(context);
            titleHolder = (TextItemBuilder.TextItemHolder) textItemBuilder.createAndBind(new TextViewItem(invalidUsernameMessage));


        // create edittext

        usernameHolder = (EditTextBuilder.EditTextHolder) new EditTextBuilder(context).createAndBind(new EditTextItem(username,"نام کاربری"));
        usernameHolder.editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every edit clears the status, withdraws availability, drops the in-flight check
                // and restarts the debounce. Typing "abcde" quickly resets the 900 ms timer on
                // each key, so only one check runs, about 900 ms after the last key.
                statusView.textView.setText("");
                usernameAvailable = false;
                if (checkCall != null)
                {
                    checkCall.cancel();
                    checkCall = null;
                }

                cancelScheduledCheck();
                scheduleCheck();
            }
        });
        usernameHolder.editText.setLines(1);



        // create status view
        statusView = new ProgressCell();
        statusView.createView((Activity) context);
        statusView.progressContainer.setVisibility(View.INVISIBLE);
        statusView.textView.setVisibility(View.VISIBLE);
        statusView.textView.setText("");

        // add spacer, edit text and status view
        linearLayout.addView(((TextItemBuilder.TextItemHolder)textItemBuilder.createAndBind(new TextViewItem("  "))).itemView);
        linearLayout.addView(usernameHolder.itemView);
        linearLayout.addView(statusView.rootView);

        // create submit button
        submitHolder = (ButtonPresenter.ButtonViewHolder) new ButtonPresenter(context).createAndBind(
                type==Type.rubinoPage ?
                new ButtonItem("ثبت", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Spaces are removed and Persian digits become Western digits, the same
                // normalization checkUsernameAvailability uses. Because of this, the text here and
                // lastCheckedUsername compare as equal, e.g. "ab c۱۲" becomes "abc12".
                String username = usernameHolder.editText.getText().toString()
                        .replace(" ", "").trim();
                username = PersianDigits.toWesternDigits(username);
                // Three outcomes: an invalid name shows the rules toast; an available name is
                // acted on; otherwise a check runs immediately instead of waiting for the timer.
                if (!isValidUsername(username))
                {
                    ToastUtils.showLongToast(context,invalidUsernameMessage);
                } else if (usernameAvailable)
                {
                  // Only a CreateProfileFragment or EditProfileFragment below this screen receives
                  // the chosen page name, and each is followed by a back navigation.
                  if(ApplicationLoader.applicationActivity != null){
                      if(  ApplicationLoader.applicationActivity.getPreviousFragment() instanceof CreateProfileFragment){
                          ((CreateProfileFragment)  ApplicationLoader.applicationActivity.getPreviousFragment()).setUsername(lastCheckedUsername);
                          ApplicationLoader.applicationActivity.onBackPressed();
                      }
                      if(ApplicationLoader.applicationActivity.getPreviousFragment() instanceof EditProfileFragment){
                          ((EditProfileFragment)  ApplicationLoader.applicationActivity.getPreviousFragment()).updateUsername(lastCheckedUsername);
                          ApplicationLoader.applicationActivity.onBackPressed();
                      }
                  }

                } else
                {
                    cancelScheduledCheck();
                    // In rubinoPage mode the check ignores the true flag, so after a successful
                    // check the button must be tapped again to hand the name back.
                    checkUsernameAvailability(true);
                }
            }
        }):new ButtonItem("ثبت", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String username = usernameHolder.editText.getText().toString()
                        .replace(" ", "").trim();
                username = PersianDigits.toWesternDigits(username);
                if (!isValidUsername(username))
                {
                    ToastUtils.showLongToast(context,invalidUsernameMessage);
                } else if (usernameAvailable)
                {
                    // Only user and channel reach this listener, so one of the two updates runs.
                    if (type == Type.user)
                    {
                        updateUserUsername();
                    } else if (type == Type.channel)
                    {
                        updateChannelUsername();
                    }
                } else
                {
                    cancelScheduledCheck();
                    // Passing true makes a "not taken" response go straight on to the update, so a
                    // single tap can both check and submit.
                    checkUsernameAvailability(true);
                }
            }
        }));
        linearLayout.addView(submitHolder.itemView);

        linearLayout.addView(titleHolder.itemView);

    }

    /**
     * Validation works on a lowercased copy, but callers keep and submit their own casing. An
     * empty string fails the pattern.
     */
    private boolean isValidUsername(String u)
    {
        String s = u.toLowerCase();
        return USERNAME_PATTERN.matcher(s).matches();
    }

    /**
     * A cancelled call's failure is ignored, so a superseded check cannot overwrite the status of
     * a newer one. onError passes null, so server errors are always shown.
     */
    private void showCheckError(Call call)
    {
        if (call != null && call.isCanceled())
            return;
        statusView.progressContainer.setVisibility(View.INVISIBLE);
        statusView.textView.setText("خطا در بررسی نام کاربری");
        statusView.textView.setTextColor(getContext().getResources().getColor(R.color.red_700));
    }

    /**
     * An invalid name does nothing here, leaving the status cleared by the watcher. A valid name
     * is sent unless the same name is already in flight: a new name, or the same name with
     * checkCall null, starts a request.
     */
    void checkUsernameAvailability(final boolean GoUpdateStepOnAvailability)
    {
        String username = usernameHolder.editText.getText().toString().replace(" ", "").trim();
        username = PersianDigits.toWesternDigits(username);
        if (isValidUsername(username))
        {
            if (!lastCheckedUsername.equals(username) || checkCall == null)
            {
                // The earlier request is cancelled so its late response is dropped by the
                // isCanceled guard.
                if (checkCall != null)
                    checkCall.cancel();
                CheckUsernameInput checkUsernameInput = new CheckUsernameInput();
                checkUsernameInput.username = username;
                statusView.progressContainer.setVisibility(View.VISIBLE);
                statusView.textView.setText("در حال بررسی این نام کاربری");
                statusView.textView.setTextColor(getContext().getResources().getColor(R.color.grey_700));
                // The name is recorded before the response arrives, and availability is withdrawn
                // until that response says otherwise.
                lastCheckedUsername = username;
                usernameAvailable = false;
                if(type == Type.rubinoPage){
                    // The rubinoPage endpoint only reports availability and never starts an
                    // update, whatever the flag says.
                    checkCall = ApiClient.getInstance().checkRubinoUsername(checkUsernameInput, new ApiClient.ApiCallback() {
                        @Override
                        public void onResponse(Call call, Object response) {
                            CheckUsernameOutput checkUsernameOutput = (CheckUsernameOutput) response;
                            // A response for a cancelled call leaves the status and flag alone,
                            // since a newer edit or check has replaced it.
                            if (!call.isCanceled()) {
                                boolean taken = checkUsernameOutput.exist;
                                if (taken) {
                                    statusView.progressContainer.setVisibility(View.INVISIBLE);
                                    statusView.textView.setText("این نام کاربری توسط فرد دیگری گرفته شده است");
                                    if (type == Type.channel) {
                                        statusView.textView.append("\n");
                                        statusView.textView.append("چنانچه شناسه درخواستی فوق در سایر پیام رسانها به نام شما ثبت شده است جهت پیگیری درخواست خود را به شناسه @username ارسال کنید");
                                    }
                                    statusView.textView.setTextColor(getContext().getResources().getColor(R.color.red_700));
                                } else {
                                    statusView.progressContainer.setVisibility(View.INVISIBLE);
                                    statusView.textView.setText("این نام کاربری قابل استفاده است.");
                                    statusView.textView.setTextColor(getContext().getResources().getColor(R.color.green_700));
                                    usernameAvailable = true;
                                }
                            }
                            // Clearing the call lets a later check of the same name go ahead.
                            checkCall = null;
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            showCheckError(call);
                            checkCall = null;
                        }

                        @Override
                        public void onError(MessangerOutput messangerOutput) {
                            showCheckError(null);
                            checkCall = null;

                        }
                    });

                }else {
                    checkCall = ApiClient.getInstance().checkUsername(checkUsernameInput, new ApiClient.ApiCallback() {
                        @Override
                        public void onResponse(Call call, Object response) {
                            CheckUsernameOutput checkUsernameOutput = (CheckUsernameOutput) response;
                            if (!call.isCanceled()) {
                                boolean taken = checkUsernameOutput.exist;
                                if (taken) {
                                    statusView.progressContainer.setVisibility(View.INVISIBLE);
                                    statusView.textView.setText("این نام کاربری توسط فرد دیگری گرفته شده است");
                                    if (type == Type.channel) {
                                        statusView.textView.append("\n");
                                        statusView.textView.append("چنانچه شناسه درخواستی فوق در سایر پیام رسانها به نام شما ثبت شده است جهت پیگیری درخواست خود را به شناسه @username ارسال کنید");
                                    }
                                    statusView.textView.setTextColor(getContext().getResources().getColor(R.color.red_700));
                                } else {
                                    statusView.progressContainer.setVisibility(View.INVISIBLE);
                                    statusView.textView.setText("این نام کاربری قابل استفاده است.");
                                    statusView.textView.setTextColor(getContext().getResources().getColor(R.color.green_700));
                                    usernameAvailable = true;

                                    // Only a check started from the submit button (flag true)
                                    // continues into the update. Timer-driven checks pass false
                                    // and only report.
                                    if (GoUpdateStepOnAvailability)
                                    {
                                        if (type == Type.user)
                                        {
                                            updateUserUsername();
                                        } else
                                        {
                                            // Channel mode lands here, because rubinoPage never
                                            // uses this endpoint.
                                            updateChannelUsername();
                                        }
                                    }
                                }
                            }
                            checkCall = null;
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            showCheckError(call);
                            checkCall = null;
                        }

                        @Override
                        public void onError(MessangerOutput messangerOutput) {
                            showCheckError(null);
                            checkCall = null;

                        }
                    });
                }



            }
        }

    }

    /**
     * The request is sent only when a name has been checked and is still available. The submit
     * button stays disabled while it runs, so repeated taps cannot send duplicates.
     */
    void updateUserUsername()
    {
        if (lastCheckedUsername.length() != 0 && usernameAvailable)
        {
            final UpdateUsernameInput updateUsernameInput = new UpdateUsernameInput();
            updateUsernameInput.username = lastCheckedUsername;

            submitHolder.button.setEnabled(false);
            progressBarContainer.setVisibility(View.VISIBLE);

            ApiClient.getInstance().updateUsername(updateUsernameInput, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    SetUserNameFragment.this.progressBarContainer.setVisibility(View.INVISIBLE);
                    submitHolder.button.setEnabled(true);
                        UpdateUsernameOutput updateUsernameOutput = (UpdateUsernameOutput) response;
                        // The response's exist field is treated as success: the returned user
                        // replaces the stored one and the screen closes. Otherwise a toast reports
                        // the name as taken and the screen stays open.
                        if (updateUsernameOutput.exist) {
                            AppPreferences.getInstance().setUser(updateUsernameOutput.user);
                            ToastUtils.showShortToast(context,"نام کاربری شما ثبت شد");
                          if(ApplicationLoader.applicationActivity != null) {
                              BaseFragment baseFragment = ApplicationLoader.applicationActivity.getPreviousFragment();
                              // If the fragment below is an EditProfileFragment, it gets the new
                              // name before this screen goes back.
                              if (baseFragment instanceof EditProfileFragment) {
                                  EditProfileFragment fragment = (EditProfileFragment) baseFragment;
                                  fragment.updateUsername(updateUsernameInput.username);
                              }
                          }
                            ((Activity) context).onBackPressed();
                        } else {
                            ToastUtils.showShortToast(context,"نام کاربری توسط فرد دیگری استفاده شده است");
                        }

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A network failure just re-enables the form; lastCheckedUsername and
                    // usernameAvailable are kept, so tapping again resends the same name.
                    submitHolder.button.setEnabled(true);
                    SetUserNameFragment.this.progressBarContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    submitHolder.button.setEnabled(true);
                    SetUserNameFragment.this.progressBarContainer.setVisibility(View.INVISIBLE);
                    // After a server error the state is reset and a check is scheduled. Since
                    // lastCheckedUsername is now "", the check is not treated as a duplicate and
                    // the status is refreshed about 900 ms later.
                    lastCheckedUsername = "";
                    usernameAvailable = false;
                    scheduleCheck();
                }
            });

        }

    }

    void updateChannelUsername()
    {
        // Same guard as the user update; the channel is identified by chatUser's chat_id.
        if (lastCheckedUsername.length() != 0 && usernameAvailable)
        {
            final SetChannelUserNameInput setChannelUserNameInput = new SetChannelUserNameInput();
            setChannelUserNameInput.username = lastCheckedUsername;
            setChannelUserNameInput.chat_id = chatUser.chat_id;

            submitHolder.button.setEnabled(false);
            progressBarContainer.setVisibility(View.VISIBLE);

            ApiClient.getInstance().setChannelUsername(setChannelUserNameInput, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    SetUserNameFragment.this.progressBarContainer.setVisibility(View.INVISIBLE);
                    submitHolder.button.setEnabled(true);
                    // No response field is inspected: any onResponse counts as success and closes
                    // the screen.
                    ToastUtils.showShortToast(context,"نام کاربری کانال ثبت شد");

                    // The context is assumed to be a MainActivity here. The ProfileFragment below
                    // this screen, if any, is updated before navigating back.
                    MainActivity activity = (MainActivity) getContext();
                    BaseFragment baseFragment = activity.getPreviousFragment();
                    if (baseFragment instanceof ProfileFragment) {
                        ProfileFragment profileFragment = (ProfileFragment) baseFragment;
                        profileFragment.setUsername(lastCheckedUsername);
                    }

                    activity.onBackPressed();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    submitHolder.button.setEnabled(true);
                    SetUserNameFragment.this.progressBarContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    submitHolder.button.setEnabled(true);
                    SetUserNameFragment.this.progressBarContainer.setVisibility(View.INVISIBLE);
                    lastCheckedUsername = "";
                    usernameAvailable = false;
                    scheduleCheck();
                }
            });

        }
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the fragment, so
     * the check runs on that thread.
     */
    private Handler handler = new Handler();

    public void scheduleCheck()
    {
        // Earlier posts are not removed here; the watcher and button cancel first, but the onError
        // paths do not.
        handler.postDelayed(checkRunnable, 900);
    }

    public void cancelScheduledCheck()
    {
        handler.removeCallbacks(checkRunnable);
    }

    /**
     * Debounced checks pass false, so waiting after typing never submits the name on its own.
     */
    Runnable checkRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            checkUsernameAvailability(false);
        }
    };
}
