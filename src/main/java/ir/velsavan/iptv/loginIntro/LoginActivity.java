/*
 * Collects and checks a mobile number, requests an SMS verification code through ApiClient, and
 * hands the returned code hash to LoginActivitySecondPage. The phone, hash and request time are
 * kept in AppPreferences. This lets redirectIfNotLoggedIn, which any activity can call, resume at
 * the code page for five minutes after a code was sent, and otherwise fall back to IntroActivity.
 * A hidden two-page pager decides which logo is shown and which isSina value the login button
 * records. It is placed on page 1 at setup.
 */
package ir.velsavan.iptv.loginIntro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.rubika.sina.R;

import java.util.Locale;
import java.util.regex.Pattern;

import retrofit2.Call;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends Activity {
    View loginButton;
    private EditText phoneInput;
    /**
     * Accepts exactly 11 digits starting with 09, for example 09121234567. A leading plus or a 98
     * country code does not match.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^09\\d{9}$");
    private Context context;
    private ProgressBar progressBar;
    private ViewPager viewPager;

    /**
     * Returns true when no auth1 value is stored, after replacing the caller's whole task with the
     * code page or the intro. Returns false, doing nothing, when a session exists. On true, the
     * calling activity is already being finished.
     */
    public static boolean redirectIfNotLoggedIn(Activity activity) {

        if (AppPreferences.getInstance().getString(AppPreferences.Key.auth1).length() == 0) {
            // A code fetched less than five minutes (300000 ms) ago is reused. For example, a code
            // sent 120000 ms ago reopens the code page with the stored phone and hash. With no
            // stored time, the default 0 makes the difference the full current epoch time, so the
            // intro is shown.
            if ((System.currentTimeMillis() - AppPreferences.getInstance().getLong(AppPreferences.Key.lastTimeGetHashCode, 0))
                    < (1000 * 60 * 5)) {
                activity.startActivity(LoginActivitySecondPage.createIntent(activity, AppPreferences.getInstance().getString(AppPreferences.Key.lastHashCodeSentPhone), AppPreferences.getInstance().getString(AppPreferences.Key.lastHashCode)));
                activity.finishAffinity();
            } else {
                activity.startActivity(IntroActivity.createIntent(activity));
                activity.finishAffinity();
            }
            return true;
        } else {
            return false;
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        applyStatusBarStyle();
        setContentView(R.layout.activity_login);
        // context is assigned here because the image load on the next line uses it.
        context = this;
        ImageLoader.loadImage(context, (ImageView) findViewById(R.id.imageView), R.drawable.bg_login, 0);
        initViews();

        setupPager();

        setupLoginButton();
    }

    public void applyStatusBarStyle() {
        // On API 21 and above the status bar is made opaque and tinted with colorPrimaryDark.
        // Older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    void initViews() {
        loginButton = findViewById(R.id.buttonLogin);
        phoneInput = findViewById(R.id.editTextPhone);
        phoneInput.setHint("شماره موبایل (۰۹xxxxxxxxx)");
        // Refills the field with the text exactly as the user last typed it, saved before each
        // code request.
        phoneInput.setText(AppPreferences.getInstance().getString(AppPreferences.Key.lastEnteredPhone));
        progressBar = findViewById(R.id.progressBar);
        viewPager = findViewById(R.id.viewPager);
    }

    void setupPager() {
        ImageLoader.loadImage(context, (ImageView) findViewById(R.id.imageView), R.drawable.bg_login, 0);
        LoginPagerAdapter loopingPagerAdapter = new LoginPagerAdapter(this);
        viewPager.setAdapter(loopingPagerAdapter);

        // The pager is set to page 1 and then hidden, so the user cannot swipe it. Page 1
        // therefore sets the logo and the isSina flag unless the current item is changed in code.
        viewPager.setCurrentItem(1);
        viewPager.setVisibility(View.GONE);

        updateLogo();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateLogo();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Page 1 shows one logo and any other page shows the other. This runs once at setup and again
     * on each page selection.
     */
    void updateLogo() {
        if (viewPager.getCurrentItem() == 1) {
            ImageLoader.loadImage(context, (ImageView) findViewById(R.id.imageViewLogo), R.drawable.logo_login_sina, 0);
        } else {
            ImageLoader.loadImage(context, (ImageView) findViewById(R.id.imageViewLogo), R.drawable.ic_rubika_login, 0);
        }
    }

    private boolean isValidPhone(String phone) {
        return PHONE_PATTERN.matcher(phone).matches();
    }

    void setupLoginButton() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSina is true only on page 1, and isSentSinaLogin is reset to false in both
                // cases.
                if (viewPager.getCurrentItem() == 1) {
                    AppPreferences.getInstance().put(AppPreferences.Key.isSina, true);
                    AppPreferences.getInstance().put(AppPreferences.Key.isSentSinaLogin, false);
                } else {
                    AppPreferences.getInstance().put(AppPreferences.Key.isSina, false);
                    AppPreferences.getInstance().put(AppPreferences.Key.isSentSinaLogin, false);
                }
                // Disabling the button blocks repeated taps. Every path that stays on this screen
                // re-enables it, including each validation failure and the failure and error
                // callbacks.
                loginButton.setEnabled(false);

                // Persian digits are converted to Western digits before matching, so input typed
                // on a Persian keyboard passes the pattern.
                String phone = PersianDigits.toWesternDigits( phoneInput.getText() + "");
                if (!isValidPhone(phone)) {
                    ToastUtils.showLongToast(context, "شماره موبایل خود را به درستی وارد کنید");
                    loginButton.setEnabled(true);
                } else {
                    // Normalizes the number to international form without a plus. For example,
                    // 09121234567 loses one leading zero to become 9121234567, and then gets 98
                    // prepended to become 989121234567, which is 12 characters.
                    if (phone.startsWith("+"))
                        phone = phone.substring(1);
                    if (phone.startsWith("0"))
                        phone = phone.substring(1);
                    if (phone.startsWith("0"))
                        phone = phone.substring(1);
                    if (!phone.startsWith("98"))
                        phone = "98" + phone;

                    // A result that is only the two-character prefix, or shorter than 12
                    // characters, is rejected with a toast and the button is re-enabled.
                    if (phone.length() == 2) {
                        ToastUtils.showLongToast(context, "شماره خود را وارد کنید");
                        loginButton.setEnabled(true);
                    } else if (phone.length() < 12) {
                        ToastUtils.showLongToast(context, "شماره موبایل خود را به درستی وارد کنید");
                        loginButton.setEnabled(true);
                    } else {
                        SendCodeInput input = new SendCodeInput();
                        input.phone_number = phone;
                        input.send_type = SendCodeInput.SendType.SMS;

                        progressBar.setVisibility(View.VISIBLE);
                        // The raw field text, not the normalized number, is saved so that
                        // initViews can show it as typed.
                        AppPreferences.getInstance().put(AppPreferences.Key.lastEnteredPhone, phoneInput.getText() + "");
                        // phone is reassigned above, so a final copy is needed to use it inside
                        // the anonymous callback.
                        final String sentPhone = phone;
                        ApiClient.getInstance().sendCode(input, new ApiClient.ApiCallback() {
                            @Override
                            public void onResponse(Call call, Object response) {
                                SendCodeOutput sendCodeOutput = (SendCodeOutput) response;
                                String hashcode = sendCodeOutput.phone_code_hash;
                                // Hash, time and phone are saved together because
                                // redirectIfNotLoggedIn reads all three to reopen the code page
                                // within five minutes.
                                AppPreferences.getInstance().put(AppPreferences.Key.lastHashCode, hashcode);
                                AppPreferences.getInstance().put(AppPreferences.Key.lastTimeGetHashCode, System.currentTimeMillis());
                                AppPreferences.getInstance().put(AppPreferences.Key.lastHashCodeSentPhone, sentPhone);

                                context.startActivity(LoginActivitySecondPage.createIntent(context, sentPhone, hashcode));
                                progressBar.setVisibility(View.INVISIBLE);
                                loginButton.setEnabled(true);
                                // Finishing here means pressing back on the code page does not
                                // return to this screen.
                                finish();
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                loginButton.setEnabled(true);
                                progressBar.setVisibility(View.INVISIBLE);
                                ToastUtils.showLongToast(context, "خطا در اتصال به اینترنت");
                            }

                            @Override
                            public void onError(MessangerOutput output) {
                                loginButton.setEnabled(true);
                                progressBar.setVisibility(View.INVISIBLE);
                                // Only these two statuses show a message. Any other error status
                                // just hides the spinner and re-enables the button without
                                // feedback.
                                if (output.status_det == MessangerOutput.EnumStatusDet.INVALID_INPUT)
                                    ToastUtils.showLongToast(context, "شماره موبایل خود را به درستی وارد کنید");
                                if (output.status_det == MessangerOutput.EnumStatusDet.SERVER_ERROR)
                                    ToastUtils.showLongToast(context, "مشکلی در ثبت نام وجود دارد. لطفا بعدا مجددا امتحان کنید");

                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Has two pages: position 0 inflates one login layout and any other position inflates the
     * other. The page's root view is itself the key returned from instantiateItem, which is why
     * isViewFromObject compares by identity.
     */
    public static class LoginPagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;

        public LoginPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                // The view is inflated with attachToRoot false and then added by hand, because
                // PagerAdapter expects instantiateItem to add the page to the container itself.
                View rootView = inflater.inflate(R.layout.item_sina_login, container, false);
                container.addView(rootView);
                return rootView;

            } else {
                inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                View rootView = inflater.inflate(R.layout.item_rubika_login, container, false);
                container.addView(rootView);
                return rootView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires each page layout's root view to be a ViewGroup.
            container.removeView(((ViewGroup) object));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
