/*
 * Second step of phone-number login: shows the number handed in, makes sure a code hash exists,
 * then lets the user enter the verification code and sign in. onCreate reads the extras, initViews
 * binds the views, and requestVerificationCode either asks the server for an SMS code or goes
 * straight to showCodeInput. showCodeInput wires the code field, the resend link, the countdown
 * and the login button. phoneCodeHash is shared state: sendCode fills it, the resend link clears
 * it, and signIn sends it with the number and code. A valid sign-in stores the credentials, runs
 * ApiClient.initAfterLogin and then opens MainActivity after finishAffinity.
 */
package ir.velsavan.iptv.loginIntro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.callback.SimpleCallback;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.DebugLog;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.SignInInput;
import ir.velsavan.iptv.model.SignInOutput;
import ir.rubika.sina.R;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivitySecondPage extends Activity {

    private Context context;
    private String phoneNumber;
    /**
     * An empty hash means no code is held yet, which makes requestVerificationCode call sendCode
     * instead of reusing it.
     */
    private String phoneCodeHash = "";
    TextView editLink;
    EditText phoneInput, codeInput;
    View loginButton;
    private View progressBar;
    TextView timerText, resendText;
    private ArrayList<String> items = new ArrayList<>();


    /**
     * The number and hash travel as the "arg" and "arg2" extras that onCreate reads back. An empty
     * hash makes this screen request a fresh SMS code on start, while a non-empty one skips
     * straight to code entry.
     */
    public static Intent createIntent(Context context, String phoneNumber, String hash) {
        Intent intent = new Intent(context, LoginActivitySecondPage.class);
        intent.putExtra("arg", phoneNumber);
        intent.putExtra("arg2", hash);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout direction from a Persian locale so views lay out right-to-left.
        // setLayoutDirection exists only from API 17. The update runs before setContentView, so
        // the inflated layout picks it up.
        Configuration configuration = getResources().getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(new Locale("fa"));
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        setupStatusBar();

        phoneNumber = getIntent().getStringExtra("arg");
        phoneCodeHash = getIntent().getStringExtra("arg2");

        setContentView(R.layout.activity_login_second_page);
        context = this;

        ImageLoader.loadImage(context, (ImageView) findViewById(R.id.imageView), R.drawable.bg_login, 0);
        if (AppPreferences.getInstance().isSinaApp()) {
            ImageLoader.loadImage(context, (ImageView) findViewById(R.id.imageViewLogo), R.drawable.logo_login_sina, 0);
        } else {
            ImageLoader.loadImage(context,  (ImageView) findViewById(R.id.imageViewLogo), R.drawable.ic_rubika_login, 0);
        }

        // Must run after setContentView and before requestVerificationCode, because both the
        // request callbacks and showCodeInput use the fields it assigns.
        initViews();

        phoneInput.setText(phoneNumber);

        // The back key is swallowed, so this link is the way back to the number-entry screen.
        // finish drops this screen from the stack.
        editLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginActivity.createIntent(context));
                finish();
            }
        });

        requestVerificationCode();
    }

    public void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    /**
     * With no hash held, it sends an SMS code request and shows the progress bar until the
     * callback. With a hash already held, it goes directly to code entry.
     */
    void requestVerificationCode() {
        if (phoneCodeHash.length() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            SendCodeInput input = new SendCodeInput();
            input.phone_number = phoneNumber;
            input.send_type = SendCodeInput.SendType.SMS;
            ApiClient.getInstance().sendCode(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    SendCodeOutput output = (SendCodeOutput) response;
                    phoneCodeHash = output.phone_code_hash;
                    // Records the hash together with the time it was obtained and the number it
                    // was sent to.
                    AppPreferences.getInstance().putString(AppPreferences.Key.lastHashCode, phoneCodeHash);
                    AppPreferences.getInstance().putLong(AppPreferences.Key.lastTimeGetHashCode, System.currentTimeMillis());
                    AppPreferences.getInstance().putString(AppPreferences.Key.lastHashCodeSentPhone, phoneNumber);
                    progressBar.setVisibility(View.INVISIBLE);
                    showCodeInput();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Re-enabling resend lets the user retry. resendText is only made visible by
                    // showCodeInput, so after a failed first request the link stays hidden.
                    progressBar.setVisibility(View.INVISIBLE);
                    resendText.setEnabled(true);
                }

                @Override
                public void onError(final MessangerOutput output) {
                    progressBar.setVisibility(View.INVISIBLE);
                    resendText.setEnabled(true);
                    // Only these two statuses produce a toast. Any other error just hides the
                    // progress bar.
                    if (output.status_det == MessangerOutput.EnumStatusDet.INVALID_INPUT) {
                        ToastUtils.showLongToast(context, "شماره موبایل خود را به درستی وارد کنید");
                    }
                    if (output.status_det == MessangerOutput.EnumStatusDet.SERVER_ERROR) {
                        ToastUtils.showLongToast(context, "مشکلی در ثبت نام وجود دارد. لطفا بعدا مجددا امتحان کنید");
                    }
                }
            });
        } else {
            showCodeInput();
        }
    }

    void initViews() {
        timerText = findViewById(R.id.timer);
        resendText = findViewById(R.id.textViewResend);
        resendText.setVisibility(View.INVISIBLE);

        loginButton = findViewById(R.id.buttonLogin);
        phoneInput = findViewById(R.id.editTextPhone);
        codeInput = findViewById(R.id.editTextCode);
        progressBar = findViewById(R.id.progressBar);
        editLink = findViewById(R.id.textViewEdit);

        progressBar.setVisibility(View.INVISIBLE);
    }

    void showCodeInput() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // submit automatically once the full 5-digit code is entered
                if (codeInput.length() == 5) {
                    // Runs the login listener below, whose isEnabled guard stops a second request
                    // while one is in flight.
                    loginButton.callOnClick();
                }
            }
        });
        resendText.setVisibility(View.VISIBLE);
        // The number is locked once a code has been sent for it. Changing it goes through the edit
        // link.
        phoneInput.setEnabled(false);
        phoneInput.setFocusable(false);
        resendText.setTextColor(getResources().getColor(R.color.grey_500));
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the hash forces requestVerificationCode to request a new code instead
                // of reusing the old hash.
                phoneCodeHash = "";
                resendText.setEnabled(false);
                requestVerificationCode();
            }
        });
        // Resend stays disabled until resendTimer's onFinish enables it, so codes can be requested
        // at most once per 60-second countdown.
        resendText.setEnabled(false);
        resendTimer.start();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginButton.isEnabled()) {
                    // Disabling first blocks double taps and repeated auto-submits. Every outcome
                    // except a valid sign-in re-enables the button, and a valid sign-in leaves the
                    // screen instead.
                    loginButton.setEnabled(false);
                    if (codeInput.length() == 0) {
                        ToastUtils.showLongToast(context, "لطفا کد فعال سازی را وارد کنید");
                        loginButton.setEnabled(true);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);

                        SignInInput input = new SignInInput();
                        // Concatenating with "" turns the Editable into a String. Persian digits
                        // are converted to Western ones before sending, so the code can be typed
                        // with either digit set.
                        input.phone_code = PersianDigits.toWesternDigits(codeInput.getText() + "");
                        input.phone_number = phoneNumber;
                        input.phone_code_hash = phoneCodeHash;
                        ApiClient.getInstance().signIn(input, new ApiClient.ApiCallback() {
                            @Override
                            public void onResponse(Call call, Object response) {

                                SignInOutput output = (SignInOutput) response;
                                // A response with is_valid false is treated as a wrong code: the
                                // form is unlocked and a toast is shown.
                                if (output.is_valid) {
                                    AppPreferences.getInstance().putString(AppPreferences.Key.auth1, output.auth);
                                    AppPreferences.getInstance().putString(AppPreferences.Key.phone, phoneNumber);

                                    if (output.user != null)
                                        AppPreferences.getInstance().saveUser(output.user);
                                    DebugLog.log("ykuewd");

                                    // Both outcomes do the same thing, so MainActivity opens
                                    // whether the post-login initialisation succeeds or fails.
                                    ApiClient.initAfterLogin(new SimpleCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // finishAffinity runs before the start, so this screen
                                            // and the activities below it with the same affinity
                                            // are finished. MainActivity is then started, and back
                                            // from it does not return to login.
                                            LoginActivitySecondPage.this.finishAffinity();
                                            startActivity(new Intent(context, MainActivity.class));
                                        }

                                        @Override
                                        public void onFailure() {
                                            LoginActivitySecondPage.this.finishAffinity();
                                            startActivity(new Intent(context, MainActivity.class));
                                        }
                                    });

                                } else {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    loginButton.setEnabled(true);
                                    ToastUtils.showLongToast(context, " کد فعال سازی اشتباه است");
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                loginButton.setEnabled(true);
                                progressBar.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onError(final MessangerOutput output) {
                                loginButton.setEnabled(true);
                                progressBar.setVisibility(View.INVISIBLE);
                                // Code-used and code-expired toasts appear only while no auth1
                                // value is stored, which means the user is not yet signed in.
                                if (AppPreferences.getInstance().getString(AppPreferences.Key.auth1).isEmpty()) {
                                    if (output.status_det == MessangerOutput.EnumStatusDet.CODE_IS_USED) {
                                        ToastUtils.showLongToast(context, " کد فعال سازی قبلا استفاده شده است. روی ارسال مجدد کد فعال سازی بزنید");
                                    }
                                    if (output.status_det == MessangerOutput.EnumStatusDet.CODE_IS_EXPIRED) {
                                        ToastUtils.showLongToast(context, " کد فعال سازی منقضی شده است. روی ارسال مجدد کد فعال سازی بزنید");
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Counts down 60 000 ms in 1 000 ms ticks. Each tick shows the remaining whole seconds in
     * Persian digits; for example, l = 59 500 gives 59 500 / 1000 = 59, displayed as "(59)".
     */
    CountDownTimer resendTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            timerText.setText("(" + PersianDigits.toPersianDigits("" + ((int) l) / 1000) + ")");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, resend gets the darker grey as its enabled look, and the
            // timer text is cleared.
            resendText.setTextColor(getResources().getColor(R.color.grey_700));
            resendText.setEnabled(true);
            timerText.setText("");

        }
    };


    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any further onTick or onFinish calls touching views after the activity
        // is gone.
        resendTimer.cancel();
        super.onDestroy();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that views inflated by this activity get its
        // custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
