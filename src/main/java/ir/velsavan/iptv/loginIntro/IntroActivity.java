/*
 * Shows a four-page swipeable introduction in a right-to-left layout, with a single login button.
 * onCreate fills the parallel text and title lists, inflates the layout, and then binds the views,
 * the pager and the listeners in that order, because initViews reads the first list entries and
 * the page listener indexes both lists by page position. The button either opens LoginActivity or,
 * when a stored old token exists, exchanges that token through ApiClient for a new session and
 * goes straight to MainActivity on success. Every unsuccessful outcome falls back to
 * LoginActivity.
 */
package ir.velsavan.iptv.loginIntro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SignInOldVersionInput;
import ir.velsavan.iptv.model.SignInOutput;
import ir.rubika.sina.R;

import java.util.ArrayList;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class IntroActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private CircleIndicator circleIndicator;
    private TextView introText, titleText;
    /**
     * Parallel lists: entry n of introTexts and entry n of titles are shown together for pager
     * position n, so both must hold the same number of entries, here four.
     */
    ArrayList<String> introTexts = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    private Context context;
    private Button loginButton;
    ProgressBar progressBar;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if an instance already exists in the task, the activities
     * above it are cleared instead of a new copy being stacked on top.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Using a Persian locale as the layout direction mirrors the activity's views
        // right-to-left on API 17 and above. It runs before setContentView, so the layout is
        // inflated with this configuration.
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        introTexts.add("به راحتی به دوستات پیام بده و روزانه از محتواهای کانال ها استفاده کن");
        introTexts.add("در روبینو پست بذار و افراد مورد علاقه ات رو دنبال کن");
        introTexts.add("به آسانی به دنیایی از فیلم و محتوای آموزشی دسترسی داشته باش");
        introTexts.add("میتونی از سرویس های پرداخت استفاده کنی و حتی فروشگاه خودتو بسازی");

        titles.add("هر روز تازه تر شوید");
        titles.add("روبینو، یه ارتباط نو");
        titles.add("پنجره ای نو\nبه دنیایی از محتوا");
        titles.add("دریافت و پرداخت\n راحت تر از همیشه");

        setContentView(R.layout.activity_introduction);

        initViews();

        setupViewPager();

        setupListeners();

    }

    void initViews() {
        viewPager = findViewById(R.id.viewpager_looper);
        circleIndicator = findViewById(R.id.indicator);
        titleText = findViewById(R.id.textViewTitle);
        loginButton = findViewById(R.id.buttonLogin);
        introText = findViewById(R.id.intro_text);
        // Shows the first page's text and title right away, because setCurrentItem(0) on a pager
        // already at 0 does not fire onPageSelected. The lists are filled in onCreate before this
        // runs.
        introText.setText(introTexts.get(0));
        titleText.setText(titles.get(0));
        progressBar = findViewById(R.id.progressBar);
        // The progress bar stays hidden until an old-token sign-in request is in flight.
        progressBar.setVisibility(View.INVISIBLE);

    }

    void setupViewPager() {
        IntroPagerAdapter loopingPagerAdapter = new IntroPagerAdapter(context);
        viewPager.setAdapter(loopingPagerAdapter);
        // The indicator is bound only after the adapter is set, so it can read the pager's page
        // count.
        circleIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // The dots are forced left-to-right so their order is not mirrored with the rest of the
        // right-to-left layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            circleIndicator.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }


    void setupListeners() {

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored old token sends the user to phone login. Otherwise the token is
                // sent to the server to get a session without entering a number.
                String oldToken = AppPreferences.getInstance().getOldToken();
                if (oldToken.length() == 0) {
                    startActivity(LoginActivity.createIntent(context));
                } else {
                    SignInOldVersionInput input = new SignInOldVersionInput();
                    input.old_token = oldToken;
                    progressBar.setVisibility(View.VISIBLE);
                    ApiClient.getInstance().signInOldVersion(input, new ApiClient.ApiCallback() {
                        @Override
                        public void onResponse(Call call, Object response) {
                            progressBar.setVisibility(View.INVISIBLE);
                            // The cast assumes signInOldVersion delivers a SignInOutput to
                            // onResponse.
                            SignInOutput signInOutput = (SignInOutput) response;
                            if (signInOutput.is_valid) {
                                // A valid token stores the new auth value under auth1, which
                                // LoginActivity.redirectIfNotLoggedIn checks to treat the user as
                                // logged in. The puts are then followed by save().
                                AppPreferences.getInstance().put(AppPreferences.Key.auth1, signInOutput.auth);
                                AppPreferences.getInstance().put(AppPreferences.Key.phone, AppPreferences.getInstance().getPhone());
                                AppPreferences.getInstance().save();
                                if (signInOutput.user != null) {
                                    AppPreferences.getInstance().saveUser(signInOutput.user);
                                }
                                // finishAffinity closes this activity and those below it in the
                                // task, so pressing back from MainActivity does not return to the
                                // intro or login screens.
                                finishAffinity();
                                startActivity(new Intent(context, MainActivity.class));
                            } else {
                                startActivity(LoginActivity.createIntent(context));
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // Network failures and server error outputs both just hide the spinner
                            // and fall back to phone login.
                            progressBar.setVisibility(View.INVISIBLE);
                            startActivity(LoginActivity.createIntent(context));
                        }

                        @Override
                        public void onError(MessangerOutput output) {
                            progressBar.setVisibility(View.INVISIBLE);
                            startActivity(LoginActivity.createIntent(context));
                        }

                    });
                }

            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes both lists directly, so a fifth page (position 4) would
                // throw IndexOutOfBoundsException.
                introText.setText(introTexts.get(position));
                titleText.setText(titles.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets it apply custom fonts to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        AppLogger.log("IntroActivity", "onBackPressed: ");
        super.onBackPressed();
    }
}
